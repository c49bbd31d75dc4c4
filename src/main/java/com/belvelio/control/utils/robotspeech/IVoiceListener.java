/*
 * Receives ResultCode reports; FlyKCall sends its init result through initResultCode.
 */
package com.belvelio.control.utils.robotspeech;

public interface IVoiceListener {

    void initResultCode(ResultCode code);

    void registerCode(ResultCode code);

}
