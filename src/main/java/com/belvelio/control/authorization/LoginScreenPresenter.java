/*
 * Runs the login flow. It downloads a picture code identified by its "pid" response header, then
 * requests a text-message code while a 60-second resend countdown runs. It then authenticates with
 * the phone number, both codes and pId, and passes the returned sId to a second login step that
 * opens MenuView. Picture and countdown updates reach the view as SET_CODE and COUNT_DOWN messages
 * on the presenter's Handler. loadMessageCode must have delivered a pId before the text-code
 * request or login can pass checkPid. A back press marks the screen for exit, and onDestroy then
 * kills the process.
 */
package com.belvelio.control.authorization;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.utils.AppManager;
import com.belvelio.control.utils.ShowToastLoginUtil;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.download.IGetFileInfoListener;
import com.belvelio.library.urlconfig.UrlConstants;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;
import com.ren001.control.R;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenPresenter extends UserPresenter<ILoginScreenView> {

    /**
     * Handler message codes. handleMessage and removeMessage also use the literal 1, which has to
     * stay equal to COUNT_DOWN.
     */
    private final int SET_CODE = 0;
    private final int COUNT_DOWN = 1;
    private boolean isCountDown;
    /**
     * Seconds left on the resend countdown. It is set to 60 for each request and to -1 to end the
     * countdown on the next tick.
     */
    private int count = 60;
    /**
     * Set by onBackPressed and read in onDestroy to decide whether to kill the process.
     */
    private boolean mIsExit = false;

    public LoginScreenPresenter(ILoginScreenView loginScreenView) {
        super(loginScreenView);
    }

    /**
     * Id of the current picture code, taken from the "pid" response header. It stays null until
     * the first response that carries that header, and it keeps its old value if a later response
     * has none. Both the text-code request and login send it.
     */
    private String pId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the image hidden and the "get again" text shown until a picture code
        // arrives.
        mView.setPicCode(null);
        initHandler();
        eventsViews();
        ControlApplication.from(getContext()).finishHomeActivity();
    }


    /**
     * Feeds the phone field's drop-down from the saved phone list and passes the last-used number
     * to setSelect.
     */
    private void eventsViews() {
        LinkedList<String> value = getSavePhoneNumberList();
        InputShowAdapter adapter = new InputShowAdapter(value, getContext());
        adapter.setSelect(getLastPhoneNumber());
        mView.setInputAdapter(adapter);
    }


    /**
     * Consumes the back press and sets the exit flag, so that onDestroy can end the process.
     */
    @Override
    public boolean onBackPressed() {
        exit();
        mIsExit = true;
        return true;
    }

    @Override
    public void onDestroy() {
        // When the exit flag is set, the process is killed here, so super.onDestroy() is never
        // reached in that case.
        if (mIsExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        super.onDestroy();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SET_CODE:
                if (msg.obj != null && msg.obj instanceof Bitmap) {
                    mView.setPicCode((Bitmap) msg.obj);
                } else {
                    mView.setPicCode(null);
                }
                break;
            // count is decremented on every COUNT_DOWN, even when no countdown is running. Trace:
            // loadTextMessageCode sets 60, the first tick shows 59 and schedules the next tick one
            // second later. After 0 is shown, the next tick takes count to -1 and restores the
            // send button. Setting count to -1 from outside makes the next tick go below zero and
            // end the countdown at once; later ticks are then ignored because isCountDown is
            // false.
            case COUNT_DOWN:
                count--;
                if (isCountDown) {
                    if (count < 0) {
                        isCountDown = false;
                        mView.setCountDownText(null);
                    } else {
                        mView.setCountDownText(count + "秒后重新发送");
                        getHandler().sendEmptyMessageDelayed(1, 1000);
                    }
                }
                break;
        }
    }

    /**
     * Removes every "!" and "。" from a server message, so "Code expired!" becomes "Code expired".
     * Null or empty input gives "", which showLoginToast then skips.
     */
    private String checkOutStrSymbol(String result) {
        if (!TextUtils.isEmpty(result)) {
            result = result.replace("!", "");
            result = result.replace("。", "");
        } else {
            result = "";
        }
        return result;
    }

    private void showLoginToast(String loginTip) {
        if (!TextUtils.isEmpty(loginTip)) {
            ShowToastLoginUtil.showToast(getContext(), 0, loginTip);
        }
    }

    /**
     * The text-message code must be exactly 6 characters and the picture code exactly 4. The phone
     * number must be at least 11 characters, so "13800000000" passes and a 10-digit number fails.
     * Each failed check shows its own toast.
     */
    private boolean checkTestCheck(String textCheck) {
        boolean b = true;
        if (textCheck.length() != 6) {
            showLoginToast(getContext().getString(R.string.textMessageCode_err));
            b = false;
        }
        return b;
    }

    private boolean checkRobotInfo(String checkRobot) {
        boolean b = true;
        if (checkRobot.length() != 4) {
            showLoginToast(getContext().getString(R.string.messageCode_err));
            b = false;
        }
        return b;
    }

    /**
     * An empty phone and a too-short phone get different toasts; a number longer than 11
     * characters is accepted.
     */
    private boolean checkPhone(String phone) {
        boolean b = false;
        if (TextUtils.isEmpty(phone)) {
            showLoginToast(getContext().getString(R.string.input_number));
        } else if (phone.length() < 11) {
            showLoginToast(getContext().getString(R.string.input_number_err));
        } else {
            b = true;
        }
        return b;
    }

    private boolean checkPid(String pid) {
        boolean b = true;
        if (TextUtils.isEmpty(pid)) {
            showLoginToast(getContext().getString(R.string.getPid_err));
            b = false;
        }
        return b;
    }


    /**
     * Ends the countdown, restores the send button and drops any ticks still queued.
     */
    public void removeMessage() {
        isCountDown = false;
        mView.setCountDownText(null);
        getHandler().removeMessages(1);
    }

    /**
     * Each call replaces the picture code and may replace pId. A failed request clears the image.
     * On success, the "pid" header is found by name regardless of case, and then the body is
     * decoded. A failed decode yields a null bitmap, which handleMessage treats like a failure.
     * The final toast fires only when no pId has ever been received.
     */
    public void loadMessageCode() {
        showTip("获取图形验证码");
        NetClient.getInstance(getContext())
                .getFileStream(UrlConstants.Mobile.getHost() + "/api/v1/interface/account/verificationCode",
                        new IGetFileInfoListener() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                showTip("获取图形验证码---------失败");
                                getHandler().sendEmptyMessage(SET_CODE);
                                showLoginToast("获取图形验证码失败");
                                getHandler().sendMessage(getHandler().obtainMessage(SET_CODE, null));
                            }

                            @Override
                            public void onSuccess(InputStream inputStream, Headers headers) {
                                if (headers != null) {
                                    int size = headers.size();
                                    for (int i = 0; i < size; i++) {
                                        if (headers.name(i).toLowerCase().equals("pid")) {
                                            pId = headers.value(i);
                                            break;
                                        }
                                    }
                                    showTip("pid=" + pId + "  ,and headers=" + headers.toString() + Thread.currentThread());
                                }
                                if (inputStream != null) {
                                    showTip("设置图片验证码");
                                    Bitmap bp = BitmapFactory.decodeStream(inputStream);
                                    getHandler().sendMessage(getHandler().obtainMessage(SET_CODE, bp));
                                }
                                if (pId == null) {
                                    showLoginToast("获取图形验证码失败");
                                }
                            }
                        }
                );

    }


    /**
     * Starts the countdown before checking anything, so the send button is swapped out at once. It
     * then ends the countdown through count = -1 if the phone, picture code or pId check fails, if
     * the server answers without "SUCCESS", or if the request fails.
     */
    public void loadTextMessageCode(String phoneNum, String checkRobot) {
        isCountDown = true;
        count = 60;
        getHandler().sendEmptyMessage(COUNT_DOWN);
        if (!checkPhone(phoneNum)) {
            count = -1;
            getHandler().sendEmptyMessage(COUNT_DOWN);
        } else if (!checkRobotInfo(checkRobot)) {
            count = -1;
            getHandler().sendEmptyMessage(COUNT_DOWN);
        } else if (!checkPid(pId)) {
            count = -1;
            getHandler().sendEmptyMessage(COUNT_DOWN);
        } else {
            getVerificationCode(pId, phoneNum, checkRobot, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    String resultStr = (String) result;
                    JSONObject object;
                    try {
                        object = new JSONObject(resultStr);
                        String resultCode = object.optString("resultCode");
                        String msg = object.optString("msg");
                        // Only a resultCode of exactly "SUCCESS" keeps the countdown running;
                        // otherwise the server's msg is shown with its symbols stripped.
                        if (resultCode.equals("SUCCESS")) {
                            showLoginToast("验证码已发送");
                        } else {
                            showLoginToast(TextUtils.isEmpty(msg) ? "验证码发送失败" : checkOutStrSymbol(msg));
                            count = -1;
                            getHandler().sendEmptyMessage(COUNT_DOWN);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    errorMessage = getFailValue(errorCode, errorMessage);
                    showLoginToast(TextUtils.isEmpty(errorMessage) ? "获取验证码失败" : checkOutStrSymbol(errorMessage));
                    count = -1;
                    getHandler().sendEmptyMessage(COUNT_DOWN);
                }

                @Override
                public void sending(int total, int current) {

                }
            });
        }
    }

    /**
     * 登录或者注册
     */
    public void loginOrRegister(String phoneNum, String checkRobot, String textCheck) {
        // The && chain stops at the first failing check, so only that check's toast appears.
        if (checkPhone(phoneNum) && checkRobotInfo(checkRobot) && checkTestCheck(textCheck) && checkPid(pId)) {
            // On the success path the dialog stays up through getRobotInfo, which dismisses it;
            // every other branch here dismisses it itself.
            showProgressDialog(true, getContext().getString(R.string.isLoading));
            netAuthor(phoneNum, checkRobot, textCheck, pId, new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            showTip("onSuccess 调用结果：" + result.toString());
                            boolean empty = TextUtils.isEmpty(result.toString());
                            try {
                                if (!empty) {
                                    JSONObject obj = new JSONObject(result.toString());
                                    String code = obj.optString("resultCode");
                                    if (!TextUtils.isEmpty(code) && code.equals("SUCCESS")) {
                                        JSONObject objJson = obj.optJSONObject("data");
                                        if (objJson != null) {
                                            // The sId is recorded through setRegister together
                                            // with the phone number, then used for the second
                                            // login step.
                                            String sid = objJson.optString("sId");
                                            if (!TextUtils.isEmpty(sid)) {
                                                setRegister(true, phoneNum, sid);
                                                getRobotInfo(sid);
                                            } else {
                                                dismissProgressDialog();
                                                showLoginToast(getContext().getString(R.string.author_Fail));
                                            }
                                        } else {
                                            dismissProgressDialog();
                                            showLoginToast(getContext().getString(R.string.author_Fail));
                                        }
                                    } else {
                                        dismissProgressDialog();
                                        // Shows the server's msg whenever the key exists. If that
                                        // msg is empty, showLoginToast shows nothing.
                                        showLoginToast(obj.has("msg") ? checkOutStrSymbol(obj.optString("msg")) : getContext().getString(R.string.author_Fail));
                                    }
                                } else {
                                    dismissProgressDialog();
                                    showLoginToast(getContext().getString(R.string.author_Fail));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissProgressDialog();
                                showLoginToast(getContext().getString(R.string.author_Fail));
                            }
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            showTip("onFail 调用结果：" + errorMessage);
                            dismissProgressDialog();
                            errorMessage = getFailValue(code, errorMessage);
                            if (!TextUtils.isEmpty(errorMessage)) {
                                showLoginToast(checkOutStrSymbol(errorMessage));
                            } else {
                                showLoginToast(getContext().getString(R.string.login_error));
                            }
                        }

                        @Override
                        public void sending(int total, int current) {

                        }
                    }
            );
        }

    }

    /**
     * Second login step: it calls userLogin with the sId. On success it connects MQTT if not
     * connected, and it starts VideoService, or asks the running service to log in, when
     * GenerateTestUserSig.isCanUse() allows it. It then opens MenuView.
     */
    public void getRobotInfo(String sId) {
        userLogin(sId, new ControlPresenter.OnNetResultCallback() {
            @Override
            public void onSuccess(Object result) {


                showTip("is mqtt Connect ： " + ControlApplication.from(getContext()).isMqttConnect);
                if (!ControlApplication.from(getContext()).isMqttConnect) {
                    ControlApplication.from(getContext()).mqttConnect();
                }

                showTip("登陆成果：" + "GenerateTestUserSig.isCanUse() = " + GenerateTestUserSig.isCanUse());
                if (GenerateTestUserSig.isCanUse()) {
                    if (!AppManager.serviceIsWorked(getContext(), VideoService.class.getName())) {
                        startService(VideoService.class);
                    } else {
                        showTip("运行中 ... " + GenerateTestUserSig.isCanUse());
                        VideoService.tryLogin();
                    }
                }
                // A zero delay still queues the navigation on the handler, so it runs after this
                // callback returns. It sets IS_EXECUTE_UPDATE, opens MenuView with "form" set to
                // TAG, closes the dialog and calls exit().
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTip("login success start： ");
                        ControlApplication.IS_EXECUTE_UPDATE = true;
                        Intent intent = new Intent(getContext(), MenuView.class);
                        intent.putExtra("form", TAG);
                        getContext().startActivity(intent);
                        showTip("login success end： ");
                        dismissProgressDialog();
                        exit();
                    }
                }, 0);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                dismissProgressDialog();
                errorMessage = getFailValue(code, errorMessage);
                // Unlike the other failure toasts, this message is shown without
                // checkOutStrSymbol.
                showLoginToast(TextUtils.isEmpty(errorMessage) ? getContext().getString(R.string.login_error) : errorMessage);
            }

            @Override
            public void sending(int total, int current) {

            }
        });
    }


}
