/*
 * Runs the runtime-permission round for a calling activity and reports back through the activity
 * result. The check happens in onResume, so it runs on first start and again each time the user
 * comes back, including from the settings page. The system dialog's answer arrives in
 * onRequestPermissionsResult, which either finishes or shows the hint dialog. The isRequireCheck
 * flag stops the resume that follows that answer from asking again.
 */
package com.belvelio.control.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.belvelio.control.ui.CustomView.CustomHintDialog;

/**
 * Asks for the given permissions and returns: RESULT_OK (PERMISSIONS_GRANTED) when all are
 * granted. On a denial it shows the caller's hint with "设置" (app settings, checked again on
 * return) and "退出" (PERMISSIONS_DENIED).
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = Activity.RESULT_OK;
    /**
     * 1 differs from RESULT_OK and from RESULT_CANCELED (0), so a caller can tell an explicit exit
     * from simply backing out.
     */
    public static final int PERMISSIONS_DENIED = 1;
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.belvelio.control.permission.extra_permission";
    private static final String EXTRA_HINT = "com.belvelio.control.permission.extra_hint";

    /**
     * false right after the system dialog answered, so the following onResume does not ask again.
     */
    private boolean isRequireCheck = true;

    /**
     * The permissions and hint travel in the intent. The outcome comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, String hint, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_HINT, hint);
        activity.startActivityForResult(intent, requestCode);
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closing the system dialog resumes this activity. With the flag false, that resume only
        // re-arms the check, so the hint dialog is not followed by a second request.
        if (isRequireCheck) {
            if (new PermissionsChecker(this).lacksPermissions(getPermissions())) {
                ActivityCompat.requestPermissions(this, getPermissions(), PERMISSION_REQUEST_CODE);
            } else {
                finishWith(PERMISSIONS_GRANTED);
            }
        } else {
            isRequireCheck = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A different request code, or any single denial, goes to the dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && allGranted(grantResults)) {
            finishWith(PERMISSIONS_GRANTED);
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    private static boolean allGranted(int[] grantResults) {
        // An empty result means the request was cancelled, for example interrupted, and counts as
        // not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void showMissingPermissionDialog() {
        // The dialog has two ways out: exit ends with PERMISSIONS_DENIED, while settings leaves
        // this activity open.
        final CustomHintDialog dialog = new CustomHintDialog(this, -1);
        dialog.setMessage(getIntent().getStringExtra(EXTRA_HINT));
        dialog.setCancleButton("退出", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
                finishWith(PERMISSIONS_DENIED);
            }
        });
        dialog.setSubmitButton("设置", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
                // This activity is not finished here, so returning from settings lands in onResume
                // with the flag true, and the permissions are checked again.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    private void finishWith(int resultCode) {
        // setResult must come before finish for the code to reach the caller.
        setResult(resultCode);
        finish();
    }
}
