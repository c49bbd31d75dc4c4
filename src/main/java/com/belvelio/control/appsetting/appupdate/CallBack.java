/*
 * Callback contract whose methods report a task's start, progress counts, total, completion with a
 * file path, failure or a bad URL.
 */
package com.belvelio.control.appsetting.appupdate;

public interface CallBack {

    void getTotal(double total);

    void onStarted();

    void onProgress(long current, long total);

    void onCompleted(String filePath);

    void onFailed();

    void onBadUrl();
}
