/*
 * Lazily created singleton that keeps the context, params and factory set through its setters and
 * hands out speech calls per app id. createCall asks loadVoiceCall for the cached call, which the
 * factory builds and registers the first time an app id is seen. It then runs init on that call
 * and wraps it in a DecorateCall. The setters must run before the first createCall for an app id,
 * since the factory reads them only at creation.
 */
package com.belvelio.control.utils.robotspeech;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechClient {

    public static SpeechClient mInstance ;

    private final Map<String,VoiceCall> mCallCache = new LinkedHashMap<>() ;

    private VoiceCall.VoiceCallFactory mConvertFactory ;

    private VoiceParams mVoiceParams ;

    private Context mContext ;

    public enum InitType {
        IFLYK,BAIDU
    }

    private SpeechClient(){

    }

    public static SpeechClient getInstance(){
        if(mInstance == null){
            synchronized (SpeechClient.class){
                // The second check under the lock keeps two threads that both passed the first
                // check from each building an instance.
                if(mInstance == null){
                    mInstance = new SpeechClient() ;
                }
            }
        }
        return mInstance ;
    }

    public void setContext(Context context){
        this.mContext = context ;
    }

    public void setParams(VoiceParams params){
        this.mVoiceParams = params ;
    }

    public void setConvertFactroy(VoiceCall.VoiceCallFactory factroy){
        this.mConvertFactory = factroy ;
    }

    public VoiceCall createCall(String appId, IVoiceListener initCallBackListener){
        VoiceCall call = loadVoiceCall(appId) ;
        // init runs on every createCall, including for cached calls; with FlyKCall each init
        // builds a fresh recognizer and replaces the listener.
        call.init(initCallBackListener);
        return new DecorateCall(call) ;
    }

    private VoiceCall loadVoiceCall(String appId){
        assert mConvertFactory!=null ;
        synchronized (this){
            VoiceCall call = mCallCache.get(appId) ;
            if(call == null){
                // The call captures mContext and mVoiceParams as they are now; later setter calls
                // do not reach calls already in the cache.
                call = mConvertFactory.adapt(mContext,mVoiceParams) ;
                mCallCache.put(appId,call) ;
                call.register(appId);
            }
            return call ;
        }
    }
}
