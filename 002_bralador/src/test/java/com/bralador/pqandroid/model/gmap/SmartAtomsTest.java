/*
 * Drives a form's smart atoms inside a Robolectric-hosted MapModelActivity: a message atom, a file
 * attach, a recorder, an expand view and a matrix scroll. It checks the intents, results, files
 * and views they produce. Each test builds its form bytes with ModelWriter and hands them to
 * host(), which writes page/main.QEBP and starts the activity; it then reaches atoms through the
 * LightJDoc by their variable names. The web-file tests start a local HttpServer and stop it in
 * finally, and the native graphics mode lets the expand view test draw to a real bitmap.
 */
package com.bralador.pqandroid.model.gmap;

import static com.bralador.pqandroid.model.gmap.ModelWriter.host;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topsmartatom.ExpandView;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topsmartatom.control.RecorderofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartAttachofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartAtomsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the lblEvent Label, which the handlers written in several forms fill with an event
     * parameter or a fixed text.
     */
    private static String label(LightJDoc objDoc) {
        return ((TextView) objDoc.getAtomByVarName("lblEvent").getAtomView()).getText().toString();
    }

    private static LightJDoc document(MapModelActivity objHost) {
        return objHost.getModelView().getLightJDoc();
    }

    @Test
    public void mailWithoutAttachmentOpensTheMailApp() throws Exception {
        // The MessageAtom's own fields follow its Look parts: a zero, then six strings, the first
        // of which is the address the intent must carry.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .lookAtom("MessageAtom", "msgMail", -1, 100, 100, 200, 200, "MessageAtomAttrib", -1, "Mail", 0xFF000000)
                .i(0).s("someone@example.com", "Hello", "Subject", "", "", "");
        MapModelActivity objHost = host(objForm.bytes());
        document(objHost).getAtomByVarName("msgMail").getAtomView().performClick();

        // The click starts an activity, whose intent the shadow keeps. The address travels in
        // EXTRA_EMAIL, while the data stays the bare mailto: scheme.
        Intent objMail = shadowOf(objHost).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, objMail.getAction());
        assertEquals("mailto:", objMail.getDataString());
        assertEquals("someone@example.com", objMail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void pickerOpensInTheProjectAndThePickedFileFiresItsEvent() throws Exception {
        // The SmartAttach has script index 1, so the event-98 handler copies parameter 0 of its
        // event into lblEvent.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(1).handler(1, 98, 0, 1).setTextFromEvent("lblEvent", 203, 0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("SmartAttach", "attach", 1, 100, 100, 200, 200, "SmartAttachAttrib", -1, "", 0xFF000000).s("")
                .lookAtom("Label", "lblEvent", -1, 0, 1000, 720, 90, "LabelAttrib", -1, "", 0xFF000000);
        MapModelActivity objHost = host(objForm.bytes());
        // The file is written in the project folder before the click below, so the picker can list
        // it.
        File objFile = new File(FileLib.getProjectPath(app.getString(R.string.project_name)), "note.txt");
        FileLib.writeFile(objFile, "note".getBytes("UTF-8"));

        SmartAttach objAttach = (SmartAttach) document(objHost).getAtomByVarName("attach");
        objAttach.getAtomView().performClick();
        // The click starts the picker for a result; the shadow's record gives both the request
        // code, 18, and the intent used to build the picker.
        ShadowActivity.IntentForResult objPick = shadowOf(objHost).getNextStartedActivityForResult();
        assertEquals(18, objPick.requestCode);

        // The picker activity is built from the recorded intent, and findList locates its list in
        // the view tree.
        FileSelectActivity objPicker = Robolectric.buildActivity(FileSelectActivity.class, objPick.intent).setup().get();
        ListView objList = findList(objPicker.getWindow().getDecorView());
        int nPosition = -1;
        // Finds the row whose item equals note.txt; if several match, the last one wins.
        for (int i = 0; i < objList.getCount(); i++)
            if ("note.txt".equals(objList.getItemAtPosition(i)))
                nPosition = i;
        assertTrue("the file is listed", nPosition >= 0);
        objList.performItemClick(null, nPosition, nPosition);

        // Clicking the row finishes the picker with a result intent, which is then delivered to
        // the host as the answer to the recorded request. Only after that delivery does the attach
        // hold the path and name, and the handler show the path.
        assertTrue(objPicker.isFinishing());
        Intent objResult = shadowOf(objPicker).getResultIntent();
        shadowOf(objHost).receiveResult(objPick.intent, Activity.RESULT_OK, objResult);
        assertEquals(objFile.getAbsolutePath(), objAttach.getFilePath());
        assertEquals("note.txt", objAttach.getFileName());
        assertEquals(objFile.getAbsolutePath(), label(document(objHost)));
    }

    /** A web server on this machine that answers every address with the body and the Content-Disposition. */
    private static HttpServer serve(String strDisposition, byte[] arBody) throws Exception {
        // Port 0 lets the system choose a free port; the tests read it back through getAddress()
        // to build the URL.
        HttpServer objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context / matches every path, so the path of the requested URL does not matter.
        objServer.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Disposition", strDisposition);
            // The declared length is the exact body length, and closing the body in
            // try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, arBody.length);
            try (OutputStream objOut = exchange.getResponseBody()) {
                objOut.write(arBody);
            }
        });
        objServer.start();
        return objServer;
    }

    @Test
    public void webFileSetOnAScrollRowGoesToThatRow() throws Exception {
        // Uses the quoted filename form; the next test covers the unquoted one with an extra
        // parameter.
        HttpServer objServer = serve("attachment; filename=\"plan.txt\"", "plan".getBytes("UTF-8"));
        try {
            // A scroll of two rows and an input row on the table note, its one column the attach.
            ModelWriter objForm = new ModelWriter().dataFrame("main", 720, 1280).gdiBrushes()
                    .i(1).s("note").i(2).s("seq", "int", "", "memo", "char", "");
            // Writes four query lists, each holding the same one query on note: scrNotes maps to
            // the key field seq and attach to memo.
            for (int nKind = 0; nKind < 4; nKind++)
                objForm.i(1).query("note", "scrNotes", new String[]{"scrNotes", "seq", "key", "int"}, new String[]{"attach", "memo", "", "char"});
            // 2 rows with bound {1}: index 1 of this view's atom list is the SmartAttach written
            // next, so it becomes the scroll's one column.
            objForm.i(0).i(0).i(1).view(720, 1280, 0xFFFFFFFF, 2)
                    .extensionScroll("scrNotes", 0, 0, "seq", "note", 20, 2, 1)
                    .dataAtom("SmartAttach", "attach", 1, -1, false, new int[]{20, 120, 660, 80}, true, "SmartAttachAttrib", "memo", "char", "note", "", "").s("");
            SmartAttach objAttach = (SmartAttach) document(host(objForm.bytes())).getAtomByVarName("attach");
            CVariantX varAddress = new CVariantX();
            varAddress.setValue("http://127.0.0.1:" + objServer.getAddress().getPort() + "/plan");

            // Row 0's view of the attach is taken before the property is set; it is the view
            // expected to receive the download.
            SmartAttachofAtom objRow = (SmartAttachofAtom) objAttach.getScrollAtom().getAtomView(objAttach, 0);
            // The fourth argument, 0, is the row index. The downloaded bytes and the quoted name
            // land on that row, while the atom itself keeps no bytes, as the null check shows.
            assertEquals(0, objAttach.setProperty(203, null, varAddress, 0));
            assertArrayEquals("plan".getBytes("UTF-8"), objRow.getByteValue());
            assertEquals("plan.txt", objRow.getFileName());
            assertNull(objAttach.getByteValue());
        } finally {
            // stop(0) shuts the server without a grace period, also when an assertion failed.
            objServer.stop(0);
        }
    }

    @Test
    public void webFileTakesTheNameItsServerGives() throws Exception {
        // An unquoted filename followed by another parameter. The URL path /files/7 carries no
        // name, so plan.txt can only come from this header.
        HttpServer objServer = serve("attachment; filename=plan.txt; size=4", "plan".getBytes("UTF-8"));
        try {
            ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                    .lookAtom("SmartAttach", "attach", -1, 100, 100, 200, 200, "SmartAttachAttrib", -1, "", 0xFF000000).s("");
            SmartAttach objAttach = (SmartAttach) document(host(objForm.bytes())).getAtomByVarName("attach");
            CVariantX varAddress = new CVariantX();
            varAddress.setValue("http://127.0.0.1:" + objServer.getAddress().getPort() + "/files/7");

            // Without a row argument, the bytes and the name go to the atom itself.
            assertEquals(0, objAttach.setProperty(203, null, varAddress));
            assertEquals("plan.txt", objAttach.getFileName());
            assertArrayEquals("plan".getBytes("UTF-8"), objAttach.getByteValue());
        } finally {
            objServer.stop(0);
        }
    }

    /**
     * Depth-first search that returns the first ListView found under the view, or null when there
     * is none.
     */
    private static ListView findList(View objView) {
        if (objView instanceof ListView)
            return (ListView) objView;
        if (objView instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) objView).getChildCount(); i++) {
                ListView objList = findList(((android.view.ViewGroup) objView).getChildAt(i));
                if (objList != null)
                    return objList;
            }
        return null;
    }

    @Test
    public void recordingFiresItsEventWithTheWrittenFile() throws Exception {
        // Granting RECORD_AUDIO up front lets the clicks record instead of asking; the next test
        // covers the missing grant.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(1).handler(1, 98, 0, 1).setTextFromEvent("lblEvent", 203, 0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("Recorder", "rec", 1, 100, 100, 200, 200, "RecorderAttrib", -1, "", 0xFF000000).i(0)
                .lookAtom("Label", "lblEvent", -1, 0, 1000, 720, 90, "LabelAttrib", -1, "", 0xFF000000);
        LightJDoc objDoc = document(host(objForm.bytes()));
        View objMic = objDoc.getAtomByVarName("rec").getAtomView();
        // The first click starts the recorder and the second ends it, after which the event-98
        // handler has put the file path into the label.
        objMic.performClick();
        objMic.performClick();

        String strFile = label(objDoc);
        // The path must end in .wav, and the file must start with RIFF and be at least 44 bytes
        // long, the size of a canonical WAV header with no samples.
        assertTrue(strFile, strFile.endsWith(".wav"));
        try (RandomAccessFile objWave = new RandomAccessFile(strFile, "r")) {
            byte[] arHead = new byte[4];
            objWave.readFully(arHead);
            assertEquals("RIFF", new String(arHead, "US-ASCII"));
            assertTrue(objWave.length() >= 44);
        }
    }

    @Test
    public void buttonRunningTheRecorderWithoutPermissionAsksAndDoesNotRecord() throws Exception {
        // The action button, of type 38, refers to rec; unlike the test above, no permission is
        // granted here.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("Recorder", "rec", -1, 100, 100, 200, 200, "RecorderAttrib", -1, "", 0xFF000000).i(0)
                .action("btnRun", 0, 1000, 38, "rec");
        MapModelActivity objHost = host(objForm.bytes());
        RecorderofAtom objMic = (RecorderofAtom) document(objHost).getAtomByVarName("rec").getAtomView();

        document(objHost).getAtomByVarName("btnRun").getAtomView().performClick();
        // Idling the main looper for 200 ms lets posted work run before the permission request is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Arrays.asList(shadowOf(objHost).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // After the request, the recorder's state stays 0.
        assertEquals(0, objMic.getState());
    }

    @Test
    public void expandViewDrawsAndExpands() throws Exception {
        // The expand view holds two pages (views 1 and 2); page 1 has a label reaching below it.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(1).handler(1, 76, 0, 1).setText("lblEvent", 203, "expanded")
                .i(3).view(720, 1280, 0xFFFFFFFF, 2);
        // The ExpandView atom is written field by field: script index 1, placed at y 100 with a
        // size of 720 x 400. Its attrib follows, with colours, six more ints and a count of 2 tab
        // pages.
        objForm.s("ExpandView").i(0, 1, 0, 100, 720, 400).s("expand").i(0, -1).b(false, false, false).d(0)
                .s("ExpandViewAttrib").i(-1, -1, -1, -1).b(false, false, false, false).i(100)
                .s("", "", "", "", "", "", "", "", "").i(0xFF000000, 0xFFEEEEEE, 0)
                .i(0, 0, 0, 100, 60, 0).i(2);
        // Two TabPageItems are written; the second, Handle, is the tab whose layout is touched
        // below.
        for (String strPage : new String[]{"Top", "Handle"})
            objForm.s("TabPageItem").s(strPage, "").i(0xFF000000, 0xFFFFFFFF).s("Sans").i(12, 0);
        // Closes the expand view's fields, then writes the main view's second atom, the label that
        // the event-76 handler fills.
        objForm.i(0, 100).i(0)
                .lookAtom("Label", "lblEvent", -1, 0, 1000, 720, 90, "LabelAttrib", -1, "", 0xFF000000);
        // View 2 is 720 x 300, and its second string names expand as its owner; its one label is
        // 500 high, taller than the view.
        objForm.i(720, 300, 0xFFFFFFFF).b(false).i(-1, 0).b(false).s("", "expand").i(1)
                .lookAtom("Label", "lblInside", -1, 0, 0, 720, 500, "LabelAttrib", -1, "inside", 0xFF000000);
        // View 3 belongs to the expand view; it is 100 high and holds no atoms.
        objForm.i(720, 100, 0xFFFFFFFF).b(false).i(-1, 0).b(false).s("", "expand").i(0);
        MapModelActivity objHost = host(objForm.bytes());
        LightJDoc objDoc = document(objHost);

        ModelView objModelView = objHost.getModelView();
        // Drawing before and after the expand has no pixel check, so it passes as long as drawing
        // the model view does not throw.
        Bitmap objBitmap = Bitmap.createBitmap(objModelView.getWidth(), objModelView.getHeight(), Bitmap.Config.ARGB_8888);
        objModelView.draw(new Canvas(objBitmap));

        ExpandView objExpand = (ExpandView) objDoc.getAtomByVarName("expand");
        int nFormHeight = objDoc.getFirstView().getViewAttrib().getFormHeight();
        // The handle tab sits one id after the current tab, and an ACTION_UP at its centre is the
        // touch that expands it.
        RelativeLayout objHandle = objExpand.getTabLayout(objExpand.getCurrentTabId() + 1);
        long lNow = SystemClock.uptimeMillis();
        MotionEvent objUp = MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_UP,
                (objHandle.getLeft() + objHandle.getRight()) / 2f, (objHandle.getTop() + objHandle.getBottom()) / 2f, 0);
        objHandle.dispatchTouchEvent(objUp);

        assertEquals("expanded", label(objDoc));
        // After the expand, the first view's form height must exceed the height read before the
        // touch.
        assertTrue(objDoc.getFirstView().getViewAttrib().getFormHeight() > nFormHeight);
        objModelView.draw(new Canvas(objBitmap));
    }
    @Test
    public void matrixScrollShowsItsRows() throws Exception {
        // A matrix scroll of 2 rows x 3 entire columns, bound to the label at index 1 of the page.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("MatrixScrollAtom", "matrix", 1, 0, 100, 240, 200, "MatrixScrollAttrib", -1, "", 0xFF000000)
                .b(false, false, false, false).s("", "").i(0, 0, 0).b(false).i(0).s("").i(0)
                .i(2, 2).b(false).i(3, 1).b(false).i(0)
                .i(1, 1).i(0)
                .lookAtom("Label", "lblCell", -1, 0, 100, 240, 80, "LabelAttrib", -1, "cell", 0xFF000000);
        // The matrix form writes the input parts, then 2 rows, 3 columns and no input row, then a
        // bound list of one entry: index 1 of the view's atom list, the label.
        LightJDoc objDoc = document(host(objForm.bytes()));

        View objMatrix = objDoc.getAtomByVarName("matrix").getAtomView();
        assertTrue(objMatrix instanceof com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom);
        // The matrix view nests a horizontal holder whose first child is a FixedScrollView; its
        // table container holds one layout per row.
        View objHorz = ((android.view.ViewGroup) objMatrix).getChildAt(0);
        android.view.ViewGroup objTable = ((com.bralador.pqbos.topatom.control.FixedScrollView) ((android.view.ViewGroup) objHorz).getChildAt(0))
                .getScrollTableContainerLayout();
        assertEquals(2, objTable.getChildCount());
        for (int i = 0; i < 2; i++) {
            android.view.ViewGroup objRow = (android.view.ViewGroup) objTable.getChildAt(i);
            assertEquals(3, objRow.getChildCount());
            // Column index 2 of each row holds a view tagged with the bound label's variable name,
            // showing the label's title, cell.
            View objCell = objRow.getChildAt(2).findViewWithTag("lblCell");
            assertEquals("cell", ((TextView) objCell).getText().toString());
        }
        // The bound label's own view is GONE, so the label shows only through the copies in the
        // rows, while the matrix itself is shown.
        assertEquals(View.GONE, objDoc.getAtomByVarName("lblCell").getAtomView().getVisibility());
        assertTrue(objMatrix.isShown());
    }
}
