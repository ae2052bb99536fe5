/*
 * Tests ElementsFactory, which walks a jsoup body and appends native views for its elements to a
 * LinearLayout in document order. The tests check the view type each element produces and the
 * inline ad inserted after the third text. They also check that the tweet blockquote leaves an
 * empty container, that a plain blockquote adds nothing, how Elements.contain treats excluded
 * tags, and that each iframe's web view client hides only its own spinner.
 */
package com.elbenia.nigerianelections.dom;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ElementsFactoryTest {

    @Test
    public void dispatchesByTagAndPutsTheAdAfterTheThirdText() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout out = new LinearLayout(app);
        // The div yields one text per inner paragraph, and the paragraph holding only an img
        // yields an image rather than a text.
        new ElementsFactory(out, app, new Properties()).addElement(Jsoup.parseBodyFragment(
                "<p>one <a href=\"http://example.org/\">link</a></p>"
                        + "<div><p>two</p><p>three</p></div>"
                        + "<p><img src=\"http://localhost/img/a.png\"></p>"
                        + "<iframe src=\"//localhost/embed/video\" width=\"560\" height=\"315\"></iframe>"
                        + "<blockquote class=\"twitter-tweet\"><p>tweet</p><a href=\"https://twitter.com/a/status/12\">x</a></blockquote>"
                        + "<blockquote><p>a plain quote is dropped</p></blockquote>"
                        + "<span>four</span>").body());

        // Index by index: three texts, the ad container, the image, spinner then web view for the
        // iframe, the tweet container, then "four" from the span. Nothing comes from the plain
        // blockquote.
        Class<?>[] kinds = {TextView.class, TextView.class, TextView.class, LinearLayout.class,
                ImageView.class, ProgressBar.class, WebView.class, LinearLayout.class, TextView.class};
        assertEquals(kinds.length, out.getChildCount());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals("child " + i, kinds[i], out.getChildAt(i).getClass());
        }
        // The link's text stays inline with its paragraph. The trim allows for surrounding
        // whitespace in the rendered text.
        assertEquals("one link", ((TextView) out.getChildAt(0)).getText().toString().trim());
        assertEquals("three", ((TextView) out.getChildAt(2)).getText().toString().trim());
        // the inline ad: its container (tag 2) holds the ad view (tag 1)
        assertEquals(2, out.getChildAt(3).getTag());
        assertEquals(1, ((ViewGroup) out.getChildAt(3)).getChildAt(0).getTag());
        // the tweet's place stays empty: the tweet stand-in fails to load it
        assertEquals(0, ((ViewGroup) out.getChildAt(7)).getChildCount());
        assertEquals("four", ((TextView) out.getChildAt(8)).getText().toString().trim());
    }

    @Test
    public void containLeavesOutEveryExcludedTag() {
        // The lower-case "p" counts as the excluded P, while "IMG", matching neither DIV nor P,
        // passes.
        assertFalse(ElementsFactory.Elements.contain("p", ElementsFactory.Elements.DIV, ElementsFactory.Elements.P));
        assertTrue(ElementsFactory.Elements.contain("IMG", ElementsFactory.Elements.DIV, ElementsFactory.Elements.P));
    }

    @Test
    public void eachIframeHidesItsOwnSpinnerWhenItsPageFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout out = new LinearLayout(app);
        new ElementsFactory(out, app, new Properties()).addElement(Jsoup.parseBodyFragment(
                "<iframe src=\"//localhost/a\"></iframe><iframe src=\"//localhost/b\"></iframe>").body());
        // Two iframes give spinner, web view, spinner, web view at indexes 0 to 3. Finishing the
        // first page hides child 0 and leaves child 2 visible.
        WebView first = (WebView) out.getChildAt(1);
        shadowOf(first).getWebViewClient().onPageFinished(first, "https://localhost/a");
        assertEquals(View.GONE, out.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, out.getChildAt(2).getVisibility());
    }
}
