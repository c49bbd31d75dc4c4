/*
 * Adds download outcome callbacks to UIProgressListener: a failure with its exception and request,
 * or a success with a download path.
 */
package com.belvelio.library.net.progress;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.squareup.okhttp.Request;

public abstract class DownLoadProgressListener extends UIProgressListener {

	public abstract void onFailure(Exception e, Request request);
	public abstract void onSuccess(String downloadPath);

}
