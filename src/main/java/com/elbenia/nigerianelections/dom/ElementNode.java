/*
 * Base for the per-tag renderers: each keeps the application context and the shared factory, and
 * by default renders an element by handing each direct child back to the factory.
 */
package com.elbenia.nigerianelections.dom;

import android.content.Context;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

public abstract class ElementNode {

    private Context mContext;

    private ElementsFactory mElementsFactory;

    private ElementNode() {
    }

    public ElementNode(@NotNull Context context, ElementsFactory elementsFactory) {
        this.mContext = context.getApplicationContext();
        this.mElementsFactory = elementsFactory;
    }

    /**
     * Children go straight into the given group with no wrapper, so nested markup ends up
     * flattened.
     */
    public ViewGroup addNode(@NotNull Element element, ViewGroup viewGroup) {
        for (Element child: element.children()) {
            getFactory().addElement(child, viewGroup);
        }
        return viewGroup;
    }

    public Context getContext() {
        return this.mContext;
    }

    public ElementsFactory getFactory() {
        return this.mElementsFactory;
    }

}
