/*
 * Renders one live chat line into the message_tv child as the sender name, two spaces and the
 * text, with everything after the name colored white. findViews must run after the layout's
 * children exist and before setData, since setData writes to mMessageTv.
 */
package com.gartenix.letar.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartenix.letar.R;

public class ChatItemMessageLayout extends FrameLayout {

    private TextView mMessageTv;

    public ChatItemMessageLayout(Context context) {
        super(context);
    }

    public ChatItemMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatItemMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void findViews(){
        mMessageTv = (TextView) findViewById(R.id.message_tv);
    }

    public void setData(LiveChatMessage item){
        // A null item leaves the previous text in place.
        if(item != null){
            String mMessage = item.userName + "  "+ item.message;
            if(TextUtils.isEmpty(mMessage)){
                mMessageTv.setText("");
            }else {
                // The span starts right after the name, e.g. "Ann  hi" is colored from index 3 to
                // 7, so the name keeps the TextView's own color.
                int youColorEndIndex = item.userName.length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mMessage);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.WHITE);
                spannableStringBuilder.setSpan(blueSpan, youColorEndIndex, mMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mMessageTv.setText(spannableStringBuilder);
            }
        }
    }

}
