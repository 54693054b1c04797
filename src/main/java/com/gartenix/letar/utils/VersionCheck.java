/*
 * Checks a server for a newer app version, asks the user whether to update, then downloads the
 * update package and hands it to the system installer. startCheck sends a CheckVersion request,
 * and its success callback maps the response into a Result in setEntity and passes it to
 * checkVersionState, which compares the online version name with the installed one. A forced
 * update opens its dialog at once, while an optional one goes through downloadHandler, which
 * applies a once-per-day rule unless alwaysShow is set. The update buttons call downLoad, which
 * writes the file under the SD card's download folder and shows progress in a ProgressDialog and a
 * notification. The installer opens only after isSignedLikeThisApp accepts the file.
 */
package com.gartenix.letar.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.gartenix.entitylibary.model.Result;
import com.gartenix.entitylibary.response.CheckVersionResponseQuery;
import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.openapi.json.enums.AIIAction;
import com.gartenix.openapi.model.RequestQuery;
import com.gartenix.openapi.net.AIIRequest;
import com.gartenix.openapi.net.AIIResponse;
import com.gartenix.openapi.net.ProgressResponseBody;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.DateUtil;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;

public class VersionCheck {
	private ProgressDialog progressDialog;
	/**
	 * Set by onPreExecute and read by update. While it is zero or negative (unknown length), no
	 * progress text or notification is produced.
	 */
	private long totalContent;
	private Context context;
	/**
	 * Kept in a field so that downLoad can close the forced dialog before the download starts.
	 */
	private Dialog forceddialog;//强制更新版本的提示框
	private NotificationManager nm;
	public static final String notification_channel = "letar_notification_channel_version_update";
	public static final String notification_id = "letar_notification_id";
	private static final int androidIndex = 1;
	/**
	 * Each startCheck call overwrites this. When true, the user gets a toast if no update exists,
	 * and the optional dialog ignores the daily flag.
	 */
	private boolean alwaysShow = true;//是否在已是最新版本的情况下，也弹框提示

	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so a VersionCheck must be
	 * built on a thread that has one, such as the UI thread. Only what == 1 messages carrying the
	 * three bundle strings are acted on.
	 */
	Handler downloadHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
                String format = "yyyy-MM-dd";
                // The flag key is the check-version prefix followed by today's yyyy-MM-dd string,
                // so each calendar day reads a fresh key that defaults to false.
                String today = DateUtil.date2Str(new Date(), format);
                boolean ischecked = AiiUtil.getBoolean(context,
						Constants.INSTANCE.getARG_CHECK_VERSION() + today, false);
				String onlineVersion = msg.getData().getString("onlineVersion");
				String description = msg.getData().getString("description");
				String trackViewUrl = msg.getData().getString("trackViewUrl");

				if (alwaysShow) {
					showVersionDialog(onlineVersion, description, trackViewUrl);
				} else {
					if (!ischecked) {//当天第一次运行才提醒更新版本
						showVersionDialog(onlineVersion, description, trackViewUrl);
					}
				}
				// The flag is written in both branches. A dialog shown because alwaysShow was set
				// still silences later non-always checks on the same day.
				AiiUtil.putBoolean(context,
						Constants.INSTANCE.getARG_CHECK_VERSION() + today, true);
			}
			// Returning false lets the Handler's own handleMessage run as well. That method does
			// nothing here.
			return false;
		}
	});
	/**
	 * Used as the notification id. The shown code never assigns it, so it stays 0, and each
	 * progress notification replaces the previous one.
	 */
	private int downloadId;
	/**
	 * Used only for the package download. The version query goes through the shared request held
	 * by App.
	 */
	private AIIRequest aiiRequest;

	public VersionCheck(Context context) {
		super();
		this.context = context;
		// One ProgressDialog is created per instance and reused by every download.
		progressDialog = new ProgressDialog(context);
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		aiiRequest = new AIIRequest(this.context);
	}

	public void startCheck(final boolean alwaysShow) {
		this.alwaysShow = alwaysShow;
		RequestQuery query = new RequestQuery();
		query.setNamespace("CheckVersion");
		query.setDir("Base");
		query.setAction(AIIAction.TWO);
		// A null response is ignored, so the user sees no prompt and no toast.
		App.Companion.getAiiRequest().send(query, new AIIResponse<CheckVersionResponseQuery>(context, alwaysShow) {
			@Override
			public void onSuccess(CheckVersionResponseQuery responseQuery, int info) {
				super.onSuccess(responseQuery, info);
				if (null != responseQuery) {
					Result result = setEntity(responseQuery);
					checkVersionState(result);
					LogUtil.e("vcheck", "result: "+ responseQuery.toString());
				}
			}
		});
	}

	private Result setEntity(CheckVersionResponseQuery query) {
		Result result = new Result();
		result.setDescription(query.getDesc());
		result.setForcedUpdate(query.getUpdateStatus());
		result.setVersion(query.getVersion());
		result.setVersionName(query.getVersionName());
		result.setTrackViewUrl(query.getUpdateUrl());
		result.setUpdateTitle(query.getUpdateTitle());
		result.setTimestamp(query.getTimestamp());
		return result;
	}

	private void checkVersionState(Result result) {
		// The installed version name is compared against Result.getVersion, not against a numeric
		// version code.
		String versionCode = PacketUtil.getVersionName(context);
		String onlineVersion = result.getVersion();
		// Version names are compared dot-separated part by part, numerically where both parts are
		// digits and otherwise ignoring case. Only a
		// strictly greater online name prompts; an equal or lower one shows a toast, and only when
		// alwaysShow is set.
		if (compareVersionNames(onlineVersion, versionCode) > 0) {
			String trackViewUrl = result.getTrackViewUrl();
			String description = result.getUpdateTitle();

			// Only the value 1 takes the forced path, which skips the handler and the daily flag.
			// Any other value is treated as optional.
			int forcedUpdate = result.getForcedUpdate();
			if (forcedUpdate == 1) {
				showForcedDialog(onlineVersion, description, trackViewUrl);
			} else {
				Message message = downloadHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("onlineVersion", onlineVersion);
				bundle.putString("description", description);
				bundle.putString("trackViewUrl", trackViewUrl);
				message.setData(bundle);
				message.what = 1;
				downloadHandler.sendMessage(message);
			}
		} else {
			if (alwaysShow) {
				ToastUtil.show(context,"已是最新版本");
			}
		}

	}

	/**
	 * Neither argument may be null. For example, "1.10" against "1.9" gives 0 on the first part,
	 * then BigInteger 10 against 9 gives a positive result, whereas a plain string comparison
	 * would rank "10" lower. Missing parts count as "0", so "1.2" equals "1.2.0". BigInteger keeps
	 * very long digit runs from overflowing.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			if (x.matches("\\d+") && y.matches("\\d+")) {
				c = new BigInteger(x).compareTo(new BigInteger(y));
			} else {
				c = x.compareToIgnoreCase(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * The "later" button only dismisses the dialog and sets no other state.
	 */
	private void showVersionDialog(String onlineVersion, String description, final String downloadUrl) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("新版本更新(V" + onlineVersion + ")");
		dialog.setMessage(description);
		dialog.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoad(downloadUrl);
			}
		});
		dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// If the context is not a FragmentActivity, or its fragment manager is already destroyed,
		// nothing is shown. This avoids attaching a window to an activity that has been torn down.
		if (context instanceof FragmentActivity && !((FragmentActivity) context).getSupportFragmentManager().isDestroyed()) {
			dialog.create().show();
		}
	}

	private void showForcedDialog(String onlineVersion, String description, final String downloadUrl) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("发现" + onlineVersion + "有重大版本更新，请更新");
		dialog.setMessage(description);
		dialog.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoad(downloadUrl);
			}
		});
		// The dialog is created before the show guard, so forceddialog is set even when the dialog
		// is never shown.
		forceddialog = dialog.create();
		forceddialog.setCanceledOnTouchOutside(false);
		if (context instanceof FragmentActivity && !((FragmentActivity) context).getSupportFragmentManager().isDestroyed()) {
			forceddialog.show();
		}
	}

	/**
	 * 在线获取带弹出界面弹出为例，需要自定义layout布局
	 */
	public void showUpdatedVersion(String forceUpdate, String versionCode,String des, final String downUrl){
		View view;
		final Dialog updatedDialog;

			updatedDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
			view =  LayoutInflater.from(context).inflate(R.layout.dialog_updated_version, null);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close_update_tips);
			TextView tv_versionCode = (TextView)view.findViewById(R.id.tv_update_version_code);
			
			TextView tv_des = (TextView)view.findViewById(R.id.tv_update_des);
			TextView tv_immediately = (TextView)view.findViewById(R.id.tv_update_immediately);
			tv_versionCode.setText("版本号："+versionCode);
			tv_des.setText(des);
//			强制更新
			if (1 == Integer.parseInt(forceUpdate)) {
				iv_close.setVisibility(View.GONE);
				updatedDialog.setCancelable(false);
			} else {
                iv_close.setVisibility(View.VISIBLE);
                updatedDialog.setCancelable(true);

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatedDialog.dismiss();
                    }
                });
            }

          tv_immediately.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the download so that only the progress dialog
				// stays on screen.
				updatedDialog.dismiss();
				downLoad(downUrl);
			}
		});
		
		updatedDialog.setContentView(view);
		Window dialogWindow = updatedDialog.getWindow();
		// This BOTTOM gravity is replaced by the CENTER gravity set further down, so the dialog
		// ends up centred.
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		//消除边距
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		// Only the width is changed. The height keeps whatever the window already had.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		//设置窗口宽度为包裹内容
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		//将属性设置给窗体
		dialogWindow.setAttributes(lp);
		// Only the inflated layout's own background shows.
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);//设置背景透明度
		dialogWindow.setGravity(Gravity.CENTER);
		//设置点击外面不取消弹出框
		updatedDialog.setCanceledOnTouchOutside(false);
		updatedDialog.show();
	}

	/**
	 * json字符串特殊字符处理：转义斜杠、退格和换页符，去掉换行、回车和制表符
	 * 
	 * @param s
	 * @return
	 */
	private static String stringToJson(String s) {
		if (s == null || s.length() == 0) {
			return "\"\"";
		}

		char c;
		int i;
		int len = s.length();
		// The + operator binds tighter than <<, so the capacity is (len + 2) * 16. For example,
		// len 3 gives 80.
		StringBuilder sb = new StringBuilder(len + 2 << 4);
		String t;

		for (i = 0; i < len; i += 1) {
			c = s.charAt(i);
			switch (c) {
			case '/':
				t = "\\/";
				break;
			case '\b':
				t = "\\b";
				break;
			case '\f':
				t = "\\f";
				break;
			case '\n':
			case '\r':
			case '\t':
				t = "";
				break;
			default:
				t = String.valueOf(c);
			}
			sb.append(t);
		}
		return sb.toString();
	}

	/**
	 * 下载新版本
	 * 
	 * @param downLoadUrl
	 *            下载链接
	 */
	private void downLoad(String downLoadUrl) {
		// The forced dialog is closed first because the progress dialog replaces it as the visible
		// UI.
		if (null != forceddialog && forceddialog.isShowing()) {
			forceddialog.dismiss();
		}
		if (!AiiUtil.isSDCardEnable()) {
            ToastUtil.show(context,"sdcard不存在或不可用，请检查sdcard");
            return;
        }
		String fileName = "";

		// A random prefix from 0 to 99 is added to the last path segment. For example,
		// ".../app.apk" becomes "t42_app.apk". A null URL throws inside the try and leaves
		// fileName empty, and the isEmpty check below then returns before any dialog appears.
		int nextInt = new Random().nextInt(100);
		try {
			fileName = "t" + nextInt + "_" + downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1, downLoadUrl.length());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String filePath = "";
		if (!TextUtils.isEmpty(AiiUtil.getSDCardPath())) {
			filePath = AiiUtil.getSDCardPath();
		}
		// If the SD card path is empty, the target directory becomes "/download/".
		filePath += "/download/";


		// 判断是否需要创建目录，如果不存在则创建
		File dir = new File(filePath);
		if (!dir.exists()) {
			// mkdir creates only the last directory level, and its result is not checked.
			dir.mkdir();
		}

		progressDialog.setMessage("正在下载......");
		final String filePath2 = filePath + fileName;
		if (TextUtils.isEmpty(downLoadUrl)) {
			return;
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		LogUtil.e("vcheck", "url: "+downLoadUrl + "   fileName2: "+filePath2);
		aiiRequest.download(downLoadUrl, new File(filePath2), new ProgressResponseBody.ProgressListener() {
			@Override
			public void onPreExecute(long contentLength) {
				totalContent = contentLength;
			}

			@Override
			public void update(long bytesRead) {
				// The percentage uses integer division. For example, 512 bytes of 2048 gives "下载中
				// 25%".
				if (totalContent > 0) {
					progressDialog.setMessage("下载中 " + (bytesRead * 100 / totalContent) + "%");
					createDownloadNotification(bytesRead, totalContent);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(File file) {
				// The file is checked before the installer is opened. A rejected file is deleted
				// and the user gets a toast.
				if (!isSignedLikeThisApp(file)) {
					if (file != null) {
						file.delete();
					}
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					ToastUtil.show(context, "安装包校验失败");
					return;
				}
				// This flag is set before the installer is launched, whether or not the
				// installation later succeeds.
				AiiUtil.putBoolean(context, Constants.INSTANCE.getIS_FIRST_LAUNCH(), true);
				LogUtil.e("----下载完成----file-" + file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// 获取URI
					Uri contentUri = FileProvider.getUriForFile(context, "com.gartenix.letar.android7.fileprovider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				}
				// A failed launch is only logged, and the progress dialog is still closed below.
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 下载完成后关闭进度框
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure() {
				// 下载失败时关闭进度框
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Returns false if the archive cannot be parsed, has no signatures, has a different package
	 * name, or any exception occurs. The signatures are compared as sets, so their order and any
	 * duplicates do not matter.
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@SuppressLint("NewApi")
	private void createDownloadNotification(long currentLength, long totalLength) {
		if (totalLength == 0) {
			return;
		}
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_version);
		// For example, 750 of 1000 bytes gives 75.
		int percent = (int) (currentLength * 100 / totalLength);
		remoteViews.setTextViewText(R.id.n_title, "当前进度：" + percent + "% ");
		remoteViews.setProgressBar(R.id.n_progress, 100, 0, false);
		remoteViews.setImageViewResource(R.id.iv_icon, R.mipmap.ic_launcher);
		Notification n;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Calling createNotificationChannel again with an existing id does not recreate the
			// channel, so repeating it on each update is harmless. Sound and vibration are off so
			// that frequent updates stay silent.
			NotificationChannel channel = new NotificationChannel(notification_id, notification_channel, android.app.NotificationManager.IMPORTANCE_HIGH);
			channel.enableVibration(false);
			channel.setVibrationPattern(new long[] { 0 });
			channel.setSound(null, null);
			channel.enableLights(true);
			nm.createNotificationChannel(channel);
			Notification.Builder builder = new Notification.Builder(context, notification_id);
			n = builder.setCustomContentView(remoteViews).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(false).build();
		} else {
			n = new Notification.Builder(context).setContent(remoteViews).setWhen(System.currentTimeMillis()).setAutoCancel(false).setSmallIcon(R.mipmap.ic_launcher).build();
		}
		// The progress bar is set to 0 in the RemoteViews above and set to the real percent here,
		// on the built notification's content view.
		n.contentView.setProgressBar(R.id.n_progress, 100, percent, false);
		nm.notify(downloadId, n);
		// Once all bytes have arrived, the notification is posted and then cancelled right away,
		// so nothing stays in the shade.
		if (currentLength >= totalLength) {
			nm.cancel(downloadId);
		}
	}
}
