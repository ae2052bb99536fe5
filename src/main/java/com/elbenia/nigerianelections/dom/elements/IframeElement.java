/*
 * Embeds an iframe as a JavaScript-enabled WebView sized from the iframe's width and height
 * attributes, with a spinner above it that hides when the page finishes. Each call creates a new
 * WebView and spinner and adds the WebView to a list that onDestroy walks. The nested chrome
 * client tracks one full-screen custom view in the outer fields.
 */
package com.elbenia.nigerianelections.dom.elements;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elbenia.nigerianelections.dom.ElementNode;
import com.elbenia.nigerianelections.dom.ElementsFactory;
import com.elbenia.nigerianelections.dom.LifeCycleListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the most recent WebView in a field, and each new iframe replaces it, so onPause only
 * reaches that one. onDestroy destroys every WebView this element added.
 */
public class IframeElement extends ElementNode implements LifeCycleListener {

    private static final String TAG = IframeElement.class.getSimpleName();

    private Context mContext;

    private WebView mWebView;

    private List<WebView> mWebViews = new ArrayList<>();

    private ProgressBar mPageLoadProgressbar;

    @Nullable
    private MyWebChromeClient mWebChromeClient = null;

    @Nullable
    private View mCustomView;

    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public IframeElement(Context context, ElementsFactory elementsFactory) {
        super(context, elementsFactory);
        mContext = context;
    }

    @Override
    public @NotNull ViewGroup addNode(@NotNull Element element, @NotNull ViewGroup viewGroup) {

        mWebView = new WebView(mContext);
        mWebViews.add(mWebView);

        try {

            // Missing or non-numeric attributes make parseInt throw, and the catch falls back to
            // wrapping the content height.
            int width = Integer.parseInt(element.attr("width"));
            int height = Integer.parseInt(element.attr("height"));
            // Height is scaled by screen width over iframe width: a 560 by 315 iframe on a
            // 1080-pixel-wide screen gives a ratio of about 1.93 and a height of 607 pixels,
            // keeping the aspect ratio at full width.
            double ratio = getScaleFactor(width);

            mWebView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (height * ratio)));

        } catch (Exception e) {
            mWebView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setBuiltInZoomControls(false);

        // The indeterminate spinner is added above the WebView and hidden when its page finishes
        // loading.
        mPageLoadProgressbar = new ProgressBar(mContext);
        mPageLoadProgressbar.setIndeterminate(true);

        // Created after the spinner is assigned, since the client captures mPageLoadProgressbar
        // when built; reversing the order would hide the previous iframe's spinner instead.
        BasicWebViewClient viewClient = new BasicWebViewClient();
        mWebView.setWebViewClient(viewClient);

        mWebView.setWebChromeClient(new MyWebChromeClient());

        // The src is percent-decoded, HTML entities such as &amp; are unescaped, and stray quotes
        // and backslashes are dropped before loading.
        String src = Uri.decode(element.attr("src"));

        src =  Html.fromHtml(src).toString().replace("\"","").replace("\\","");

        // protocol-relative sources get https
        if(!src.contains("http")){
            src = "https:" + src;
        }

        mWebView.loadUrl(src);

        viewGroup.addView(mPageLoadProgressbar);
        viewGroup.addView(mWebView);

        // Renders any child elements of the iframe after the WebView, through the factory.
        super.addNode(element, viewGroup);

        return viewGroup;

    }

    private double getScaleFactor(int width) {

        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        // Display.getSize exists from API 13; older releases use the deprecated getWidth and
        // getHeight.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.set(display.getWidth(), display.getHeight());
        }

        return (double) size.x / width;
    }

    @Override
    public void onPause() {
        // WebView.onPause exists from API 11, hence the version check.
        if(mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        for (WebView webView : mWebViews) webView.destroy();
    }

    class BasicWebViewClient extends WebViewClient {

        // The spinner of the iframe this client was made for, not of a later one.
        private final ProgressBar mProgressbar = mPageLoadProgressbar;

        @Override
        public void onPageFinished(WebView view, String url) {

            if(mProgressbar != null) {
                mProgressbar.setVisibility(View.GONE);
            }

            super.onPageFinished(view, url);
        }

    }

    class MyWebChromeClient extends WebChromeClient {

        @NotNull
        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        /**
         * Holds one custom view at a time, refusing a second at once through its callback; the
         * view is stored but not attached to any layout here.
         */
        @Override
        public void onShowCustomView(@NotNull View view, @NotNull CustomViewCallback callback) {
            if (mCustomView != null) {
                // Already one customView present
                callback.onCustomViewHidden();
                return;
            }

            view.setLayoutParams(LayoutParameters);

            mCustomView = view;
            mCustomViewCallback = callback;

        }

        @Override
        public void onHideCustomView() {

            // Hides and drops the stored view, then tells the WebView through the saved callback
            // that it is gone; with no stored view nothing happens.
            if (mCustomView != null) {

                mCustomView.setVisibility(View.GONE);
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
            }

        }

    }

}
