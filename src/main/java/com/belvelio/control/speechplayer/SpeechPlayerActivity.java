/*
 * Shows the stored speech texts in a pull-to-refresh list and lets the user add, edit, play and
 * delete them, while SpeechPlayerPresent holds the data and the adapter. A delete mode, switched
 * by the navigation delete button, swaps the add button for a delete-confirm button and routes
 * item clicks to the presenter. Play results arrive through a ConnectionListenerImpl kept on
 * ControlApplication; this activity registers with it during setup and unregisters on destroy. The
 * adapter's play state is saved to preferences on pause, and the add and edit screens report back
 * through onActivityResult.
 */
package com.belvelio.control.speechplayer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.jpush.ConnectionListenerImpl;
import com.belvelio.control.speechplayer.Bean.SpeechContextListBean;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.control.ui.CustomView.listview.PullableListView;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.mvp.view.PresenterActivity;
import com.ren001.control.R;

public class SpeechPlayerActivity extends PresenterActivity<SpeechPlayerPresent>
        implements SpeechPlayerView, View.OnClickListener,
        ConnectionListenerImpl.OnPlaySpeechContextResultLister, AdapterView.OnItemClickListener {

    private PullableListView mListView;
    private Button mAddSpeechContextBtn;
    private Button mDeleteSureBtn;
    private TextView title;
    private TextView mBackTextView;
    private TextView mNavigationDelete;
    private PullToRefreshLayout mPullLayout;

    private TextView mListTipTextView;


    @Override
    protected int getContentViewResource() {
        return R.layout.speechplayer_layout;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();

        mListView = (PullableListView) findViewById(R.id.speechplayer_listView);
        mAddSpeechContextBtn = (Button) findViewById(R.id.add_speechContext);
        mDeleteSureBtn = (Button) findViewById(R.id.delete_sure_speechBar);
        title = (TextView) findViewById(R.id.tv_title_view);
        mBackTextView = (TextView) findViewById(R.id.tv_back_view);
        mPullLayout = (PullToRefreshLayout) findViewById(R.id.noti_pull_layout);
        mNavigationDelete = (TextView) findViewById(R.id.tv_next_view);
        mListTipTextView = (TextView) findViewById(R.id.speech_listView_tipTxtView);
        mNavigationDelete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_delete_speechcontext_btn, 0, 0, 0);
        findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the adapter's play state and play tag under these keys whenever the screen pauses
        // after the first load created the adapter.
        if (mPresenter.mAdapter != null) {
            PreferencesUtils.putInt(getContext(), "SPEECHACTIVITY_PLAYSTATETYPE", mPresenter.mAdapter.mplayStateType);
            PreferencesUtils.putInt(getContext(), "SPEECHACTIVITY_PLAYTAG", mPresenter.mAdapter.mPlayTag);
        }
    }

    @Override
    protected void onDestroy() {
        ConnectionListenerImpl listener = ControlApplication.from(getContext()).connectionListenerImpl;
        if (listener != null) {
            // The listener lives on the application object, so clearing it here stops result
            // callbacks from reaching this destroyed activity.
            listener.setOnPlaySpeechContextResultLister(null);
        }
        super.onDestroy();
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mAddSpeechContextBtn.setOnClickListener(this);
        mDeleteSureBtn.setOnClickListener(this);
        mBackTextView.setOnClickListener(this);
        mNavigationDelete.setOnClickListener(this);
        mPullLayout.setOnRefreshListener(mPresenter);
        mListTipTextView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // The shared listener is created on first use and then pointed at this activity, so play
        // results and play finishes arrive here.
        if (ControlApplication.from(getContext()).connectionListenerImpl == null) {
            ControlApplication.from(getContext()).connectionListenerImpl = new ConnectionListenerImpl(this);
        }
        ControlApplication.from(getContext()).connectionListenerImpl.setOnPlaySpeechContextResultLister(this);
    }

    @Override
    public SpeechPlayerPresent createPresenter() {
        return new SpeechPlayerPresent(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // The adapter is fetched once up front because the delete-mode branches below update it.
        SpeechPlayerAdapter adapter = mPresenter.getmAdapter();
        switch (v.getId()) {
            case R.id.tv_back_view:
                mPresenter.exit();
                break;
            case R.id.tv_next_view:

                // Delete mode cannot be toggled while checkCanRemove is false; the user only gets
                // a toast.
                if (!mPresenter.checkCanRemove()) {
                    ShowToastUtil.getInstance().showToast(this, "正在播放中，请稍后操作。");
                } else {
                    mNavigationDelete.setSelected(!mNavigationDelete.isSelected());
                    if (mNavigationDelete.isSelected()) {
                        mPresenter.setCellEnable(true);
                        mDeleteSureBtn.setVisibility(View.VISIBLE);
                        mAddSpeechContextBtn.setVisibility(View.GONE);
                        // The confirm button starts disabled, and the presenter enables it through
                        // setDeleteSureEnable.
                        mDeleteSureBtn.setEnabled(false);
                        if (adapter != null)
                            adapter.setDeleteImageView(false);
                    } else {
                        mPresenter.setCellEnable(false);
                        mDeleteSureBtn.setVisibility(View.GONE);
                        mAddSpeechContextBtn.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.setDeleteImageView(true);
                            adapter.setDeleteStateFalse();
                        }
                    }
                }

                break;
            case R.id.speech_listView_tipTxtView:
                startActivity(AddSpeechContextActivity.class);
                break;
            case R.id.add_speechContext:
                // The list is capped at 100 entries. At 100 or more, the add screen is not opened.
                if (mPresenter.getSpeechListArrCount() >= 100) {
                    mPresenter.showToast("最多存储100条语音！");
                } else {
                    Intent intent = new Intent(this, AddSpeechContextActivity.class);
                    // Request code 1000 marks an add, so onActivityResult can tell it apart from
                    // an edit, which uses 1001.
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.delete_sure_speechBar:
                final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
                // Deletion runs only after the dialog's confirm button is pressed. The message
                // counts the entries in the adapter's getDeleteTag() collection.
                dialog.setMessage("确定要删除这" + mPresenter.mAdapter.getDeleteTag().size() + "个文本吗?");
                dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {

                    @Override
                    public void onClickLister() {
                        dialog.dismiss();
                    }
                });
                dialog.setSubmitButton("确定", new CustomHintDialog.IButtonOnClickLister() {

                    @Override
                    public void onClickLister() {
                        mPresenter.deleteSpeechContext();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void setDeleteSureEnable(boolean sureEnable) {

        this.mDeleteSureBtn.setEnabled(sureEnable);
    }

    @Override
    public void setAdapter(SpeechPlayerAdapter mAdapter) {
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void refreshFinish() {

        mPullLayout.refreshFinish(0);
    }

    @Override
    public void loadMoreFinish() {
        mPullLayout.loadmoreFinish(0);
    }

    @Override
    public void setTitle(String s) {
        title.setText(s);
    }

    @Override
    public void hiddenTipTextView(boolean result) {
        if (result) {
            mListTipTextView.setVisibility(View.GONE);
        } else {
            mListTipTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteSpeechContextSuccess() {
        // Returns the screen to normal mode after a delete: the add button comes back, the confirm
        // button is hidden and the delete button is deselected.
        mPresenter.getmAdapter().setDeleteImageView(true);
        mDeleteSureBtn.setVisibility(View.GONE);
        mAddSpeechContextBtn.setVisibility(View.VISIBLE);
        mNavigationDelete.setSelected(false);
    }

    @Override
    public boolean canStartAddSpeechContext() {
        // Adding is blocked while delete mode is on.
        return !mNavigationDelete.isSelected();
    }

    @Override
    public void playSpeechResult(String reason) {
        mPresenter.showToast(reason);
        // With no adapter yet, only the toast is shown. Otherwise the play state and tag are reset
        // to 4 and -1, the same fields onPause saves, and the list redraws.
        if (mPresenter.mAdapter == null) return;
        mPresenter.mAdapter.mplayStateType = 4;
        mPresenter.mAdapter.mPlayTag = -1;
        mPresenter.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void playSpeechFinish() {
        // Same reset as playSpeechResult, but without a toast.
        if (mPresenter.mAdapter == null) return;
        mPresenter.mAdapter.mplayStateType = 4;
        mPresenter.mAdapter.mPlayTag = -1;
        mPresenter.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside delete mode, item clicks do nothing here.
        if (mNavigationDelete.isSelected()) {
            mPresenter.itemClick(parent, view, position, id);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 counts as success. An add refreshes through
        // addSpeechContextSucces, while an edit passes back the "speechID" extra, so an edit
        // result must carry data.
        if (requestCode == 1000 && resultCode == 1001) {
            mPresenter.addSpeechContextSucces();
        } else if (requestCode == 1001 && resultCode == 1001) {
            String speechID = data.getExtras().getString("speechID");
            mPresenter.editSpeechContextSuccess(speechID);
        }
    }

    @Override
    public void editSpeechContext(SpeechContextListBean contextBean) {
        Intent intent = new Intent(this, AddSpeechContextActivity.class);
        intent.putExtra("listBean", contextBean);
        // Request code 1001 sends this result to the edit branch of onActivityResult.
        startActivityForResult(intent, 1001);
    }
}
