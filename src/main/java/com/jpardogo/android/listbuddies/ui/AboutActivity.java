package com.jpardogo.android.listbuddies.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jpardogo.android.listbuddies.R;
import com.jpardogo.android.listbuddies.Utils.Utils;

/**
 * Sample About activity
 */
public class AboutActivity extends BaseActivity {

	@InjectView(R.id.about_body)
	TextView mTextView;
	@InjectView(R.id.image)
	ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		ButterKnife.inject(this);
		// The base class uses mBackground, so it must be set before moveBackground is called.
		mBackground = mImageView;
		moveBackground();
		// The version name fills the about_cody format string before the HTML is parsed.
		mTextView.setText(Html.fromHtml(getString(R.string.about_cody, Utils.getVersionName(this))));
		// Needed so that links in the parsed HTML respond to taps.
		mTextView.setMovementMethod(new LinkMovementMethod());
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// On Honeycomb and later the about text moves into a scroll view over the background, so
		// a long text scrolls.
		if (Utils.hasHoneycomb()) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.profile, null);
			ScrollView sv = (ScrollView) v.findViewById(R.id.scrollView1);

			// Create a LinearLayout element
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);

			// The injected about text leaves its frame for the LinearLayout
			ViewGroup frame = (ViewGroup) mTextView.getParent();
			frame.removeView(mTextView);

			// Add the TextView to the new LinearLayout
			ll.addView(mTextView);

			sv.addView(ll);

			frame.addView(v);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Turns off the exit animation when this activity is left.
		overridePendingTransition(0, 0);
	}
}
