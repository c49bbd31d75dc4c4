/*
 * Presenter for the add/edit speech text screen. onCreate chooses the mode: a "listBean" intent
 * extra means edit mode, and the stored text is fetched by id and handed to the view's reloadView.
 * When the save button is clicked, the text is checked for emptiness and for changes, and only
 * then is addContext posted. A successful save returns result code 1001 and closes the screen. The
 * back button warns before unsaved or ungenerated text is lost, and the import button opens
 * InputTXTActivity with request code 0.
 */
package com.belvelio.control.speechplayer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.speechplayer.Bean.SpeechContextListBean;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSpeechContextPresent extends ControlPresenter<AddSpeechContextView> {

    /**
     * This is true only when the screen was launched with a "listBean" extra. It selects which
     * check the back button applies.
     */
    private boolean mEditState;
    /**
     * The item being edited, read from the intent. Its context field is overwritten with the
     * fetched text, and its id is returned to the caller after a save.
     */
    private SpeechContextListBean mContextBean;

    private boolean mBoardIsPop = false;

    public AddSpeechContextPresent(AddSpeechContextView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditState = false;

        Intent intent = mView.getIntent();
        if (intent.hasExtra("listBean")) {
            mEditState = true;
            mContextBean = (SpeechContextListBean) intent.getSerializableExtra("listBean");
            // The fetch starts right away in onCreate, so the edit box stays as laid out until the
            // response arrives.
            editContextRequest(mContextBean);
        }
    }

    /**
     * 获取要编辑的文本内容
     */
    public void editContextRequest(SpeechContextListBean contextBean) {
        try {
            AuthorInfo info = new AuthorInfo(getContext());
            // Without a user id, no request is sent and only a toast is shown.
            if (TextUtils.isEmpty(info.getUserId())) {
                showToast("用户信息获取失败");
            } else {
                // The progress dialog is dismissed in the failure callback and at the start of the
                // success callback.
                showProgressDialog(true,"");
                TextMessage message = new TextMessage();
                message.setEncryption(true);
                message.setUrl(UrlConstants.Mobile.getHost()
                        + "/api/v2/interface/broadcast/getContextByUserId");
                message.setMediaTypeMarkdown("application/json; charset=utf-8");
                message.setConnectTimeout(10);
                message.setRequestMethod(1);
                // The item's id and the user id select which stored text the server returns.
                message.append("id",contextBean.getSpeechId());
                message.append("userId",info.getUserId());

                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onSending(TextMessage tm, long rate, long speed) {
                        super.onSending(tm, rate, speed);
                    }
                    @Override
                    public void onFail(TextMessage tm, int code, String msg) {
                        super.onFail(tm, code, msg);
                        dismissProgressDialog();
                        ShowToastUtil.getInstance().showToast(getContext(),"加载失败");
                        showTip("editContextRequestFailed"+msg);
                        // A failed load closes the screen, since there is nothing to edit.
                        exit();
                    }
                    @Override
                    public void onSuccess(TextMessage tm, String res) {
                        super.onSuccess(tm, res);
                        if(!TextUtils.isEmpty(res)){
                           showTip("editContextRequestSuccess"+res);
                        }
                        dismissProgressDialog();
                        String data = res.toString();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(data);
                            String resultCode = object.optString("resultCode");
                            // Only a resultCode of "SUCCESS" is accepted. Any other value,
                            // including a missing key (which optString reads as ""), shows a toast
                            // and closes the screen.
                            if (resultCode.equals("SUCCESS")) {
                                // A missing "context" key throws JSONException, which is caught
                                // below. Nothing reloads, and the screen is closed.
                                mContextBean.setContext(object.optJSONObject("data").getString("context"));
                                // reloadView also replaces the view's change baseline, so the
                                // loaded text counts as unchanged.
                                mView.reloadView(mContextBean);
                            }else{
                                showToast("加载失败");
                                exit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("加载失败");
                            exit();
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addContextRequest(final String mContext, String action, String expression, String speechId) {

        try {
            showProgressDialog(true,"");
            AuthorInfo authorInfo = new AuthorInfo(getContext());
            TextMessage message = new TextMessage();
            message.setUrl(UrlConstants.Mobile.getHost()
                    + "/api/v2/interface/broadcast/addContext");
            message.setRequestMethod(1);
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.append("context", mContext);
            message.append("action", action);
            message.append("expression", expression);
            // Unlike editContextRequest, this path sends the user id without first checking that
            // it is empty.
            message.append("userId",authorInfo.getUserId());

            // Only edits carry an id. A new entry is sent without the key.
            if (speechId != null) {
                message.append("id",speechId);
            }

            message.setConnectTimeout(10);
            message.setEncryption(true);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onSuccess(TextMessage tm, String res) {
                    super.onSuccess(tm, res);
                    if(!TextUtils.isEmpty(res)){
                        showTip("addSpeechSuccess"+res);
                    }
                    String data = res.toString();
                    try {
                        JSONObject object = new JSONObject(data);
                        String resultCode = object.optString("resultCode");
                        if (resultCode.equals("SUCCESS")) {
                            dismissProgressDialog();
                            Intent intent = new Intent();
                            // The returned intent carries "speechID" only in edit mode; saving a
                            // new entry returns an intent with no extras.
                            if (mContextBean != null && mContextBean.getSpeechId() != null) {
                                intent.putExtra("speechID", mContextBean.getSpeechId());
                            }
                            // The caller receives 1001 as its result code before the screen
                            // closes.
                            setResult(intent, 1001);
                            ShowToastUtil.getInstance().showToast(getContext(), "保存成功");
                            exit();
                        } else {
                            // On a non-success resultCode, the dialog is closed but the screen
                            // stays open with the text, so the user can save again.
                            dismissProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        ShowToastUtil.getInstance().showToast(getContext(), "保存失败");
                    }
                }

                @Override
                public void onSending(TextMessage tm, long rate, long speed) {
                    super.onSending(tm, rate, speed);
                }

                @Override
                public void onFail(TextMessage tm, int code, String msg) {
                    super.onFail(tm, code, msg);
                    dismissProgressDialog();
                    // A network failure keeps the screen open with the text intact.
                    ShowToastUtil.getInstance().showToast(getContext(), "保存失败");
                    showTip("addSpeechFailed"+msg);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_image:
                mView.setActionImageViewSeleted();
                break;
            case R.id.expression_image:
                mView.setExpressionImageViewSeleted();
                break;
            case R.id.speech_add_sure_btn:
                //文本内容是否为空
                if (mView.checkContextIsNull()) {
                    final CustomHintDialog dialog = new CustomHintDialog(getContext(),-1);
                    dialog.setMessage("必须输入文本内容才可保存");
                    dialog.setSubmitButton("继续编辑", new CustomHintDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancleButton("返回", new CustomHintDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            exit();
                        }
                    });
                    dialog.show();
                } else {
                    //判断内容是否改变
                    if (mView.checkContextChange()) {


                        mView.addSpeechContext();
                    } else {
                        exit();
                    }
                }
                break;
            case R.id.tv_back_view:
                //需要判断edittext是否为空
                if (mEditState) {
                    if (mView.checkContextChange()) {
                        final CustomHintDialog dialog = new CustomHintDialog(getContext(),-1);
                        dialog.setMessage("当前编辑的文本未保存，确定返回吗？");
                        dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                dialog.dismiss();
                            }
                        });
                        dialog.setSubmitButton("确定", new CustomHintDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                exit();
                            }
                        });
                        dialog.show();
                    } else {
                        exit();
                    }


                } else {
                    if (mView.checkContextIsNull()) {
                        exit();
                    } else {
                        final CustomHintDialog dialog = new CustomHintDialog(getContext(),-1);
                        dialog.setMessage("文本未生成，返回会丢失文本，确定要返回吗？");
                        dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                dialog.dismiss();
                            }
                        });
                        dialog.setSubmitButton("确定", new CustomHintDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                exit();
                            }
                        });
                        dialog.show();
                    }
                }

                break;
            //跳转到导入TXT
            case R.id.tv_next_view:
                Intent intent = new Intent();
                intent.setClass(getContext(), InputTXTActivity.class);
                // Request code 0 must match the check in AddSpeechContextActivity.onActivityResult
                // for the imported text to be applied.
                startActivityForResult(intent,0);
                break;
            //关闭键盘
            case  R.id.add_speechContext_layout:
                // A tap on the root layout hides the keyboard.
                mView.closeKeybord();
                break;

        }
    }

    public void setBoardState(boolean boardState){
        mBoardIsPop = boardState;
    }
}
