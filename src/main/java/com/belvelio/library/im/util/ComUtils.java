/*
 * Static lookups of a name and a message type.
 */
package com.belvelio.library.im.util;

import com.easemob.chat.EMMessage;

public class ComUtils {
    public static  int anInt=1;

    /**
     * Returns "uid" while anInt is 1 and "hongyun" for any other value.
     */
    public static String getDesNum(){
        String temp="uid";
        if(anInt==1){
            temp="uid";
        }else{
            temp="hongyun";

        }
        return temp;
    }


    public static EMMessage.Type getMsgType(String tpye) {
        EMMessage.Type msgType = null;
        // Only "1" gives TXT; every other string gives IMAGE, and a null argument throws
        // NullPointerException.
        if (tpye.equals("1")) {
            msgType = EMMessage.Type.TXT;

        } else {
            msgType = EMMessage.Type.IMAGE;

        }
        return msgType;
    }


}
