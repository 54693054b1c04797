/*
 * Shows a list of Egongxue3 posts in a ListView, each row with author, time, linked text, an image
 * grid, a praise checkbox, and reply and menu actions. getView reuses a ViewHolder kept in the
 * row's tag and parses the post's imgs string into image URLs. initInfoImages then sizes the grid
 * from wh, which the constructor computes. Praise taps post JSON to CoursePraisePost or
 * CourseRemovePraisePost and, after a "200" reply, update the count on the bean and then on the UI
 * thread. The menu dialog offers reply, copy through Mystudy2Activity's static fields, and delete,
 * shown only for the user's own posts, which calls CourseDelPost and removes the row.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Delete;
import com.gartenix.letar.etity.Egongxue3;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.widgets.CircleImageView;
import com.gartenix.widgets.imageselector.PreviewActivity;
import com.gartenix.widgets.imageselector.entry.Image;
import com.google.gson.Gson;
import com.loonggg.bottomsheetpopupdialoglib.ShareBottomPopupDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TestListViewAdapter extends BaseAdapter {
	private List<Egongxue3> list;
	private LayoutInflater mInflater;
	private Activity context;
	/**
	 * Width of one grid column in pixels, shared by every row's image grid.
	 */
	private int wh ;
	private FinalBitmap finalImageLoader;
	private int resource;

	public TestListViewAdapter(Activity context, int resource, List<Egongxue3> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		// Screen width minus Dp2Px(99), split three ways; for example a 1080 screen width with
		// Dp2Px returning 297 gives (1080 - 297) / 3 = 261.
		wh =(SysUtils.getScreenWidth(context) - SysUtils.Dp2Px(context, 99)) / 3;
		this.list = list;

		finalImageLoader = FinalBitmap.create(context);
		finalImageLoader.configLoadingImage(R.mipmap.ic_launcher1);
		this.resource = resource;
	}
	
	public List<Egongxue3> getList() {
		return list;
	}

	public void setList(List<Egongxue3> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? null : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (list.size() == 0) {
			return null;
		}
		final ViewHolder viewHolder;
		// A new row is inflated only when there is no view to recycle; its views are looked up
		// once and kept in the tag for later binds.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.headphoto = (CircleImageView) convertView
					.findViewById(R.id.info_iv_header);
			viewHolder.disName = (TextView) convertView
					.findViewById(R.id.info_tv_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.info_tv_time);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.info_tv_content);
			viewHolder.rl4 = (RelativeLayout) convertView
					.findViewById(R.id.rl4);
			viewHolder.all_layout = (LinearLayout) convertView
					.findViewById(R.id.rl_info);
			viewHolder.gv_images = (MyGridView) convertView
					.findViewById(R.id.gv_images);
			viewHolder.zan = (CheckBox) convertView
					.findViewById(R.id.tv_zan);
			viewHolder.huifu = (TextView) convertView
					.findViewById(R.id.tv_huifu);
			viewHolder.ic_tankuang = (TextView) convertView
					.findViewById(R.id.ic_tankuang);
			viewHolder.huifu1 = (TextView) convertView
					.findViewById(R.id.tv_huifu1);
			viewHolder.huifu2 = (TextView) convertView
					.findViewById(R.id.tv_huifu2);
			viewHolder.huifurun = (TextView) convertView
					.findViewById(R.id.tv_run);
			viewHolder.ll_pinlunqu = (LinearLayout) convertView
					.findViewById(R.id.ll_pinlunqu);
			viewHolder.ll_huifu = (LinearLayout) convertView
					.findViewById(R.id.ll_huifu);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Egongxue3 bean = list.get(position);
		List<String> listimg = new ArrayList<>();
		if (bean != null) {
			String store = bean.getImgs();
			// Strings of 10 characters or fewer count as no images, so "[]" yields none. Otherwise
			// brackets and backslashes are stripped and the rest split on commas:
			// ["a.jpg","b.jpg"] becomes two entries that still carry their quotes, which are
			// removed only for the preview. imgs must be non-null here.
			if (store.length() > 10) {
				String newstr = store.replace("[", "").replace("]", "").replace("\\", "");
				listimg = Arrays.asList(newstr.split(","));
			}
		}

		String disName = null, time = null, content = null, headPhoto = null;

		int imgCount = 0;
		int praise_num = 0;
		Boolean is_praise = false;

		if (bean != null) {
			disName = bean.getNickname();
			time = bean.getCreated_at();
			content = bean.getContent();
			headPhoto = bean.getUser_image();
			imgCount =listimg.size() ;
			final int user_id = bean.getUser_id();
			// Static field: the content of the most recently bound row, while no copy is pending.
			// The copy button sets it to its own post's content, which the circle copies to the
			// clipboard when it opens next.
			if (!Mystudy2Activity.fuzhi) {
				Mystudy2Activity.stringfuzhi = content;
			}
			//点赞的次数
			praise_num = bean.getPraise_num();
			is_praise = bean.getIs_praise();
		}

		// Each text is set even when empty, so a recycled row never keeps an earlier post's
		// values.
		if (disName != null && !disName.equals("")) {
			viewHolder.disName.setText(disName);
		} else {
			viewHolder.disName.setText("");
		}
		if (imgCount > 0) {
			viewHolder.rl4.setVisibility(View.VISIBLE);
			initInfoImages(viewHolder.gv_images, listimg);
		} else {
			viewHolder.rl4.setVisibility(View.GONE);
		}

		if (time != null && !time.equals("")) {
			viewHolder.time.setText(time);
		} else {
			viewHolder.time.setText("");
		}

		// The checked state is set in both branches because the CheckBox may come from a recycled
		// row.
		viewHolder.zan.setText("" + praise_num);
		if (is_praise){
			viewHolder.zan.setChecked(true);
		}else {
			viewHolder.zan.setChecked(false);
		}

		if (content != null && !content.equals("")) {
			viewHolder.content.setText(content);
			// Turns web addresses in the content into tappable links.
			Linkify.addLinks(viewHolder.content, Linkify.WEB_URLS);
		} else {
			viewHolder.content.setText("");
		}
		GlideUtil.Companion.load(context,list.get(position).getUser_image(),R.mipmap.ic_launcher1,viewHolder.headphoto);
		viewHolder.headphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		viewHolder.zan.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View view) {
				// CheckBox toggles itself before onClick runs, so a checked box means the user
				// just praised and an unchecked one means praise was removed.
				if (viewHolder.zan.isChecked()){
					MediaType JSON = MediaType.parse("application/json; charset=utf-8");
					// The body carries the session id under "s" and the post id as a quoted string
					// under "q".
					String json = "{\"s\" : \""+ PacketUtil.session_id+"\",\"q\" : {\"post_id\" :\""+bean.getPost_id()+"\"}}";
					OkHttpClient client = new OkHttpClient();
					RequestBody body = RequestBody.create(JSON,json);
					String url = Api.INSTANCE.getBASE_URL()+ "/api/Course/CoursePraisePost";
					final Request request = new Request.Builder().url(url).post(body).build();
					client.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Log.e("ContentValues", "onFailure: "+e );
						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							if (response.isSuccessful()){
								String json = response.body().string();
								// Success is found by raw text match, so the reply must contain
								// "code":"200" with no spaces; on any other reply or on failure
								// the box stays toggled and the count is unchanged.
								if (json.contains("\"code\":\"200\"")){
									//成功
									bean.setPraise_num(bean.getPraise_num()+1);
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											viewHolder.zan.setText(""+bean.getPraise_num());
										}
									});
								}
							}

						}
					});

				}else {
					MediaType JSON = MediaType.parse("application/json; charset=utf-8");
					String json = "{\"s\" : \""+ PacketUtil.session_id+"\",\"q\" : {\"post_id\" :\""+bean.getPost_id()+"\"}}";
					OkHttpClient client = new OkHttpClient();
					RequestBody body = RequestBody.create(JSON,json);
					String url = Api.INSTANCE.getBASE_URL()+ "/api/Course/CourseRemovePraisePost";
					final Request request = new Request.Builder().url(url).post(body).build();
					client.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Log.e("ContentValues", "onFailure: "+e );
						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							if (response.isSuccessful()){
								String json = response.body().string();
								if (json.contains("\"code\":\"200\"")){
									//成功
									bean.setPraise_num(bean.getPraise_num()-1);
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											viewHolder.zan.setText(""+bean.getPraise_num());
										}
									});
								}
							}

						}
					});
				}
			}
		});

		// The reply area, the reply button, the menu's reply item and huifurun all open
		// Mystudy3Activity with the post id as an int under "post_id".
		viewHolder.ll_huifu.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, Mystudy3Activity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("post_id",bean.getPost_id());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});

		viewHolder.huifu.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, Mystudy3Activity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("post_id",bean.getPost_id());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});

		viewHolder.ic_tankuang.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View collectView = LayoutInflater.from(context).inflate(R.layout.dialong_gongxuequan, null);
						final ShareBottomPopupDialog shareBottomPopupDialog = new ShareBottomPopupDialog(context, collectView);
						// The bottom dialog is anchored to the row's main layout, and its title
						// shows "nickname:content".
						shareBottomPopupDialog.showPopup(viewHolder.all_layout);
						final TextView textView = collectView.findViewById(R.id.tv_biaoti);
						textView.setText(bean.getNickname() + ":" + bean.getContent());
						TextView re_huifu = collectView.findViewById(R.id.tv_huifu);
						TextView tv_fuzhi = collectView.findViewById(R.id.tv_fuzhi);
						TextView tv_shanchu = collectView.findViewById(R.id.tv_shanchu);
						TextView tv_quxiao = collectView.findViewById(R.id.tv_quxiao);
						// Delete is offered only when the post's user id matches the signed-in
						// user's.
						if (AIIConstant.USER_ID == bean.getUser_id()){
							tv_shanchu.setVisibility(View.VISIBLE);
						}else {
							tv_shanchu.setVisibility(View.GONE);
						}
						re_huifu.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, Mystudy3Activity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("post_id",bean.getPost_id());
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							});

						    tv_shanchu.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MediaType JSON = MediaType.parse("application/json; charset=utf-8");
									// Same body format as the praise requests.
									String json = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"post_id\" :\""+bean.getPost_id()+"\"}}";
									OkHttpClient client = new OkHttpClient();
									RequestBody body = RequestBody.create(JSON,json);
									String url = Api.INSTANCE.getBASE_URL()+ "/api/Course/CourseDelPost";
									final Request request = new Request.Builder().url(url).post(body).build();
									client.newCall(request).enqueue(new Callback() {
										@Override
										public void onFailure(Call call, IOException e) {
											Log.e("ContentValues", "onFailure: "+e );
										}
										@Override
										public void onResponse(Call call, Response response) throws IOException {
											if (response.isSuccessful()){
												String json = response.body().string();
												Gson gson = new Gson();
												// The reply is parsed into Delete, and the row is
												// removed only when its code is "200".
												Delete  delete = gson.fromJson(json,Delete.class);
												// position is the index from bind time, so the list
												// must not have changed between binding and this
												// reply. The row is removed from list and redrawn on
												// the main thread.
												if (delete.getCode().equals("200")||delete.getCode()=="200"){
													//成功

													context.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															list.remove(position);
															notifyDataSetChanged();
														}
													});

												}
											}
										}
									});
									// The dialog closes as soon as the request is queued, without
									// waiting for the reply.
									shareBottomPopupDialog.dismiss();
								}
							});

						tv_fuzhi.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The content reaches Mystudy2Activity through its static fields;
								// nothing is copied here.
								Mystudy2Activity.stringfuzhi = bean.getContent();
								Mystudy2Activity.fuzhi = true;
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

		viewHolder.huifurun.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, Mystudy3Activity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("post_id",bean.getPost_id());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	public void initInfoImages(MyGridView gallery, final List<String> listimg) {
		int width = 0;
		// The image count picks the layout: one image gives one column of width wh; two or four
		// give two columns; three, five or six give three; any other count gives width 0. With wh
		// 261 and Dp2Px(2) of 6, two columns are 2*261+6 = 528 and three are 3*261+12 = 795.
		switch (listimg.size()) {
		case 1:
			width = wh;
			gallery.setNumColumns(1);
			break;
		case 2:
		case 4:
			width = 2 * wh + SysUtils.Dp2Px(context, 2);
			gallery.setNumColumns(2);
			break;
		case 3:
		case 5:
		case 6:
			width =  3 * wh + 2 * SysUtils.Dp2Px(context, 2);
			gallery.setNumColumns(3);
			break;
		default:
			width = 0;
			break;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		gallery.setLayoutParams(params);
		// A new grid adapter is made on every bind, so the grid always matches this row's images.
		gallery.setAdapter(new TestGridViewAdapter(context, listimg));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds the preview list from the same paths with their quotes removed and opens
				// PreviewActivity at the tapped index.
				ArrayList<Image> list = new ArrayList<>();
				for (int i=0;i<listimg.size();i++){
					list.add( new Image(listimg.get(i).replace("\"",""), 0L, null, null));
				}
				PreviewActivity.openActivity(context, list, list, false, list.size(), position);
			}
		});
	}

	/**
	 * Caches a row's views so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {

		CircleImageView headphoto;
		TextView ic_tankuang;
		TextView disName;
		TextView time;
		TextView content;
		LinearLayout all_layout;
		RelativeLayout rl4;
		CheckBox zan;
		TextView huifu;
		TextView huifu1;
		TextView huifu2;
		TextView huifurun;
		LinearLayout ll_pinlunqu;
		LinearLayout ll_huifu;

		MyGridView gv_images; // 图片
	}

}
