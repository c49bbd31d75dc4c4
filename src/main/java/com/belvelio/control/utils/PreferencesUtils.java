package com.belvelio.control.utils;

/**
 * The app's preferences: the library's PreferencesUtils (one file, so both names read the same values).
 */
public class PreferencesUtils extends com.belvelio.library.mvp.utils.PreferencesUtils {
}
