/*
 * Builds an input bar that turns typed text, emoji characters, preset quick-reply tags, recorded
 * voice clips and wing-view touches into callbacks, mostly as InputBean objects passed to
 * OnCallBackResult. One ViewPager is rebuilt on demand, either with emoji grids plus a wing page
 * or with pages of tags from the selected cloud-tag category, and it is always padded with blank
 * first and last pages that the page listener bounces off. The fields current, cloudBeanId and
 * isSelect tie the pager, its dot indicators and the category buttons together, so a category
 * change goes through setYuyandata and updateView. Text and tag sends are paced by isSpeechFinish.
 * A broadcast receiver registered in onCreate reloads tag data when keywords change and is
 * unregistered on detach or in onDestyoy.
 */
package com.belvelio.control.video.input;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.alarm.SoundMeter;
import com.belvelio.control.ui.CustomView.TagsGridView;
import com.belvelio.control.ui.CustomView.WingView;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.utils.Utils;
import com.belvelio.control.video.cloudTags.data.CloudBean;
import com.belvelio.control.video.cloudTags.data.CloudValueControl;
import com.belvelio.control.video.cloudTags.data.TagBean;
import com.belvelio.control.video.cloudTags.editcloud.EditCloudView;
import com.ren001.control.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomInputView extends RelativeLayout implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = "CustomInputView";
    private ViewPager vpface;
    private LinearLayout llface;
    private List<FaceAdapter> faceAdapters;
    private List<QuickreplyAdapter> quickreplyAdapterList = null;
    private EditText mEDMessage;
    private TextView mTVMessage;
    private ImageView mTVSend;
    private ImageView mTVFace;
    private ImageView mTVVoice;
    /**
     * Index of the visible pager page minus one, because page 0 is a blank spacer; it picks the
     * emoji adapter and gives the base of the tag index passed to the editor.
     */
    private int current = 0;
    /**
     * Recording state for onTouchEvent: 1 means idle and ready for ACTION_DOWN, 2 means a clip is
     * being recorded and waits for ACTION_UP.
     */
    private int flag = 1;
    private boolean isFace = false;
    private boolean isreply = false;
    private int number1page = 8;//默认一页显示8个调
    private ArrayList<ImageView> pointViews;
    private ArrayList<View> pageViews;
    /**
     * One entry per category button in viewList, kept at the same size and order; updateView reads
     * it to check exactly the buttons marked true.
     */
    private ArrayList<Boolean> isSelect = new ArrayList<Boolean>();
    /**
     * Index into mCloudValue of the selected category; it picks the tags shown in the reply pager
     * and the cloudId sent to the editor.
     */
    private int cloudBeanId = 0;
    private ArrayList<RadioButton> viewList;
    private LinearLayout mOpLin;
    private ImageButton mImgExit;
    private ProgressDialog dialog;
    /**
     * Guards the receiver unregister so that onDetachedFromWindow and onDestyoy, which can both
     * run, unregister it at most once.
     */
    private boolean hasRegisterBrocate = false;
    private boolean isShosrt;
    /**
     * Set when recording starts and when it is published; their difference in whole seconds is the
     * clip length reported to the listener.
     */
    private long startVoiceT, endVoiceT;
    private String voiceName;
    private RelativeLayout rlface;// 菜单
    private ImageView ivquickreply;
    private ImageView iv_stop_speech;
    private HorizontalScrollView hs;
    private Dialog faceDialog;
    /**
     * Tag chosen by the most recent long press; the long-press dialog's edit, delete and send
     * actions all act on it.
     */
    private TagBean longbean;

    private RelativeLayout rledit;
    private RelativeLayout rldelete;
    private RelativeLayout rlsend;
    private RelativeLayout rlcancel;

    /**
     * Grid position of the long-pressed tag within its page; the edit action adds current *
     * number1page to it to get the overall tag index.
     */
    private int selectedposition;
    private RadioButton mFaceRadio;
    private RadioButton mWingRadio;
    private OnWingChcekListener mWingListener;

    public Context context;
    private FaceConversionUtil mFaceUtil;

    private SoundMeter mSensor;
    /**
     * Speech duration estimate of the last accepted send, in milliseconds; 0 means nothing has
     * been sent yet.
     */
    private long mSpeechLastTime = 0;

    private int mPageCount = 0;

    public OnInputViewExit mExitListener = null;
    private OnCallBackResult listen;
    private Handler mHandler = new Handler();
    /**
     * Posted 60 seconds after recording starts, so a clip that is never released is stopped and
     * published automatically; stop() removes it.
     */
    private Runnable mStopask = new Runnable() {
        public void run() {
            publisVoice();
        }
    };
    /**
     * Chooses voice mode over text mode in changeState and enables the touch-to-record path in
     * onTouchEvent.
     */
    private boolean isRecord = false;

    private List<List<ChatEmoji>> emojisList;
    private ArrayList<CloudBean> mCloudValue;

    /**
     * Tags of the selected category split into pages of number1page items; initData uses its size
     * to decide which page to restore after a rebuild.
     */
    public List<List<TagBean>> replylist;


    /**
     * This constructor and the two-argument one only store the context; the panel, its data and
     * the receiver are built by the one-argument constructor.
     */
    public CustomInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * Loads the emoji pages and the cloud-tag categories before onCreate, because onCreate builds
     * the category buttons and the emoji pager from them.
     */
    public CustomInputView(Context context) {
        super(context);
        this.context = context;
        mFaceUtil = new FaceConversionUtil(context);
        mSensor = new SoundMeter();
        emojisList = mFaceUtil.emojiLists;
        mCloudValueControl = new CloudValueControl(getContext());
        mCloudValue = mCloudValueControl.getCloudValue();
        viewList = new ArrayList<RadioButton>();
        onCreate();
    }

    private CloudValueControl mCloudValueControl;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The order is required: the layout must be inflated before initView looks up its children,
     * and those children must exist before the category buttons and text mode are set up. The
     * receiver is registered on the given context.
     */
    private void onCreate() {
        inflate(getContext(), R.layout.input_layout, this);
        initView();
        initViewByData();
        changeState();
        keywordsChangedReceiver = new KeywordsChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ren001.control.video.cloudTags.keywords");
        context.registerReceiver(keywordsChangedReceiver, filter);
        hasRegisterBrocate = true;
    }

    /**
     * Caches the child views, routes clicks to onClick, limits the message to 360 characters, and
     * opens the panel on the emoji pager with the voice toggle hidden.
     */
    private void initView() {
        vpface = (ViewPager) findViewById(R.id.vp_face);
        llface = (LinearLayout) findViewById(R.id.ll_face);
        mEDMessage = (EditText) findViewById(R.id.et_sendmessage);
        mTVMessage = (TextView) findViewById(R.id.tv_sendmessage);
        mTVSend = (ImageView) findViewById(R.id.btn_send);
        mTVFace = (ImageView) findViewById(R.id.iv_face);
        mTVVoice = (ImageView) findViewById(R.id.iv_voice);
        rlface = (RelativeLayout) findViewById(R.id.rl_face);
        ivquickreply = (ImageView) findViewById(R.id.iv_quickreply);
        iv_stop_speech = (ImageView) findViewById(R.id.iv_stop_speech);
        hs = (HorizontalScrollView) findViewById(R.id.hs);
        mImgExit = (ImageButton) findViewById(R.id.img_exit_face);
        mFaceRadio = (RadioButton) findViewById(R.id.rb_face);
        mWingRadio = (RadioButton) findViewById(R.id.rb_wing);
        mOpLin = (LinearLayout) findViewById(R.id.oper);
        mTVSend.setOnClickListener(this);
        mTVFace.setOnClickListener(this);
        mTVVoice.setOnClickListener(this);
        ivquickreply.setOnClickListener(this);
        iv_stop_speech.setOnClickListener(this);
        mEDMessage.setOnClickListener(this);
        mTVMessage.setOnTouchListener(this);

        mImgExit.setOnClickListener(this);
        // Pressing the keyboard's send action goes through actionListener, which applies the same
        // checks as the send button.
        mEDMessage.setOnEditorActionListener(actionListener);
        mEDMessage.addTextChangedListener(new EditTextMaxLengthWatcher(context,
                360, mEDMessage));
        mTVVoice.setVisibility(View.GONE);
        showFace();

        // Checking a radio button jumps the pager: the face button goes to page 1, the first emoji
        // page, and the wing button goes to page 4.
        mFaceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vpface.setCurrentItem(1);
                }
            }
        });

        mWingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vpface.setCurrentItem(4);
                }
            }
        });

    }

    /**
     * Handles the buttons of the input bar and of the long-press dialog. isFace and isreply record
     * which content the shared panel rlface currently shows, so a second tap on the same button
     * closes the panel and a tap on the other button switches its content.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_exit_face:
                if (mExitListener != null) {
                    mExitListener.onExit();
                }
                break;
            case R.id.iv_quickreply:
                Log.e("aa", "执行不啊");
                // Closes the panel only when it is open in reply mode; if it is open on emojis,
                // the quick-reply button switches it to replies.
                if (rlface.getVisibility() == View.VISIBLE && isreply == true) {
                    rlface.setVisibility(View.GONE);
                    mTVFace.setSelected(false);
                    ivquickreply.setSelected(false);
                    isFace = false;
                    isreply = false;
                } else {
                    hs.setVisibility(View.VISIBLE);
                    mTVFace.setSelected(false);
                    ivquickreply.setSelected(true);
                    // Opening replies always resets the selection to the first category, whatever
                    // was chosen before.
                    for (int i = 0; i < isSelect.size(); i++) {
                        isSelect.set(i, (i == 0));
                    }
                    cloudBeanId = 0;
                    // Rebuilds the pager for category 0 and resets it to its first tag page.
                    setYuyandata(0, true);
                    updateView();
                    // After setYuyandata this list holds one adapter per tag page, or none when
                    // there are no categories, so the loop cannot hit null.
                    for (int j = 0; j < quickreplyAdapterList.size(); j++) {
                        quickreplyAdapterList.get(j).notifyDataSetChanged();
                    }
                    rlface.setVisibility(View.VISIBLE);
                    isreply = true;
                    isFace = false;
                }
                hintInputMethod();
                break;
            case R.id.iv_face:
                Log.e("aa", "执行不");
                // Same toggle as the quick-reply case but for emojis; showFace also hides the soft
                // keyboard.
                if (rlface.getVisibility() == View.VISIBLE && isFace) {
                    rlface.setVisibility(View.GONE);
                    mTVFace.setSelected(false);
                    ivquickreply.setSelected(false);
                    isFace = false;
                    isreply = false;
                } else {
                    showFace();
                }
                break;
            case R.id.iv_stop_speech:
                if (listen != null) {
                    listen.onCallBack(new InputBean("", "", 0, InputBean.STOP));
                }
                break;
            case R.id.btn_send:
                // A message made only of spaces is rejected before it is measured or sent.
                if (TextUtils.isEmpty(mEDMessage.getText().toString().trim())) {
                    showToast("发送内容不能为空");
                    return;
                }
                // Estimated speaking time in milliseconds: 270 per character plus 2000. For
                // example, a 10-character message gives 10 * 270 + 2000 = 4700.
                int voiceLength = mEDMessage.getText().toString().trim().length() * 270 + 2000;
                if (!isSpeechFinish(voiceLength)) {
                    showToast("机器人反应不过来了，请稍后发送");
                    return;
                }
                if (listen != null) {
                    listen.onCallBack(new InputBean(mEDMessage.getText()
                            .toString().trim(), "", 0, InputBean.TEXT));
                }
                mEDMessage.setText("");
                break;
            case R.id.et_sendmessage:
                if (rlface.getVisibility() == View.VISIBLE) {
                    rlface.setVisibility(View.GONE);
                    mTVFace.setSelected(false);
                    ivquickreply.setSelected(false);
                    isFace = false;
                    isreply = false;
                }
                break;
            case R.id.rl_edit:
                // Opens the editor for the long-pressed tag. On the second tag page (current 1) at
                // position 3, the index is 1 * 8 + 3 = 11.
                start2EditCloudView(current * number1page + selectedposition);
                faceDialog.dismiss();
                break;
            case R.id.rl_delete:
                // After the delete, the category is reloaded and rebuilt with isChange false, so
                // the pager stays on the current page and does not jump back to the first one.
                mCloudValueControl.delete(longbean);
                mCloudValue = mCloudValueControl
                        .getCloudValue();
                isSelect.set(cloudBeanId, true);
                setYuyandata(cloudBeanId, false);
                updateView();
                faceDialog.dismiss();
                break;
            case R.id.rl_send:
                // The dialog's send action skips the pacing check that the send button applies.
                if (TextUtils.isEmpty(longbean.getContent())) {
                    ShowToastUtil.getInstance().showToast(context.getApplicationContext(),
                            "发送内容不能为空");
                    return;
                }
                if (listen != null) {
                    listen.onCallBack(new InputBean(longbean.getContent(),
                            "", 0, InputBean.TEXT));
                }
                // Each dialog action dismisses the dialog; only the send and edit actions call the
                // listener or start the editor first.
                hintInputMethod(mEDMessage);
                faceDialog.dismiss();
                break;
            case R.id.rl_cancel:
                faceDialog.dismiss();
                break;
        }
    }

    /**
     * Switches the shared panel to emoji mode: the category strip is hidden, the emoji pager is
     * rebuilt and shown on its first page, and the mode flags are updated.
     */
    private void showFace() {
        mTVFace.setSelected(true);
        ivquickreply.setSelected(false);
        hs.setVisibility(View.GONE);
        setBiaoqingdata();
        rlface.setVisibility(View.VISIBLE);
        isFace = true;
        isreply = false;
    }

    /**
     * Always returns false, so the event is not consumed, even after a message is sent.
     */
    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (TextUtils.isEmpty(mEDMessage.getText().toString().trim())) {
                    showToast("发送内容不能为空");
                    return false;
                }
                int voiceLength = mEDMessage.getText().toString().trim().length() * 270 + 2000;
                if (!isSpeechFinish(voiceLength)) {
                    showToast("机器人反应不过来了，请稍后发送");
                    return false;
                }
                if (listen != null) {
                    listen.onCallBack(new InputBean(mEDMessage.getText()
                            .toString().trim(), "", 0, InputBean.TEXT));
                }
                mEDMessage.setText("");
                hintInputMethod(mEDMessage);
            }
            return false;
        }

    };

    public void setOnInputViewExitListener(OnInputViewExit inputListener) {
        this.mExitListener = inputListener;
    }

    /**
     * The emoji pager is always rebuilt and reset to its first emoji page; initData is passed true
     * so replylist is not read.
     */
    private void setBiaoqingdata() {
        hintInputMethod(mEDMessage);
        initViewPager();
        initPoint();
        initData(true);
    }

    /**
     * Rebuilds the reply pager for category i. isChange true resets to the first tag page; false
     * tries to keep the current page, which is used after the data reloads.
     */
    private void setYuyandata(int i, boolean isChange) {
        initReplyViewPager(i);
        initPoint();
        initData(isChange);
    }

    /**
     * Page layout: index 0 blank, then one six-column grid per emoji page from emojisList, then
     * the wing view, then a trailing blank. With three emoji pages the wing view is at index 4,
     * which the wing radio button and the page listener rely on.
     */
    public void initViewPager() {
        pageViews = new ArrayList<View>();
        // The leading and trailing blank pages give the pager a page to scroll onto at each end;
        // onPageSelected then moves back to the nearest real page.
        View notView = new View(context);
        pageViews.add(notView);
        faceAdapters = new ArrayList<FaceAdapter>();
        List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
        for (int i = 0; i < emojisList.size(); i++) {
            FaceAdapter faceAdapter = new FaceAdapter(context,
                    emojisList.get(i));
            TagsGridView gridView = new TagsGridView(context);
            gridView.setAdapter(faceAdapter);
            faceAdapters.add(faceAdapter);
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(6);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(7);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setPadding(5, 0, 5, 0);
            gridView.setSelector(R.drawable.quickreply_emoji_bg);
            gridView.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);
        }
        // A wing touch is forwarded to the listener set by setWingClickListener, if one is set;
        // the model value is passed on unchanged.
        WingView wingview = new WingView(context);
        wingview.setOnWingTouchListener(new WingView.OnWingTouchListener() {

            @Override
            public void wingTouch(int model) {
                if (mWingListener != null) {
                    mWingListener.onWingClieck(model);
                }
            }
        });
        pageViews.add(wingview);
        View notView2 = new View(context);
        notView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(notView2);
    }

    /**
     * 翅膀的点击监听
     */
    public void setWingClickListener(OnWingChcekListener listener) {
        // Only the wing pager built after this call reports touches here, because the listener
        // field is read at touch time; passing null silences it.
        mWingListener = listener;
    }

    /**
     * Creates one 8 by 8 dot per page in pageViews, so it must run after the pager pages are
     * built. The dots for the blank end pages are hidden and the dot for the first real page
     * starts highlighted.
     */
    public void initPoint() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        llface.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.mipmap.yuan_nomal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            // Width and height are set in raw pixels, so the dot size does not scale with screen
            // density.
            layoutParams.width = 8;
            layoutParams.height = 8;
            llface.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.mipmap.yuan_press);
            }
            // The dot at index 4 is hidden whichever pager was built; in the emoji pager with
            // three emoji pages this is the wing page.
            if (i == 4) {
                imageView.setVisibility(GONE);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * Installs a new adapter on the current pageViews and picks the start page. The listener is
     * replaced on every rebuild, and any exception while doing so is only printed, so the pager
     * may be left partly set up.
     */
    private void initData(final boolean isChange) {
        try {
            vpface.setAdapter(new ViewPagerAdapter(pageViews));
            // true jumps to page 1 and sets current to 0, so the first real page is shown and
            // indexed.
            if (isChange) {
                current = 0;
                vpface.setCurrentItem(1);
            } else {
                // When current + 1 is still a tag page, that page is shown again; otherwise the
                // pager falls back to index current. For example, with 2 tag pages and current 1,
                // page 2 is shown; if a delete leaves 1 page, page 1 is shown.
                if (current < replylist.size()) {
                    vpface.setCurrentItem(current + 1);
                } else {
                    vpface.setCurrentItem(current);
                }
            }
            vpface.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // current is updated before any bounce; when the bounce changes the page, this
                    // listener runs again for the new page and corrects current.
                    current = arg0 - 1;
                    draw_Point(arg0);
                    // Landing on a blank end page moves the pager one step inward and highlights
                    // that dot, so the blank pages are never left showing.
                    if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                        if (arg0 == 0) {
                            vpface.setCurrentItem(arg0 + 1);// 设置arg0+1为默认high
                            pointViews.get(1).setBackgroundResource(R.mipmap.yuan_press);
                        } else {
                            vpface.setCurrentItem(arg0 - 1);// 设置arg0-1为默认high
                            pointViews.get(arg0 - 1).setBackgroundResource(R.mipmap.yuan_press);
                        }
                    } else {
                        // Item 4 is treated as the wing page only in the face pager. There the
                        // wing view sits at emojisList.size() + 1, so this matches only when
                        // there are three emoji pages.
                        if (isFace && arg0 == 4) {
                            mWingRadio.setChecked(true);
                            llface.setVisibility(GONE);
                        } else {
                            if (isFace) {
                                mFaceRadio.setChecked(true);
                            }
                            llface.setVisibility(VISIBLE);
                        }
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制页面指示点
     */
    public void draw_Point(int index) {
        // Starts at 1, so the hidden leading dot is never highlighted; exactly the dot for the
        // selected page is marked pressed.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.mipmap.yuan_press);
            } else {
                pointViews.get(i).setBackgroundResource(R.mipmap.yuan_nomal);
            }
        }
    }

    /**
     * Builds the reply pager for category position: a blank page, one four-column grid per page of
     * number1page tags, and a trailing blank. With no categories it stops after the leading blank,
     * leaving only that page and an empty adapter list.
     */
    public void initReplyViewPager(int position) {
        pageViews = new ArrayList<View>();
        View notView = new View(context);
        notView.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(notView);
        quickreplyAdapterList = new ArrayList<QuickreplyAdapter>();
        if (null == mCloudValue || mCloudValue.isEmpty()) {
            return;
        }
        // Tags are read again through the data controller by the category's titleID, not taken
        // straight from the cached mCloudValue entry.
        CloudBean worry = mCloudValueControl
                .getCloudValueByTitleId(mCloudValue.get(position).titleID);


        List<TagBean> reply = worry.tagList;
        // An empty-content tag is appended to the loaded list as the last tile. Its empty subtitle
        // makes a tap or long press on it open the editor.
        TagBean addview=new TagBean("");
        reply.add(addview);
        int size = reply.size();
        int pageNumber;
        // Page count is the ceiling of size / number1page in integer steps. With 10 tags, 10 % 8
        // is not 0, so the count is 10 / 8 + 0.1 = 1.1, rounded up to 2; with 16 tags it is
        // exactly 2.
        if (size % number1page == 0) {
            pageNumber = (int) Math.ceil(size / number1page);
        } else {
            pageNumber = (int) Math.ceil(size / number1page + 0.1);
        }
        // replylist is reused and cleared instead of replaced, so any code holding the list sees
        // the new pages.
        if (replylist == null) {
            replylist = new ArrayList<List<TagBean>>();
        }
        replylist.clear();
        for (int i = 0; i < pageNumber; i++) {
            List<TagBean> onereplylist = getReply(i, reply);
            replylist.add(onereplylist);
        }
        // Taps go to functionOnItemClickListener, which sends or edits, and long presses go to
        // onItemLongClick.
        for (int i = 0; i < pageNumber; i++) {
            TagsGridView gridView = new TagsGridView(context);
            QuickreplyAdapter quickreplyAdapter = new QuickreplyAdapter(context,replylist.get(i));
            gridView.setAdapter(quickreplyAdapter);
            quickreplyAdapterList.add(quickreplyAdapter);
            gridView.setOnItemClickListener(functionOnItemClickListener);
            gridView.setOnItemLongClickListener(this);
            gridView.setNumColumns(4);
            gridView.setHorizontalSpacing(10);
            gridView.setVerticalSpacing(15);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setPadding(5, 0, 5, 0);
            gridView.setSelector(R.drawable.quickreply_bg);
            gridView.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);
        }
        // The trailing blank page keeps the pager's layout matching initPoint and the end-page
        // bounce in onPageSelected.
        View notView2 = new View(context);
        notView.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(notView2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void showToast(String msg) {
        ShowToastUtil.getInstance().showToast(getContext(), msg);
    }

    public int[] getRecordLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    public void setonResultListen(OnCallBackResult listen) {
        this.listen = listen;
    }

    /**
     * A tag with a subtitle opens the edit, delete, send or cancel dialog; a tag without one, such
     * as the appended empty tile, goes straight to the editor. Returning true stops a normal click
     * from also firing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        selectedposition = position;
        longbean = (TagBean) parent.getItemAtPosition(position);
        if (!longbean.getSubTitle().equals("")) {
            showFaceSelectDialog();
        }else {
            start2EditCloudView(current * number1page + position);
        }
        return true;
    }

    /**
     * Starts the editor with the selected category's titleID as cloudId and the given overall tag
     * index as titleID; it needs the context to be able to start activities.
     */
    private void start2EditCloudView(int titleID){
        Intent intentto = new Intent(context, EditCloudView.class);
        intentto.putExtra("cloudId", mCloudValue.get(cloudBeanId).titleID);
        intentto.putExtra("titleID",titleID);
        context.startActivity(intentto);
    }

    /**
     * 隐藏快捷回复表情等
     *
     * @return boolean 原来是否显示已隐藏
     */
    public boolean hideFaceView() {
        // Does not reset isFace or isreply; the next face or reply tap still reopens the panel
        // because it first checks that the panel is visible.
        boolean isShow = false;
        if (rlface.getVisibility() == View.VISIBLE) {
            rlface.setVisibility(View.GONE);
            mTVFace.setSelected(false);
            ivquickreply.setSelected(false);
            isShow = true;
            Log.d("CustomInputView", "输入框隐藏了");
        }
        return isShow;
    }

    /**
     * 展示快捷回复表情view
     *
     * @return boolean 原来是否隐藏已显示
     */
    public boolean showReplyView() {
        // Marks both the face and quick-reply buttons as selected but does not rebuild the pager,
        // so it shows whatever content was last built.
        boolean isShow = false;
        if (rlface.getVisibility() == View.GONE) {
            rlface.setVisibility(View.VISIBLE);
            mTVFace.setSelected(true);
            ivquickreply.setSelected(true);
            isShow = true;
            Log.d("CustomInputView", "输入框显示了");
        }
        return isShow;
    }

    /**
     * Handles taps in the emoji grids. current picks the adapter for the visible emoji page, since
     * page 0 of the pager is blank and has no adapter. Empty emoji slots send nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(arg2);
        if (TextUtils.isEmpty(emoji.getCharacter())) {
            return;
        }
        if (listen != null) {
            listen.onCallBack(new InputBean(emoji.getCharacter().trim(),
                    "", 0, InputBean.FACE));
        }
    }

    /**
     * 重写View的setVisibility函数
     */
    @Override
    public void setVisibility(int visibility) {
        // Also applies the visibility to the child R.id.relative, so the inner layout follows the
        // view even when only it is measured.
        super.setVisibility(visibility);
        findViewById(R.id.relative).setVisibility(visibility);
    }

    /**
     * Taps that come within 1500 ms of the previous one are ignored, so a double tap does not send
     * a tag twice.
     */
    AdapterView.OnItemClickListener functionOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TagBean reply = (TagBean) parent.getItemAtPosition(position);
            if (!Utils.isFastDoubleClick(1500)) {
                // Estimated speaking time, as for typed text: a 6-character tag gives 6 * 270 +
                // 2000 = 3620 ms.
                int voiceLength = reply.getContent().trim().length() * 270 + 2000;
                Log.d(TAG, " voice length : " + voiceLength);
                // A tag with an empty subtitle opens the editor instead of being sent. Only a
                // sent tag opens a speech window.
                if (reply.getSubTitle().equals("")) {
                    start2EditCloudView(current * number1page + position);
                }else {
                    if (!isSpeechFinish(voiceLength)) {
                        showToast("机器人反应不过来了，请稍后发送");
                        return;
                    }
                    if (listen != null) {
                        listen.onCallBack(new InputBean(reply.getContent().trim(), "", 0, InputBean.TEXT));
                        Log.d(TAG, "语音词条的长度 ："+reply.getContent().trim().length());
                    }
                }
            }
        }
    };

    /**
     * Drives push-to-talk recording when voice mode is on. Every touch is consumed, except when
     * external storage is missing, in which case a toast is shown and false is returned.
     * Coordinates are taken from event.getY(), relative to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = true;

        if (!Environment.getExternalStorageDirectory().exists()) {
            showToast("No SDCard");
            return false;
        }

        if (isRecord) {
            int[] location = getRecordLocation(mTVMessage);
            int startY = location[1];
            int endY = location[0];
            // The flag check pairs each ACTION_DOWN with one ACTION_UP, so a repeated down while
            // already recording does not start a second clip.
            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {

                if (!Environment.getExternalStorageDirectory().exists()) {
                    showToast("No SDCard");
                    return false;
                }
                showProgress();
                startVoiceT = System.currentTimeMillis();
                // The clip is named after its start time in milliseconds with an .amr suffix and
                // stored under the SoundMeter's file path.
                voiceName = startVoiceT + ".amr";
                start(voiceName);
                flag = 2;
            } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
                // Releasing above the top edge (negative y) cancels: recording stops, the partial
                // file is deleted, and nothing is sent.
                if (event.getY() < 0) {
                    disProgress();
                    stop();
                    File file = new File(mSensor.getFilePath() + "/" + voiceName);
                    if (file.exists()) {
                        file.delete();
                    }
                    flag = 1;
                } else {
                    disProgress();
                    publisVoice();
                }
            }
        }
        return retValue;
    }

    /**
     * Reuses one ProgressDialog for all recordings; it is created on first use with this view's
     * context.
     */
    private void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
        }
        dialog.setMessage("正在录音");
        dialog.show();
    }

    private void disProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stops recording and resets flag to idle, then reports the clip if it lasted at least one
     * whole second and its file exists. Returns false only for a clip that was too short.
     */
    private boolean publisVoice() {
        stop();
        endVoiceT = System.currentTimeMillis();
        flag = 1;
        // Integer division drops the fraction: a 1999 ms clip counts as 1 second, and an 800 ms
        // clip counts as 0 and is rejected.
        int time = (int) ((endVoiceT - startVoiceT) / 1000);

        // For a short clip the file is kept on disk, and the progress dialog is closed through a
        // zero-delay post on the main handler.
        if (time < 1) { // 录音过短
            isShosrt = true;
            showToast("录音时间太短");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShosrt = false;
                    disProgress();
                }
            }, 0);
            return false;
        }
        // The same directory and name as start() are used to rebuild the file path.
        String voicePath = mSensor.getFilePath() + "/" + voiceName;
        disProgress();
        if (listen != null) {
            File isFile = new File(voicePath);
            // The listener gets an empty text, the file path, the length in seconds and the VOICE
            // type.
            if (isFile.exists()) {
                listen.onCallBack(new InputBean("", voicePath, time,
                        InputBean.VOICE));
            }
        }
        return true;
    }

    /**
     * 开始录音
     */
    private void start(String name) {
        // The 60-second auto-stop is scheduled with each start; stop() removes it, so a released
        // clip is not published twice.
        mSensor.start(name);
        mHandler.postDelayed(mStopask, 60000);
    }

    /**
     * 停止录音
     */
    private void stop() {
        mHandler.removeCallbacks(mStopask);
        mSensor.stop();
    }

    /**
     * The dialog and its four action rows are created once and reused; their clicks go to onClick,
     * where the tag in longbean decides what is edited, deleted or sent.
     */
    private void showFaceSelectDialog() {
        if (faceDialog == null) {
            faceDialog = new Dialog(getContext(), R.style.NewSettingDialog);
            View customview = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_quickreply_longpress, null);
            faceDialog.setContentView(customview);
            rledit = (RelativeLayout) customview.findViewById(R.id.rl_edit);
            rldelete = (RelativeLayout) customview.findViewById(R.id.rl_delete);
            rlsend = (RelativeLayout) customview.findViewById(R.id.rl_send);
            rlcancel = (RelativeLayout) customview.findViewById(R.id.rl_cancel);
            rledit.setOnClickListener(this);
            rldelete.setOnClickListener(this);
            rlsend.setOnClickListener(this);
            rlcancel.setOnClickListener(this);
        }
        faceDialog.show();
    }

    /**
     * Returns the bar to text mode and clears isRecord and isFace, but leaves the panel's
     * visibility and the button selection as they are.
     */
    public void resetView() {
        mTVSend.setVisibility(View.VISIBLE);
        mEDMessage.setVisibility(View.VISIBLE);
        mTVMessage.setVisibility(View.GONE);
        mTVVoice.setImageDrawable(getContext().getResources().getDrawable(
                R.drawable.video_control_voice_bg));
        isRecord = false;
        isFace = false;
    }

    /**
     * Casts the context to Activity to keep the soft keyboard hidden, so the view must be created
     * with an Activity context. Only the text or voice controls chosen by isRecord are then shown.
     */
    private void changeState() {
        hintInputMethod(mEDMessage);
        ((Activity) getContext()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (isRecord) { // 语音
            mTVSend.setVisibility(View.INVISIBLE);
            mEDMessage.setVisibility(View.GONE);
            mTVMessage.setVisibility(View.VISIBLE);
            mTVVoice.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.remote_control_word_bg));
        } else { // 文字
            mTVSend.setVisibility(View.VISIBLE);
            mEDMessage.setVisibility(View.VISIBLE);
            mTVMessage.setVisibility(View.GONE);
            mTVVoice.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.video_control_voice_bg));
        }
    }

    /**
     * Reports what InputMethodManager.isActive() returns with no view given, that is whether any
     * view in the window is active for text input, not only this view's field.
     */
    public boolean isInputActive() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /**
     * Hides the keyboard tied to the window of the given field; flag 0 applies no extra hide
     * conditions.
     */
    public void hintInputMethod(EditText mEdTextInput) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdTextInput.getWindowToken(), 0);
    }

    public void hintInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEDMessage.getWindowToken(), 0);
    }

    /**
     * Gives focus to the message field, then forces the keyboard to show with SHOW_FORCED.
     */
    public void toggleInputMethod() {
        mEDMessage.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEDMessage, InputMethodManager.SHOW_FORCED);

    }

    /**
     * Creates one borderless radio button per category in mOpLin, each with a right margin of one
     * density unit (1 dp in pixels). With no categories it returns before clearing, leaving the
     * lists and buttons as they were.
     */
    private void initViewByData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // density is the pixel count of one dp, so this margin is 1 px on a baseline screen and 3
        // px at density 3.0.
        params_rb.setMargins(0, 0, (int) density, 0);
        if (null == mCloudValue || mCloudValue.isEmpty())
            return;
        int len = mCloudValue.size();
        viewList.clear();
        isSelect.clear();
        mOpLin.removeAllViews();
        for (int i = 0; i < len; i++) {
            isSelect.add(false);
            RadioButton view = new RadioButton(context);
            view.setButtonDrawable(getResources().getDrawable(
                    android.R.color.transparent));
            view.setTextColor(getResources().getColor(R.color.text_color_change));
            view.setBackgroundResource(R.drawable.item_bao_bg);
            view.setText(mCloudValue.get(i).title);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(params_rb);
            view.setOnClickListener(categoryClickListener(i));
            mOpLin.addView(view);
            viewList.add(view);
        }
    }

    /**
     * Each button keeps its own index i; a click marks only that index in isSelect, restyles the
     * buttons and rebuilds the pager on that category's first page.
     */
    private View.OnClickListener categoryClickListener(final int i) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int j = 0; j < isSelect.size(); j++) {
                    isSelect.set(j, (j == i));
                }
                cloudBeanId = i;
                updateView();
                setYuyandata(cloudBeanId, true);
            }
        };
    }

    /**
     * Checked buttons get white text and unchecked ones black; it relies on viewList and isSelect
     * having the same length.
     */
    private void updateView() {
        int len = viewList.size();
        for (int i = 0; i < len; i++) {
            RadioButton view = viewList.get(i);
            boolean b = isSelect.get(i);
            if (b) {
                view.setChecked(true);
                view.setTextColor(getResources().getColor(R.color.white));
            } else {
                view.setChecked(false);
                view.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Returns a copy of page i of replyList. With 10 tags and i = 1, start is 8 and end 16, which
     * is clipped to 10, so 2 tags are returned.
     */
    private List<TagBean> getReply(int i, List<TagBean> replyList) {
        List<TagBean> reply = new ArrayList<TagBean>();
        int start= i * number1page;
        int end = start + number1page;
        if (end > replyList.size()) {
            end = replyList.size();
        }
        reply.addAll(replyList.subList(start,end));
        return reply;
    }

    private KeywordsChangedReceiver keywordsChangedReceiver;

    /**
     * Unregisters the keyword receiver when the view leaves the window, so a later onDestyoy will
     * not unregister it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hasRegisterBrocate) {
            getContext().unregisterReceiver(keywordsChangedReceiver);
        }
        hasRegisterBrocate = false;
    }


    /**
     * Reloads the categories and rebuilds the tag pager in place when the keywords broadcast
     * arrives, then refreshes every page adapter. It marks cloudBeanId as selected without
     * clearing the other entries.
     */
    class KeywordsChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ren001.control.video.cloudTags.keywords")) {
                mCloudValue = mCloudValueControl
                        .getCloudValue();
                // The receiver assumes cloudBeanId is still a valid index into isSelect after the
                // reload.
                isSelect.set(cloudBeanId, true);
                setYuyandata(cloudBeanId, false);
                updateView();
                for (int j = 0; j < quickreplyAdapterList.size(); j++) {
                    quickreplyAdapterList.get(j).notifyDataSetChanged();
                }

            }
        }

    }

    /**
     * Receives the model value from a wing view touch.
     */
    public interface OnWingChcekListener {
        void onWingClieck(int i);
    }

    /**
     * Called when the panel's exit button is pressed.
     */
    public interface OnInputViewExit {
        void onExit();
    }

    /**
     * Carries a list of cloud categories.
     */
    public interface OnChangeCallback {
        void changedata(ArrayList<CloudBean> mCloudValue);
    }

    /**
     * 输入结果回调
     */
    public interface OnCallBackResult {
        void onCallBack(InputBean inputStr);
    }

    /**
     * 销毁，初始化变量
     */
    public void onDestyoy() {
        // Unregisters the receiver if it is still registered, then clears and drops the category,
        // emoji and reply data. emojisList refers to the same list as mFaceUtil.emojiLists, so
        // clearing it empties that list too.
        if (hasRegisterBrocate) {
            getContext().unregisterReceiver(keywordsChangedReceiver);
        }
        hasRegisterBrocate = false;
        if (mCloudValue != null) {
            mCloudValue.clear();
            mCloudValue = null;
        }
        // After this the view cannot rebuild its pagers, since the methods that build them read
        // these fields.
        if (emojisList != null) {
            emojisList.clear();
            emojisList = null;
        }
        if (replylist != null) {
            replylist.clear();
            replylist = null;
        }
        if (mCloudValueControl != null) {
            mCloudValueControl = null;
        }
        setWingClickListener(null);
    }

    /**
     * Time in milliseconds after which the next send is accepted.
     */
    long needSpeechTime = 0;

    /**
     * 判断机器人说话是否完了， 如果说完了 下一句可以说
     */

    private boolean isSpeechFinish(long speechTime) {
        // The first send is always accepted, and so is any send made after needSpeechTime has
        // passed. Each accepted send moves the end time to now plus its own estimate plus 2 ms.
        // For example, a 4700 ms estimate accepted at time T blocks further sends until after T +
        // 4702. A rejected send does not change the end time.
        long nowTime = System.currentTimeMillis();
        boolean isFinish = false;
        // A value of 0 is only possible before the first accepted send, because every caller
        // passes an estimate of at least 2000.
        if (mSpeechLastTime == 0) {
            mSpeechLastTime = speechTime;
            needSpeechTime = nowTime + mSpeechLastTime + 2;
            isFinish = true;
        } else {
            if (needSpeechTime < nowTime) {
                isFinish = true;
                mSpeechLastTime = speechTime;
                needSpeechTime = nowTime + mSpeechLastTime + 2;
            }
        }
        return isFinish;
    }


    /**
     * Only stores the value in mPageCount.
     */
    public void setmPageCount(int mPageCount) {
        this.mPageCount = mPageCount;
    }
}
