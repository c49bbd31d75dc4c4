/*
 * Finds every .txt file under the external storage root on a background thread and builds an
 * InputTXTBean for each. When the thread posts SEARCH_TXT_END to the handler, the results are
 * shown through InputTXTAdapter. The search starts in onCreate together with a progress dialog,
 * which that end message dismisses. file_list holds all results and current_list the subset now
 * shown, which searchTxtFile narrows by file name. Small files have their text read and decoded
 * during the scan, and the adapter's marked row is read back through getDeleteTag.
 */
package com.belvelio.control.speechplayer;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.speechplayer.Bean.InputTXTBean;
import com.belvelio.control.utils.TimeUtils;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.ren001.control.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InputTXTPresent extends ControlPresenter<InputTXTView> {

    private static final int SEARCH_TXT_END = 0;

    public List<InputTXTBean> file_list = new ArrayList<InputTXTBean>();
    public List<InputTXTBean> current_list = new ArrayList<InputTXTBean>();
    private File mSdCardDir = Environment.getExternalStorageDirectory();// 得到SDCard根目录
    private InputTXTAdapter mAdapter;

    public InputTXTPresent(InputTXTView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is set up before the search thread starts, since the thread ends by posting
        // through getHandler().
        initHandler();
        loadTXTArr();
        showProgressDialog(true, "正在搜索...");
    }

    public void loadTXTArr() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                listFileTxt(mSdCardDir);
            }
        }.start();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SEARCH_TXT_END://搜索文本结束
                dismissProgressDialog();
                setAdapter(file_list);
                current_list = file_list;
                break;

            default:
                break;
        }
    }

    /**
     * The adapter is created and attached to the view only on first use. Later calls just swap its
     * data, which also clears the marked row.
     */
    public void setAdapter(List<InputTXTBean> file_arr) {
        if (mAdapter == null) {
            mAdapter = new InputTXTAdapter(this);
            mView.setAdapter(mAdapter);
        }
        mAdapter.setDataSource(file_arr);
    }

    /**
     * Matching is a case-sensitive substring test on the file name, and an empty query restores
     * the full list. For example, "note" keeps "notes.txt" but not "Note.txt".
     */
    public void searchTxtFile(String name) {
        if (name.equals("")) {
            setAdapter(file_list);
            current_list = file_list;
        } else {
            List<InputTXTBean> file_temp = new ArrayList<InputTXTBean>();
            for (InputTXTBean f : file_list) {
                if (f.file_name.contains(name)) {
                    file_temp.add(f);
                }
            }
            setAdapter(file_temp);
            current_list = file_temp;
        }
    }

    private void searchEnd() {
        getHandler().sendEmptyMessage(SEARCH_TXT_END);
    }

    private void listFileTxt(File file) {
        File[] mFiles = file.listFiles();
        try {
            // Any exception, including one from a directory whose listing is null, ends the scan
            // of this directory only. Because each recursive call catches its own exceptions, the
            // caller carries on with the sibling entries.
            for (File f : mFiles) {
                if (!f.isDirectory()) {// 如果不是文件夹就开始筛选txt文件
                    if (f.getName().endsWith(".txt")) {
                        InputTXTBean bean = new InputTXTBean();
                        long size = f.length();
                        String t_size;
                        // Size labels use whole units cut down by integer division. For example,
                        // 1024 bytes gives "1024B", 2048 gives "2KB", and 3,000,000 gives "2MB".
                        if (size <= 1024) {
                            t_size = size + "B";
                            String str = readFileSdcardFile(f.getPath());
                            bean.file_context = str;
                        } else if (size > 1024 && size <= 1048576) {
                            // Only files up to 58 KB (59,392 bytes) have their text read. Larger
                            // files up to 1 MB, and every file over 1 MB, keep a fixed string in
                            // file_context instead of their contents.
                            if (size >= (1024 * 58)) {
                                bean.file_context = "KB";
                            } else {
                                String str = readFileSdcardFile(f.getPath());
                                bean.file_context = str;
                            }
                            size = size / 1024;
                            t_size = size + "KB";
                        } else {
                            size = size / 1048576;
                            t_size = size + "MB";
                            bean.file_context = "KB";
                        }
                        bean.file_name = f.getName();
                        bean.file_size = t_size;
                        bean.file_lastEditTime = TimeUtils.getTime(f.lastModified(), TimeUtils.DEFAULT_DATE_FORMAT);
                        file_list.add(bean);
                    }
                } else if (f.isDirectory()) {
                    listFileTxt(f);// 如果是文件夹的话进行递归搜索文件
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recursive calls also reach this point, but only the root directory posts the end
        // message, also when its listing failed (null), so the search dialog always closes.
        if (file.getPath().equals(mSdCardDir.getPath())) {
            searchEnd();
        }
    }

    /**
     * Handles the back arrow, the search icon and the confirm button. Selecting the search icon
     * passes false to requestFocus, and deselecting it passes true.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exit();
                break;
            case R.id.search_text_imageView:
                ImageView imageView = (ImageView) v;
                imageView.setSelected(!imageView.isSelected());
                if (imageView.isSelected()) {
                    mView.requestFocus(false);
                } else {
                    mView.requestFocus(true);
                }
                break;
            case R.id.input_txt_sure_btn:
                mView.exitActivity();
                break;
        }
    }

    public void setInputTxtBtnEnabled(boolean result) {
        mView.setInputTxtBtnEnabled(result);
    }

    /**
     * Reads the whole file into one buffer and lets ICU's CharsetDetector guess its charset. Any
     * guess whose name lacks "UTF" is decoded as GB2312. Errors are printed and yield an empty
     * string, so a failed read still produces a bean.
     */
    public String readFileSdcardFile(String fileName) throws IOException {
        String res = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName);

            int length = fin.available();

            byte[] buffer = new byte[length];

            fin.read(buffer);

            CharsetDetector detector = new CharsetDetector();
            detector.setText(buffer);
            CharsetMatch match = detector.detect();
            String encode = match.getName();
            if (!encode.contains("UTF")) {
                encode = "GB2312";
            }

            res = new String(buffer, encode);

            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
        return res;
    }

    /**
     * Forwards to the adapter, which exists only after the first setAdapter call, so this must not
     * run before the search has finished.
     */
    public int getDeleteTag() {
        return mAdapter.getDeleteTag();
    }
}
