/*
 * Factory that builds FlyKCall, a VoiceCall backed by the com.iflytek.cloud SpeechRecognizer.
 * register creates the SDK utility for an app id. init stores the caller's IVoiceListener, creates
 * the recognizer with mInitListener so the init code is reported back, and applies settings read
 * from shared preferences. execute sets the audio source and starts listening, forwarding each
 * recognizer callback to a ConvertCallBackListener. Partial results are gathered by their sn key
 * and delivered joined only on the last one. write feeds raw audio, and destory cancels and
 * releases the recognizer, so register and init must precede the other calls.
 */
package com.belvelio.control.utils.robotspeech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.belvelio.control.utils.Utils;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FlyTekFactory implements VoiceCall.VoiceCallFactory {
    @Override
    public VoiceCall adapt(Context context, VoiceParams params) {
        return new FlyKCall(params, context) ;
    }


    private final class FlyKCall implements VoiceCall {

        protected String TAG = getClass().getSimpleName();

        private VoiceParams mParams;

        private SpeechRecognizer mSpeechRecoginizerIat;

        private Context mContext;

        /**
         * LinkedHashMap keeps arrival order, so joining the values rebuilds the sentence in
         * sequence. A repeated sn replaces the earlier text in its original position, and a null
         * sn from a failed JSON parse is also accepted as a key.
         */
        private HashMap<String,String> mIatResults = new LinkedHashMap<>() ;

        /**
         * Filled only when the last result arrives and emptied right after delivery; clearContent
         * also empties it but leaves mIatResults untouched.
         */
        private StringBuilder mConvertContent = new StringBuilder();

        private IVoiceListener mInitCallListener;

        public FlyKCall(VoiceParams params, Context context){
            this.mParams = params ;
            this.mContext = context ;
        }

        @Override
        public void register(String appId) {
            // SpeechClient.loadVoiceCall calls this once per new app id, before createCall runs
            // init.
            SpeechUtility.createUtility(mContext,appId) ;
        }

        @Override
        public void init(IVoiceListener initCallBackListener) {
            this.mInitCallListener = initCallBackListener;
            // mInitCallListener is assigned first because mInitListener reads it when reporting
            // the init code.
            mSpeechRecoginizerIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
            // Does nothing if createRecognizer returned null.
            setVoiceParams();
        }

        @Override
        public void execute(int type, final ConvertCallBackListener listener) {
            // Locks on the class, not the instance, so starts are serialized across every
            // FlyKCall. If init never created a recognizer, nothing starts and the listener gets
            // no callback.
            synchronized (FlyKCall.class){
                TencentLog.getInstance().show(TAG, " type = " + type);
                if (mSpeechRecoginizerIat != null) {
                    // The type argument is passed to the recognizer as its audio_source setting.
                    mSpeechRecoginizerIat.setParameter("audio_source", String.valueOf(type));
                    mSpeechRecoginizerIat.startListening(new RecognizerListener() {
                        @Override
                        public void onVolumeChanged(int i, byte[] bytes) {
                            listener.onVolumeChanged(i, bytes);
                        }

                        @Override
                        public void onBeginOfSpeech() {
                            listener.onBeginOfSpeech();
                        }

                        @Override
                        public void onEndOfSpeech() {
                            listener.onEndOfSpeech();
                        }

                        @Override
                        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                            String text = JsonParser.parseIatResult(recognizerResult.getResultString());
                            String sn = null;
                            try {
                                JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
                                // If the result is not valid JSON, sn stays null and the text is
                                // still stored under that key.
                                sn = resultJson.optString("sn");
                            } catch (JSONException e) {
                                e.printStackTrace() ;
                            }
                            mIatResults.put(sn, text);
                            // Only the last result reaches the listener: earlier ones are held in
                            // mIatResults. On the last one the stored texts are joined, the map is
                            // cleared, the text is delivered, and then the builder is emptied so
                            // the next session starts blank.
                            if(isLast) {
                                for (String key : mIatResults.keySet()) {
                                    mConvertContent.append(mIatResults.get(key));
                                }
                                mIatResults.clear();
                                String question = mConvertContent.toString();
                                listener.onReceiveResult(question, isLast);
                                mConvertContent.delete(0, mConvertContent.length());
                            }
                        }

                        @Override
                        public void onError(SpeechError speechError) {
                            TencentLog.getInstance().show(TAG, speechError.getMessage());
                            // Recognizer errors are reported in a ResultCode with STATE.RESULT,
                            // carrying the SDK's error code and description.
                            ResultCode message = new ResultCode();
                            message.setState(ResultCode.STATE.RESULT);
                            message.setCode(speechError.getErrorCode());
                            message.setMessage(speechError.getErrorDescription());
                            listener.onError(message);
                        }

                        @Override
                        public void onEvent(int i, int i1, int i2, Bundle bundle) {
                            listener.onEvent(i, i1, i2, bundle);
                        }
                    });
                }
            }
        }


        /**
         * As a field initializer it is set at construction, so it is non-null when init passes it
         * to createRecognizer. It reports STATE.INIT with code 0 and a success message, or the SDK
         * code with a failure message. It reports nothing unless Utils.isNotNone accepts
         * mInitCallListener.
         */
        private InitListener mInitListener = new InitListener() {

            @Override
            public void onInit(int code) {
                if(Utils.isNotNone(mInitCallListener)){
                    ResultCode message = new ResultCode();
                    message.setState(ResultCode.STATE.INIT);
                    if(code == 0){
                        message.setCode(0);
                        message.setMessage("DC init success");
                    }else{
                        message.setCode(code);
                        message.setMessage("DC init failure");
                    }
                    mInitCallListener.initResultCode(message);
                }
            }
        };


        /**
         * Clears earlier params, then reads settings from the com.com.iflytek.setting preferences.
         * With the defaults the language is zh_cn with accent mandarin, vad_bos is 20000, vad_eos
         * is 500 and asr_ptt is 1. A stored en_us sets language en_us with no accent. Audio is
         * saved as wav under msc/iat.wav in external storage.
         */
        public void setVoiceParams() {
            if (mSpeechRecoginizerIat != null) {
                SharedPreferences mSharedPreferences = mContext.getSharedPreferences("com.com.iflytek.setting",
                        Context.MODE_PRIVATE);
                mSpeechRecoginizerIat.setParameter("params", null);
                mSpeechRecoginizerIat.setParameter("engine_type", "cloud");
                mSpeechRecoginizerIat.setParameter("result_type", "json");
                String lag = mSharedPreferences.getString("iat_language_preference",
                        "mandarin");
                if (lag.equals("en_us")) {
                    mSpeechRecoginizerIat.setParameter("language", "en_us");
                } else {
                    mSpeechRecoginizerIat.setParameter("language", "zh_cn");
                    mSpeechRecoginizerIat.setParameter("accent", lag);
                }
                mSpeechRecoginizerIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "20000"));
                mSpeechRecoginizerIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "500"));
                mSpeechRecoginizerIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
                mSpeechRecoginizerIat.setParameter("audio_format", "wav");
                mSpeechRecoginizerIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
            }
        }

        @Override
        public VoiceParams getVoiceParams() {
            return mParams;
        }

        @Override
        public void destory() {
            // destory expects init to have created the recognizer; the assert is the only check
            // before it is used.
            assert mSpeechRecoginizerIat != null;
            mSpeechRecoginizerIat.cancel() ;
            mSpeechRecoginizerIat.destroy() ;
        }

        @Override
        public void clearContent() {
            mConvertContent.delete(0,mConvertContent.length()) ;
        }

        @Override
        public void write(byte[] data) {
            // Null data is ignored; other data goes straight to the recognizer, which init must
            // already have created.
            if(data!=null)
                mSpeechRecoginizerIat.writeAudio(data, 0, data.length);
        }
    }
}
