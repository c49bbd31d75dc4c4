/*
 * Private string fields for engine settings; FlyKCall returns this object from getVoiceParams.
 */
package com.belvelio.control.utils.robotspeech;

public class VoiceParams {

    /**
     * 根据不同的引擎配制不同的参数,
     * 科大讯飞和百度是不一样的.
     *
     */

    private String ENGINE_TYPE;

    private String VAD_BOS;

    private String LANGUAGE;

    private String VAD_EOS;

    /** 结果样式 */
    private String RETURN_MODE;

}
