/*
 * Progress bar that polls an upload status string for one file from
 * ControlApplication.Take_progress. It re-posts itself every 100 ms until it reaches an end state.
 * "ok-wifi", "ok" and "no" hide the bar, show a colored message in the given TextView and stop
 * polling. An empty string hides both views and stops rescheduling. Any other value is read as an
 * integer progress.
 */
package com.belvelio.control.ui.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;

import java.io.Serializable;

public class ListView_NumberProgressBar extends NumberProgressBar implements Runnable,Serializable {
    private TextView mTextView;
    private String filePath;
    /**
     * Cleared when a terminal status is reached, so later run calls do nothing until setPosition
     * sets it again.
     */
    private boolean is_progress=true;
    private String progressBar;
    public ListView_NumberProgressBar(Context context) {
        super(context);
    }

    public ListView_NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView_NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs the first poll immediately on the calling thread, which must be the UI thread because
     * run changes view visibility and text.
     */
    public void setPosition(String file,TextView mTextView){
        this.filePath=file;
        this.mTextView=mTextView;
        is_progress=true;
        run();
    }
    @Override
    public void run() {
        progressBar= ControlApplication.from(getContext()).Take_progress(filePath);
        /*判断是否仍在更新进度,如果是就执行里面的代码*/
        if (is_progress){
            // Take_progress must return a non-null string for these comparisons.
            if (progressBar.equals("ok-wifi")){
                ListView_NumberProgressBar.this.setVisibility(View.INVISIBLE);
                mTextView.setVisibility(View.VISIBLE);//上传文件成功
                mTextView.setText("上传文件成功");
                mTextView.setTextColor(Color.BLUE);
                is_progress=false;
            }else if (progressBar.equals("ok")){
                ListView_NumberProgressBar.this.setVisibility(View.INVISIBLE);
                mTextView.setVisibility(View.VISIBLE);//发送到云端成功
                mTextView.setText("发送到云端成功");
                mTextView.setTextColor(Color.BLUE);
                is_progress=false;
            }else if (progressBar.equals("no")){
                ListView_NumberProgressBar.this.setVisibility(View.INVISIBLE);
                mTextView.setVisibility(View.VISIBLE);//上传失败,重新上传
                mTextView.setText("上传失败,重新上传");
                mTextView.setTextColor(Color.RED);
                is_progress=false;
            }else if (progressBar.equals("")){
                mTextView.setVisibility(View.INVISIBLE);
                ListView_NumberProgressBar.this.setVisibility(View.INVISIBLE);
            }else {
                mTextView.setVisibility(View.INVISIBLE);
                ListView_NumberProgressBar.this.setVisibility(View.VISIBLE);
                // The value must be a decimal integer string, for example "42" sets progress 42
                // and schedules the next poll in 100 ms.
                postDelayed(this, 100);
                setProgress(Integer.parseInt(progressBar));
            }
        }
    }

}
