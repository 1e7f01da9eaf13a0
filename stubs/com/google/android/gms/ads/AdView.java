// Stand-in for the Google Mobile Ads banner view: loadAd shows a plain grey block with the word
// "Ad"; no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner slot that shows a placeholder.
 */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Shows the placeholder in the size set, a banner by default.
     */
    public void loadAd(AdRequest adRequest) {
        AdSize size = adSize != null ? adSize : AdSize.BANNER;
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(placeholder, new LayoutParams(size.widthDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                : Math.round(size.widthDp * density), Math.round(size.heightDp * density),
                Gravity.CENTER));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
