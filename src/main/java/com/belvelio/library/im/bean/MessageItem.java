/*
 * Holds one message string together with its parsed JSONObject, a send time and an ImResult that
 * callers set. The constructor parses the string once. If parsing fails, the stack trace is
 * printed, mContent stays null and mTimeKey keeps "", because the assignment sits after the parse
 * inside the try.
 */
package com.belvelio.library.im.bean;

import android.util.Log;

import com.belvelio.library.im.stream.ImResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one outgoing JSON message. content() returns the parsed JSON as text, while getMessage()
 * keeps the original string.
 */
public class MessageItem {
    private String mMessage;
    private ImResult mResult;
    private long sendTime;
    private static final String TAG = MessageItem.class.getSimpleName();
    private String mTimeKey = "";
    private JSONObject mContent;

    public MessageItem(String message,String timeKey){
        mMessage = message;
        try {
            mContent = new JSONObject(mMessage);
            this.mTimeKey = timeKey;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessage() {
        return mMessage;
    }

    public ImResult getResult() {
        return mResult;
    }

    public void setResult(ImResult resut) {
        this.mResult = resut;
    }

    /**
     * Re-serializing through JSONObject can change whitespace compared with the input text.
     */
    public String content(){
        return mContent == null ? mMessage : mContent.toString();
    }
}
