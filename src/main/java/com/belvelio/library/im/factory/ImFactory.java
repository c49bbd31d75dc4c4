/*
 * Contract for factories that turn a context and a manager callback into an ICommunication
 * implementation.
 */
package com.belvelio.library.im.factory;

import android.content.Context;

import com.belvelio.library.im.ICommunication;
import com.belvelio.library.im.ImManager;

public interface  ImFactory{
    ICommunication adapt(Context context,  ImManager.DefaultImManagerCallBack imManagerCallBack);
}
