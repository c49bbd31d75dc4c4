/*
 * Loads the device's media and document files into per-category folder buckets and delivers them
 * to a listener. A shared TreeMap keyed by category name resource id is reset to five empty
 * buckets, then background threads query MediaStore, filter each row and group the files by parent
 * directory (or by artist for music). After each load step a message goes to a Handler, which
 * calls callBack on the Handler's thread. callBack hands over either the whole bucket list or one
 * bucket, which it also stores in the FileManager singleton. Access to the map and the loop
 * counter is guarded by synchronizing on this instance.
 */
package com.belvelio.control.file.datacontrol;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.file.Util;
import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.file.model.FileParentInfo;
import com.belvelio.control.file.model.FolderBean;
import com.belvelio.control.file.utils.FileCategoryHelper;
import com.belvelio.control.file.utils.FileIconHelper;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.ShowToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

/****
 *文件管理数据管理类
 */
public class FileDataControl {
    private static final String TAG = FileDataControl.class.getSimpleName();
    private Context mContext;
    /**
     * Built in the constructor, so results are posted to the Looper of the thread that created
     * this object.
     */
    WeakRefHandler mHandler;

    /***
     *
     * 当前加载的分类序号
     */
    int count = 0;
    /**
     * Shared result map: category name resource id to FolderBean. It is created once and then
     * cleared and refilled in place by initDefault, so every load writes into the same object.
     */
    TreeMap mTreeMap = null;
    /**
     * Message what code for a finished load step; msg.obj carries -1 for "all buckets" or a type
     * for a single bucket.
     */
    static final int LOAD = 0;
    /***
     * 常用工具
     */
    private FileCategoryHelper mFileHelper;
    private FileIconHelper mFileIconHelper;
    /**
     * Keeps the last bucket delivered by a single-type load so getSaveFolderBean can return it
     * later.
     */
    private FileManager instance;

    /**
     * Read by the handler on every LOAD message, so it must be set before a load finishes or no
     * callback is made.
     */
    private OnLoadFinishListen onLoadFinishListen;
    private DBOpenHelper dbOpenHelper;


    /****
     * 回调接口
     */
    public interface OnLoadFinishListen<T> {
        public void onFinish(T info);

    }


    /**
     * The no-argument Handler constructor needs a Looper on the calling thread, so create this
     * object on such a thread, e.g. the main thread.
     */
    public FileDataControl(Context context) {
        mContext = context;
        mHandler = new WeakRefHandler(this);
        mFileHelper = new FileCategoryHelper(context);
        mFileIconHelper = new FileIconHelper(context);
        instance = FileManager.getInstance();

        dbOpenHelper = ControlApplication.from(context).getOpenHelper();

    }

    /**
     * Returns null until a single-type load has been delivered through callBack.
     */
    public FolderBean getSaveFolderBean() {
        return instance.getAllFolderList();
    }

    /**
     * With true, only the five empty default buckets are posted as a list. With false, a worker
     * thread fills them one category at a time.
     */
    public void getFileInfo(boolean isGetDefault) {

        if (isGetDefault) {
            synchronized (this) {
                initDefault(-1);
            }
            // No query runs here, so the listener receives buckets of size 0 with empty file
            // lists.
            mHandler.sendMessage(mHandler.obtainMessage(LOAD, -1));
        } else {
            synchronized (this) {
                initDefault(-1);
                count = 0;
            }
            // count is a field, not a local, so another getFileInfo(false) call resets the same
            // counter this loop reads.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // count is a field and is reset to 0 before this thread starts. Each value
                    // is passed to getFile as a category constant.
                    while (true) {
                        synchronized (FileDataControl.this) {
                            // The loop runs count from 0 to map size minus one (0 to 4 with five
                            // distinct buckets). getFile matches count against category constants,
                            // so only constants in that range are loaded.
                            if (count >= mTreeMap.size()) {
                                break;
                            }
                            getFile(mTreeMap, count);
                            count++;
                        }
                        // Posted outside the lock after every category, so the listener gets the
                        // full list several times, filling up step by step.
                        mHandler.sendMessage(mHandler.obtainMessage(LOAD, -1));
                    }
                }
            }).start();
        }


    }

    /**
     * Always returns mTreeMap itself, freshly reset, so callers holding an earlier reference see
     * it cleared.
     */
    private TreeMap initDefault(int type) {


        if (mTreeMap == null) {
            mTreeMap = new TreeMap<Object, Object>(comparator);
        } else {
            mTreeMap.clear();
        }

        // initType adds the five empty buckets, so the map never stays empty after a reset.
        TreeMap treeMap = initType(mTreeMap);

        return treeMap;
    }


    /***
     * 根据类型获取
     *@param type
     *
     *
     */
    public void getFileInfoByType(final int type, OnLoadFinishListen onLoadFinishListen) {
        this.onLoadFinishListen = onLoadFinishListen;
        // The listener is stored in the shared field before the thread starts, replacing any
        // earlier one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (FileDataControl.this) {
                        // map and mTreeMap are the same object, so the assignment after getFile
                        // leaves the reference unchanged.
                        TreeMap map = initDefault(type);
                        getFile(mTreeMap, type);
                        mTreeMap = map;
                    }
                    // The same type value is passed on as the index, and callBack reads it as a
                    // position in key order.
                    mHandler.sendMessage(mHandler.obtainMessage(LOAD, type));

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure no message is posted, so the listener is not called for this
                    // request.
                    Thread.currentThread().interrupt();
                }
            }
        }).start();


    }

    /**
     * A null listener is ignored and the previous one stays in place.
     */
    public void setOnLoadFilishListen(OnLoadFinishListen listen) {
        if (listen != null) {
            onLoadFinishListen = listen;
        }
    }


    /**
     * Runs on the creating thread's Looper and forwards LOAD messages to callBack with the
     * control's current map and listener.
     */
    public static class WeakRefHandler extends Handler {
        ControlApplication context = null;
        private WeakReference<FileDataControl> ref = null;
        FileDataControl control;

        public WeakRefHandler(FileDataControl activity) {
            control = activity;
            L.e(TAG, "control===" + (control == null));
            ref = new WeakReference<FileDataControl>(activity);
            // Keeps the application context so the failure toast can still be shown once the
            // control is gone.
            context = ControlApplication.from(control.mContext);

        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("File:", "执行----");

            // If the weak reference has been cleared, a toast is shown instead of calling back.
            if (ref.get() != null) {
                switch (msg.what) {
                    case LOAD:
                        try {
                            Log.e("File:", "执行---->>>>>>>11111111");
                            // A non-Integer obj throws ClassCastException, which the catch below
                            // only logs.
                            Integer index = (Integer) msg.obj;
                            ref.get().callBack(index, ref.get().mTreeMap, ref.get().onLoadFinishListen);
                        } catch (Exception e) {
                            Log.e("File:", "执行---->>>>>>>22222222");
                            e.printStackTrace();
                        }
                    default:
                        break;
                }
            } else {
                // Shown for every message that arrives after the control is gone, whatever its
                // what code.
                ShowToastUtil.getInstance().showToast(context, "抱歉,加载文件失败");
            }

            super.handleMessage(msg);
        }

    }

    /**
     * Synchronized on the control, so it waits while a worker thread holds the lock to fill the
     * map.
     */
    public synchronized void callBack(int index, TreeMap<Integer, FolderBean> mTreeMap, OnLoadFinishListen onLoadFinishListen) {
        // Only fills an empty field. The calls below always go through the field, not the
        // argument.
        if (this.onLoadFinishListen == null && onLoadFinishListen != null) {
            this.onLoadFinishListen = onLoadFinishListen;
        }
        if (onLoadFinishListen != null) {
            // index counts positions in the map's key order, not keys. For example, index 2 picks
            // the third key as ordered by the comparator.
            if (index != -1) {
                int c = 0;
                for (Integer key : mTreeMap.keySet()) {
                    if (c == index) {

                        // The chosen bucket is stored in the FileManager singleton before the
                        // listener sees it.
                        instance.registerAllFile(mTreeMap.get(key));
                        this.onLoadFinishListen.onFinish(mTreeMap.get(key));
                        break;
                    }
                    c++;
                }

            } else {

                // For -1 every bucket is copied into a list in key order and passed on as one
                // ArrayList.
                ArrayList<FolderBean> info = new ArrayList<FolderBean>();
                for (Integer key : mTreeMap.keySet()) {
                    info.add(mTreeMap.get(key));
                }

                this.onLoadFinishListen.onFinish(info);
            }
        }

    }

    /***
     * 文件排序
     */
    private Comparator comparator = new Comparator() {
        // Compares the text form of the keys, so integer keys sort as strings: 100 comes before 99
        // because "1" is less than "9".
        public int compare(Object obj1, Object obj2) {
            return String.valueOf(obj1).compareTo(String.valueOf(obj2));

        }
    };

    /***
     *
     * 查询的列
     */
    String[] proj = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};


    /**
     * Dispatches on count against the helper's category constants. Any value that matches none of
     * them does nothing.
     */
    private void getFile(TreeMap<Integer, FolderBean> map, int count) {

        if (count == mFileHelper.PICTURE) {
            /****
             * 图片文件
             */
            Uri uriImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // proj puts DATA first, and doCursor reads the file path from column 0.
            Cursor imageCursor = mContext.getContentResolver().query(uriImage, proj, null, null, null);

            if (imageCursor != null) {
                doCursor(map, FileCategoryHelper.FileCategory.Picture, imageCursor);
            }

        } else if (count == mFileHelper.MUSIC) {

            /****
             * 音乐文件
             */
            Uri uriAudio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


            // DATA stays first here too, so column 0 is still the path. The extra columns supply
            // artist and other audio fields.
            String[] musicProject = {
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.MIME_TYPE,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DURATION
            };


            Cursor musicCursor = mContext.getContentResolver().query(uriAudio, musicProject, null, null, null);

            if (musicCursor != null) {
                doCursor(map, FileCategoryHelper.FileCategory.Music, musicCursor);
            }


        } else if (count == mFileHelper.VIDEO) {

            /****
             * 视频文件
             */
            Uri uriVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            Cursor videoCursor = mContext.getContentResolver().query(uriVideo, proj, null, null, null);

            if (videoCursor != null) {
                doCursor(map, FileCategoryHelper.FileCategory.Video, videoCursor);
            }
        } else if (count == mFileHelper.DOC) {
            // Documents and archives come from the general files table, filtered by extension
            // rather than by media type.
            getDoc(map);
        } else if (count == mFileHelper.OTHER) {
            getOther(map);
        }

    }

    private void getDoc(TreeMap<Integer, FolderBean> map) {

        // Queries the external files table with the same projection as images.
        Uri uri = Uri.parse("content://media/external/file");
        /****
         * 文档
         */

        String[] DOCUMENT_EXTS = new String[]{"doc", "ppt", "docx", "pptx", "xls", "xlsx", "txt", "pdf"};
        String value = "";
        // Joins one "_data like" term per extension with " or ", leaving no "or" after the last
        // one, e.g. "_data like '%.doc' or  _data like '%.ppt' ... _data like '%.pdf'".
        for (int i = 0, len2 = DOCUMENT_EXTS.length; i < len2; i++) {
            if (i < DOCUMENT_EXTS.length - 1) {

                value = value + "_data like " + "'%." + DOCUMENT_EXTS[i] + "' or  ";
            } else {
                value = value + "_data like " + "'%." + DOCUMENT_EXTS[i] + "'";
            }
        }

        // No selection args are used; the extensions are written straight into the WHERE text.
        Cursor docCursor = mContext.getContentResolver()
                .query(uri, proj, value, null, null);
        if (docCursor != null) {
            doCursor(map, FileCategoryHelper.FileCategory.Doc, docCursor);
        }


    }

    private void getOther(TreeMap<Integer, FolderBean> map) {
        Uri uri = Uri.parse("content://media/external/file");


        // With two extensions the loop yields "_data like '%.zip' or  _data like '%.rar'".
        String[] ZIP_EXTS = new String[]{"zip", "rar"};
        String othervalue = "";
        for (int i = 0, len2 = ZIP_EXTS.length; i < len2; i++) {
            if (i < ZIP_EXTS.length - 1) {

                othervalue = othervalue + "_data like " + "'%." + ZIP_EXTS[i] + "' or  ";
            } else {
                othervalue = othervalue + "_data like " + "'%." + ZIP_EXTS[i] + "'";
            }
        }

        Cursor otherCursor = mContext.getContentResolver()
                .query(uri, proj, othervalue, null, null);
        if (otherCursor != null) {
            doCursor(map, FileCategoryHelper.FileCategory.Zip, otherCursor);
        }

    }

    /***
     *
     * 初始化各种类型文件
     *
     * @param map
     */
    private TreeMap initType(TreeMap<Integer, FolderBean> map) {
        // The paths only serve to resolve a category and icon. Buckets are keyed by name resource
        // id, so two paths resolving to the same category would leave one bucket, not two.
        initDefault(map, "video.mp3");
        initDefault(map, "image.png");
        initDefault(map, "audio.mp4");
        initDefault(map, "text.txt");
        initDefault(map, "text.zip");
        return map;
    }


    /**
     * Builds one empty bucket: size 0 and an empty group list.
     */
    private void initDefault(TreeMap<Integer, FolderBean> map, String path) {
        FileCategoryHelper.FileCategory fc = FileCategoryHelper.getCategoryFromPath(path);
        // Changes the helper's current category as a side effect; the name lookup on the next line
        // depends on it.
        mFileHelper.setCurCategory(fc);
        int nameId = mFileHelper.getCurCategoryNameResId();
        int iconId = mFileIconHelper.getFolderIconId(path);
        ArrayList<FileParentInfo> pathList = new ArrayList<FileParentInfo>();
        FolderBean bean = new FolderBean(nameId, 0, pathList, iconId);
        // put replaces any bucket already stored under the same name id.
        map.put(nameId, bean);
    }

    /*****
     * 光标数据处理
     *
     * @param mMap
     * @param type
     * @param mCursor
     */

    private void doCursor(TreeMap<Integer, FolderBean> mMap, FileCategoryHelper.FileCategory type, Cursor mCursor) {

        // Stays null unless at least one row reaches a bucket that exists in the map.
        FolderBean bean = null;
        if (mCursor != null) {

            // A fresh map per cursor, so groups from different categories never mix.
            TreeMap<String, FileParentInfo> parnetMap = orderParentFile();

            while (mCursor.moveToNext()) {
                // Column 0 holds DATA in every projection used here.
                String path = mCursor.getString(0); // _data
                if (Util.isNormalFile(path)) {
                    if (Util.shouldShowFile(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            // 判断是否是文件
                            if (file.isFile()) {
                                // 判断是否为隐藏文件
                                if (!file.isHidden()) {

                                    // Rows are dropped unless the path passes Util's checks and
                                    // the file exists, is a regular file, is not hidden and is
                                    // readable and writable.
                                    if (file.canRead() && file.canWrite()) {
                                        FileInfo fileInfo = Util.GetFileInfo(mCursor);

                                        String parentName = "";

                                        if (fileInfo != null) {
                                            if (type == FileCategoryHelper.FileCategory.Music) {
                                                L.i(TAG, "音频文件大小" + fileInfo.fileSize);
                                                // Audio under 2048 is skipped before any count is
                                                // raised, so it adds to neither the bucket nor any
                                                // group.
                                                if (fileInfo.fileSize < 2 * 1024) {
                                                    L.i(TAG, "音频文件小于2kb未添加");
                                                    continue;
                                                }
                                                // Music is grouped by artist; other categories by
                                                // parent directory path.
                                                parentName = fileInfo.musicArtist;
                                            } else {
                                                parentName = file.getParentFile().getPath();
                                            }


                                            // Resets the helper's current category, which
                                            // initDefault also changes, so the name id always
                                            // matches this cursor's type.
                                            mFileHelper.setCurCategory(type);
                                            int nameId = mFileHelper.getCurCategoryNameResId();

                                            // Rows whose category has no bucket in the map are
                                            // dropped without being counted.
                                            if (mMap.containsKey(nameId)) {
                                                bean = mMap.get(nameId);
                                                bean.setSize(bean.getSize() + 1);

                                                // The bucket size counts files, and each group's
                                                // size counts the files in that group.
                                                if (parnetMap.containsKey(parentName)) {
                                                    FileParentInfo pinfo = parnetMap.get(parentName);

                                                    pinfo.getFileList().add(fileInfo);
                                                    pinfo.setSize(pinfo.getSize() + 1);


                                                } else {
                                                    FileParentInfo pinfo = new FileParentInfo();
                                                    ArrayList<FileInfo> list = new ArrayList<FileInfo>();
                                                    list.add(fileInfo);
                                                    pinfo.setFolderNameId(nameId);
                                                    pinfo.setFileList(list);
                                                    pinfo.setParentName(parentName);
                                                    pinfo.setSize(1);
                                                    parnetMap.put(parentName, pinfo);
                                                }

                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
            // Groups are appended after the loop, so the bucket's list ends up in parent-name
            // order. An empty group map adds nothing, even when bean is null.
            if (parnetMap != null) {
                for (Object o : parnetMap.keySet()) {
                    assert bean != null;
                    bean.getFileList().add(parnetMap.get(o));
                }
            }
            // Closes the cursor once all rows have been grouped.
            mCursor.close();


        }
    }


    /**
     * Returns a new empty map on each call, using the same string-ordering comparator.
     */
    public TreeMap<String, FileParentInfo> orderParentFile() {


        TreeMap<String, FileParentInfo> mMap = new TreeMap<String, FileParentInfo>(comparator);


        return mMap;
    }


}
