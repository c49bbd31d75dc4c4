/*
 * Builds a home-screen info panel by inflating home_info_layout into itself once XML inflation
 * finishes, sizing its parts from the app's screen width, and wiring three radio buttons and three
 * image buttons. Checking a radio button calls setHpuseInfo, which has an empty body here;
 * RobotInfoView overrides it to fill the value text views. A tap on a refresh icon reads the
 * shared robotbean field and reports through the callback set with setOperationCallback.
 * clearView, updateView, transform and getNumberIcon give subclasses common ways to reset, select
 * and fill the value fields.
 */
package com.belvelio.control.home.homeCenter.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.belvelio.control.ControlApplication;
import com.belvelio.control.household.bean.PurifierBean;
import com.belvelio.control.household.purifier.PurifierOperationPresenter;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.mvp.view.UiView;
import com.ren001.control.R;

import java.util.ArrayList;

public class ParentLinearLayout extends LinearLayout implements UiView, View.OnClickListener {

    private int screenWidth;
    private int screenHeight;
    public LinearLayout mListView;
    /**
     * Value views filled by subclasses: mJHQInfoType1 carries the main value and switches text
     * size between states, and RobotInfoView puts a suffix such as a percent sign in
     * mJHQInfoType3.
     */
    public TextView mJHQInfoTitle, mJHQInfoType3, mJHQInfoType1, mJHQInfoType2, mJHQInfoInfo;
    public RadioButton mJHQInfo1, mJHQInfo2, mJHQInfo3;
    public ImageView mOpenJHQ, mRefreshJHQ, mRefreshAir;
    public RobotBean robotbean;
    public PurifierBean mPurifierBean;
    public PurifierOperationPresenter mP;
    public LinearLayout mLin;
    /**
     * Holds the three radio buttons in the order 1, 2, 3. It is filled in initView and walked by
     * setListener, so index i maps to button i+1.
     */
    ArrayList<RadioButton> mCheckBoxList = new ArrayList<>();
    public View view;
    public Context mContext;
    private ImageView home;

    /**
     * Each constructor only stores the context. The child views are built later in
     * onFinishInflate, so an instance made in code rather than inflated from XML keeps every view
     * field null.
     */
    public ParentLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public ParentLinearLayout(Context context, AttributeSet attrs) {
        super(context ,attrs);
        mContext = context;
    }

    public ParentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    /**
     * Runs once XML inflation of this view is done. onCreate needs mContext, which the
     * constructors have already set.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onCreate();
    }



    /**
     * Receives the newly checked radio button. Because the body is empty here, checking a button
     * has no visible effect unless a subclass overrides this.
     */
    public void setHpuseInfo(RadioButton v) {

    }

    /**
     * Reads the default robot from the app's data controller into robotbean. If none is stored,
     * robotbean is null and a refresh tap only shows a toast.
     */
    public void initDate() {

        robotbean = ControlApplication.from(mContext).getDataController().mRobotImp.getDefaultInDB();
        mPurifierBean = new PurifierBean(robotbean);

    }

    /**
     * Order matters: the layout must be added, and initView must fill the fields and
     * mCheckBoxList, before setListener dereferences them. Subclasses call super first for the
     * same reason.
     */
    public void onCreate() {


        mP = new PurifierOperationPresenter<>(this);



        // Inflated without a parent, so the root's layout_ attributes from XML are dropped and
        // addView gives it default params.
        view = LayoutInflater.from(mContext).inflate(R.layout.home_info_layout, null, false);

        addView(view);
        initView(view);
        setListener();
    }

    private Bitmap bm;


    private void initView(View view) {
        screenWidth = ControlApplication.from(mContext).mDisplayParamsUtil.screenWidth;
        screenHeight = ControlApplication.from(mContext).mDisplayParamsUtil.screenHeight;
        L.e("===>>", "screenWidth::" + screenWidth + " screenHeight:: " + screenHeight);
        // One fifth of the screen width, used below as the list height; on a 1080 px screen this
        // is 216 px.
        int width = (int) (screenWidth * 0.2);

        TextView mMiddle2 = (TextView) view.findViewById(R.id.home_wall_2);
        LinearLayout.LayoutParams mMiddle2pa = (LinearLayout.LayoutParams) mMiddle2.getLayoutParams();
        // Half the screen width, which is 540 px on a 1080 px screen.
        mMiddle2pa.width = (int) (screenWidth * 0.5);
        mMiddle2.setLayoutParams(mMiddle2pa);




        home = (ImageView) view.findViewById(R.id.home_bg);

        // The Glide load is skipped when not on the main thread, so the image stays as the layout
        // set it.
        if (Util.isOnMainThread()) {
            Glide.with(mContext.getApplicationContext()).load(R.mipmap.home_bg)
                    .placeholder(R.mipmap.home_bg).override(screenWidth, screenWidth).into(home);
        }

        mLin = (LinearLayout) view.findViewById(R.id.layout_center);
        RelativeLayout.LayoutParams paLin = (RelativeLayout.LayoutParams) mLin.getLayoutParams();
        // Insets the center block by a quarter of the screen width on each side, leaving it half
        // the screen wide (270 px margins at 1080 px). The top and bottom margins are kept.
        paLin.setMargins((int) (screenWidth * 0.25),
                paLin.topMargin,
                (int) (screenWidth * 0.25),
                paLin.bottomMargin);

        mJHQInfoTitle = ((TextView) view.findViewById(R.id.info_type_title));
        mJHQInfoTitle.setVisibility(GONE);

        mOpenJHQ = (ImageView) view.findViewById(R.id.tv_open_jhq);

        mRefreshJHQ = (ImageView) view.findViewById(R.id.tv_refresh_jhq);
        mRefreshAir = (ImageView) view.findViewById(R.id.tv_refresh_AIR);
        mJHQInfo1 = (RadioButton) view.findViewById(R.id.tv_show_info_1);
        mJHQInfo2 = (RadioButton) view.findViewById(R.id.tv_show_info_2);
        mJHQInfo3 = (RadioButton) view.findViewById(R.id.tv_show_info_3);
        // Cleared first so that a second call does not append duplicate buttons.
        mCheckBoxList.clear();
        mCheckBoxList.add(mJHQInfo1);
        mCheckBoxList.add(mJHQInfo2);
        mCheckBoxList.add(mJHQInfo3);

        mJHQInfoInfo = (TextView) view.findViewById(R.id.tv_show_info_4);
        // The size is given in raw pixels taken from the dimen resource, so it is not scaled a
        // second time.
        mJHQInfoInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textsize_20));
        mJHQInfoType1 = (TextView) view.findViewById(R.id.info_type_value1);
        mJHQInfoType2 = (TextView) view.findViewById(R.id.info_type_value2);
        mJHQInfoType3 = (TextView) view.findViewById(R.id.info_type_value3);
        mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textsize_20));

        mListView = (LinearLayout) view.findViewById(R.id.house_hold_item);
        ViewGroup.LayoutParams pa = mListView.getLayoutParams();
        // The list spans the full screen width and is one fifth of that width tall.
        pa.height = width;
        pa.width = screenWidth;
        mListView.setLayoutParams(pa);

        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.home_image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

    }

    private Animation operatingAnim;

    /**
     * Switches the background to the normal image when noError is true and to the red one
     * otherwise. Nothing happens off the main thread.
     */
    public void updataUi(boolean noError) {


        if (Util.isOnMainThread()) {
            if (noError) {

                Glide.with(mContext.getApplicationContext()).load(R.mipmap.home_bg)
                        .placeholder(R.mipmap.home_bg).override(screenWidth, screenWidth).into(home);
            } else {
                Glide.with(mContext.getApplicationContext()).load(R.mipmap.home_red_bg)
                        .placeholder(R.mipmap.home_red_bg).override(screenWidth, screenWidth).into(home);
            }
        }


    }


    public void setListener() {
        // finalI copies the loop index for the anonymous listener. Only a change to checked calls
        // setHpuseInfo, so the unchecking done in updateView does not re-enter it.
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            final int finalI = i;
            mCheckBoxList.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked)
                        setHpuseInfo(mCheckBoxList.get(finalI));
                }
            });

        }
        // All three image buttons report to onClick. This class handles only the two refresh ids
        // and leaves tv_open_jhq to a subclass override.
        mRefreshJHQ.setOnClickListener(this);
        mRefreshAir.setOnClickListener(this);
        mOpenJHQ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh_AIR:
            case R.id.tv_refresh_jhq:
                // With no default robot, a toast is shown and no callback is made.
                if (robotbean == null) {
                    showToast(mContext.getString(R.string.no_default_robot));
                } else {
                    Animation rotate = null;
                    // Spins the tapped icon three full turns (1080 degrees) about its center in
                    // one second. fillAfter keeps the final rotation.
                    rotate = new RotateAnimation(0f, 1080f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(1000);
                    rotate.setFillAfter(true);
                    v.startAnimation(rotate);
                    // setOperationCallback must have been called before this point, because the
                    // callback is used without a null check.
                    mOnOperationCallback.onRefreshRobotInfo();
                }
                break;

        }
    }

    /**
     * Passing 0 for every side removes the compound drawables.
     */
    public void clearView() {
        mJHQInfoType1.setText("");
        mJHQInfoType3.setText("");
        mJHQInfoType2.setText("");
        mJHQInfoType1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mJHQInfoType2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mJHQInfoType3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Checks v and unchecks the other two so that only one stays selected. setChecked on a button
     * that is already checked fires no change event, so a call from setHpuseInfo does not loop. A
     * button outside the three is only checked.
     */
    public void updateView(RadioButton v) {
        v.setChecked(true);
        if (v.equals(mJHQInfo1)) {
            mJHQInfo2.setChecked(false);
            mJHQInfo3.setChecked(false);
        } else if (v.equals(mJHQInfo2)) {
            mJHQInfo1.setChecked(false);
            mJHQInfo3.setChecked(false);
        } else if (v.equals(mJHQInfo3)) {
            mJHQInfo1.setChecked(false);
            mJHQInfo2.setChecked(false);
        }
    }


    /**
     * Of these methods, only onRefreshRobotInfo is called here, from onClick.
     */
    public interface OnOperationCallback {
        void onRefreshView();

        void onClick(View view);

        void onRefreshRobotInfo();
    }

    public OnOperationCallback mOnOperationCallback;

    public void setOperationCallback(OnOperationCallback onOperationCallback) {
        mOnOperationCallback = onOperationCallback;
    }

    public void showToast(String str) {
        ShowToastUtil.getInstance().showToast(mContext, str);
    }

    /**
     * Rounds temp to the nearest integer, shows it large in mJHQInfoType1 and returns true; for
     * example "42.6" shows 43. A null or unparsable string leaves goal at -1. Any value that
     * rounds below zero, such as "-3", is handled the same way: the unknown text is shown small,
     * mJHQInfoType3 is cleared and the method returns false. "-0.4" rounds to 0 and is shown.
     */
    public boolean transform(String temp) {
        boolean flag = false;
        int goal = -1;
        try {
            goal = Math.round(Float.parseFloat(temp));
        } catch (Exception e) {
        }
        if (goal >= 0) {
            mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textsize_70));
            mJHQInfoType1.setText("" + goal);
            Log.e("goal ", " goal = " + goal);
            flag = true;
        } else {
            mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textsize_20));
            mJHQInfoType1.setText(mContext.getString(R.string.unKnown));
            mJHQInfoType3.setText("");
        }
        return flag;
    }

    /**
     * Maps a single-digit string to its digit image. Any other string, including "10", falls back
     * to num0, and a null argument throws from the String switch.
     */
    int getNumberIcon(String i) {
        int num = R.mipmap.num0;
        switch (i) {
            case "1":
                num = R.mipmap.num1;
                break;
            case "2":
                num = R.mipmap.num2;
                break;
            case "3":
                num = R.mipmap.num3;
                break;
            case "4":
                num = R.mipmap.num4;
                break;
            case "5":
                num = R.mipmap.num5;
                break;
            case "6":
                num = R.mipmap.num6;
                break;
            case "7":
                num = R.mipmap.num7;
                break;
            case "8":
                num = R.mipmap.num8;
                break;
            case "9":
                num = R.mipmap.num9;
                break;
            case "0":
                num = R.mipmap.num0;
                break;
            default:
                break;

        }
        return num;
    }
}
