// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.base.CommonConstant (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.base;

public class CommonConstant {
    public static String LOG_ROOT = "";
}
