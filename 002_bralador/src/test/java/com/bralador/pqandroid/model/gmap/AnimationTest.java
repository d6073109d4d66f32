/*
 * Robolectric tests, run with native graphics, of animations in the model host. Each test builds a
 * form as bytes with ModelWriter, opens it in a MapModelActivity through host, clicks an atom's
 * view and checks the animation's effect at chosen times. Flies are checked by driving the view's
 * Animation directly and reading the x translation of its transform. Spreads are checked by idling
 * the main looper and reading layout widths. Masked text is checked by counting characters that
 * carry the mask colour. A bad animation kind or target atom must finish the host.
 */
package com.bralador.pqandroid.model.gmap;

import static com.bralador.pqandroid.model.gmap.ModelWriter.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.topebookatom.EBookText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationTest {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int RED = 0xFFCC3333;
    /**
     * These are the colours written into the built forms; MASK is also the span colour that
     * maskedLength counts.
     */
    private static final int MASK = 0xFF00AA00;

    private final Application app = RuntimeEnvironment.getApplication();
    private final String strProject = app.getString(R.string.project_name);

    /**
     * Returns the model view of a freshly hosted form. The tests divide its width by the form's
     * 720-unit width to get pixels per unit.
     */
    private ModelView open(byte[] arForm) throws IOException {
        return host(arForm).getModelView();
    }

    /**
     * Runs the view's running animation to nMillis after lStart, as the screen's frame at that
     * time does, and gives how far right it draws the view.
     */
    private static float frameOffsetX(View objView, long lStart, int nMillis) {
        Animation objAnimation = objView.getAnimation();
        View objParent = (View) objView.getParent();
        // A view's animation is normally initialized when the view is first drawn. Initializing it
        // here with the view and parent sizes lets getTransformation return real values without a
        // draw.
        if (!objAnimation.isInitialized())
            objAnimation.initialize(objView.getWidth(), objView.getHeight(), objParent.getWidth(), objParent.getHeight());
        Transformation objTransform = new Transformation();
        // An animation started to begin on its first frame takes its start time from the first
        // getTransformation call. The tests therefore call with 0 ms first, which anchors the
        // start at lStart before any later time is sampled.
        objAnimation.getTransformation(lStart + nMillis, objTransform);
        float[] arValues = new float[9];
        objTransform.getMatrix().getValues(arValues);
        // MTRANS_X is the x translation in pixels, so callers compare it with form units times the
        // view's scale.
        return arValues[Matrix.MTRANS_X];
    }

    /** Form: two red squares; a click on sqA plays a fly of 360 units to the right on strTarget for 1 s. */
    private static ModelWriter flyForm(String strTarget) throws IOException {
        // With an empty strTarget the click moves sqA alone, as clickedSquareFliesByItsAnimation
        // checks, and with grpAB both squares are expected to move. The second animation, on sqB
        // with trigger value 101, gives the first test a second animation that the click must
        // leave idle.
        return new ModelWriter().animatedFrame("main", 720, 1280).gdiBrushes(RED).noDBMaster().i(0)
                .i(1).view(720, 1280, WHITE, 3)
                .lookAtom("Square", "sqA", -1, 0, 100, 180, 180, "SquareAttrib", 0, "", WHITE)
                .lookAtom("Square", "sqB", -1, 0, 600, 180, 180, "SquareAttrib", 0, "", WHITE)
                .lookAtom("EBookAnimationGroupAtom", "grpAB", -1, 0, 1000, 10, 10, "SquareAttrib", -1, "", WHITE)
                .i(2).s("sqA", "sqB")
                .i(2).animation(0, "sqA", 100, strTarget, 1, 1000).i(2, 360, 720, 1280).b(false).i(1).b(false, false)
                .animation(0, "sqA", 101, "sqB", 1, 1000).i(2, 360, 720, 1280).b(false).i(1).b(false, false);
    }

    @Test
    public void clickedSquareFliesByItsAnimation() throws Exception {
        ModelView objView = open(flyForm("").bytes());
        // For example, on a 1440-pixel-wide view fScale is 2, so the 360-unit fly should end 720
        // pixels to the right.
        float fScale = objView.getWidth() / 720f;
        View objA = objView.getLightJDoc().getAtomByVarName("sqA").getAtomView();
        View objB = objView.getLightJDoc().getAtomByVarName("sqB").getAtomView();

        objA.performClick();
        long lStart = AnimationUtils.currentAnimationTimeMillis();
        assertEquals(0, frameOffsetX(objA, lStart, 0), 1);
        // The fly is expected to be linear: half the distance at half the duration. The tolerance
        // is 2 pixels here and 1 at the ends.
        assertEquals(180 * fScale, frameOffsetX(objA, lStart, 500), 2);
        assertEquals(360 * fScale, frameOffsetX(objA, lStart, 1000), 1);
        // The click must not start the second animation, which has trigger value 101 rather than
        // 100.
        assertNull(objB.getAnimation());
    }

    @Test
    public void groupAnimationMovesEveryMember() throws Exception {
        ModelView objView = open(flyForm("grpAB").bytes());
        float fScale = objView.getWidth() / 720f;

        objView.getLightJDoc().getAtomByVarName("sqA").getAtomView().performClick();
        long lStart = AnimationUtils.currentAnimationTimeMillis();
        for (String strMember : new String[]{"sqA", "sqB"}) {
            View objMember = objView.getLightJDoc().getAtomByVarName(strMember).getAtomView();
            // This call only anchors each member's start time, as explained in frameOffsetX; its
            // result is not needed.
            frameOffsetX(objMember, lStart, 0);
            assertEquals(180 * fScale, frameOffsetX(objMember, lStart, 500), 2);
        }
    }

    @Test
    public void singleFlyPlaysAsOftenAsItsPlayCount() throws Exception {
        byte[] arForm = new ModelWriter().animatedFrame("main", 720, 1280).gdiBrushes(RED).noDBMaster().i(0)
                .i(1).view(720, 1280, WHITE, 1)
                .lookAtom("Square", "sqA", -1, 0, 100, 180, 180, "SquareAttrib", 0, "", WHITE)
                .i(1).animation(0, "sqA", 100, "", 1, 1000).i(2, 360, 720, 1280).b(false).i(2).b(false, false).bytes();
        ModelView objView = open(arForm);
        float fScale = objView.getWidth() / 720f;
        View objA = objView.getLightJDoc().getAtomByVarName("sqA").getAtomView();

        objA.performClick();
        long lStart = AnimationUtils.currentAnimationTimeMillis();
        float fOffset = 0;
        for (int nMillis = 0; nMillis <= 1500; nMillis += 100)
            fOffset = frameOffsetX(objA, lStart, nMillis);
        // At 1500 ms a fly that ran only once would rest at its 360-unit end. An offset strictly
        // between start and end shows that another pass is running, as the play count written in
        // this form asks.
        assertTrue(fOffset + " of " + 360 * fScale, fOffset > 2 && fOffset < 360 * fScale - 2);
    }

    @Test
    public void emptyAnimationGroupHidesAndAnswersItsTitle() throws Exception {
        byte[] arForm = new ModelWriter().animatedFrame("main", 720, 1280).gdiBrushes(RED).noDBMaster()
                .i(1).handler(1, 53, 0, 3).s("grpEmpty").i(2, 286, 1, 1, 1).s("grpEmpty").i(1, 279, 0)
                .s("lblText").i(2, 203, 1, 9, 1)
                .i(1).view(720, 1280, WHITE, 2)
                .lookAtom("EBookAnimationGroupAtom", "grpEmpty", -1, 0, 1000, 10, 10, "SquareAttrib", -1, "Stars", WHITE).i(0)
                .lookAtom("Label", "lblText", -1, 0, 600, 720, 90, "LabelAttrib", -1, "before", 0xFF000000)
                .i(0).bytes();
        ModelView objView = open(arForm);

        // Runs the form's script handler directly. The expected result is 0, after which the empty
        // group must be hidden and its text Stars shown in lblText.
        assertEquals(0, objView.getLightJDoc().executeScriptAction(1, 53, null, true));
        assertTrue(objView.getLightJDoc().getAtomByVarName("grpEmpty").getAttrib().isHidden());
        assertEquals("Stars", ((TextView) objView.getLightJDoc().getAtomByVarName("lblText").getAtomView()).getText().toString());
    }

    @Test
    public void spreadGrowsTheAtomFromItsEdge() throws Exception {
        byte[] arForm = new ModelWriter().animatedFrame("main", 720, 1280).gdiBrushes(RED).noDBMaster().i(0)
                .i(1).view(720, 1280, WHITE, 2)
                .lookAtom("Square", "sqButton", -1, 0, 0, 100, 100, "SquareAttrib", 0, "", WHITE)
                .lookAtom("Square", "sqPanel", -1, 100, 300, 400, 200, "SquareAttrib", 0, "", WHITE)
                .i(1).animation(1, "sqButton", 100, "sqPanel", 0, 1000).i(0).bytes();
        ModelView objView = open(arForm);
        View objPanel = objView.getLightJDoc().getAtomByVarName("sqPanel").getAtomView();
        // The full width is read before the click, because the spread changes the panel's layout
        // width while it runs.
        int nFullWidth = objPanel.getWidth();

        objView.getLightJDoc().getAtomByVarName("sqButton").getAtomView().performClick();
        // Half of the 1000 ms spread must leave the width strictly between 0 and full. Another 600
        // ms runs past the end, where the width must be full again within 1 pixel.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int nHalfWay = objPanel.getLayoutParams().width;
        assertTrue(nHalfWay + " of " + nFullWidth, nHalfWay > 0 && nHalfWay < nFullWidth);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(nFullWidth, objPanel.getLayoutParams().width, 1);
    }

    @Test
    public void maskedTextIsRevealedOverFrames() throws Exception {
        // The RTF file is placed under the project path because the masked text atom names it by
        // the relative path text/mask.rtf.
        File objRTF = new File(FileLib.getProjectPath(strProject), "text/mask.rtf");
        FileLib.writeFile(objRTF, ("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red0\\green0\\blue0;}"
                + "\\f0\\fs24\\cf1 Hello world\\par}").getBytes(StandardCharsets.US_ASCII));
        byte[] arForm = new ModelWriter().animatedFrame("main", 720, 1280).gdiBrushes(RED).noDBMaster().i(0)
                .i(1).view(720, 1280, WHITE, 2)
                .lookAtom("Square", "sqButton", -1, 0, 0, 100, 100, "SquareAttrib", 0, "", WHITE)
                .maskedText("txtMask", 0, 200, 600, 200, "text/mask.rtf", MASK)
                .i(1).animation(4, "sqButton", 100, "txtMask", 1, 1000).bytes();
        ModelView objView = open(arForm);
        TextView objText = ((EBookText) objView.getLightJDoc().getAtomByVarName("txtMask")).getTextAtom().getEbooktextView();

        objView.getLightJDoc().getAtomByVarName("sqButton").getAtomView().performClick();
        long lStart = AnimationUtils.currentAnimationTimeMillis();
        View objTextAtom = objView.getLightJDoc().getAtomByVarName("txtMask").getAtomView();
        // The text atom is drawn onto an offscreen bitmap after each time step, so the frame's
        // mask state reaches the text spans before maskedLength reads them.
        Canvas objCanvas = new Canvas(Bitmap.createBitmap(objTextAtom.getWidth(), objTextAtom.getHeight(), Bitmap.Config.ARGB_8888));
        frameOffsetX(objTextAtom, lStart, 0);
        frameOffsetX(objTextAtom, lStart, 500);
        objTextAtom.draw(objCanvas);
        int nHalfWay = maskedLength(objText);
        frameOffsetX(objTextAtom, lStart, 1000);
        objTextAtom.draw(objCanvas);
        int nEnd = maskedLength(objText);
        // The masked prefix must grow from half time to the end, and at the end it must cover the
        // whole text.
        assertTrue(nHalfWay + " then " + nEnd, 0 < nHalfWay && nHalfWay < nEnd);
        assertEquals(objText.getText().length(), nEnd);
    }

    @Test
    public void animationOfUnknownKindOrAtomEndsTheHost() throws Exception {
        byte[] arForm = new ModelWriter().animatedFrame("main", 720, 1280).gdiBrushes(RED).noDBMaster().i(0)
                .i(1).view(720, 1280, WHITE, 1)
                .lookAtom("Square", "sqButton", -1, 0, 0, 100, 100, "SquareAttrib", 0, "", WHITE).i(1).bytes();
        // Appending a lone animation record to one base form tests two failures: kind 9, and then
        // an atom name that is not in the form. Both must finish the host, and the first must also
        // show a toast naming the kind.
        MapModelActivity objHost = host(concat(arForm, new ModelWriter().animation(9, "sqButton", 100, "", 0, 1000).bytes()));
        assertTrue(objHost.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("kind 9"));

        objHost = host(concat(arForm, new ModelWriter().animation(1, "sqButton", 100, "noSuchAtom", 0, 1000).i(0).bytes()));
        assertTrue(objHost.isFinishing());
    }

    private static byte[] concat(byte[] arFirst, byte[] arSecond) {
        // copyOf returns the first array padded with zeros to the total length, and arraycopy then
        // overwrites that padding with the second array.
        byte[] arAll = Arrays.copyOf(arFirst, arFirst.length + arSecond.length);
        System.arraycopy(arSecond, 0, arAll, arFirst.length, arSecond.length);
        return arAll;
    }

    /** How many characters from the start the text shows in the mask colour. */
    private static int maskedLength(TextView objText) {
        Spanned objSpanned = (Spanned) objText.getText();
        int nMasked = 0;
        for (ForegroundColorSpan objSpan : objSpanned.getSpans(0, objSpanned.length(), ForegroundColorSpan.class)) {
            // Only spans in the mask colour that start at index 0 count. Taking the largest end
            // gives the longest masked prefix when several such spans are present.
            if (objSpan.getForegroundColor() == MASK && objSpanned.getSpanStart(objSpan) == 0)
                nMasked = Math.max(nMasked, objSpanned.getSpanEnd(objSpan));
        }
        return nMasked;
    }
}
