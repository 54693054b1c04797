/*
 * Binds each superintendent message row from two string fields: type picks which parts of the
 * single item layout are shown, and is_read picks the status label. Type 1 shows plain content
 * with an unread marker. Types 2 to 5 show the requester's avatar, nickname and mobile number with
 * a status label. Only types 4 and 5 show the accept and refuse buttons, and only while the status
 * is 0. Those buttons carry the ids the activity listens for, so their clicks reach its isAccept.
 */
package com.gartenix.letar.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.SuperintendentMessageModel;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.widgets.CircleImageView;
import com.gartenix.widgets.imageselector.utils.StringUtils;

import java.util.List;

/**
 * Uses the same list the activity fills; rows change only when the activity calls
 * notifyDataSetChanged.
 */
public class SuperintendentMessageAdapter extends CommonRecyclerViewAdapter<SuperintendentMessageModel.DataBean> {
    private Context mContext;
    private List<SuperintendentMessageModel.DataBean> dataBeanList;

    public SuperintendentMessageAdapter(Context context, List<SuperintendentMessageModel.DataBean> datas) {
        super(context, datas);
        this.mContext = context;
        this.dataBeanList = datas;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, SuperintendentMessageModel.DataBean itemData, int position) {
        TextView tv_title = holder.getView(R.id.tv_superintendent_message_title);
        RelativeLayout rl_container = holder.getView(R.id.rl_superintendent_message);
        CircleImageView civ_head_photo = holder.getView(R.id.iv_superintendent_message_head_photo);
        TextView tv_nickname = holder.getView(R.id.tv_superintendent_message_nickname);
        TextView tv_phone_number = holder.getView(R.id.tv_superintendent_message_phone_number);
        TextView tv_state = holder.getView(R.id.tv_superintendent_message_state);
        TextView tv_content = holder.getView(R.id.tv_superintendent_message_content);
        TextView tv_time = holder.getView(R.id.tv_superintendent_message_time);
        RelativeLayout rl_accept_refuse = holder.getView(R.id.rl_superintendent_message_accept_refuse);
        TextView tv_accept = holder.getView(R.id.tv_superintendent_message_accept);
        // The refuse view is a TextView despite its rl_ id. That id is the one the activity
        // registers for clicks.
        TextView tv_refuse = holder.getView(R.id.rl_superintendent_message_refuse);

        ImageView ivRead = holder.getView(R.id.iv_read);
        tv_title.setText(itemData.getTitle());
        // type must be a numeric string; null or other text throws NumberFormatException. Values
        // outside 1 to 5 match no case, so the recycled views other than the unread marker and
        // the accept and refuse buttons keep their previous state.
        int type = Integer.parseInt(itemData.getType());
        //状态: 0待处理, 1已接受, 2已拒绝, 空为-1
        int isRead = -1;
        // When isEmptyString reports the value empty, isRead stays -1. No status branch below then
        // matches, so types 2 to 5 hide the label.
        if (!StringUtils.isEmptyString(itemData.getIs_read())) {
            isRead = Integer.parseInt(itemData.getIs_read());
        }
        // Reset before the switch because holders are recycled; a row that last showed the buttons
        // would otherwise keep them.
        ivRead.setVisibility(View.GONE);
        rl_accept_refuse.setVisibility(View.GONE);
        switch (type) {
            case 1:
            {
                // The unread marker appears only for type 1 with status 0.
                if (isRead == 0) {
                    ivRead.setVisibility(View.VISIBLE);
                } else {
                    ivRead.setVisibility(View.GONE);
                }

                tv_content.setText(itemData.getContent());
                // Type 1 hides the requester block and shows only the content text.
                rl_container.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                rl_accept_refuse.setVisibility(View.GONE);
                break;
            }
            case 2:
            {

                tv_content.setVisibility(View.GONE);
                rl_container.setVisibility(View.VISIBLE);
                // Types 2, 4 and 5 load the avatar with the rounded loader; type 3 uses the plain
                // load call.
                GlideImgManager.loadRoundByBitmap(mContext, itemData.getAvatar(), civ_head_photo, R.drawable.round_4_transparent_background, 4, -1);
                tv_nickname.setText(itemData.getNickname());
                tv_phone_number.setText(itemData.getMobile());
                // Types 2 and 3 only report the status. They never show the buttons, even when the
                // status is 0.
                if (isRead == 0) {
                    tv_state.setText("\u8bf7\u6c42\u4e2d");
                    rl_accept_refuse.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);
                } else if (isRead == 1) {
                    tv_state.setText("\u5df2\u63a5\u53d7");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.GONE);
                } else if (isRead == 2) {
                    tv_state.setText("\u5df2\u62d2\u7edd");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.GONE);
                } else {
                    tv_state.setVisibility(View.GONE);
                }
                break;
            }
            case 3:
            {
                tv_content.setVisibility(View.GONE);
                rl_container.setVisibility(View.VISIBLE);
                GlideImgManager.load(mContext, itemData.getAvatar(), R.drawable.round_4_transparent_background, civ_head_photo);
                tv_nickname.setText(itemData.getNickname());
                tv_phone_number.setText(itemData.getMobile());
                if (isRead == 0) {
                    tv_state.setText("\u8bf7\u6c42\u4e2d");
                    rl_accept_refuse.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);
                } else if (isRead == 1) {
                    tv_state.setText("\u5df2\u63a5\u53d7");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.GONE);
                } else if (isRead == 2) {
                    tv_state.setText("\u5df2\u62d2\u7edd");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.GONE);
                } else {
                    tv_state.setVisibility(View.GONE);
                }
                break;
            }
            case 4:
            {
                tv_content.setVisibility(View.GONE);
                rl_container.setVisibility(View.VISIBLE);
                GlideImgManager.loadRoundByBitmap(mContext, itemData.getAvatar(), civ_head_photo, R.drawable.round_4_transparent_background, 4, -1);
                tv_nickname.setText(itemData.getNickname());
                tv_phone_number.setText(itemData.getMobile());
                // With status 0, type 4 shows a pending label and the buttons. Once isAccept sets
                // is_read to "1" or "2", the next bind hides them.
                if (isRead == 0) {
                    tv_state.setText("\u5f85\u63a5\u53d7");
                    rl_accept_refuse.setVisibility(View.VISIBLE);
                    tv_state.setVisibility(View.VISIBLE);
                } else if (isRead == 1) {
                    tv_state.setText("\u5df2\u63a5\u53d7");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.GONE);
                } else if (isRead == 2) {
                    tv_state.setText("\u5df2\u62d2\u7edd");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.GONE);
                } else {
                    tv_state.setVisibility(View.GONE);
                }
                break;
            }
            case 5:
            {
                tv_content.setVisibility(View.GONE);
                rl_container.setVisibility(View.VISIBLE);
                GlideImgManager.loadRoundByBitmap(mContext, itemData.getAvatar(), civ_head_photo, R.drawable.round_4_transparent_background, 4, -1);
                tv_nickname.setText(itemData.getNickname());
                tv_phone_number.setText(itemData.getMobile());
                // Type 5 behaves the same as type 4, including showing the buttons when the status
                // is 0.
                if (isRead == 0) {
                    tv_state.setText("\u5f85\u63a5\u53d7");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.VISIBLE);
                } else if (isRead == 1) {
                    tv_state.setText("\u5df2\u63a5\u53d7");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.GONE);
                } else if (isRead == 2) {
                    tv_state.setText("\u5df2\u62d2\u7edd");
                    tv_state.setVisibility(View.VISIBLE);
                    rl_accept_refuse.setVisibility(View.GONE);
                } else {
                    tv_state.setVisibility(View.GONE);
                }
                break;
            }
        }
        // The time is set for every row, including types that match no case.
        tv_time.setText(itemData.getCreated_at());
    }


    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_superintendent_message;
    }
}
