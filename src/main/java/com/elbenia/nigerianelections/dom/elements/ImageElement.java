/*
 * Renders an img as a full-width ImageView loaded by Picasso from its src, with a placeholder
 * shown while loading and on error, and opens the image in PopImageActivity when tapped. When the
 * shared Properties turn picture loading off, the element and any children are skipped.
 */
package com.elbenia.nigerianelections.dom.elements;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.dom.ElementNode;
import com.elbenia.nigerianelections.dom.ElementsFactory;
import com.elbenia.nigerianelections.dom.Properties;
import com.elbenia.nigerianelections.ui.activities.PopImageActivity;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

public class ImageElement extends ElementNode {

    private static final String TAG = ImageElement.class.getSimpleName();

    private Properties mProperties;

    public ImageElement(Context context, @NotNull ElementsFactory elementsFactory) {
        super(context, elementsFactory);
        // Keeps the factory's own Properties object, so setLoadPicture calls made later still take
        // effect here.
        this.mProperties = elementsFactory.getProperties();
    }

    @Override
    public @NotNull ViewGroup addNode(@NotNull final Element element, @NotNull ViewGroup viewGroup) {

        if(mProperties.isLoadPicture()) {

            ImageView image = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 20-pixel bottom gap; adjustViewBounds with a wrap_content height keeps the
            // picture's aspect ratio.
            params.setMargins(0, 0, 0, 20);
            image.setLayoutParams(params);
            image.setAdjustViewBounds(true);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent popImage = new Intent(getContext(), PopImageActivity.class);
                    // The context is the application context from the base class, and starting an
                    // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                    popImage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    popImage.putExtra("IMAGE_URL_EXTRA", element.attr("src"));
                    getContext().startActivity(popImage);

                }
            });

            Picasso.with(getContext())
                    .load(element.attr("src"))
                    .placeholder(R.drawable.dummy)
                    .error(R.drawable.dummy)
                    .into(image);

            viewGroup.addView(image);

            // Renders any child elements after the image.
            super.addNode(element, viewGroup);

        }

        return viewGroup;

    }

}
