/*
 * Binds a list of SpeechContextListBean entries to list rows and forwards each row's clicks to a
 * SpeechPlayerPresent. Every row has a delete toggle, a title, an update time, a play/pause button
 * and a replay button. Three pieces of state drive how each row is drawn: mPlayTag (the position
 * of the current speech), mplayStateType (its play or pause state) and mDeleteArr (the positions
 * marked for deletion). The constructor restores the first two from preferences. Click handlers
 * and the public setters change this state and then call notifyDataSetChanged, so getView redraws
 * every row from it.
 */
package com.belvelio.control.speechplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.speechplayer.Bean.SpeechContextListBean;
import com.belvelio.control.ui.CustomView.SpeechPlayImageView;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.TimeUtils;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class SpeechPlayerAdapter extends BaseAdapter {

    private static final String TAG = SpeechPlayerAdapter.class.getSimpleName();
    /**
     * Holds row positions, not beans, so the entries are only meaningful against the list as it is
     * when they were picked.
     */
    private List<Integer> mDeleteArr = new ArrayList<>();
    private Context mContext;
    private List<SpeechContextListBean> mSpeechList = new ArrayList<>();
    private SpeechPlayerPresent mPresent;
    private boolean mIsHiden;

    /**
     * 4 draws the current row's play button unselected and 5 draws it selected; the STOP and
     * PLAYING names below alias these same two values.
     */
    public final int PLAYSTATE_PLAY = 4;
    public final int PLAYSTATE_PAUSE = 5;
    public final int PLAY_STATE_STOP = PLAYSTATE_PLAY;
    public final int PLAY_STATE_PLAYING = PLAYSTATE_PAUSE;
    public int mplayStateType = PLAYSTATE_PLAY;

    /**
     * Shared scratch holder that getView overwrites for each row; it only points at the row being
     * bound right now.
     */
    ViewHolder mViewHolder;

    class ViewHolder {
        ImageView mDeleteImageView;
        TextView mTitleText;
        TextView mEditText;
        SpeechPlayImageView mPlayImageView;
        ImageView mPlayAgainView;
    }

    /**
     * A stored value of -1 is treated as absent, and the defaults set above are kept. Any other
     * stored play state is reduced to 4 or 5.
     */
    public SpeechPlayerAdapter(SpeechPlayerPresent present) {
        mContext = present.getContext();
        mPresent = present;
        mIsHiden = true;
        mPlayTag = -1;
        if (PreferencesUtils.getInt(mPresent.getContext(),
                "SPEECHACTIVITY_PLAYSTATETYPE") != -1) {
            mplayStateType = PreferencesUtils.getInt(mPresent.getContext(),
                    "SPEECHACTIVITY_PLAYSTATETYPE");
            // Fall back to the play state when the stored value is neither play nor pause
            if (mplayStateType != PLAYSTATE_PLAY && mplayStateType != PLAYSTATE_PAUSE) {
                mplayStateType = PLAYSTATE_PLAY;
            }
        }

        if (PreferencesUtils.getInt(mPresent.getContext(),
                "SPEECHACTIVITY_PLAYTAG") != -1) {
            mPlayTag = PreferencesUtils.getInt(mPresent.getContext(),
                    "SPEECHACTIVITY_PLAYTAG");
        }

    }

    /**
     * Keeps a reference to the caller's list and redraws. A null list makes getCount return 0.
     */
    public void setDataSource(List<SpeechContextListBean> speechDate) {
        mSpeechList = speechDate;
        notifyDataSetChanged();
    }

    /**
     * true hides every row's delete toggle and false shows it.
     */
    public void setDeleteImageView(boolean Status) {
        if (Status) {
            mIsHiden = true;
        } else {
            mIsHiden = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every pending deletion mark, so each toggle is drawn unselected on the next redraw.
     */
    public void setDeleteStateFalse() {
        mDeleteArr.clear();
        notifyDataSetChanged();
    }

    /**
     * 是否点击
     */
    public boolean mDeleteStatus = false;
    /**
     * While true, getView disables the title, play and replay views of every row.
     */
    public void setCellEnable(boolean isEnable) {
        this.mDeleteStatus = isEnable;
        notifyDataSetChanged();
    }

    /**
     * 删除时更换数组播放
     */
    public int mPlayTag;

    /**
     * Moves mPlayTag so it still points at the same speech after the positions in deleteArr are
     * removed. The size check compares against getCount, so the list must still hold its rows from
     * before the deletion. Example: mPlayTag 5 and deleteArr [1, 3] lower it twice, to 3. If the
     * played row itself is deleted, or every row is, it becomes -1. The shifting branch does not
     * redraw.
     */
    public void reloadPlayTag(List<Integer> deleteArr) {
        if (deleteArr.size() == getCount()) {
            mPlayTag = -1;
            notifyDataSetChanged();
        } else {
            if (deleteArr.contains(mPlayTag)) {
                mPlayTag = -1;
                notifyDataSetChanged();
            } else {
                for (int i = 0; i < deleteArr.size(); i++) {
                    if (mPlayTag > deleteArr.get(i)) {
                        mPlayTag--;
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up in this adapter.
     */
    public List<Integer> getDeleteTag() {
        return mDeleteArr;
    }

    @Override
    public int getCount() {
        return (mSpeechList == null) ? 0 : mSpeechList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSpeechList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles convertView through its ViewHolder tag. For that reason every per-row property
     * below is set on both branches, so no state from another position is left behind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.speechplayer_item, null);
            mViewHolder.mDeleteImageView = (ImageView) convertView.findViewById(R.id.speech_item_delete_btn);
            mViewHolder.mDeleteImageView.setTag(position);
            mViewHolder.mTitleText = (TextView) convertView.findViewById(R.id.speech_item_title);
            mViewHolder.mEditText = (TextView) convertView.findViewById(R.id.speech_item_edittime);
            mViewHolder.mPlayImageView = (SpeechPlayImageView) convertView.findViewById(R.id.speech_item_play);
            mViewHolder.mPlayAgainView = (ImageView) convertView.findViewById(R.id.speech_item_playAgain);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (mDeleteStatus) {
            mViewHolder.mTitleText.setEnabled(false);
            mViewHolder.mPlayAgainView.setEnabled(false);
            mViewHolder.mPlayImageView.setEnabled(false);
        } else {
            mViewHolder.mTitleText.setEnabled(true);
            mViewHolder.mPlayAgainView.setEnabled(true);
            mViewHolder.mPlayImageView.setEnabled(true);
        }

        if (mIsHiden) {
            mViewHolder.mDeleteImageView.setVisibility(View.GONE);
        } else {
            mViewHolder.mDeleteImageView.setVisibility(View.VISIBLE);
        }

        // The toggle's background and selected flag come from mDeleteArr alone, not from the
        // recycled view's previous state.
        if (mDeleteArr.size() != 0) {
            if (mDeleteArr.contains(position)) {
                mViewHolder.mDeleteImageView.setBackgroundResource(R.mipmap.deletespeech_seleted);
                mViewHolder.mDeleteImageView.setSelected(true);
            } else {
                mViewHolder.mDeleteImageView.setBackgroundResource(R.mipmap.deletespeech_normal);
                mViewHolder.mDeleteImageView.setSelected(false);
            }
        } else {
            mViewHolder.mDeleteImageView.setBackgroundResource(R.mipmap.deletespeech_normal);
            mViewHolder.mDeleteImageView.setSelected(false);
        }

        // The tags are rewritten on every bind because a recycled view may have served another
        // position; the listeners read them at click time.
        mViewHolder.mDeleteImageView.setTag(position);
        mViewHolder.mTitleText.setTag(position);
        mViewHolder.mPlayImageView.setTag(position);
        mViewHolder.mPlayAgainView.setTag(position);

        mViewHolder.mTitleText.setText(mSpeechList.get(position).getPrefix());
        // Only the current row shows the replay button. There the time text gets a left margin of
        // 30; in every other row it gets 60, leaving space where the replay button would sit. -1
        // is RelativeLayout.TRUE for the bottom-alignment rule.
        if (mPlayTag == position) {
            mViewHolder.mPlayAgainView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mViewHolder.mEditText.getLayoutParams());
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.speech_item_playAgain);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            lp.leftMargin = 30;
            lp.bottomMargin = 30;
            mViewHolder.mEditText.setLayoutParams(lp);
        } else {
            mViewHolder.mPlayAgainView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mViewHolder.mEditText.getLayoutParams());
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.speech_item_playAgain);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            lp.leftMargin = 60;
            lp.bottomMargin = 30;
            mViewHolder.mEditText.setLayoutParams(lp);
        }

        // Only the current row reflects mplayStateType; any other row's button is always
        // unselected.
        if (mPlayTag == position) {
            switch (mplayStateType) {
                case PLAYSTATE_PLAY:
                    mViewHolder.mPlayImageView.setSelected(false);
                    break;
                case PLAYSTATE_PAUSE:
                    mViewHolder.mPlayImageView.setSelected(true);
                    break;

            }

        } else {
            mViewHolder.mPlayImageView.setSelected(false);
        }
        mViewHolder.mPlayImageView.requestLayout();

        mViewHolder.mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresent.loadAddContextActivity((int) v.getTag());

            }
        });

        mViewHolder.mEditText.setText(TimeUtils.getTime(mSpeechList.get(position).getUpdateTime(), TimeUtils.DEFAULT_DATE_FORMAT));

        // The toggle is flipped first and its new state picks the call. On the current row,
        // selected means resume with "1" and unselected means pause. On any other row, selected
        // means play that speech and unselected means pause. A row whose button ends up selected
        // becomes mPlayTag.
        mViewHolder.mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView mImage = (ImageView) v;
                mImage.setSelected(!mImage.isSelected());
                if (mPlayTag == (int) v.getTag()) {
                    if (mImage.isSelected()) {
                        mPresent.playGoOnSpeechContext((int) v.getTag(), "1");

                    } else {
                        mPresent.pauseSpeechContext((int) v.getTag());

                    }
                } else {
                    if (mImage.isSelected()) {
                        mPresent.playSpeechContext((int) v.getTag());
                    } else {
                        mPresent.pauseSpeechContext((int) v.getTag());

                    }
                }
                if (mImage.isSelected()) {
                    mPlayTag = (int) v.getTag();
                }
                notifyDataSetChanged();
            }


        });
        // The Integer cast below makes remove drop the matching value rather than the element at
        // that index. The presenter's confirm control is enabled once any row is marked and
        // disabled when the marks become empty.
        mViewHolder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView mImage = (ImageView) v;
                mImage.setSelected(!mImage.isSelected());
                if (mImage.isSelected()) {
                    mDeleteArr.add((int) mImage.getTag());
                    mPresent.setDeleteSureEnable(true);
                    mImage.setBackgroundResource(R.mipmap.deletespeech_seleted);

                } else {
                    if (mDeleteArr.contains((int) mImage.getTag())) {
                        mDeleteArr.remove((Integer) mImage.getTag());
                    }
                    if (mDeleteArr.size() == 0) {
                        mPresent.setDeleteSureEnable(false);
                    }
                    mImage.setBackgroundResource(R.mipmap.deletespeech_normal);
                }
                notifyDataSetChanged();

            }
        });

        // Asks the presenter to replay this row with "2", where the play handler passes "1" to
        // resume.
        mViewHolder.mPlayAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresent.playAgainSpeechContext((int) v.getTag(), "2");

            }
        });
        return convertView;
    }

    /**
     * Does the same toggle as the delete button's listener when the whole row is clicked. It finds
     * the delete view inside the clicked row and uses its tag, so it relies on getView having set
     * that tag to the row's position.
     */
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView mImage = (ImageView) view.findViewById(R.id.speech_item_delete_btn);
        mImage.setSelected(!mImage.isSelected());
        if (mImage.isSelected()) {
            mDeleteArr.add((int) mImage.getTag());
            mPresent.setDeleteSureEnable(true);
            mImage.setBackgroundResource(R.mipmap.deletespeech_seleted);

        } else {
            if (mDeleteArr.contains((int) mImage.getTag())) {
                mDeleteArr.remove((Integer) mImage.getTag());
            }
            if (mDeleteArr.size() == 0) {
                mPresent.setDeleteSureEnable(false);
            }
            mImage.setBackgroundResource(R.mipmap.deletespeech_normal);
        }
        notifyDataSetChanged();
    }
}
