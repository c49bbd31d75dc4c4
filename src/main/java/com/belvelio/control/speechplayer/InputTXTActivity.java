/*
 * Screen for choosing a text file whose contents are imported into the speech editor. Each edit to
 * the search box runs a presenter search, and the presenter supplies the list adapter and enables
 * the confirm button. The presenter's current_list and getDeleteTag identify the chosen file.
 * exitActivity returns that file's text under "txt" with RESULT_OK, which AddSpeechContextActivity
 * reads in onActivityResult.
 */
package com.belvelio.control.speechplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.speechplayer.Bean.InputTXTBean;
import com.belvelio.library.mvp.view.PresenterActivity;
import com.ren001.control.R;

public class InputTXTActivity extends PresenterActivity<InputTXTPresent> implements InputTXTView, View.OnClickListener{

	private TextView mBackTextView, title; //返回按钮
	private ListView mListView; //列表
	private EditText mEditText; //搜索框
	private ImageView mSearchBtn; //搜索按钮
	private Button mAddTxt;

	/**
	 * Each edit re-runs the search with the trimmed text. Blank input searches with "" and
	 * deselects the search icon; non-blank input selects it.
	 */
	private TextWatcher mSearchTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().trim().equals("")){
				mSearchBtn.setSelected(false);
				mPresenter.searchTxtFile("");
			}else{
				mSearchBtn.setSelected(true);
				mPresenter.searchTxtFile(s.toString().trim());
			}

		}
	};

	@Override
	protected int getContentViewResource() {
		return R.layout.speech_input_txt_layout;
	}

	@Override
	protected void onViewInit() {
		super.onViewInit();
		mBackTextView = (TextView) findViewById(R.id.tv_back_view);
		mListView = (ListView) findViewById(R.id.speech_input_txt);
		title = (TextView)findViewById(R.id.tv_title_view);
		title.setText("导入TXT");
		mEditText = (EditText) findViewById(R.id.search_txt_view);
		mSearchBtn = (ImageView) findViewById(R.id.search_text_imageView);

		mAddTxt = (Button) findViewById(R.id.input_txt_sure_btn);
		// The confirm button stays disabled until the presenter calls setInputTxtBtnEnabled.
		mAddTxt.setEnabled(false);

	}

	@Override
	protected void setOnListener() {
		super.setOnListener();
		mBackTextView.setOnClickListener(this);
		mEditText.addTextChangedListener(mSearchTextWatch);
		mSearchBtn.setOnClickListener(this);
		mAddTxt.setOnClickListener(this);
	}

	@Override
	public InputTXTPresent createPresenter() {
		return new InputTXTPresent(this);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void setAdapter(InputTXTAdapter mAdapter) {
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		mPresenter.onClick(v);
	}

	@Override
	public void requestFocus(boolean isHiddenBoard) {
		// With true, the box is cleared, an empty search runs and the keyboard is hidden. With
		// false, the search re-runs on the current text and the keyboard is shown.
		if (isHiddenBoard) {
			mEditText.setText("");
			mPresenter.searchTxtFile("");
			closeKeybord(mEditText, this);
		} else {
			mPresenter.searchTxtFile(mEditText.getText().toString().trim());
			showInput(this,mEditText);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //隐藏键盘
	}

	/*强制隐藏输入法键盘*/
	public static void hideInputForce(Activity activity) {
		// Returns early when there is no activity or no focused view, since there is then no
		// window token to hide the keyboard against.
		if (activity==null||activity.getCurrentFocus() == null)
			return;
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}
	public static void showInput(Context context,View view){
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The view takes focus before showSoftInput is called, because the soft keyboard
			// attaches to the focused view.
			view.requestFocus();
			imm.showSoftInput(view, 0);
		}
	}


	@Override
	public void setInputTxtBtnEnabled(boolean result) {
		mAddTxt.setEnabled(result);
	}

	@Override
	public Intent getIntent() {
		return super.getIntent();
	}


	@Override
	public void exitActivity() {
		//拿到当前的bean
		InputTXTBean bean = mPresenter.current_list.get(mPresenter.getDeleteTag());
		if (bean != null){
			// A file_context of exactly "KB" is rejected with a toast about files over twenty
			// thousand characters, and the screen stays open.
			if (bean.file_context.equals("KB")) {
				mPresenter.showToast("目前不支持2万文字以上的文件");
			} else {
				Intent intent = new Intent();
				//set value
				Bundle bundle = new Bundle();
				// The key "txt" must match the one AddSpeechContextActivity reads from the
				// returned extras.
				bundle.putString("txt",bean.file_context);
				intent.putExtras(bundle);
				//返回给上一个activity
				setResult(Activity.RESULT_OK, intent);
				mPresenter.exit();
			}
		}
	}

}
