/*
 * Stands in for a FileService. saveLogToFile only writes a fixed debug line to Logcat and does not
 * pass the entry to the wrapped service. Other FileService methods run as inherited on this
 * object, not on the wrapped one.
 */
package com.belvelio.control.video.proxyFileService;

import android.util.Log;

import com.galnefen.connectevent.utils.FileService;

public class ProxyHYFileService extends FileService {
    private FileService mNativeFileService;
    private final String TAG = ProxyHYFileService.class.getSimpleName();

    public ProxyHYFileService(FileService fileService){
        this.mNativeFileService = fileService;
    }

    @Override
    public synchronized void saveLogToFile(String logLevel, String tag, String method, String sipId, String status, String content) {
        Log.d(TAG,"这是我们代理以后的log do noting");
    }


}
