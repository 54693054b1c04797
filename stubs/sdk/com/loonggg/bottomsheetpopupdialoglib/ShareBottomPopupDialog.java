// Stand-in for com.loonggg.bottomsheetpopupdialoglib.ShareBottomPopupDialog (bottom sheet popup
// library), which Maven Central does not serve. A full-width popup holding the app's own content view,
// shown at the bottom of the window of the view it is shown against.
package com.loonggg.bottomsheetpopupdialoglib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ShareBottomPopupDialog extends PopupWindow {

    public ShareBottomPopupDialog(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the popup along the bottom edge of parent's window. */
    public void showPopup(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
