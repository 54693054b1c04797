package com.gartenix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gartenix.letar.R;

/**
 * Base of the centered title / content / cancel / confirm dialogs. A subclass gives the layout,
 * the width as a share of the screen width and the window animation; the layout must hold the
 * views tv_dialog_title, tv_dialog_content, tv_dialog_cancel and tv_dialog_confirm (view_dialog_line
 * and cb_remind are optional). The views exist from the constructor on, so every setter works
 * before show(). The buttons do nothing until a listener is set.
 */
public abstract class AbsCommonDialog extends Dialog {

    protected TextView tv_dialog_title;
    protected TextView tv_dialog_content;
    protected TextView tv_dialog_cancel;
    protected TextView tv_dialog_confirm;
    protected View view_dialog_line;
    protected CheckBox cb_remind;

    public AbsCommonDialog(Context context) {
        super(context, R.style.circleDialog);
        setContentView(layoutId());
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        tv_dialog_content = findViewById(R.id.tv_dialog_content);
        tv_dialog_cancel = findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = findViewById(R.id.tv_dialog_confirm);
        view_dialog_line = findViewById(R.id.view_dialog_line);
        cb_remind = findViewById(R.id.cb_remind);
    }

    protected abstract int layoutId();

    /** Dialog width as a share of the screen width, e.g. 0.7f. */
    protected abstract float widthScale();

    /** Window animation style, 0 for none. */
    protected abstract int animStyle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * widthScale());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        if (animStyle() != 0) {
            window.setWindowAnimations(animStyle());
        }
    }

    /** Fills the in-layout title; an empty title hides the title view. */
    @Override
    public void setTitle(CharSequence title) {
        tv_dialog_title.setText(title);
        tv_dialog_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getTitle() {
        return tv_dialog_title.getText();
    }

    public void setTitleSize(int sp) {
        tv_dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setContent(String content) {
        tv_dialog_content.setText(content);
    }

    public String getContent() {
        return tv_dialog_content.getText().toString();
    }

    public void setContentSize(int sp) {
        tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setContentColor(int color) {
        tv_dialog_content.setTextColor(color);
    }

    public void setCancelText(String text) {
        tv_dialog_cancel.setText(text);
    }

    public String getCancelText() {
        return tv_dialog_cancel.getText().toString();
    }

    public void setCancelTextColor(int color) {
        tv_dialog_cancel.setTextColor(color);
    }

    public void setCancelTextSize(int sp) {
        tv_dialog_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Text of the confirm button; the same button as setSureText. */
    public void setConfirmBtnText(String text) {
        tv_dialog_confirm.setText(text);
    }

    public String getConfirmBtnText() {
        return tv_dialog_confirm.getText().toString();
    }

    public void setSureText(String text) {
        setConfirmBtnText(text);
    }

    public String getSureText() {
        return getConfirmBtnText();
    }

    public void setSureTextColor(int color) {
        tv_dialog_confirm.setTextColor(color);
    }

    public void setSureTextSize(int sp) {
        tv_dialog_confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        tv_dialog_confirm.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        tv_dialog_cancel.setOnClickListener(listener);
    }

    /** Listens to the optional "remind me" check box (cb_remind). */
    public void setOnCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        if (cb_remind != null) {
            cb_remind.setOnCheckedChangeListener(listener);
        }
    }

    /** Shows the layout view with this id, if the layout has it. */
    public void visibilityView(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Hides (GONE) the layout view with this id, if the layout has it. */
    public void goneView(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
