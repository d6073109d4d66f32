/*
 * Drives the app through successive screens in one Robolectric test. start reads the system
 * properties, grants permissions through grantPermissions and builds the launch intent with any
 * extras. It then repeats a cycle: build the activity, drain the main looper, draw it to a
 * numbered PNG with writeScreen, and ask settle for the next intent. settle and writeScreen see
 * only the Application and the activity passed to them. The loop ends when settle returns null or
 * after MAX_SCREENS screens.
 */
package com.bralador.modelexecutor80.SmartPomodoro_3058801333;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way the system does, with Robolectric as the host: resolves the manifest's
 * MAIN/LAUNCHER activity, starts it and follows each activity that the running app starts in
 * turn, writing a PNG of each screen it reaches to target/screens/.
 *
 * mvn test -Dtest=AppStart [-Dstart.extras="KEY=VALUE;KEY=VALUE"] [-Dstart.permissions=all|none|P1,P2]
 *     [-Dstart.archive=model.zip]  (the build puts it in the place of assets/model_archive.zip)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Caps the walk so that an app that keeps starting activities still ends the test; with 12,
     * the file prefixes run from 01- to 12-.
     */
    private static final int MAX_SCREENS = 12;
    /**
     * Virtual time that settle waits per screen for a next activity; it advances 100 ms per step,
     * so 6000 gives 60 steps.
     */
    private static final long SETTLE_MS = 6000;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantPermissions(app, System.getProperty("start.permissions", "all"));

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Pairs are split on ';' and each pair on its first '=', so "A=1;B=x=y" puts A as "1" and
        // B as "x=y". A pair with no '=' or with '=' first (nEq -1 or 0) is skipped, as is the
        // empty string of an unset property. Keys are trimmed, values are not, and every value
        // goes in as a string.
        for (String strPair : System.getProperty("start.extras", "").split(";")) {
            int nEq = strPair.indexOf('=');
            if (nEq > 0)
                next.putExtra(strPair.substring(0, nEq).trim(), strPair.substring(nEq + 1));
        }

        File objDir = new File(System.getProperty("screens.dir", "target/screens"));
        objDir.mkdirs();
        // Old screenshots are removed first so that the folder holds only this run's screens.
        for (File objOld : objDir.listFiles())
            objOld.delete();
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            // The class named by the intent's component is loaded by name and must extend
            // Activity, or asSubclass throws ClassCastException.
            Class<? extends Activity> objClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + objClass.getName() + " " + next.getExtras());
            // setup() takes the activity through create, start and resume and makes it visible.
            // Idling the main looper then runs any work posted during those steps before the
            // screen is drawn.
            Activity objActivity = Robolectric.buildActivity(objClass, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            File objPng = new File(objDir, String.format("%02d-%s.png", n, objClass.getSimpleName()));
            writeScreen(objActivity, objPng);
            System.out.println("screen: " + objPng);
            // A null from settle means nothing was started, and the loop condition then stops.
            next = settle(app, objActivity);
        }
        System.out.println("start: no further activity");
    }

    /** Lets the activity's delayed work run until it starts another activity or time is up. */
    private static Intent settle(Application app, Activity objActivity) throws InterruptedException {
        for (long t = 0; t < SETTLE_MS; t += 100) {
            // The activity's queue is checked first and then the application's, since an activity
            // may be started from either context; each call takes the intent off its queue.
            Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
            if (objIntent == null)
                objIntent = shadowOf(app).getNextStartedActivity();
            if (objIntent != null)
                return objIntent;
            // The short real sleep gives background threads a chance to post to the main looper
            // before 100 ms of virtual time runs every message due in that span.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        if (objActivity.isFinishing())
            System.out.println("start: " + objActivity.getClass().getSimpleName() + " finished");
        return null;
    }

    private static void grantPermissions(Application app, String strPermissions) throws Exception {
        // "none" grants nothing and "all" takes every permission the manifest requests. Any other
        // value is read as a comma-separated list of permission names granted as given.
        if ("none".equals(strPermissions))
            return;
        String[] arPermissions = strPermissions.split(",");
        if ("all".equals(strPermissions)) {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            arPermissions = info.requestedPermissions;
        }
        shadowOf(app).grantPermissions(arPermissions);
    }

    static void writeScreen(Activity objActivity, File objPng) throws Exception {
        DisplayMetrics dm = objActivity.getResources().getDisplayMetrics();
        View objRoot = objActivity.getWindow().getDecorView();
        // Measuring with EXACTLY at the display size and laying out at the same size makes the
        // decor view fill the bitmap, whether or not it was laid out before.
        objRoot.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        objRoot.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap objBitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        objRoot.draw(new Canvas(objBitmap));
        FileOutputStream objOut = new FileOutputStream(objPng);
        objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOut);
        objOut.close();
    }
}
