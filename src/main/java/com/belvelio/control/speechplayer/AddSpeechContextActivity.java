/*
 * Screen for writing a new speech text, or editing a saved one, with two on/off flags: action and
 * expression. Every click goes to AddSpeechContextPresent, which calls back into the view methods
 * here to toggle flags, check the text and submit it. In edit mode the presenter fetches the
 * stored text and passes it to reloadView. reloadView fills the widgets and also resets the
 * baseline that checkContextChange compares against. Imported text comes back through
 * onActivityResult under request code 0 and replaces the edit box contents.
 */
package com.belvelio.control.speechplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.speechplayer.Bean.SpeechContextListBean;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class AddSpeechContextActivity extends PresenterActivity<AddSpeechContextPresent> implements AddSpeechContextView ,View.OnClickListener{

    public Button mAddContextSureBtn;
    public ImageView mActionImageView;
    public ImageView mExpressionImageView;
    public EditText mEditText;
    private TextView mBackView;
    private TextView mInputTXT;

    /**
     * These two fields are the baseline flag states that checkContextChange compares against. They
     * start true to match the selected toggles set in onViewInit, and reloadView replaces them
     * with the loaded values.
     */
    private boolean mActionState = true;
    private boolean mExpressionState = true;
    /**
     * This is the baseline text for change detection. It is first read from the edit box in
     * onViewInit, then overwritten by reloadView in edit mode.
     */
    private String mInitialStr;

    //判断键盘高度屏幕高度
    private  int screenHeight = 0;
    private  int keyHeight = 0;
    private View activityRootView;

    /**
     * Only reloadView sets this field. While it is null, addSpeechContext passes a null id, so the
     * presenter sends the request without an "id" key.
     */
    SpeechContextListBean mSpeechContextBean;
    private TextView title;

    @Override
    public AddSpeechContextPresent createPresenter() {
        return new AddSpeechContextPresent(this);
    }


    @Override
    protected int getContentViewResource() {
        return R.layout.add_speechcontext_layout;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mEditText = (EditText) findViewById(R.id.speech_edit_view);
        mActionImageView = (ImageView) findViewById(R.id.action_image);
        mExpressionImageView = (ImageView) findViewById(R.id.expression_image);
        mAddContextSureBtn = (Button) findViewById(R.id.speech_add_sure_btn);
        // This read happens before any data is loaded, so for a new entry the baseline is whatever
        // the layout starts with.
        mInitialStr =  mEditText.getText().toString();
        mBackView = (TextView) findViewById(R.id.tv_back_view);

        //设置标题
        title = (TextView) findViewById(R.id.tv_title_view);
        mInputTXT = (TextView) findViewById(R.id.tv_next_view);
        title.setText(getContext().getResources().getString(R.string.app_speechPlayer_title));

        mInputTXT.setText("导入TXT");
        mInputTXT.setTextColor(getResources().getColor(R.color.color_0Ec7dd));
        findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
        activityRootView = findViewById(R.id.add_speechContext_layout);

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The value is a third of the display height; for example, a 1920-pixel display gives 640.
        keyHeight = screenHeight/3;
        // Both toggles start selected, matching the true defaults of mActionState and
        // mExpressionState, so a fresh screen reports no flag change.
        mActionImageView.setSelected(true);
        mExpressionImageView.setSelected(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mActionImageView.setOnClickListener(this);
        mExpressionImageView.setOnClickListener(this);
        mAddContextSureBtn.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mInputTXT.setOnClickListener(this);
        // A tap on the root layout reaches the presenter, which hides the keyboard.
        activityRootView.setOnClickListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // All clicks are dispatched by view id inside the presenter.
        mPresenter.onClick(v);
    }

    @Override
    public void setActionImageViewSeleted(){
        mActionImageView.setSelected(!mActionImageView.isSelected());
    }

    @Override
    public void setExpressionImageViewSeleted(){
        mExpressionImageView.setSelected(!mExpressionImageView.isSelected());
    }

    @Override
    public void addSpeechContext() {
        if (mSpeechContextBean == null) {
            // Each flag is encoded as "1" when selected and "0" otherwise. The id argument is null
            // for a new entry.
            mPresenter.addContextRequest(mEditText.getText().toString(),mActionImageView.isSelected()?"1":"0",mExpressionImageView.isSelected()?"1":"0",null);
        } else {
            mPresenter.addContextRequest(mEditText.getText().toString(),mActionImageView.isSelected()?"1":"0",mExpressionImageView.isSelected()?"1":"0",mSpeechContextBean.getSpeechId());
        }
    }

    @Override
    public boolean checkContextIsNull() {
        // The text is trimmed, so a whitespace-only entry such as "   " counts as empty.
        return mEditText.getText().toString().trim().equals("");
    }

    @Override
    public boolean checkContextChange() {

        String action = mActionState ? "1":"0";
        String expression = mExpressionState ? "1":"0";
        String nowAction = mActionImageView.isSelected() ? "1":"0";
        String nowExpression = mExpressionImageView.isSelected() ? "1":"0";

        // Returns true if the text, the expression flag or the action flag differs from its
        // baseline. For example, if an item loads with action "1" and the user deselects action,
        // nowAction becomes "0" and the result is true even though the text is unchanged.
        return !mInitialStr.equals(mEditText.getText().toString()) || !expression.equals(nowExpression) || !action.equals(nowAction);
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public void reloadView(SpeechContextListBean mContextBean) {
        mSpeechContextBean = mContextBean;
        mInitialStr = mContextBean.getContext();
        // Any value other than "1" counts as off.
        mActionState = mContextBean.getSpeechAcrion().equals("1");
        mExpressionState = mContextBean.getExpression().equals("1");
        mEditText.setText(mContextBean.getContext());
        // Puts the caret at the end of the loaded text.
        mEditText.setSelection(mContextBean.getContext().length());
        mActionImageView.setSelected(mContextBean.getSpeechAcrion().equals("1"));
        mExpressionImageView.setSelected(mContextBean.getExpression().equals("1"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the code the presenter uses to open InputTXTActivity. RESULT_OK
        // comes back only when a file's text is returned under "txt".
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras(); //导入TXT页面回传的数据
            String str = b.getString("txt");//str即为回传的值
            // The imported text replaces the whole box rather than being appended, so
            // checkContextChange sees it as a change.
            mEditText.setText(str);
        }
    }

    @Override
    public void closeKeybord() {
        // The keyboard is hidden using the edit box's window token.
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0); //隐藏键盘
    }
}
