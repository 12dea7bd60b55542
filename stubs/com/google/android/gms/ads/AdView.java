// Stand-in for the ads SDK's AdView (ads are not rebuilt here): an empty View that takes requests and
// a listener and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Ignores the listener, which the SDK calls back.
     */
    public void setAdListener(AdListener listener) {
    }
}
