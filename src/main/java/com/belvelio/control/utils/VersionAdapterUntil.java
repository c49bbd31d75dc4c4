/*
 * Decides from a robot version string whether the robot counts as a new version. Strings that are
 * empty or exactly 1.0 are old. Otherwise, fixed character positions give a model code, a
 * one-digit str3288Version value and a two-digit trailing number, and the trailing number is
 * compared against the minimum passed for that model.
 */
package com.belvelio.control.utils;

import android.text.TextUtils;

/***
 * 根据从3288获取到的robotVersion判定是否是新版本
 */
public class VersionAdapterUntil {

    public static boolean isNewVersion(int homeVersion,int businessVersion ,int enjoyVersion,String robotVersion){
        String isNewVersion = "newVersion";
        String OldVersion ="oldVersion";
        if (TextUtils.isEmpty(robotVersion) || robotVersion.equals("1.0")){
            isNewVersion =OldVersion;
        }else {
            // The fixed offsets need at least 12 characters, and the characters at index 7 and
            // 10-11 must be digits; otherwise substring or Integer.valueOf throws to the caller.
            String strType = robotVersion.substring(0,4); // 机器型号
            String strVersion = robotVersion.substring(10,12); // 尾部版本号
            String str3288Version = robotVersion.substring(7,8); //版本号

            int intVersion = Integer.valueOf(strVersion).intValue();
            int int3288Version = Integer.valueOf(str3288Version).intValue();

            // A model other than E010, E011 or E012 keeps the initial newVersion value. Example:
            // model E011 with trailing 05 and businessVersion 6 gives old, unless the character at
            // index 7 is 2 or more.
            switch (strType) { // 根据机器型号区分
                case "E010":
                    if (intVersion >= homeVersion) {
                        isNewVersion = "newVersion";
                    } else {
                        isNewVersion = OldVersion;
                    }
                    break;
                case "E011":
                    if (intVersion >= businessVersion) {
                        isNewVersion = "newVersion";
                    } else {
                        isNewVersion = OldVersion;
                    }
                    break;
                case "E012":
                    if (intVersion >= enjoyVersion) {
                        isNewVersion = "newVersion";
                    } else {
                        isNewVersion = OldVersion;
                    }
                    break;
            }
            // Applied after the model check, so a str3288Version digit of 2 or higher overrides an
            // old result for any model.
            if (int3288Version >= 2) {
                isNewVersion = "newVersion";
            }

        }

        return isNewVersion.equals("newVersion");
    }

}
