/*
 * Shows the login form for a phone number, a picture code and a text-message code, and passes
 * every button press to LoginScreenPresenter, which does the checking and the network work. The
 * presenter answers through setPicCode, setCountDownText and setInputAdapter. setOnListener uses
 * the views that onViewInit looks up, so it has to run after onViewInit. Two text watchers keep
 * the login button enabled only while all three fields hold text.
 */
package com.belvelio.control.authorization;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.L;
import com.ren001.control.R;

public class LoginScreenActivity extends PresenterActivity<LoginScreenPresenter> implements ILoginScreenView, View.OnClickListener {


    private EditText mNickEditText;
    private AutoCompleteTextView mPhoneNumberEditText;
    private EditText mCheckoutRobotEditText;
    private EditText mMessageEditText;
    private Button mBtGetMessage;
    private TextView mBtGetTv;
    private Button mBtLogin;
    private ImageView mRandomCodeImage;
    private TextView mGetCodeAgain;


    @Override
    protected int getContentViewResource() {
        return R.layout.activity_login_screen;
    }

    @Override
    public Context getContext() {
        return LoginScreenActivity.this;
    }

    @Override
    public LoginScreenPresenter createPresenter() {
        return new LoginScreenPresenter(this);
    }

    /**
     * Only writes to the error log through L, so nothing is shown to the user. A null value is
     * logged as the text "null".
     */
    private void showTip(String value) {
        L.e(getClass().getSimpleName(), "" + value);
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mNickEditText = (EditText) findViewById(R.id.login_nick);
        mPhoneNumberEditText = (AutoCompleteTextView) findViewById(R.id.mobile_num_edittext);
        mCheckoutRobotEditText = (EditText) findViewById(R.id.checkout_robot);
        mMessageEditText = (EditText) findViewById(R.id.input_message_code);
        mRandomCodeImage = (ImageView) findViewById(R.id.btn_randomCode);
        mBtGetMessage = (Button) findViewById(R.id.get_message_code);
        mBtGetTv = (TextView) findViewById(R.id.get_message_code_timer);
        mBtLogin = (Button) findViewById(R.id.login);
        // Asks for the first picture code straight away; the image comes back later through
        // setPicCode.
        mPresenter.loadMessageCode();
        mGetCodeAgain = (TextView) findViewById(R.id.get_code_again);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideInputMethod(this, mPhoneNumberEditText);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mBtGetMessage.setOnClickListener(this);
        mRandomCodeImage.setOnClickListener(this);
        mGetCodeAgain.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);

        // The phone field has its own watcher and the two code fields share one, but both run the
        // same check over all three fields. Whichever field changes, the button follows the state
        // of the whole form.
        mPhoneNumberEditText.addTextChangedListener(mPhoneTextWatch);
        mCheckoutRobotEditText.addTextChangedListener(mCheckCodeWatch);
        mMessageEditText.addTextChangedListener(mCheckCodeWatch);
    }

    /**
     * Enables login once phone, picture code and text code are all non-empty, and disables it
     * when any is empty again. Its starting state comes from the layout.
     */
    private TextWatcher mCheckCodeWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness counts here. For example, phone "13800000000", picture code "ab12"
            // and an empty text code leave the button disabled. The length rules are applied later
            // by the presenter's checks.
            if (mPhoneNumberEditText.getText().length() == 0 || mCheckoutRobotEditText.getText().length() == 0 || mMessageEditText.getText().length() == 0) {
                mBtLogin.setEnabled(false);
            } else {
                mBtLogin.setEnabled(true);
            }
        }
    };

    /**
     * Runs the same check as mCheckCodeWatch, kept as a separate instance for the phone field.
     */
    private TextWatcher mPhoneTextWatch = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mPhoneNumberEditText.getText().length() == 0 || mCheckoutRobotEditText.getText().length() == 0 || mMessageEditText.getText().length() == 0) {
                mBtLogin.setEnabled(false);
            } else {
                mBtLogin.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        showTip("点击");
        switch (v.getId()) {
            // Both the image and the "get again" text reload the picture code; setPicCode shows
            // exactly one of them at a time.
            case R.id.btn_randomCode:
                mPresenter.loadMessageCode();
                break;
            case R.id.get_code_again:
                mPresenter.loadMessageCode();
                break;
            case R.id.get_message_code:
                // The picture code goes out trimmed but with its case unchanged, unlike the login
                // case below.
                String registerPhoneNumber = mPhoneNumberEditText.getText().toString().trim();
                String checkCode = mCheckoutRobotEditText.getText().toString().trim();
                mPresenter.loadTextMessageCode(registerPhoneNumber, checkCode);
                break;
            case R.id.login:
                String phoneNum = mPhoneNumberEditText.getText().toString().trim();
                // Lowercases the picture code before login, so " AB12 " becomes "ab12".
                String promptCheckCode = mCheckoutRobotEditText.getText().toString().trim().toLowerCase();
                String messageCode = mMessageEditText.getText().toString().trim();
                mPresenter.loginOrRegister(phoneNum, promptCheckCode, messageCode);
                break;
        }
    }

    @Override
    public void setPicCode(Bitmap bitmap) {
        // The outer null check covers calls that arrive before onViewInit has looked up the views.
        // A null bitmap hides the image and shows the "get again" text as the retry target. The
        // presenter also sends null when a download or decode fails.
        if (mRandomCodeImage != null) {
            if (bitmap != null) {
                mRandomCodeImage.setVisibility(View.VISIBLE);
                mRandomCodeImage.setImageBitmap(bitmap);
                mGetCodeAgain.setVisibility(View.GONE);
            } else {
                mRandomCodeImage.setVisibility(View.GONE);
                mRandomCodeImage.setImageBitmap(null);
                mGetCodeAgain.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setCountDownText(String text) {
        // Null ends the countdown and brings back the send button. Any other text becomes the
        // timer, and the views are swapped only on the first tick, while the timer is still
        // hidden.
        if (text == null) {
            mBtGetTv.setVisibility(View.GONE);
            mBtGetMessage.setVisibility(View.VISIBLE);
            mBtGetTv.setText("");
        } else {
            mBtGetTv.setText(text);
            if (mBtGetTv.getVisibility() == View.GONE) {
                mBtGetTv.setVisibility(View.VISIBLE);
                mBtGetMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setInputAdapter(InputShowAdapter adapter) {
        mPhoneNumberEditText.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and removes pending ticks, so none of them reach the closed screen.
        super.onDestroy();
        mPresenter.removeMessage();
    }


}
