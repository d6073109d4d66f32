package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The jobs that reach outside servers, run from the host with the stand-in server of stubs/ answering them. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerJobsTest {
    /**
     * Gives each test its own folders, removed after the test, so uploads and data files never
     * leak between tests.
     */
    @Rule
    public TemporaryFolder m_objTemp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The project name chooses the folder FileLib.getProjectPath returns, where open writes the
     * settings and the form.
     */
    private final String strProject = app.getString(R.string.project_name);
    /**
     * Some tests stop this server and put a new one here; stopServer stops whichever instance is
     * current at the end.
     */
    private StandInServer m_objServer;
    private File m_objDataDir = new File("stubs/data");
    private File m_objWorkDir;

    @Before
    public void startServer() throws IOException {
        // A fresh folder per test, so the file counts checked in the upload tests only see this
        // test's files.
        m_objWorkDir = m_objTemp.newFolder("standin");
        // Port 0 lets the server take any free port; the port it got is read back through
        // getAddress.
        m_objServer = new StandInServer(0, m_objDataDir, m_objWorkDir);
        m_objServer.start();
    }

    @After
    public void stopServer() {
        // Runs even when a test fails, so the port is released for the next test.
        m_objServer.stop();
    }

    /** The deployed project.properties point the app at the stand-in; then the form opens in the host. */
    private LightJDoc open(ModelWriter objForm, String... astrSettings) throws IOException {
        // Read after start so the address carries the port actually bound.
        String strAddress = m_objServer.getAddress();
        StringBuilder objSettings = new StringBuilder()
                .append("com.bralador.pqandroid.project.serveraddress=").append(strAddress).append('\n')
                .append("com.bralador.pqandroid.project.pushserveraddress=").append(strAddress).append('\n')
                .append("com.bralador.pqandroid.project.holidayurl=").append(strAddress).append("/holiday\n")
                .append("com.bralador.pqandroid.project.holidaykey=key1\n");
        // Extra key=value settings are appended after the defaults, one per line.
        for (String strSetting : astrSettings)
            objSettings.append(strSetting).append('\n');
        // Must be written before the activity is built, because the app reads its server addresses
        // when the project opens.
        FileLib.writeFile(new File(FileLib.getProjectPath(strProject), "project.properties"),
                objSettings.toString().getBytes(StandardCharsets.UTF_8));
        File objFile = new File(FileLib.getProjectPath(strProject), "page/main.QEBP");
        // A fresh project folder may have no page subfolder yet.
        objFile.getParentFile().mkdirs();
        FileLib.writeFile(objFile, objForm.bytes());
        // BKPROJECTNAME names the project whose files were just written.
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject);
        // setup() takes the activity through create, start and resume, so the form is built before
        // any atom is looked up.
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get().getModelView().getLightJDoc();
    }

    /**
     * Throws ClassCastException if the atom's view is not a TextView; callers use it only on
     * labels and inputs.
     */
    private static String text(LightJDoc objDoc, String strVar) {
        return ((TextView) objDoc.getAtomByVarName(strVar).getAtomView()).getText().toString();
    }

    private static ModelWriter label(ModelWriter objForm, String strVar, int y) throws IOException {
        // A full-width 720 by 60 label at height y, with black text and no caption.
        return objForm.lookAtom("Label", strVar, -1, 0, y, 720, 60, "LabelAttrib", -1, "", 0xFF000000);
    }

    private static ModelWriter input(ModelWriter objForm, String strVar, int y) throws IOException {
        // Same geometry as label, plus the Input part's four flags and two empty strings.
        return objForm.lookAtom("Input", strVar, -1, 0, y, 720, 60, "InputAttrib", -1, "", 0xFF000000)
                .b(false, false, false, false).s("", "");
    }

    /* ---------------------------------------------------------------- sign-in */

    /** A sign-in button of the provider, the five profile inputs, and a label the success and failure events write. */
    private LightJDoc openSignIn(int nProvider) throws IOException {
        // The first handler copies the success event's value into lblResult; the second writes
        // "failed" there. The view holds 7 atoms: the button, the label and the five inputs.
        // nProvider picks the provider, followed by client id, secret, redirect address and the
        // five input names that receive the profile fields in order.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(2).handler(1, EVS_TYPE.EVS_A_OAUTH_SUCESSED, 0, 1).setTextFromEvent("lblResult", 203, 0)
                .handler(1, EVS_TYPE.EVS_A_OAUTH_FAILED, 0, 1).setText("lblResult", 203, "failed")
                .i(1).view(720, 1280, 0xFFFFFFFF, 7)
                .lookAtom("SNSLoginAtom", "btnLogin", 1, 0, 0, 720, 120, "SNSLoginAttrib", -1, "", 0)
                .i(nProvider).s("client7", "secret7", "http://localhost/signed-in").i(0).s("")
                .s("inId", "inName", "inNick", "inMail", "inImage").s("", "", "", "", "");
        label(objForm, "lblResult", 140);
        // Inputs stack 80 px apart below the label: at y 220, 300, 380, 460 and 540.
        for (int i = 0; i < 5; i++)
            input(objForm, new String[]{"inId", "inName", "inNick", "inMail", "inImage"}[i], 220 + 80 * i);
        return open(objForm);
    }

    // The sign-in page the tap opened in the dialog's web view.
    private static WebView signInPage() {
        // The tap on the sign-in button opens this dialog; the assertion fails the test if no
        // dialog was shown.
        Dialog objDialog = ShadowDialog.getLatestDialog();
        assertNotNull(objDialog);
        return findWebView(objDialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree holds none.
     */
    private static WebView findWebView(View objView) {
        if (objView instanceof WebView)
            return (WebView) objView;
        if (objView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++) {
                WebView objFound = findWebView(((ViewGroup) objView).getChildAt(i));
                if (objFound != null)
                    return objFound;
            }
        }
        return null;
    }

    // The user signs in on the provider's page as the account: the page sends the browser to the redirect address.
    private String signInAs(String strPage, String strAccount) throws IOException {
        int nPath = strPage.indexOf('/', strPage.indexOf("://") + 3);
        HttpURLConnection objPage = (HttpURLConnection) new URL(m_objServer.getAddress() + strPage.substring(nPath)
                + "&account=" + strAccount).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read rather than
        // the browser's next page.
        objPage.setInstanceFollowRedirects(false);
        assertEquals(302, objPage.getResponseCode());
        String strRedirect = objPage.getHeaderField("Location");
        objPage.disconnect();
        return strRedirect;
    }

    // Script arguments: params[0] the count, here none.
    private static CVariantX[] count0() {
        // A single argument holding 0, as the script calls expect.
        CVariantX varCount = new CVariantX();
        varCount.setValue(0);
        return new CVariantX[]{varCount};
    }

    private static String token(Atom objLogin) throws Exception {
        CVariantX varToken = new CVariantX();
        // Reads property 203 with no arguments; the call must return 0, and the value comes back
        // as text.
        assertEquals(0, objLogin.getProperty(203, count0(), varToken));
        return varToken.toStringX();
    }

    @Test
    public void signInFillsTheProfileFiresSuccessAndKeepsTheToken() throws Exception {
        LightJDoc objDoc = openSignIn(0);
        Atom objLogin = objDoc.getAtomByVarName("btnLogin");
        objLogin.getAtomView().performClick();
        WebView objPage = signInPage();
        // Robolectric's WebView loads nothing, so the test fetches the page address the dialog was
        // given and signs in itself.
        String strRedirect = signInAs(shadowOf(objPage).getLastLoadedUrl(), "u1002");
        assertTrue(strRedirect, strRedirect.startsWith("http://localhost/signed-in?code="));

        // Hands the redirect address to the page's client, as a real WebView would when the
        // redirect finished loading; this starts the code exchange.
        shadowOf(objPage).getWebViewClient().onPageFinished(objPage, strRedirect);

        assertEquals("u1002", objDoc.getAtomByVarName("inId").getValue());
        assertEquals("Lee Seoyeon", objDoc.getAtomByVarName("inName").getValue());
        assertEquals("seoyeon", objDoc.getAtomByVarName("inNick").getValue());
        assertEquals("seoyeon@mail.test", objDoc.getAtomByVarName("inMail").getValue());
        // The success handler wrote the event's value into the label, and it must match the token
        // the atom kept.
        String strToken = text(objDoc, "lblResult");
        assertFalse(strToken.isEmpty());
        assertEquals(strToken, token(objLogin));
    }

    @Test
    public void refusedCodeFiresTheFailure() throws Exception {
        LightJDoc objDoc = openSignIn(0);
        objDoc.getAtomByVarName("btnLogin").getAtomView().performClick();
        WebView objPage = signInPage();
        shadowOf(objPage).getWebViewClient().onPageFinished(objPage, "http://localhost/signed-in?code=never-issued&state=5");

        assertEquals("failed", text(objDoc, "lblResult"));
        // On failure, neither the profile nor the token is set.
        assertEquals("", objDoc.getAtomByVarName("inId").getValue());
        assertEquals("", token(objDoc.getAtomByVarName("btnLogin")));
    }

    @Test
    public void redirectWithoutParametersFiresTheFailureAndClosesThePage() throws Exception {
        LightJDoc objDoc = openSignIn(0);
        objDoc.getAtomByVarName("btnLogin").getAtomView().performClick();
        WebView objPage = signInPage();
        // A redirect with no query at all still counts as reaching the redirect address.
        shadowOf(objPage).getWebViewClient().onPageFinished(objPage, "http://localhost/signed-in");

        assertEquals("failed", text(objDoc, "lblResult"));
        // Besides firing the failure, the dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void applicationSignInGivesTheTokenAtOnce() throws Exception {
        Atom objLogin = openSignIn(5).getAtomByVarName("btnLogin");
        CVariantX varStarted = new CVariantX();
        // Action 821 with no arguments must return 0 and report that sign-in started.
        assertEquals(0, objLogin.action(821, count0(), varStarted));
        assertTrue(varStarted.toBoolean());
        // The token is already there when the action returns, with no page or redirect step.
        assertFalse(token(objLogin).isEmpty());
    }

    /* ---------------------------------------------------------------- push relay */

    @Test
    public void pushMessageReachesTheRelay() throws Exception {
        // No handlers, and one view of 3 atoms: the two inputs and the send button.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 3);
        input(objForm, "inReceiver", 0);
        input(objForm, "inText", 80);
        // The receiver and text come from the inputs named first; then the title, the package name
        // and "P-7".
        objForm.lookAtom("MessageAtom", "btnPush", -1, 0, 160, 720, 120, "MessageAtomAttrib", -1, "Send", 0xFF000000)
                .i(2).s("inReceiver", "inText", "Break", "com.bralador.pomodoro", "P-7", "");
        LightJDoc objDoc = open(objForm);
        objDoc.getAtomByVarName("inReceiver").setValue("1012345678");
        // The text holds spaces and '&', and the relay must receive it unchanged.
        objDoc.getAtomByVarName("inText").setValue("Time for a break & a tea");

        objDoc.getAtomByVarName("btnPush").getAtomView().performClick();
        // The tap returns without waiting for the relay; its answer is shown once it has come.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Waits until the answer toast shows.
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(1, m_objServer.getPushMessages().size());
        Map<String, String> mapMessage = m_objServer.getPushMessages().get(0);
        assertEquals("1012345678", mapMessage.get("receivcer"));
        assertEquals("Time for a break & a tea", mapMessage.get("message"));
        assertEquals("Break", mapMessage.get("title"));
        assertEquals("com.bralador.pomodoro", mapMessage.get("packagename"));
        assertEquals(app.getString(R.string.msg_push_send_success), ShadowToast.getTextOfLatestToast());
    }

    /* ---------------------------------------------------------------- data forms */

    /** The Atom part with a data field, then the Attrib, LandAttrib and LookAttrib parts. */
    private static ModelWriter atom(ModelWriter objForm, String strTag, String strVar, int y, int nField, int nSQLIndex,
                                    boolean bLoad, String strAttribTag, String strRefVar, String strField, String strType,
                                    String strTable) throws IOException {
        // The same as the longer overload, with an empty proper variable name.
        return atom(objForm, strTag, strVar, y, nField, nSQLIndex, bLoad, strAttribTag, strRefVar, strField, strType, strTable, "");
    }

    private static ModelWriter atom(ModelWriter objForm, String strTag, String strVar, int y, int nField, int nSQLIndex,
                                    boolean bLoad, String strAttribTag, String strRefVar, String strField, String strType,
                                    String strTable, String strProperVar) throws IOException {
        // The field-bound flag is true only when nField is 0 or more; bLoad is written as the
        // second flag.
        objForm.s(strTag).i(nField, -1, 0, y, 720, 80).s(strVar).i(0, nSQLIndex).b(nField >= 0, bLoad, false).d(0);
        // The Attrib part carries no size or look overrides: four -1 values, four false flags and
        // 100.
        objForm.s(strAttribTag).i(-1, -1, -1, -1).b(false, false, false, false).i(100);
        // The LandAttrib strings: proper variable, referenced variable, field, type and table,
        // with empty slots between them.
        objForm.s(strProperVar, strRefVar, "", strField, strType, strTable, "", "", "");
        // The LookAttrib part, identical for every atom built here.
        return objForm.i(0xFF000000, 0, 0, 32, 2);
    }

    /** An Input of data source nDB bound to field nField of table 0 (InputAttrib and InputScndAttrib parts). */
    private static ModelWriter dataInput(ModelWriter objForm, String strVar, int y, int nField, boolean bKey, String strField,
                                         String strType, int nDB) throws IOException {
        // bKey serves both as the Atom's load flag and as the key flag of the Input part, so only
        // the key input is written with both.
        atom(objForm, "Input", strVar, y, nField, -1, bKey, "InputScndAttrib", "", strField, strType, "MEMO")
                .b(false, false, bKey, true).s("", "");
        // nDB goes into the second attrib part, so the input reads and writes through that data
        // source.
        return objForm.i(bKey ? 1 : 0, 40, nDB).b(false).i(0).s("").i(0);
    }

    /** A DocQueryMgr over MEMO with the atoms and fields, on data source nDB. */
    private static ModelWriter query(ModelWriter objForm, String strOrder, int nDB, String... astrAtomField) throws IOException {
        // Writes the pair count first. astrAtomField alternates atom and field, so 4 strings give
        // 2 pairs; an odd length would throw at the first loop's last step.
        objForm.s("MEMO").i(astrAtomField.length / 2);
        for (int i = 0; i < astrAtomField.length; i += 2)
            objForm.s(astrAtomField[i], astrAtomField[i + 1]);
        objForm.s(strOrder).i(-1, nDB, 0).s("");
        // Only the field named ID is marked as key and typed int; every other field is typed char.
        for (int i = 0; i < astrAtomField.length; i += 2)
            objForm.b(astrAtomField[i + 1].equals("ID")).s(astrAtomField[i + 1].equals("ID") ? "int" : "char");
        return objForm;
    }

    /**
     * A memo form on data source nDB: table MEMO (ID key, NAME, PHOTO), the inputs inId and
     * inName, the picture picPhoto (PHOTO, a char field), save and delete buttons (action types 2
     * and 4), the fixed label lblStatus, the list
     * lstMemo of the records and a search button for it (action type 7).
     */
    private LightJDoc openMemoForm(int nDB) throws IOException {
        return openMemoForm(nDB, false);
    }

    /**
     * With bPhotoList also the scroll lstPhotos of the records' ID and picture (the columns colId
     * and colPhoto, select query 0) and a search button for it.
     */
    private LightJDoc openMemoForm(int nDB, boolean bPhotoList) throws IOException {
        // The header of a form with a LightJDoc and a DocQueryMgr section, then MEMO's three
        // columns, each written as name, type and an empty string.
        ModelWriter objForm = new ModelWriter().i(2).s("__LightJDoc").i(100).s("__DocQueryMgr").i(100)
                .s("memo", "memo").i(720, 1280).b(false, false, false, false, false).i(0, 0).gdiBrushes()
                .i(1).s("MEMO").i(3).s("ID", "int", "", "NAME", "char", "", "PHOTO", "char", "");
        // The three query kinds all bind inId and inName to ID and NAME.
        for (int nKind = 0; nKind < 3; nKind++)
            query(objForm.i(1), "", nDB, "inId", "ID", "inName", "NAME");
        // The photo scroll gets its own select query over colId and colPhoto; without it, a zero
        // count is written in its place.
        if (bPhotoList)
            query(objForm.i(1), "colId", nDB, "colId", "ID", "colPhoto", "PHOTO");
        else
            objForm.i(0);
        query(objForm.i(1), "lstId", nDB, "lstId", "ID", "lstName", "NAME");
        // 8 atoms: inId, inName, picPhoto, btnSave, lstMemo, btnList, btnDelete and lblStatus; the
        // photo list adds colId, colPhoto, lstPhotos and btnPhotos for 12. This count must change
        // whenever an atom is added.
        objForm.i(0).i(1).view(720, 1280, 0xFFFFFFFF, bPhotoList ? 12 : 8);

        dataInput(objForm, "inId", 0, 0, true, "ID", "int", nDB);
        dataInput(objForm, "inName", 90, 1, false, "NAME", "char", nDB);
        // The picture is bound to PHOTO as a char field, so the row stores a text reference to the
        // uploaded file, not its bytes.
        atom(objForm, "PictureAtom", "picPhoto", 180, 2, -1, false, "PictureAttrib", "", "PHOTO", "char", "MEMO")
                .b(false, false, false, true).s("", "").i(0, 200, nDB).b(false).i(0).s("").i(0)
                .s("memo").i(0, 200, 200).b(false);
        // Action type 2 with an empty caption.
        objForm.action("btnSave", 2, "", 400);
        // A browse of two columns, lstId on ID and lstName on NAME, reading through SQL index 0 on
        // data source nDB.
        atom(objForm, "ReportBrowse", "lstMemo", 500, -1, 0, false, "BrowseAttrib", "", "", "", "")
                .i(2).s("BrowseAtom").s("lstId", "ID", "MEMO", "int", "").b(false).i(0, 1)
                .s("BrowseAtom").s("lstName", "NAME", "MEMO", "char", "").b(false).i(0, 0)
                .b(false, true, false).s("").i(nDB, 0);
        // Action type 7 whose referenced variable lstMemo is the list it searches.
        atom(objForm, "Action", "btnList", 1000, -1, -1, false, "ActionAttrib", "lstMemo", "", "", "")
                .i(7, -1).b(false).i(0).s("").i(0).s("").b(false).s("").b(false, false, false, false, false)
                .s("", "").i(0).s("", "").s("", "", "");
        if (bPhotoList) {
            dataInput(objForm, "colId", 1100, 0, true, "ID", "int", nDB);
            atom(objForm, "PictureAtom", "colPhoto", 1100, 2, -1, false, "PictureAttrib", "", "PHOTO", "char", "MEMO")
                    .b(false, false, false, true).s("", "").i(0, 200, nDB).b(false).i(0).s("").i(0)
                    .s("memo").i(0, 200, 200).b(false);
            // A scroll over the colId and colPhoto columns, filled by the photo select query.
            atom(objForm, "ExtensionScrollAtom", "lstPhotos", 1100, 0, 0, false, "ExtensionScrollAttrib", "", "", "", "MEMO")
                    .b(false, false, false, false).s("", "").i(0, 0, nDB).b(false).i(0).s("").i(0)
                    .i(5, 5).b(false).i(1, 1).b(false).i(0)
                    .i(2, 6, 7).i(0);
            // Same search action as btnList, aimed at lstPhotos.
            atom(objForm, "Action", "btnPhotos", 1200, -1, -1, false, "ActionAttrib", "lstPhotos", "", "", "")
                    .i(7, -1).b(false).i(0).s("").i(0).s("").b(false).s("").b(false, false, false, false, false)
                    .s("", "").i(0).s("", "").s("", "", "");
        }
        // Action type 4, plus a label whose fixed caption "status" must outlive a delete.
        objForm.action("btnDelete", 4, "", 300)
                .lookAtom("Label", "lblStatus", -1, 0, 600, 720, 80, "LabelAttrib", -1, "status", 0xFF000000);
        return open(objForm);
    }

    // Lets the main looper run, and the workers the form started, until bDone says so (5 s at most).
    private static void runUntil(java.util.concurrent.Callable<Boolean> objDone) throws Exception {
        // The condition is checked before each round, so this returns at once when it already
        // holds. Each round advances the main looper 100 ms, then sleeps a real 50 ms so
        // background threads can progress: at most 100 rounds, about 5 s. On timeout it returns
        // quietly, and the caller's assertion reports the failure.
        for (int i = 0; i < 100 && !objDone.call(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    // The texts of the list's rows, a row's cells joined by "|".
    private static java.util.List<String> rows(LightJDoc objDoc, String strList) {
        // Each child of the browse's table layout is one row.
        java.util.List<String> alRows = new java.util.ArrayList<String>();
        android.widget.TableLayout wndTable = ((com.bralador.pqbos.topatom.control.ReportBrowseofAtom) objDoc
                .getAtomByVarName(strList).getAtomView()).getBrowseListView().getTableLayout();
        for (int i = 0; i < wndTable.getChildCount(); i++) {
            StringBuilder objRow = new StringBuilder();
            collectTexts(wndTable.getChildAt(i), objRow);
            alRows.add(objRow.toString());
        }
        return alRows;
    }

    private static void collectTexts(View objView, StringBuilder objOut) {
        // A bar goes in only when something is already in the buffer, so the first text has none;
        // "a","b" gives "a|b".
        if (objView instanceof TextView)
            objOut.append(objOut.length() > 0 ? "|" : "").append(((TextView) objView).getText());
        else if (objView instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
                collectTexts(((ViewGroup) objView).getChildAt(i), objOut);
    }

    private void createMemoTable(int nDB) throws Exception {
        // Dropped and made again, so every test starts with an empty MEMO on that data source; the
        // last flag is true only for data source 0.
        com.bralador.pqbos.service.DataService.executeSQL("DROP TABLE IF EXISTS MEMO", "0", nDB, "", nDB == 0);
        com.bralador.pqbos.service.DataService.executeSQL("CREATE TABLE MEMO (ID INT PRIMARY KEY, NAME VARCHAR(40), "
                + "PHOTO VARCHAR(200))", "0", nDB, "", nDB == 0);
    }

    private static void save(LightJDoc objDoc, String strId, String strName) {
        objDoc.getAtomByVarName("inId").setValue(strId);
        objDoc.getAtomByVarName("inName").setValue(strName);
        objDoc.getAtomByVarName("btnSave").getAtomView().performClick();
        // Two seconds of looper time let the save's callbacks run before the next step.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void remoteFormSavesLoadsAndListsRecordsThroughTheStandIn() throws Exception {
        final LightJDoc objDoc = openMemoForm(1);
        createMemoTable(1);
        // An empty key is numbered by the server, as the local database does.
        save(objDoc, "", "Plan the day");
        // The two empty keys are numbered 1 and 2; saving with key 1 then overwrites the first
        // record's name, leaving "1|Plan the week" and "2|Review".
        save(objDoc, "", "Review");
        save(objDoc, "1", "Plan the week");

        objDoc.getAtomByVarName("btnList").getAtomView().performClick();
        // The list fills in the background, so this waits for both rows before comparing.
        runUntil(() -> rows(objDoc, "lstMemo").size() >= 2);
        assertEquals(java.util.Arrays.asList("1|Plan the week", "2|Review"), rows(objDoc, "lstMemo"));
    }

    @Test
    public void remoteDeleteEmptiesTheFieldsAndKeepsCaptionsAndFixedLabels() throws Exception {
        LightJDoc objDoc = openMemoForm(1);
        createMemoTable(1);
        save(objDoc, "1", "Plan the day");
        // Deletes the record the inputs show, key 1.
        objDoc.getAtomByVarName("btnDelete").getAtomView().performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        // Reads data source 1 directly to prove the row is gone on the server.
        assertEquals(0, com.bralador.pqbos.service.DataService.executeOpenX("SELECT ID FROM MEMO", "0", 1, "", false).rowCount);
        StringBuilder sbShown = new StringBuilder();
        // The buttons show their variable names as captions because they were built with empty
        // ones.
        for (String strVar : new String[]{"inId", "inName", "btnSave", "btnDelete", "lblStatus"})
            sbShown.append(((TextView) objDoc.getAtomByVarName(strVar).getAtomView()).getText()).append(';');
        assertEquals(";;btnSave;btnDelete;status;", sbShown.toString());
    }

    @Test
    public void sessionTheServerNoLongerKnowsFiresLoginAgainAndTheNextSaveWorks() throws Exception {
        LightJDoc objDoc = openMemoForm(1);
        createMemoTable(1);
        // The activity is the form's own listener; the wrapper records event types, then forwards
        // each event so the host still reacts.
        final LightJDoc.OnModelEventListener objHost = (LightJDoc.OnModelEventListener) objDoc.getActivityCtx();
        final java.util.List<com.bralador.pqbos.model.ModelEventType> alEvents = new java.util.ArrayList<>();
        objDoc.setOnModelEventListener(new LightJDoc.OnModelEventListener() {
            @Override
            public void onModelEvent(com.bralador.pqbos.model.ModelEvent objEvent) {
                // WAIT_OFF events are not recorded, so only other events are counted.
                if (objEvent.getType() != com.bralador.pqbos.model.ModelEventType.WAIT_OFF)
                    alEvents.add(objEvent.getType());
                objHost.onModelEvent(objEvent);
            }

            @Override
            public void onMapEvent(com.bralador.pqbos.model.event.GMapEvent objEvent) {
            }
        });
        save(objDoc, "1", "Plan the day");
        // The first save, on the session just made, must raise no event.
        assertTrue(alEvents.isEmpty());

        // The new server reuses the old port so the saved address still reaches it, but it is a
        // new instance that no longer knows the old session.
        int nPort = new URL(m_objServer.getAddress()).getPort();
        m_objServer.stop();
        m_objServer = new StandInServer(nPort, m_objDataDir, m_objWorkDir);
        m_objServer.start();
        save(objDoc, "1", "Plan the week");
        // The save with the unknown session must raise exactly one LOGIN_AGAIN.
        assertEquals(java.util.Collections.singletonList(com.bralador.pqbos.model.ModelEventType.LOGIN_AGAIN), alEvents);
        String strTold = app.getString(R.string.msg_login_again_1);
        // Up to 100 rounds of 50 ms while the host shows its toast.
        for (int i = 0; i < 100 && !strTold.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(strTold, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The form has signed in again, so this save succeeds without a new event and the count
        // stays at 1.
        save(objDoc, "2", "Review");
        assertEquals(1, alEvents.size());
    }

    /* ---------------------------------------------------------------- pictures */

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pictureOfACharFieldUploadsWhatItShowsAndLoadsBack() throws Exception {
        File objSeed = new File(m_objWorkDir, "files/seed/tomato.png");
        objSeed.getParentFile().mkdirs();
        FileLib.writeFile(objSeed, ModelWriter.png(android.graphics.Color.RED));
        // Green marks the picture the image screen returns.
        File objPicked = new File(FileLib.getTempPath(), "basil.png");
        FileLib.writeFile(objPicked, ModelWriter.png(android.graphics.Color.GREEN));

        final LightJDoc objDoc = openMemoForm(0, true);
        createMemoTable(0);
        // The user taps the picture and the image screen hands back a file; then a picture from a
        // web address and one from bytes: each is saved to its own record.
        Atom objPicture = objDoc.getAtomByVarName("picPhoto");
        // The tap starts the image screen for a result; the test answers it with the picked file
        // and the picture's variable name.
        objPicture.getAtomView().performClick();
        org.robolectric.shadows.ShadowActivity objHost = shadowOf((android.app.Activity) objDoc.getActivityCtx());
        objHost.receiveResult(objHost.getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_VAR", "picPhoto").putExtra("IMAGE_FILE", objPicked.getPath()));
        save(objDoc, "1", "Basil");
        CVariantX varPicture = new CVariantX();
        varPicture.setValue(m_objServer.getAddress() + "/ups/DownloadSimple.do?filename=seed/tomato.png");
        assertEquals(0, objPicture.setProperty(203, count0(), varPicture));
        save(objDoc, "2", "Tomato");
        // Raw PNG bytes, blue, as the third source.
        varPicture.setValue((Object) ModelWriter.png(android.graphics.Color.BLUE));
        assertEquals(0, objPicture.setProperty(203, count0(), varPicture));
        save(objDoc, "3", "Plum");

        // The row keeps "dir/stored name$original name$size"; the stand-in keeps the file under that name.
        String strStored = com.bralador.pqbos.service.DataService.executeOpenScalarX("SELECT PHOTO FROM MEMO WHERE ID = 2",
                "0", 0, "", true);
        // For example "memo/17.jpg$picPhoto.jpg$2048": the part before the first '$' locates the
        // file under files/, and the part after the last '$' must equal that file's length in
        // bytes.
        assertTrue(strStored, strStored.matches("memo/\\d+\\.jpg\\$picPhoto\\.jpg\\$\\d+"));
        File objUploaded = new File(m_objWorkDir, "files/" + strStored.substring(0, strStored.indexOf('$')));
        assertEquals(strStored.substring(strStored.lastIndexOf('$') + 1), String.valueOf(objUploaded.length()));

        // Each record's picture loads back into the list in the colour it showed.
        final com.bralador.pqbos.topatom.ExtensionScrollAtom objList =
                (com.bralador.pqbos.topatom.ExtensionScrollAtom) objDoc.getAtomByVarName("lstPhotos");
        // Indexed by record: key 1 green (picked file), 2 red (web address), 3 blue (bytes).
        int[] arColour = {android.graphics.Color.GREEN, android.graphics.Color.RED, android.graphics.Color.BLUE};
        for (int i = 0; i < 3; i++) {
            final String strId = String.valueOf(i + 1);
            objDoc.getAtomByVarName("inId").setValue(strId);
            objDoc.getAtomByVarName("btnPhotos").getAtomView().performClick();
            // Waits until the first row belongs to this key and its picture has loaded.
            runUntil(() -> strId.equals(objList.getValue(0, "colId")) && objList.getImgValue(0, "colPhoto") != null);
            byte[] arLoaded = objList.getImgValue(0, "colPhoto");
            // The mask drops alpha and the low four bits of each channel, so small shifts from
            // JPEG encoding still compare equal; green 0xFF00FF00 becomes 0x00F000.
            assertEquals(strId, arColour[i] & 0xF0F0F0,
                    android.graphics.BitmapFactory.decodeByteArray(arLoaded, 0, arLoaded.length).getPixel(4, 4) & 0xF0F0F0);
        }
    }

    /* ---------------------------------------------------------------- holidays */

    @Test
    @org.robolectric.annotation.Config(qualifiers = "ko")
    public void calendarShowsTheMonthsHolidays() throws Exception {
        // Today's month as yyyyMM, so the 3rd and 15th fall in the month the calendar opens on,
        // while 19990101 never does.
        String strMonth = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US).format(new java.util.Date());
        File objData = m_objTemp.newFolder("data");
        FileLib.writeFile(new File(objData, "holidays.txt"), (strMonth + "03\tTomato Day\n" + strMonth + "15\tPomodoro Day\n"
                + "19990101\tOld Day\n").getBytes(StandardCharsets.UTF_8));
        // Restarted with a folder holding only holidays.txt; it binds a new free port, and open
        // then writes that new address.
        m_objServer.stop();
        m_objServer = new StandInServer(0, objData, m_objWorkDir);
        m_objServer.start();

        // A 720 by 2400 view holding just the calendar, tall enough to lay out a whole month.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 2400).i(0, 1, 0xFFFFFFFF, 1).s("sans-serif").i(12, 0, 0xFF000000)
                .i(0).i(0).i(1).view(720, 2400, 0xFFFFFFFF, 1)
                .lookAtom("CalendarAtom", "calMonth", -1, 0, 0, 720, 2400, "CalendarAttrib", 0, "", 0xFF000000)
                .i(0, 0, 0, 0xFF000000, 16, 16, 16, 0, 0).b(false, false).s("");
        try {
            LightJDoc objDoc = open(objForm);
            // Gives the holiday request time to answer and the calendar time to redraw.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

            StringBuilder objShown = new StringBuilder();
            collectTexts(objDoc.getAtomByVarName("calMonth").getAtomView(), objShown);
            // The bars on both sides mean the name is a text of its own, not part of a longer one.
            assertTrue(objShown.toString(), objShown.toString().contains("|Tomato Day|"));
            assertTrue(objShown.toString(), objShown.toString().contains("|Pomodoro Day"));
            assertFalse(objShown.toString().contains("Old Day"));
        } finally {
            // The engine keeps the language of the last screen; the next tests run in the default one.
            android.content.res.Configuration objDefault = new android.content.res.Configuration(app.getResources().getConfiguration());
            objDefault.setLocale(java.util.Locale.US);
            com.bralador.pqandroid.environment.LocaleManager.getInstance(app.createConfigurationContext(objDefault));
        }
    }

    /* ---------------------------------------------------------------- e-book multimedia */

    @Test
    public void eBookMultiMediaUploadsItsFilesWhenTheRecordIsSaved() throws Exception {
        // The same header and MEMO table as openMemoForm, on local data source 0.
        ModelWriter objForm = new ModelWriter().i(2).s("__LightJDoc").i(100).s("__DocQueryMgr").i(100)
                .s("memo", "memo").i(720, 1280).b(false, false, false, false, false).i(0, 0).gdiBrushes()
                .i(1).s("MEMO").i(3).s("ID", "int", "", "NAME", "char", "", "PHOTO", "char", "");
        for (int nKind = 0; nKind < 3; nKind++)
            query(objForm.i(1), "", 0, "inId", "ID", "inName", "NAME");
        // No photo or list queries, and a view of 4 atoms: inId, inName, mmPhotos and btnSave.
        objForm.i(0, 0).i(0).i(1).view(720, 1280, 0xFFFFFFFF, 4);
        dataInput(objForm, "inId", 0, 0, true, "ID", "int", 0);
        dataInput(objForm, "inName", 90, 1, false, "NAME", "char", 0);
        // The multimedia atom is bound to PHOTO and names itself as its proper variable.
        atom(objForm, "EBookMultiMedia", "mmPhotos", 180, 2, -1, false, "EBookMultiMediaAttrib", "", "PHOTO", "char", "MEMO", "mmPhotos")
                .b(false, false, false, true).s("", "").i(0, 200, 0).b(false).i(0).s("").i(0)
                .b(true, true).s("PHOTO").b(false).d(0).d(0).i(0).b(false).i(0).b(false);
        // Built in full, since this form uses the longer atom overload; action type 2 saves.
        atom(objForm, "Action", "btnSave", 600, -1, -1, false, "ActionAttrib", "", "", "", "")
                .i(2, -1).b(false).i(0).s("").i(0).s("").b(false).s("").b(false, false, false, false, false)
                .s("", "").i(0).s("", "").s("", "", "");
        LightJDoc objDoc = open(objForm);
        createMemoTable(0);

        // The user taps the image button and picks two pictures; the gallery hands them to the host.
        File objFirst = m_objTemp.newFile("tomato.png");
        File objSecond = m_objTemp.newFile("basil.png");
        // Distinct contents let each uploaded file be matched to its source.
        FileLib.writeFile(objFirst, new byte[]{1, 2, 3, 4});
        FileLib.writeFile(objSecond, new byte[]{5, 6, 7});
        // File names and URIs are listed in the same order; MULTIMEDIA_VAR picks the atom, and
        // scroll position -1 is passed as is.
        Intent objPicked = new Intent().putExtra("MULTIMEDIA_VAR", "mmPhotos").putExtra("MULTIMEDIA_SCROLL_POS", -1)
                .putStringArrayListExtra("MULTIMEDIA_FILE_NAME", new java.util.ArrayList<>(java.util.Arrays.asList("tomato.png", "basil.png")))
                .putParcelableArrayListExtra("EBOOKMULTIMEDIA_URI", new java.util.ArrayList<>(java.util.Arrays.asList(
                        android.net.Uri.fromFile(objFirst), android.net.Uri.fromFile(objSecond))));
        // The image button inside the atom's own layout starts the picker, whose result is then
        // fed back.
        objDoc.getAtomByVarName("mmPhotos").getAtomView().findViewById(R.id.multimedia_image_btn).performClick();
        org.robolectric.shadows.ShadowActivity objHost = shadowOf((android.app.Activity) objDoc.getActivityCtx());
        objHost.receiveResult(objHost.getNextStartedActivity(), android.app.Activity.RESULT_OK, objPicked);
        save(objDoc, "1", "Herbs");

        // Uploads land under files/image in the work folder; null would mean the folder was never
        // made.
        File[] arUploaded = new File(m_objWorkDir, "files/image").listFiles();
        assertNotNull(arUploaded);
        // Sorting by name puts basil first; each stored name is the original base name, an
        // underscore and digits.
        java.util.Arrays.sort(arUploaded);
        assertEquals(2, arUploaded.length);
        assertTrue(arUploaded[0].getName(), arUploaded[0].getName().matches("basil_\\d*\\.png"));
        assertTrue(java.util.Arrays.equals(new byte[]{5, 6, 7}, java.nio.file.Files.readAllBytes(arUploaded[0].toPath())));
        assertTrue(arUploaded[1].getName(), arUploaded[1].getName().matches("tomato_\\d*\\.png"));
        assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3, 4}, java.nio.file.Files.readAllBytes(arUploaded[1].toPath())));
    }
}
