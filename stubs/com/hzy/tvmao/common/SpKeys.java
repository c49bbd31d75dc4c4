// Stand-in for the Kookong IR SDK's preference key names.
package com.hzy.tvmao.common;

public class SpKeys {
    public static final String KEY_LINEUPSETTING_PREFER_HD = "lineupsetting_prefer_hd";
}
