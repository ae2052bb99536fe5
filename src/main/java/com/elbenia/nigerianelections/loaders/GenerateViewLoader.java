/*
 * Turns an HTML fragment into an Android view tree on the loader's background thread. jsoup parses
 * and sanitizes the markup, then ElementsFactory appends views for the body into a vertical
 * LinearLayout, which is returned. The Properties object is passed through to ElementsFactory as
 * given.
 */
package com.elbenia.nigerianelections.loaders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbenia.nigerianelections.dom.ElementsFactory;
import com.elbenia.nigerianelections.dom.Properties;
import com.elbenia.nigerianelections.ui.ILoadingState;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;

public class GenerateViewLoader extends AsyncLoader<View> {
    private static final String TAG = GenerateViewLoader.class.getSimpleName();

    private String mHtmlData;
    private Properties mProperties;

    public GenerateViewLoader(Context context, ILoadingState iLoadingState, String htmlData,
                              Properties properties) {
        super(context, iLoadingState);
        mHtmlData = htmlData;
        mProperties = properties;
    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public View loadInBackground() {
        Document jsoupInformation = Jsoup.parseBodyFragment(mHtmlData);
        // The relaxed whitelist is extended with iframe and its source, size, border and
        // fullscreen attributes, so embedded frames survive cleaning. Tags outside the list are
        // dropped.
        Cleaner c = new Cleaner(Whitelist.relaxed().addTags("iframe").addAttributes("iframe",
                "src", "width", "height", "frameborder", "allowfullscreen"));
        // clean builds a new Document that holds only the whitelisted content, so the reassignment
        // is needed for the sanitized tree to be used.
        jsoupInformation = c.clean(jsoupInformation);
        // The base escape mode limits named entities to the basic set when the document is
        // serialized.
        jsoupInformation.outputSettings().escapeMode(Entities.EscapeMode.base);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The factory adds its views into linearLayout, which is why the layout itself is returned
        // after addElement.
        ElementsFactory elementsFactory = new ElementsFactory(linearLayout, getContext(), mProperties);
        elementsFactory.addElement(jsoupInformation.body());
        return linearLayout;
    }
}
