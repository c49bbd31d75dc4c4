/*
 * Package-private state for one send. The transport records progress, success or failure through
 * the setters, then calls notifyListener to pass the latest state to the listener. The delivered
 * flag makes a terminal outcome reach the listener once, so a progress notification handled later
 * is dropped.
 */
package com.belvelio.library.net;

/**
 * One pending send: its message, listener and latest outcome, delivered by notifyListener. The result
 * or failure reaches the listener once, also when a queued progress update is handled after it.
 */
class NetRequest {
    private static final int STATE_DOING = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAIL = 2;

    private final NetMessage message;
    private final SendRequestListener listener;
    /**
     * Holds only the latest outcome. Each setter overwrites whatever the state was before.
     */
    private int state = STATE_DOING;
    private long fileLength;
    private long current;
    private String result;
    private int errorCode;
    private String errorMessage;
    /**
     * Becomes true once a success or failure has been passed on, and never becomes false again.
     */
    private boolean delivered;

    NetRequest(NetMessage message, SendRequestListener listener) {
        this.message = message;
        this.listener = listener;
    }

    void setDoing(long fileLength, long current) {
        state = STATE_DOING;
        this.fileLength = fileLength;
        this.current = current;
    }

    void setFail(int errorCode, String errorMessage) {
        state = STATE_FAIL;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    void setSuccess(String result) {
        state = STATE_SUCCESS;
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    void notifyListener() {
        // A null listener makes every notification a no-op.
        if (listener == null || delivered) {
            return;
        }
        // Set before the callback runs, so a repeat call made from inside onSuccess or onFail
        // returns early. Example: setDoing(100, 40), then setSuccess("ok"), then two
        // notifyListener calls. Only one onSuccess("ok") is delivered.
        delivered = state != STATE_DOING;
        if (state == STATE_SUCCESS) {
            listener.onSuccess(message, result);
        } else if (state == STATE_FAIL) {
            listener.onFail(message, errorCode, errorMessage);
        } else {
            // Progress calls leave delivered false, so progress can be reported any number of
            // times.
            listener.onSending(message, fileLength, current);
        }
    }

    boolean isFileMessage() {
        return message instanceof FileMessage;
    }

    int getState() {
        return state;
    }

    NetMessage getMessage() {
        return message;
    }

    String getResult() {
        return result;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    long getFileLength() {
        return fileLength;
    }

    long getCurrent() {
        return current;
    }
}
