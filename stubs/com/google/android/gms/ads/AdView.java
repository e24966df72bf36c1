// Stand-in for the ads SDK's AdView, which no registry here serves: no ad is fetched; a loaded
// request shows a plain "Ad" placeholder in the slot.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An AdView here is a TextView; the SDK's AdView is a ViewGroup.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
