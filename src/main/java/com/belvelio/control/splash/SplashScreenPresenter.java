/*
 * Decides where the app goes at launch. onCreate finishes a splash that was only brought to the
 * front; otherwise it creates the permission checker and the handler. Each onResume either shows a
 * no-network dialog or posts GO_LOGIN, whose handling runs login(). That method sends a user for
 * whom isRegister is false to the login screen, sends a user with a password set to the password
 * screen, and otherwise sends a user-login request. Both outcomes of that request continue toward
 * the main menu. Runtime and notification permission checks come before the login screen and
 * before the menu. dilogShow reuses one dialog whose buttons depend on a check key.
 */
package com.belvelio.control.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.authorization.LoginScreenActivity;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.password.PassWordAlterView;
import com.belvelio.control.password.PasswordManager;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.AppManager;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.NotificationUtil;
import com.belvelio.control.utils.PermissionsChecker;
import com.belvelio.library.crypto.CryptoFactroy;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏界面实现
 */
public class SplashScreenPresenter extends UserPresenter<ISplashScreenView> {

    /**
     * Message code that handleMessage turns into a login() call. Code 1 runs getPublicKey instead.
     */
    private final int GO_LOGIN = 0;
    /**
     * These permissions are checked together. If any is missing on API 23 or later, the permission
     * screen is opened instead of moving on.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS};
    private PermissionsChecker mPermissionsChecker;
    /**
     * Single dialog reused by dilogShow. It is created once with the view's context and then
     * reconfigured with a new message and new handlers on every call.
     */
    private CustomHintDialog dialog;
    private AnimationDrawable animationDrawable;
    public SplashScreenPresenter(ISplashScreenView mSpalsh) {
        super(mSpalsh);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only two codes do anything here: GO_LOGIN (0) starts the login flow and 1 runs the key
        // exchange. Any other code is handled only by the superclass.
        switch(msg.what){
            case GO_LOGIN:
                login();
                break;
            case 1:
                getPublicKey();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that only brought an existing task to the front finishes the splash at once, so
        // the launch flow is not started again. In that branch neither the permission checker nor
        // the handler is set up.
        if ((mView.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            mView.setFinish();
        }else{
            mPermissionsChecker = new PermissionsChecker(getContext());
            initHandler();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. After the user returns from the settings screen opened by the
        // NO_NET dialog, the network is checked again and, if it is available, login() is
        // re-queued.
        if(!NetUtil.checkNet(getContext())) {
            dilogShow("当前网络不可用，请检查网络设置", "NO_NET");
        }
        else {
            getHandler().sendEmptyMessage(GO_LOGIN);
        }
    }

    /**
     * 跳转到登录页面
     */
    private void enterLogin(){
        Intent mIntent = new Intent(getContext(), LoginScreenActivity.class);
        startActivity(mIntent);
        exit();
    }

    /**
     * 登录
     */
    private void login() {

        // When isRegister is false, the order is permissions first (enforced only on API 23 and
        // later), then notifications, then the login screen. Passing type 1 makes the notification
        // dialog's cancel button go to the login screen.
        if (!isRegister()) {
            if(mPermissionsChecker.lacksPermissions(PERMISSIONS) && Build.VERSION.SDK_INT >= 23) {
                startPermissionsActivity(PERMISSIONS, "FABO需要获取您的录音和SD卡的读写权限\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            } else {
                if(NotificationUtil.isNotificationEnabled(getContext()) == false){
                    ShowHint1Dialog(getContext(), "FABO需要获取手机的通知权限,请点击确定去打开",1);
                }else{
                    enterLogin();
                }
            }
        } else if (PasswordManager.getInstance(getContext()).isSetPassWord()) {
            startActivity(PassWordAlterView.class);
            exit();
        }else  {
           // The remaining case is a registered user with no password. The login request is sent
           // with getSidKey, and both callbacks continue the same way, so a failed request still
           // reaches the menu.
           userLogin(getSidKey(), new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    String resultStr=result.toString();
                    // Only a body that parses as JSON with resultCode LOGIN_INVALID stops the
                    // flow: the registration is cleared, the progress dialog is closed and the
                    // expiry dialog is shown. An empty body, a non-JSON body or any other
                    // resultCode falls through to the normal continuation, and a parse error is
                    // only printed.
                    if(!TextUtils.isEmpty(resultStr)) {
                        String resultBoolean = "";
                        try {
                            JSONObject mJsonObject = new JSONObject(resultStr);
                            resultBoolean =mJsonObject.optString("resultCode");
                            if("LOGIN_INVALID".equals(resultBoolean)){
                                setRegister(false,null,"");
                                dismissProgressDialog();
                                dilogShow("由于您长时间未登录，账号已过期，请重新登录","LOGIN_INVALID");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The video service is started only when GenerateTestUserSig.isCanUse is true
                    // and AppManager does not already find it running, so a running service gets
                    // no second start request.
                    if(GenerateTestUserSig.isCanUse() && !AppManager.serviceIsWorked(getContext(), VideoService.class.getName())) {
                        startService(VideoService.class);
                    }
                    showTip("isMqttConnect "+ControlApplication.from(getContext()).isMqttConnect);
                    // mqttConnect is called only while the application's isMqttConnect flag is
                    // false.
                    if (!ControlApplication.from(getContext()).isMqttConnect){
                        ControlApplication.from(getContext()).mqttConnect();
                    }
                    ControlApplication.IS_EXECUTE_UPDATE=true;
                    // Queues the permission and notification checks as a message on the handler's
                    // thread rather than running them inline. The delay is 0.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mPermissionsChecker.lacksPermissions(PERMISSIONS) && Build.VERSION.SDK_INT >= 23){
                                startPermissionsActivity(PERMISSIONS, "FABO需要获取您的录音和SD卡的读写权限\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                            }else{
                                if(!NotificationUtil.isNotificationEnabled(getContext())){
                                    // Type 0 makes the dialog's cancel button continue to the menu
                                    // instead of the login screen.
                                    ShowHint1Dialog(getContext(), "FABO需要获取手机的通知权限,请点击确定去打开",0);
                                }
                                else
                                    enterMenuView();
                            }
                        }
                    },0);
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    // After the tip, a failure is handled exactly like a success without
                    // LOGIN_INVALID: the same service start, the same connection check and the
                    // same permission checks, ending at the menu.
                    showTip("获取用户信息失败:" + errorMessage);
                    if(GenerateTestUserSig.isCanUse() && !AppManager.serviceIsWorked(getContext(), VideoService.class.getName())) {
                        startService(VideoService.class);
                    }

                    showTip("isMqttConnect "+ControlApplication.from(getContext()).isMqttConnect);
                    if (!ControlApplication.from(getContext()).isMqttConnect){
                        ControlApplication.from(getContext()).mqttConnect();
                    }
                    ControlApplication.IS_EXECUTE_UPDATE=true;
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mPermissionsChecker.lacksPermissions(PERMISSIONS) && Build.VERSION.SDK_INT >= 23){
                                startPermissionsActivity(PERMISSIONS, "FABO需要获取您的录音和SD卡的读写权限\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                            }else{
                                if(!NotificationUtil.isNotificationEnabled(getContext())){
                                    ShowHint1Dialog(getContext(), "FABO需要获取手机的通知权限,请点击确定去打开",0);
                                }
                                else
                                    enterMenuView();
                            }
                        }
                    },0);
                }

                @Override
                public void sending(int total, int current) {

                }
            });
        }
    }

    /**
     * Unlike dilogShow, this builds a new dialog on every call. Cancel continues the flow: to the
     * login screen when type is 1 and to the menu for any other type. A null or empty message
     * shows nothing, and the flow then waits until the next resume re-queues login().
     */
    public  void ShowHint1Dialog(Context mContext, String value, final int type) {
        if(TextUtils.isEmpty(value))
            return;

        final CustomHintDialog dialog = new CustomHintDialog(mContext, -1);
        dialog.setMessage(value);
        dialog.setSubmitButton(mContext.getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {

            @Override
            public void onClickLister() {
                // Opening notification settings leaves the splash where it is. When the user comes
                // back, onResume re-queues GO_LOGIN and the checks run again.
                NotificationUtil.gotoSet(getContext());
                dialog.dismiss();
            }
        });
        dialog.setCancleButton(mContext.getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {

            @Override
            public void onClickLister() {
                dialog.dismiss();
                if(type == 1){
                    enterLogin();
                }else
                    enterMenuView();
            }

        });
        dialog.show();
    }
    /**
     * 跳转到主界面
     */
    private void enterMenuView(){

        showTip("login start ");
        Intent intent=new Intent(getContext(),MenuView.class);
        intent.putExtra("form","SplashScreenActivity");
        this.getContext().startActivity(intent);
        showTip("login end ");
        exit();
    }
    /**
     * 提示框
     */
    private void dilogShow(String msg, String check){
        if(dialog == null){
            dialog = new CustomHintDialog(mView.getContext(), -1);
        }

        // The check key selects the buttons. NO_NET offers system settings or quitting, and
        // LOGIN_INVALID offers only a confirm button. The final branch sets a cancel-and-exit
        // button, adds a getPublicKey retry for key and a GO_LOGIN re-post for login, and sets no
        // OK handler for any other key.
        if(check.equals("NO_NET")){
            dialog.setMessage(msg);
            dialog.setSubmitButton(getContext().getResources().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            dialog.setCancleButton(getContext().getResources().getString(R.string.quit), new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                    exit();
                }
            });
        }else if (check.equals("LOGIN_INVALID")) {
            dialog.setMessage(msg);
            dialog.setSubmitButton("确定", new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                    // After the 500 ms delay, the home activity is finished and the login screen
                    // opened, as a later handler message that runs after the dialog has been
                    // dismissed.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ControlApplication.from(getContext()).finishHomeActivity();
                            enterLogin();
                        }
                    },500);
                }
            });
        } else {
            dialog.setMessage(msg);
            if("key".equals(check)) {
                // For key, the message passed in is replaced by this fixed text. The text
                // getFailValue builds in getPublicKey's onFail is therefore set and then
                // overwritten.
                dialog.setMessage("网络连接超时请重试");
                dialog.setSubmitButton(getContext().getResources().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialog.dismiss();
                        getPublicKey();
                    }
                });
            }else if ("login".equals(check)) {
                dialog.setSubmitButton(getContext().getResources().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialog.dismiss();
                        getHandler().sendEmptyMessage(GO_LOGIN);
                    }
                });
            }

            dialog.setCancleButton(getContext().getResources().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                    exit();
                }
            });
        }
        //true为activity正在结束，false为activity未结束
        if(!mView.getIsFinish()){
            // Showing is skipped while the activity is finishing, because attaching a dialog
            // window to a closing activity can fail.
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending GO_LOGIN message, including the one getPublicKey schedules 2000 ms
        // ahead, so login() does not run after the splash is destroyed.
        if (this.getHandler()!=null){
            this.getHandler().removeMessages(GO_LOGIN);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * 获取公钥
     */
    private void getPublicKey(){
        // Each call replaces the application's crypto object with a fresh instance and initialises
        // it before reading the local key. That key is then posted to the pubkey endpoint.
        ControlApplication.from(getContext()).crypto= CryptoFactroy.getInstance(getContext().getApplicationContext());
        ControlApplication.from(getContext()).crypto.init();
        String pubKey = ControlApplication.from(getContext()).crypto.getKey();
        TextMessage message = new TextMessage();
        try {
            message.setRequestMethod(1);
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.setUrl(UrlConstants.Mobile.getHost() +
                    "/api/v1/interface/pubkey/getPubkey");
            message.setContent(pubKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
            @Override
            public void onSuccess(TextMessage message, String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object=new JSONObject(result);
                        // getString throws if "publickey" is missing. The exception is caught, so
                        // in that case no login is scheduled and the retry dialog appears.
                        ControlApplication.from(getContext().getApplicationContext()).crypto.setServerPublicKey(object.getString("publickey"));
                        // After the server key is stored, login is delayed by 2000 ms. An empty
                        // result falls to the retry dialog below instead.
                        getHandler().sendEmptyMessageDelayed(GO_LOGIN ,2000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dilogShow("网络连接超时请重试","key");
                    }
                } else {
                    dilogShow("网络连接超时请重试","key");
                }
                // The superclass callback runs after whichever branch above was taken, including
                // the ones that showed the retry dialog.
                super.onSuccess(message, result);
            }

            @Override
            public void onFail(TextMessage message, int errorCode, String errorMessage) {
                super.onFail(message, errorCode, errorMessage);
                // The error code and message are turned into dialog text here. The key branch of
                // dilogShow then replaces that text with its fixed message, and its OK button
                // calls getPublicKey again.
                String failValue = getFailValue(errorCode, errorMessage);
                dilogShow(failValue,"key");

            }
        });
    }

}
