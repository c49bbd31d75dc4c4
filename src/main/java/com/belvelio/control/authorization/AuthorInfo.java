/*
 * Carries the signed-in user's profile and stores it in key-value preferences through
 * PreferencesUtils. The Context constructor reads each persisted key into its field, and
 * saveAuthorInfo writes the same six keys back. An instance made with the no-argument constructor
 * stays empty until its setters fill it, and nothing reaches storage until saveAuthorInfo runs.
 * The four Context-taking put and get helpers work on preferences directly and never read or
 * change the fields.
 */
package com.belvelio.control.authorization;

import android.content.Context;

import com.belvelio.control.utils.PreferencesUtils;

/**
 * Holds the signed-in user's details. Only userId, nickname, imageUrl, phone, uuidNumber and hyId are
 * persisted. Token, password and hyValue live only in this object.
 */
public class AuthorInfo {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String token;

    private String nickname;

    private String userId;

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHyId() {
        return hyId;
    }

    public void setHyId(String hyId) {
        this.hyId = hyId;
    }

    public String getHyValue() {
        return hyValue;
    }

    public void setHyValue(String hyValue) {
        this.hyValue = hyValue;
    }

    private String hyId;

    private String hyValue;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;


    public String getUuidNumber() {
        return uuidNumber;
    }

    public void setUuidNumber(String uuidNumber) {
        this.uuidNumber = uuidNumber;
    }

    private String uuidNumber;


    /**
     * A null context skips every read, which leaves all fields null, just as the no-argument
     * constructor does.
     */
    public AuthorInfo(Context mContext) {
        if (mContext != null) {
            userId = PreferencesUtils.getString(mContext, "userId");
            nickname = PreferencesUtils.getString(mContext, "nickname");
            imageUrl = PreferencesUtils.getString(mContext, "imageUrl");
            phone = PreferencesUtils.getString(mContext, "phone");
            uuidNumber = PreferencesUtils.getString(mContext, "uuidNumber");
            hyId = PreferencesUtils.getString(mContext, "hyId");
        }
    }

    public AuthorInfo() {
    }

    /**
     * Saves whatever the fields hold at the moment of the call. Calling it after the setters and
     * then building new AuthorInfo(context) gives back the same six values.
     */
    public void saveAuthorInfo(Context mContext) {
        PreferencesUtils.putString(mContext, "userId", userId);
        PreferencesUtils.putString(mContext, "nickname", nickname);
        PreferencesUtils.putString(mContext, "imageUrl", imageUrl);
        PreferencesUtils.putString(mContext, "phone", phone);
        PreferencesUtils.putString(mContext, "uuidNumber", uuidNumber);
        PreferencesUtils.putString(mContext, "hyId", hyId);
    }


    /**
     * Writes the shared "nickname" key but not this object's nickname field. After the call,
     * getNickname() on this instance keeps the old value while getNickName(context) returns the
     * new one.
     */
    public void putNickName(Context context, String nickname) {
        PreferencesUtils.putString(context, "nickname", nickname);
    }

    public String getNickName(Context context) {
        return PreferencesUtils.getString(context, "nickname");
    }

    /**
     * Uses the "emergencyPhone" key, not the "phone" key that the constructor and saveAuthorInfo
     * use, so this number and getPhone() are independent values.
     */
    public void putPhoneNum(Context context, String phoneNum) {
        PreferencesUtils.putString(context, "emergencyPhone", phoneNum);
    }

    public String getPhoneNum(Context context) {
        return PreferencesUtils.getString(context, "emergencyPhone");
    }


    @Override
    public String toString() {
        return "AuthorInfo{" +
                "imageUrl='" + imageUrl + '\'' +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userId='" + userId + '\'' +
                ", password='" + password + '\'' +
                ", hyId='" + hyId + '\'' +
                ", hyValue='" + hyValue + '\'' +
                ", phone='" + phone + '\'' +
                ", uuidNumber='" + uuidNumber + '\'' +
                '}';
    }
}
