/*
 * Assigns AboutActivity's text and image fields from the views with the about_body and image ids,
 * found through the given ButterKnife finder, which fails when either view is absent; reset sets
 * both fields back to null.
 */
package com.jpardogo.android.listbuddies.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jpardogo.android.listbuddies.R;

public class AboutActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AboutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_body, "field 'mTextView'");
    target.mTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = (ImageView) view;
  }

  public static void reset(AboutActivity target) {
    target.mTextView = null;
    target.mImageView = null;
  }
}
