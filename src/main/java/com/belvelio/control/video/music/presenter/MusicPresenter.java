/*
 * Builds music list data and sends music play commands to the robot through the hosting
 * VideoTransitActivity. convertMusicData turns raw names into MusicBeans. operationMediaPlay packs
 * action, model, path and replay into a TextMessage and hands it to the activity.
 */
package com.belvelio.control.video.music.presenter;

import android.util.Log;

import com.belvelio.control.video.control.ControlCommond;
import com.belvelio.control.video.control.VideoTransitActivity;
import com.belvelio.control.video.music.IMusicView;
import com.belvelio.control.video.music.bean.MusicBean;
import com.belvelio.library.mvp.presenter.BasePresenter;
import com.belvelio.library.net.TextMessage;

import java.util.LinkedList;

import org.json.JSONException;

public class MusicPresenter extends BasePresenter<IMusicView> {
    private VideoTransitActivity mPresenterActivity;
    private LinkedList mMusicData = new LinkedList<>();

    public MusicPresenter(IMusicView mView) {
        super(mView);
        // The view's context must be a VideoTransitActivity, or this cast throws
        // ClassCastException.
        mPresenterActivity = (VideoTransitActivity) getContext();
    }

    /**
     * Appends to the presenter's own list and returns that same list, so a second call returns the
     * earlier beans plus the new ones. Ids are 1-based positions in the given array; for example,
     * {"a","b"} gives ids 1 and 2.
     */
    public LinkedList<MusicBean> convertMusicData(String[] music) {
        if (music != null && music.length > 0) {
            for (int i = 0; i < music.length; i++) {
                MusicBean musicBean = new MusicBean();
                musicBean.setCheck(false);
                musicBean.setId(i + 1);
                musicBean.setName(music[i]);
                mMusicData.add(musicBean);
            }
        }
        return mMusicData;
    }

    /**
     * 播放/停止音乐
     *
     * @param action 1 ：播放 2: 停止
     * @param path
     */
    public void operationMediaPlay(long action, long model, String path, String customStep) {
        // If building the message throws JSONException, the stack trace is printed and nothing is
        // sent.
        try {
            Log.d(TAG,"发送了音乐命令");
            TextMessage textMessage = new TextMessage();
            textMessage.setRequestAction(ControlCommond.PLAY_MUSIC, "expression", "com.belvelio.speech.action.EXPRESSION_PLAY", "data");
            textMessage.append("path", path);
            textMessage.append("action", action);
            textMessage.append("model", model);
            textMessage.append("replay", customStep);
            mPresenterActivity.sendMessageToRobot(textMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以默认的 replay 值 "old" 发送音乐命令
     * @param action
     * @param model
     * @param path
     */
    public void operationMediaPlay(long action, long model, String path) {
        operationMediaPlay(action,model,path,"old");
    }

}
