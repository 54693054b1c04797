package com.gartenix.openapi.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gartenix.letar.mvp.login.LoginActivity;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.model.ResponseQuery;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer to one query, delivered on the main thread. The reply's "q" is parsed into T (the
 * type argument of the subclass). Exactly one outcome is delivered, then onFinish:
 * <ul>
 * <li>status 0: onSuccess(response, index)</li>
 * <li>status 2 (not logged in, or the session is unknown): onLoginOut(status), then
 * onServiceError(message, status, index)</li>
 * <li>any other status: onServiceError(message, status, index)</li>
 * <li>no usable reply (network, HTTP or parse error): onFailure(message, index)</li>
 * </ul>
 * index is the query's place in its packet; with CombinationType.NORMAL it is always 0.
 */
public class AIIResponse<T extends ResponseQuery> {

    /** Reply status: the session is not logged in, or unknown to the server. */
    public static final int STATUS_LOGIN_OUT = 2;

    private final Context context;
    private final boolean showLoading;
    private ProgressDialog loadingDialog;
    private Context appContext;

    /** Shows a loading dialog while the query runs. */
    public AIIResponse(Context context) {
        this(context, true);
    }

    public AIIResponse(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
        this.appContext = context != null ? context.getApplicationContext() : null;
    }

    public void onSuccess(T response, int index) {
    }

    /** The server answered with a status other than 0; shows its message. */
    public void onServiceError(String content, int status, int index) {
        toast(content);
    }

    /** The query got no usable reply; shows the reason. */
    public void onFailure(String content, int index) {
        toast(content);
    }

    public void onFinish(int index) {
    }

    /** The session is no longer signed in: forgets it and opens the login screen. */
    public void onLoginOut(int status) {
        PacketUtil.session_id = null;
        AIIConstant.USER_ID = 0;
        if (appContext != null) {
            AiiUtil.putString(appContext, "sessonId", "");
            AiiUtil.putBoolean(appContext, "isUserLogin", false);
            Intent intent = new Intent(appContext, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        }
    }

    // ---- used by AIIRequest, always on the main thread ----

    void bind(Context appContext) {
        if (this.appContext == null) {
            this.appContext = appContext;
        }
    }

    void start() {
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    void deliverSuccess(T response) {
        dismissLoading();
        onSuccess(response, 0);
        onFinish(0);
    }

    void deliverServiceError(String message, int status) {
        dismissLoading();
        if (status == STATUS_LOGIN_OUT) {
            onLoginOut(status);
        }
        onServiceError(message, status, 0);
        onFinish(0);
    }

    void deliverFailure(String message) {
        dismissLoading();
        onFailure(message, 0);
        onFinish(0);
    }

    /** T as the subclass binds it (AIIResponse&lt;X&gt; gives X); ResponseQuery if unbound. */
    Type responseType() {
        Class<?> c = getClass();
        while (c != null && c != AIIResponse.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == AIIResponse.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
                break;
            }
            c = c.getSuperclass();
        }
        return ResponseQuery.class;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the window is already gone with its activity
                }
            }
            loadingDialog = null;
        }
    }

    private void toast(String content) {
        Context c = context != null ? context : appContext;
        if (c != null && !TextUtils.isEmpty(content)) {
            ToastUtil.show(c, content);
        }
    }
}
