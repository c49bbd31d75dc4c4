/*
 * A serializable record of a user and an incoming call's details, held in public mutable fields.
 * toString prints only the identity fields and leaves out callMessage, callType and customData.
 */
package com.belvelio.tencentlibrary.login.model;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String  phone;
    public String  userId;
    public String  userSig;
    public String  userName;
    public String  userAvatar;
    public String 	callMessage;
    public int 		callType ;
    public String  customData;

    @Override
    public String toString() {
        return "UserModel{" +
                "phone='" + phone + '\'' +
                ", userId='" + userId + '\'' +
                ", userSig='" + userSig + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
