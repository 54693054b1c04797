/*
 * Builds a twelve-key money keypad inside a non-focusable PopupWindow and edits the bound
 * EditText's Editable directly at its selection, so the field keeps focus and its cursor while the
 * pad is up. The constructor creates every view once. After that, show and dismiss only toggle the
 * popup, and refreshKeyboardOutSideTouchable adjusts it in place. releaseResources nulls the popup
 * and the field, after which show and key presses return without doing anything.
 */
package com.gartenix.widgets.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Numeric keypad for money input, shown in a popup along the bottom of the window instead of
 * the system keyboard: digits, a decimal point, delete and a "完成" key that closes it. Keys
 * type into the given EditText at its cursor. With randomDigits the ten digits are shuffled.
 */
public class KeyboardView {

    /**
     * Supplies the context for every view, the display metrics used for sizing, and the finishing
     * check in show.
     */
    private Activity activity;
    /**
     * Used only as the anchor whose window receives the popup in show.
     */
    private View parent;
    private EditText editText;
    private PopupWindow popupWindow;

    public KeyboardView(Activity activity, View parent, EditText editText, boolean randomDigits) {
        this.activity = activity;
        this.parent = parent;
        this.editText = editText;

        List<String> digits = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            digits.add(String.valueOf(i));
        }
        digits.add("0");
        // Only the ten digits are shuffled; ".", delete and their grid slots stay where they are.
        if (randomDigits) {
            Collections.shuffle(digits);
        }
        // Layout: three rows of three digits, then ".", the last digit and delete.
        List<String> keys = new ArrayList<>(digits.subList(0, 9));
        keys.add(".");
        keys.add(digits.get(9));
        keys.add("删除");

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFD2D5DB);

        TextView done = key("完成", 0xFF3BABF5);
        done.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        done.setPadding(0, 0, dp(16), 0);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        // Each column takes a third of the screen width, and the 1dp subtracted below is the key's
        // right margin. With a 1080px screen at density 3, a key is 360 - 3 = 357px wide.
        int keyWidth = activity.getResources().getDisplayMetrics().widthPixels / 3;
        for (final String k : keys) {
            TextView tv = key(k, 0xFF333333);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(k);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = keyWidth - dp(1);
            lp.height = dp(52);
            lp.setMargins(0, dp(1), dp(1), 0);
            grid.addView(tv, lp);
        }
        root.addView(grid);

        // Passing false for focusable leaves input focus with the EditText, so the selection that
        // press reads stays live.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
    }

    private TextView key(String text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    private void press(String key) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // getSelectionStart and getSelectionEnd return -1 when the field has no selection;
        // clamping to 0 types at the start instead of passing a negative index.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // Delete removes the selected range if there is one, otherwise the single character before
        // the cursor. With the cursor at 0 and nothing selected it does nothing. For example,
        // "12.5" with the cursor at 2 becomes "1.5".
        if ("删除".equals(key)) {
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            // Any other key replaces the selection, or inserts at the cursor. min and max are
            // needed because a selection can run backwards. For example, "12.5" with the cursor at
            // 2 and key "7" becomes "127.5".
            text.replace(Math.min(start, end), Math.max(start, end), key);
        }
    }

    public void show() {
        // Skipped when released, already up, or the activity is finishing, so the same popup is
        // never shown twice and none is added for an activity on its way out.
        if (popupWindow == null || popupWindow.isShowing() || activity.isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Whether a touch outside the keypad closes it; applied at once if it is showing. */
    public void refreshKeyboardOutSideTouchable(boolean outSideTouchable) {
        if (popupWindow == null) {
            return;
        }
        popupWindow.setOutsideTouchable(outSideTouchable);
        // Kept non-focusable here too, so changing outside touches never pulls focus from the
        // EditText. update() pushes the new flags to a popup already on screen.
        popupWindow.setFocusable(false);
        if (popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    /** Closes the keypad and drops the references to the screen. */
    public void releaseResources() {
        dismiss();
        popupWindow = null;
        editText = null;
        parent = null;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 1dp at density 2.75 gives 2.75 + 0.5 = 3.25, which
        // truncates to 3.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
