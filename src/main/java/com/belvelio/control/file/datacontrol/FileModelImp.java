/*
 * Wraps one FileDataControl and adapts its callbacks to this class's own listener interface. A
 * caller picks a full or default-only load, or a single-type load, and can read back the last
 * single-type bucket.
 */
package com.belvelio.control.file.datacontrol;

import android.content.Context;

import com.belvelio.control.file.model.FolderBean;

/*****
 * 数据连接类
 */
public class FileModelImp {
    private FileDataControl mFileControll;

    public FileModelImp(Context mContext) {
        mFileControll = new FileDataControl(mContext);

    }

    /**
     * @param isGetDefaultOnly 是否只初始化默认的5个list，默认5个文件夹名称仍然会初始化
     * @param listen
     */
    public void setOnLoadFinishListen(boolean isGetDefaultOnly, final OnLoadFinishListen listen) {



        // The listener is installed before the load starts, because the handler reads it when each
        // result arrives.
        mFileControll.setOnLoadFilishListen(new FileDataControl.OnLoadFinishListen() {
            @Override
            public void onFinish(Object info) {
                // A null listener is tolerated; results are simply dropped.
                if (listen != null)
                    listen.onFinish(info);
            }


        });
        mFileControll.getFileInfo(isGetDefaultOnly);
    }
    public void setOnLoadByTypeFinishListen(int type, final OnLoadFinishListen listen) {

        // The adapter is passed with the request, so it replaces any listener set by
        // setOnLoadFinishListen.
        mFileControll.getFileInfoByType(type, new FileDataControl.OnLoadFinishListen() {
            @Override
            public void onFinish( Object infos) {
                if (listen != null)
                    listen.onFinish(infos);

            }
        });
    }

    public FolderBean getSaveFolderInfo() {

        // Null until a single-type load has completed.
        return mFileControll.getSaveFolderBean();
    }


    public interface OnLoadFinishListen<T> {
        public void onFinish(T info);
    }
}
