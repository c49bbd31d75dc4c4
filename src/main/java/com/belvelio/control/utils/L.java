package com.belvelio.control.utils;

/**
 * Log wrapper of the app: the library's L (e/d/i/w with tag and message).
 */
public class L extends com.belvelio.library.mvp.utils.L {
}
