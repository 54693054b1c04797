// Stand-in for net.tsz.afinal.FinalBitmap (afinal image loader), an old jar that Maven Central does not
// serve. The app only creates it and sets the placeholder image; the setting is kept.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    private int loadingImage;

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    /** Drawable resource shown while an image loads. */
    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }
}
