/*
 * Tests the start path through PermissionStartActivity, the consent screen and the splash. The
 * launcher forwards to StartActivity when the permissions are held, and to PermissionActivity
 * otherwise. StartActivity shows a splash and later starts the engine activity with extras, or
 * finishes without it when the engine record does not match. PermissionActivity requests
 * permissions only after its consent box is checked. launch is the shared entry for the launcher,
 * and every wait advances the main looper by hand in virtual time.
 */
package com.bralador.modelexecutor80.SmartPomodoro_3058801333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Granting these four makes the launcher forward to StartActivity instead of the consent
     * screen, as the first test checks.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WAKE_LOCK, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity with the extras and returns the activity it starts. */
    private Intent launch(Bundle extras) {
        Intent objIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null)
            objIntent.putExtras(extras);
        // The launcher activity must finish during setup, so the intent it started is read from
        // its shadow; null means it started nothing.
        Activity objActivity = Robolectric.buildActivity(PermissionStartActivity.class, objIntent).setup().get();
        assertTrue(objActivity.isFinishing());
        return shadowOf(objActivity).getNextStartedActivity();
    }

    @Test
    public void grantedStartShowsSplashThenOpensEngineWithExtras() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Bundle extras = new Bundle();
        // The body extra carries JSON, and its parameter value "x" is expected to reach the engine
        // as BKMODELVARIABLE.
        extras.putString("body", "{\"parameter\":\"x\"}");
        Intent objStart = launch(extras);
        assertEquals(StartActivity.class.getName(), objStart.getComponent().getClassName());

        StartActivity objSplash = Robolectric.buildActivity(StartActivity.class, objStart).setup().get();
        // The splash layout is the first child of the content view, and its second child is
        // expected to show the project name.
        ViewGroup objSplashLayout = (ViewGroup) ((ViewGroup) objSplash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.project_name), ((TextView) objSplashLayout.getChildAt(1)).getText().toString());
        // Nothing may be started before virtual time passes, since the engine start is delayed.
        assertNull(shadowOf(objSplash).getNextStartedActivity());

        Intent objEngine = null;
        // Up to 40 steps of 100 ms (4 s of virtual time) are allowed for the delayed start; the
        // loop stops as soon as an intent appears.
        for (int i = 0; i < 40 && objEngine == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            objEngine = shadowOf(objSplash).getNextStartedActivity();
        }
        assertNotNull(objEngine);
        assertEquals("com.bralador.pqandroid.menu.MenuFileActivity", objEngine.getComponent().getClassName());
        Bundle objExtras = objEngine.getExtras();
        // The engine gets executor version 1, the start-layout and open-executor flags, the
        // project name, and the parameter taken from body.
        assertEquals(1, objExtras.getInt("BKAPKEXECUTORVERSION"));
        assertTrue(objExtras.getBoolean("BKISSTARTLAYOUT"));
        assertTrue(objExtras.getBoolean("BKOPENEXECUTOR"));
        assertEquals(app.getString(R.string.project_name), objExtras.getString("BKPROJECTNAME"));
        assertEquals("x", objExtras.getString("BKMODELVARIABLE"));
        assertTrue(objSplash.isFinishing());
    }

    @Test
    public void consentScreenAsksOnlyOnceAgreedAndStartsOnGrant() {
        Intent objConsent = launch(null);
        assertEquals(PermissionActivity.class.getName(), objConsent.getComponent().getClassName());
        PermissionActivity objActivity = Robolectric.buildActivity(PermissionActivity.class, objConsent).setup().get();
        View objButton = objActivity.findViewById(R.id.permissionBtn);

        // With the box unchecked, a click only shows the check toast and requests no permission.
        objButton.performClick();
        assertEquals(app.getString(R.string.check_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(objActivity).getLastRequestedPermission());

        ((CheckBox) objActivity.findViewById(R.id.check_box)).setChecked(true);
        // Checking the box makes the button fully opaque.
        assertEquals(1.0f, objButton.getAlpha(), 0f);
        objButton.performClick();
        ShadowActivity.PermissionsRequest objRequest = shadowOf(objActivity).getLastRequestedPermission();
        assertEquals(1000, objRequest.requestCode);

        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[objRequest.requestedPermissions.length];
        objActivity.onRequestPermissionsResult(1000, objRequest.requestedPermissions, granted);
        assertEquals(StartActivity.class.getName(),
                shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(objActivity.isFinishing());
    }

    @Test
    public void consentConfirmedAfterThePermissionsWereGrantedElsewhereStarts() {
        PermissionActivity objActivity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The permissions are granted after the screen was created, so the click has to check them
        // again; with them held, it starts StartActivity without a request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        ((CheckBox) objActivity.findViewById(R.id.check_box)).setChecked(true);
        objActivity.findViewById(R.id.permissionBtn).performClick();
        assertNull(shadowOf(objActivity).getLastRequestedPermission());
        assertEquals(StartActivity.class.getName(),
                shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(objActivity.isFinishing());
    }

    @Test
    public void consentDeniedClosesTheScreen() {
        PermissionActivity objActivity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // A denial under request code 1000 finishes the screen without starting anything.
        objActivity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(objActivity).getNextStartedActivity());
        assertTrue(objActivity.isFinishing());
    }

    @Test
    public void staleEngineRecordKeepsTheAppFromStarting() throws Exception {
        // Writes an empty launcher file and a version file that records version 0, in the folder
        // for the current nSrcVer. The test expects StartActivity then to finish without starting
        // the engine.
        File objDir = new File(app.getExternalFilesDir(null), app.getString(R.string.launcher_path) + "/" + StartActivity.nSrcVer);
        objDir.mkdirs();
        new FileOutputStream(new File(objDir, app.getString(R.string.launcher_file_name))).close();
        FileOutputStream objOut = new FileOutputStream(new File(objDir, app.getString(R.string.launcher_name) + "_ver.xml"));
        objOut.write("<launcher><version>0</version></launcher>".getBytes("UTF-8"));
        objOut.close();

        StartActivity objSplash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The splash may finish only after a delay, so virtual time is advanced until it does or 4
        // s have passed.
        for (int i = 0; i < 40 && !objSplash.isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertNull(shadowOf(objSplash).getNextStartedActivity());
        assertTrue(objSplash.isFinishing());
    }
}
