/*
 * Renders an element as one TextView of its whole HTML, and after a set number of non-empty text
 * views inserts one ad slot through AdsElement. iterateText looks for a leaf: if it is another
 * listed tag such as img, the element's children are dispatched through the factory instead of
 * shown as text. The count lives in the one instance the factory shares, so it runs across every
 * element rendered.
 */
package com.elbenia.nigerianelections.dom.elements;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.dom.ElementNode;
import com.elbenia.nigerianelections.dom.ElementsFactory;
import com.elbenia.nigerianelections.dom.Properties;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

public class ParagraphElement extends ElementNode {

    private static final String TAG = ParagraphElement.class.getSimpleName();

    private Properties mProperties;
    private AdsElement mAdsElement;
    private Context mContext;

    private int mParagraphCount;

    public ParagraphElement(Context context, ElementsFactory elementsFactory, Properties properties) {
        super(context, elementsFactory);
        this.mProperties = properties;
        this.mAdsElement = new AdsElement(context, elementsFactory);
        mContext = context;
    }

    @Override
    public @NotNull ViewGroup addNode(@NotNull Element element, @NotNull ViewGroup viewGroup) {
        iterateText(element, viewGroup, element);
        return viewGroup;
    }

    public boolean iterateText(@NotNull Element child, @NotNull ViewGroup viewGroup, @NotNull Element parent) {

        boolean state = true;

        if (child.children().size() != 0) {
            for (Element element: child.children()) {
                // Every call returns true, so the loop always stops after the first child and only
                // the first-child chain is followed down to a leaf.
                state = iterateText(element, viewGroup, parent);
                if (state) {
                    break;
                }
            }
        } else {
            if (getFactory().contain(child, ElementsFactory.Elements.P)) {
                super.addNode(parent, viewGroup);
            } else {
                addTextView(child, parent.toString(), viewGroup);
            }
        }
        return state;

    }

    public boolean isEmpty(@NotNull String string) {
        // Turns each char 160, the no-break space, into a space before trimming, so a string of
        // only those counts as empty.
        string = string.replaceAll(String.valueOf((char) 160), " ").trim();
        return (string.length() == 0);
    }

    private @NotNull ViewGroup addTextView(@NotNull Element element, @NotNull String html, @NotNull ViewGroup viewGroup) {

        if (!isEmpty(html)) {

            TextView textView = new TextView(mContext);

            textView.setText(Html.fromHtml(html));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_color));

            viewGroup.addView(textView);

            // mParagraphCount is zero-based and rises only for non-empty text, so with the default
            // of 2 the ad follows the third text view, and only once.
            if (mProperties.getAdParagraph() == mParagraphCount) {
                mAdsElement.addNode(element, viewGroup);
            }

            mParagraphCount++;
        }

        return viewGroup;

    }

}
