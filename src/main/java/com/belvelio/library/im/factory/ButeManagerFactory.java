/*
 * Supplies the communication implementation backed by HYCommunicationImp, building a new instance
 * from the given context and manager callback on every adapt call.
 */
package com.belvelio.library.im.factory;

import android.content.Context;

import com.belvelio.library.im.HYCommunicationImp;
import com.belvelio.library.im.ICommunication;
import com.belvelio.library.im.ImManager;

public class ButeManagerFactory implements  ImFactory{

    @Override
    public ICommunication adapt(Context context, ImManager.DefaultImManagerCallBack imManagerCallBack) {
        return new HYCommunicationImp(context,imManagerCallBack);
    }
}
