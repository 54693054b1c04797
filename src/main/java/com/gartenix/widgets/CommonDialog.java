package com.gartenix.widgets;

import android.content.Context;

import com.gartenix.letar.R;

/**
 * The app's general confirm dialog (title, content, an optional remind check box, cancel and
 * confirm), 0.75 of the screen wide.
 */
public class CommonDialog extends AbsCommonDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_common;
    }

    @Override
    protected float widthScale() {
        return 0.75f;
    }

    @Override
    protected int animStyle() {
        return R.style.dialogAnimationStyle;
    }
}
