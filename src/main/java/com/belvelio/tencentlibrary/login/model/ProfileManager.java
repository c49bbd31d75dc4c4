package com.belvelio.tencentlibrary.login.model;

import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;

/**
 * The signed-in call user and look-ups of other users. A robot's IM user id is its phone, so look-ups give userId ==
 * phone.
 */
public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();
    private UserModel mUserModel = new UserModel();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public UserModel getUserModel() {
        return mUserModel;
    }

    /**
     * Signs the user in locally: checks the credentials exist and makes the user signature. Code -1: parameters not
     * valid.
     */
    public void login(String userId, String pwd, ActionCallback callback) {
        if (userId == null || userId.isEmpty() || pwd == null || pwd.isEmpty() || !GenerateTestUserSig.isCanUse()) {
            callback.onFailed(-1, "登录参数不合法");
            return;
        }
        UserModel model = new UserModel();
        model.userId = userId;
        model.phone = userId;
        model.userName = userId;
        model.userAvatar = "";
        model.userSig = GenerateTestUserSig.genTestUserSig(userId);
        mUserModel = model;
        callback.onSuccess();
    }

    public void getUserInfoByPhone(String phone, GetUserInfoCallback callback) {
        lookup(phone, callback);
    }

    public void getUserInfoByUserId(String userId, GetUserInfoCallback callback) {
        lookup(userId, callback);
    }

    private void lookup(String id, GetUserInfoCallback callback) {
        if (id == null || id.isEmpty()) {
            callback.onFailed(-1, "用户不存在");
            return;
        }
        UserModel model = new UserModel();
        model.userId = id;
        model.phone = id;
        model.userName = id;
        model.userAvatar = "";
        callback.onSuccess(model);
    }

    public interface ActionCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public interface GetUserInfoCallback {
        void onSuccess(UserModel model);

        void onFailed(int code, String msg);
    }
}
