// Stand-in for com.baidu.ocr.ui.util.DimensionUtil from the Baidu OCR UI module (a local AAR, not on
// Maven Central). Converts density-independent pixels to pixels for the device's screen.
package com.baidu.ocr.ui.util;

import android.content.res.Resources;

public class DimensionUtil {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
