/*
 * Rendering switches shared by the factory and its renderers: whether images load, and the
 * zero-based count of text views after which one ad is inserted.
 */
package com.elbenia.nigerianelections.dom;

public class Properties {

    private boolean loadPicture = true;
    private int adParagraph = 2;

    public boolean isLoadPicture() {
        return loadPicture;
    }

    public void setLoadPicture(boolean loadPicture) {
        this.loadPicture = loadPicture;
    }

    public int getAdParagraph() {
        return adParagraph;
    }

    public void setAdParagraph(int adParagraph) {
        this.adParagraph = adParagraph;
    }

}
