// Stand-in for the Google Mobile Ads banner sizes, used to size the placeholder of AdView.
package com.google.android.gms.ads;

/**
 * A banner size in dp; width -1 fills the parent.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int widthDp;
    final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
