/*
 * View contract for the video screen: search by query, play or stop a video given a model and url,
 * and PLAY and STOP as int codes.
 */
package com.belvelio.control.video.playvideo;

import com.belvelio.library.mvp.view.UiView;

public interface IExoVideo extends UiView {
    public final static int PLAY = 1;
    public final static int STOP = 2;

    void searchVideo(String query);
    void playVideo(long model, String url);
    void stopVideo(long model,String url);
}
