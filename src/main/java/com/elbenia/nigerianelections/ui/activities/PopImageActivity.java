/*
 * Full-screen, zoomable image viewer. The URL comes from IMAGE_URL_EXTRA, and Picasso loads it
 * into a TouchImageView. The activity registers itself as the view's TouchCallback in onCreate and
 * unregisters in onDestroy, so a single tap on the image closes the screen.
 */
package com.elbenia.nigerianelections.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.ui.widgets.TouchImageView;
import com.squareup.picasso.Picasso;

public class PopImageActivity extends Activity implements TouchImageView.TouchCallback {

	public static final String IMAGE_URL_EXTRA = "IMAGE_URL_EXTRA";
	private static final String TAG = PopImageActivity.class.getSimpleName();
	private TouchImageView mScalableView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.image_popup_layout);
		String imageUrl = null;
		if(getIntent() != null){
			imageUrl = getIntent().getStringExtra(IMAGE_URL_EXTRA);
		}
		// Without a URL, the view is never looked up or registered, so mScalableView stays null.
		// That is why onDestroy checks it.
		if(imageUrl != null){
			mScalableView = (TouchImageView)findViewById(R.id.scalable_image);
			mScalableView.registerObserver(this);
			Picasso.with(this)
					.load(imageUrl)
					.placeholder(R.drawable.dummy)
					.error(R.drawable.dummy)
					.into(mScalableView);
		}
	}

	@Override
	protected void onDestroy() {
		if(mScalableView != null){
			mScalableView.unregisterObserver();
		}
		super.onDestroy();
	}

	@Override
	public void onSingleClick() {
		finish();
	}
}
