/*
 * Robolectric tests that write a model form as bytes into the project's page/main.QEBP, open it in
 * MapModelActivity and check how web atoms behave: HTML tag pages, DHTML editing, YouTube page
 * addresses, script-driven media playback, property reads on picture and payment atoms, payment
 * results coming back as events, and web board search, paging and sorting. Each test builds its
 * form with ModelWriter and passes it to open, which writes the file and starts the activity. The
 * test then reaches the loaded LightJDoc through document and finds atoms by their variable names.
 * Script handlers are run directly with executeScriptAction, and label reads back the lblOut text
 * that several handlers write.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topwebatom.PGActivity;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridgeInterface;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebAtomsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The project name is read from resources, and open, the media file and every SQL call use it,
     * so all tests write into and query the same project.
     */
    private final String strProject = app.getString(R.string.project_name);

    /**
     * Writes the form to page/main.QEBP under the project path, making the page folder first so
     * the file has a parent. It then starts MapModelActivity with the project name as the
     * BKPROJECTNAME extra and runs it through setup, so the returned activity is created, started
     * and resumed. Every call overwrites the same file, so a test sees only the form it last
     * wrote.
     */
    private MapModelActivity open(ModelWriter objForm) throws IOException {
        File objFile = new File(FileLib.getProjectPath(strProject), "page/main.QEBP");
        objFile.getParentFile().mkdirs();
        FileLib.writeFile(objFile, objForm.bytes());
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject);
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get();
    }

    private static LightJDoc document(MapModelActivity objHost) {
        return objHost.getModelView().getLightJDoc();
    }

    /**
     * This casts the view of the lblOut atom to TextView, so the form must contain the label that
     * labelOut appends.
     */
    private static String label(LightJDoc objDoc) {
        return ((TextView) objDoc.getAtomByVarName("lblOut").getAtomView()).getText().toString();
    }

    /**
     * Starts a form with a 720 by 1280 frame named main and its brushes, then writes nHandlers as
     * a count. Callers follow it with exactly that many handler entries, as form(3) followed by
     * three handler calls shows.
     */
    private static ModelWriter form(int nHandlers) throws IOException {
        return new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(nHandlers);
    }

    /**
     * Appends the Label atom lblOut, which script steps write into and label reads. The view
     * before it must count it: in the DHTML test, view(..., 2) covers both dhtEditor and this
     * label.
     */
    private static ModelWriter labelOut(ModelWriter objForm) throws IOException {
        return objForm.lookAtom("Label", "lblOut", -1, 0, 1000, 720, 90, "LabelAttrib", -1, "", 0xFF000000);
    }

    @Test
    public void htmlTagAtomShowsItsHtml() throws Exception {
        // The string after the atom entry is the HTML body of the atom.
        ModelWriter objForm = form(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .lookAtom("WebHtmlTag", "htmNotice", -1, 0, 0, 720, 600, "WebHtmlTagAttrib", -1, "", 0xFF000000)
                .s("<p>Opening hours</p>");
        WebView objView = (WebView) document(open(objForm)).getAtomByVarName("htmNotice").getAtomView();

        // The atom writes its page to a file with a fixed name in the temp folder and loads it as
        // a file URL. The test reads that same file back to check that the body was wrapped in
        // body tags.
        File objPage = new File(FileLib.getTempPath(), "WebHtmlTagofAtom.html");
        assertEquals("file:///" + objPage.getPath(), shadowOf(objView).getLastLoadedUrl());
        String strPage = new String(Files.readAllBytes(objPage.toPath()), StandardCharsets.UTF_8);
        assertTrue(strPage, strPage.contains("<body><p>Opening hours</p></body>"));
    }

    @Test
    public void htmlTagScriptLoadsAnAddressAsItIs() throws Exception {
        // The atom is built with an empty body, so the only page it gets is the https address that
        // handler 1 sets as its text.
        ModelWriter objForm = form(1).handler(1, 53, 0, 1).setText("htmNotice", 0, "https://localhost/notice.html")
                .i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .lookAtom("WebHtmlTag", "htmNotice", -1, 0, 0, 720, 600, "WebHtmlTagAttrib", -1, "", 0xFF000000).s("");
        LightJDoc objDoc = document(open(objForm));
        WebView objView = (WebView) objDoc.getAtomByVarName("htmNotice").getAtomView();

        // Each handler run in these tests is expected to return 0.
        assertEquals(0, objDoc.executeScriptAction(1, 53, null, true));
        assertEquals("https://localhost/notice.html", shadowOf(objView).getLastLoadedUrl());
        // The address is loaded unchanged and is also kept as the atom's value.
        assertEquals("https://localhost/notice.html", objDoc.getAtomByVarName("htmNotice").getValue());
    }

    @Test
    public void dhtmlAtomEditsAndGivesBackItsTextByScript() throws Exception {
        // Handler 1 has three steps, on dhtEditor, dhtEditor again and lblOut. The asserts below
        // show that the markup is loaded into the editor and copied unchanged into the label.
        ModelWriter objForm = form(1).handler(1, 53, 0, 3).setText("dhtEditor", 0, "<b>Draft</b> text")
                .s("dhtEditor").i(1, 203, 0)
                .s("lblOut").i(2, 203, 1, 9, 1)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("WebDHtmlEdit", "dhtEditor", -1, 0, 0, 720, 600, "WebDHtmlEditAttrib", -1, "", 0xFF000000);
        LightJDoc objDoc = document(open(labelOut(objForm)));

        assertEquals(0, objDoc.executeScriptAction(1, 53, null, true));
        WebView objView = (WebView) objDoc.getAtomByVarName("dhtEditor").getAtomView();
        // Rich text is loaded as data with a base URL rather than as an address, so the check
        // reads the data of that load.
        assertEquals("<b>Draft</b> text", shadowOf(objView).getLastLoadDataWithBaseURL().data);
        assertEquals("<b>Draft</b> text", label(objDoc));
    }

    @Test
    public void youtubeAtomLoadsItsVideoPage() throws Exception {
        // The atom source is a short link with t=42. The flags and the trailing count follow the
        // WebMediaAttrib layout used for the media atom as well.
        ModelWriter objForm = form(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .lookAtom("YoutubeAtom", "ytClip", -1, 0, 0, 720, 400, "WebMediaAttrib", -1, "", 0xFF000000)
                .s("https://youtu.be/Ab12Cd34?t=42").b(false, false, true).i(1);
        ViewGroup objView = (ViewGroup) document(open(objForm)).getAtomByVarName("ytClip").getAtomView();

        // The atom view is a group whose first child is the WebView. The loaded page gets width
        // 300 and height 200, the id Ab12Cd34 taken from the link path and start time 42 taken
        // from t=42.
        String strUrl = shadowOf((WebView) objView.getChildAt(0)).getLastLoadedUrl();
        assertTrue(strUrl, strUrl.endsWith("?width=300&height=200&videoId=Ab12Cd34&platform=android&startTime=42"));
    }

    @Test
    public void youtubeWatchLinkWithMoreParametersLoadsItsVideo() throws Exception {
        // From a watch link, v gives the id and t gives the start, and list=PL1 does not appear in
        // the loaded address.
        ModelWriter objForm = form(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .lookAtom("YoutubeAtom", "ytClip", -1, 0, 0, 720, 400, "WebMediaAttrib", -1, "", 0xFF000000)
                .s("https://www.youtube.com/watch?v=Ab12Cd34&t=42&list=PL1").b(false, false, true).i(1);
        ViewGroup objView = (ViewGroup) document(open(objForm)).getAtomByVarName("ytClip").getAtomView();

        String strUrl = shadowOf((WebView) objView.getChildAt(0)).getLastLoadedUrl();
        assertTrue(strUrl, strUrl.endsWith("?width=300&height=200&videoId=Ab12Cd34&platform=android&startTime=42"));
    }

    @Test
    public void scriptPlaysPausesAndMovesMediaAtom() throws Exception {
        // A 16-byte empty file is enough: the shadow player takes its 10000 ms length from the
        // media info registered for this path, not from the bytes.
        File objSong = new File(FileLib.getProjectPath(strProject), "media/song.mp3");
        objSong.getParentFile().mkdirs();
        FileLib.writeFile(objSong, new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(objSong.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));

        // The asserts show what each handler does: handler 1 starts playback; handler 2 pauses and
        // then moves to 4000 ms; handler 3 writes the position into lblOut. The source
        // @path/media/song.mp3 has to reach the file written above for playback to start.
        ModelWriter objForm = form(3).handler(1, 53, 0, 1).s("medSong").i(0, 851, 0)
                .handler(2, 53, 0, 2).s("medSong").i(0, 852, 0)
                .s("medSong").i(2, 855, 1, 1, 4000)
                .handler(3, 53, 0, 2).s("medSong").i(1, 855, 0)
                .s("lblOut").i(2, 203, 1, 9, 0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("WebMedia", "medSong", -1, 0, 0, 720, 400, "WebMediaAttrib", -1, "", 0xFF000000)
                .s("@path/media/song.mp3").b(false, false, true).i(1);
        LightJDoc objDoc = document(open(labelOut(objForm)));
        // The atom view is a WebMediaofAtom, and its media control holds the player.
        MediaPlayer objPlayer = ((WebMediaofAtom) objDoc.getAtomByVarName("medSong").getAtomView()).getMediaControl().getPlayer();
        assertFalse(objPlayer.isPlaying());

        assertEquals(0, objDoc.executeScriptAction(1, 53, null, true));
        // Playback starts only after the main looper has run, so 500 ms of shadow time is given
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(objPlayer.isPlaying());

        assertEquals(0, objDoc.executeScriptAction(2, 53, null, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(objPlayer.isPlaying());
        assertEquals(4000, objPlayer.getCurrentPosition());
        assertEquals(0, objDoc.executeScriptAction(3, 53, null, true));
        // The position of 4000 ms comes back as the label text 4000.
        assertEquals("4000", label(objDoc));
    }

    @Test
    public void pictureAndPaymentAtomsGiveTheirPropertiesWithoutChangingThem() throws Exception {
        // The form holds one picture atom and one payment atom. The nine strings after pgPay fill
        // its PGAttrib fields, and the first of them, Notebook, reappears in the payment event
        // test.
        ModelWriter objForm = form(0).i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .refAtom("PictureAtom", "picPhoto", -1, 0, 0, 720, 400, "PictureAttrib", "", "", "").inputPart(0, 0)
                .s("").i(0, 0, 0).b(false)
                .lookAtom("PGAtom", "pgPay", -1, 0, 500, 720, 120, "PGAttrib", -1, "Pay", 0xFF000000)
                .s("Notebook", "1000", "Kim", "kim@mail.test", "01012345678", "card", "MID0001", "1", "signkey");
        LightJDoc objDoc = document(open(objForm));

        CVariantX varName = new CVariantX();
        // Property 7 gives back the variable name, picPhoto.
        assertEquals(0, objDoc.getAtomByVarName("picPhoto").getProperty(7, null, varName));
        assertEquals("picPhoto", varName.toStringX());
        CVariantX varOpacity = new CVariantX();
        // Property 253 reads 100 for the payment atom. The alpha check after it shows that the
        // read left the view fully opaque.
        assertEquals(0, objDoc.getAtomByVarName("pgPay").getProperty(253, null, varOpacity));
        assertEquals(100, varOpacity.toInt());
        assertEquals(1f, objDoc.getAtomByVarName("pgPay").getAtomView().getAlpha(), 0f);
    }

    @Test
    public void paymentWithEmptyProperVarReachesItsAtomsEvents() throws Exception {
        // Handler 1 copies an event value into lblOut. Here pgPay carries 1 where the other atoms
        // carry -1, and the test shows that its payment result reaches that handler.
        ModelWriter objForm = form(1).handler(1, 1517, 0, 1).setTextFromEvent("lblOut", 203, 0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("PGAtom", "pgPay", 1, 0, 0, 720, 120, "PGAttrib", -1, "Pay", 0xFF000000)
                .s("Notebook", "1000", "Kim", "kim@mail.test", "01012345678", "card", "MID0001", "1", "signkey");
        MapModelActivity objHost = open(labelOut(objForm));
        LightJDoc objDoc = document(objHost);

        // Clicking the atom starts PGActivity for a result with request code 1008.
        objDoc.getAtomByVarName("pgPay").getAtomView().performClick();
        ShadowActivity.IntentForResult objStarted = shadowOf(objHost).getNextStartedActivityForResult();
        assertEquals(1008, objStarted.requestCode);
        // The payment page is built from the started intent. Its WebView client also implements
        // WebAppBridgeInterface, and approval("paid") makes the page finish.
        PGActivity objPage = Robolectric.buildActivity(PGActivity.class, objStarted.intent).setup().get();
        WebView objWeb = objPage.findViewById(R.id.webView);
        ((WebAppBridgeInterface) shadowOf(objWeb).getWebViewClient()).approval("paid");

        assertTrue(objPage.isFinishing());
        // Handing the page's result code and intent back to the host fires the event, which writes
        // Notebook into lblOut.
        shadowOf(objHost).receiveResult(objStarted.intent, shadowOf(objPage).getResultCode(), shadowOf(objPage).getResultIntent());
        assertEquals("Notebook", label(objDoc));
    }
    /** A form with one web board "brdNotice" over the columns no and title of the table board. */
    private static ModelWriter boardForm() throws IOException {
        // Written field by field instead of through form and lookAtom. The header count 2 is
        // followed by two version keys, each with its number. The form binds a table named board
        // with columns no and title. The two BrowseAtom entries list colTitle before colNo, so
        // browse column 0 holds the title, as getValue(0, 0) shows.
        return new ModelWriter().i(2).s("__LightJDoc").i(100).s("__WebBoard").i(103)
                .s("main", "main").i(720, 1280).b(false, false, false, false, false).i(0, 0).gdiBrushes()
                .i(1).s("board").i(2).s("no", "int", "", "title", "char", "")
                .i(0, 0, 0, 0, 1).s("board").i(2).s("colNo", "no", "colTitle", "title", "")
                .i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .s("WebBoard").i(0, -1, 0, 0, 720, 1000).s("brdNotice").i(0, 0).b(false, false, false).d(0)
                .s("WebBoardAttrib").i(-1, -1, -1, -1).b(false, false, false, false).i(100).s("", "", "", "", "", "", "", "", "")
                .i(0xFF000000, 0xFFFFFFFF, 0, 16, 2)
                .i(2).s("BrowseAtom").s("colTitle", "title", "board", "char", "").b(false).i(0, 0)
                .s("BrowseAtom").s("colNo", "no", "board", "int", "").b(false).i(0, 0)
                .b(false, false, false).s("").i(0, 0)
                .i(5, 5).b(true, true, false, false).i(0).b(false, false, false, false).s("", "", "", "", "").i(0, 0, 0).s("")
                .i(60).s("Sans").i(12, 0).i(0xFF000000, 0xFFDDDDDD).s("Sans").i(12, 0).i(0xFF000000)
                .i(0).b(false).i(0).s("", "").b(true).s("Sans").i(12, 0).i(0xFF000000)
                .i(0).s("", "", "", "").i(0, 0, 0, 0).i(0).i(0).i(2, 0, 1).s("", "").i(0, 0, 0);
    }

    @Test
    public void boardSearchFromPage2ShowsMatchingRowsOnPage1() throws Exception {
        // Each board test drops and recreates the table, so rows left by another test cannot
        // change the counts.
        DataService.executeSQL("DROP TABLE IF EXISTS board", "20", 0, strProject, true);
        DataService.executeSQL("CREATE TABLE board (no INTEGER, title TEXT)", "20", 0, strProject, true);
        DataService.executeSQL("INSERT INTO board VALUES (1, 'Opening'), (2, 'Meeting Monday'), (3, 'Holiday'), (4, 'Menu'),"
                + " (5, 'Parking'), (6, 'Lost key'), (7, 'Meeting Friday'), (8, 'Survey')", "20", 0, strProject, true);
        ModelWriter objForm = boardForm();
        LightJDoc objDoc = document(open(objForm));
        WebBoardofAtom objBoard = (WebBoardofAtom) objDoc.getAtomByVarName("brdNotice").getAtomView();
        // The board's first child is the search bar: child 1 is its text field and child 2 its
        // search button.
        ViewGroup objSearchBar = (ViewGroup) objBoard.getChildAt(0);
        EditText objSearchText = (EditText) objSearchBar.getChildAt(1);
        View objSearchButton = objSearchBar.getChildAt(2);

        // An empty search lists all 8 rows, 5 to a page. Page 1 therefore shows 5 rows, and page 2
        // starts with row 6, Lost key.
        objSearchButton.performClick();
        assertEquals(5, objBoard.getBrowseListView().getDataRowCount());
        // The board's last child holds the page links, and findText picks the one labelled 2.
        findText(objBoard.getChildAt(objBoard.getChildCount() - 1), "2").performClick();
        assertEquals(2, objBoard.getCurrentPage());
        assertEquals("Lost key", objBoard.getBrowseListView().getValue(0, 0));

        // Searching for Meeting while on page 2 goes back to page 1, on a single page, with the
        // two matches in the order they were inserted.
        objSearchText.setText("Meeting");
        objSearchButton.performClick();
        assertEquals(1, objBoard.getCurrentPage());
        assertEquals(1, objBoard.getTotalPage());
        assertEquals(2, objBoard.getBrowseListView().getDataRowCount());
        assertEquals("Meeting Monday", objBoard.getBrowseListView().getValue(0, 0));
        assertEquals("Meeting Friday", objBoard.getBrowseListView().getValue(1, 0));
    }

    @Test
    public void boardHeaderDoubleTapSortsAscendingAsItsIndicatorShowsAndSelectsNoRow() throws Exception {
        DataService.executeSQL("DROP TABLE IF EXISTS board", "20", 0, strProject, true);
        DataService.executeSQL("CREATE TABLE board (no INTEGER, title TEXT)", "20", 0, strProject, true);
        DataService.executeSQL("INSERT INTO board VALUES (1, 'Opening'), (2, 'Menu'), (3, 'Holiday')", "20", 0, strProject, true);
        ModelWriter objForm = boardForm();
        LightJDoc objDoc = document(open(objForm));
        WebBoardofAtom objBoard = (WebBoardofAtom) objDoc.getAtomByVarName("brdNotice").getAtomView();
        ((ViewGroup) objBoard.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(3, objBoard.getBrowseListView().getDataRowCount());

        // After two taps on the title header, its order is 1 and the rows run Holiday, Menu,
        // Opening, ascending.
        objBoard.getBrowseListView().getColumnItemView(0).performClick();
        objBoard.getBrowseListView().getColumnItemView(0).performClick();
        assertEquals(1, objBoard.getBrowseListView().getColumnItemView(0).getOrderBy());
        assertEquals("Holiday", objBoard.getBrowseListView().getValue(0, 0));
        assertEquals("Opening", objBoard.getBrowseListView().getValue(2, 0));
        // The header taps leave no row selected, so the index is -1.
        assertEquals(-1, ((com.bralador.pqbos.topwebatom.WebBoard) objDoc.getAtomByVarName("brdNotice")).getSelectedRowIndex());
    }

    /**
     * Searches depth first and returns the first TextView whose text equals strText, or null if no
     * view in the tree matches.
     */
    private static View findText(View objView, String strText) {
        if (objView instanceof TextView && strText.equals(((TextView) objView).getText().toString()))
            return objView;
        if (objView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++) {
                View objFound = findText(((ViewGroup) objView).getChildAt(i), strText);
                if (objFound != null)
                    return objFound;
            }
        }
        return null;
    }
}
