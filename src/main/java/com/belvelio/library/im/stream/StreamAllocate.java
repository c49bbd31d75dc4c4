/*
 * Keeps one task state, starting at IDLE, which callers overwrite with setStream and read back
 * with taskStream; the enum lists the four possible states.
 */
package com.belvelio.library.im.stream;

/**
 * 数据流分配类
 */
public class StreamAllocate {

    private Stream mStatus = Stream.IDLE;

    public void setStream(Stream type) {
        mStatus = type;
    }

    public Stream taskStream(){
        return mStatus;
    }

    /**
     * 任务的状态
     */
    public enum Stream{
        IDLE,//空闲的状态
        SUCCESS,//成功任务结束的状态
        FAILURE,//任务处理失败的状态
        EXECUTE//正在执行中的状态
    }

    public int streamCount=0;

}
