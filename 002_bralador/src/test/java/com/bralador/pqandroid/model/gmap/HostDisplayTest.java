/*
 * Robolectric tests that write a project's settings file and its page/<name>.QEBP forms, start
 * MapModelActivity on that project, and check what the host shows and does: e-book page bars,
 * pinch zoom, double tap between inputs, dual views, bars that fit the window, the login-again
 * message and charts drawn from a list's rows. open writes the files and start builds the
 * activity, so every test writes its files before the host reads them. find and shows walk the
 * resulting view tree, and next follows the page the host started after finishing itself. Work the
 * host queues or runs in the background is reached by idling the main looper, sometimes in a loop
 * with short sleeps.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.dualview.DualBrowseActivity;
import com.bralador.pqandroid.dualview.DualViewActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** The host's display settings, e-book pages, gestures, dual views and events, on written forms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostDisplayTest {
    /**
     * JUnit makes a new instance for each test, so each test gets the application of its own
     * Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same name builds the file paths and the BKPROJECTNAME extra, so the written files and
     * the started host always refer to one project.
     */
    private final String strProject = app.getString(R.string.project_name);

    /** Writes the settings and the form files (page/&lt;name&gt;.QEBP) and opens the form "main". */
    private MapModelActivity open(String strSettings, Object... aForms) throws IOException {
        // The settings go in as UTF-8 text; an empty string leaves an empty properties file.
        FileLib.writeFile(new File(FileLib.getProjectPropertiesPath(strProject)), strSettings.getBytes(StandardCharsets.UTF_8));
        // aForms holds name and bytes pairs, so it steps by 2. An odd count fails at i + 1 with an
        // index error, and a value that is not a byte[] fails the cast.
        for (int i = 0; i < aForms.length; i += 2) {
            File objForm = new File(FileLib.getProjectPath(strProject), "page/" + aForms[i] + ".QEBP");
            // The page folder may not exist yet in a fresh project, so it is created before the
            // write.
            objForm.getParentFile().mkdirs();
            FileLib.writeFile(objForm, (byte[]) aForms[i + 1]);
        }
        return start(new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject));
    }

    private static MapModelActivity start(Intent objIntent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // view tree exists when the test reads it.
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get();
    }

    private static LightJDoc document(MapModelActivity objHost) {
        return objHost.getModelView().getLightJDoc();
    }

    /**
     * A 720 x 1280 form with the given book-bar flag and bar heights, holding one Label whose var
     * is "lbl" plus strName and whose text is strText. The tests tell pages apart by that text.
     */
    private static byte[] labelForm(String strName, boolean bBookBar, int nTopBar, int nBottomBar, String strText) throws IOException {
        return new ModelWriter().frameBars(strName, 720, 1280, bBookBar, nTopBar, nBottomBar).gdiBrushes().i(0).i(1)
                .view(720, 1280, 0xFFFFFFFF, 1)
                .lookAtom("Label", "lbl" + strName, -1, 40, 600, 640, 80, "LabelAttrib", -1, strText, 0xFF000000).bytes();
    }

    /**
     * Depth-first search in child order. It returns the root itself when it matches, otherwise the
     * first match found below it, or null when there is none.
     */
    private static <T extends View> T find(View objView, Class<T> cls) {
        if (cls.isInstance(objView))
            return cls.cast(objView);
        if (objView instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++) {
                T objFound = find(((ViewGroup) objView).getChildAt(i), cls);
                if (objFound != null)
                    return objFound;
            }
        return null;
    }

    /**
     * True only for a TextView whose text equals strText exactly and that isShown, which needs it
     * and all its ancestors visible. A hidden match does not stop the search, so any shown copy of
     * the text is enough.
     */
    private static boolean shows(View objView, String strText) {
        if (objView instanceof TextView && strText.equals(((TextView) objView).getText().toString()))
            return objView.isShown();
        if (objView instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
                if (shows(((ViewGroup) objView).getChildAt(i), strText))
                    return true;
        return false;
    }

    // The page the bar's MOVE_PAGE opens, as the next host.
    private static MapModelActivity next(MapModelActivity objHost) {
        // Moving to another page must finish the current host, and the intent it started is then
        // replayed into a fresh host.
        assertTrue(objHost.isFinishing());
        Intent objIntent = shadowOf(objHost).getNextStartedActivity();
        assertEquals(MapModelActivity.class.getName(), objIntent.getComponent().getClassName());
        return start(objIntent);
    }

    @Test
    public void ebookPageBarShowsTheOtherPages() throws Exception {
        // With ebook=true, "main" carries the book bar and main_1 to main_3 are its pages. The
        // first check shows that opening "main" puts page one on screen.
        MapModelActivity objHost = open("com.bralador.pqandroid.project.ebook=true\n",
                "main", labelForm("main", true, 0, 0, "Book"),
                "main_1", labelForm("one", false, 0, 0, "Page one"),
                "main_2", labelForm("two", false, 0, 0, "Page two"),
                "main_3", labelForm("three", false, 0, 0, "Page three"));
        View objRoot = objHost.getModelView();
        assertTrue(shows(objRoot, "Page one"));
        Spinner objSpinner = find(objRoot, Spinner.class);
        assertNotNull("page bar", objSpinner);
        // Three entries, one for each main_n form.
        assertEquals(3, objSpinner.getCount());
        ViewGroup objBar = (ViewGroup) objSpinner.getParent();
        // The previous and next buttons are the siblings just before and after the spinner in its
        // bar. On the first page previous is disabled.
        View objPrevious = objBar.getChildAt(objBar.indexOfChild(objSpinner) - 1);
        View objNext = objBar.getChildAt(objBar.indexOfChild(objSpinner) + 1);
        assertFalse(objPrevious.isEnabled());

        objNext.performClick();
        objHost = next(objHost);
        assertTrue(shows(objHost.getModelView(), "Page two"));
        assertFalse(shows(objHost.getModelView(), "Page one"));

        objSpinner = find(objHost.getModelView(), Spinner.class);
        // Index 2 is the third entry, "Page three". Idling lets the selection listener run and
        // start the next host.
        objSpinner.setSelection(2);
        ShadowLooper.idleMainLooper();
        objHost = next(objHost);
        assertTrue(shows(objHost.getModelView(), "Page three"));
        objSpinner = find(objHost.getModelView(), Spinner.class);
        // On the last page the button after the spinner, next, is disabled.
        assertFalse(((ViewGroup) objSpinner.getParent()).getChildAt(((ViewGroup) objSpinner.getParent()).indexOfChild(objSpinner) + 1).isEnabled());

        objBar = (ViewGroup) objSpinner.getParent();
        // Previous from page three leads back to page two.
        objBar.getChildAt(objBar.indexOfChild(objSpinner) - 1).performClick();
        objHost = next(objHost);
        assertTrue(shows(objHost.getModelView(), "Page two"));
    }

    // Two fingers around the point: down nStartSpan px apart, the pinch begins at nBeginSpan and ends at nEndSpan.
    private static void pinch(Activity objHost, float x, float y, float nStartSpan, float nBeginSpan, float nEndSpan) {
        // All event times are offsets from this one down time, as a single gesture needs.
        long lDown = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] aProps = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        aProps[0].id = 0;
        aProps[1].id = 1;
        // One span for each step: second finger down at nStartSpan, a move to nBeginSpan, a move
        // to nEndSpan, and the lift at nEndSpan.
        float[] aSpan = { nStartSpan, nBeginSpan, nEndSpan, nEndSpan };
        // Pointer index 1 is shifted into the action's index bits, so the second finger is the one
        // going down and coming up.
        int[] aAction = { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) };
        // The first finger goes down alone at the left end of the start span.
        objHost.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown, MotionEvent.ACTION_DOWN, x - nStartSpan / 2, y, 0));
        for (int k = 0; k < aAction.length; k++) {
            MotionEvent.PointerCoords[] aCoords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
            // Both fingers lie on the line y, half a span on either side of x. For example, x 540
            // and span 1100 put them at -10 and 1090.
            aCoords[0].x = x - aSpan[k] / 2;
            aCoords[1].x = x + aSpan[k] / 2;
            aCoords[0].y = aCoords[1].y = y;
            aCoords[0].pressure = aCoords[1].pressure = aCoords[0].size = aCoords[1].size = 1;
            // Steps fall 20 ms apart, at +20 to +80. The trailing arguments give zero meta and
            // button state, precision 1 and zero device, edge flags, source and flags.
            objHost.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown + 20 * (k + 1), aAction[k], 2, aProps, aCoords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        // A final ACTION_UP at +120 lifts the remaining finger and ends the gesture.
        objHost.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown + 120, MotionEvent.ACTION_UP, x + nEndSpan / 2, y, 0));
    }

    // A page of 1080 px for the 720 units of the form: fit scale 1.5, above the zoom's lower bound.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pinchDoublesTheAtomsAndBack() throws Exception {
        MapModelActivity objHost = open("", "main", labelForm("main", false, 0, 0, "Zoom"));
        View objLabel = document(objHost).getAtomByVarName("lblmain").getAtomView();
        // The label's width at the fit scale, before any zoom.
        int nWidth = objLabel.getWidth();

        // The span goes from 1100 to 2200, a factor of 2, so the label is expected at twice its
        // width.
        pinch(objHost, 540, 600, 1000, 1100, 2200);
        ShadowLooper.idleMainLooper();
        // A tolerance of 2 px absorbs rounding in the scaled layout width.
        assertEquals(2 * nWidth, objLabel.getLayoutParams().width, 2);

        // The span goes from 2100 to 1050, a factor of 0.5, which should bring the width back to
        // the start.
        pinch(objHost, 540, 600, 2200, 2100, 1050);
        ShadowLooper.idleMainLooper();
        assertEquals(nWidth, objLabel.getLayoutParams().width, 2);
    }

    /**
     * One finger down and up 50 ms later at the same point.
     */
    private static void tap(Activity objHost, long lDown, float x, float y) {
        objHost.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown, MotionEvent.ACTION_DOWN, x, y, 0));
        objHost.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doubleTapOnAnInputMovesToTheNextInput() throws Exception {
        // The last argument of view matches the number of atoms written after it. Here that is 2
        // inputs, and later 1, 4 or 3.
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .input("edFirst", 1, 40, 200, 640, 80, "a").input("edSecond", 2, 40, 400, 640, 80, "b").bytes();
        MapModelActivity objHost = open("", "main", arForm);
        LightJDoc objDoc = document(objHost);
        // The input's form rectangle is scaled to screen pixels. The status bar height is added to
        // y so the taps land on the input's centre in the coordinates the activity receives.
        Rect objRect = GraphicLib.getScaleRect(objDoc.getAtomByVarName("edFirst").getRect());
        float y = objRect.centerY() + GraphicLib.getStatusBarHeight(objHost);

        long lDown = SystemClock.uptimeMillis();
        tap(objHost, lDown, objRect.centerX(), y);
        // The second tap starts 150 ms after the first, inside the platform's double-tap timeout,
        // so the two taps count as a double tap.
        tap(objHost, lDown + 150, objRect.centerX(), y);
        ShadowLooper.idleMainLooper();
        assertTrue(objDoc.getAtomByVarName("edSecond").getAtomView().hasFocus());
    }

    @Test
    public void inputDisplayModeOpensTheDualView() throws Exception {
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .input("edName", 1, 40, 200, 640, 80, "Ann").bytes();
        // With screenmode=input the host starts DualViewActivity while it is being set up, with no
        // user action.
        MapModelActivity objHost = open("com.bralador.pqandroid.project.screenmode=input\n", "main", arForm);
        Intent objIntent = shadowOf(objHost).getNextStartedActivity();
        assertNotNull(objIntent);
        assertEquals(DualViewActivity.class.getName(), objIntent.getComponent().getClassName());

        DualViewActivity objDual = Robolectric.buildActivity(DualViewActivity.class, objIntent).setup().get();
        View objControl = document(objHost).getAtomByVarName("edName").getAtomView();
        // The input's own view now sits in the dual activity's window, so its root is that
        // window's decor view.
        assertSame(objDual.getWindow().getDecorView(), objControl.getRootView());
    }

    @Test
    public void dualBrowseShowsTheAtomNamedByItsProperVar() throws Exception {
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .properAtom("Label", "lblList", 40, 200, 640, 400, "LabelAttrib", "pvList", "Rows").bytes();
        MapModelActivity objHost = open("", "main", arForm);
        Atom objAtom = document(objHost).getAtomByVarName("lblList");
        // The Label carries proper var "pvList", and the browse intent passes it on as
        // BKMODELREFVARINFO.
        objHost.getModelView().openDualBrowse(objAtom);

        Intent objIntent = shadowOf(objHost).getNextStartedActivity();
        assertEquals("pvList", objIntent.getStringExtra("BKMODELREFVARINFO"));
        DualBrowseActivity objBrowse = Robolectric.buildActivity(DualBrowseActivity.class, objIntent).setup().get();
        assertFalse(objBrowse.isFinishing());
        // The atom's view is moved into the browse activity's window.
        assertSame(objBrowse.getWindow().getDecorView(), objAtom.getAtomView().getRootView());
    }

    @Test
    public void pageWithItsBarsFitsTheWindow() throws Exception {
        MapModelActivity objHost = open("", "main", labelForm("main", false, 100, 100, "Bars"));
        View objDecor = objHost.getWindow().getDecorView();
        ViewGroup objPage = objHost.getModelView();
        // The top and bottom bars are the last two children of the model view, in that order.
        View objTopBar = objPage.getChildAt(objPage.getChildCount() - 2);
        int[] aBar = new int[2];
        objTopBar.getLocationInWindow(aBar);
        assertEquals(0, aBar[1]);
        View objBottomBar = objPage.getChildAt(objPage.getChildCount() - 1);
        objBottomBar.getLocationInWindow(aBar);
        // The bottom bar's lower edge must not pass the decor's height; the message shows both
        // numbers when it does.
        assertTrue(aBar[1] + objBottomBar.getHeight() + " > " + objDecor.getHeight(),
                aBar[1] + objBottomBar.getHeight() <= objDecor.getHeight());
    }

    @Test
    public void loginAgainOpensTheSessionAgainAndTellsTheUser() throws Exception {
        int nPort;
        // Port 0 asks for a free port, and the socket closes at once, so nothing listens at the
        // server address and the login attempt fails.
        try (ServerSocket objSocket = new ServerSocket(0)) {
            nPort = objSocket.getLocalPort();
        }
        MapModelActivity objHost = open("com.bralador.pqandroid.project.serveraddress=http://127.0.0.1:" + nPort + "\n",
                "main", labelForm("main", false, 0, 0, "Data"));
        document(objHost).fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
        // Polls for up to 100 rounds of 50 ms, about 5 s, idling the main looper each time so a
        // toast posted from background work can appear.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.msg_login_again_2)));
    }

    // An atom's Atom part at (0, y), 720 x h, then the Attrib, LandAttrib and LookAttrib parts.
    private static ModelWriter atom(ModelWriter objForm, String strTag, String strVar, int y, int h, int nSQLIndex,
                                    String strAttribTag, String strRefVar) throws IOException {
        // Values are appended in call order, so adding or dropping a call shifts every later field
        // of the form. nSQLIndex is 0 for the list and -1 for atoms without data.
        objForm.s(strTag).i(0, -1, 0, y, 720, h).s(strVar).i(0, nSQLIndex).b(false, false, false).d(0);
        objForm.s(strAttribTag).i(-1, -1, -1, -1).b(false, false, false, false).i(100);
        // Nine strings, with strRefVar second; the buttons use it to name the list they act on.
        objForm.s("", strRefVar, "", "", "", "", "", "", "");
        return objForm.i(0xFF000000, 0, 0, 32, 2);
    }

    private static ModelWriter button(ModelWriter objForm, String strVar, int y, int nType, String strRefVar) throws IOException {
        // nType is 7 for the list button and 8 for the chart button, as the chart tests pass it.
        return atom(objForm, "Action", strVar, y, 80, -1, "ActionAttrib", strRefVar).i(nType, -1).b(false).i(0).s("").i(0).s("")
                .b(false).s("").b(false, false, false, false, false).s("", "").i(0).s("", "").s("", "", "");
    }

    @Test
    public void chartButtonShowsTheChartOfTheListsRows() throws Exception {
        // A form header built by hand: one table SALES with REGION as char and AMOUNT as int, list
        // columns lstRegion and lstAmount, then a view of 4 atoms.
        ModelWriter objForm = new ModelWriter().i(2).s("__LightJDoc").i(100).s("__DocQueryMgr").i(100)
                .s("main", "main").i(720, 1280).b(false, false, false, false, false).i(0, 0).gdiBrushes().i(1).s("SALES").i(2).s("REGION", "char", "", "AMOUNT", "int", "")
                .i(0, 0, 0, 0, 1).s("SALES").i(2).s("lstRegion", "REGION", "lstAmount", "AMOUNT").s("lstRegion")
                .i(-1, 0, 0).s("").b(false).s("char").b(false).s("int").i(0).i(1).view(720, 1280, 0xFFFFFFFF, 4);
        atom(objForm, "ReportBrowse", "lstSales", 0, 300, 0, "BrowseAttrib", "")
                .i(2).s("BrowseAtom").s("lstRegion", "REGION", "SALES", "char", "").b(false).i(0, 0)
                .s("BrowseAtom").s("lstAmount", "AMOUNT", "SALES", "int", "").b(false).i(0, 0)
                .b(false, true, false).s("").i(0, 0);
        button(objForm, "btnList", 320, 7, "lstSales");
        button(objForm, "btnChart", 420, 8, "lstSales");
        atom(objForm, "ChartAtom", "chSales", 520, 600, -1, "ChartAttrib", "").i(1).s("lstSales");
        MapModelActivity objHost = open("", "main", objForm.bytes());
        final LightJDoc objDoc = document(objHost);
        // Two rows are inserted after the host opens, so the list has data only once btnList loads
        // it.
        com.bralador.pqbos.service.DataService.executeSQL("INSERT INTO SALES VALUES ('North', 30)", "0", 0, "", true);
        com.bralador.pqbos.service.DataService.executeSQL("INSERT INTO SALES VALUES ('South', 10)", "0", 0, "", true);

        objDoc.getAtomByVarName("btnList").getAtomView().performClick();
        // Waits up to 100 rounds of 100 ms idle plus 50 ms sleep for the Browse to receive its
        // data table.
        for (int i = 0; i < 100 && ((com.bralador.pqbos.topatom.Browse) objDoc.getAtomByVarName("lstSales")).getDataTable() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        View objChart = objDoc.getAtomByVarName("chSales").getAtomView();
        // Before btnChart is pressed the chart has drawn no bars.
        assertEquals(0, countBarPixels(objChart));

        objDoc.getAtomByVarName("btnChart").getAtomView().performClick();
        // Idling 200 ms lets the chart draw the rows the list now holds.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(countBarPixels(objChart) > 0);
    }

    @Test
    public void chartStaysOnThePageWhenTheLastAtomSitsInTheBottomBar() throws Exception {
        // Same as the chart test, except i(100, 100) in place of i(0, 0) and 3 atoms in the view.
        ModelWriter objForm = new ModelWriter().i(2).s("__LightJDoc").i(100).s("__DocQueryMgr").i(100)
                .s("main", "main").i(720, 1280).b(false, false, false, false, false).i(100, 100).gdiBrushes().i(1).s("SALES").i(2).s("REGION", "char", "", "AMOUNT", "int", "")
                .i(0, 0, 0, 0, 1).s("SALES").i(2).s("lstRegion", "REGION", "lstAmount", "AMOUNT").s("lstRegion")
                .i(-1, 0, 0).s("").b(false).s("char").b(false).s("int").i(0).i(1).view(720, 1280, 0xFFFFFFFF, 3);
        // The list starts at 120, below a top bar of 100, and the chart fills 440 to 1040.
        atom(objForm, "ReportBrowse", "lstSales", 120, 300, 0, "BrowseAttrib", "")
                .i(2).s("BrowseAtom").s("lstRegion", "REGION", "SALES", "char", "").b(false).i(0, 0)
                .s("BrowseAtom").s("lstAmount", "AMOUNT", "SALES", "int", "").b(false).i(0, 0)
                .b(false, true, false).s("").i(0, 0);
        atom(objForm, "ChartAtom", "chSales", 440, 600, -1, "ChartAttrib", "").i(1).s("lstSales");
        // The button spans 1190 to 1270, inside the bottom 100 of 1280 (1180 to 1280), so it
        // belongs to the bottom bar and not to the page holding the list and chart.
        button(objForm, "btnList", 1190, 7, "lstSales");
        LightJDoc objDoc = document(open("", "main", objForm.bytes()));

        ViewGroup objPage = (ViewGroup) objDoc.getAtomByVarName("lstSales").getAtomView().getParent();
        assertSame(objPage, objDoc.getAtomByVarName("chSales").getAtomView().getParent());
        assertTrue(objPage != objDoc.getAtomByVarName("btnList").getAtomView().getParent());
    }

    // Pixels of the first bar colour in the drawn view.
    private static int countBarPixels(View objView) {
        // A view of width or height 0 makes createBitmap throw, so the chart must be laid out
        // first.
        android.graphics.Bitmap objBitmap = android.graphics.Bitmap.createBitmap(objView.getWidth(), objView.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        objView.draw(new android.graphics.Canvas(objBitmap));
        int nCount = 0;
        for (int x = 0; x < objBitmap.getWidth(); x++)
            for (int y = 0; y < objBitmap.getHeight(); y++)
                if (objBitmap.getPixel(x, y) == 0xFF4E79A7)
                    nCount++;
        return nCount;
    }
}
