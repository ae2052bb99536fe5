/*
 * Promo screen built from four optional string extras: an image URL, a title, a description and a
 * banner URL. Missing values fall back to a dummy drawable, a default string or empty text.
 * Tapping the whole layout launches the app with package com.elbenia.android when it is installed,
 * and otherwise opens that app's Play Store page.
 */
package com.elbenia.nigerianelections.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.utils.Utils;
import com.squareup.picasso.Picasso;

public class DownloadNaijAcivity extends ActionBarActivity {

    /**
     * These are the intent extra keys a caller sets. Each one may be left out.
     */
    public static final String NEWS_IMAGE_EXTRA = "NEWS_IMAGE_EXTRA";
    public static final String NEWS_TITLE_EXTRA = "NEWS_TITLE_EXTRA";
    public static final String NEWS_DESC_EXTRA = "NEWS_DESC_EXTRA";
    public static final String NEWS_BANNER_EXTRA = "NEWS_BANNER_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_naij_layout);
        ImageView newsImage = (ImageView) findViewById(R.id.news_item_image);
        TextView newsTitle = (TextView) findViewById(R.id.news_item_title);
        TextView newsShortDesc = (TextView) findViewById(R.id.short_description);
        ImageView newsReadMore = (ImageView) findViewById(R.id.read_more);

        String imgUrl = getIntent().getStringExtra(NEWS_IMAGE_EXTRA);
        String title = getIntent().getStringExtra(NEWS_TITLE_EXTRA);
        String shortDesc = getIntent().getStringExtra(NEWS_DESC_EXTRA);
        String readMoreBannerUrl = getIntent().getStringExtra(NEWS_BANNER_EXTRA);

        // A null URL shows the dummy drawable directly. With a URL, Picasso shows the same
        // drawable while loading and on error, so the view always shows some image.
        if(imgUrl == null){
            newsImage.setImageDrawable(getResources().getDrawable(R.drawable.dummy));
        }
        else{
            Picasso.with(this)
                .load(imgUrl)
                    .error(R.drawable.dummy)
                        .placeholder(R.drawable.dummy)
                            .into(newsImage);
        }

        // The banner follows the same rule as the news image.
        if(readMoreBannerUrl == null){
            newsReadMore.setImageDrawable(getResources().getDrawable(R.drawable.dummy));
        }
        else{
            Picasso.with(this)
                    .load(readMoreBannerUrl)
                        .error(R.drawable.dummy)
                            .placeholder(R.drawable.dummy)
                                .into(newsReadMore);
        }

        // Title and description are rendered as HTML. A missing title shows the click_to_downlaod
        // string, and a missing description leaves the field empty.
        newsTitle.setText(title != null ? Html.fromHtml(title) : getString(R.string.click_to_downlaod));
        newsShortDesc.setText(shortDesc != null ? Html.fromHtml(shortDesc) : "");
        findViewById(R.id.download_naij_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install check comes first because getLaunchIntentForPackage returns null for
                // a package that is not installed.
                if(Utils.isPackageInstalled("com.elbenia.android",getApplicationContext())){
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.elbenia.android");
                    // NEW_TASK starts the other app in its own task. finish() closes this screen,
                    // so pressing back does not return to the promo.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                else{
                    // The store page opens through ACTION_VIEW on an https URI, and this screen
                    // stays open behind it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.elbenia.android"));
                    startActivity(intent);
                }
            }
        });
    }
}
