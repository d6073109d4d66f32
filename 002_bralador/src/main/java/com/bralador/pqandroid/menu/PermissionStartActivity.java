/*
 * Routes at startup. On API 23 and above it opens MenuFileActivity when all three runtime
 * permissions are held, and PermissionActivity otherwise. Below API 23 it goes straight to the
 * menu. Each branch finishes this activity, so it does not stay in the back stack.
 */
package com.bralador.pqandroid.menu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.bralador.pqandroid.R;

public class PermissionStartActivity extends Activity {

    ImageView permissionBtn;
    //인텐트 처리를 할 액티비티를 가저온다.
    private static Activity permissionStartActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_start);
        permissionStartActivity = this;
        startIntent();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startIntent() {
        // 6.0이상.. 퍼미션 처리 화면 안내창을 띄워준다.
        if (Build.VERSION.SDK_INT >= 23) {
            if (isPermissionGranted()) {
                //권한이 모두 부여가 되어있으면
                Intent intent = new Intent(this, MenuFileActivity.class);
                startActivity(intent);
                finish();
                //권한이 없으면 권한 안내 화면으로 이동
            } else {
                Intent intent = new Intent(this, PermissionActivity.class);
                startActivity(intent);
                finish();
            }
        } else{
            //6.0 미만은 바로 메인화면으로 이동
            Intent intent = new Intent(this, MenuFileActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * checkSelfPermission needs API 23; the shown caller reaches this only inside startIntent's
     * SDK check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermissionGranted() {

        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Starts true and any single missing permission flips it; for example, two granted and one
        // denied gives false.
        boolean isGranted = true;
        for (String data : permissions) {
            if (checkSelfPermission(data) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        return isGranted;
    }


}
