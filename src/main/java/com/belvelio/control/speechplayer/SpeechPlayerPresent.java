/*
 * Presenter for the speech-context list screen: it fetches the user's speech contexts from the
 * server into mContextList and pushes them into a lazily created SpeechPlayerAdapter. It also
 * sends delete, play, continue, replay and pause commands for a chosen row to the default robot.
 * Pull-to-refresh, load-more, resume and the update hooks all re-run the same full-list request.
 * The adapter's mPlayTag (the index of the row being played, -1 for none) and mplayStateType are
 * shared state that these methods set, roll back on failure, or shift when rows are added, edited
 * or removed. The adapter exists only after the first successful load, and several methods
 * dereference mAdapter without a null check, so they rely on that load having happened.
 */
package com.belvelio.control.speechplayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.speechplayer.Bean.SpeechContextListBean;
import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.control.utils.VersionAdapterUntil;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音播放器界面
 */


public class SpeechPlayerPresent extends ControlPresenter<SpeechPlayerView> implements PullToRefreshLayout.OnRefreshListener {

    //语音播放适配器
    public SpeechPlayerAdapter mAdapter;
    //语音情景集合
    private List<SpeechContextListBean> mContextList;
    //是否提示刷新
    private boolean mIsTipRefresh = true;
    //要删除的数组
    public List<Integer> mDeleteArr = new ArrayList<>();


    /**
     * The view is handed to the base presenter; every method here reaches it through mView.
     */
    public SpeechPlayerPresent(SpeechPlayerView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The progress dialog shown here is dismissed by the load callbacks. Those callbacks clear
        // and refill mContextList, so the list has to exist by the time a reply arrives.
        mView.setTitle(getContext().getResources().getString(R.string.app_speechPlayer_title));
        // 显示对话框
        showProgressDialog(true, "正在加载...");
        //请求网络
        loadSpeechContextList();
        //初始化数据源
        mContextList = new ArrayList<>();
    }

    /**
     * 每次回到页面时刷新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsTipRefresh = false;
        // On first open, onCreate and onResume each send a list request. Each success clears and
        // refills the list, so whichever reply arrives last decides what is shown.
        loadSpeechContextList();
    }

    /**
     * 刷新语音情景播放界面
     */
    public void updateTag() {
        //如果是播放状态则刷新播放tag
        if (mAdapter.mPlayTag != -1) {
            // When a play tag is set, it moves down one row, e.g. 2 becomes 3, so it keeps
            // pointing at the same context after the reload. The value -1, meaning nothing is
            // playing, is left alone.
            mAdapter.mPlayTag ++;
        }
        mIsTipRefresh = false;
        loadSpeechContextList();
    }

    /**
     * 刷新
     *
     * @param pullToRefreshLayout 刷新控件
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh reloads the whole list rather than merging; the success callback ends the
        // refresh animation.
        loadSpeechContextList();
    }

    /**
     * 加载更多
     *
     * @param pullToRefreshLayout 刷新控件
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // There is no paging: load-more fetches the same full list, and the success callback calls
        // loadMoreFinish to end the gesture.
        loadSpeechContextList();
    }

    public int getSpeechListArrCount() {
        // Reflects the last successful load, or 0 before any reply.
        return mContextList.size();
    }

    public SpeechPlayerAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * adapter item 被点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            // Clicks that arrive before the first successful load created the adapter are ignored.
            mAdapter.itemClick(parent, view, position, id);
        }
    }

    /**
     * 是否处于编辑状态
     *
     * @param editEnable
     */
    public void setCellEnable(boolean editEnable) {
        if (mAdapter != null) {
            // Switches rows between normal and edit (selection) mode; it does nothing until the
            // adapter exists.
            mAdapter.setCellEnable(editEnable);
        }
    }

    /**
     * 跳转到添加语音情景界面
     *
     * @param position
     */
    public void loadAddContextActivity(int position) {
        // The view decides whether editing may start. The position indexes mContextList, so it
        // must be within the list from the last load.
        if (mView.canStartAddSpeechContext()) {
            //编辑语音情景
            SpeechContextListBean contextBean = mContextList.get(position);
            mView.editSpeechContext(contextBean);
        }
    }

    /**
     * 加载语音信息成功后,调用加载适配器
     *
     * @param contextList
     */
    public void initAdapter(List<SpeechContextListBean> contextList) {
        // The adapter is created and attached to the view only once, on the first successful load.
        // Later loads only replace its data source.
        if (mAdapter == null) {
            mAdapter = new SpeechPlayerAdapter(this);
            mView.setAdapter(mAdapter);
        }
        mAdapter.setDataSource(contextList);
    }

    public void setDeleteSureEnable(boolean iseableTag) {
        // Enables or disables the view's confirm-delete control, typically as rows are marked or
        // unmarked.
        mView.setDeleteSureEnable(iseableTag);
    }

    /**
     * 删除语音情景
     */
    public void deleteSpeechContext() {
        // Sends the server ids of every row marked in the adapter in one delete request. On a
        // SUCCESS reply it leaves edit mode, lets the adapter adjust its play tag, and reloads the
        // list.
        try {
            AuthorInfo info = new AuthorInfo(getContext());
            if (TextUtils.isEmpty(info.getUserId())) {
                showToast("用户信息获取失败");
                return;
            } else {
                String idStr = "";
                //服务器的id数组寄合
                if (mAdapter.getDeleteTag().size() != 0) {
                    mDeleteArr = mAdapter.getDeleteTag();
                    for (int i = 0; i < mAdapter.getDeleteTag().size(); i++) {
                        // The adapter's delete tags are row positions in mContextList, so each
                        // position is turned into that row's server id here.
                        SpeechContextListBean contextBean = mContextList.get(mAdapter.getDeleteTag().get(i));

                        // The ids are comma-joined with no trailing comma, e.g. marked positions
                        // [0, 2] with ids "a" and "c" give "a,c".
                        if (i == mAdapter.getDeleteTag().size() - 1) {
                            idStr += contextBean.getSpeechId();
                        } else {
                            idStr += contextBean.getSpeechId() + ",";
                        }
                    }
                    TextMessage message = new TextMessage();
                    message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/broadcast/deleteContext");
                    message.setRequestMethod(1);
                    message.setEncryption(true);
                    message.setConnectTimeout(10);
                    message.setMediaTypeMarkdown("application/json; charset=utf-8");
                    message.append("userId", info.getUserId());
                    message.append("ids", idStr);
                    // Both onSuccess and onFail dismiss this dialog.
                    showProgressDialog(true, "正在删除...");
                    sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {

                        @Override
                        public void onSuccess(TextMessage textMessage, String result) {
                            super.onSuccess(textMessage, result);
                            if (!TextUtils.isEmpty(result)) {
                                // The raw reply goes to showTip, not to the user toast.
                                showTip("loadSpeechContextList onSuccess" + result);
                            }
                            dismissProgressDialog();

                            try {
                                JSONObject object = new JSONObject(result);
                                String resultCode = object.optString("resultCode");
                                // Only a resultCode of exactly "SUCCESS" counts. Any other or
                                // missing code shows a failure toast and leaves edit mode and the
                                // marks as they were.
                                if (!TextUtils.isEmpty(resultCode) && resultCode.equals("SUCCESS")) {
                                    showToast("删除成功");

                                    //去掉确定按钮
                                    mView.deleteSpeechContextSuccess();
                                    //刷新列表数据
                                    mAdapter.setCellEnable(false);
                                    // The deleted positions go to the adapter before mDeleteArr is
                                    // cleared, so it can still work out where the playing row ends
                                    // up; the list is then reloaded.
                                    mAdapter.reloadPlayTag(mDeleteArr);
                                    mDeleteArr.clear();
                                    //请求网络
                                    loadSpeechContextList();
                                } else {
                                    showToast("删除失败");
                                }
                            } catch (JSONException e) {
                                // An unparsable reply only prints the stack trace; the dialog was
                                // already dismissed above.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSending(TextMessage textMessage, long l, long l1) {
                            super.onSending(textMessage, l, l1);
                        }

                        @Override
                        public void onFail(TextMessage textMessage, int resCode, String errorMsg) {
                            super.onFail(textMessage, resCode, errorMsg);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                showTip("deleteSpeechContext onFail" + errorMsg);
                            }
                            dismissProgressDialog();
                            // A transport failure leaves the marked rows and edit mode unchanged,
                            // so the user can retry.
                            showToast("删除失败");
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Catches a JSONException thrown while building the request; in that case nothing is
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * 请求语音情景播放列表
     */
    public void loadSpeechContextList() {
        // Fetches the user's full context list. On SUCCESS it replaces mContextList, feeds the
        // adapter, toggles the empty-list tip and ends both the refresh and load-more gestures.
        try {

            AuthorInfo info = new AuthorInfo(getContext());
            // Without a stored user id, nothing is sent and the user only sees a toast.
            if (TextUtils.isEmpty(info.getUserId())) {
                showToast("用户信息获取失败");
                return;
            } else {
                TextMessage message = new TextMessage();
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/broadcast/selectContext");
                message.setEncryption(true);
                message.setMediaTypeMarkdown("application/json; charset=utf-8");
                message.setConnectTimeout(10);
                message.setRequestMethod(1);
                message.append("userId", info.getUserId());
                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {

                    @Override
                    public void onSending(TextMessage textMessage, long l, long l1) {
                        super.onSending(textMessage, l, l1);
                    }

                    @Override
                    public void onFail(TextMessage textMessage, int resCode, String errorMsg) {
                        super.onFail(textMessage, resCode, errorMsg);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showTip("loadSpeechContextList onFail" + errorMsg);
                        }
                        dismissProgressDialog();
                        showToast("加载失败！");
                        // On failure only the refresh gesture is ended; the current rows stay on
                        // screen.
                        mView.refreshFinish();
                    }

                    @Override
                    public void onSuccess(TextMessage textMessage, String result) {
                        super.onSuccess(textMessage, result);
                        if (!TextUtils.isEmpty(result)) {
                            showTip("loadSpeechContextList onSuccess" + result);
                        }
                        //结束进度框
                        dismissProgressDialog();

                        JSONObject object = null;
                        try {
                            // The reply is parsed as JSON; a parse error jumps to the catch,
                            // skipping the list update and the gesture-end calls.
                            object = new JSONObject(result);
                            String resultCode = object.optString("resultCode");
                            //解析数据放到adapter数据源
                            if (!TextUtils.isEmpty(resultCode) && resultCode.equals("SUCCESS")) {
                                //清空数据源
                                mContextList.clear();
                                // The old rows are dropped only once the reply reports SUCCESS, so
                                // a non-SUCCESS reply keeps the previous list.
                                JSONArray jsonArr = object.optJSONArray("data");

                                // A missing or non-array "data" gives a null jsonArr, which the
                                // loop guard turns into an empty list.
                                for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
                                    SpeechContextListBean contextBean = new SpeechContextListBean();
                                    JSONObject jsonObject;
                                    jsonObject = jsonArr.optJSONObject(i);
                                    // Each item's fields are copied into a bean. Missing string
                                    // fields become "" through optString, and a missing updateTime
                                    // becomes 0 through optLong.
                                    contextBean.setPrefix(jsonObject.optString("prefix"));
                                    contextBean.setUpdateTime(jsonObject.optLong("updateTime"));
                                    contextBean.setSpeechId(jsonObject.optString("id"));
                                    contextBean.setSpeechAcrion(jsonObject.optString("action"));
                                    contextBean.setExpression(jsonObject.optString("expression"));
                                    mContextList.add(contextBean);
                                }
                                // The adapter is handed the list even when it is empty, so the
                                // rows clear on screen.
                                initAdapter(mContextList);
                            }
                            if (mContextList.size() != 0) {
                                // true is passed when at least one row exists and false when the
                                // list is empty, so the empty-list tip follows the row count. This
                                // runs for non-SUCCESS replies too.
                                mView.hiddenTipTextView(true);
                            } else {
                                mView.hiddenTipTextView(false);
                            }
                            //刷新结束
                            mView.refreshFinish();
                            //加载更多结束
                            mView.loadMoreFinish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * 播放继续按钮被点击
     */
    public void playGoOnSpeechContext(final int position, String playType) {
        // Sends a continue command for the row at position to the default robot. playType is
        // forwarded untouched as "type".
        final AuthorInfo info = new AuthorInfo(getContext());
        if (TextUtils.isEmpty(info.getUserId())) {
            showToast("用户信息获取失败");
            return;
        } else {
            //判断机器人版本
            if (isNewVersion()) {

                // position indexes mContextList and must be valid for the last loaded list.
                final SpeechContextListBean contextBean = mContextList.get(position);
                //默认机器人
                RobotBean bean = ControlApplication.from(getContext()).getDataController()
                        .mRobotImp.getDefaultInDB();
                // With no default robot, the play tag is reset to -1 and the rows are redrawn, so
                // no row shows as playing.
                if (bean == null) {
                    showToast("没有默认机器人");
                    mAdapter.mPlayTag = -1;
                    mAdapter.notifyDataSetChanged();
                    return;
                } else {
                    //设置为播放状态
                    mAdapter.mplayStateType = mAdapter.PLAY_STATE_PLAYING;
                    // The state was set to PLAYING before sending; only onFail rolls it back,
                    // since onSuccess only logs and does not read the resultCode.
                    TextMessage message = new TextMessage();
                    message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/broadcast/continuePlay");
                    message.setEncryption(true);
                    message.setMediaTypeMarkdown("application/json; charset=utf-8");
                    message.setConnectTimeout(10);
                    message.setRequestMethod(1);
                    try {
                        // If an append throws, only the stack trace is printed and the request
                        // still goes out with the fields added so far.
                        message.append("userId", info.getUserId());
                        message.append("id", contextBean.getSpeechId());
                        // The robot is identified to the server by its number field.
                        message.append("robotId", bean.number);
                        message.append("type", playType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                        @Override
                        public void onSuccess(TextMessage textMessage, String result) {
                            super.onSuccess(textMessage, result);
                            Log.e(TAG, "onSuccess: 语音播放器继续播放成功 ---"+result);
                        }

                        @Override
                        public void onFail(TextMessage textMessage, int resCode, String errorMsg) {
                            super.onFail(textMessage, resCode, errorMsg);
                            Log.e(TAG, "onFail: 语音播放器继续播放失败 ---"+errorMsg);
                            // A failed send returns the row to the stopped state and redraws it.
                            mAdapter.mplayStateType = mAdapter.PLAY_STATE_STOP;
                            mAdapter.notifyDataSetChanged();
                            showToast("命令发送失败！");
                        }
                    });
                }
            }
        }
    }


    /**
     * 播放重新播放
     */
    public void playAgainSpeechContext(final int position, String playType) {
        // Sends a replay command for the row at position, with the same body fields as
        // playGoOnSpeechContext. Unlike that method, it leaves the play state alone until the
        // reply arrives.
        final AuthorInfo info = new AuthorInfo(getContext());
        if (TextUtils.isEmpty(info.getUserId())) {
            showToast("用户信息获取失败");
            return;
        } else {
            //判断机器人版本

            if (isNewVersion()) {
                // Like the other play methods, this relies on isNewVersion having already shown
                // the upgrade toast when it returns false.
                final SpeechContextListBean contextBean = mContextList.get(position);
                //默认机器人
                RobotBean bean = ControlApplication.from(getContext()).getDataController()
                        .mRobotImp.getDefaultInDB();
                // With no default robot, the play tag is cleared to -1 and the rows are redrawn.
                if (bean == null) {
                    showToast("没有默认机器人");
                    mAdapter.mPlayTag = -1;
                    mAdapter.notifyDataSetChanged();
                    return;
                } else {
                    TextMessage message = new TextMessage();
                    message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/broadcast/continuePlay");
                    message.setEncryption(true);
                    message.setMediaTypeMarkdown("application/json; charset=utf-8");
                    message.setConnectTimeout(10);
                    message.setRequestMethod(1);
                    try {
                        message.append("userId", info.getUserId());
                        message.append("id", contextBean.getSpeechId());
                        message.append("robotId", bean.number);
                        message.append("type", playType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                        @Override
                        public void onSuccess(TextMessage textMessage, String result) {
                            super.onSuccess(textMessage, result);
                            Log.e(TAG, "onSuccess: 语音播放器重新播放成功 ---" + result);

                            // The state is switched to PLAYING only on success and only from STOP,
                            // so a row already shown as playing is not redrawn.
                            if (mAdapter.mplayStateType == mAdapter.PLAY_STATE_STOP) {
                                //设置语音状态为播放状态
                                mAdapter.mplayStateType = mAdapter.PLAY_STATE_PLAYING;
                                mAdapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onFail(TextMessage textMessage, int resCode, String errorMsg) {
                            super.onFail(textMessage, resCode, errorMsg);
                            Log.e(TAG, "onFail: 语音播放器重新播放失败 ---" + errorMsg);

                            // Failure only shows a toast; the play state is left as it was.
                            showToast("命令发送失败！");
                        }
                    });
                }
            }
        }
    }

    /**
     * 播放暂停按钮被点击
     */
    public void pauseSpeechContext(int position) {
        // Sends a stop command for the row at position. Unlike the play methods, it checks the
        // default robot before the version check.
        final AuthorInfo info = new AuthorInfo(getContext());
        if (TextUtils.isEmpty(info.getUserId())) {
            showToast("用户信息获取失败");
            return;
        } else {
            final SpeechContextListBean contextBean = mContextList.get(position);
            //默认机器人
            RobotBean bean = ControlApplication.from(getContext()).getDataController()
                    .mRobotImp.getDefaultInDB();
            // With no default robot, the play tag is cleared to -1 whatever the robot version.
            if (bean == null) {
                showToast("没有默认机器人");
                mAdapter.mPlayTag = -1;
                mAdapter.notifyDataSetChanged();
                return;
            } else {
                //判断机器人版本
                if (isNewVersion()) {
                    //设置为暂停状态
                    mAdapter.mplayStateType = mAdapter.PLAY_STATE_STOP;
                    // The state was set to STOP before sending; a failed send or a non-SUCCESS
                    // reply restores PLAYING.
                    TextMessage message = new TextMessage();
                    message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/broadcast/stopPlay");
                    message.setEncryption(true);
                    message.setMediaTypeMarkdown("application/json; charset=utf-8");
                    message.setConnectTimeout(10);
                    message.setRequestMethod(1);
                    try {
                        message.append("userId", info.getUserId());
                        message.append("id", contextBean.getSpeechId());
                        message.append("robotId", bean.number);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                        @Override
                        public void onSuccess(TextMessage textMessage, String result) {
                            super.onSuccess(textMessage, result);
                            Log.e(TAG, "onSuccess: 语音播放器暂停成功 ---" + result);
                            // An unparsable reply leaves jsonObject null, which turns into an
                            // empty resultCode below and so counts as a failure.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String resultCode = jsonObject == null ? "" : jsonObject.optString("resultCode");
                            // Anything other than exactly "SUCCESS", including an empty code,
                            // rolls the row back to PLAYING.
                            if (TextUtils.isEmpty(resultCode) || !resultCode.equals("SUCCESS")) {
                                showToast("命令发送失败！");
                                mAdapter.mplayStateType = mAdapter.PLAY_STATE_PLAYING;
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFail(TextMessage textMessage, int resCode, String errorMsg) {
                            super.onFail(textMessage, resCode, errorMsg);
                            Log.e(TAG, "onFail: 语音播放器暂停失败 ---" + errorMsg);
                            showToast("命令发送失败！");
                            mAdapter.mplayStateType = mAdapter.PLAY_STATE_PLAYING;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * 播放开始按钮被点击
     */
    public void playSpeechContext(int position) {
        // Starts playback of the row at position on the default robot through the play endpoint.
        // It sends no "type" field and does no version check.
        try {
            AuthorInfo info = new AuthorInfo(getContext());
            if (TextUtils.isEmpty(info.getUserId())) {
                showToast("用户信息获取失败");
                return;
            } else {
                // position must be a valid index into the last loaded mContextList.
                final SpeechContextListBean contextBean = mContextList.get(position);
                //默认机器人
                RobotBean bean = ControlApplication.from(getContext()).getDataController()
                        .mRobotImp.getDefaultInDB();
                // With no default robot, the play tag is cleared to -1 and nothing is sent.
                if (bean == null) {
                    showToast("没有默认机器人");
                    mAdapter.mPlayTag = -1;
                    mAdapter.notifyDataSetChanged();
                    return;
                } else {
                    //设置为播放状态
                    mAdapter.mplayStateType = mAdapter.PLAY_STATE_PLAYING;
                    // The state was set to PLAYING before sending. A failed send or a non-SUCCESS
                    // reply sets it back to STOP.
                    TextMessage message = new TextMessage();
                    message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/broadcast/play");
                    message.setEncryption(true);
                    message.setMediaTypeMarkdown("application/json; charset=utf-8");
                    message.setConnectTimeout(10);
                    message.setRequestMethod(1);
                    // Here the appends share the outer try, so a JSONException skips the whole
                    // send; the state has already been set to PLAYING.
                    message.append("userId", info.getUserId());
                    message.append("id", contextBean.getSpeechId());
                    message.append("robotId", bean.number);
                    sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {

                        @Override
                        public void onSending(TextMessage textMessage, long l, long l1) {
                            super.onSending(textMessage, l, l1);
                        }

                        @Override
                        public void onFail(TextMessage textMessage, int resCode, String errorMsg) {
                            super.onFail(textMessage, resCode, errorMsg);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                showTip("playSpeechContext onFail" + errorMsg);
                            }
                            showToast("命令发送失败！");
                            mAdapter.mplayStateType = mAdapter.PLAY_STATE_STOP;
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(TextMessage textMessage, String result) {
                            super.onSuccess(textMessage, result);
                            if (!TextUtils.isEmpty(result)) {
                                showTip("playSpeechContext onSuccess" + result);
                            }

                            try {
                                JSONObject object = new JSONObject(result);
                                String resultCode = object.optString("resultCode");
                                // Only "SUCCESS" keeps the optimistic PLAYING state; any other
                                // code reverts the row to STOP.
                                if (!TextUtils.isEmpty(resultCode) && resultCode.equals("SUCCESS")) {
                                    showToast("播放命令发送成功！");

                                } else {
                                    showToast("播放命令发送失败！");
                                    //设置为暂停状态
                                    mAdapter.mplayStateType = mAdapter.PLAY_STATE_STOP;
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // An unparsable reply keeps the PLAYING state, because the
                                // rollback only runs in the non-SUCCESS branch.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Reached when building the request fails, so no command is sent.
            e.printStackTrace();
        }
    }

    /**
     * 判断是否可以删除
     *
     * @return
     */
    public boolean checkCanRemove() {
        // Returns false only when the adapter exists, a row is tagged as playing, and the state is
        // not STOP. For example, tag 1 with state PLAYING gives false, while tag -1, state STOP or
        // no adapter yet gives true.
        if (mAdapter != null && mAdapter.mPlayTag != -1 &&
                !(mAdapter.mplayStateType != -1 && mAdapter.mplayStateType == mAdapter.PLAY_STATE_STOP)) {
            return false;
        }
        return true;
    }

    /**
     * 判断机器人版本
     */
    public boolean isNewVersion() {
        // Returns true unless a default robot with a version string is found and
        // VersionAdapterUntil reports that version as not new. In that case the upgrade toast is
        // shown here, so callers do not show one.
        RobotModelImp mRobotImp = ControlApplication.from(getContext()).getDataController()
                .mRobotImp;
        boolean isNew = true;
        // With no robot model or no default robot, the check is skipped and the feature is
        // allowed.
        if (mRobotImp != null) {
            RobotBean robotBean = mRobotImp.getDefaultInDB();
            if (robotBean != null && robotBean.version != "") {
                if (!VersionAdapterUntil.isNewVersion(45, 44, 46, robotBean.version)) {
                    showToast("机器人版本过低，此功能无法使用，请先升级机器人");
                    // isNew starts as true, so flipping it returns false.
                    isNew = !isNew;
                    return isNew;
                }
            }
        }
        return isNew;
    }

    /**
     * 只有播放tag不是pre的时候，添加语音情景后才使播放tag加1
     */
    public void addSpeechContextSucces() {
        // A newly added context moves the playing row down by one, e.g. tag 0 becomes 1; -1 stays,
        // since nothing is playing.
        if (mAdapter.mPlayTag != -1) {
            //如果在播放途中添加,播放tag+1
            mAdapter.mPlayTag ++;
        }
    }

    /**
     * 如果编辑的不是正在播放的语音情景,修改成功后播放tag加1
     * @param changeId
     */
    public void editSpeechContextSuccess(String changeId) {

        //如果是播放状态则刷新播放tag
        if (mAdapter.mPlayTag != -1) {
            // mPlayTag is used directly as an index into mContextList, so it must be below the
            // current list size.
            SpeechContextListBean contextBean = mContextList.get(mAdapter.mPlayTag);
            String speechId = contextBean.getSpeechId();
            // The ids are compared as strings. For example, with tag 2 and a different edited id
            // the tag becomes 3, while editing the playing row itself resets the tag to 0.
            if (!speechId.equals(changeId)) {
                //如果播放的没有编辑数据则tag+1
                mAdapter.mPlayTag ++;
            } else {
                //如果编辑了正在播放的数据则播放tag变为0
                mAdapter.mPlayTag = 0;
            }
        }
    }
}
