/*
 * Presenter for the video screen: it turns an array of names into numbered VideoBean entries and
 * sends play commands to the robot. The constructor takes the view's context as the
 * VideoTransitActivity that operationMediaPlay sends through. Any other kind of context makes the
 * cast throw ClassCastException.
 */
package com.belvelio.control.video.playvideo;

import android.util.Log;

import com.belvelio.control.video.control.ControlCommond;
import com.belvelio.control.video.control.VideoTransitActivity;
import com.belvelio.library.mvp.presenter.BasePresenter;
import com.belvelio.library.net.TextMessage;

import java.util.LinkedList;

import org.json.JSONException;

public class ExoVideoPresenter extends BasePresenter<IExoVideo> {
    private LinkedList<VideoBean> mVideoData = new LinkedList<>();
    private VideoTransitActivity mPresenterActivity;
    public ExoVideoPresenter(IExoVideo view) {
        super(view);
        mPresenterActivity = (VideoTransitActivity) getContext();
    }
    /**
     * Each name becomes an unchecked bean whose id is its index plus one, so {"a","b"} gives ids 1
     * and 2. Beans are appended to the shared list, so entries from earlier calls stay and ids
     * restart at 1. A null or empty array returns the list unchanged.
     */
    public LinkedList<VideoBean> convertMusicData(String[] convertData){
        if (null!=convertData&&convertData.length>0){
            for (int i=0;i<convertData.length;i++){
                VideoBean bean = new VideoBean();
                bean.setCheck(false);
                bean.setId(i+1);
                bean.setName(convertData[i]);
                mVideoData.add(bean);
            }
        }
        return mVideoData;
    }

    /**
     * Builds a PLAY_VIDEO request that carries path, action and model. If building it throws
     * JSONException, the stack trace is printed and nothing is sent.
     */
    public void operationMediaPlay(long action,long model,String url) {
        try {
            Log.d(TAG, "发送了音乐命令");
            TextMessage mPlayMusic = new TextMessage();
            mPlayMusic.setRequestAction(ControlCommond.PLAY_VIDEO, "expression", "com.belvelio.speech.action.EXPRESSION_PLAY", "data");
            mPlayMusic.append("path", url);
            mPlayMusic.append("action", action);
            mPlayMusic.append("model", model);
            mPresenterActivity.sendMessageToRobot(mPlayMusic);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
