/*
 * Binds a list of comment records to rows of item_listview3, one row per record, filling in
 * avatar, nickname, time, text, like count, an image grid and up to two nested replies. getView
 * reuses rows through ViewHolder tags, so the visibility and text of each part is set again from
 * the record at that position on every bind. Like taps and reply submissions go to the
 * onZunListener and onReplyListener set from outside. A tap on the reply area opens
 * Mystudy4Activity with the comment id, and image taps open PreviewActivity through
 * initInfoImages.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.etity.GXpinlun1;
import com.gartenix.letar.etity.Huifupinglun;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.widgets.CircleImageView;
import com.gartenix.widgets.imageselector.PreviewActivity;
import com.gartenix.widgets.imageselector.entry.Image;
import com.jaiky.test.faceview.FaceImageGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TestListViewAdapter3 extends BaseAdapter {

    /**
     * Working copy of the record's image string; it is cleaned and split inside getView and
     * overwritten on the next call.
     */
    private String simage= null;
    private String headpath = null;
    private LayoutInflater mInflater;
    private List<GXpinlun1.Data.Data2> list;
    private Activity context;
    /**
     * name, time, msg, zan and run are filled from the current record in each getView and read
     * later in that same call; they hold nothing meaningful between calls.
     */
    private String name = null;
    private String time = null;
    private String run = null;
    private String zan = null;
    private String msg = null;
    /**
     * Count of parsed image URLs for the current row; a value above zero shows the image grid.
     */
    private int num;
    private int wh;
    private TestGridViewAdapter nearByInfoImgsAdapter;
    private FinalBitmap finalImageLoader;
    private Huifupinglun sth;
    /**
     * Starts as the first reply's be_comment_id, then is replaced by that reply's coloured label,
     * whose length sets where the colour span ends.
     */
    private String huifu1_Bid;
    private String huifu1_Pid;
    private String huifu2_Bid;
    private String huifu2_Pid;
    public TestListViewAdapter3(Activity context, int num, List<GXpinlun1.Data.Data2> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // Integer division of the SysUtils screen width minus SysUtils.Dp2Px(context, 99), split
        // three ways; for example 1080 and 297 give 783 / 3 = 261.
        this.wh = (SysUtils.getScreenWidth(context) - SysUtils.Dp2Px(context, 99)) / 3;
        this.list = list;
        // FinalBitmap loader set to show ic_launcher1 while an image loads.
        finalImageLoader = FinalBitmap.create(context);
        finalImageLoader.configLoadingImage(R.mipmap.ic_launcher1);
    }

    public List<GXpinlun1.Data.Data2> getList() {
        return list;
    }

    public void setList(List<GXpinlun1.Data.Data2> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view draws nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list == null ? null : list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return (list == null ? null : arg0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With an empty list no row view is built.
        if (list.size() == 0) {
            return null;
        } else {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; its child lookups are
            // cached in the holder and stored as the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_listview3, null);
                holder = new ViewHolder();
                holder.headphoto = (CircleImageView) convertView.findViewById(R.id.info_iv_header);
                holder.disName = (TextView) convertView.findViewById(R.id.info_tv_name);
                holder.time = (TextView) convertView.findViewById(R.id.info_tv_time);
                holder.content = (TextView) convertView.findViewById(R.id.info_tv_content);
                holder.rl4 = (RelativeLayout) convertView.findViewById(R.id.rl4);
                holder.gv_images = (MyGridView) convertView.findViewById(R.id.gv_images);
                holder.zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
                holder.huifu1 = (TextView) convertView.findViewById(R.id.tv_huifu1);
                holder.huifu2 = (TextView) convertView.findViewById(R.id.tv_huifu2);
                holder.huifurun = (TextView) convertView.findViewById(R.id.tv_run);
                holder.ll_pinlunqu=(LinearLayout)convertView.findViewById(R.id.ll_pinlunqu);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GXpinlun1.Data.Data2 bean = list.get(position);

            // 评论列表第一次评论样式
            String htmlForDate1 = null;
            // 动态列表第二次评论样式
            String htmlForDate2 = null;
            Boolean zhuanhan = false;
            // Stays empty when the record has no usable image string, which leads to the grid
            // being hidden below.
            List<String> productsImgs = new ArrayList<>();
            if (bean.getImgs() != null) {
                simage = bean.getImgs();
                // Only strings longer than 10 characters are parsed. For example,
                // ["a.jpg","b.jpg"] loses its brackets and backslashes and splits into "a.jpg" and
                // "b.jpg", which still carry their quote marks; these are removed only when the
                // preview opens.
                if (simage.length() > 10) {
                    simage = simage.replace("[", "");
                    simage = simage.replace("]", "");
                    simage = simage.replace("\\", "");
                    productsImgs = Arrays.asList(simage.split(","));
                }

            }
            int img = productsImgs.size();


            if (bean != null) {
                name = bean.getNickname();
                time = bean.getCreated_at();
                msg = bean.getContent();
                headpath = bean.getUser_image();

                num = img;
                zan = bean.getPraise_num() + "";

                // 设置当前是否点过赞
                if (bean.getIs_praise() == true) {

                    Drawable drawable = context.getResources().getDrawable(R.drawable.gongxuequan_zhanoff);
                    holder.zan.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.gongxuequan_zhan);
                    holder.zan.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                }

                // When the first reply's be_comment_id equals its parent_comment_id, the label is
                // just rnickname; otherwise it is rnickname, then "回复", then cnickname. The
                // content follows after a colon.
                if (bean.getChild() != null && bean.getChild().size() > 0) {
                    huifu1_Bid=bean.getChild().get(0).getBe_comment_id();
                    huifu1_Pid=bean.getChild().get(0).getParent_comment_id();
                    if(huifu1_Bid.equals(huifu1_Pid)){
                        huifu1_Bid=bean.getChild().get(0).getRnickname();
                        htmlForDate1=huifu1_Bid + ":" +  bean.getChild().get(0).getContent();
                    }else {
                        huifu1_Bid=bean.getChild().get(0).getRnickname()+"回复" + bean.getChild().get(0).getCnickname();
                        htmlForDate1=huifu1_Bid + ":" +  bean.getChild().get(0).getContent();
                    }

                }
                // Same labelling for the second reply, when there is one.
                if (bean.getChild() != null && bean.getChild().size() > 1) {
                    huifu2_Bid=bean.getChild().get(1).getBe_comment_id();
                    huifu2_Pid=bean.getChild().get(1).getParent_comment_id();
                    if(huifu2_Bid.equals(huifu2_Pid)){
                        huifu2_Bid=bean.getChild().get(1).getRnickname();
                        htmlForDate2=huifu2_Bid + ":" +  bean.getChild().get(1).getContent();
                    }else {
                        huifu2_Bid=bean.getChild().get(1).getRnickname()+"回复" + bean.getChild().get(1).getCnickname();
                        htmlForDate2=huifu2_Bid + ":" +  bean.getChild().get(1).getContent();
                    }

                }

                run = bean.getComment_num();
            }
            // Colours only the label part. For "A回复B:hi", huifu1_Bid is "A回复B", so characters 0 to
            // 4 turn blue and ":hi" keeps the default colour.
            if(htmlForDate1 !=null&&!htmlForDate1.equals("")){
                SpannableString spannableString = new SpannableString(htmlForDate1);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")),0,huifu1_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.huifu1.setText(spannableString);
            }
            // The second reply line shows only when a second reply was built, and is hidden
            // otherwise.
            if(htmlForDate2 !=null&&!htmlForDate2.equals("")){
                holder.huifu2.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(htmlForDate2);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")),0,huifu2_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.huifu2.setText(spannableString);
            }else{
                holder.huifu2.setVisibility(View.GONE);
            }

            // The reply area shows when comment_num is neither null nor "0". For "5" it reads
            // 共5条回复>.
            if(run!=null&&!run.equals("0")){
                holder.ll_pinlunqu.setVisibility(View.VISIBLE);
                holder.huifurun.setText("共"+run+"条回复>");
            }else{
                holder.ll_pinlunqu.setVisibility(View.GONE);
            }

            // The count link is hidden for "0" through "3" as well, so comment_num "2" shows the
            // reply area without the count text.
            if(run!=null&&!run.equals("0")&&!run.equals("1")&&!run.equals("2")&&!run.equals("3")){
                holder.huifurun.setVisibility(View.VISIBLE);
            }else{
                holder.huifurun.setVisibility(View.GONE);
            }
            if (name != null && !name.equals("")) {
                holder.disName.setText(name);
            }

            // The image block appears only when parsing produced at least one URL.
            if (num > 0) {
                holder.rl4.setVisibility(View.VISIBLE);
                initInfoImages(holder.gv_images, productsImgs);

            } else {
                holder.rl4.setVisibility(View.GONE);
            }

            if (time != null && !time.equals("")) {
                holder.time.setText(time);

            }
            if (zan != null && !zan.equals("")) {
                holder.zan.setText(zan);
            }

            // Web addresses in the text become clickable links. INVISIBLE keeps the text view's
            // space when the text is empty.
            if (msg != null && !msg.equals("")) {
                holder.content.setText(msg);

                Linkify.addLinks(holder.content, Linkify.WEB_URLS);


                holder.content.setVisibility(View.VISIBLE);


            } else {

                holder.content.setVisibility(View.INVISIBLE);
            }
            // Loads the avatar with ic_launcher1 as the placeholder image.
            GlideUtil.Companion.load(context, list.get(position).getUser_image(), R.mipmap.ic_launcher1, holder.headphoto);
            holder.headphoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // Passes only the row position, and relies on setOnZunListener having been called
            // before any tap.
            holder.zan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnZunListener.onZanClick(position);
                }
            });


            // Opens a reply dialog whose hint names the comment's author. Commit closes it and
            // passes the position, the comment id and the typed text to the reply listener.
            holder.huifu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReplyDialog1 replyDialog = new ReplyDialog1(context);
                    replyDialog.setHintText("正在回复"+bean.getNickname()+"的评论...").setOnBtnCommitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replyDialog.dismiss();
                            // The dialog content is parsed as HTML, with mFaceImageGetter
                            // resolving image tags.
                            mOnReplyListener.onReplyListener(position, bean.getComment_id(), Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));
                        }
                    }).show();

                }
            });
            // Opens Mystudy4Activity with the row's comment id under the key "comment_id".
            holder.ll_pinlunqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, Mystudy4Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("comment_id", bean.getComment_id());
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
        }

        return convertView;
    }

    /**
     * Gives the grid a full-width, wrap-height layout and a new TestGridViewAdapter over the row's
     * URLs on every bind. The click handler keeps those URLs for building the preview list.
     */
    public void initInfoImages(MyGridView gv, final List<String> productsImgs) {

        gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        nearByInfoImgsAdapter = new TestGridViewAdapter(context, productsImgs);
        gv.setAdapter(nearByInfoImgsAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Builds preview entries with quote marks removed from each URL. All of the row's
                // images are passed, so the preview can page through them.
                ArrayList<Image> list = new ArrayList<>();
                for (int i = 0; i < productsImgs.size(); i++) {
                    Image image = new Image(productsImgs.get(i).replace("\"", ""),
                            0, null, null);
                    list.add(image);
                }
                // Opens the preview at the tapped image's index, using the same list for both list
                // arguments and its size as the count.
                PreviewActivity.openActivity(context, list, list, false, list.size(), position);
            }
        });

    }

    /**
     * Receives reply submissions; set through setOnReplyListener.
     */
    private onReplyListener mOnReplyListener;

    public interface onReplyListener {
        void onReplyListener(int position, String commentId, Spanned replyStr);
    }

    /**
     * Receives like taps; set through setOnZunListener.
     */
    private onZunListener mOnZunListener;

    public interface onZunListener {
        void onZanClick(int position);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        CircleImageView headphoto;
        TextView disName;
        TextView time;
        TextView content;
        TextView huifu,huifu1,huifu2;
        LinearLayout ll_pinlunqu;
        TextView huifurun;
        RelativeLayout rl4, rl5;
        MyGridView gv_images;
        TextView zan;
    }

    /**
     * Image getter handed to Html.fromHtml when reply text is converted.
     */
    FaceImageGetter mFaceImageGetter;

    public void setOnReplyListener(onReplyListener listener) {
        mOnReplyListener = listener;
    }

    public void setOnZunListener(onZunListener listener) {
        mOnZunListener = listener;
    }
}
