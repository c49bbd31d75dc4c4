/*
 * Shows a searchable list of video names and sends play and stop commands for the chosen one
 * through ExoVideoPresenter. Views are bound in onViewInit. onViewCreated then styles the toolbar
 * and fills the list from the names passed in the arguments, and setOnListener wires up the search
 * box, back button and play toggle. Selecting a row or pressing the toggle calls playVideo, which
 * records the playing state in isPlaying; stopVideo sends a command only while that flag is set.
 * Each search either replaces the list's adapter with a result adapter or restores the full list.
 */
package com.belvelio.control.video.playvideo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
import com.belvelio.control.video.music.MusicFragment;
import com.belvelio.control.video.playvideo.adapter.VideoAdapter;
import com.belvelio.library.mvp.view.PresenterFragment;
import com.ren001.control.R;

import java.util.Iterator;
import java.util.LinkedList;

public class ExoVideoFragment extends PresenterFragment<ExoVideoPresenter>
        implements IExoVideo, View.OnClickListener {
    private static final String ARG_PARAM1 = "video";
    private static final String HY_PARAM = "hyId";
    private String[] mVideoData;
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
    @Bind(R.id.img_lvtoolbar)
    ImageButton mImgBarLeft;
    @Bind(R.id.toolbar_title)
    TextView mTvBarTitle;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    private VideoAdapter mAdapter;
    private OnFragmentInteractionListener mListener;
    private String mVideoName = "";
    private static final String TAG = MusicFragment.class.getSimpleName();
    /**
     * Set by playVideo and cleared by stopVideo. It decides whether the toggle plays or stops, and
     * it keeps stopVideo from sending twice.
     */
    private boolean isPlaying = false;

    /**
     * mData holds every item, and mSearchData holds at most one search hit.
     */
    private LinkedList<VideoBean> mData = new LinkedList<>();
    private LinkedList<VideoBean> mSearchData = new LinkedList<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param data   视频数据
     * @param hyName 以 hyId 存入参数
     * @return A new instance of fragment ExoVideoFragment.
     */
    public static ExoVideoFragment newInstance(String[] data, String hyName) {
        ExoVideoFragment fragment = new ExoVideoFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_PARAM1, data);
        args.putString(HY_PARAM, hyName);
        fragment.setArguments(args);
        return fragment;
    }

    public ExoVideoFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mVideoData stays null and initVideoData ends up hiding the list.
        if (getArguments() != null) {
            mVideoData = getArguments().getStringArray(ARG_PARAM1);
        }
    }


    public void initToolBar(){
        // Uses the bound toolbar views, so it must run after ButterKnife.bind in onViewInit.
        mToolbar.setBackground(getResources().getDrawable(R.mipmap.bg_navigation_bar));
        mTvBarTitle.setText("视频");
        mTvBarTitle.setTextSize(20);
        mTvBarTitle.setTextColor(getResources().getColor(R.color.text_color));
        mImgBarLeft.setBackground(getResources().getDrawable(R.drawable.navigation_back_btn));
        mImgBarLeft.setVisibility(View.VISIBLE);
    }
    @Override
    public ExoVideoPresenter createPresenter() {
        return new ExoVideoPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        initVideoData();
    }


    @Override
    protected void setOnListener() {
        super.setOnListener();
        // Every edit runs a search, so clearing the box also triggers the empty-query toast.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchVideo(editable.toString());
            }
        });

        mImgBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Action 3 is sent only if something is playing; the activity closes either way.
             stopVideo(3,"");
                getActivity().finish();
            }
        });
        mImgStart.setOnClickListener(this);
    }

    private void initVideoData() {
        mAdapter = new VideoAdapter(getContext());

        mRecycleView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL_LIST));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.setAdapter(mAdapter);

        // The isEmpty check keeps a recreated view from appending the names a second time, because
        // mData outlives the view.
        if (mVideoData != null && mData.isEmpty()) {
            mData.addAll(mPresenter.convertMusicData(mVideoData));
        }

        if (mData.size() > 0) {
            mAdapter.setSource(mData);
        } else if (mData.size() <= 0) {
            mRecycleView.setVisibility(View.GONE);
        }

       // A row click stores the name so the toggle can replay it later, then plays it with action
       // 1.
       mAdapter.setOnMusicListener(new VideoAdapter.OnMusicClickListener() {
           @Override
           public void onMusicClickListener(int positon, String video) {
               mVideoName = video;
               playVideo(1,mVideoName);
           }
       });

    }

    @Override
    protected void onViewInit(View contentView) {
        super.onViewInit(contentView);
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
        // The context must implement this class's OnFragmentInteractionListener. Otherwise an
        // exception is thrown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; they stay null until the next onViewInit.
        ButterKnife.unbind(this);
    }


    @Override
    public void searchVideo(final String content) {
        mSearchData.clear();
        boolean hasContent = false;
        // An empty query shows a prompt, but the search below still runs.
        if (TextUtils.isEmpty(content)) {
            ShowToastUtil.getInstance().showToast(getContext(), "请输入您要搜索的音频...");
        }
        // Matches with VideoBean.equals against the raw query string and stops at the first hit,
        // so the result list has at most one item.
        Iterator iter = mData.iterator();
        while (iter.hasNext()) {
            VideoBean musicBean = (VideoBean) iter.next();
            if (musicBean.equals(content)) {
                mSearchData.add(musicBean);
                hasContent = true;
                break;
            }
        }

        // A hit replaces the list's adapter with a new search-mode VideoAdapter over mSearchData.
        // Clicking its row plays that item and redraws the result adapter.
        if (hasContent) {
            final VideoAdapter adapter = new VideoAdapter(getContext(), mSearchData, true);
            adapter.setOnMusicListener(new VideoAdapter.OnMusicClickListener() {
                @Override
                public void onMusicClickListener(int positon, String video) {
                    mVideoName = video;
                    playVideo(1,mVideoName);
                    adapter.notifyDataSetChanged();
                }

                });
            mRecycleView.setAdapter(adapter);
        } else {
            ShowToastUtil.getInstance().showToast(getContext(), "没有搜索到您查找的内容...");
            mAdapter.setSource(mData);
            mAdapter.setIsSearch(false);
            mRecycleView.setAdapter(mAdapter);
        }

    }

    /**
     * Shows the path, marks the state as playing and sends the command with model 0. If called
     * from the toggle before any row is chosen, path is mVideoName's empty default.
     */
    @Override
    public void playVideo(long action,String path) {
        mTvContent.setText(path);
        isPlaying = true;
       mPresenter.operationMediaPlay(action, 0, path);
        mImgStart.setBackground(getResources().getDrawable(R.mipmap.pause));
    }

    /**
     * Does nothing unless playing. Callers pass action 2 from the toggle and 3 from the back
     * button, both with an empty path.
     */
    @Override
    public void stopVideo(long action, String path) {
        if(isPlaying){
            isPlaying = false;
            mPresenter.operationMediaPlay(action, 0, path);
            mImgStart.setBackground(getResources().getDrawable(R.mipmap.play));
        }

    }

    @Override
    public void onClick(View v) {
        // The only handled id is the play toggle: while playing it stops with action 2, otherwise
        // it plays the last chosen name with action 1.
        switch (v.getId()) {
            case R.id.img_start:
                if (isPlaying) {
                    stopVideo(2,"");
                } else {
                    playVideo(1,mVideoName);
                }
                Log.d(TAG, " is playing ... " + isPlaying);
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
