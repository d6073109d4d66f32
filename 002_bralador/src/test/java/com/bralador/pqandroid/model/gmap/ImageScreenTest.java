/*
 * Tests that write one form holding a Scan atom whose input type each test picks, start the host,
 * and tap the atom, which must start ImageViewActivity for a result with request code 14. Each
 * test builds that screen from the intent and feeds it what camera, gallery picker, signature
 * screen or held file would give. returnResult then hands the screen's result back to the host,
 * and the test checks the atom's path, its image and the colour it shows. One test has the atom
 * download its image from a local HTTP server instead. After each test the FileProvider's static
 * folder cache is cleared so the next test builds its own.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.bralador.pqcore.topapp.CVariantX;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

/** A Scan atom takes its image from the image screen (camera, gallery, signature) or the web, and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The camera's file provider keeps the folders of the first test that used it; each test has its own. */
    @After
    public void forgetFileProviderFolders() throws Exception {
        // sCache is a private static field, so it is read by reflection with a null receiver. A
        // FileProvider without that field fails here with NoSuchFieldException.
        Field objCache = FileProvider.class.getDeclaredField("sCache");
        objCache.setAccessible(true);
        ((Map<?, ?>) objCache.get(null)).clear();
    }

    private MapModelActivity open(int nInputType) throws IOException {
        // nInputType is the last value of the Scan's input part. The tests show 0 asking for the
        // camera, 3 for a document picker and 4 for the signature screen with request code 17.
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0).i(1)
                .view(720, 1280, 0xFFFFFFFF, 1)
                .refAtom("Scan", "scnPhoto", -1, 60, 60, 600, 400, "ScanAttrib", "", "", "")
                .inputPart(6, 0).i(0, 0, 0, 0, nInputType).bytes();
        String strProject = app.getString(R.string.project_name);
        File objForm = new File(FileLib.getProjectPath(strProject), "page/main.QEBP");
        FileLib.writeFile(objForm, arForm);
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject);
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get();
    }

    private static Scan scan(MapModelActivity objHost) {
        return (Scan) objHost.getModelView().getLightJDoc().getAtomByVarName("scnPhoto");
    }

    private static byte[] image(int nColour, Bitmap.CompressFormat objFormat) {
        // A solid 40 x 30 image, compressed at quality 100; JPEG stays lossy even so.
        Bitmap objBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        objBitmap.eraseColor(nColour);
        ByteArrayOutputStream objOut = new ByteArrayOutputStream();
        objBitmap.compress(objFormat, 100, objOut);
        return objOut.toByteArray();
    }

    /** The user taps the atom; the host starts the image screen, which is built from that intent. */
    private static ShadowActivity.IntentForResult tap(MapModelActivity objHost) {
        scan(objHost).getAtomView().performClick();
        // Reading the started intent consumes it, so each test calls tap once.
        ShadowActivity.IntentForResult objStarted = shadowOf(objHost).getNextStartedActivityForResult();
        assertEquals(ImageViewActivity.class.getName(), objStarted.intent.getComponent().getClassName());
        assertEquals(14, objStarted.requestCode);
        return objStarted;
    }

    /** The image screen's result goes back to the host as Android hands it over. */
    private static void returnResult(MapModelActivity objHost, ShadowActivity.IntentForResult objAsked, Activity objScreen) {
        assertTrue(objScreen.isFinishing());
        // The screen's result code and data go to the host for the original intent, and idling
        // lets the host's posted work run before the checks.
        shadowOf(objHost).receiveResult(objAsked.intent, shadowOf(objScreen).getResultCode(), shadowOf(objScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour in the middle of the bitmap the atom shows. */
    private static int shownColour(Scan objScan) {
        Drawable objDrawable = ((ScanofAtom) objScan.getAtomView()).getImageView().getDrawable();
        // The message names the drawable when it is not a BitmapDrawable.
        assertTrue(String.valueOf(objDrawable), objDrawable instanceof BitmapDrawable);
        Bitmap objBitmap = ((BitmapDrawable) objDrawable).getBitmap();
        return objBitmap.getPixel(objBitmap.getWidth() / 2, objBitmap.getHeight() / 2);
    }

    /**
     * Red, green and blue may each differ by 8 to allow for JPEG and scaling; alpha is not
     * compared.
     */
    private static void assertColour(int nExpected, int nActual) {
        assertEquals(Color.red(nExpected), Color.red(nActual), 8);
        assertEquals(Color.green(nExpected), Color.green(nActual), 8);
        assertEquals(Color.blue(nExpected), Color.blue(nActual), 8);
    }

    @Test
    public void cameraPhotoEndsUpInTheAtom() throws Exception {
        // With CAMERA granted, the screen goes straight to the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MapModelActivity objHost = open(0);
        ShadowActivity.IntentForResult objAsked = tap(objHost);
        ImageViewActivity objScreen = Robolectric.buildActivity(ImageViewActivity.class, objAsked.intent).setup().get();

        ShadowActivity.IntentForResult objCamera = shadowOf(objScreen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, objCamera.intent.getAction());
        assertNotNull(objCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera app writes its photo into the file it was handed and answers without data.
        File[] arPhotos = new File(FileLib.getDeployPath(), ".photo").listFiles();
        assertEquals(1, arPhotos.length);
        FileLib.writeFile(arPhotos[0], image(Color.RED, Bitmap.CompressFormat.JPEG));
        // A null data intent, as camera apps give when they wrote to EXTRA_OUTPUT.
        shadowOf(objScreen).receiveResult(objCamera.intent, Activity.RESULT_OK, null);

        returnResult(objHost, objAsked, objScreen);
        // The atom's path is the very file handed to the camera.
        assertEquals(arPhotos[0].getAbsolutePath(), scan(objHost).getPathValue());
        assertNotNull(scan(objHost).getImageValue());
        assertColour(Color.RED, shownColour(scan(objHost)));
    }

    @Test
    public void cameraAnsweringWithAnIntentEndsUpInTheAtom() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MapModelActivity objHost = open(0);
        ShadowActivity.IntentForResult objAsked = tap(objHost);
        ImageViewActivity objScreen = Robolectric.buildActivity(ImageViewActivity.class, objAsked.intent).setup().get();

        ShadowActivity.IntentForResult objCamera = shadowOf(objScreen).getNextStartedActivityForResult();
        File[] arPhotos = new File(FileLib.getDeployPath(), ".photo").listFiles();
        FileLib.writeFile(arPhotos[0], image(Color.GREEN, Bitmap.CompressFormat.JPEG));
        // Many camera apps answer with an empty intent rather than none.
        shadowOf(objScreen).receiveResult(objCamera.intent, Activity.RESULT_OK, new Intent());

        returnResult(objHost, objAsked, objScreen);
        assertEquals(arPhotos[0].getAbsolutePath(), scan(objHost).getPathValue());
        assertColour(Color.GREEN, shownColour(scan(objHost)));
    }

    @Test
    public void galleryPickEndsUpInTheAtom() throws Exception {
        MapModelActivity objHost = open(3);
        ShadowActivity.IntentForResult objAsked = tap(objHost);
        ImageViewActivity objScreen = Robolectric.buildActivity(ImageViewActivity.class, objAsked.intent).setup().get();

        ShadowActivity.IntentForResult objPicker = shadowOf(objScreen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, objPicker.intent.getAction());
        final byte[] arPicked = image(Color.BLUE, Bitmap.CompressFormat.PNG);
        // An arbitrary content URI; the registered supplier makes the content resolver serve the
        // PNG bytes for it.
        Uri objPicked = Uri.parse("content://com.example.pictures/document/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(objPicked, () -> new ByteArrayInputStream(arPicked));
        shadowOf(objScreen).receiveResult(objPicker.intent, Activity.RESULT_OK, new Intent().setData(objPicked));

        // The picked image shows on the screen; Done saves the chosen area and returns it.
        objScreen.findViewById(R.id.imageActivityDone).performClick();
        // Saving after Done finishes the screen later, so this polls up to 100 rounds of 20 ms for
        // it to finish.
        for (int i = 0; i < 100 && !objScreen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        returnResult(objHost, objAsked, objScreen);
        assertNotNull(scan(objHost).getImageValue());
        assertColour(Color.BLUE, shownColour(scan(objHost)));
    }

    @Test
    public void signatureEndsUpInTheAtom() throws Exception {
        MapModelActivity objHost = open(4);
        ShadowActivity.IntentForResult objAsked = tap(objHost);
        ImageViewActivity objScreen = Robolectric.buildActivity(ImageViewActivity.class, objAsked.intent).setup().get();

        ShadowActivity.IntentForResult objSign = shadowOf(objScreen).getNextStartedActivityForResult();
        assertEquals(17, objSign.requestCode);
        File objSigned = new File(FileLib.getTempPath(), "signature.png");
        FileLib.writeFile(objSigned, image(Color.GREEN, Bitmap.CompressFormat.PNG));
        // The signature screen answers with the file path in the IMAGE_FILE extra, and the atom
        // takes that path.
        shadowOf(objScreen).receiveResult(objSign.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_FILE", objSigned.getAbsolutePath()));

        returnResult(objHost, objAsked, objScreen);
        assertEquals(objSigned.getAbsolutePath(), scan(objHost).getPathValue());
        assertColour(Color.GREEN, shownColour(scan(objHost)));
    }

    @Test
    public void atomWithAnImageOpensTheScreenShowingIt() throws Exception {
        MapModelActivity objHost = open(1);
        File objFile = new File(FileLib.getTempPath(), "held.png");
        FileLib.writeFile(objFile, image(Color.YELLOW, Bitmap.CompressFormat.PNG));
        CVariantX varPath = new CVariantX();
        varPath.setValue(objFile.getAbsolutePath());
        // The same property id takes a URL in the web test; here it gets a file path, and both
        // tests expect 0 back.
        assertEquals(0, scan(objHost).setProperty(203, null, varPath));

        ShadowActivity.IntentForResult objAsked = tap(objHost);
        // The held image's path reaches the screen as FILE_PATH.
        assertNotNull(objAsked.intent.getStringExtra("FILE_PATH"));
        ImageViewActivity objScreen = Robolectric.buildActivity(ImageViewActivity.class, objAsked.intent).setup().get();

        ViewGroup objArea = objScreen.findViewById(R.id.Layout01);
        ImageView objShown = null;
        // The last ViewTouchImage child of the area is taken as the shown image.
        for (int i = 0; i < objArea.getChildCount(); i++)
            if (objArea.getChildAt(i) instanceof ViewTouchImage)
                objShown = (ImageView) objArea.getChildAt(i);
        assertNotNull(objShown);
        // Robolectric's MediaStore hands the screen a blank bitmap for the file, so the file itself is checked.
        assertTrue(objShown.getDrawable() instanceof BitmapDrawable);
        Bitmap objBitmap = BitmapFactory.decodeFile(objAsked.intent.getStringExtra("FILE_PATH"));
        // (20, 15) is the centre of the 40 x 30 image.
        assertColour(Color.YELLOW, objBitmap.getPixel(20, 15));
    }

    @Test
    public void webAddressShowsTheDownloadedImage() throws Exception {
        final byte[] arServed = image(Color.MAGENTA, Bitmap.CompressFormat.PNG);
        // Port 0 picks a free port, and backlog 0 takes the system default.
        HttpServer objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        objServer.createContext("/photo.png", exchange -> {
            // The exact length is sent, so the client reads a complete, fixed-size body.
            exchange.sendResponseHeaders(200, arServed.length);
            try (OutputStream objOut = exchange.getResponseBody()) {
                objOut.write(arServed);
            }
        });
        objServer.start();
        try {
            MapModelActivity objHost = open(0);
            CVariantX varUrl = new CVariantX();
            varUrl.setValue("http://127.0.0.1:" + objServer.getAddress().getPort() + "/photo.png");
            assertEquals(0, scan(objHost).setProperty(203, null, varUrl));

            Scan objScan = scan(objHost);
            // The download runs in the background, so this polls up to 150 rounds of 20 ms until
            // the atom view holds an image.
            for (int i = 0; i < 150 && ((ScanofAtom) objScan.getAtomView()).getImage() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(objScan.getImageValue());
            // The downloaded image is kept in a file, and the atom's path names it.
            assertTrue(new File(objScan.getPathValue()).isFile());
            assertColour(Color.MAGENTA, shownColour(objScan));
        } finally {
            // Stopping in finally frees the port even when a check fails.
            objServer.stop(0);
        }
    }
}
