/*
 * Runs e-book atoms inside MapModelActivity hosts built from ModelWriter models, and checks what
 * the user would see: the colour at a view's centre, label texts, visibility, animations and the
 * JSON value a field stores. Helpers find atom views by variable name, send clicks, taps and
 * flings, and move the main looper on. idle steps by looper time, while waitFor advances the
 * system clock in 10 ms steps and runs a few tasks after each. Pictures come from png, and media
 * atoms rely on ShadowMediaPlayer info or exceptions. Gallery picks are answered through the
 * shadow content resolver and returned as activity results.
 */
package com.bralador.pqandroid.model.gmap;

import static com.bralador.pqandroid.model.gmap.ModelWriter.host;
import static com.bralador.pqandroid.model.gmap.ModelWriter.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.control.EBookFigureOfAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * NATIVE graphics mode makes draw() render real pixels, which centre and the thumbnail test read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EBookAtomsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String strProject = app.getString(R.string.project_name);

    /**
     * The cast means any Activity passed in must be a MapModelActivity.
     */
    private static LightJDoc document(Activity objHost) {
        return ((MapModelActivity) objHost).getModelView().getLightJDoc();
    }

    private static View view(Activity objHost, String strVar) {
        return document(objHost).getAtomByVarName(strVar).getAtomView();
    }

    /** The colour the user sees in the middle of the view. */
    private static int centre(View objView) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. The middle pixel is then read at half width and half height.
        Bitmap objBitmap = Bitmap.createBitmap(objView.getWidth(), objView.getHeight(), Bitmap.Config.ARGB_8888);
        objView.draw(new Canvas(objBitmap));
        return objBitmap.getPixel(objView.getWidth() / 2, objView.getHeight() / 2);
    }

    private static void idle(long nMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMillis));
    }

    /**
     * A button that runs an atom asks it again at once until it is done, so the main looper runs
     * its tasks a few at a time while the clock moves on.
     */
    private static void waitFor(long nMillis) {
        // For waitFor(300) this is 30 steps: the clock moves 10 ms, then runOneTask is called five
        // times, so the clock and the queued work move on together.
        for (long n = 0; n < nMillis; n += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 5; i++)
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private ModelWriter singleImage(ModelWriter objForm, String strVar, boolean bHidden, byte[] arVoice) throws IOException {
        // The image list {0} selects the first picture passed to gdiImageBytes, which is why the
        // tests using this atom expect red at first. bHidden and arVoice let a test hide the atom
        // or give it sound data.
        return objForm.atom("EBookSingleImage", strVar, 1, 0, 0, 720, 540, "EBookSingleImageAttrib", bHidden, "")
                .imageAttrib(0, new int[]{0}, arVoice, 2.0, 200, 3);
    }

    @Test
    public void setting281ShowsTheNewPicture() throws Exception {
        // The handler names "blue.png", so the picture must exist in the project folder before the
        // click.
        FileLib.writeFile(new File(FileLib.getProjectPath(strProject), "blue.png"), png(Color.BLUE));
        // The page's single handler sets value 281 of imgPicture to "blue.png", and clicking the
        // image runs it, as the asserts below show.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiImageBytes(png(Color.RED))
                .i(1).handler(1, 53, 0, 1).setText("imgPicture", 281, "blue.png")
                .i(1).view(720, 1280, Color.WHITE, 1);
        MapModelActivity objHost = host(singleImage(objForm, "imgPicture", false, null).bytes());
        View objImage = view(objHost, "imgPicture");
        assertEquals(Color.RED, centre(objImage));

        // No looper step follows the click, so the new picture has to be in place when
        // performClick returns.
        objImage.performClick();
        assertEquals(Color.BLUE, centre(objImage));
    }

    @Test
    public void handlerGoesOnAfterSetting841() throws Exception {
        // The handler has two steps: 841 on imgPicture, then 203 setting lblText to "after". The
        // label only changes if the first step lets the handler go on.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiImageBytes(png(Color.RED))
                .i(1).handler(1, 53, 0, 2).s("imgPicture").i(2, 841, 1, 5).b(true).setText("lblText", 203, "after")
                .i(1).view(720, 1280, Color.WHITE, 2);
        singleImage(objForm, "imgPicture", false, null)
                .lookAtom("Label", "lblText", -1, 0, 600, 720, 90, "LabelAttrib", -1, "before", 0xFF000000);
        MapModelActivity objHost = host(objForm.bytes());

        view(objHost, "imgPicture").performClick();
        assertEquals("after", ((TextView) view(objHost, "lblText")).getText().toString());
    }

    private static void fling(View objView, float fFromX, float fToX) {
        // Down, three moves at quarter steps, and up 40 ms after down, all at half height. From
        // 0.9w to 0.1w, the moves pass 0.7w, 0.5w and 0.3w before the up at 0.1w. The closing idle
        // lets the slide settle.
        long nDown = SystemClock.uptimeMillis();
        float y = objView.getHeight() / 2f;
        objView.dispatchTouchEvent(MotionEvent.obtain(nDown, nDown, MotionEvent.ACTION_DOWN, fFromX, y, 0));
        for (int i = 1; i <= 3; i++)
            objView.dispatchTouchEvent(MotionEvent.obtain(nDown, nDown + 10 * i, MotionEvent.ACTION_MOVE,
                    fFromX + (fToX - fFromX) * i / 4, y, 0));
        objView.dispatchTouchEvent(MotionEvent.obtain(nDown, nDown + 40, MotionEvent.ACTION_UP, fToX, y, 0));
        idle(300);
    }

    @Test
    public void swipingMovesASlide() throws Exception {
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280)
                .gdiImageBytes(png(Color.RED), png(Color.GREEN), png(Color.BLUE)).i(0)
                .i(1).view(720, 1280, Color.WHITE, 1)
                .atom("EBookSlideImage", "sldPictures", 1, 0, 0, 720, 540, "EBookSlideImageAttrib", false, "")
                .imageAttrib(2, new int[]{0, 1, 2}, null, 0, 0, 0).i(3, 0, 3, 0, 20, 20, 0, 0).b(false);
        MapModelActivity objHost = host(objForm.bytes());
        View objSlides = view(objHost, "sldPictures");
        // Lets the slide view settle before its first picture is read.
        idle(300);
        assertEquals(Color.RED, centre(objSlides));

        float fWidth = objSlides.getWidth();
        // Swiping right to left moves forward one slide; the last fling, left to right, moves
        // back.
        fling(objSlides, fWidth * 0.9f, fWidth * 0.1f);
        assertEquals(Color.GREEN, centre(objSlides));
        fling(objSlides, fWidth * 0.9f, fWidth * 0.1f);
        assertEquals(Color.BLUE, centre(objSlides));
        fling(objSlides, fWidth * 0.1f, fWidth * 0.9f);
        assertEquals(Color.GREEN, centre(objSlides));
    }

    /** A tap on the slides at x, half way down, where the arrows are. */
    private static void tap(View objView, float x) {
        // Down and up 50 ms apart at the same point count as a tap; the test taps at 0.96w for the
        // forward arrow and 0.04w for the back arrow.
        long nDown = SystemClock.uptimeMillis();
        float y = objView.getHeight() / 2f;
        objView.dispatchTouchEvent(MotionEvent.obtain(nDown, nDown, MotionEvent.ACTION_DOWN, x, y, 0));
        objView.dispatchTouchEvent(MotionEvent.obtain(nDown, nDown + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    @Test
    public void arrowsMoveToTheSlideTheyNameAndKeepToTheEnds() throws Exception {
        int[] arColours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280)
                .gdiImageBytes(png(Color.RED), png(Color.GREEN), png(Color.BLUE), png(Color.YELLOW)).i(0)
                .i(1).view(720, 1280, Color.WHITE, 2);
        // Builds sld3 at y 0 and sld4 at y 640, with Arrays.copyOf trimming the picture list to
        // three or four entries.
        for (int nSlides = 3; nSlides <= 4; nSlides++)
            objForm.atom("EBookSlideImage", "sld" + nSlides, 1, 0, (nSlides - 3) * 640, 720, 540, "EBookSlideImageAttrib", false, "")
                    .imageAttrib(2, Arrays.copyOf(new int[]{0, 1, 2, 3}, nSlides), null, 0, 0, 0)
                    .i(nSlides, 4, 3, 0, 20, 20, 0, 0).b(false);
        MapModelActivity objHost = host(objForm.bytes());
        idle(300);
        for (int nSlides = 3; nSlides <= 4; nSlides++) {
            View objSlides = view(objHost, "sld" + nSlides);
            float fWidth = objSlides.getWidth();
            tap(objSlides, fWidth * 0.96f);
            assertEquals(Color.GREEN, centre(objSlides));
            tap(objSlides, fWidth * 0.96f);
            assertEquals(Color.BLUE, centre(objSlides));
            tap(objSlides, fWidth * 0.04f);
            assertEquals(Color.GREEN, centre(objSlides));
            // From the second slide, the first back fling reaches the first slide and the second
            // stays there, so red is expected.
            fling(objSlides, fWidth * 0.1f, fWidth * 0.9f);
            fling(objSlides, fWidth * 0.1f, fWidth * 0.9f);
            assertEquals(Color.RED, centre(objSlides));
            // After i forward flings from the first slide the index is i, capped at the last
            // slide. Math.min(i, nSlides - 1) gives 1, 2, 2 for three slides and 1, 2, 3, 3 for
            // four.
            for (int i = 1; i <= nSlides; i++) {
                fling(objSlides, fWidth * 0.9f, fWidth * 0.1f);
                assertEquals(arColours[Math.min(i, nSlides - 1)], centre(objSlides));
            }
        }
    }

    @Test
    public void emphasisBlinksAsTheModelSays() throws Exception {
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiImageBytes(png(Color.RED))
                .i(1).handler(1, 53, 0, 1).s("imgPicture").i(0, 564, 0)
                .i(1).view(720, 1280, Color.WHITE, 1);
        MapModelActivity objHost = host(singleImage(objForm, "imgPicture", false, null).bytes());
        View objImage = view(objHost, "imgPicture");

        // The handler's 564 step on the image is expected to set an AlphaAnimation on the view
        // during the click, and the asserts read its offset, duration and repeat count straight
        // from it.
        objImage.performClick();
        Animation objBlink = objImage.getAnimation();
        assertTrue(objBlink instanceof AlphaAnimation);
        assertEquals(2000, objBlink.getStartOffset());
        assertEquals(200, objBlink.getDuration());
        assertEquals(2, objBlink.getRepeatCount());
    }

    @Test
    public void twoStepCourseStudyEndsWithBothStepsShown() throws Exception {
        // Every media source reports a 200 ms duration with no preparation delay, so each image's
        // voice data finishes quickly.
        ShadowMediaPlayer.setMediaInfoProvider(objSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiImageBytes(png(Color.RED)).i(0)
                .i(1).view(720, 1280, Color.WHITE, 3);
        singleImage(objForm, "imgFirst", true, new byte[]{1, 2, 3});
        singleImage(objForm, "imgSecond", true, new byte[]{1, 2, 3});
        // The action button's 39 step names both hidden images, and after 3000 ms both must be
        // visible.
        objForm.action("btnCourse", 0, 1000, 39, "imgFirst,imgSecond");
        MapModelActivity objHost = host(objForm.bytes());
        assertEquals(View.GONE, view(objHost, "imgSecond").getVisibility());

        view(objHost, "btnCourse").performClick();
        idle(3000);
        assertEquals(View.VISIBLE, view(objHost, "imgFirst").getVisibility());
        assertEquals(View.VISIBLE, view(objHost, "imgSecond").getVisibility());
    }

    @Test
    public void action38PlaysAnEBookMediaAndCompletesAtItsEnd() throws Exception {
        File objSound = new File(FileLib.getProjectPath(strProject), "sound.mp3");
        FileLib.writeFile(objSound, new byte[]{1, 2, 3});
        // The 500 ms duration is keyed to the exact path of the sound file, so it applies only to
        // this atom's player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(objSound.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(1).handler(2, 1516, 0, 1).setText("lblText", 203, "ended")
                .i(1).view(720, 1280, Color.WHITE, 3)
                .atom("EBookMedia", "media", 2, 0, 0, 720, 400, "EBookMediaAttrib", false, "")
                .s("sound.mp3").b(false, false, false).i(1)
                .action("btnPlay", 0, 1000, 38, "media")
                .lookAtom("Label", "lblText", -1, 0, 600, 720, 90, "LabelAttrib", -1, "before", 0xFF000000);
        MapModelActivity objHost = host(objForm.bytes());
        Action objButton = (Action) document(objHost).getAtomByVarName("btnPlay");

        view(objHost, "btnPlay").performClick();
        // Three hundred ms into a 500 ms sound the media has not ended, so the label still reads
        // "before".
        waitFor(300);
        assertEquals("before", ((TextView) view(objHost, "lblText")).getText().toString());
        waitFor(1000);
        assertEquals("ended", ((TextView) view(objHost, "lblText")).getText().toString());
        // Once the media has ended, actionAtomExcute(false) is expected to return true.
        assertTrue(objButton.actionAtomExcute(false));
    }
    @Test
    public void hiddenEBookMediaWhoseFileCannotBeOpenedStaysHidden() throws Exception {
        File objSound = new File(FileLib.getProjectPath(strProject), "broken.mp3");
        FileLib.writeFile(objSound, new byte[]{1, 2, 3});
        // Opening this path throws, so the media atom cannot load its file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(objSound.getPath()), new IOException("unreadable"));
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, Color.WHITE, 1)
                .atom("EBookMedia", "media", -1, 0, 0, 720, 400, "EBookMediaAttrib", true, "")
                .s("broken.mp3").b(false, false, false).i(1);
        MapModelActivity objHost = host(objForm.bytes());

        // A load failure must neither finish the host nor make the hidden atom visible.
        assertFalse(objHost.isFinishing());
        assertFalse(view(objHost, "media").isShown());
    }

    /** A box figure whose text shrinks to fit (bound info 1), on a page of its own. */
    private MapModelActivity openFigure() throws IOException {
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, Color.WHITE, 1)
                .atom("EBookFigure", "figBox", -1, 0, 0, 720, 300, "EBookFigureAttrib", false, "")
                .i(0).s("").i(1).b(false).i(0).i(0, 0, 720, 300, 0, 0, 0, 0).b(false);
        return host(objForm.bytes());
    }

    @Test
    public void figureStyledAgainKeepsOneRichTextAndOneTextView() throws Exception {
        EBookFigureOfAtom objFigure = (EBookFigureOfAtom) view(openFigure(), "figBox");
        // Styling the figure again must leave exactly two children; the text atom's
        // createImageView must likewise keep its child count.
        objFigure.setLandStyle(objFigure.m_FigureAtom.getAttrib(), "", 1f);
        assertEquals(2, objFigure.getChildCount());
        MapModelActivity objHost = host(new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, Color.WHITE, 1).maskedText("txtBox", 0, 0, 720, 300, "", 0).bytes());
        EBookTextofAtom objText = (EBookTextofAtom) view(objHost, "txtBox");
        int nChildren = objText.getChildCount();
        objText.createImageView(objHost);
        assertEquals(nChildren, objText.getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void figureAndTextOnADenseScreenOnlyShrink() throws Exception {
        MapModelActivity objHost = openFigure();
        // A fresh TextView's size on this xhdpi screen is the upper bound: neither the figure's
        // auto-size maximum nor the text atom's size may exceed it.
        float fStart = new TextView(objHost).getTextSize();
        TextView objText = ((EBookFigureOfAtom) view(objHost, "figBox")).getFiguretextView();
        assertTrue(objText.getAutoSizeMaxTextSize() <= fStart);
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, Color.WHITE, 1)
                .atom("EBookText", "txtFit", -1, 0, 0, 720, 300, "EBookTextAttrib", false, "")
                .s("", "").i(1).b(false).i(0).i(0, 0, 720, 300);
        objText = ((EBookTextofAtom) view(host(objForm.bytes()), "txtFit")).getEbooktextView();
        assertTrue(objText.getTextSize() <= fStart);
    }

    /** A multimedia field that makes thumbnails, on a page of its own. */
    private MapModelActivity openMultiMedia() throws IOException {
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, Color.WHITE, 1)
                .atom("EBookMultiMedia", "mmField", -1, 0, 0, 720, 540, "EBookMultiMediaAttrib", false, "")
                .i(0xFF000000, 0, 0, 32, 2).b(false, false, false, false).s("", "")
                .i(0, 1000, 0).b(false).i(0).s("").i(0)
                .b(false, false).s("").b(true).d(400).d(300).i(0).b(false).i(0).b(false);
        return host(objForm.bytes());
    }

    /** The gallery the field opened with the request code returns pictures (name, colour, ...). */
    private void pick(MapModelActivity objHost, int nRequestCode, Object... arPicks) {
        // The request code is checked first, so a pick answers only the request the field actually
        // made.
        ShadowActivity.IntentForResult objAsk = shadowOf(objHost).getNextStartedActivityForResult();
        assertEquals(nRequestCode, objAsk.requestCode);
        ArrayList<Uri> alPicks = new ArrayList<Uri>();
        ArrayList<String> alNames = new ArrayList<String>();
        // Arguments alternate name and colour. For ("red.png", RED, "green.png", GREEN), i is 0
        // and 2, giving URIs .../1004/0 and .../1004/2 in slots 0 and 1, each streaming a PNG of
        // its colour.
        for (int i = 0; i < arPicks.length; i += 2) {
            alNames.add((String) arPicks[i]);
            alPicks.add(Uri.parse("content://media.test/images/" + nRequestCode + "/" + i));
            shadowOf(app.getContentResolver()).registerInputStream(alPicks.get(i / 2),
                    new ByteArrayInputStream(png((Integer) arPicks[i + 1])));
        }
        // The result names the field mmField and carries scroll position -1 with the picked names
        // and URIs.
        Intent objPicked = new Intent().putExtra("MULTIMEDIA_VAR", "mmField").putExtra("MULTIMEDIA_SCROLL_POS", -1)
                .putStringArrayListExtra("MULTIMEDIA_FILE_NAME", alNames)
                .putParcelableArrayListExtra("EBOOKMULTIMEDIA_URI", alPicks);
        shadowOf(objHost).receiveResult(objAsk.intent, Activity.RESULT_OK, objPicked);
        idle(100);
    }

    private static ShadowAlertDialog menu(View objButton) {
        objButton.performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void picksShowOneBecomesTheThumbnailAndDeleteEmptiesTheField() throws Exception {
        MapModelActivity objHost = openMultiMedia();
        LightJDoc objDoc = document(objHost);
        View objField = view(objHost, "mmField");

        // The image button opens the gallery with request code 1004, which pick checks.
        objField.findViewById(R.id.multimedia_image_btn).performClick();
        pick(objHost, 1004, "red.png", Color.RED, "green.png", Color.GREEN);

        Bitmap objShown = Bitmap.createBitmap(objField.getWidth(), objField.getHeight(), Bitmap.Config.ARGB_8888);
        objField.draw(new Canvas(objShown));
        // Two pictures share the field: red at a quarter of the width, green at three quarters.
        assertEquals(Color.RED, objShown.getPixel(objField.getWidth() / 4, objField.getHeight() / 2));
        assertEquals(Color.GREEN, objShown.getPixel(objField.getWidth() * 3 / 4, objField.getHeight() / 2));
        JSONObject objValue = new JSONObject(objDoc.getAtomByVarName("mmField").getValue());
        assertEquals("@path:\\image\\green.png", objValue.getJSONArray("MediaData").getJSONObject(1).getString("Path"));

        // Item 0 of the modify menu opens a second choice whose item 1 names the green picture;
        // picking it stores Cut 1 as the thumbnail.
        menu(objField.findViewById(R.id.multimedia_modify_btn)).clickOnItem(0);
        ShadowAlertDialog objChoice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(objChoice.getItems()[1].toString().endsWith("image/green.png"));
        objChoice.clickOnItem(1);
        objValue = new JSONObject(objDoc.getAtomByVarName("mmField").getValue());
        assertEquals(1, objValue.getJSONObject("ThumbnailData").getInt("Cut"));

        // Item 2 of the modify menu empties the field's value.
        menu(objField.findViewById(R.id.multimedia_modify_btn)).clickOnItem(2);
        assertEquals("", objDoc.getAtomByVarName("mmField").getValue());
    }
    @Test
    public void textWithABackslashKeepsItThroughSaveAndLoadOnTheLocalDesignTool() throws Exception {
        // Switches the project to the local design tool setting before the field is opened.
        FileLib.writeFile(new File(FileLib.getProjectPath(strProject), "project.properties"),
                "com.bralador.pqandroid.project.localtopcomm=true\n".getBytes("UTF-8"));
        Atom objField = document(openMultiMedia()).getAtomByVarName("mmField");
        objField.setValue(new JSONObject().put("Type", "0").put("TextData", "C:\\temp").toString());
        // Feeding the value back through setValue must keep the single backslash in the text.
        objField.setValue(objField.getValue());
        assertEquals("C:\\temp", ((EBookMultiMediaofAtom) objField.getAtomView()).getData().get(0));
    }

    @Test
    public void fieldThatHeldPicturesGivesBackTheEmptyValueItIsSet() throws Exception {
        MapModelActivity objHost = openMultiMedia();
        view(objHost, "mmField").findViewById(R.id.multimedia_image_btn).performClick();
        pick(objHost, 1004, "red.png", Color.RED);
        Atom objField = document(objHost).getAtomByVarName("mmField");
        // Setting the empty value after a pick must read back as empty rather than as a leftover
        // JSON value.
        objField.setValue("");
        assertEquals("", objField.getValue());
    }

    @Test
    public void thumbnailPickedFromTheGalleryIsAProjectFile() throws Exception {
        MapModelActivity objHost = openMultiMedia();
        View objField = view(objHost, "mmField");
        objField.findViewById(R.id.multimedia_image_btn).performClick();
        pick(objHost, 1004, "red.png", Color.RED);

        menu(objField.findViewById(R.id.multimedia_modify_btn)).clickOnItem(0);
        // With one picture, item 1 of the second choice leads to a gallery request with code 1007.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick(objHost, 1007, "cover.png", Color.BLUE);
        // The picked cover is copied into the project's image folder. The stored thumbnail has Cut
        // -1 and a project path instead of a picture index.
        assertTrue(new File(FileLib.getProjectPath(strProject), "image/cover.png").isFile());
        JSONObject objThumbnail = new JSONObject(document(objHost).getAtomByVarName("mmField").getValue())
                .getJSONObject("ThumbnailData");
        assertEquals(-1, objThumbnail.getInt("Cut"));
        assertEquals("@path:\\image\\cover.png", objThumbnail.getString("path"));
    }
}
