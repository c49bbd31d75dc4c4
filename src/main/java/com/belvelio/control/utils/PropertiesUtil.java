/*
 * Reads and writes single keys of a Properties file on external storage, and reports whether
 * either of two URL config files exists. read and write each load the whole file anew, and write
 * stores the full set back, so every call works on the current file. Exceptions are printed rather
 * than thrown.
 */
package com.belvelio.control.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesUtil {
    /**
     * The settings file is <external storage>/ren001/config.properties. The belvelio paths below
     * are only checked for existence.
     */
    private static String filePathStr =Environment.getExternalStorageDirectory()+"/ren001/";
    private static String fileNameStr ="config.properties";

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/belvelio/";
    private static final String URL_TYPE_IN_CONFIG_PATH = ROOT_PATH + "robot_url_in.config";
    private static final String URL_TYPE_OUT_CONFIG_PATH = ROOT_PATH + "robot_url_out.config";

    public static String read(String key) {
        // A missing or unreadable file makes loadConfig return null, so read gives null, the same
        // result as for an absent key.
        Properties props = loadConfig(filePathStr + fileNameStr);
        if(props == null){
            return null;
        }
        return props.getProperty(key);
    }


    public static boolean isConfigExists() {
        // True when at least one of the two files exists; neither file is opened.
        File url_in_config_path = new File(URL_TYPE_IN_CONFIG_PATH);
        boolean isConfigExists = false;
        if (url_in_config_path.exists()) {
            isConfigExists = true;
        }
        File url_out_config_path = new File(URL_TYPE_OUT_CONFIG_PATH);
        if (url_out_config_path.exists()) {
            isConfigExists = true;
        }
        return isConfigExists;
    }

    /**
     * 往配置文件里添加键值对
     *
     * @param key
     * @param value
     */
    public static void write(String key, String value) {
        //1.创建目录
        try {
            // The directory and file are created first so loadConfig finds a file; a new empty
            // file loads as an empty set.
            File file = new File(filePathStr);
            if (!file.exists()) {//目录不存在，先创建
                file.mkdirs();
            }
            file = new File(filePathStr + fileNameStr);
            if (!file.exists()) {//文件不存在先创建
                file.createNewFile();
            }
            Properties props = loadConfig(filePathStr + fileNameStr);
            // An existing key is overwritten, and the whole set is written back, not just this
            // entry.
            props.put(key, value);
            saveConfig(filePathStr + fileNameStr, props);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean createPath() {
        File file = new File(filePathStr);
        return file.mkdirs();
    }

    //加载配置文件的全部键值对
    private static Properties loadConfig(String file) {
        Properties properties = new Properties();
        try {
            FileInputStream s = new FileInputStream(file);
            // The stream is closed in finally, and any exception yields null instead of a partly
            // loaded set.
            try {
                properties.load(s);
            } finally {
                s.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            properties = null;
        }
        return properties;
    }

    private static boolean saveConfig(String file, Properties properties) {
        boolean ret = false;
        try {
            File f = new File(file);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(f);
            try {
                // store replaces the file content with every entry; the empty comment still adds a
                // "#" line and a timestamp line at the top.
                properties.store(os, "");
            } finally {
                os.close();
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
