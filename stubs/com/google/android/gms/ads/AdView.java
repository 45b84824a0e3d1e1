// Stand-in for the Google Mobile Ads banner: ads are not rebuilt, so this is an empty view group
// that wraps to nothing, as a banner with no ad does, and loadAd does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
