/*
 * Shows the consent screen in Korean, Japanese or English artwork and gates the confirm button on
 * the agreement checkbox. A confirm with agreement requests only the runtime permissions still
 * missing, using request code 1000. If all three are already held, it opens MenuFileActivity
 * directly. The permission result opens the menu only when every one is granted; otherwise the
 * screen just finishes. Listeners reach LocaleManager through the static sActivity, which
 * onDestroy clears.
 */
package com.bralador.pqandroid.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;

import java.util.ArrayList;

public class PermissionActivity extends Activity{

    ImageView permissionBackground; //퍼미션 권한 백그라운드 이미지
    ImageView permissionBtn; //퍼미션 권한 버튼
    CheckBox checkBox; //체크박스 버튼
    TextView persoanlLink; //개인정보보호정책 텍스트

    /**
     * Mirrors the checkbox state; the confirm click reads it to choose between the toast and the
     * permission flow.
     */
    private boolean b_isAgreed = false;
    /**
     * Set in onCreate so the anonymous listeners can pass the activity to LocaleManager.
     */
    static PermissionActivity sActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        sActivity = this;
        permissionBackground = findViewById(R.id.permissionBackground);
        permissionBtn = findViewById(R.id.permissionBtn);
        checkBox = findViewById(R.id.check_box);
        persoanlLink = findViewById(R.id.link2personal);
        // Half transparency marks the button as not yet enabled; the checkbox listener switches
        // between 0.5 and 1.
        permissionBtn.setAlpha((float) 0.5);


        persoanlLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri webpage;

                // The policy page follows the same locale order as the artwork: Korean, then
                // Japanese, else English.
                if (LocaleManager.getInstance(sActivity).isKorean()) {
                    webpage = Uri.parse("https://www.app-vendor.example/ups/main/info.html");
                } else if (LocaleManager.getInstance(sActivity).isJapaness()) {
                    webpage = Uri.parse("https://www.app-vendor.example/ups/jpn_main/info_jpn.html");
                } else {
                    webpage = Uri.parse("https://www.app-vendor.example/ups/en_main/info_eng.html");
                }
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);

                startActivity(webIntent);
            }
        });

        // Set listener for checkbox
        checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton v, boolean isChecked) {

                if (isChecked) {
                    b_isAgreed = true;
                    permissionBtn.setAlpha(1);
                } else {
                    b_isAgreed = false;
                    permissionBtn.setAlpha((float) 0.5);
                }
            }
        });


        //현재 설정된 언어정보를 확인하여 한글이면 한글, 일본어면 일문, 그 외에는 영문 백그라운드를 출력한다.
        if (LocaleManager.getInstance(this).isKorean() ) {
            permissionBackground.setImageResource(R.drawable.permission_background); //한글 백그라운드 이미지 처리
            permissionBtn.setImageResource(R.drawable.confirm_off_background);
        } else if (LocaleManager.getInstance(this).isJapaness() ) {
            permissionBackground.setImageResource(R.drawable.permission_background_jp); //일문 백그라운드 이미지 처리
            permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
        } else {
            permissionBackground.setImageResource(R.drawable.permission_background_en); //영문 백그라운드 이미지 처리
            permissionBtn.setImageResource(R.drawable.confirm_off_background_en);
        }

        permissionBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent mle) {
                // Swaps the pressed and released artwork for the current locale on down and up.
                switch ( mle.getAction() ){
                    case MotionEvent.ACTION_DOWN:
                        //현재 설정된 언어정보를 확인하여 한글, 일문, 영문 버튼온을 출력한다.
                        if (LocaleManager.getInstance(sActivity).isKorean()) {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background);
                        } else if (LocaleManager.getInstance(sActivity).isJapaness()) {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background_jp);
                        } else {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background_en);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //터치를 떼면 현재 언어에 맞는 버튼오프 이미지를 출력한다.
                        if (LocaleManager.getInstance(sActivity).isKorean()) {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background);
                        } else if(LocaleManager.getInstance(sActivity).isJapaness()) {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
                        } else {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background_en);
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after ACTION_UP.
                return false;
            }
        });

        permissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (b_isAgreed == true) {
                    // True only when nothing is missing. Otherwise a request is made and the flow
                    // continues in onRequestPermissionsResult.
                    if (checkPermission()) {
                        startActivity(new Intent(PermissionActivity.this, MenuFileActivity.class));
                        PermissionActivity.this.finish();
                    }
                } else {
                    Toast.makeText(PermissionActivity.this, getText(R.string.check_toast).toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so a newer instance's reference is not
        // wiped by an older one's destroy.
        if (sActivity == this) {
            sActivity = null;
        }
        super.onDestroy();
    }

    private boolean checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //퍼미션 상태 확인
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Only missing permissions are requested; for example, if storage reading is already
            // granted, the dialog asks for the other two.
            ArrayList<String> arrayList = new ArrayList<>();
            for (String data : permissions) {
                if (checkSelfPermission(data) != PackageManager.PERMISSION_GRANTED) {
                    arrayList.add(data);
                }
            }
            if (arrayList.size() > 0) {
                // The code 1000 is the one onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, arrayList.toArray(new String[0]), 1000);
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        switch (requestCode) {
            case 1000:
                // Used as a flag: it stays 1 until any result is non-zero, and PERMISSION_GRANTED
                // is 0. An empty grantResults, as from an interrupted request, sets it 0 and
                // does not open the menu.
                int size = grantResults.length > 0 ? 1 : 0;
                for (int j : grantResults) {
                    if (j != PackageManager.PERMISSION_GRANTED) {
                        size = 0;
                    }
                }
                // For example, results of granted, granted and denied (-1) leave the flag 0, so
                // the activity finishes without opening the menu.
                if (size == 1) {
                    startActivity(new Intent( this, MenuFileActivity.class));
                    this.finish();
                } else {
                    this.finish();
                }
        }
    }
}
