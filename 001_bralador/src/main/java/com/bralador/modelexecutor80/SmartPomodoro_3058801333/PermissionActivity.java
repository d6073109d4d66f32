/*
 * Shows a consent screen with a localized background, confirm button and link, and moves on to
 * StartActivity only once the agreement box is ticked and the listed runtime permissions are
 * granted. The checkbox listener keeps b_isAgreed and the button's opacity in step. The confirm
 * click checks that flag, then checkPermission either passes straight through or opens the system
 * request, in which case onRequestPermissionsResult makes the final decision. Each language choice
 * treats "ko" and "ja" separately and falls back to the English resources for every other
 * language.
 */
package com.bralador.modelexecutor80.SmartPomodoro_3058801333;

import android.Manifest;
import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PermissionActivity extends Activity {

    /**
     * Static handle to the running instance; onDestroy clears it only while it still points at
     * this instance, so a newer instance created before an older one is destroyed keeps its
     * reference.
     */
    static PermissionActivity sActivity;

    ImageView permissionBackground, permissionBtn;
    CheckBox checkBox;
    TextView persoanlLink;

    /**
     * Written only by the checkbox listener; while it is false the confirm click shows a toast and
     * goes no further.
     */
    private boolean b_isAgreed = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        sActivity = this;
        permissionBackground = findViewById(R.id.permissionBackground);
        permissionBtn = findViewById(R.id.permissionBtn);
        checkBox = findViewById(R.id.check_box);
        persoanlLink = findViewById(R.id.link2personal);

        // The button starts half transparent to look inactive; the checkbox listener raises it to
        // full opacity when the box is checked.
        permissionBtn.setAlpha(0.5f);

        persoanlLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri linkUri = null;
                // The locale is read at click time, so the page follows the language in effect
                // when the link is tapped.
                Locale locale = getResources().getConfiguration().locale;
                if (locale.getLanguage().equals("ko")) {
                    linkUri = Uri.parse("https://www.vendor.example/ups/main/info.html");
                } else if (locale.getLanguage().equals("ja")) {
                    linkUri = Uri.parse("https://www.vendor.example/ups/jpn_main/info_jpn.html");
                } else {    //default language English
                    linkUri = Uri.parse("https://www.vendor.example/ups/en_smweb8/info_eng.html");
                }

                // ACTION_VIEW with an http URI lets the system resolve a browser to show the page.
                Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                startActivity(intent);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    b_isAgreed = true;
                    permissionBtn.setAlpha(1.0f);
                } else {
                    b_isAgreed = false;
                    permissionBtn.setAlpha(0.5f);
                }
            }
        });

        Locale locale = getResources().getConfiguration().locale;
        if (locale.getLanguage().equals("ko")) {
            permissionBackground.setImageResource(R.drawable.permission_background);
            permissionBtn.setImageResource(R.drawable.confirm_off_background);
        } else if(locale.getLanguage().equals("ja")) {
            permissionBackground.setImageResource(R.drawable.permission_background_jp);
            permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
        } else {    //default language English
            permissionBackground.setImageResource(R.drawable.permission_background_en);
            permissionBtn.setImageResource(R.drawable.confirm_off_background_en);
        }

        permissionBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Swaps the confirm image between its pressed ("on") and released ("off") drawable
                // for the current language on finger down and finger up.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (getResources().getConfiguration().locale.getLanguage().equals("ko")) {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background);
                        } else if(getResources().getConfiguration().locale.getLanguage().equals("ja")) {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background_jp);
                        } else {    //default language English
                            permissionBtn.setImageResource(R.drawable.confirm_on_background_en);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (getResources().getConfiguration().locale.getLanguage().equals("ko")) {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background);
                        } else if(getResources().getConfiguration().locale.getLanguage().equals("ja")) {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
                        } else {    //default language English
                            permissionBtn.setImageResource(R.drawable.confirm_off_background_en);
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the click listener below still
                // receives the tap.
                return false;
            }
        });

        permissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(b_isAgreed ) {
                    // A false result means the system permission dialog is pending (or the device
                    // is below API 23), so navigation is left to onRequestPermissionsResult.
                    if(checkPermission()) {
                        startActivity(new Intent(PermissionActivity.this, StartActivity.class));
                        finish();
                    }
                } else
                    Toast.makeText(PermissionActivity.this, getText(R.string.check_toast).toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sActivity == this)
            sActivity = null;
    }

    private boolean checkPermission(){
        // On devices below API 23 (M) this method returns false, so the confirm click does not
        // start StartActivity there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            List<String> permList = new ArrayList<>();
            for(String perm : new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }){
                // Only permissions not yet granted are collected, so the system is asked just for
                // the missing ones; e.g. with both storage permissions granted and phone state
                // not, permList holds one entry.
                if(checkSelfPermission(perm)!= PackageManager.PERMISSION_GRANTED){
                    permList.add(perm);
                }
            }
            if(permList.size()>0){
                // Request code 1000 must match the check in onRequestPermissionsResult, otherwise
                // the result is ignored.
                ActivityCompat.requestPermissions(this, permList.toArray(new String[0]), 1000);
                return false;
            }else
                return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==1000) {
            // state starts at 1 only when results exist, so an empty grantResults array (an
            // interrupted request) counts as denial; any single non-granted entry drops it to 0,
            // e.g. {GRANTED, DENIED} gives 0.
            int state = grantResults.length > 0 ? 1 : 0;
            for( int i: grantResults ) {
                if(i!=PackageManager.PERMISSION_GRANTED)
                    state = 0;
            }

            if(state == 1) {
                startActivity(new Intent(PermissionActivity.this, StartActivity.class));
                finish();
            } else {
                // On denial the screen just closes without opening StartActivity.
                finish();
            }
        }
    }
}
