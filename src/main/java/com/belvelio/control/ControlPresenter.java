/*
 * Base presenter that gives its views shared helpers for dialogs, toasts, network requests, robot
 * selection and app updates. Requests go through the application-wide NetClient, which is created
 * on demand when missing; with no network the request is never sent and the listener is failed
 * locally instead. The update flow runs versionCheck, then updateApp, then either a forced
 * download dialog or showUpdateDialog, chosen by network type. The isChecking, isMustToUpdate and
 * dialog fields carry state across these asynchronous steps. Gray-release and robot OTA queries
 * forward the raw server response to an OnNetResultCallback.
 */
package com.belvelio.control;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.services.UpdateService;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.ui.CustomView.CustomUpdateDialog;
import com.belvelio.control.ui.CustomView.UpdateVersionDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PermissionsActivity;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.utils.SystemUtils;
import com.belvelio.library.mvp.presenter.BasePresenter;
import com.belvelio.library.mvp.utils.CollectUtil;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.NetMessage;
import com.belvelio.library.net.SendRequestListener;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.net.utils.NetUtil;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlPresenter<T extends UiView> extends BasePresenter<T> {

    /**
     * Created on first use and then reused, so later calls only change its message and
     * cancelability before showing it again.
     */
    protected ProgressDialog progressDialog;

    public static final int REQUEST_CODE = 0; // 请求码
    /**
     * Guards against overlapping version checks: versionCheck sets it before sending and clears it
     * in onSuccess, in onFail, and when no NetClient can be obtained.
     */
    private boolean isChecking = false;
    /**
     * Failure code for a request refused locally because the device is offline; getFailValue
     * returns messages carrying this code unchanged.
     */
    public static final int ERROR_CODE = -10000;

    /**
     * When true, updateApp shows the forced-update dialog instead of the optional prompt;
     * versionCheck sets it when the installed versionCode is below the server's lowerLimitVersion.
     */
    private boolean isMustToUpdate = false;

    /**
     * The optional update dialog currently built; both of its buttons null it so a later
     * showUpdateDialog call can build a fresh one.
     */
    UpdateVersionDialog dialog;

    public ControlPresenter(T mView) {
        super(mView);
    }


    /**
     * Touches outside never dismiss the dialog; isCancel only controls whether the back key can
     * cancel it.
     */
    public void showProgressDialog(boolean isCancel, String content) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setMessage(content);
        progressDialog.setCancelable(isCancel);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Nothing is shown for a null or empty value; the dialog has a single OK button, which only
     * dismisses it.
     */
    public void ShowHintDialog(Context mContext ,String value ){
        if( !TextUtils.isEmpty(value)) {
            final CustomHintDialog dialog=new CustomHintDialog(mContext, -1);
            dialog.setMessage(value);
            dialog.setSubmitButton(mContext.getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                }

            });
            dialog.show();
        }
    }

    @Override
    public void showToast(String toastValue) {
        if (!TextUtils.isEmpty(toastValue)) {
            ShowToastUtil.getInstance().showToast(getContext().getApplicationContext(), toastValue);
        }
    }

    public String getNumber() {
        return Build.SERIAL;
    }

    /**
     * 发送网络消息
     *
     * @param msg
     */
    public void sendNetMessage(NetMessage msg) {
        sendNetMessage(msg, null);
    }

    /**
     * 发送网络消息
     *
     * @param msg
     * @param mListener 网络请求回调监听
     */
    public void sendNetMessage(NetMessage msg, SendRequestListener mListener) {
        // When offline the request never reaches NetClient, and the listener gets ERROR_CODE plus
        // the no_internet text; with a null listener the failure is not reported at all.
        if (!NetUtil.checkNet(getContext())) {
            if (mListener != null) {
                mListener.onFail(null, ERROR_CODE, getContext().getString(R.string.no_internet));
            }
        } else {
            // The client is shared through the application object; if it is missing, one is
            // created and read back, and a toast is shown only if it is still null.
            NetClient netClient = ControlApplication.from(getContext()).getNetClient();
            if (netClient == null) {
                ControlApplication.from(getContext()).setNetClient();
                netClient = ControlApplication.from(getContext()).getNetClient();
            }
            if (netClient != null) {
                netClient.sendNetMessage(msg, mListener);
            } else {
                showToast("消息发送失败");
            }
        }
    }

    /**
     * 设置当前选择的机器人
     *
     * @param robot
     */
    protected void setSelectRobot(RobotBean robot) {
        ControlApplication.from(getContext()).getDataController().setSelectRobot(robot);
    }

    /**
     * 获得当前选择的机器人
     *
     * @return
     */
    protected RobotBean getSelectRobot() {
        RobotBean robot = null;
        robot = ControlApplication.from(getContext()).getDataController().getSelectRobot();
        if (robot == null) {
            robot = null;
        }
        return robot;
    }

    /**
     * Turns a request failure into user-facing text, or "" when nothing should be shown. For
     * example, (ERROR_CODE, "no network") returns "no network" unchanged, while (500, "Connect
     * timeout") returns the internet_timeout string. Any other message with another code gives "".
     */
    public String getFailValue(int errorCode, String errorMessage) {
        String failValue = "";
        if (!TextUtils.isEmpty(errorMessage)) {
            if (errorCode == ERROR_CODE || errorCode == NetClient.ERROR_CODE_RESPONSE_CODE_EXCEPTION) {
                failValue = errorMessage;
            } else {
                // Matching is done on a lowercased copy, so "Unable to resolve host" and "unable
                // to resolve host" are treated the same.
                if ((errorMessage.toLowerCase().contains("timeout")
                        || errorMessage.toLowerCase().contains("failed to")
                        || errorMessage.toLowerCase().contains("unable to"))
                        && getContext() != null
                        ) {
                    failValue = getContext().getString(R.string.internet_timeout);
                }
            }
        }
        return failValue;
    }

    public void exit() {
        if (mView instanceof Activity) {
            ((Activity) getContext()).finish();
        } else {
            L.e(TAG, "UiView is not Activity");
        }
    }


    /**
     * Cancels any notification posted under the same ID before posting, so only one of these is
     * visible at a time; tapping it fires an empty Intent, and any exception is only printed.
     */
    private void showNotification(long delayTime, String msg) {
        try {
            Context app = getContext().getApplicationContext();
            NotificationManager manger = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            manger.cancel(165191050);
            long when = System.currentTimeMillis();
            PendingIntent emptyIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);
            Notification notification = new Notification.Builder(app)
                    .setContentTitle("")
                    .setContentText(msg)
                    .setContentIntent(emptyIntent)
                    .setSmallIcon(R.mipmap.icon)
                    .setWhen(when)
                    .build();
            manger.notify(165191050, notification);
            if (delayTime > 0) {
                Message message = new Message();
                message.what = 1;
                message.obj = manger;
                message.arg1 = 165191050;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPermissionsActivity(String[] PERMISSIONS, String msg) {
        // PERMISSIONS 为传递进来的权限申请
        Log.e("进入----", " 0.0.0.0.0.0.0");
        // The cast requires the presenter's context to be an Activity; the result comes back to
        // that Activity with REQUEST_CODE (0).
        PermissionsActivity.startActivityForResult((Activity) getContext(), msg, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e("====>>>", "监听到结束");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Points the TokenEngine singleton at this presenter's context each time the view resumes,
        // so the most recently resumed screen's context is the one in use.
        TokenEngine.getInstance().setContext(getContext());
    }

    public String getUserToken() {
        return SystemUtils.getDeviceSN();
    }


    /**
     * Sent as releaseMode in the version request: "2" when the "isOpen" preference is true,
     * otherwise "1".
     */
    private String releaseMode;

    /**
     * 获取最新版本
     */
    public void versionCheck(final boolean isLogin) {
        // The guards run in order: no network, a check already in flight, an update already
        // downloading. isLogin marks a silent check, so it suppresses the informational toasts,
        // though the no-network toast still shows.
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getResources().getString(R.string.no_internet));
            return;
        }
        if (isChecking) {
            // 检测中
            return;
        }
        if (ControlApplication.isUpdate) {
            if (!isLogin) {
                showToast("版本更新中，请耐心等待");
            }
            return;
        }
        // Set only after every guard has passed; each exit path below must clear it, or later
        // checks would return early.
        isChecking = true;
        PackageInfo packInfo = null;
        final TextMessage message = new TextMessage();
        message.setRequestMethod(1);
        message.setMediaTypeMarkdown("application/json; charset=utf-8");
        message.setEncryption(true);
        message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/appVersion/getAppVersion");
        PackageManager manager = getContext().getPackageManager();
        final PackageInfo finalInfo;
        // If reading package info throws, packInfo stays null and the request goes out without its
        // query fields.
        try {
            packInfo = manager.getPackageInfo(getContext().getPackageName(), 0);
            if (PreferencesUtils.getBoolean(getContext(), "isOpen")) {
                releaseMode = "2";
            } else {
                releaseMode = "1";
            }
            message.append("releaseMode", releaseMode);
            message.append("appType", "1");
            message.append("platform", "1");
            message.append("version", packInfo.versionCode + "");


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        message.setConnectTimeout(10);
        // A final copy of packInfo, so the anonymous listener below can read the installed
        // versionCode.
        finalInfo = packInfo;
        NetClient netClient = ControlApplication.from(getContext()).getNetClient();
        if (netClient == null) {
            ControlApplication.from(getContext()).setNetClient();
            netClient = ControlApplication.from(getContext()).getNetClient();
        }
        if (netClient != null) {
            netClient.sendNetMessage(message, new SendRequestListener() {

                @Override
                public void onSending(NetMessage request, long total, long current) {

                }

                @Override
                public void onSuccess(NetMessage request, String results) {
                    isChecking = false;
                    try {
                        // The forced-update rule is checked first; the normal newer-version
                        // comparison runs only if it does not apply. Example: installed 10 with
                        // lowerLimitVersion "12" forces an update; installed 10 with version "11"
                        // offers one; version "10" reports that the app is up to date.
                        JSONObject jsonObject = new JSONObject(results);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            String version = data.optString("version");// 最新版本号
                            String url = data.optString("downloadUrl");// 最新版本下载地址
                            String apkSize = data.optString("size");// apk文件大小
                            String des = "";
                            if (data.has("des")) {
                                des = data.optString("des");// 版本描述
                            }
                            String mustToUpdate = "";

                            if (data.has("lowerLimitVersion")) {
                                mustToUpdate = data.optString("lowerLimitVersion");// 强制更新
                            }
                            // The literal string "null" is treated like a missing value, so no
                            // forced update is checked.
                            if (!TextUtils.isEmpty(mustToUpdate) && !mustToUpdate.equals("null")) {
                                try {
                                    int lowerLimitVersion = Integer.parseInt(mustToUpdate);//后台返回强制更新的版本号
                                    // A lowerLimitVersion that cannot be parsed, or a missing
                                    // package info, falls through to the normal version
                                    // comparison.
                                    if (finalInfo != null && finalInfo.versionCode < lowerLimitVersion) {
                                        isMustToUpdate = true;
                                        updateApp(apkSize, url, des);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(version)) {
                                int newVersion = Integer.parseInt(version);// 最新版本
                                Log.e(TAG, "newVersion  " + newVersion + " finalInfo.versionCode " + finalInfo.versionCode);
                                if (finalInfo.versionCode < newVersion) {
                                    updateApp(apkSize, url, des);
                                } else {
                                    if (!isLogin) {
                                        showToast("当前已是最新版本");
                                    }
                                }
                            } else {
                                if (!isLogin) {
                                    showToast("获取最新版本出错");
                                }
                            }
                        } else {
                            if (!isLogin) {
                                showToast("获取最新版本出错");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!isLogin) {
                            showToast("获取最新版本出错");
                        }
                    }
                }

                @Override
                public void onFail(NetMessage request, int errorCode, String errorMessage) {
                    Log.e("zhang", "errorCode=" + errorCode + "errorMessage" + errorMessage);
                    isChecking = false;
                    if (!isLogin) {
                        showToast("连接服务器失败");
                    }
                }
            });
        } else {
            isChecking = false;
            if (!isLogin) {
                showToast("连接服务器失败");
            }
        }
    }

    /**
     * 查询版本灰度
     *
     * @param robotId
     * @param onNetResultCallback
     */
    public void validationGrayRobotId(String robotId, final OnNetResultCallback onNetResultCallback) {
        // Asks the server for the upgrade mode of the given robot and passes the raw response
        // string, or the error code and message, to the callback, which may be null.
        final TextMessage message = new TextMessage();
        message.setEncryption(true);
        message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/appVersion/getUpgradeMode");
        try {
            message.append("robotId", (robotId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setConnectTimeout(10);
        sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
            @Override
            public void onSuccess(TextMessage request, String res) {
                L.e("===>>>>>", "onSuccess:" + res);
                if (onNetResultCallback != null) {
                    onNetResultCallback.onSuccess(res);
                }
            }

            @Override
            public void onFail(TextMessage request, int errorCode, String errorMsg) {
                L.e("===>>>>>", "onFail:" + errorMsg);
                if (onNetResultCallback != null) {
                    onNetResultCallback.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    public void robotOtaRemind(String flag, final OnNetResultCallback onNetResultCallback) {
        // Same request-and-forward pattern as validationGrayRobotId, sending a flag to the robot
        // upgrade-tips endpoint.
        final TextMessage message = new TextMessage();
        message.setEncryption(true);
        message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/tips/getRobotGradeTipsStatus");
        try {
            message.append("flag", (flag));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setConnectTimeout(10);
        sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
            @Override
            public void onSuccess(TextMessage request, String res) {
                L.e("===>>>>>", "onSuccess:" + res);
                if (onNetResultCallback != null) {
                    onNetResultCallback.onSuccess(res);
                }
            }

            @Override
            public void onFail(TextMessage request, int errorCode, String errorMsg) {
                L.e("===>>>>>", "onFail:" + errorMsg);
                if (onNetResultCallback != null) {
                    onNetResultCallback.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 更新App
     *
     * @param apkSize     App的大小
     * @param downloadUrl App下载地址
     */
    public void updateApp(String apkSize, final String downloadUrl, String des) {
        // Forced path: the dialog has only a submit button. A tap starts the download, shows the
        // percentage on the button and turns off its background via updateSubmitButtonBg(false);
        // onFail turns it back on for a retry. The return skips the optional prompt.
        if (isMustToUpdate) {
            final CustomUpdateDialog mHintDialog = new CustomUpdateDialog(getContext(), R.style.NewSettingDialog);
            mHintDialog.setTitle("版本更新：");
            mHintDialog.setMessage("当前您使用的版本过低，需要下载最新的FABO才能正常使用哦！");
            mHintDialog.setSubmitButton("立刻更新", new CustomUpdateDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    mHintDialog.setSubmitContent("版本更新中...(" + 0 + "%)");
                    mHintDialog.updateSubmitButtonBg(false);

                    UpdateService.intentDownload(getContext(), downloadUrl, new UpdateService.onDownProgressCallBack() {
                        @Override
                        public void onProgress(int progress) {//下载进度
                            mHintDialog.setSubmitContent("版本更新中...(" + progress + "%)");
                        }

                        @Override
                        public void onFail() {
                            mHintDialog.updateSubmitButtonBg(true);
                            mHintDialog.setSubmitContent("更新失败，请重新下载");
                        }
                    });
                }
            });
            mHintDialog.show();
            return;
        }


        // Code 0 means offline; 1 is WiFi; 2, 3 and 4 are cellular, and the number is put straight
        // into the prompt (4 gives "...4G网络..." with the size in M). Any other code shows nothing.
        int netType = com.belvelio.control.utils.NetUtil.getAPNType(getContext());
        if (netType == 0) {
            showToast(getContext().getResources().getString(R.string.no_internet));
            // 无网络
        } else {

            if (netType == 2 || netType == 3 || netType == 4) {// 2G/3G/4G
                // 提示是否下载
                if (TextUtils.isEmpty(des)) {
                    showUpdateDialog(0, "检测到新版本，当前使用的是" + netType + "G网络，是否进行下载？（更新文件大小："
                            + apkSize + "M）", downloadUrl, null);
                } else {
                    showUpdateDialog(0, "当前使用的是" + netType + "G网络，是否进行下载？（更新文件大小："
                            + apkSize + "M）", downloadUrl, des);
                }
            } else if (netType == 1) {// WiFi
                // 提示是否下载
                if (TextUtils.isEmpty(des)) {
                    showUpdateDialog(1, "检测到新版本，是否立刻更新？",
                            downloadUrl, null);
                } else {
                    showUpdateDialog(1, null, downloadUrl, des);
                }
            }

        }
    }

    /**
     * 检测新版本的弹出框
     *
     * @param type
     * @param content
     * @param downloadUrl
     * @param des 升级描述
     */
    private void showUpdateDialog(int type, final String content,
                                  final String downloadUrl,
                                  String des
    ) {
        // A call made while a dialog is already showing is ignored, so repeated checks never stack
        // dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new UpdateVersionDialog(getContext(), R.style.NewSettingDialog);

            // With no description, content becomes the message, and an empty content shows
            // nothing. The WiFi path with a description passes null content, so only "版本更新：" is
            // the title.
            if (TextUtils.isEmpty(des)) {
                if (TextUtils.isEmpty(content)) {
                    return;
                } else {
                    dialog.setMessage(content);
                }
            } else {
                // Type 0 is the cellular prompt, which resizes the dialog and uses 取消/确定 labels;
                // type 1 (WiFi) uses 暂不更新/立刻更新.
                if (type == 0) {
                    dialog.changeHeight();

                }
                if (TextUtils.isEmpty(content)) {
                    dialog.setTitle("版本更新：");
                } else {
                    dialog.setTitle("版本更新：\n   "+content);
                }

                // The server description marks line breaks with '#'; for example "a#b" shows as
                // two lines.
                dialog.setMessage(des.replace("#", "\n"));


            }

            // 取消按钮
            dialog.setCancleButton(type == 0 ? "取消" : "暂不更新", new UpdateVersionDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                    dialog = null;
                }
            });
            // 提交按钮

            dialog.setSubmitButton(type == 0 ? "确定" : "立刻更新",
                    new UpdateVersionDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            dialog.dismiss();
                            dialog = null;
                            UpdateService.intentDownload(getContext(), downloadUrl, null);
                        }
                    });
            // The dialog is not shown while the Activity is finishing; the cast requires an
            // Activity context.
            if (!((Activity) getContext()).isFinishing()) {
                dialog.show();
            }
        }
    }


    /**
     * 行为统计
     *
     * @param billName    名称
     * @param billContent 内容
     */

    public void behavioralStatistics(String billName, String billContent) {
        // Offline events are dropped, not queued.
        if (NetUtil.checkNet(getContext())) {
            CollectUtil.report(getContext(), billName, billContent);
        }
    }

    /**
     * 统计信息
     *
     * @param type
     * @param result
     */
    public void statisticalInfo(String type, String result) {
    }

    /**
     * Result callback for the gray-release and OTA queries; on success those methods pass the raw
     * response string as data.
     */
    public interface OnNetResultCallback {
        public void onSuccess(Object data);

        public void sending(int a, int b);

        public void onFail(int errorCode, String errorMessage);
    }

    /**
     * 输出调试日志
     *
     * @param str
     */
    public void showTip(String str) {
        // The log tag combines a fixed prefix with TAG; the empty-string concatenation turns a
        // null str into "null".
        L.e("control_info" + TAG, "" + str);
    }
}
