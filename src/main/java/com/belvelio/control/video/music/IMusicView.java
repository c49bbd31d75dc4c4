/*
 * View contract for the music screen: action codes PLAY 1, STOP 2, PAUSE 3, and callbacks to
 * search titles and play, stop or pause a track.
 */
package com.belvelio.control.video.music;

import com.belvelio.library.mvp.view.UiView;

public interface IMusicView extends UiView {

    public static final int PLAY = 1;

    public static final int STOP = 2;

    public static final int PAUSE = 3;

    void searchMusic(String content);

    void playMusic(long action, long model, String path);

    void stopMusic(long action, long model, String path);

    void pauseMusic(long action, long model, String path);
}
