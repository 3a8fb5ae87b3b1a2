/*
 * Builds a bar view for a video ad, with a text link and an image button. The constructor sizes
 * the bar for a FrameLayout parent. Each add method builds one child view and places it in a
 * RelativeLayout that getActionContainer creates on first use, so both children share one
 * container. The link sits at the container's left edge and the button at its right. Each child
 * forwards its tap to a listener passed in by the caller.
 */
package com.evtaria.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtaria.utils.Base64ImageLoader;

/**
 * Bar that holds the ad's "Learn More" link and close button.
 */
public final class AdControlBar extends LinearLayout {
    /**
     * Null until the first getActionContainer call, then the same instance for the life of the
     * bar.
     */
    RelativeLayout actionContainer;
    /**
     * Every child view in this bar is created with this context.
     */
    Context context;
    /**
     * Set once in the constructor, and the link copies it into its TextView when added.
     */
    String linkText;

    /**
     * The bar spans the width of its FrameLayout, at the given gravity.
     */
    public AdControlBar(Context context, int gravity) {
        super(context);
        this.linkText = "Learn More";
        this.context = context;
        // The gravity argument picks where the full-width bar sits inside the FrameLayout, and the
        // height follows the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        // Margins are in pixels, in the order left, top, right, bottom: 10 px on the left and
        // bottom, none on the top and right.
        layoutParams.setMargins(10, 0, 0, 10);
        // A floor of 30 px keeps the bar from collapsing when it has no content.
        setMinimumHeight(30);
        setLayoutParams(layoutParams);
    }

    /**
     * Lazily creates the container that holds the Learn More link and the close button.
     */
    public final RelativeLayout getActionContainer() {
        // The null check makes creation happen once, so the link and the close button end up in
        // the same container whichever is added first.
        if (this.actionContainer == null) {
            this.actionContainer = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A 5 px margin on every side keeps the link and the button off the container's edges.
            layoutParams.setMargins(5, 5, 5, 5);
            this.actionContainer.setMinimumHeight(30);
            this.actionContainer.setLayoutParams(layoutParams);
        }
        return this.actionContainer;
    }

    /**
     * White link text with a black shadow stays readable over video.
     */
    public final void addLearnMoreLink(final VastAdView.ClickListener clickListener) {
        TextView textView = new TextView(this.context);
        textView.setTextColor(Color.WHITE);
        // Link-styled spans would otherwise use the theme's link colour, so this keeps them white
        // as well.
        textView.setLinkTextColor(Color.WHITE);
        // A radius of 1 with zero offset draws the shadow as a thin halo around each glyph rather
        // than a drop shadow.
        textView.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);
        // The float overload of setTextSize uses scaled pixels, so the size follows the user's
        // font-scale setting.
        textView.setTextSize(15.0f);
        textView.setText(this.linkText);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is only read when the link is tapped, so a null listener fails at
                // tap time with NullPointerException, not when the link is added.
                clickListener.onLearnMoreClicked();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The link goes opposite the close button.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Creates the shared container if this is the first child added.
        getActionContainer().addView(textView, layoutParams);
    }

    /**
     * Adds an image button at the container's right edge, and a tap on it calls the listener's
     * onFullscreenToggle.
     */
    public final void addCloseButton(final VastAdView.FullscreenListener fullscreenListener) {
        ImageButton imageButton = new ImageButton(this.context);
        // The button's image is embedded as an encoded string, and Base64ImageLoader turns it into
        // the button's image.
        Base64ImageLoader.loadBase64Image(this.context, imageButton,
                "iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAYAAAA6/NlyAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyZpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNi1jMDY3IDc5LjE1Nzc0NywgMjAxNS8wMy8zMC0yMzo0MDo0MiAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTUgKFdpbmRvd3MpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOkJGNEZBOERBNDU5NTExRTVBNERCQTI1NDAwMjhFNkMwIiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOkJGNEZBOERCNDU5NTExRTVBNERCQTI1NDAwMjhFNkMwIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6QkY0RkE4RDg0NTk1MTFFNUE0REJBMjU0MDAyOEU2QzAiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6QkY0RkE4RDk0NTk1MTFFNUE0REJBMjU0MDAyOEU2QzAiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz7un74QAAAEjElEQVR42uSb208TQRSHl1IMSCkgiDHhYg2KiIAplBaQIGgETQqJ8UEfxMQEEt78K9Qn45uJD6jhQeOFxDZcE7lEoSCXQBQRfUDhiVtoBSoKbZ0xZ8mw7HZ3Sy9D9yS/pDttt/t15pw5s3M2wuPxMEoydQDPrUJKQkpGikPSIsUiRYGwbYKcSGtIDqRFpGUkdyAuKsLPPXwAKQ2UghTp43lcSAtIc6C/tAHHI51CytgDpDf4n0hfYQSEFBgP0bPQoxEBdj8P9PY40nqwgbF/ZiPlBKBHpfT4JNKUL37uCzAOQCVIh0IccFeQ+pFWAwmcimQiomyoDUf4IRjqfgc+gVQQBF/1xbdHkb77E/gMUi7lOcUnpM9Sgo+UnqUOtshkul1ReeEG0ZQL17qnTCsNhjFVhkHHxycuwmump/vdc3gLX+uGN5/2NqRxNK4KRoCyWKxHnjU368m2N69etgvB9g8MmMm20pISKwGNA1mnUPRWexnqpcGKxr19fWlWq/Ump7ldCiw2u8MRTxxGwbV38c3TQj6Mk4pE2oYxH2xWVla/rf/DY05zIjBICloayKCoserLV64KwQ4PDT6Kjo7my7hygEUUOC8E6aKgmWtqa7p7eq7JhGWAIU8MGAeqdJpgO7u6rvPA2kRgWUsHJkHgbFoyKSFYnU439r6vTwosAyynhYCjYD1LhQnBDtlsDxMS4rdknCqdnG1UnIWBmqHUfIRlp95UPuCMMITdxaYmwFNoBZ6fn9cdz8x8wG2vMZtbnj5p6pVwihRgdLPAyTRNRVxzOp28SdDq2lqMxFNEAuOCigAOd0sifThBAcBa0odjQ3kl+fl58wZDYYfc7xXo9T9kfDyOXB7WIh0M8x7Gt3YtKiLpCHdTkz6sBOAob+vhsDUVcVsk3G1TacBb5LTklBql7967n93a1mqQ+2sN9fU9t+rq5kII7CSB16VmW6NjY8eGh0eq5f6ascj4hZGxJRIAWyWHtF0BQ/oXCbykAOBlckhjYJeUFVOcRvNbo9Hs+oPcbnek0KqGAnOxncoC4/tDuKbiqNg3Yf25Yw1qtzvUxuLiOzMzM7QCLwDjjsTDp4BCwOopHs5z3MSDbXSFIaxLCBiXBs36A7bq0qUXFAHPMkTZEzeXnpJyho2NDVVZeXmjEKzV8tZCEfAUXy7NmkOslzGswWhqnJ6eLt4HsLMMp7aLb7U0IeTLBGwp973KiorXlMG6gIURA8Y1j5NyYPGGdEd7WwtlwWoSWESB2XG/QjaUnCtrEIIldt9psRWheCS0tYInaVz0tV3yEK/VOuTAms3mZvL4fHl5sBYOm3DtvJttYmVLuKgF9+r/HUVyF57SnvUArE9FLazhUqBC9gBDrzvXYz4ODjZRmGSMMCIFaoorTJNTengSSc/QWXo4hvRNyoflFpdinzYyCiku3V4SQyAL9VIwKOXD5PytmAJx0oL5CACbG0/wZVDBAmZNMQ95cA0/xpMOPX6Y2dtjPIsQjHasZ2kD5vo5vteNd961EOxi4E9hU9otgPkDwxTfLl4C7YsHtai3fwIMAFqgyndek+UzAAAAAElFTkSuQmCC");
        // The padding is 10 px on the top and right only, which moves the image in from the
        // container's top-right corner.
        imageButton.setPadding(0, 10, 10, 0);
        // A transparent background removes the default button frame, so only the image shows.
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                fullscreenListener.onFullscreenToggle();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right alignment puts the button at the edge opposite the left-aligned link.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        getActionContainer().addView(imageButton, layoutParams);
    }
}
