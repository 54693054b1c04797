/*
 * Adds a clear button to an EditText by managing its right compound drawable. The text watcher and
 * focus changes both call updateDeleteIcon, which shows the icon only while the field is focused
 * and not empty, and onTouchEvent treats an ACTION_UP over the icon as a clear. init prepares the
 * drawable that both paths rely on.
 */
package com.gartenix.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its right end, shown while it has focus and holds text. Tapping
 * the icon (plus the extra touch padding from setTouchPadding) empties the field.
 */
public class DeleteEditText extends AppCompatEditText {

    /**
     * Drawable shown as the clear button: an XML drawableRight if one is declared, otherwise a
     * system icon.
     */
    private Drawable deleteDrawable;
    /**
     * Extra pixels to the left of the icon that still count as a tap on it; 0 until
     * setTouchPadding is called.
     */
    private int touchPadding;

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Drawable right = getCompoundDrawables()[2];
        deleteDrawable = right != null ? right
                : ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds must be set
        // here: the intrinsic size for a declared icon, otherwise an 18 dp square.
        if (deleteDrawable.getIntrinsicWidth() > 0 && right != null) {
            deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        } else {
            deleteDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDeleteIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateDeleteIcon();
    }

    /** Widens the clear icon's touch area by this many dp on every side. */
    public void setTouchPadding(int dp) {
        // Truncates to whole pixels: 10 dp at density 2.625 gives 26.
        touchPadding = (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        // Returns without change until init has set the drawable.
        if (deleteDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], show ? deleteDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts while the icon is shown; every other event goes to the
        // base class.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: a width of 600, a right padding of 20 and an icon 48 wide put iconLeft at
            // 532; with a touchPadding of 24, any x from 508 to 600 clears the field. Only x is
            // tested.
            int iconLeft = getWidth() - getPaddingRight() - deleteDrawable.getBounds().width();
            if (event.getX() >= iconLeft - touchPadding && event.getX() <= getWidth()) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // A cancelled copy goes to the base class so it ends the gesture started on
                // ACTION_DOWN. Returning true without passing the up on keeps the base class from
                // handling it as a tap.
                super.onTouchEvent(cancel);
                cancel.recycle();
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
