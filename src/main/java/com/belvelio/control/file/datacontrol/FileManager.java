/*
 * Holds one FolderBean shared across FileDataControl instances through a lazily created singleton:
 * callBack registers the bucket from a single-type load, and getSaveFolderBean reads it back.
 */
package com.belvelio.control.file.datacontrol;

import com.belvelio.control.file.model.FolderBean;

public class FileManager  {


    private  FolderBean FolderBean;

    private static FileManager instance;


    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }


    public FileManager() {

    }

    public FolderBean getAllFolderList() {


        return FolderBean;
    }

    /***
     * 注册所有文件
     * @param FolderBean
     */
    public void registerAllFile(FolderBean FolderBean) {
        // A null argument leaves the previously registered bean in place.
        if (FolderBean != null)
        this.FolderBean = FolderBean;
    }


}
