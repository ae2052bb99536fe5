/*
 * A div gets no view of its own; the base addNode passes each child to the factory into the same
 * group.
 */
package com.elbenia.nigerianelections.dom.elements;

import android.content.Context;

import com.elbenia.nigerianelections.dom.ElementNode;
import com.elbenia.nigerianelections.dom.ElementsFactory;

public class DivElement extends ElementNode {

    private ElementsFactory mElementsFactory;

    public DivElement(Context context, ElementsFactory elementsFactory) {
        super(context, elementsFactory);
    }

}
