/*
 * Drives the edit screen in one of two modes, chosen by the "type" intent extra: "info" edits the
 * nickname and "emergency" edits the emergency contact phone. onCreate must run first, because it
 * creates mInfo, reads type and prepares the EditText. The next button calls showDialog, which
 * validates the input, stages it in mInfo and asks for confirmation. On confirm, local mode saves
 * at once; otherwise updateUserInfo is sent and saveUpate runs only when the reply's resultCode is
 * "SUCCESS".
 */
package com.belvelio.control.appsetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateUserPresenter extends UserPresenter<IAppUpdateUserView> {

    /**
     * Created in onCreate. showDialog stages the edited value here because updateUserInfo sends
     * this object.
     */
    private AuthorInfo mInfo;

    public AppUpdateUserPresenter(IAppUpdateUserView mView) {
        super(mView);
    }

    /**
     * Mode read from the intent. onCreate, showDialog and saveUpate all branch on it; a value
     * other than "info" or "emergency" skips every branch.
     */
    private String type;

    /**
     * 验证手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false without matching. matches needs the whole string to
        // fit: "13812345678" passes, while "+8613812345678" or a 10-digit number fails.
        return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = new AuthorInfo(getContext());
        type = mView.getViewIntent().getStringExtra("type");
        if (type.equals("info")) {
            mView.setUserId(mInfo.getUserId());

            mView.setTypeTitle("新昵称：");
            mView.setTitle(getContext().getResources().getString(R.string.update_info));
            mView.setNickName(mInfo.getNickName(getContext()));
            // Puts the cursor after the prefilled nickname.
            mView.getEditTExt().setSelection(mInfo.getNickName(getContext()).length());
            if (!TextUtils.isEmpty(mInfo.getPhone())) {
                // Spaces are removed from the stored phone and written back to mInfo.
                String mPhoneNumber = mInfo.getPhone().replace(" ", "");
                mInfo.setPhone(mPhoneNumber);
            }
            // The watcher caps nickname input at 24; showDialog separately requires 2 to 12
            // characters after trimming.
            mView.getEditTExt().addTextChangedListener(
                    new EditTextMaxLengthWatcher(getContext(), 24, mView
                            .getEditTExt()));
        } else if (type.equals("emergency")) {
            mView.setTypeTitle("手机号：");
            mView.setTitle(getContext().getResources().getString(R.string.emergency_person));
            // Prefills only when a number is stored, so a first-time edit starts empty.
            if (!TextUtils.isEmpty(mInfo.getPhoneNum(getContext()))) {
                mView.setNickName(mInfo.getPhoneNum(getContext()));
                mView.getEditTExt().setSelection(mInfo.getPhoneNum(getContext()).length());
            }
            // Phone keypad plus a watcher cap of 11, matching the 11 digits isMobileNO expects.
            mView.getEditTExt().setInputType(InputType.TYPE_CLASS_PHONE);
            mView.getEditTExt().addTextChangedListener(
                    new EditTextMaxLengthWatcher(getContext(), 11, mView
                            .getEditTExt()));
        }

    }

    public void onClick(View view) {
        // Back leaves the screen; next opens the confirmation flow. Other ids do nothing.
        switch (view.getId()) {
        case R.id.tv_back_view:
            exit();
            break;
        case R.id.tv_next_view:
            showDialog();
            break;

        }

    }

    public void showDialog() {
        // The dialog is built before validation. A failed check returns before show, so no dialog
        // appears.
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);// 初始化对话框
        if (type.equals("info")) {
            // getNickName already trims, so input of only spaces counts as empty. Example: "a"
            // fails the 2-12 length check and "ab" passes.
            if (TextUtils.isEmpty(mView.getNickName())) {
                showToast("昵称不能为空！");
                return;
            } else if (!(mView.getNickName().trim().length() >= 2 && mView.getNickName().trim().length() <= 12)) {
                showToast("昵称不合法，请输入2-12个字符");
                return;
            }
            dialog.setMessage(getContext().getResources().getString(R.string.verify_save_nick));
            mInfo.setNickname(mView.getNickName());
        } else if (type.equals("emergency")) {
            dialog.setMessage(getContext().getResources().getString(R.string.verify_save_num));
            // All spaces are stripped before checking, so "138 1234 5678" becomes "13812345678"
            // and passes.
            if (!isMobileNO(mView.getNickName().trim().replace(" ", ""))) {
                showToast("手机号码格式不正确");
                return;
            }
            mInfo.setPhone(mView.getNickName().trim().replace(" ", ""));
        }
        dialog.setCancleButton(getContext().getResources().getString(R.string.common_cancle),
                new CustomHintDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialog.dismiss();

                    }
                });
        dialog.setSubmitButton(getContext().getResources().getString(R.string.common_ok),
                new CustomHintDialog.IButtonOnClickLister() {

                    @Override
                    public void onClickLister() {
                        dialog.dismiss();
                        showProgressDialog(false, "正在更改信息请稍等");
                        // Local mode skips the network: the progress dialog is dismissed right
                        // away and the change is saved before leaving.
                        if (ControlApplication.from(getContext()).isLocal) {
                            dismissProgressDialog();
                            saveUpate();
                            exit();
                        } else {
                            // 在线模式
                            updateUserInfo(mInfo, new ControlPresenter.OnNetResultCallback() {
                                @Override
                                public void onSuccess(Object t) {
                                    dismissProgressDialog();
                                    // An empty reply, or one that fails to parse as JSON, only
                                    // dismisses the progress dialog; the screen stays open with no
                                    // toast.
                                    if (!TextUtils.isEmpty(t.toString())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(t.toString());

                                            String result = jsonObject.optString("resultCode");

                                            if (!TextUtils.isEmpty(result) && result.equals("SUCCESS")) {
                                                saveUpate();
                                                exit();
                                            } else {
                                                showToast("修改失败");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onFail(int resultCode, String message) {
                                    dismissProgressDialog();
                                    // Prefers the message from getFailValue; if it is empty, the
                                    // generic edit_fail string is shown.
                                    String failValue = getFailValue(resultCode, message);
                                    if (!TextUtils.isEmpty(failValue)) {
                                        showToast(failValue);
                                    } else {
                                        showToast(getContext().getString(R.string.edit_fail));
                                    }

                                }

                                @Override
                                public void sending(int total, int current) {

                                }
                            });
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Rereads the text from the view rather than from mInfo. For a phone this keeps inner spaces,
     * since getNickName only trims the ends.
     */
    private void saveUpate() {
        // 更新成功后保存用户信息
        if (type.equals("info")) {
            mInfo.putNickName(getContext(), mView.getNickName());
        } else if (type.equals("emergency")) {
            mInfo.putPhoneNum(getContext(), mView.getNickName());
            Intent intent = new Intent();
            // The phone=true extra, with 1, goes to setResult, so the calling screen can tell that
            // the emergency number changed.
            intent.putExtra("phone", true);
            setResult(intent, 1);
        }
    }
}
