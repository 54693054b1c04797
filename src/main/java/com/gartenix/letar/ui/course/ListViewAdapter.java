/*
 * Binds a list of course comments into the rows of a ListView and wires each row's actions.
 * getView fills in the author, time, text with web links, avatar and like count, plus up to two
 * nested replies whose speaker prefix is coloured. The like icon posts a praise or remove-praise
 * JSON request with OkHttp, then updates both the bean and the row on the UI thread. The row menu
 * opens a bottom popup for reply, copy and delete, and the replies area opens
 * PinglunxiangqinActivity. Reply and copy results go to listeners the host must register first,
 * because they are called directly.
 */
package com.gartenix.letar.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Kechengpinglun;
import com.gartenix.letar.ui.gongxuequan.SysUtils;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widgets.CircleImageView;
import com.jaiky.test.faceview.FaceImageGetter;
import com.loonggg.bottomsheetpopupdialoglib.ShareBottomPopupDialog;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ListViewAdapter extends BaseAdapter {
    /**
     * Tag used only for logging network failures from the like and delete requests.
     */
    private static final String TAG = "ContentValues";
    private LayoutInflater mInflater;
    /**
     * Shared row data. The delete callback removes entries from it on the UI thread, and the like
     * callbacks change a bean's praise count from the OkHttp thread.
     */
    private List<Kechengpinglun.DataBeanX.DataBean> list;
    private int resource;
    private FinalBitmap finalImageLoader;
    /**
     * Set to one third of the screen width after subtracting 99dp. For example, a 1080px screen at
     * density 3 subtracts 297px, giving (1080 - 297) / 3 = 261px.
     */
    private int wh;
    private Activity context;
    private onReplyListener mOnReplyListener;
    private onCopyListener mOnCopyListener;
    private onHuifuListener mOnHuifuListener;
    /**
     * Passed as the ImageGetter to Html.fromHtml when reply dialog text is turned into a Spanned
     * for the listeners.
     */
    FaceImageGetter mFaceImageGetter;
    /**
     * Scratch values reused by every getView call. The id fields first hold a reply's
     * be_comment_id and parent_comment_id. The first id field is then replaced by the text to
     * colour, and its length becomes the span end. They are only meaningful within the current
     * bind.
     */
    private String huifu1_Bid;
    private String huifu1_Pid;
    private String huifu2_Bid;
    private String huifu2_Pid;

    public void setOnReplyListener(onReplyListener onReplyListener) {
        this.mOnReplyListener = onReplyListener;
    }

    public void setOnCopyListener(onCopyListener onCopyListener) {
        this.mOnCopyListener = onCopyListener;
    }

    public void setOnHuifuListener(onHuifuListener onHuifuListener) {
        this.mOnHuifuListener = onHuifuListener;
    }

    /**
     * Receives the row position, the comment id and the reply text converted from HTML, when the
     * row's own reply button dialog is committed.
     */
    public interface onReplyListener {
        void onReplyListener(int position, String comment_id, Spanned PinglunText);
    }

    /**
     * Receives the raw, unformatted comment content when the popup's copy entry is tapped.
     */
    public interface onCopyListener {
        void onCopyClick(int position, String PinglunText);
    }

    /**
     * Same data as onReplyListener, but fired from the reply entry inside the bottom popup menu.
     */
    public interface onHuifuListener {
        void onHuifuClick(int position, String comment_id, Spanned PinglunText);
    }

    public ListViewAdapter(Activity context, int resource, List<Kechengpinglun.DataBeanX.DataBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        wh = ((SysUtils.getScreenWidth(context) - SysUtils.Dp2Px(context, 99)) / 3);
        this.list = list;
        this.finalImageLoader = FinalBitmap.create(context);
        finalImageLoader.configLoadingImage(R.mipmap.ic_launcher1);
        this.resource = resource;
    }

    public List<Kechengpinglun.DataBeanX.DataBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the ListView to
     * redraw with the new list.
     */
    public void setList(List<Kechengpinglun.DataBeanX.DataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView requests no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null. Otherwise list.get throws for a position outside the list.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? null : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // With an empty list no view is built. getCount already returns 0 in that case, so the
        // ListView does not normally ask for one.
        if (list.size() == 0) return null;
        // Holder pattern: views are looked up once per inflated row and kept in the tag. Because
        // rows are recycled, any state set below can carry over from the bean the row showed
        // before.
        if (convertView == null) {
            // Inflating with a null parent means the layout_* attributes on the item layout's root
            // are not applied.
            convertView = mInflater.inflate(R.layout.item_listviewpinglun, null);
            holder = new ViewHolder();
            holder.headphoto = convertView.findViewById(R.id.info_iv_header);
            holder.disName = convertView.findViewById(R.id.info_tv_name);
            holder.time = convertView.findViewById(R.id.info_tv_time);
            holder.content = convertView.findViewById(R.id.info_tv_content);
            holder.all_layout = convertView.findViewById(R.id.rl_info);
            holder.tv_zanic = convertView.findViewById(R.id.tv_zanic);
            holder.zan = convertView.findViewById(R.id.tv_zan);
            holder.huifu = convertView.findViewById(R.id.tv_huifu);
            holder.ic_tankuang = convertView.findViewById(R.id.ic_tankuang);
            holder.huifu1 = convertView.findViewById(R.id.tv_huifu1);
            holder.huifu2 = convertView.findViewById(R.id.tv_huifu2);
            holder.huifurun = convertView.findViewById(R.id.tv_run);
            holder.ll_pinlunqu = convertView.findViewById(R.id.ll_pinlunqu);
            holder.ll_huifu = convertView.findViewById(R.id.ll_huifu);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the click listeners and async callbacks below act on this row's
        // bean, even after the row is recycled.
        final Kechengpinglun.DataBeanX.DataBean bean = list.get(position);
        String info_tv_name = null;
        String info_tv_time = null;
        String info_tv_content = null;
        String huifu1Text = null;
        String huifu2Text = null;
        int pingluntype = 0;
        String info_tv_pinlunshu = null;
        Boolean info_tv_dianzan = false;

        //回复二
        if (bean.getChild() != null && bean.getChild().size() > 1) {
            // be_comment_id must be non-null, since equals is called on it. When it equals
            // parent_comment_id, the reply answers the top comment, and the coloured prefix is
            // just rnickname.
            huifu2_Bid = (bean.getChild().get(1).getBe_comment_id());
            huifu2_Pid = (bean.getChild().get(1).getParent_comment_id());
            if (huifu2_Bid.equals(huifu2_Pid)) {
                huifu2_Bid = bean.getChild().get(1).getRnickname();
                huifu2Text = huifu2_Bid + ":" + bean.getChild().get(1).getContent();
            }else {
                // A reply to another reply is labelled rnickname, a fixed separator word, then
                // cnickname. For "Ann" and "Bo" with the two-character separator, the prefix is 3
                // + 2 + 2 = 7 characters, so the colour span covers characters 0 to 7 and stops
                // before the colon.
                huifu2_Bid = bean.getChild().get(1).getRnickname() + "回复" + bean.getChild().get(1).getCnickname();
                huifu2Text = huifu2_Bid + ":" + bean.getChild().get(1).getContent();
            }
        }
        //回复一
        if (bean.getChild() != null && bean.getChild().size() > 0) {
            // The first reply uses the same labelling as the second, and writes the huifu1 fields.
            huifu1_Bid = (bean.getChild().get(0).getBe_comment_id());
            huifu1_Pid = (bean.getChild().get(0).getParent_comment_id());
            if (huifu1_Bid.equals(huifu1_Pid)) {
                huifu1_Bid = bean.getChild().get(0).getRnickname();
                huifu1Text = huifu1_Bid + ":" + bean.getChild().get(0).getContent();
            }else {
                huifu1_Bid = bean.getChild().get(0).getRnickname() + "回复" + bean.getChild().get(0).getCnickname();
                huifu1Text = huifu1_Bid + ":" + bean.getChild().get(0).getContent();
            }
        }
        if (bean != null) {
            info_tv_name = bean.getNickname();
            info_tv_time = bean.getCreated_at();
            info_tv_content = bean.getContent();
            // Both user_id and praise_num must be numeric strings, or Integer.parseInt throws. The
            // value kept in pingluntype, and shown as the like count, is praise_num.
            pingluntype = Integer.parseInt(bean.getUser_id());
            pingluntype = Integer.parseInt(bean.getPraise_num());
            info_tv_dianzan = bean.isIs_praise();
            info_tv_pinlunshu = bean.getComment_num();
        }
        if (info_tv_name != null && !info_tv_name.equals("")) {
            holder.disName.setText(info_tv_name);
        }
        if (info_tv_time != null && !info_tv_time.equals("")) {
            holder.time.setText(info_tv_time);
        }
        // The selected state records whether the current user has liked this comment. The icon
        // choice below and the like click handler both read it.
        if (info_tv_dianzan) {
            holder.zan.setSelected(true);
        } else {
            holder.zan.setSelected(false);
        }
        holder.zan.setText(pingluntype + "");
        // The bean is stored on the like view so that the async callbacks can tell whether this
        // row still shows the same comment.
        holder.zan.setTag(bean);
        // A selected (liked) row shows the zhanoff drawable, and an unselected row shows zhan.
        if (holder.zan.isSelected()) {
            holder.tv_zanic.setBackgroundResource(R.drawable.gongxuequan_zhanoff);
        } else {
            holder.tv_zanic.setBackgroundResource(R.drawable.gongxuequan_zhan);
        }
        if (info_tv_content != null && !info_tv_content.equals("")) {
            holder.content.setText(info_tv_content);
            // Linkify runs after setText, because it scans the text already in the view to add web
            // URL spans.
            Linkify.addLinks(holder.content, Linkify.WEB_URLS);
        } else {
            holder.content.setText("");
        }
        // The avatar loads through GlideUtil, with the launcher icon as the placeholder image.
        GlideUtil.Companion.load(context, list.get(position).getUser_image(), R.mipmap.ic_launcher1, holder.headphoto);
        holder.headphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The first reply line is never hidden. When a comment has no replies it is only emptied,
        // so its layout space stays.
        if (huifu1Text != null && !huifu1Text.equals("")) {
            SpannableString spannable = new SpannableString(huifu1Text);

            // The colour runs from 0 to the prefix length kept in huifu1_Bid, so only the speaker
            // label is coloured and the colon and content keep the default colour.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")), 0, huifu1_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.huifu1.setText(spannable);

        } else {
            holder.huifu1.setText("");
        }
        if (huifu2Text != null && !huifu2Text.equals("")) {
            holder.huifu2.setVisibility(View.VISIBLE);
            SpannableString spannable = new SpannableString(huifu2Text);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")), 0, huifu2_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.huifu2.setText(spannable);
        } else {
            holder.huifu2.setVisibility(View.GONE);
        }
        // The replies area appears unless comment_num is null or exactly "0". For "5", the label
        // reads with 5 inside its fixed wording.
        if (info_tv_pinlunshu != null && !info_tv_pinlunshu.equals("0")) {
            holder.ll_pinlunqu.setVisibility(View.VISIBLE);
            holder.huifurun.setText("共" + info_tv_pinlunshu + "条回复>");

        } else {
            holder.ll_pinlunqu.setVisibility(View.GONE);
        }

            if (huifu1Text != null && !huifu1Text.equals("")) {
                SpannableString spannable = new SpannableString(huifu1Text);

                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")), 0, huifu1_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.huifu1.setText(spannable);

            }
            if (huifu2Text != null && !huifu2Text.equals("")) {
                holder.huifu2.setVisibility(View.VISIBLE);
                SpannableString spannable = new SpannableString(huifu2Text);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")), 0, huifu2_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.huifu2.setText(spannable);
            } else {
                holder.huifu2.setVisibility(View.GONE);
            }
            if (info_tv_pinlunshu != null && !info_tv_pinlunshu.equals("0")) {
                holder.ll_pinlunqu.setVisibility(View.VISIBLE);
                holder.huifurun.setText("共" + info_tv_pinlunshu + "条回复>");

            } else {
                holder.ll_pinlunqu.setVisibility(View.GONE);
            }
        // The "more replies" link needs at least two replies. "0" and "1" hide it and "2" shows
        // it. This is a plain string comparison, so a value such as "01" also shows it.
        if (info_tv_pinlunshu != null && !info_tv_pinlunshu.equals("0") && !info_tv_pinlunshu.equals("1")) {
            holder.huifurun.setVisibility(View.VISIBLE);
        } else {
            holder.huifurun.setVisibility(View.GONE);
        }
        // The current selected state picks the request: unselected posts a praise, and selected
        // posts a removal.
        holder.tv_zanic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!holder.zan.isSelected()) {


                    MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
                    // The body has the shape {"s" : "<session id>","q" : {"comment_id" :"<id>"}}.
                    // The session id comes from PacketUtil and the comment id from this row's
                    // bean.
                    String json = "{" +
                            "\"s\"" + " : " + "\"" + PacketUtil.session_id + "\"" + "," +
                            "\"q\"" + " : " + "{\"comment_id\" :" + "\"" + bean.getComment_id() + "\"" + "}" + "}";
                    OkHttpClient client = new OkHttpClient();

                    RequestBody body = RequestBody.create(MEDIA_TYPE, json);
                    String url = Api.INSTANCE.getBASE_URL() + "/api/Course/NewCoursePraiseComment";
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();

                    // enqueue runs the callback on an OkHttp worker thread. That is why every view
                    // change below goes through runOnUiThread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "onFailure: " + e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Success means the body contains "code":"200" with exactly that
                            // spacing. An HTTP success carrying any other code changes nothing.
                            if (response.isSuccessful()) {
                                String ss = response.body().string();
                                if (ss
                                        .contains("\"code\":\"200\"")) {
                                    // The bean's count is raised on the worker thread before the
                                    // UI is posted, so a later getView also shows it. For example,
                                    // "4" becomes "5".
                                    int s = Integer.valueOf(bean.getPraise_num());

                                    bean.setPraise_num((s + 1) + "");
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the row has been recycled for another bean, the
                                            // visible update is skipped. The bean still holds the
                                            // new count for its next bind.
                                            if (holder.zan.getTag() != bean) return;
                                            holder.zan.setText(bean.getPraise_num() + "");
                                            holder.zan.setSelected(true);
                                            holder.tv_zanic.setBackgroundResource(R.drawable.gongxuequan_zhanoff);
                                        }
                                    });

                                }

                            } else {
                                // A non-2xx response is closed, and the user sees a failure toast.
                                response.close();
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(context, "操作失败");
                                    }
                                });
                            }
                        }
                    });
                } else {

                    MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
                    String json = "{" +
                            "\"s\"" + " : " + "\"" + PacketUtil.session_id + "\"" + "," +
                            "\"q\"" + " : " + "{\"comment_id\" :" + "\"" + bean.getComment_id() + "\"" + "}" + "}";
                    OkHttpClient client = new OkHttpClient();

                    RequestBody body = RequestBody.create(MEDIA_TYPE, json);
                    // Removing a praise mirrors the praise branch but lowers the count, so "5"
                    // becomes "4". Its HTTP failure path closes the response without a toast.
                    String url =Api.INSTANCE.getBASE_URL() + "/api/Course/NewCourseRemovePraiseComment";
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "onFailure: " + e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String ss = response.body().string();
                                if (ss
                                        .contains("\"code\":\"200\"")) {
                                    int s = Integer.valueOf(bean.getPraise_num());

                                    bean.setPraise_num((s - 1) + "");
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (holder.zan.getTag() != bean) return;
                                            holder.zan.setText(bean.getPraise_num() + "");
                                            holder.zan.setSelected(false);
                                            holder.tv_zanic.setBackgroundResource(R.drawable.gongxuequan_zhan);
                                        }
                                    });
                                }
                            } else {
                                response.close();
                            }
                        }
                    });
                }
            }
        });
        // The menu area opens a bottom popup anchored on the row's outer layout. Its title shows
        // the commenter's name and content.
        holder.ll_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.dialong_gongxuequan, null);
                final ShareBottomPopupDialog shareBottomPopupDialog = new ShareBottomPopupDialog(context, contentView);
                shareBottomPopupDialog.showPopup(holder.all_layout);
                TextView pinglunContent = contentView.findViewById(R.id.tv_biaoti);
                pinglunContent.setText(bean.getNickname() + ":" + bean.getContent());
                TextView tv_huifu = contentView.findViewById(R.id.tv_huifu);
                TextView tv_fuzhi = contentView.findViewById(R.id.tv_fuzhi);
                TextView tv_shanchu = contentView.findViewById(R.id.tv_shanchu);
                TextView tv_quxiao = contentView.findViewById(R.id.tv_quxiao);
                //判断评论是不是自己的，是不是自己可以删除
                if (AIIConstant.USER_ID == (Integer.parseInt(bean.getUser_id()))) {
                    tv_shanchu.setVisibility(View.VISIBLE);
                } else {
                    tv_shanchu.setVisibility(View.GONE);
                }
                // The reply entry opens ReplyDialog2 and closes the popup right away. On commit,
                // the typed text is parsed as HTML and handed to onHuifuListener.
                tv_huifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ReplyDialog2 replyDialog2 = new ReplyDialog2(context);
                        replyDialog2.setHintText("不打算留下点什么吗")
                                //设置发表按钮监听
                                .setOnBtnCommitClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        replyDialog2.dismiss();
                                        mOnHuifuListener.onHuifuClick(position, bean.getComment_id(), Html.fromHtml(replyDialog2.getContent(), mFaceImageGetter, null));
                                    }
                                }).show();
                        shareBottomPopupDialog.dismiss();
                    }
                });
                // Delete posts to NewCourseDelComment and closes the popup at once, without
                // waiting for the response. The row disappears only after a "code":"200" reply.
                tv_shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
                        String json = "{" +
                                "\"s\"" + " : " + "\"" + PacketUtil.session_id + "\"" + "," +
                                "\"q\"" + " : " + "{\"comment_id\" :" + "\"" + bean.getComment_id() + "\"" + "}" + "}";
                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = RequestBody.create(MEDIA_TYPE, json);
                        String url =Api.INSTANCE.getBASE_URL() + "/api/Course/NewCourseDelComment";
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();

                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e(TAG, "onFailure: " + e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String ret = response.body().string();
                                    if (ret
                                            .contains("\"code\":\"200\"")) {
                                        // The comment is removed by identity, not by position.
                                        // The list changes on the UI thread, with the adapter's
                                        // redraw.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                list.remove(bean);
                                                ListViewAdapter.this.notifyDataSetChanged();
                                            }
                                        });

                                    }

                                } else {
                                    response.close();
                                }
                            }
                        });
                        shareBottomPopupDialog.dismiss();
                    }
                });
                // Copy passes the plain content string rather than styled text, then closes the
                // popup.
                tv_fuzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnCopyListener.onCopyClick(position, bean.getContent());
                        shareBottomPopupDialog.dismiss();
                    }
                });
                tv_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareBottomPopupDialog.dismiss();
                    }
                });
            }
        });
        // The row's own reply button shows the same dialog as the popup entry but reports through
        // onReplyListener. There is no popup to close here.
        holder.huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ReplyDialog2 replyDialog2 = new ReplyDialog2(context);
                replyDialog2.setHintText("不打算留下点什么吗")
                        //设置发表按钮监听
                        .setOnBtnCommitClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                replyDialog2.dismiss();
                                mOnReplyListener.onReplyListener(position, bean.getComment_id(), Html.fromHtml(replyDialog2.getContent(), mFaceImageGetter, null));
                            }
                        }).show();
            }
        });
        // Opens the reply detail screen, passing this comment's id as the "comment_id" extra in a
        // Bundle.
        holder.ll_pinlunqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PinglunxiangqinActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("comment_id", bean.getComment_id());
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * Holds the row's views for reuse. Click listeners are replaced on every bind, so each
     * recycled row acts on its current bean.
     */
    static class ViewHolder {
        CircleImageView headphoto;
        TextView disName;
        TextView time;
        TextView content;
        TextView zan;
        TextView tv_zanic;
        TextView huifu;
        TextView ic_tankuang;
        TextView huifu1, huifu2, huifurun;
        LinearLayout all_layout, ll_pinlunqu, ll_huifu;
    }

}
