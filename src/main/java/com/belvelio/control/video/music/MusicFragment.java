/*
 * Shows a list of track names passed in through arguments, lets the user filter it by a search
 * string, and sends play, pause and stop commands through MusicPresenter.operationMediaPlay.
 * onCreate reads the names and a hyId from arguments, onViewCreated registers a completion
 * receiver, sets up the toolbar and fills the adapter, and onDestroyView unregisters the receiver
 * and unbinds the views. Tapping a row stores its name in mMusicName and posts playNewMusic; the
 * start button then toggles between pauseMusic and playMusic based on isPlaying. Playback state is
 * also written to VideoTransitActivity's static mMusicChoseBean and isDiyPlaying.
 */
package com.belvelio.control.video.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvelio.control.ui.DividerItemDecoration;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.video.control.VideoTransitActivity;
import com.belvelio.control.video.music.adapter.MusicAdapter;
import com.belvelio.control.video.music.bean.MusicBean;
import com.belvelio.control.video.music.presenter.MusicPresenter;
import com.belvelio.library.mvp.view.PresenterFragment;
import com.ren001.control.R;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Activities that contain this fragment must implement the
 * {@link MusicFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MusicFragment extends PresenterFragment<MusicPresenter> implements IMusicView, View.OnClickListener {
    /**
     * Argument keys: "music" holds the array of track names and "hyId" holds the hyId string;
     * newInstance writes both and onCreate reads both back.
     */
    private static final String ARG_PARAM1 = "music";
    private static final String TAG = MusicFragment.class.getSimpleName();
    private static final String HY_PARAM = "hyId";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.toolbar_title)
    TextView mTvBarTitle;
    @Bind(R.id.img_titile)
    ImageView mImgBarTitle;
    @Bind(R.id.img_lvtoolbar)
    ImageButton mImgBarLeft;
    @Bind(R.id.et_search)
    EditText mEtSearch;
    @Bind(R.id.img_search)
    ImageView mImgSearch;
    @Bind(R.id.recycle_music)
    RecyclerView mRecycleView;
    @Bind(R.id.img_model)
    ImageButton mImgModel;
    @Bind(R.id.tv_model)
    TextView mTvModel;
    @Bind(R.id.img_start)
    ImageButton mImgStart;
    @Bind(R.id.tv_content)
    TextView mTvContent;
    @Bind(R.id.img_delete)
    ImageButton mImgDelete;

    /**
     * Created only in onCreate when arguments exist, so a fragment built without newInstance
     * leaves it null; it posts playback starts and toasts onto the main thread.
     */
    private Handler mMainHandler;

    private MusicBroadCast mBrocastRecieve;

    /**
     * Raw track names from the arguments, converted into mData by the presenter.
     */
    private String[] mMusicData;
    private String mRobotHyId;

    private OnFragmentInteractionListener mListener;

    private MusicAdapter mAdapter;

    /**
     * mData is the full list and mSearchData the matches of the latest search; both are fields, so
     * they survive view recreation.
     */
    private LinkedList<MusicBean> mData = new LinkedList<>();
    private LinkedList<MusicBean> mSearchData = new LinkedList<>();
    /**
     * Name of the last tapped track; while it is empty the start button does nothing.
     */
    private String mMusicName = "";
    /**
     * Decides whether the start button pauses or plays; set false by pause, stop and the
     * completion broadcast.
     */
    private boolean isPlaying = false;
    /**
     * Set true by inquiryMusicAndCarryToSet as soon as one name matches.
     */
    private boolean hasContent = false;

    public MusicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MusicFragment.
     */
    public static MusicFragment newInstance(String[] param1, String hyId) {
        MusicFragment fragment = new MusicFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_PARAM1, param1);
        args.putString(HY_PARAM, hyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three fields, the handler included, are filled only when arguments exist.
        if (getArguments() != null) {
            mMusicData = getArguments().getStringArray(ARG_PARAM1);
            mRobotHyId = getArguments().getString(HY_PARAM);
            // Bound to the main looper so posted runnables run on the UI thread regardless of the
            // caller's thread.
            mMainHandler = new Handler(Looper.getMainLooper());
            Log.d(TAG, "music data : " + mMusicData + " hy id : " + mRobotHyId);
        }
    }

    public void initToolBar() {
        mToolbar.setBackground(getResources().getDrawable(R.mipmap.bg_navigation_bar));
        mTvBarTitle.setText("音频");
        mTvBarTitle.setTextSize(20);
        mTvBarTitle.setTextColor(getResources().getColor(R.color.text_color));
        mImgBarLeft.setBackground(getResources().getDrawable(R.drawable.navigation_back_btn));
        mImgBarLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public MusicPresenter createPresenter() {
        return new MusicPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The completion receiver is registered here on the host activity and unregistered in
        // onDestroyView.
        registerBrocastRecieve();
        initToolBar();
        initMusicData();
    }


    /**
     * 注册广播接收者
     */
    private void registerBrocastRecieve() {
        mBrocastRecieve = new MusicBroadCast();
        IntentFilter filter = new IntentFilter();
        // This action string must match the one checked in MusicBroadCast.onReceive.
        filter.addAction("com.belvelio.media.complete");
        getActivity().registerReceiver(mBrocastRecieve, filter);
    }

    /**
     *初始化音频数据
     */
    private void initMusicData() {
        mAdapter = new MusicAdapter(getContext());
        mRecycleView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL_LIST));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.setAdapter(mAdapter);
        initChoseData();
        // mData outlives the view, so the isEmpty check keeps a recreated view from appending the
        // same names twice.
        if (mMusicData != null && mData.isEmpty()) {
            // 类型转化
            mData.addAll(mPresenter.convertMusicData(mMusicData));
        }
        if (mData.size() > 0) {

            mAdapter.setSource(mData);
        }
        else if (mData.size() <= 0) {

            mRecycleView.setVisibility(View.GONE);
        }
        // A row's play button plays that song; the pause and stop callbacks do nothing in this
        // fragment (its own start button pauses and resumes).
        mAdapter.setOnMusicListener(new MusicAdapter.OnMusicClickListener() {
            @Override
            public void onMusicClickListener(int positon, String music) {
                mMusicName = music;
                // Playback is posted instead of run inline, so it happens after the click handling
                // returns. Example: tapping "a.mp3" sets mMusicName to "a.mp3" and then calls
                // playNewMusic(1, 0, "a.mp3", "new"), action 1 being PLAY.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playNewMusic(1, 0, mMusicName, "new");
                    }
                });
            }

            @Override
            public void onPlay(int positon, String music) {
                // Play and row click behave the same, both starting the tapped track.
                onMusicClickListener(positon, music);
            }

            @Override
            public void onPause(boolean state) {

            }

            @Override
            public void onStop() {

            }
        });
    }

    private void initChoseData() {
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The delete button is visible only while the search field holds text, e.g. typing
                // "a" shows it and erasing it hides it.
                if (s.toString().length() > 0) {
                    mImgDelete.setVisibility(View.VISIBLE);
                }
                else {
                    mImgDelete.setVisibility(View.GONE);
                }
            }
        });
        mImgBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
        // These three buttons share the fragment's onClick, which switches on the view id.
        mImgStart.setOnClickListener(this);
        mImgSearch.setOnClickListener(this);
        mImgDelete.setOnClickListener(this);
    }

    @Override
    protected void onViewInit(View contentView) {
        super.onViewInit(contentView);
        // Fills the @Bind fields through the generated ViewBinder; no field may be used before
        // this.
        ButterKnife.bind(this, contentView);
    }

    @Override
    public int getContentViewResource() {

        return R.layout.fragment_music;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws and the fragment cannot be added.
        if (context instanceof OnFragmentInteractionListener) {

            mListener = (OnFragmentInteractionListener) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initChoseData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; Android's unregisterReceiver throws
        // IllegalArgumentException if the receiver is not registered. Unbinding follows, nulling
        // every view field.
        getActivity().unregisterReceiver(mBrocastRecieve);
        ButterKnife.unbind(this);
    }

    /**
     * 搜索指定的音频
     * @param content 搜索的内容
     */
    @Override
    public void searchMusic(String content) {

        // Each search starts from an empty result set and a reset flag, because the scan below
        // only appends and only sets the flag true.
        mSearchData.clear();
        hasContent = false;
        // The toast only warns; the search still runs, and since String.contains("") is true for
        // every name, an empty query matches all tracks.
        if (TextUtils.isEmpty(content)) {
            ShowToastUtil.getInstance().showToast(getContext(), "请输入您要搜索的音频...");
        }
        inquiryMusicAndCarryToSet(content);
        // Example: names "rain.mp3" and "sun.mp3" with query "rain" leave mSearchData as
        // "rain.mp3" only, and the adapter shows that one row.
        if (hasContent) {
            mAdapter.setSource(mSearchData);
            Log.d(TAG, "搜索后改变布局 ：" + mRecycleView.getLayoutManager().findViewByPosition(0));

        }
        else {

            // With no match the full list returns, the first row's background is reset, and a
            // toast is posted.
            mAdapter.setSource(mData);
            // 将第一个Item背景恢复为默认
            if (mRecycleView.getLayoutManager().findViewByPosition(0) != null) {
                mRecycleView.getLayoutManager().findViewByPosition(0).setBackground(getContext().getResources().getDrawable(R.mipmap.bg_list_normal));
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {

                    ShowToastUtil.getInstance().showToast(getContext(), "没有搜索到您查询的歌曲..");
                }
            });
        }
    }

    private void inquiryMusicAndCarryToSet(String content) {

        // Case-sensitive substring scan in mData order; names must not be null because
        // getName().contains is called on each.
        Iterator<MusicBean> iter = mData.iterator();
        while (iter.hasNext()) {

            MusicBean bean = iter.next();
            if (bean.getName().contains(content)) {
                mSearchData.addLast(bean);
                hasContent = true;
            }
        }
    }

    /**
     * 播放新的音频
     */
    public void playNewMusic(long action, long model, String path, String replay) {

        // The static isDiyPlaying flag is cleared before music starts.
        resetDiyState();
        File fileName = new File(path);
        // Only the last path segment is shown, e.g. "music/a.mp3" displays "a.mp3".
        mTvContent.setText(fileName.getName().trim());
        // Unlike playMusic, this four-argument call passes the replay string, "new" from the row
        // handler.
        mPresenter.operationMediaPlay(action, model, path, replay);
        isPlaying = true;
        mImgStart.setBackground(getResources().getDrawable(R.mipmap.pause));
        // mMusicChoseBean is a static on VideoTransitActivity and must be non-null before any
        // play, pause or stop.
        VideoTransitActivity.mMusicChoseBean.setCheck(true);
    }

    /**
     * 更新Diy状态
     */
    public void resetDiyState() {

        VideoTransitActivity.isDiyPlaying = false;
    }

    @Override
    public void playMusic(long action, long model, String path) {

        resetDiyState();
        // Three-argument call with no replay string; the start button uses it to resume the stored
        // track.
        mPresenter.operationMediaPlay(action, model, path);
        isPlaying = true;
        mImgStart.setBackground(getResources().getDrawable(R.mipmap.pause));
        VideoTransitActivity.mMusicChoseBean.setCheck(true);

    }

    @Override
    public void stopMusic(long action, long model, String path) {
        mPresenter.operationMediaPlay(action, model, path);
        isPlaying = false;
        mImgStart.setBackground(getResources().getDrawable(R.mipmap.play));
        // Stop clears the chosen name and unchecks it, while pause keeps it checked.
        VideoTransitActivity.mMusicChoseBean.setName("");
        VideoTransitActivity.mMusicChoseBean.setCheck(false);
    }

    @Override
    public void pauseMusic(long action, long model, String path) {
        mPresenter.operationMediaPlay(action, model, path);
        isPlaying = false;
        mImgStart.setBackground(getResources().getDrawable(R.mipmap.play));
        VideoTransitActivity.mMusicChoseBean.setCheck(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_start:
                // Codes match IMusicView: PAUSE 3 is sent with an empty path, PLAY 1 with the
                // stored track name.
                if (!TextUtils.isEmpty(mMusicName)) {
                    if (isPlaying) {
                        pauseMusic(3, 0, "");
                    }
                    else {
                        playMusic(1, 0, mMusicName);
                    }
                }
                break;
            case R.id.img_delete:
                clearText();
                break;
            case R.id.img_search:
                searchMusic(mEtSearch.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 清除文字相关
     */
    private void clearText() {

        // The same reset as a failed search: first row background, search icon, full list, and
        // hasContent back to false.
        if (mRecycleView.getLayoutManager().findViewByPosition(0) != null) {
            mRecycleView.getLayoutManager().findViewByPosition(0).setBackground(getContext().getResources().getDrawable(R.mipmap.bg_list_normal));
        }
        mImgSearch.setBackgroundResource(R.drawable.selector_search);
        mAdapter.setSource(mData);
        hasContent = false;
        // Setting empty text fires the TextWatcher, which hides mImgDelete.
        mEtSearch.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MusicBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.belvelio.media.complete")) {

                String name =  intent.getStringExtra("complete");
                Log.d(TAG, "music 收到音乐播放完毕的广播 : " + name);
                // Only the completion of the current track changes the UI; e.g. a completion for
                // "a.mp3" while mMusicName is "b.mp3" is ignored. A null extra is also ignored.
                if (name != null && name.equals(mMusicName)) {

                    Log.d(TAG, "music 刷新正在播放的歌曲 : " + name);
                    isPlaying = false;
                    mImgStart.setBackground(getResources().getDrawable(R.mipmap.play));
                    VideoTransitActivity.mMusicChoseBean.setCheck(false);
                }
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
