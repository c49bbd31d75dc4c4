/*
 * Builds the TencentCommunicationImp that is handed to ImManager and remembers the audio/video
 * data callback for it. setVoiceCllBack only stores the callback and logs whether an
 * implementation exists yet, so it takes effect on the next adapt() call. Each adapt() creates a
 * fresh implementation, passes it the stored callback and replaces the previously kept instance.
 */
package com.belvelio.tencentlibrary.tencent;

import android.content.Context;

import com.belvelio.library.im.ICommunication;
import com.belvelio.library.im.ImManager;
import com.belvelio.library.im.factory.ImFactory;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;

/**
 * 类别：腾讯视频通信Factory
 */

public class TencentManagerFactory implements ImFactory {
    private IMessageCallBack iVideoMessageCallBack;
    TencentCommunicationImp mTencentCommunicationImp;

    @Override
    public ICommunication adapt(Context context, ImManager.DefaultImManagerCallBack callBack) {
        mTencentCommunicationImp = new TencentCommunicationImp(context, callBack);
        mTencentCommunicationImp.setVoiceCllBack(iVideoMessageCallBack);
        return mTencentCommunicationImp;
    }

    public void setVoiceCllBack(IMessageCallBack iVideoMessageCallBack) {


        this.iVideoMessageCallBack = iVideoMessageCallBack;
        TencentLog.getInstance().show("TencentManagerFactory","设置消息监听:" + (mTencentCommunicationImp == null));

    }
}
