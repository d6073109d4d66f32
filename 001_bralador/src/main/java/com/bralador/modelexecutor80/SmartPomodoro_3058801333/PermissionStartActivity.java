/*
 * Routes the app launch: on API 23 and above it goes straight to StartActivity when every
 * permission in its list is already granted, and otherwise to PermissionActivity for consent.
 * Older versions skip the check and open StartActivity directly. Incoming extras are forwarded
 * only on the paths to StartActivity, which reads values such as BKMODELVARIABLE and a push body
 * from them.
 */
package com.bralador.modelexecutor80.SmartPomodoro_3058801333;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

public class PermissionStartActivity extends Activity {
    private static Activity permissionStartActivity;
    ImageView permissionBtn;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_start);

        startIntent();
    }

    public void startIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(isPermissionGranted()) {
                Intent intent = new Intent(PermissionStartActivity.this, StartActivity.class);
                // Extras are copied onto the new intent only when the launching intent carries
                // any.
                Bundle bundle = getIntent().getExtras();
                if ( bundle != null )
                    intent.putExtras(bundle);
                startActivity(intent);
                // Zero animations keep the hop through this screen from being visible.
                overridePendingTransition(0, 0);
                finish();
            } else {
                // Extras are not forwarded on the consent path.
                startActivity(new Intent(PermissionStartActivity.this, PermissionActivity.class));
                finish();
            }
        } else {
            Intent intent = new Intent(PermissionStartActivity.this, StartActivity.class);
            Bundle bundle = getIntent().getExtras();
            if ( bundle != null )
                intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Uses checkSelfPermission, which exists only on API 23 and above, so it is called only behind
     * the version check in startIntent.
     */
    public boolean isPermissionGranted() {
        String[] perms = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Starts true and stops at the first permission not granted, so a single missing
        // permission makes the result false.
        boolean b_result = true;
        for(String perm : perms){
            if(checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED){
                b_result = false;
                break;
            }
        }

        return b_result;
    }
}
