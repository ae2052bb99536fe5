/*
 * Inserts an ad slot: a full-width, horizontally centred container holding a hidden
 * medium-rectangle publisher ad view whose unit id comes from resources. The element passed in is
 * ignored; ParagraphElement calls this once a set number of text views have been added.
 */
package com.elbenia.nigerianelections.dom.elements;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.dom.ElementNode;
import com.elbenia.nigerianelections.dom.ElementsFactory;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

public class AdsElement extends ElementNode {

    /**
     * Integer view tags, so the ad view and its container can be found with findViewWithTag using
     * the same boxed values.
     */
    public static final int PUBLISHER_AD_VIEW_TAG = 1;
    public static final int AD_CONTAINER_AD_TAG = 2;

    public AdsElement(Context context, ElementsFactory mElementsFactory) {
        super(context, mElementsFactory);
    }

    @Override
    public @NotNull ViewGroup addNode(Element element, @NotNull ViewGroup viewGroup) {
        viewGroup.addView(addAdView());
        return viewGroup;
    }

    private @NotNull View addAdView() {
        LinearLayout adContainer = new LinearLayout(getContext());
        adContainer.setTag(AD_CONTAINER_AD_TAG);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(params);
        adContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        PublisherAdView customAdView = new PublisherAdView(getContext());
        customAdView.setTag(PUBLISHER_AD_VIEW_TAG);
        // Starts hidden, and no ad is requested in this method, so the slot takes no space until
        // the view is made visible.
        customAdView.setVisibility(View.GONE);
        customAdView.setAdUnitId(getContext().getString(R.string.ad_unit_id_rectangle));
        customAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        adContainer.addView(customAdView);
        return adContainer;
    }

}
