// Stand-in for com.jaiky.test.faceview.FaceImageGetter (FaceView emoji module, a local module that Maven
// Central does not serve). The emoji images are not part of this build, so text passes through as plain
// text: no <img> source resolves to a picture.
package com.jaiky.test.faceview;

import android.graphics.drawable.Drawable;
import android.text.Html;

public class FaceImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        return null;
    }
}
