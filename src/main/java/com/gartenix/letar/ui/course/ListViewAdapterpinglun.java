/*
 * Binds a list of course comments to ListView rows. Each row shows the author, time, text, like
 * count, up to two reply previews and a reply-count link. getView reuses a ViewHolder kept as the
 * row's tag, fills it from the DataBean at that position, then replaces every click listener so
 * each one captures that row's bean and position. Like and unlike post small JSON bodies with
 * OkHttp and change the bean's count in the callback, while delete removes the bean from the
 * shared list on the UI thread. Reply and copy results go to listeners the host sets beforehand,
 * and the reply count opens PinglunxiangqinActivity.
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

/**
 * Holds the list by reference: getList returns that same object and setList only swaps it. After
 * setList or any outside change, the caller must call notifyDataSetChanged itself for the rows to
 * redraw.
 */
public class ListViewAdapterpinglun extends BaseAdapter {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<Kechengpinglun.DataBeanX.DataBean> list;
    private onReplyListener mOnReplyListener;
    private ListViewAdapter.onHuifuListener mOnHuifuListener;
    private ListViewAdapter.onCopyListener mOnCopyListener;
    private FinalBitmap finalImageLoader;
    FaceImageGetter mFaceImageGetter;
    private Activity context;
    private int wh;
    private int resource;
    /**
     * Hold the colored name prefix of the first and second reply preview between building the text
     * and setting its span. All rows share them, but getView rewrites each one before reading it
     * whenever that reply exists, and reads none of them when it does not.
     */
    private String huifu1_Bid;
    private String huifu1_Pid;
    private String huifu2_Bid;
    private String huifu2_Pid;

    /**
     * The activity is kept because getView and its callbacks need it for inflating, runOnUiThread,
     * the dialogs and startActivity.
     */
    public ListViewAdapterpinglun(Activity context, int layout,
                                  List<Kechengpinglun.DataBeanX.DataBean> list) {

        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        int th = (SysUtils.getScreenWidth(context) - SysUtils.Dp2Px(context, 99.0F));
        wh = th / 3;
        this.list = list;
        finalImageLoader = FinalBitmap.create(context);
        finalImageLoader.configLoadingImage(R.mipmap.ic_launcher1);
        this.resource = layout;
    }

    public List<Kechengpinglun.DataBeanX.DataBean> getList() {
        return list;
    }

    public void setList(List<Kechengpinglun.DataBeanX.DataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the ListView never calls getView for it and getView can
        // assume the list is non-null.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        // Positions are not range-checked here; List.get throws IndexOutOfBoundsException for a
        // bad position.
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return null == list ? null : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ListView asks only for positions below getCount, so list is non-null here; an empty
        // list yields null instead of a row.
        int size = list.size();
        if (size == 0)
            return null;
        ViewHolder holderView;
        // Only a freshly inflated row runs the findViewById lookups; the holder is stored as the
        // view's tag and reused when the ListView recycles the row.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_listviewpinglun, null);
            holderView = new ViewHolder();
            holderView.headphoto = (CircleImageView) convertView.findViewById(R.id.info_iv_header);
            holderView.disName = (TextView) convertView
                    .findViewById(R.id.info_tv_name);
            holderView.time = (TextView) convertView
                    .findViewById(R.id.info_tv_time);
            holderView.content = (TextView) convertView
                    .findViewById(R.id.info_tv_content);
            holderView.all_layout = (LinearLayout) convertView
                   .findViewById(R.id.rl_info);
            holderView.tv_zanic = (TextView) convertView
                    .findViewById(R.id.tv_zanic);
            holderView.zan = (TextView) convertView
                    .findViewById(R.id.tv_zan);
            holderView.huifu = (TextView) convertView
                    .findViewById(R.id.tv_huifu);
            holderView.ic_tankuang = (TextView) convertView
                    .findViewById(R.id.ic_tankuang);
            holderView.huifu1= (TextView) convertView
                    .findViewById(R.id.tv_huifu1);
            holderView.huifu2= (TextView) convertView
                    .findViewById(R.id.tv_huifu2);
            holderView.huifurun= (TextView) convertView
                    .findViewById(R.id.tv_run);
            holderView.ll_pinlunqu= (LinearLayout) convertView
                    .findViewById(R.id.ll_pinlunqu);
            holderView.ll_huifu= (LinearLayout) convertView
                   .findViewById(R.id.ll_huifu);

            convertView.setTag(holderView);

        } else {
            holderView = (ViewHolder) convertView.getTag();
        }
        final Kechengpinglun.DataBeanX.DataBean dataBean = list.get(position);
        String huifu1=null;
        String huifu2=null;
        // Child index 1 is handled before index 0, but each writes only its own huifuN fields.
        // When be_comment_id equals parent_comment_id the prefix is just Rnickname; otherwise it
        // is Rnickname, the literal 回复, then Cnickname. Example: Rnickname "A", Cnickname "B" and
        // content "hi" give the prefix "A回复B" and the text "A回复B:hi".
        if (dataBean.getChild()!=null&&dataBean.getChild().size()>1 ) {
            huifu2_Bid = dataBean.getChild().get(1).getBe_comment_id();
            huifu2_Pid = dataBean.getChild().get(1).getParent_comment_id();
            if (huifu2_Bid.equals(huifu2_Pid)) {
                huifu2_Bid = dataBean.getChild().get(1).getRnickname();
                huifu2 = huifu2_Bid + ":" + dataBean.getChild().get(1).getContent();
            } else {
                huifu2_Bid = dataBean.getChild().get(1).getRnickname() + "回复" + dataBean.getChild().get(1).getCnickname();
                huifu2 = huifu2_Bid + ":" + dataBean.getChild().get(1).getContent();
            }
        }else {
            huifu2 = null;
        }
        // Same rule for the first child. With no children, huifu1 and huifu2 both stay null and
        // their prefix fields are never read.
        if (dataBean.getChild()!=null&&dataBean.getChild().size()>0) {

             huifu1_Bid = dataBean.getChild().get(0).getBe_comment_id();
             huifu1_Pid = dataBean.getChild().get(0).getParent_comment_id();
            if (huifu1_Bid.equals(huifu1_Pid)) {
                huifu1_Bid = dataBean.getChild().get(0).getRnickname();
                huifu1 = huifu1_Bid + ":" + dataBean.getChild().get(0).getContent();
            } else {
                huifu1_Bid = dataBean.getChild().get(0).getRnickname() + "回复" + dataBean.getChild().get(0).getCnickname();
                huifu1 = huifu1_Bid + ":" + dataBean.getChild().get(0).getContent();
            }
        }else {
              huifu1 = null;
        }

        final String nickname;
        final String created_at;
        final String content;
        final int praise_num;
        final String comment_num;
        Boolean is_praise = false;
        if (dataBean != null) {
            nickname = dataBean.getNickname();
            created_at = dataBean.getCreated_at();
            content = dataBean.getContent();
            int user_id = Integer.parseInt(dataBean.getUser_id());
            // Integer.parseInt throws NumberFormatException when praise_num or user_id is not a
            // plain decimal integer, so both must arrive as numeric strings.
            praise_num = Integer.parseInt(dataBean.getPraise_num()) ;
            is_praise = dataBean.isIs_praise();
            comment_num = dataBean.getComment_num();
        }else {
            nickname = null;
            created_at = null;
            content = null;
            comment_num = null;
            praise_num=0;
        }
        if (null != nickname && !nickname.equals(""))
            holderView.disName.setText(nickname);
        if (null != created_at && !created_at.equals("")){
            holderView.time.setText(created_at);
        }

        // Appending an empty string turns the count into text; passing the int alone would make
        // setText treat it as a string resource id.
        holderView.zan.setText(praise_num+"");

        //点赞的背景作用
        if (is_praise) {
            holderView.zan.setSelected(true);
        } else {
            holderView.zan.setSelected(false);
        }
        // The tag ties this zan view to the bean bound now. The network callbacks compare against
        // it to detect that the row was recycled for another comment in the meantime.
        holderView.zan.setTag(dataBean);
        if( holderView.zan.isSelected()){
            holderView.tv_zanic.setBackgroundResource(R.drawable.gongxuequan_zhanoff);
        }else{
            holderView.tv_zanic.setBackgroundResource(R.drawable.gongxuequan_zhan);
        }
            // Empty or null text is set explicitly so a recycled row does not keep the previous
            // comment; Linkify then makes web URLs in the text clickable.
            if (null != content && !content.equals("")) {
                holderView.content.setText(content);
                Linkify.addLinks(holderView.content, Linkify.WEB_URLS);
            } else {
                holderView.content.setText("");
            }
            GlideUtil.Companion.load(context, list.get(position).getUser_image(), R.mipmap.ic_launcher1, holderView.headphoto);

        holderView.headphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (huifu1!=null&&(!huifu1.equals(""))){
            SpannableString sps2 = new SpannableString(huifu1);
            // The span colors only the prefix, from index 0 to the prefix length. Example: for
            // "A回复B:hi" the prefix "A回复B" has length 4, so characters 0 to 3 are colored and ":hi"
            // keeps the default color.
            sps2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")), 0, huifu1_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.huifu1.setText(sps2);
        }
        if (huifu2!=null&&(!huifu2.equals(""))){
            // Visibility is set in both branches because a recycled row may still carry another
            // comment's visibility.
            holderView.huifu2.setVisibility(View.VISIBLE);
            SpannableString sps2 = new SpannableString(huifu2);
            sps2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")), 0, huifu2_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.huifu2.setText(sps2);
        }else {
            holderView.huifu2.setVisibility(View.GONE);
        }
        // Example: comment_num "3" shows the area with the label 共3条回复>, while null or "0" hides
        // the whole area.
        if (comment_num!=null&&!(comment_num.equals("0"))){
            holderView.ll_pinlunqu.setVisibility(View.VISIBLE);
            holderView.huifurun.setText("共"+comment_num+"条回复>");
        }else {
            holderView.ll_pinlunqu.setVisibility(View.GONE);
        }
        // This second pass repeats the first one and adds the empty case, so a recycled row with
        // no first reply shows nothing in huifu1.
        if (huifu1!=null&&(!huifu1.equals(""))){
            SpannableString sps2 = new SpannableString(huifu1);
            sps2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")), 0, huifu1_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.huifu1.setText(sps2);
        } else {
            holderView.huifu1.setText("");
        }
        if (huifu2!=null&&(!huifu2.equals(""))){
            holderView.huifu2.setVisibility(View.VISIBLE);
            SpannableString sps2 = new SpannableString(huifu2);
            sps2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff307ee7")), 0, huifu2_Bid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.huifu2.setText(sps2);
        }else {
            holderView.huifu2.setVisibility(View.GONE);
        }
        if (comment_num!=null&&!(comment_num.equals("0"))){
            holderView.ll_pinlunqu.setVisibility(View.VISIBLE);
            holderView.huifurun.setText("共"+comment_num+"条回复>");
        }else {
            holderView.ll_pinlunqu.setVisibility(View.GONE);
        }
        // The count label is hidden for null, "0" and "1", even though ll_pinlunqu stays visible
        // for "1"; any other value, such as "2", shows it.
        if (comment_num==null||(comment_num.equals("0"))||(comment_num.equals("1"))){
            holderView.huifurun.setVisibility(View.GONE);
        }else {
            holderView.huifurun.setVisibility(View.VISIBLE);
        }

        // Every listener below is replaced on each bind, so it always acts on the bean and
        // position bound most recently to this row.
        final ViewHolder holder=holderView;
        holderView.tv_zanic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat taps while a request is in flight. It is re-enabled in
                // onFailure or once any HTTP response arrives.
                holder.tv_zanic.setEnabled(false);
                // Not selected means not yet liked, so this branch sends a praise request; the
                // else branch sends a remove-praise request with the same body.
                if(!holder.zan.isSelected()){
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    // Example: session id "abc" and comment id "42" give the body {"s" : "abc","q"
                    // : {"comment_id" :"42"}}.
                    String param = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"comment_id\" :\"" + dataBean.getComment_id() + "\"}}";
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = RequestBody.create(JSON, param);
                    String BaseUrl = Api.INSTANCE.getBASE_URL() + "/api/Course/NewCoursePraiseComment";
                    final Request request = new Request.Builder().url(BaseUrl).post(requestBody).build();
                    // OkHttp runs these callbacks on a background thread, so every view change
                    // below goes through runOnUiThread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            Log.e("ContentValues", "onFailure: " + e);
                            // A network failure only re-enables the button; the like state and
                            // count stay as they were.
                            enableOnUiThread(holder.tv_zanic);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // string() reads the whole body and closes the response, which is
                                // why only the unsuccessful branch calls close.
                                String body = response.body().string();
                                enableOnUiThread(holder.tv_zanic);
                                // Success is detected only by the exact substring "code":"200" in
                                // the body. Any other reply re-enables the button and leaves the
                                // count and icon unchanged.
                                if (body.contains("\"code\":\"200\"")) {
                                    // The count is changed in the bean itself, so later binds of
                                    // this position show it even if this row was recycled.
                                    // Example: "5" becomes "6".
                                    int praise_int = Integer.valueOf(dataBean.getPraise_num());
                                    int shuzi = praise_int + 1;
                                    dataBean.setPraise_num(shuzi+"");
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the row now shows a different comment its views
                                            // are left alone; the bean already holds the new count
                                            // for its next bind.
                                            if (holder.zan.getTag() != dataBean) return;
                                            holder.zan.setText(dataBean.getPraise_num() + "");
                                            holder.zan.setSelected(true);
                                            holder.tv_zanic.setBackgroundResource(R.drawable.gongxuequan_zhanoff);
                                        }
                                    });
                                }
                            } else {
                                response.close();
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For a non-2xx status the button is re-enabled and a
                                        // failure toast is shown, with no change to the count or
                                        // like state.
                                        holder.tv_zanic.setEnabled(true);
                                        ToastUtil.show(context, "操作失败");
                                    }
                                });
                            }
                        }
                    });
                }else{
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    String param = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"comment_id\" :\"" + dataBean.getComment_id() + "\"}}";
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = RequestBody.create(JSON, param);
                    String BaseUrl = Api.INSTANCE.getBASE_URL() + "/api/Course/NewCourseRemovePraiseComment";
                    final Request request = new Request.Builder().url(BaseUrl).post(requestBody).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            Log.e("ContentValues", "onFailure: " + e);
                            enableOnUiThread(holder.tv_zanic);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String body = response.body().string();
                                enableOnUiThread(holder.tv_zanic);
                                if (body.contains("\"code\":\"200\"")) {
                                    int praise_int = Integer.valueOf(dataBean.getPraise_num());
                                    // Example: "6" becomes "5". The selected state is cleared so
                                    // the next tap sends a praise request again.
                                    int shuzi = praise_int - 1;
                                    dataBean.setPraise_num(shuzi +"");
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (holder.zan.getTag() != dataBean) return;
                                            holder.zan.setText(dataBean.getPraise_num() + "");
                                            holder.zan.setSelected(false);
                                            holder.tv_zanic.setBackgroundResource(R.drawable.gongxuequan_zhan);
                                        }
                                    });
                                }
                            } else {
                                response.close();
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.tv_zanic.setEnabled(true);
                                        ToastUtil.show(context, "操作失败");
                                    }
                                });
                            }
                        }
                    });
                }

            }
        });
        // Opens a bottom popup anchored to the row, titled with the comment's author and text,
        // offering reply, copy, delete and cancel.
        holderView.ll_huifu.setOnClickListener(new View.OnClickListener() {


            private TextView tv_copy;
            private TextView tv_huifu;
            private TextView tv_shanchu;
            private TextView tv_quxiao;

            @Override
            public void onClick(final View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.dialong_gongxuequan, null);
                final ShareBottomPopupDialog cardBottomPopupDialog = new ShareBottomPopupDialog(context, view);
                cardBottomPopupDialog.showPopup(holder.all_layout);
                TextView title = (TextView) view.findViewById(R.id.tv_biaoti);
                title.setText(dataBean.getNickname() + ":" + dataBean.getContent());
                // These views belong to the popup's layout, not the row, and are looked up again
                // for each popup.
                tv_huifu = (TextView) view.findViewById(R.id.tv_huifu);
                tv_copy = (TextView) view.findViewById(R.id.tv_fuzhi);
                tv_shanchu = (TextView) view.findViewById(R.id.tv_shanchu);
                tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
                // Delete is offered only when AIIConstant.USER_ID equals the comment's numeric
                // user id.
                if (AIIConstant.USER_ID == Integer.parseInt(dataBean.getUser_id())) {

                    tv_shanchu.setVisibility(View.VISIBLE);
                } else {
                    tv_shanchu.setVisibility(View.GONE);
                }

                tv_huifu.setOnClickListener(new View.OnClickListener() {
                    // A new ReplyDialog2 is made on each tap and kept here so the commit listener
                    // can read its text and dismiss it.
                    private ReplyDialog2 dialog;

                    @Override
                    public void onClick(View v) {
                        dialog = new ReplyDialog2(context);
                        dialog.setHintText("不打算留下点什么吗")
                                .setOnBtnCommitClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The reply goes to the listener from setOnHuifuListener,
                                        // which must be set before a commit. The typed text is
                                        // parsed as HTML with mFaceImageGetter as the image
                                        // getter.
                                        mOnHuifuListener.onHuifuClick(position, dataBean.getComment_id(), Html.fromHtml(dialog.getContent(), mFaceImageGetter, null));
                                    }
                                })
                                .show();
                        cardBottomPopupDialog.dismiss();
                    }
                });
                tv_shanchu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        String param = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"comment_id\" :\"" + dataBean.getComment_id() + "\"}}";
                        OkHttpClient client = new OkHttpClient();
                        RequestBody requestBody = RequestBody.create(JSON, param);
                        String BaseUrl = Api.INSTANCE.getBASE_URL() + "/api/Course/NewCourseDelComment";
                        final Request request = new Request.Builder().url(BaseUrl).post(requestBody).build();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                Log.e("ContentValues", "onFailure: " + e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String body = response.body().string();
                                    if (body.contains("\"code\":\"200\"")) {
                                        // The item leaves the shared list on the UI thread, with
                                        // the adapter's redraw.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // List.remove(Object) drops the first element equal
                                                // to dataBean, and the redraw then shifts the later
                                                // rows up.
                                                list.remove(dataBean);
                                                notifyDataSetChanged();
                                            }
                                        });
                                    }
                                } else {
                                    response.close();
                                }
                            }
                        });
                        // The popup closes as soon as the request is queued. On a network failure
                        // or a reply without code 200, the comment stays in the list and only
                        // failures are logged.
                        cardBottomPopupDialog.dismiss();
                    }
                });
                tv_copy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hands over the raw comment text; the copying itself is up to the
                        // listener from setOnCopyListener.
                        mOnCopyListener.onCopyClick(position, dataBean.getContent());
                        cardBottomPopupDialog.dismiss();
                    }
                });
                tv_quxiao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cardBottomPopupDialog.dismiss();
                    }
                });
            }
        });
        // Direct reply from the row: the same dialog flow as in the popup, but the result goes to
        // mOnReplyListener with this comment's id.
        holderView.huifu.setOnClickListener(new View.OnClickListener() {
            private ReplyDialog2 dialog;

            @Override
            public void onClick(View v) {
                dialog = new ReplyDialog2(context);
                dialog.setHintText("不打算留下点什么吗")
                        .setOnBtnCommitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                mOnReplyListener.onReplyListener(position, dataBean.getComment_id(), Html.fromHtml(dialog.getContent(), mFaceImageGetter, null));
                            }
                        })
                        .show();
            }
        });
        holderView.ll_pinlunqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the comment id under the key comment_id in the intent
                // extras.
                Intent intent=new Intent(context, PinglunxiangqinActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("comment_id",dataBean.getComment_id());
                // 参数1--key    参数2--value
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * View state must change on the UI thread, and the OkHttp callbacks that call this run on
     * another thread.
     */
    private void enableOnUiThread(final View view) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        });
    }

    /**
     * Cached child views of one row, stored as the row's tag so that recycling skips the lookups.
     */
    static class ViewHolder {
        TextView ic_tankuang;
        LinearLayout all_layout;
        //头像
        CircleImageView headphoto;
        TextView tv_zanic;
        TextView zan;
        // 用户名
        TextView disName;
        // 时间
        TextView time;
        // 内容
        TextView content;
        TextView huifu;
        TextView huifu1;
        TextView huifu2;
        TextView huifurun;
        LinearLayout ll_pinlunqu;
        LinearLayout ll_huifu;
    }

    /**
     * Receives the row position, the replied comment's comment_id as bid, and the typed reply
     * already parsed from HTML.
     */
    public interface onReplyListener {
        void onReplyListener(int position, String bid, Spanned htmlReply);
    }

    /**
     * Must be called before a reply from a row's reply button is committed, since the commit calls
     * this listener without a null check.
     */
    public void setOnReplyListener(onReplyListener onReplyListener) {
        this.mOnReplyListener = onReplyListener;
    }

    /**
     * The popup's copy option calls this listener with the row position and the comment text.
     */
    public void setOnCopyListener(ListViewAdapter.onCopyListener onCopyListener) {
        this.mOnCopyListener = onCopyListener;
    }

    /**
     * The popup's reply option calls this listener; its type is the one declared in
     * ListViewAdapter, not the interface below.
     */
    public void setOnHuifuListener(ListViewAdapter.onHuifuListener onHuifuListener) {
        mOnHuifuListener = onHuifuListener;
    }

    public interface onHuifuListener {
        void onHuifuClick(int position, String bid, Spanned htmlReply);
    }

    public interface onCopyListener {
        void onCopyClick(int position, String content);
    }
}
