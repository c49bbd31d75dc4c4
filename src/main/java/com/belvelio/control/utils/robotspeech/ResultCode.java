package com.belvelio.control.utils.robotspeech;

/**
 * Outcome of a speech step: the step (init or recognition result), a code (0 = success) and a message.
 */
public class ResultCode {
    public enum STATE {
        INIT, RESULT
    }

    private STATE state;
    private int code;
    private String message;

    public void setState(STATE state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
