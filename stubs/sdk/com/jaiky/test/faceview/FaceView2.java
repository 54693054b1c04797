// Stand-in for com.jaiky.test.faceview.FaceView2 (FaceView emoji module, a local module that Maven Central
// does not serve). The emoji panel under a reply box: its button shows or hides it (hiding the keyboard
// while it shows), and tapping the text field hides it. The emoji images are not part of this build, so
// the panel offers none and the text stays plain.
package com.jaiky.test.faceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FaceView2 extends LinearLayout {

    private EditText edit;

    public FaceView2(Context context) {
        this(context, null);
    }

    public FaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The field the panel belongs to; tapping it closes the panel. */
    public void setEdit(EditText editText) {
        edit = editText;
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    /** The button that opens and closes the panel. */
    public void setBtnView(ImageView button) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                    return;
                }
                if (edit != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    }
                }
                setVisibility(VISIBLE);
            }
        });
    }
}
