/*
 * Asks the user to confirm sending a local file to the default robot, then sends it by one of two
 * routes. onCreate sizes the window, reads the default robot from the database and shows it. OK
 * calls cloudSendFile, which checks the network and robot state and then picks a route. In local
 * mode, or when the robot is in the in-memory list, a RobotFileMessage goes straight to it, with
 * the static ControlApplication.IS_UP_FILE flag allowing one such transfer at a time. Otherwise,
 * and for zero-byte files, sendFile uploads multipart form data to the cloud API. Both routes
 * record progress by file path through ControlApplication.Save_the_progress and report results
 * through its onSuccess and onFail.
 */
package com.belvelio.control.file.send.sendfile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.file.Util;
import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.network.RobotFileMessage;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.FileUtils;
import com.belvelio.control.utils.JsonUtil;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.mvp.utils.CollectUtil;
import com.belvelio.library.net.FileMessage;
import com.belvelio.library.net.SendRequestListener;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is only a front end: it keeps no transfer state of its own, and results live in
 * ControlApplication, keyed by the file path.
 */
public class SendFileDialog extends Dialog implements View.OnClickListener {
    private TextView mNick;
    private TextView mNum;
    private TextView mOk;
    private TextView mCancle;
    private LinearLayout mLayout;
    //上下文对象
    private Context context;
    /**
     * Set in onCreate from the database default and may be null, in which case OK only shows a
     * toast; sendFile also reads this field for the robotId form value.
     */
    RobotBean robotBean;
    /**
     * Fixed at construction; every progress update and result on both routes uses its filePath as
     * the key.
     */
    FileInfo mfileInfo;
    ControlPresenter mControlPresenter;
    /**
     * These four constants are passed together, with "file", to RobotFileMessage.setRequestAction
     * on the direct route only.
     */
    private static final String ACTION_NAME = "com.jiqiren001.filetransfer";//传文件的action
    private static final String MOUDLE_NAME = "filetransfer";//传文件的moudle_name
    private static final String EXTRA_NAME = "data";//传文件的extra_name
    private static final long MOUDLE_ID = 10000005;//传文件时的moudleId


    /**
     * Optional; notified once each time a transfer actually starts on either route, before the
     * message is built.
     */
    private OnUploadClickListener mOnUploadClickListener;

    public interface OnUploadClickListener {
        void onUploadClick();
    }

    /**
     * The presenter supplies both the dialog's context and the sendNetMessage/getFailValue calls
     * used later; no robot is looked up until onCreate.
     */
    public SendFileDialog(ControlPresenter mControlPresenter, int theme, FileInfo fileInfo) {
        super(mControlPresenter.getContext(), theme);
        context = mControlPresenter.getContext();
        this.mControlPresenter = mControlPresenter;
        mfileInfo = fileInfo;
    }

    /**
     * Set this before the user presses OK, because the listener is only read when a transfer
     * starts.
     */
    public void setmOnUploadClickListener(OnUploadClickListener mOnUploadClickListener) {
        this.mOnUploadClickListener = mOnUploadClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's layout params are ignored and the window size
        // is set explicitly below.
        View customView = LayoutInflater.from(context).inflate(R.layout.activity_send_file_view, null);
        mNick = (TextView) customView.findViewById(R.id.send_robot_nick);
        mNum = (TextView) customView.findViewById(R.id.send_robot_id);
        mOk = (TextView) customView.findViewById(R.id.send_ok);
        mCancle = (TextView) customView.findViewById(R.id.send_cancle);
        mLayout = (LinearLayout) customView.findViewById(R.id.send_confirm);
        DisplayMetrics metrics1 = context.getResources().getDisplayMetrics();
        // 获得屏幕宽度
        int screenWidth = Math.min(metrics1.heightPixels, metrics1.widthPixels);

        setContentView(customView);
        // Must follow setContentView so the size applies to the window that now holds the inflated
        // view.
        getWindow().setLayout((int) (0.8 * screenWidth), (int) (0.6 * screenWidth));
        mOk.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        //在数据库获取默认的机器人
        robotBean = ControlApplication.from(getContext()).getDataController().mRobotImp.getDefaultInDB();
        if (robotBean != null) {
            mNick.setText("昵称：" + robotBean.name);
            mNum.setText("机器人ID：" + robotBean.number);
        }
    }

    @Override
    public void onBackPressed() {
        // Dismisses explicitly before handing over to the default back handling.
        dismiss();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_ok:
                if (robotBean == null) {
                    showToast("您还没有设置默认的机器人呢");
                } else { //之前选择好了要发送给哪个机器人
                    // The dialog is dismissed right after the send is started, so all later
                    // feedback comes from toasts and ControlApplication, not from this view.
                    FileInfo mFileInfo = mfileInfo;
                    cloudSendFile(robotBean, mFileInfo);
                    dismiss();
                }
                break;
            case R.id.send_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 发送文件到机器人。
     */
    public void cloudSendFile(RobotBean robotBean, FileInfo mFileInfo) {
        // A null file returns silently, with no toast and no progress entry.
        if (mFileInfo == null) {
            return;
        }
        if (NetUtil.checkNet(getContext())) {
            // The file size is reported before the robot state is checked, so it is recorded even
            // when the send is then refused.
            CollectUtil.report(getContext(), StatisticalInfo.FABO_ANDROID_RESOURCE_OPERATION_FILE_SIZE, "用户使用文件大小为" + FileUtils.getInstance(getContext()).FormetFileSize(mFileInfo.fileSize));
            if (!NetUtil.checkNet(context)) {
                showToast(context.getResources().getString(R.string.no_internet));
            } else if (!RobotStateUtil.checkState(context)) {
                showToast(context.getResources().getString(R.string.robotOffLine));
            } else { //之前选择好了要发送给哪个机器人
                boolean isSameWifi;
                // In local mode the direct LAN path is always used; a robot missing from the
                // in-memory robot list is reported offline.
                if (ControlApplication.from(getContext()).isLocal) { //本地模式下走WIFI直传
                    isSameWifi = true;
                } else {
                    isSameWifi = isInMemmory(robotBean);
                }
                if (isSameWifi) {//机器人和手机在同个wifi下，传文件不受5MB的限制，直接上传
                    L.e("===>>>", "WIFI直传");
                    // The message is addressed to this in-memory copy, not the database copy shown
                    // in the labels.
                    RobotBean selectRobot = ControlApplication.from(getContext()).getDataController().mRobotImp.getRobotInMemory(robotBean.number);
                    if (selectRobot == null) {
                        showToast(context.getResources().getString(R.string.robotOffLine));
                        return;
                    }
                    final HashMap<String, Object> contentMap = new HashMap<String, Object>();
                    contentMap.put("path", mFileInfo.filePath);
                    // A zero-byte file goes through sendFile's cloud upload even on the direct
                    // route, so it skips the IS_UP_FILE check and the 5 MB check.
                    if (mFileInfo.fileSize == 0) { //0kb文件，直接发送
                        sendFile(mFileInfo, selectRobot);
                    } else {
                        // IS_UP_FILE works as a one-slot lock shared by every dialog: it is
                        // cleared before the send and set again in onFail and onSuccess.
                        if (ControlApplication.IS_UP_FILE) { //通道非占用状态，才允许上传
                            if (mOnUploadClickListener != null) {
                                mOnUploadClickListener.onUploadClick();
                            }


                            AuthorInfo authorInfo = new AuthorInfo(getContext());
                            ControlApplication.IS_UP_FILE = false;
                            RobotFileMessage message = new RobotFileMessage(selectRobot);
                            message.setRequestAction(MOUDLE_ID, MOUDLE_NAME, ACTION_NAME, EXTRA_NAME, "file");
                            // Reads back the same path that was just put in contentMap.
                            message.addFile(contentMap.get("path").toString());

                            try {
                                // The sender's user id and nickname travel in the body; a
                                // JSONException is only printed and the message is still sent.
                                message.getBody().put("number", authorInfo.getUserId());
                                message.getBody().put("name", authorInfo.getNickName(context));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mControlPresenter.sendNetMessage(message, new SendRequestListener<FileMessage>() {
                                @Override
                                public void onFail(FileMessage t, int errorCode, String strMsg) {
                                    // The flag is reset first, so a new direct transfer can start
                                    // even if reporting below returns early.
                                    ControlApplication.IS_UP_FILE = true;
                                    ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "no"); //进度结束
                                    String errorMsg = mControlPresenter.getFailValue(errorCode, strMsg);
                                    L.e("Log======", "发送文件失败---errorMessage-->");
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        // Used when getFailValue yields null or empty text for
                                        // this code.
                                        errorMsg = "发送文件失败";
                                    }
                                    if (ControlApplication.from(getContext()) == null) {
                                        return;
                                    }

                                    ControlApplication.from(getContext()).onFail(t, errorCode,
                                            errorMsg);
                                }

                                @Override
                                public void onSuccess(FileMessage t, String strMsg) {
                                    L.e("Log======", "发送成功" + "---result-->" + strMsg);
                                    // "ok-wifi" is written before the reply is checked; a rejected
                                    // reply overwrites it with "no" below.
                                    ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "ok-wifi"); //进度结束
                                    ControlApplication.IS_UP_FILE = true;

                                    try {
                                        JSONObject jsonObject = new JSONObject(strMsg);
                                        // Success needs result == 1 and no "msg" key; NetClient's
                                        // global listener (ControlApplication) already reports it
                                        // for this message. Anything else is reported as failure
                                        // code 500. A parse exception is only printed.
                                        if (jsonObject.has("result") && jsonObject.optInt("result") == 1 && !jsonObject.has("msg")) {
                                        } else {
                                            ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "no"); //进度结束
                                            if (ControlApplication.from(getContext()) != null) {
                                                ControlApplication
                                                        .from(getContext())
                                                        .onFail(t, 500,
                                                                "发送文件失败");
                                            }
                                            L.e("Log======", "发送文件失败---errorMessage-->");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onSending(FileMessage t, long total,
                                                      long progress) {
                                    // Integer percent of bytes sent, e.g. 500 of 2000 gives 50.
                                    L.e("Log======", "发送中----->" + (int) (progress * 100 / total));
                                    // Stored as a decimal string under the file path, in the same
                                    // slot as "no" and "ok-wifi".
                                    ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "" + (int) (progress * 100 / total));
                                }
                            });
                        } else {
                            // No listener call and no progress entry when the direct route is
                            // busy.
                            showToast("当前直传通道正在占用，请稍后...");
                        }
                    }
                } else {
                    L.e("===>>>", "外网直传");
                    // The limit is 5,242,880 bytes; a file of exactly that size is still sent.
                    if (mFileInfo.fileSize > 5 * 1024 * 1024) {
                        showToast("文件过大！请上传小于5MB的文件");
                    } else if (NetUtil.getNetworkState(getContext()) == -1) {
                        showToast(getContext().getResources().getString(R.string.NETWORK_NONE));
                    } else if (NetUtil.getNetworkState(getContext()) == 0) {
                        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
                        dialog.setTitle(getContext().getString(R.string.NETWORK_MOBILE));
                        dialog.setCancleButton(getContext().getString(R.string.common_cancle),
                                new CustomHintDialog.IButtonOnClickLister() {
                                    @Override
                                    public void onClickLister() {
                                        showToast("文件上传已取消");
                                        dialog.dismiss();
                                    }
                                });
                        // Captured by the submit callback, so the upload starts only if the user
                        // confirms; cancel shows a toast and sends nothing.
                        final RobotBean finalRobotBean1 = robotBean;
                        dialog.setSubmitButton(getContext().getString(R.string.common_ok),
                                new CustomHintDialog.IButtonOnClickLister() {
                                    @Override
                                    public void onClickLister() {
                                        dialog.dismiss();
                                        sendFile(mFileInfo, finalRobotBean1);
                                    }
                                });
                        dialog.show();
                    } else {
                        sendFile(mFileInfo, robotBean);
                    }
                }
            }
        } else {
            // Reached when the first network check fails, before any statistics are reported.
            showToast(context.getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Uploads the file as multipart form data to the cloud API. Any exception while building or
     * sending is printed, marks the progress as "no" and is reported as a failure.
     */
    private void sendFile(FileInfo mFileInfo, RobotBean selectRobot) {
        try {
            // The listener fires before any step that can throw, so it is notified even if the
            // catch below then reports a failure.
            if (mOnUploadClickListener != null) {
                mOnUploadClickListener.onUploadClick();
            }
            // Kept for onSuccess, where it is turned into JSON as the content of the success
            // message.
            final HashMap<String, Object> contentMap = new HashMap<String, Object>();
            contentMap.put("path", mFileInfo.filePath);
            AuthorInfo authorInfo = new AuthorInfo(getContext());
            FileMessage message = new FileMessage();
            message.setMediaTypeMarkdown("multipart/form-data; charset=utf-8");
            message.addFile(mFileInfo.filePath);
            message.append("userId", authorInfo.getUserId());
            // The robotId comes from the dialog's robotBean field, so the selectRobot argument
            // does not change the request.
            message.append("robotId", robotBean.number);
            message.append("mode", "client");
            message.append("type", "1");
            message.append("plain", "plain");
            message.append(
                    "userName",
                    URLEncoder.encode(authorInfo.getNickname() == null ? ""
                            : authorInfo.getNickname(), "UTF-8"));
            File file = new File(mFileInfo.filePath);
            // The md5 field is whatever Util.getFileMD5 returns for the same file that is attached
            // above.
            message.append("md5", Util.getFileMD5(file));
            message.setEncryption(false);
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/file/uploadFile");
            message.setRequestMethod(1);
            message.setSendMethod(1);
            message.setConnectTimeout(60);
            try {
                // This route puts getHyId into the body's "number", while the direct route uses
                // getUserId.
                message.getBody().put("number", authorInfo.getHyId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setUiProgressListener(new UIProgressListener() {
                @Override
                public void onUIProgress(long currentBytes, long contentLength,
                                         boolean done) {
                    // Upload progress comes from this UI listener rather than onSending, e.g. 3 MB
                    // of 4 MB gives "75".
                    ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "" + (int) (currentBytes * 100 / contentLength));
                }
            });

            L.e("Log=====", "发送文件URL--->" + message.getUrl());
            mControlPresenter.sendNetMessage(message, new SendRequestListener<FileMessage>() {
                @Override
                public void onFail(FileMessage t, int errorCode, String strMsg) {
                    ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "no"); //进度结束
                    String errorMsg = mControlPresenter.getFailValue(errorCode, strMsg);
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "文件发送失败";
                    }
                    if (ControlApplication.from(getContext()) == null) {
                        return;
                    }

                    ControlApplication.from(getContext()).onFail(t, errorCode,
                            errorMsg);

                }

                @Override
                public void onSuccess(FileMessage t, String strMsg) {
                    L.e("===>>", "onSuccess:" + strMsg);
                    try {
                        JSONObject jsonObject = new JSONObject(strMsg);
                        // Success needs the string "SUCCESS" under resultCode; a missing key gives
                        // null from opt and counts as failure.
                        if ("SUCCESS".equals(jsonObject.opt("resultCode"))) {
                            // "ok" marks a cloud upload, while the direct route writes "ok-wifi".
                            ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "ok"); //进度结束
                            FileMessage sendMessage = new FileMessage();
                            sendMessage.setContent(JsonUtil.getJsonString(contentMap));
                            // The app is notified with a fresh message whose content is {"path":
                            // filePath} and an empty result string, not with the server reply.
                            ControlApplication.from(getContext()).onSuccess(sendMessage, "");
                        } else {
                            ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "no"); //进度结束
                            if (ControlApplication.from(getContext()) != null) {
                                ControlApplication
                                        .from(getContext())
                                        .onFail(null, 0,
                                                "文件发送失败");
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is printed, marks the progress as "no"
                        // and is reported as a failure.
                        e.printStackTrace();
                        ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "no"); //进度结束
                        if (ControlApplication.from(getContext()) != null) {
                            ControlApplication.from(getContext()).onFail(null, 0, "文件发送失败");
                        }
                    }
                }

                // Left empty because this route's progress is taken from the UIProgressListener
                // set above.
                @Override
                public void onSending(FileMessage t, long total, long progress) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // This covers failures before or during the call to sendNetMessage, such as a missing
            // file, an encoding error or a body error.
            ControlApplication.from(getContext()).Save_the_progress(mfileInfo.filePath, "no"); //进度结束
            if (ControlApplication.from(getContext()) != null) {
                ControlApplication.from(getContext()).onFail(null, 0, "文件发送失败");
            }
        }
    }

    /**
     * True exactly when a robot with this number is in the in-memory list; cloudSendFile treats
     * that as the phone and robot sharing the same Wi-Fi.
     */
    private boolean isInMemmory(RobotBean mRobot) {
        RobotBean robotInMemory = ControlApplication.from(getContext()).getDataController().mRobotImp.getRobotInMemory(mRobot.number);
        if (robotInMemory == null) { //机器人和手机不在同个wifi下，传文件受5MB的限制
            return false;
        } else {//机器人和手机在同个wifi下，传文件不受5MB的限制
            return true;
        }
    }

    private void showToast(String msg) {
        // Uses the context captured at construction, so toasts still show after the dialog has
        // been dismissed.
        ShowToastUtil.getInstance().showToast(context, msg);
    }
}
