/*
 * Activity that shows an appliance's remote control as a local HTML page in a WebView. It reads
 * the control id from the launching intent and loads an html.txt template through FileUtils. It
 * replaces three marker strings with the user id, the default robot's number and that control id,
 * then loads the result under an about:blank base URL. The back button is forwarded to the
 * presenter's onClick, and the page handles everything else.
 */
package com.belvelio.control.household.otherHouseHold;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.FileUtils;
import com.belvelio.control.utils.L;
import com.ren001.control.R;

/**
 * desc 其他电器控制页面
 */
public class OtherHouseHoldControlView extends PresenterActivity<OtherHouseHoldControlPrensenter>
		implements IOtherHouseHoldControlView,View.OnClickListener
{

	private TextView mTvBack,mTvTitle;
	private WebView mWebView;
	private WebSettings mWebSettings;
	/**
	 * Comes from the "controlId" extra that OtherHouseHoldPresenter.onItemClick puts on the
	 * intent.
	 */
	private String controlId;

	@Override
	public OtherHouseHoldControlPrensenter createPresenter() {
		return new OtherHouseHoldControlPrensenter(this);
	}

	@Override
	protected int getContentViewResource()
	{
		return R.layout.activity_other_house_hold_control;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	protected void onViewInit()
	{
		super.onViewInit();
		mTvBack=(TextView)findViewById(R.id.tv_back_view);
		mTvTitle=(TextView)findViewById(R.id.tv_title_view);
		mTvTitle.setText("遥控器");
		mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);

		mWebView=(WebView)findViewById(R.id.control_webview);
		// Must be read before showWebView, which puts it into the page.
		controlId = this.getIntent().getStringExtra("controlId");
		showWebView();
	}
	/**
	 * 展示webview
	 */
	private void showWebView() {
		mWebSettings = mWebView.getSettings();
		mWebSettings.setTextSize(WebSettings.TextSize.LARGER);
		mWebSettings.setJavaScriptEnabled(true);// 开启JavaScript支持
		mWebSettings.setBuiltInZoomControls(true);// 显示放大缩小
		mWebSettings.setLightTouchEnabled(true);// 激活链接点击状态
		mWebSettings.setSupportZoom(true);// 支持缩放

		mWebSettings.setSavePassword(false);// 关闭视图中密码储存功能
		mWebSettings.setSaveFormData(false);// 关闭表格数据存储功能
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持自动打开新浏览窗口
		mWebView.setHapticFeedbackEnabled(false);
		// Returning false from shouldOverrideUrlLoading lets this WebView load each navigated URL
		// itself after logging it, instead of handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				L.e("=====>>>>","==>>>URl"+url);

				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String strUrl) {

			}

			@Override
			public void onReceivedError(WebView view, int e, String d, String strFailUrl) {
			}
		});
		String html = FileUtils.getInstance(getContext()).readFile(this,"html.txt");
		AuthorInfo info = new AuthorInfo(getContext());
		RobotBean bean = ControlApplication.from(getContext()).getDataController().mRobotImp.getDefaultInDB();
		// Each marker is a literal in the template, and String.replace swaps every occurrence of
		// it.
		final String uniquenum = "com.ren001.control.household.otherHouseHold.uniquenum";
		final String targetnum = "com.ren001.control.household.otherHouseHold.targetnum";
		final String controlid = "com.ren001.control.household.otherHouseHold.controlid";
		// An empty user id and a missing default robot both become "". controlId goes in as it is
		// and must be non-null, because String.replace throws on a null replacement.
		html = html.replace(uniquenum,TextUtils.isEmpty(info.getUserId()) ? "" : info.getUserId());
		html = html.replace(targetnum,bean == null ? "" : bean.number);
		html = html.replace(controlid,controlId);
		L.e("Log====","uniquenum-->"+info.getUserId() + "   targetnum-->"+(bean == null ? "" : bean.number) + "   controlid-->"+controlId);
		// The page is loaded from the string as UTF-8 HTML, with about:blank as its base and an
		// empty history URL.
		mWebView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", "");
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	protected void setOnListener() {
		super.setOnListener();
		mTvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		mPresenter.onClick(view);
	}
}
