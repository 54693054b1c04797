package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;

import com.gartenix.letar.ui.course.ReplyDialog2;

/**
 * The co-learning comment box for a post: ReplyDialog2 under the name the post screen uses.
 */
public class ReplyDialog extends ReplyDialog2 {

    public ReplyDialog(Context context) {
        super(context);
    }
}
