package com.gartenix.letar.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Caps an EditText at maxLength characters: longer input is cut back and a toast explains why
 * (message, or "最多只能输入N个字" when message is empty).
 */
public class EditTextCharLimitUtil implements TextWatcher {

    /** The screen the field belongs to. */
    private final Context context;
    private final EditText editText;
    private final int maxLength;
    private final String message;

    public EditTextCharLimitUtil(Context context, EditText editText, int maxLength, String message) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.message = message;
    }

    /** Starts watching the field. */
    public void init() {
        if (editText != null) {
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (maxLength <= 0 || s.length() <= maxLength) {
            return;
        }
        editText.removeTextChangedListener(this);
        s.delete(maxLength, s.length());
        editText.setSelection(s.length());
        editText.addTextChangedListener(this);
        BaseUtil.showToast(TextUtils.isEmpty(message) ? "最多只能输入" + maxLength + "个字" : message);
    }
}
