package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;

import com.gartenix.letar.ui.course.ReplyDialog2;

/**
 * The co-learning reply box: ReplyDialog2 under the name the post screens use.
 */
public class ReplyDialog1 extends ReplyDialog2 {

    public ReplyDialog1(Context context) {
        super(context);
    }
}
