/*
 * Wraps another VoiceCall and forwards every interface method to it unchanged, adding no behaviour
 * of its own. SpeechClient.createCall returns this wrapper around the cached call, so each caller
 * gets a new object while all of them drive the same shared call underneath.
 */
package com.belvelio.control.utils.robotspeech;

public class DecorateCall implements VoiceCall {

    private VoiceCall mActualCall;

    public DecorateCall(VoiceCall call) {
        this.mActualCall = call;
    }

    @Override
    public void register(String appId) {
        mActualCall.register(appId);
    }

    @Override
    public void init(IVoiceListener mInitCallBackListener) {
        mActualCall.init(mInitCallBackListener);
    }

    @Override
    public void execute(int type, ConvertCallBackListener mCallBackListener) {
        mActualCall.execute(type, mCallBackListener);
    }

    @Override
    public VoiceParams getVoiceParams() {
        return mActualCall.getVoiceParams();
    }

    @Override
    public void destory() {
        mActualCall.destory();
    }

    @Override
    public void clearContent() {
        mActualCall.clearContent();
    }

    @Override
    public void write(byte[] data) {
        mActualCall.write(data);
    }
}
