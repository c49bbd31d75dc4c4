/*
 * Declares what a speech-player screen exposes to its presenter: finishing list refresh and
 * paging, the adapter, editing and deleting entries, and a check before adding.
 */
package com.belvelio.control.speechplayer;

import com.belvelio.control.speechplayer.Bean.SpeechContextListBean;
import com.belvelio.library.mvp.view.UiView;

public interface SpeechPlayerView extends UiView {
     void setTitle(String title);
     void setDeleteSureEnable(boolean can);
     void refreshFinish();
     void loadMoreFinish();
     void hiddenTipTextView(boolean show);
     void setAdapter(SpeechPlayerAdapter adapter);
     void editSpeechContext(SpeechContextListBean listBean);
     boolean canStartAddSpeechContext();
     void deleteSpeechContextSuccess();
}
