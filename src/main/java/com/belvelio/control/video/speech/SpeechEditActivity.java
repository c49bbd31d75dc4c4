/*
 * Lets the user edit a text passed in the "content" extra. The text is shown with the cursor at
 * its end and the keyboard open. Finish broadcasts the edited text under "new_content" with the
 * SPEECH_CONTENT action and closes the screen. Back closes it without sending anything.
 */
package com.belvelio.control.video.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvelio.control.utils.KeyBoardUtils;
import com.ren001.control.R;

public class SpeechEditActivity extends Activity implements View.OnClickListener {
    private EditText editSpeechContent;
    /**
     * Receivers must register for this action to get the edited text.
     */
    private final static String SPEECH_CONTENT_ACTION = "com.robot.action.SPEECH_CONTENT";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_edit);
        initView();
    }

    private void initView(){
        findViewById(R.id.tvFinish).setOnClickListener(this);
        findViewById(R.id.tvBack).setOnClickListener(this);
        editSpeechContent = (EditText) findViewById(R.id.etSpeechContent);
        editSpeechContent.setOnClickListener(this);

        initEditText();
    }

    private void initEditText() {
        String content = getIntent().getStringExtra("content");
        editSpeechContent.setText(content);
        // Needs the "content" extra: without it content is null and length() throws
        // NullPointerException.
        editSpeechContent.setSelection(content.length());
        KeyBoardUtils.openKeybord(editSpeechContent, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvFinish:
                Intent mIntent = new Intent();
                mIntent.setAction(SPEECH_CONTENT_ACTION);
                mIntent.putExtra("new_content",editSpeechContent.getText().toString());
                // Sent as an implicit broadcast, so any receiver registered for the action gets
                // it.
                sendBroadcast(mIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
