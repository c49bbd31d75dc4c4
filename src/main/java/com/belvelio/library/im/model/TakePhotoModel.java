/*
 * Sends a take-picture request through the engine's IM manager and handles the result that arrives
 * later. takePicture stores the save path, marks the task as executing and maps the immediate
 * return code into the shared ImResult. The later onTakePicture callback stores the sequence and
 * source path under the object lock and runs performVerify. On success it reports to the engine's
 * task callback, then decodes the source file on a background executor, saves it to the requested
 * path and deletes the source. Every call reuses and overwrites one ImResult instance.
 */
package com.belvelio.library.im.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.reason.CallReason;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.library.im.stream.StreamAllocate;
import com.belvelio.library.im.util.FileUtils;
import com.belvelio.library.im.util.ThreadPoolUtils;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * description: 拍照
 */

public class TakePhotoModel extends ImModel {

    /**
     * Background executor named "TakePhoto", so decoding and saving the bitmap stays off the
     * callback thread.
     */
    private ExecutorService mExecutors;
    private FileUtils mFileUtils;
    /**
     * Written by takePicture and read by performVerify, so each callback saves to the path of the
     * most recent request.
     */
    private String mSavePath = "";
    /**
     * Stays -1 until the first onTakePicture callback supplies a sequence.
     */
    private int mSeqNumber = -1;
    private String mOriginPath = "";

    /**
     * The same instance is returned to every caller, so a result a caller holds changes when a
     * later call or callback runs match on it.
     */
    private volatile ImResult mImResult = createResult();

    /**
     * Maps a code to a stream state: 0 sets EXECUTE and result code 0, and any other code sets
     * FAILURE and keeps that code, e.g. -1 gives FAILURE with code -1.
     */
    private class TakePictureResult extends ImResult {
        @Override
        public void match(int code) {
            switch (code) {
                case CallReason.CALL_SUCCESS:
                    mTaskAllocate.setStream(StreamAllocate.Stream.EXECUTE);
                    setResult(CallReason.CALL_SUCCESS, "\u62cd\u7167\u6210\u529f");
                    break;
                default:
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(code, "\u62cd\u7167\u5931\u8d25");
                    break;
            }
        }
    }

    public TakePhotoModel(ImEngine client, IRetryPolicy.RetryPolicyFactory factory) {
        super(client, factory);
        mFileUtils = new FileUtils(client.getContext());
        mExecutors = ThreadPoolUtils.getMinTaskService("TakePhoto");
    }

    /**
     * 拍照
     * @param savePath 存储路径，需要绝对路径
     */
    public ImResult takePicture(String savePath) {
        // While a request is still executing, nothing is sent to the manager and the result is set
        // to code 2, so the caller gets a refusal and the save path is left as it was.
        if (mTaskAllocate.taskStream() ==
                StreamAllocate.Stream.EXECUTE) {
            mImResult.setResult(2, "\u521d\u59cb\u5316\u8c03\u7528\u8fc7\u5feb");
        } else {
            mSavePath = savePath;
            taskIsExecute();
            Random random = new Random();
            // nextInt(999999) gives an id from 0 to 999998 for this request.
            int serviceID = random.nextInt(999999);
            // The returned code only says whether the request was accepted; the picture's path
            // arrives later through onTakePicture.
            int localCallState = mClient.getImManager().takePicture(serviceID, 1, "/mnt/sdcard");
            mImResult.match(localCallState);
            // Keeps the task in EXECUTE after an accepted request, so further takePicture calls
            // are refused until the callback settles the state.
            if (mImResult.getCode() == CallReason.CALL_SUCCESS) {
                mTaskAllocate.setStream(StreamAllocate.Stream.EXECUTE);
            }
        }
        return mImResult;
    }

    @Override
    ImResult performVerify(int code) {
        mImResult.match(code);
        Log.d(TAG, mImResult.toString() + " times " + mTaskAllocate.streamCount + " task state " + mTaskAllocate.taskStream());
        if (code == CallReason.CALL_SUCCESS) {
            // Listeners are told before the copy runs, so they receive the source path, not the
            // saved one.
            mClient.taskCallBack().onTakePicture(mImResult, mSeqNumber, mOriginPath);
            // The runnable uses the source and destination paths as they were when it was queued.
            final String originPath = mOriginPath;
            final String savePath = mSavePath;
            mExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap hybitmap = getPicture(originPath);
                    Log.d(TAG ,"get hy pictrure : " + hybitmap + " save : " + savePath);
                    // If the file is missing or can't be decoded, nothing is saved and the source
                    // file is kept.
                    if (hybitmap != null) {
                        String path = mFileUtils.saveImageToGallery(savePath, mClient.getContext(), hybitmap);
                        Log.d(TAG ,"get hy pictrure new path : " + path);
                        mFileUtils.deleteFile(originPath);
                    }
                }
            });
            //任务空闲
            taskIDLE();
        } else {
            // On failure the count and state are reset to IDLE, so the next takePicture call is
            // accepted again.
            mTaskAllocate.streamCount = 0;
            mTaskAllocate.setStream(StreamAllocate.Stream.IDLE);
            mClient.taskCallBack().onTakePicture(mImResult, mSeqNumber, mOriginPath);
        }
        return mImResult;
    }

    /**
     * 拍照回调
     * @param code 返回码
     * @param sequence 请求时随机生成
     * @param picturePath 图片存储路径
     */
    public void onTakePicture(int code, int sequence, String picturePath) {
        // Holding the lock keeps the sequence, the path and the verification that reads them
        // together when callbacks overlap.
        synchronized (this) {
            mSeqNumber = sequence;
            mOriginPath = picturePath;
            performVerify(code);
        }
    }

    ImResult createResult() {
        return new TakePictureResult();
    }

    /**
     * Returns null when the file does not exist, when BitmapFactory can't decode it, or when an
     * exception is thrown.
     */
    public Bitmap getPicture(String filePath) {
        Bitmap bitmap = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(filePath);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    StreamAllocate.Stream streamAllocate() {
        return mTaskAllocate.taskStream();
    }
}
