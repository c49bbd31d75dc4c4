/*
 * Sends robot binding, unbinding, default-robot and robot-info requests, and passes their results
 * to caller callbacks and to on-screen messages. sendBindMessage picks a path from the
 * application-wide isLocal flag. Local mode looks up an already discovered robot and sends it a
 * RobotTextMessage carrying this phone's IP address and TCP server port. Cloud mode, like the
 * other requests here, posts an encrypted message to the mobile host. Every request goes through
 * sendNetMessage with a NetSendRequestionListener whose super handler runs before the local
 * handling. Unbind and robot-info also read the JSON resultCode to decide whether to delete the
 * local record or build a refreshed RobotBean.
 */
package com.belvelio.control.bind;

import android.content.Context;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.network.RobotTextMessage;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic over the view type so subclasses such as AddBindPresenter can use their own view
 * interface while reusing these request helpers and the inherited user helpers such as getNumber.
 */
public class RobotPresenter<T extends UiView> extends UserPresenter<T>{
    public RobotPresenter(T mView) {
        super(mView);
    }

    /**
     * The isLocal flag is read on each call, so the transport follows the current mode. In both
     * paths a null callback is allowed, and the reply then reaches only the listener's base
     * handling.
     */
    public void sendBindMessage(String serNum, String word, ControlPresenter.OnNetResultCallback callback) {
        if(ControlApplication.from(getContext()).isLocal) {
            localBind(serNum, word, callback);
        }else{
            sendCloudBindMessage(serNum, word, callback);
        }
    }
    /**
     * Local binding works only for a robot already in the data controller's robot list. The first
     * RobotBean whose serialNum contains serNum as a substring is used, so matching is by
     * containment, not equality. If none matches, a fixed toast is shown and the callback is not
     * called.
     */
    private void localBind(final String serNum, final String word, final ControlPresenter.OnNetResultCallback callback){
        List<RobotBean> mList = ControlApplication.from(getContext()).getDataController().getRobotList();
        RobotBean mRobotBean = null;
        for(RobotBean rb : mList){
            if(rb.serialNum.contains(serNum)){
                mRobotBean = rb;
                break;
            }
        }

        if(mRobotBean == null){
            showToast("\u673a\u5668\u4eba\u4e0d\u5728\u5c40\u57df\u7f51\u5185\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u7ed1\u5b9a");
        }else {
            RobotTextMessage message = null;
            try {
                message = new RobotTextMessage(mRobotBean);
                message.setRequestAction(10000010L, "binding", "com.ren001.binding", "data");
                message.append("control_number", getNumber());
                message.append("robot_number", serNum);
                // TextUtils.isEmpty treats null as empty, so a missing word is sent as an empty
                // string and the field is always present.
                message.append("word", TextUtils.isEmpty(word) ? "" : word);
                message.append("operation", 1);
                // The robot receives this phone's IP address and the port of its TCP server
                // socket, which gives it an address on this device.
                message.append("address", NetUtil.getIp(getContext()));
                message.append("port", ControlApplication.from(getContext()).getNetClient().getSocketManager().getTCPServerPort());
                message.setConnectTimeout(10);
                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onSuccess(TextMessage message, String result) {
                        super.onSuccess(message, result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(TextMessage message, int errorCode, String errorMessage) {
                        super.onFail(message, errorCode, errorMessage);
                        if (callback != null) {
                            callback.onFail(errorCode,errorMessage);
                        }
                    }
                });
            } catch (JSONException e) {
                // If building the payload throws, nothing is sent and the callback receives
                // neither success nor failure.
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a JSON bind request from the current user's identity in AuthorInfo, the robot id and
     * the word, with bindType always "0". Any non-empty reply or error text is shown through
     * showTip before it is forwarded unchanged. The caller's callback therefore parses resultCode
     * itself.
     */
    public void sendCloudBindMessage(final String number,
                                String word,final ControlPresenter.OnNetResultCallback callback ) {
        AuthorInfo mAuthor = new AuthorInfo (getContext());
        try {
            TextMessage message = new TextMessage ();
            message.setMediaTypeMarkdown ("application/json; charset=utf-8");
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/user_robot_bind/sendBindRequest");
            message.append("userId", mAuthor.getUserId());
            message.append("robotId", number);
            message.append("bindType", "0");
            message.append("text", word);
            message.append("phone",mAuthor.getPhone());
            message.append("nickname", mAuthor.getNickname());
            message.append("hyid", mAuthor.getHyId());
            message.setConnectTimeout(10);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);

                    if (!TextUtils.isEmpty(result)) {
                        showTip(result);
                    }
                    if(callback != null){
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFail(TextMessage message, int errorCode,String errorMessage) {
                    super.onFail(message, errorCode,errorMessage);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showTip(errorMessage);
                    }
                    if(callback != null){
                        callback.onFail(errorCode,errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or dispatching drops the request, and the callback is
            // not called.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing in local mode. In cloud mode it posts an unbind request for robotbean.number.
     * There is no callback, so the outcome reaches the user only through tips and toasts and
     * reaches the app through the local database. The RobotModelImp is fetched before sending and
     * used later inside the listener.
     */
    public void sendCloudUnBindMessage(final RobotBean robotbean) {

        if(!ControlApplication.from(getContext()).isLocal) {
            AuthorInfo mAuthor = new AuthorInfo(getContext());
            final RobotModelImp mRobotImp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            try {
                TextMessage message = new TextMessage();
                message.setMediaTypeMarkdown("application/json; charset=utf-8");
                message.setEncryption(true);
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/user_robot_bind/unBindRobot");
                message.append("userId", mAuthor.getUserId());
                message.append("robotId", robotbean.number);
                message.append("source", "app");
                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onSuccess(TextMessage message, String result) {
                        super.onSuccess(message, result);
                        dismissProgressDialog();
                        // The flag is read again when the reply arrives. The request was sent only
                        // in cloud mode, so this local branch runs only if the mode changed while
                        // the request was in flight.
                        if(ControlApplication.from(getContext()).isLocal){
                            showToast(getContext().getString(R.string.unbind_robot_success));
                            mRobotImp.deleteRobotInDB(robotbean);
                        }else {
                            if (!TextUtils.isEmpty(result)) {
                                showTip(result);
                                try {
                                    // Both SUCCESS and BIND_INEXISTENCE remove the robot from the
                                    // local database, so a binding the server no longer has is
                                    // dropped here too. Any other resultCode leaves the record,
                                    // and the user sees only the raw reply already shown by
                                    // showTip.
                                    JSONObject job = new JSONObject(result);
                                    String cute = job.optString("resultCode");
                                    if (!TextUtils.isEmpty(cute) && cute.equals("SUCCESS")) {
                                        mRobotImp.deleteRobotInDB(robotbean);
                                        showToast(getContext().getString(R.string.unbind_robot_success));
                                    }else if(!TextUtils.isEmpty(cute) && cute.equals("BIND_INEXISTENCE")){
                                        mRobotImp.deleteRobotInDB(robotbean);
                                        showToast("\u7ed1\u5b9a\u5173\u7cfb\u9519\u8bef");
                                    }
                                } catch (Exception e) {
                                    // A reply that is not valid JSON leaves the database
                                    // untouched.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(TextMessage message, int errorCode, String errorMessage) {
                        super.onFail(message, errorCode, errorMessage);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showTip(errorMessage);
                        }
                        // A toast appears only when the inherited getFailValue yields non-empty
                        // text for this code and message.
                        String val = getFailValue(errorCode, errorMessage);
                        if(!TextUtils.isEmpty(val)){
                            showToast(val);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Posts the user's id and robotBean.number to the set-use-robot endpoint. The result is only
     * logged and forwarded, with no tip or toast, so any feedback to the user is the caller's job.
     */
    public void sendCloudSetDefault(RobotBean robotBean,final ControlPresenter.OnNetResultCallback onNetResultCallback) {
        AuthorInfo mAuthor = new AuthorInfo(getContext());
        try {
            TextMessage message = new TextMessage();
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/use_robot/setUseRobot");
            message.append("userId", mAuthor.getUserId());
            message.append("robotId", robotBean.number);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);
                    L.e("===>>", "\u6fc0\u6d3b\u673a\u5668\u4eba\u6210\u529f-->" + result);
                    if (onNetResultCallback != null) {
                        onNetResultCallback.onSuccess(result);
                    }
                }

                @Override
                public void onFail(TextMessage message, int errorCode,String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    L.e("===>>", "\u6fc0\u6d3b\u673a\u5668\u4eba\u5931\u8d25-->" + errorCode + "    " + errorMessage);
                    if (onNetResultCallback != null) {
                        onNetResultCallback.onFail(errorCode, errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches robot info with model "all" and turns a SUCCESS reply into a RobotBean for
     * onSuccess. Every other outcome ends in onFail, except when getRobotBean returns null.
     * mContext is handed to getRobotBean, while getContext() supplies AuthorInfo.
     */
    public void sendCloudGetRobotInfo(final Context mContext,RobotBean onlineBean, final ControlPresenter.OnNetResultCallback onNetResultCallback){
        AuthorInfo mAuthor = new AuthorInfo (getContext());
        try {
            TextMessage message = new TextMessage();
            message.setRequestMethod(1);
            message.append("model","all");
            message.append("robotId",onlineBean.number);
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robot/info");
            message.setConnectTimeout(10);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);
                    if(!TextUtils.isEmpty(result)){
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // Success needs resultCode exactly "SUCCESS". Without a data field the
                            // callback gets a fresh, empty RobotBean. With one, onlineBean is
                            // flagged refreshRobotInfo and getRobotBean builds the result from it
                            // and the data object. If that returns null, neither callback method
                            // runs.
                            if(resultJson.has("resultCode") && resultJson.optString("resultCode").equals("SUCCESS")) {
                                RobotBean bean = new RobotBean();
                                if(resultJson.has("data")){
                                    JSONObject jsob = resultJson.optJSONObject("data");
                                    onlineBean.refreshRobotInfo = true;
                                    bean = bean.getRobotBean(mContext,onlineBean,jsob);
                                }
                                if(onNetResultCallback != null && bean != null ){
                                    onNetResultCallback.onSuccess(bean);
                                }
                                return;
                            }
                            // A parsed reply with any other resultCode fails with -10000. For
                            // example, {"resultCode":"ERROR","msg":"x"} gives onFail(-10000, "x"),
                            // and a reply without msg gives a fixed text.
                            if (onNetResultCallback != null) {
                                onNetResultCallback.onFail(-10000, resultJson.has("msg")?resultJson.optString("msg"):"\u5237\u65b0\u5931\u8d25");
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for an empty reply or for text that does not parse as a JSON object.
                    // Both fail with -10000 and a fixed text.
                    if (onNetResultCallback != null) {
                        onNetResultCallback.onFail(-10000, "\u5237\u65b0\u5931\u8d25");
                    }
                }

                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    L.e(TAG, "\u66f4\u65b0\u673a\u5668\u4eba\u4fe1\u606f\u5931\u8d25 " + errorMessage);
                    if (onNetResultCallback != null) {
                        onNetResultCallback.onFail(errorCode, errorMessage);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
