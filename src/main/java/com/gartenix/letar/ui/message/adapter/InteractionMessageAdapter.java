/*
 * Fills each interaction message row with the commenter's nickname, avatar and time, the comment
 * text and the course's name and image. The row's look depends on whether the comment was deleted:
 * a live comment shows its text, or a fixed placeholder when it is an image comment. A deleted one
 * shows fixed text on a grey background with a different course-box drawable. One layout serves
 * every row.
 */
package com.gartenix.letar.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.InteractionMessageModel;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.letar.utils.ImagePathUtil;
import com.gartenix.widgets.CircleImageView;

import java.util.List;

public class InteractionMessageAdapter extends CommonRecyclerViewAdapter<InteractionMessageModel.DataBeanX.DataBean> {
    private Context mContext;
    private List<InteractionMessageModel.DataBeanX.DataBean> list;

    public InteractionMessageAdapter(Context context, List<InteractionMessageModel.DataBeanX.DataBean> datas) {
        super(context, datas);
        this.list = datas;
        this.mContext = context;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, InteractionMessageModel.DataBeanX.DataBean itemData, int position) {
        LinearLayout mLinearLayout = holder.getView(R.id.ll_interaction_message);
        LinearLayout mLinearLayout1 = holder.getView(R.id.ll_interaction_message_course);
        CircleImageView mCircleImageView = holder.getView(R.id.cv_interaction_message_avatar);

        TextView tv_nickname = holder.getView(R.id.tv_interaction_message_nick_name);
        TextView tv_time = holder.getView(R.id.tv_interaction_message_creat_time);
        TextView tv_content = holder.getView(R.id.tv_interaction_message_content);
        ImageView iv_icon = holder.getView(R.id.iv_interaction_message_course_icon);
        TextView tv_name = holder.getView(R.id.tv_interaction_message_course_name);

        tv_nickname.setText(itemData.getCnickname());

        // Any del_type other than "0", null included, gets the deleted look, and comment_type is
        // then ignored.
        if("0".equals(itemData.getDel_type())){
            mLinearLayout.setBackgroundColor(Color.WHITE);
            mLinearLayout1.setBackgroundResource(R.drawable.shape_half_circular);
            if("1".equals(itemData.getComment_type())){ //1.文字，2图片
                tv_content.setText(itemData.getContent());
                tv_content.setTextColor(Color.BLACK);
            }else{
                // Any comment_type other than "1" shows a fixed placeholder in blue instead of the
                // content.
                tv_content.setText("#\u56fe\u7247\u8bc4\u8bba#");
                tv_content.setTextColor(Color.parseColor("#307EE7"));
            }
        }else{
            tv_content.setText("\u8be5\u8bc4\u8bba\u5df2\u88ab\u5220\u9664\uff01");
            tv_content.setTextColor(Color.parseColor("#333333"));
            mLinearLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
            mLinearLayout1.setBackgroundResource(R.drawable.shape_half_circular_withe);
        }
        tv_time.setText(itemData.getCreated_at());
        // The launcher icon stands in while the avatar loads or if it fails.
        GlideUtil.Companion.load(mContext,itemData.getCuser_image(), R.mipmap.ic_launcher1,mCircleImageView);

        tv_name.setText(itemData.getCourse_name());
        // The stored course image path is made absolute before loading.
        GlideImgManager.loadRoundByBitmap(mContext, ImagePathUtil.getAbsoluteImagePath(itemData.getCourse_image()), iv_icon, R.drawable.round_4_transparent_background, 4, 1);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return R.layout.item_interaction_message;
    }

}
