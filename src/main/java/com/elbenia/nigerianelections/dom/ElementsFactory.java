/*
 * Turns a parsed HTML tree into Android views: addElement(Element) walks the root's direct
 * children, and the tag-based dispatch hands each one to one of five renderer instances made once
 * in the constructor. Renderers call back into the factory for nested children, so one instance of
 * each serves the whole tree and keeps its state across calls, such as the paragraph count and the
 * list of WebViews. Pause and destroy calls are forwarded to the iframe renderer alone.
 */
package com.elbenia.nigerianelections.dom;

import android.content.Context;
import android.view.ViewGroup;

import com.elbenia.nigerianelections.dom.elements.BlockQuoteElement;
import com.elbenia.nigerianelections.dom.elements.DivElement;
import com.elbenia.nigerianelections.dom.elements.IframeElement;
import com.elbenia.nigerianelections.dom.elements.ImageElement;
import com.elbenia.nigerianelections.dom.elements.ParagraphElement;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

import java.util.Arrays;
import java.util.List;

public class ElementsFactory implements LifeCycleListener {

    private ViewGroup mView;
    protected Properties mProperties;

    private ParagraphElement p;
    private ImageElement img;
    private DivElement div;
    private IframeElement iframe;
    private BlockQuoteElement blockQuoteElement;

    public enum Elements {

        DIV("div"),
        P("p"),
        IMG("img"),
        IFRAME("iframe"),
        BLOCKQUOTE("blockquote");

        private String mTag;

        Elements(String tagName) {
            this.mTag = tagName;
        }

        public String getTag() {
            return this.mTag;
        }

        /**
         * Compares with the enum's lowercase tag ignoring case, so "DIV" and "div" both match, and
         * a null argument gives false.
         */
        public boolean isEqualTo(String element) {
            return this.mTag.equalsIgnoreCase(element);
        }

        public static boolean contain(String element) {
            for (Elements name : Elements.values()) {
                if (name.getTag().equalsIgnoreCase(element)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True when element matches a listed tag that is not excluded, ignoring case. With no
         * excluded tags, this behaves like contain(String).
         */
        public static boolean contain(String element, @NotNull Elements... except) {
            // For example contain("IMG", P) is true, while contain("p", P) is false because P is
            // excluded.
            List<Elements> excluded = Arrays.asList(except);
            for (Elements name : Elements.values()) {
                if (!excluded.contains(name) && name.getTag().equalsIgnoreCase(element)) {
                    return true;
                }
            }
            return false;
        }

    }

    public ElementsFactory(ViewGroup view, Context context, Properties properties) {
        mView = view;
        // Assigned before the renderers are built because ImageElement reads getProperties() in
        // its constructor; moving this line down would leave it holding null.
        mProperties = properties;
        p = new ParagraphElement(context, this, properties);
        img = new ImageElement(context, this);
        div = new DivElement(context, this);
        iframe = new IframeElement(context, this);
        blockQuoteElement = new BlockQuoteElement(context, this);
    }

    @Override
    public void onPause() {
        iframe.onPause();
    }

    @Override
    public void onDestroy() {
        iframe.onDestroy();
    }

    @NotNull
    public LifeCycleListener getLifeCycle() {
        return this;
    }

    /**
     * Renders the children of child into the view given to the constructor; child itself produces
     * no view.
     */
    public void addElement(@NotNull Element child) {
        for (Element element: child.children()) {
            addElement(element, mView);
        }
    }

    /**
     * Tag comparison ignores case, and any tag not matched here, including p, span or headings,
     * falls through to the paragraph renderer.
     */
    public void addElement(@NotNull Element child, @NotNull ViewGroup viewGroup) {
        String tag = child.tagName();
        if (Elements.IMG.isEqualTo(tag)) {
            img.addNode(child, viewGroup);
        } else if (Elements.DIV.isEqualTo(tag)) {
            div.addNode(child, viewGroup);
        } else if (Elements.IFRAME.isEqualTo(tag)) {
            iframe.addNode(child, viewGroup);
        } else if (Elements.BLOCKQUOTE.isEqualTo(tag)) {
            blockQuoteElement.addNode(child, viewGroup);
        } else {
            p.addNode(child, viewGroup);
        }
    }

    /**
     * True when child's tag is a listed tag other than those passed in except.
     */
    public boolean contain(@NotNull Element child, Elements... except) {
        String tag = child.tagName();
        return Elements.contain(tag, except);
    }

    public Properties getProperties() {
        return mProperties;
    }

}
