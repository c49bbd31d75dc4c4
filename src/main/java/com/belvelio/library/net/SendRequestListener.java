/*
 * Callbacks carrying the sent message: the result, progress as bytes sent of the total, or an
 * error code and text.
 */
package com.belvelio.library.net;

public interface SendRequestListener<T extends NetMessage> {

        void onSuccess(T originRequest,String result);
        void onSending(T originRequest,long currentLen,long totalLen);
        void onFail(T originRequest,int errorCode,String errorMsg);

}
