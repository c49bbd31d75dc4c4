package com.belvelio.library.im.util;

/**
 * 服务器的时间
 */
public class ServerTime {



    /**
     * 差值的时间  当前时间-发送的时间 + 服务器时间
     * @param timeStamp 服务器的时间戳
     * @param sendTime 发送时的时间戳
     */
    public static long gapTime(long timeStamp,long sendTime) {
        // Example: sent at 1000, now 1500, server stamp 9000 gives 9500, the server time plus the
        // elapsed time.
        return (System.currentTimeMillis()-sendTime)+timeStamp;
    }


    /**
     * 纠正发送的时间戳
     */
    public static long correctTime(long timeStamp){
        return System.currentTimeMillis()+timeStamp;
    }
}
