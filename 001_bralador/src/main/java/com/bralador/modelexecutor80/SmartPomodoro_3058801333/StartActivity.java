/*
 * Prepares the launcher library and then hands control to a menu activity looked up by class name.
 * onCreate runs WonderfulApplication.init and reads manifest meta-data to choose between a start
 * layout and no layout at all. It also takes a model variable from the extras, or from the JSON
 * "parameter" field of a push payload. modelExecute then runs init and doExecution on the main
 * thread after 100 ms or 2500 ms, and doExecution either opens the menu activity or finishes. The
 * bundle sent on depends on whether this activity has a "name" meta-data entry.
 */
package com.bralador.modelexecutor80.SmartPomodoro_3058801333;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;

import com.bralador.modelexecutor80.SmartPomodoro_3058801333.xlib.DexLoader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class StartActivity extends FragmentActivity {
    private String m_strProjectName;
    private String m_strModelVariable;
    private String m_strPush;

    private boolean m_bPossibleExecute = false;

    /**
     * Defaults to true and keeps that value when the application meta-data bundle cannot be read.
     */
    private boolean m_bIsStartlayout = true;

    // Passed to the launcher as BKAPKEXECUTORVERSION
    public static final int nSrcVer = 1;

	/**
	 * Reads the "name" entry of this activity's own manifest meta-data; returns null when there is
	 * no meta-data bundle, no such key, or the component is not found.
	 */
	private String getActivityMetaData() {
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo lastInfo = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            Bundle bundle = lastInfo.metaData;
            if(bundle != null) {
                String strActivityName = bundle.getString("name");
                return strActivityName;
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WonderfulApplication objApp = new WonderfulApplication(this);
		objApp.init();
        String strActivityName = getActivityMetaData();
        try {
            PackageManager pm = getPackageManager();
            // A missing is_start_layout key makes getString return null and
            // Boolean.parseBoolean(null) false, so no layout is set; a null meta-data bundle
            // throws, is swallowed, and leaves the default true.
            ApplicationInfo ai = pm.getApplicationInfo("com.bralador.modelexecutor80.SmartPomodoro_3058801333", PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String start_layout = bundle.getString("is_start_layout");
            m_bIsStartlayout = Boolean.parseBoolean(start_layout);
        } catch (Exception e) {

        }

        if (m_bIsStartlayout) {
            if ( strActivityName != null ) {
                // activity metadata is not null
                setContentView(R.layout.launcher_start_layout);
            } else {
                // activity metadata is null
                setContentView(R.layout.app_start_layout);
            }
        } else {
            // With no layout set, zero transition animations keep this step from being visible.
            overridePendingTransition(0, 0);
        }
		
		// Read after objApp.init() because that call is where the flag is computed.
		m_bPossibleExecute = objApp.isPossbleToExecute();

		Bundle objBundle = this.getIntent().getExtras();
        if (objBundle != null){
        	m_strModelVariable = objBundle.getString("BKMODELVARIABLE");
        	// A push payload in "body" replaces BKMODELVARIABLE when it parses as JSON with a
        	// "parameter" string, e.g. body {"parameter":"x"} gives "x"; on a parse error the
        	// extras value is kept.
        	m_strPush = objBundle.getString("body");

        	if(m_strPush != null && !m_strPush.isEmpty()) {
	    		try {
				Log.d("FCMManager", "on Start Activity" + " -> m_strPush : " + m_strPush);
	            JSONObject  objJson = new JSONObject(m_strPush);
	            m_strModelVariable =  objJson.getString("parameter");
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
        	}

            if ( m_strModelVariable != null && !m_strModelVariable.isEmpty() ) {

            }

            Log.d("FCMManager", "on Start Activity" + " -> BKMODELVARIABLE : " + m_strModelVariable);
        } else {
        	Log.d("FCMManager", "objBundle : " + "null");
        }

		modelExecute();
	}
	
	/**
	 * Logs a Base64 SHA digest of each signing certificate of the package, for reading the key
	 * hash from the log.
	 */
	private void getHashKey(){
	    PackageInfo packageInfo = null;
	    try {
	        packageInfo = getPackageManager().getPackageInfo("com.bralador.modelexecutor80.SmartPomodoro_3058801333", PackageManager.GET_SIGNATURES);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    if (packageInfo == null)
	        Log.e("KeyHash", "KeyHash:null");

	    for (Signature signature : packageInfo.signatures) {
	        try {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        } catch (NoSuchAlgorithmException e) {
	            Log.e("KeyHash", "Unable to get MessageDigest. signature=" + signature, e);
	        }
	    }
	}

	private void modelExecute() {
        // Each branch posts back to the main looper, so init and doExecution run on the main
        // thread; only the delay differs, 100 ms without a start layout and 2500 ms while the
        // start layout is shown.
        if (!m_bIsStartlayout) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            init();
                            doExecution();
                        }
                    }, 100);
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                 @Override
                 public void run() {
                     new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             init();
                             doExecution();
                         }
                     }, 2500);
                 }
             }).start();
        }
	}

	private void init() {
		// The project name from resources is what openLauncherActivity sends as BKPROJECTNAME.
		m_strProjectName = this.getString(R.string.project_name);

		try {
			m_strProjectName = new String(m_strProjectName.getBytes(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.i("ExecuteActivity", "UnsupportedEncoding!!!!!");
			e.printStackTrace();
		}
	}

	private void doExecution() {
		// When WonderfulApplication.init judged execution impossible, the activity simply closes.
		if (m_bPossibleExecute) {
            openLauncherActivity(StartActivity.this);
		} else {
			finish();
		}
	}

	//Launcher만 실행되는 경우 launcher로 실행명령
	private void openLauncherActivity(StartActivity objActivity) {
		DexLoader objLoader = new DexLoader(objActivity);
		try{
			Intent objIt = null;
			// The target class is resolved by name at runtime; if it cannot be found, the
			// exception is caught below and only logged, and this activity stays open.
			Class<?>  objTempWindow = Class.forName("com.bralador.pqandroid.menu.MenuFileActivity");
			objIt = new Intent( objActivity ,objTempWindow);
	            
			Bundle objBundle = new Bundle();
            String strActivityName = objActivity.getActivityMetaData();
            // With "name" meta-data only the starting activity name is passed; without it the
            // executor flag, project name and model variable are sent.
            if ( strActivityName != null ) {
                objBundle.putString("_BKSTARTINGACTIVITY", strActivityName);
            } else {
                objBundle.putBoolean("BKOPENEXECUTOR", true);
                objBundle.putString("BKPROJECTNAME", objActivity.m_strProjectName);
                objBundle.putString("BKMODELVARIABLE", m_strModelVariable);

                if (m_strModelVariable != null && !m_strModelVariable.isEmpty() ) {

                }

                Log.d("FCMManager", "When Put BKMODELVARIABLE : " + m_strModelVariable);
            }

            // Version and layout flag are added in both cases.
            objBundle.putInt("BKAPKEXECUTORVERSION", nSrcVer);
            objBundle.putBoolean("BKISSTARTLAYOUT", m_bIsStartlayout);
			objIt.putExtras(objBundle);
			objActivity.startActivity(objIt);
			objActivity.finish();
		} catch ( Exception e) {
			Log.d("GetClassException" , e.getMessage());
		}
	}

	//Launcher가 설치된경우 실행명령
	private void openBosActivity() {
		// Opens the menu activity through an explicit component in another package, passing the
		// executor flag and project name.
		ComponentName cn = new ComponentName("com.bralador.pqandroid", "com.bralador.pqandroid.menu.MenuFileActivity");
		Intent objIntent = new Intent(Intent.ACTION_VIEW);
		objIntent.setComponent(cn);

		Bundle objBundle = new Bundle();
		objBundle.putBoolean("BKOPENEXECUTOR", true);
		objBundle.putString("BKPROJECTNAME", m_strProjectName);
		objIntent.putExtras(objBundle);
		startActivity(objIntent);
		this.onDestroy();
	}

	public static final class aadummy {}

}
