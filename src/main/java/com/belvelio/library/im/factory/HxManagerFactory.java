/*
 * Supplies the communication implementation backed by HXCommunicationImp, building a fresh
 * instance bound to the given context and manager callback on each adapt call.
 */
package com.belvelio.library.im.factory;

import android.content.Context;

import com.belvelio.library.im.HXCommunicationImp;
import com.belvelio.library.im.ICommunication;
import com.belvelio.library.im.ImManager;

public class HxManagerFactory implements  ImFactory{

    @Override
    public ICommunication adapt(Context context, ImManager.DefaultImManagerCallBack imManagerCallBack) {
        return new HXCommunicationImp(context,imManagerCallBack);
    }
}
