/*
 * Serializable record for one speech entry. It holds an id, a prefix, an action, an expression, a
 * numeric update time and the entry's text. Each of these is a public field with a getter and
 * setter.
 */
package com.belvelio.control.speechplayer.Bean;

import java.io.Serializable;

public class SpeechContextListBean implements Serializable{

    public String speechId;
    public String prefix;
    public String speechAcrion;
    public String expression;
    /**
     * This is the only primitive field. An unset instance therefore holds 0 here rather than null.
     */
    public long updateTime;
    public String context;

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setSpeechAcrion(String speechAcrion) {
        this.speechAcrion = speechAcrion;
    }

    public String getSpeechAcrion() {
        return speechAcrion;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }

    @Override
    public String toString() {
        // updateTime is quoted like the string fields. A fresh bean prints updateTime='0', while
        // its unset string fields print as 'null'.
        return "SpeechContextListBean{" +
                "speechId='" + speechId + '\'' +
                ", prefix='" + prefix + '\'' +
                ", speechAcrion='" + speechAcrion + '\'' +
                ", expression='" + expression + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", context='" + context + '\'' +
                '}';
    }
}
