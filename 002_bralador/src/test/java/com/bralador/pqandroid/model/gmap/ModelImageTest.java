/*
 * Robolectric tests of how forms show images. Project files named with or without an "@PATH:"
 * prefix, a decor image whose path property is changed, web addresses fetched from a loopback
 * HttpServer, a page background that arrives late or never, and the local copy a web GDI image
 * leaves in the temp folder are all covered. serve() keeps its server in m_objServer so stopServer
 * can stop it after every test. waitFor idles the main looper while images load off the main
 * thread, and pixel checks on views drawn to bitmaps in native graphics mode decide each result.
 */
package com.bralador.pqandroid.model.gmap;

import static com.bralador.pqandroid.model.gmap.ModelWriter.host;
import static com.bralador.pqandroid.model.gmap.ModelWriter.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelImageTest {
    /**
     * Fully opaque and far apart, so a sampled pixel can only match one of them.
     */
    private static final int GREEN = 0xFF00C000;
    private static final int RED = 0xFFE00000;
    private static final int BLUE = 0xFF0000E0;

    private final Application app = RuntimeEnvironment.getApplication();
    private final String strProject = app.getString(R.string.project_name);
    private HttpServer m_objServer;
    /**
     * Volatile because the server thread sets it and waitFor reads it on the test thread.
     */
    private volatile boolean m_bMissed;

    @After
    public void stopServer() {
        if (m_objServer != null)
            m_objServer.stop(0);
    }

    /**
     * The view must already be laid out; a width or height of 0 makes createBitmap throw
     * IllegalArgumentException.
     */
    private static Bitmap draw(View objView) {
        Bitmap objBitmap = Bitmap.createBitmap(objView.getWidth(), objView.getHeight(), Bitmap.Config.ARGB_8888);
        objView.draw(new Canvas(objBitmap));
        return objBitmap;
    }

    /** Plays the web host on a free loopback port: every path answers the PNG. */
    private String serve(final byte[] arImage) throws IOException {
        m_objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context serves every path no longer context claims; a later, longer context such
        // as "/missing.png" takes that path instead.
        m_objServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, arImage.length);
            try (OutputStream objOut = exchange.getResponseBody()) {
                objOut.write(arImage);
            }
        });
        m_objServer.start();
        return "http://127.0.0.1:" + m_objServer.getAddress().getPort();
    }

    /** Lets the main looper run until the web image has come (Glide loads on its own threads). */
    private static void waitFor(java.util.function.BooleanSupplier objDone) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. It returns after a final idle whether
        // or not the condition holds, so a timeout shows up as the caller's assertion failing.
        for (int i = 0; i < 250 && !objDone.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageBackgroundAndDecorImageNamedByProjectPathShow() throws Exception {
        String strRoot = FileLib.getProjectPath(strProject);
        FileLib.writeFile(new File(strRoot, "img/back.png"), png(GREEN));
        FileLib.writeFile(new File(strRoot, "img/deco.png"), png(RED));
        // GDI image 0 is the background, named with the "@PATH:" prefix and backslashes; image 1
        // is a plain relative path. The decor refers to image 1 and passes no path, while later
        // tests pass -1 with a path instead.
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiImages("@PATH:\\img\\back.png", "img/deco.png")
                .i(0).i(1).imageView(720, 1280, 0xFFFFFFFF, 0, 1)
                .decorImage("imgDeco", -1, 180, 320, 360, 360, 1, "", false).bytes();
        MapModelActivity objHost = host(arForm);

        ModelView objModelView = objHost.getModelView();
        // The sampled point two pixels from the right edge lies outside the decor (180 to 540 wide
        // in form units), so it shows the background.
        assertEquals(GREEN, draw(objModelView).getPixel(objModelView.getWidth() - 2, objModelView.getHeight() / 2));
        View objDeco = objModelView.getLightJDoc().getAtomByVarName("imgDeco").getAtomView();
        assertEquals(RED, draw(objDeco).getPixel(objDeco.getWidth() / 2, objDeco.getHeight() / 2));
    }

    @Test
    public void decorImageSetToAMissingFileNoLongerShowsThePicture() throws Exception {
        FileLib.writeFile(new File(FileLib.getProjectPath(strProject), "img/deco.png"), png(RED));
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiImages().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .decorImage("imgDeco", -1, 180, 320, 360, 360, -1, "img/deco.png", false).bytes();
        Atom objImage = host(arForm).getModelView().getLightJDoc().getAtomByVarName("imgDeco");
        View objDeco = objImage.getAtomView();
        assertEquals(RED, draw(objDeco).getPixel(objDeco.getWidth() / 2, objDeco.getHeight() / 2));

        CVariantX varPath = new CVariantX();
        varPath.setValue("img/none.png");
        // Property 265 gets a path to a file that was never written; the red picture must then
        // leave the view.
        objImage.setProperty(265, null, varPath);
        assertNotEquals(RED, draw(objDeco).getPixel(objDeco.getWidth() / 2, objDeco.getHeight() / 2));
    }

    @Test
    public void decorImageNamedByWebAddressShows() throws Exception {
        String strHost = serve(png(BLUE));
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiImages().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .decorImage("imgWeb", -1, 180, 320, 360, 360, -1, strHost + "/pic", true).bytes();
        MapModelActivity objHost = host(arForm);

        View objDeco = objHost.getModelView().getLightJDoc().getAtomByVarName("imgWeb").getAtomView();
        waitFor(() -> draw(objDeco).getPixel(objDeco.getWidth() / 2, objDeco.getHeight() / 2) == BLUE);
        assertEquals(BLUE, draw(objDeco).getPixel(objDeco.getWidth() / 2, objDeco.getHeight() / 2));
    }

    @Test
    public void pageBackgroundNamedByWebAddressShowsWhenItComes() throws Exception {
        String strHost = serve(png(BLUE));
        m_objServer.createContext("/missing.png", exchange -> {
            // A 404 with length -1 sends no body; the flag records that the request arrived.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            m_bMissed = true;
        });
        ModelView objMissing = host(new ModelWriter().frame("main", 720, 1280).gdiImages(strHost + "/missing.png")
                .i(0).i(1).imageView(720, 1280, GREEN, 0, 0).bytes()).getModelView();
        waitFor(() -> m_bMissed);
        // After the failed request arrives, a short sleep and idle let its handling finish before
        // checking that the page keeps its own colour.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(GREEN, draw(objMissing).getPixel(objMissing.getWidth() / 2, objMissing.getHeight() / 2));

        // The "/" context answers "/back.png" with the blue image. The decor refers to the same
        // GDI image 0.
        ModelView objPage = host(new ModelWriter().frame("main", 720, 1280).gdiImages(strHost + "/back.png")
                .i(0).i(1).imageView(720, 1280, GREEN, 0, 1)
                .decorImage("imgDeco", -1, 0, 0, 100, 100, 0, "", false).bytes()).getModelView();
        // The web image is kept as a JPEG, so its blue may be a shade off.
        java.util.function.BooleanSupplier objBlue = () -> {
            int nPixel = draw(objPage).getPixel(objPage.getWidth() / 2, objPage.getHeight() / 2);
            return Color.blue(nPixel) > 0xC0 && Color.green(nPixel) < 0x40;
        };
        waitFor(objBlue);
        assertTrue(objBlue.getAsBoolean());
        // The decor sharing GDI image 0 must hold a picture once the web image has come.
        assertNotNull(((DecorImageofAtom) objPage.getLightJDoc().getAtomByVarName("imgDeco").getAtomView()).getImage());
    }

    @Test
    public void webGdiImageIsLoadedAndKeptAsAFile() throws Exception {
        String strHost = serve(png(BLUE));
        // Expected name for "/page.png": the last path segment plus ".png". It is deleted first so
        // a copy left by an earlier run cannot pass the wait.
        File objKept = new File(FileLib.getTempDir(), "page.png.png");
        objKept.delete();
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiImages(strHost + "/page.png")
                .i(0).i(1).view(720, 1280, 0xFFFFFFFF, 0).bytes();
        LightJDoc objDoc = host(arForm).getModelView().getLightJDoc();

        waitFor(() -> objKept.length() > 0);
        assertNotNull(objDoc.getGDIManager().getImage(0).getImage());
        assertTrue(objKept.length() > 0);
    }

    @Test
    public void hidingDecorImageKeepsItsDragFlag() throws Exception {
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiImages().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .decorImage("imgDeco", -1, 180, 320, 360, 360, -1, "", false).bytes();
        Atom objImage = host(arForm).getModelView().getLightJDoc().getAtomByVarName("imgDeco");
        CVariantX varValue = new CVariantX();
        varValue.setValue(true);
        // Setting property 286 to true hides the view (GONE), while property 841 must still read
        // false.
        objImage.setProperty(286, null, varValue);

        CVariantX varDrag = new CVariantX();
        objImage.getProperty(841, null, varDrag);
        assertFalse(varDrag.toBoolean());
        assertEquals(View.GONE, objImage.getAtomView().getVisibility());
    }
}
