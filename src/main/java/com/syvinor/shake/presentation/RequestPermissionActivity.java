/*
 * Opens one system permission dialog, either screen capture consent or a single runtime
 * permission, and closes itself once it is answered. Callers build the launch intent with
 * screenRecordingIntent or permissionIntent. onCreate reads the type extra and issues the request
 * only on a fresh launch. The answer arrives in onActivityResult (request code 300) or
 * onRequestPermissionsResult (301), and each of these then finishes. Opening and closing
 * transitions are turned off.
 */
package com.syvinor.shake.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.syvinor.shake.internal.service.ScreenRecordingService;
import com.syvinor.shake.internal.utils.PermissionUtils;
import com.syvinor.shake.internal.utils.ServiceUtils;

public class RequestPermissionActivity extends Activity {

    /**
     * Name of the runtime permission, kept so the answer can be logged with it. Stays "" for
     * screen recording.
     */
    private String permissionName = "";

    //region Android lifecycle

    @Override
    public void finish() {
        super.finish();
        // The transition override has to follow finish() to suppress the exit animation.
        overridePendingTransition(0, 0); // Disable closing animation
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the entry animation is already suppressed.
        overridePendingTransition(0, 0); // Disable opening animation
        super.onCreate(savedInstanceState);

        Intent startIntent = getIntent();

        if (savedInstanceState == null) { // Request only the first time the Activity launches

            // Request system dialog based on permission type
            String permissionType = startIntent.getStringExtra("PERMISSION_TYPE");
            if (permissionType != null && permissionType.equals("PERMISSION_TYPE_SCREEN_RECORDING")) {
                boolean requestPermissionWithDelay = startIntent
                        .getBooleanExtra("SCREEN_RECORDING_REQUEST_DELAYED", false);
                requestScreenRecording(requestPermissionWithDelay);
            } else if (permissionType != null && permissionType.equals("PERMISSION_TYPE_OTHER")) {
                permissionName = startIntent.getStringExtra("PERMISSION_NAME");
                if (permissionName != null) {
                    requestPermission(permissionName);
                }
            }
        } else if ("PERMISSION_TYPE_OTHER".equals(startIntent.getStringExtra("PERMISSION_TYPE"))) {
            // After re-creation the request is not issued again. Only the name is restored, so an
            // answer that arrives later is still logged with it.
            permissionName = startIntent.getStringExtra("PERMISSION_NAME");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 300) {

                // A start intent is built for every result. Whether it is used depends on the
                // check below.
                Intent serviceIntent = ScreenRecordingService.createStartIntent(this, resultCode, data);
                boolean serviceRunning = ServiceUtils.isServiceRunning(this, ScreenRecordingService.class);
                // A resultCode of 0 is Activity.RESULT_CANCELED.
                boolean canceled = resultCode == 0;

                // Start the service when it is not running and recording was allowed,
                // or when it is running and the request was canceled
                if ((serviceRunning && canceled) || (!serviceRunning && !canceled)) {
                    // Example: service not running and capture allowed starts the service; running
                    // and allowed, or not running and canceled, does nothing. From Android O,
                    // startForegroundService is used, and the started service must then call
                    // startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                }
            }
        }
        // Finishes for every request code and API level, including when nothing was started.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The code 301 matches requestPermission. The event is logged whatever the grant results
        // are.
        if (requestCode == 301) {
            PermissionUtils.logPermissionEvent(permissionName, "PERMISSION_REQUESTED_ANSWERED");
        }
        finish();
    }

    //endregion

    //region Creating static intents for request permissions

    public static Intent screenRecordingIntent(Context context, boolean requestDelayed) {
        // The extras written here are the ones onCreate reads. The type strings must match
        // exactly.
        Intent requestScreenRecordingIntent = new Intent(context, RequestPermissionActivity.class);
        requestScreenRecordingIntent.putExtra("PERMISSION_TYPE", "PERMISSION_TYPE_SCREEN_RECORDING");
        requestScreenRecordingIntent.putExtra("SCREEN_RECORDING_REQUEST_DELAYED", requestDelayed);
        return requestScreenRecordingIntent;
    }

    public static Intent permissionIntent(Context context, String permissionName) {
        Intent requestPermissionIntent = new Intent(context, RequestPermissionActivity.class);
        requestPermissionIntent.putExtra("PERMISSION_TYPE", "PERMISSION_TYPE_OTHER");
        requestPermissionIntent.putExtra("PERMISSION_NAME", permissionName);
        return requestPermissionIntent;
    }

    //endregion

    //region Issuing system dialogs

    private void requestScreenRecording(boolean requestPermissionWithDelay) {
        // The delay is 2300 ms on a main-thread Handler. The activity stays open during that time
        // without showing a dialog.
        if (requestPermissionWithDelay) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScreenCapture();
                }
            }, 2300);
        } else {
            startScreenCapture();
        }
    }

    private void requestPermission(String permissionName) {
        // Runtime permission prompts exist only from Marshmallow, after LOLLIPOP_MR1; when the
        // permission is already granted no dialog opens and the activity closes at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !PermissionUtils.isPermissionGranted(permissionName)) {
            requestPermissions(new String[]{permissionName}, 301);
        } else {
            finish();
        }
    }

    //endregion

    //region Utils

    private void startScreenCapture() {
        // Below Lollipop no request is made and no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent screenCaptureIntent = mediaProjectionManager.createScreenCaptureIntent();
            // The code 300 must match the check in onActivityResult.
            startActivityForResult(screenCaptureIntent, 300);
        }
    }

    //endregion
}
