/*
 * Contract for a speech-recognition call: register with an app id, init with a listener, then
 * execute and write audio. The nested factory builds instances from a context and params.
 */
package com.belvelio.control.utils.robotspeech;

import android.content.Context;

public interface VoiceCall {

    void register(String appId);

    void init(IVoiceListener initCallBackListener);

    void execute(int type, ConvertCallBackListener callBackListener) ;

    VoiceParams getVoiceParams() ;

    void destory() ;

    void clearContent() ;

    void write(byte[] data) ;

    interface VoiceCallFactory {

        VoiceCall adapt(Context context, VoiceParams params) ;
    }
}
