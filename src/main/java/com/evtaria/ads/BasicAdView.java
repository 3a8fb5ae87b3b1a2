/*
 * Plain AdWebContainer; with adType left at 0, link opens notify no listener.
 */
package com.evtaria.ads;

import android.content.Context;

public final class BasicAdView extends AdWebContainer{
	
	public BasicAdView(Context context) {
		super(context);
	}
}
