/*
 * Extends the TRTC calling delegate with events for incoming calls, received text messages,
 * answered calls, picture results and network quality. TencentCommunicationImp turns these events
 * into its own callbacks.
 */
package com.belvelio.tencentlibrary.tencent;

import com.belvelio.tencentlibrary.login.model.UserModel;
import com.belvelio.tencentlibrary.trtccalling.model.TRTCCallingDelegate;

/**
 * 类释义:
 * 委托
 */

public interface ITencentTRTCCallingDelegate extends TRTCCallingDelegate{
    //来电
    void onUserCall(UserModel userModel);

    void onReceiveMessage(String phone, String data);

    void onAnswerCall(int answerType);

    void OnTakePicture(int reason,int seqNum,String picturePath);

    void OnNetQosNotify(int netQos);


}
