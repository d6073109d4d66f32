/*
 * Robolectric tests of the app's start path. Launching the menu activity with the engine extras
 * must finish it, open the model host, unpack the bundled model archive into the project folder
 * and write a deployment marker. Later starts must leave project.properties alone until its
 * content changes. Other tests walk the permission consent screens on to the menu and check that
 * the update screen ends itself. Every test builds activities through Robolectric and reads the
 * next started intent from the activity's shadow.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {
    private static final String MODEL_HOST = "com.bralador.pqandroid.model.gmap.MapModelActivity";

    private final Application app = RuntimeEnvironment.getApplication();
    private final String strProject = app.getString(R.string.project_name);

    /** Starts the engine as the app's StartActivity does; returns the activity it opens next. */
    private Intent startEngine() {
        // The project name and model variable set here must reappear on the host intent, as the
        // first test checks.
        Intent objIntent = new Intent(app, MenuFileActivity.class).putExtra("BKAPKEXECUTORVERSION", 1)
                .putExtra("BKISSTARTLAYOUT", true).putExtra("BKOPENEXECUTOR", true)
                .putExtra("BKPROJECTNAME", strProject).putExtra("BKMODELVARIABLE", "v");
        MenuFileActivity objActivity = Robolectric.buildActivity(MenuFileActivity.class, objIntent).setup().get();
        // The menu activity is expected to finish at once and hand off to the next activity rather
        // than stay on screen.
        assertTrue(objActivity.isFinishing());
        return shadowOf(objActivity).getNextStartedActivity();
    }

    private File projectFile(String strName) {
        return new File(FileLib.getProjectPath(strProject), strName);
    }

    @Test
    public void firstStartDeploysTheArchiveAndOpensTheModelHost() throws Exception {
        Intent objHost = startEngine();
        assertEquals(MODEL_HOST, objHost.getComponent().getClassName());
        assertEquals(strProject, objHost.getStringExtra("BKPROJECTNAME"));
        assertEquals("v", objHost.getStringExtra("BKMODELVARIABLE"));

        ZipInputStream objZip = new ZipInputStream(app.getAssets().open("model_archive.zip"));
        // Every entry of the bundled archive, directory entries included, must exist under the
        // project path after the first start.
        for (ZipEntry entry; (entry = objZip.getNextEntry()) != null; )
            assertTrue(entry.getName(), projectFile(entry.getName()).exists());
        objZip.close();
        assertTrue(projectFile("project.properties").isFile());
        assertTrue(projectFile("license.properties").isFile());
        File objDeploy = new File(app.getExternalFilesDir(null), "deploy.properties");
        // After deployment the marker file in external storage must hold exactly this text.
        assertEquals("1_1.0", new String(FileLib.getByteArray(objDeploy), "UTF-8"));
    }

    @Test
    public void sameVersionSkipsDeploymentUntilProjectPropertiesChange() throws Exception {
        startEngine();
        File objProperties = projectFile("project.properties");
        // A fixed modification time shows whether a later start rewrote the file: an untouched
        // file keeps this value.
        long lTime = 1000000000000L;
        objProperties.setLastModified(lTime);

        assertEquals(MODEL_HOST, startEngine().getComponent().getClassName());
        assertEquals(lTime, objProperties.lastModified());

        FileOutputStream objOut = new FileOutputStream(objProperties);
        // Replacing the content with one line and then resetting the time changes the content
        // only. The third start must rewrite the file, so its time moves and the package key is
        // back in it.
        objOut.write("com.bralador.pqandroid.project.createdate=19990101\n".getBytes("UTF-8"));
        objOut.close();
        objProperties.setLastModified(lTime);
        assertEquals(MODEL_HOST, startEngine().getComponent().getClassName());
        assertTrue(objProperties.lastModified() != lTime);
        assertTrue(new String(FileLib.getByteArray(objProperties), "UTF-8").contains("com.bralador.pqandroid.project.package"));
    }

    @Test
    public void engineConsentScreenOpensTheMenuOnceGranted() {
        PermissionStartActivity objStart = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
        Intent objConsent = shadowOf(objStart).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), objConsent.getComponent().getClassName());

        PermissionActivity objActivity = Robolectric.buildActivity(PermissionActivity.class, objConsent).setup().get();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // new int[1] holds a single 0, which is PackageManager.PERMISSION_GRANTED, so the one
        // requested permission counts as granted and the consent screen must go on to the menu.
        objActivity.onRequestPermissionsResult(1000, permissions, new int[1]);
        assertEquals(MenuFileActivity.class.getName(),
                shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());

        // With all three permissions already granted, a fresh start activity is expected to skip
        // the consent screen and open the menu directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        objStart = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
        assertEquals(MenuFileActivity.class.getName(),
                shadowOf(objStart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateScreenShowsTheAppNameThenEndsTheApp() throws Exception {
        CheckUpdateActivity objActivity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        assertEquals(app.getString(R.string.project_name),
                ((TextView) objActivity.findViewById(R.id.tv_app_name)).getText().toString());
        assertTrue(!objActivity.isFinishing());
        // Advances the main looper in 100 ms steps, at most 30 times, so the screen's delayed
        // finish can run. The short sleep also lets some real time pass between steps.
        for (int i = 0; i < 30 && !objActivity.isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(objActivity.isFinishing());
    }
}
