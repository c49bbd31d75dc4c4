/*
 * Maps device-type codes such as "TV", "AC" or "LIGHT" to a Chinese display label, a numeric code,
 * and small and large drawable ids. It also checks whether text is Chinese. Every mapping compares
 * exact, case-sensitive strings ("Pro" is mixed case) and falls back to a default when nothing
 * matches.
 */
package com.belvelio.control.household.bean;

import android.text.TextUtils;

import com.ren001.control.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameFormat {

    /**
     * Unmatched names come back unchanged, so a code with no entry, e.g. "VR", displays as itself;
     * null or empty gives "". "DVD" maps to itself.
     */
    public static String getCName(String name) {
        String cName = name;
        if (TextUtils.isEmpty(name)) {
            cName = "";
        } else if (name.equals("STB")) {
            cName = "机顶盒";
        } else if (name.equals("TV")) {
            cName = "电视";
        } else if (name.equals("BOX")) {
            cName = "盒子";
        } else if (name.equals("DVD")) {
            cName = "DVD";
        } else if (name.equals("AC")) {
            cName = "空调";
        } else if (name.equals("Pro")) {
            cName = "投影仪";
        } else if (name.equals("PA")) {
            cName = "功放";
        } else if (name.equals("FAN")) {
            cName = "电风扇";
        } else if (name.equals("SLR")) {
            cName = "单反";
        } else if (name.equals("LIGHT")) {
            cName = "灯";
        }
        return cName;

    }

    /**
     * Returns 0 to 9 in the order AC, TV, STB, BOX, DVD, Pro, PA, FAN, SLR, LIGHT, and -1 for
     * null, empty or unknown names; e.g. "PA" gives 6.
     */
    public static int getCode(String name) {
        int code = -1;
        if (!TextUtils.isEmpty(name)) {
            if (name.equals("AC")) {
                code = 0;
            } else if (name.equals("TV")) {
                code = 1;
            } else if (name.equals("STB")) {
                code = 2;
            } else if (name.equals("BOX")) {
                code = 3;
            } else if (name.equals("DVD")) {
                code = 4;
            } else if (name.equals("Pro")) {
                code = 5;
            } else if (name.equals("PA")) {
                code = 6;
            } else if (name.equals("FAN")) {
                code = 7;
            } else if (name.equals("SLR")) {
                code = 8;
            } else if (name.equals("LIGHT")) {
                code = 9;
            }
        }
        return code;
    }

    /**
     * Returns the small icon resource id, or 0 when the name is empty or unknown, so callers must
     * treat 0 as no icon.
     */
    public static int getResouse(String name) {
        int resouse = 0;
        if (!TextUtils.isEmpty(name)) {
            if (name.equals("STB")) {
                resouse = R.drawable.house_stb_icon_change;
            } else if (name.equals("TV")) {
                resouse = R.drawable.house_tv_icon_change;
            } else if (name.equals("BOX")) {
                resouse = R.drawable.house_box_icon_change;
            } else if (name.equals("DVD")) {
                resouse = R.drawable.house_dvd_icon_change;
            } else if (name.equals("AC")) {
                resouse = R.drawable.house_ac_icon_change;
            } else if (name.equals("Pro")) {
                resouse = R.drawable.house_pro_icon_change;
            } else if (name.equals("PA")) {
                resouse = R.drawable.house_pa_icon_change;
            } else if (name.equals("FAN")) {
                resouse = R.drawable.house_fan_icon_change;
            } else if (name.equals("SLR")) {
                resouse = R.drawable.house_fan_icon_change;
            } else if (name.equals("LIGHT")) {
                resouse = R.drawable.house_pa_icon_change;
            }
        }
        return resouse;
    }

    /**
     * Large-icon counterpart of getResouse, taking the same names and falling back to the same 0.
     */
    public static int getResouseBig(String name) {
        int resouse = 0;
        if (!TextUtils.isEmpty(name)) {
            if (name.equals("STB")) {
                resouse = R.drawable.house_big_stb_icon_change;
            } else if (name.equals("TV")) {
                resouse = R.drawable.house_big_tv_icon_change;
            } else if (name.equals("BOX")) {
                resouse = R.drawable.house_big_box_icon_change;
            } else if (name.equals("DVD")) {
                resouse = R.drawable.house_big_dvd_icon_change;
            } else if (name.equals("AC")) {
                resouse = R.drawable.house_big_ac_icon_change;
            } else if (name.equals("Pro")) {
                resouse = R.drawable.house_big_pro_icon_change;
            } else if (name.equals("PA")) {
                resouse = R.drawable.house_big_pa_icon_change;
            } else if (name.equals("FAN")) {
                resouse = R.drawable.house_big_fan_icon_change;
            } else if (name.equals("SLR")) {
                resouse = R.drawable.house_big_fan_icon_change;
            } else if (name.equals("LIGHT")) {
                resouse = R.drawable.house_big_pa_icon_change;
            }
        }
        return resouse;
    }

    /**
     * Looks only at the last character. It returns false when that character's code is 32 to 127
     * (space, digits, ASCII letters and punctuation, which the ranges cover without a gap) and
     * true for anything else. So "abc电" is true and "电视A" is false, and control characters below
     * 32 also count as Chinese. An empty string makes substring throw, and null throws on
     * length().
     */
    public static boolean isChinese(String temp) {
        String tem = temp.substring(temp.length() - 1, temp.length());
        char[] temC = tem.toCharArray();
        int mid = temC[0];
        if ((mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122) || (mid >= 48 && mid <= 57)
                || (mid >= 32 && mid <= 47)
                || (mid >= 58 && mid <= 64)
                || (mid >= 91 && mid <= 96)
                || (mid >= 123 && mid <= 127)) {
            return false;
        }
        return true;
    }

    public static boolean isContantEnglish(String question) {
        // Matches only when the whole string is one or more characters from the two CJK ranges.
        String chinese = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";// 检测中文
        Pattern pa = Pattern.compile(chinese);
        Matcher matcher = pa.matcher(question);
        boolean b = matcher.matches();
        // The result inverts that match: "电视" gives false, while "TV电视", "电视1" or an empty string
        // give true. So true means at least one non-CJK character, or no characters at all.
        if (b) {
            return false;
        }
        return true;
    }


}
