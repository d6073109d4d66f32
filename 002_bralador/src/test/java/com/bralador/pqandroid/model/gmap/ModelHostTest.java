/*
 * Robolectric tests for MapModelActivity as a form host. One test starts from MenuFileActivity
 * with executor extras and replays the intent it starts into a new host, which must show the
 * project's own model. Another builds a form with ModelWriter, checks that atom positions scale
 * from the 720-wide design to the real view width, draws the view to a bitmap, and clicks a Square
 * whose script sets a label. A third checks that an archive with an unknown atom type, or cut
 * short, makes the host finish. Native graphics mode makes drawn pixels real, so colours can be
 * compared.
 */
package com.bralador.pqandroid.model.gmap;

import static com.bralador.pqandroid.model.gmap.ModelWriter.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelHostTest {
    /**
     * Opaque, so the drawn pixel can be compared exactly.
     */
    private static final int PAGE_COLOUR = 0xFF3366CC;

    private final Application app = RuntimeEnvironment.getApplication();
    private final String strProject = app.getString(R.string.project_name);

    private static LightJDoc document(MapModelActivity objHost) {
        return objHost.getModelView().getLightJDoc();
    }

    private static String text(View objView) {
        return ((TextView) objView).getText().toString();
    }

    @Test
    public void launcherReachesTheHostShowingTheAppsModel() {
        // With these extras the menu activity starts the host instead of staying open; the started
        // intent is captured and replayed below.
        Intent objEngine = new Intent(app, MenuFileActivity.class).putExtra("BKAPKEXECUTORVERSION", 1)
                .putExtra("BKOPENEXECUTOR", true).putExtra("BKPROJECTNAME", strProject);
        MenuFileActivity objMenu = Robolectric.buildActivity(MenuFileActivity.class, objEngine).setup().get();
        Intent objHostIntent = shadowOf(objMenu).getNextStartedActivity();
        MapModelActivity objHost = Robolectric.buildActivity(MapModelActivity.class, objHostIntent).setup().get();

        ModelView objView = objHost.getModelView();
        assertNotNull(objView);
        // The launched model's "lblTitle" label shows the project name.
        assertEquals(strProject, text(document(objHost).getAtomByVarName("lblTitle").getAtomView()));
    }

    @Test
    public void squareClickRunsItsScriptWhichSetsTheLabel() throws Exception {
        // The Square is bound to script index 1, so a click fires the event 53 handler on that
        // index, which sets the label's text.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes(0xFFCC3333)
                .i(1).handler(1, 53, 0, 1).setText("lblText", 203, "Clicked")
                .i(1).view(720, 1280, PAGE_COLOUR, 2)
                .lookAtom("Square", "sqButton", 1, 90, 180, 360, 180, "SquareAttrib", 0, "Tap", 0xFFFFFFFF)
                .lookAtom("Label", "lblText", -1, 90, 540, 540, 90, "LabelAttrib", -1, "Before", 0xFF000000);
        MapModelActivity objHost = host(objForm.bytes());
        LightJDoc objDoc = document(objHost);
        View objSquare = objDoc.getAtomByVarName("sqButton").getAtomView();
        View objLabel = objDoc.getAtomByVarName("lblText").getAtomView();
        assertEquals("Before", text(objLabel));

        ModelView objModelView = objHost.getModelView();
        // Form units are scaled by view width over 720: a 1080-wide view gives 1.5, so the
        // Square's left 90 becomes 135. A tolerance of one pixel allows for rounding.
        float fScale = objModelView.getWidth() / 720f;
        assertEquals(90 * fScale, objSquare.getLeft(), 1);
        assertEquals(180 * fScale, objSquare.getTop(), 1);
        assertEquals(360 * fScale, objSquare.getWidth(), 1);
        assertEquals(540 * fScale, objLabel.getTop(), 1);

        Bitmap objBitmap = Bitmap.createBitmap(objModelView.getWidth(), objModelView.getHeight(), Bitmap.Config.ARGB_8888);
        objModelView.draw(new Canvas(objBitmap));
        // The point two pixels from the right edge at half height lies outside the Square (90 to
        // 450) and the label (90 to 630) in form units, so it must show the page colour.
        assertEquals(PAGE_COLOUR, objBitmap.getPixel(objModelView.getWidth() - 2, objModelView.getHeight() / 2));

        objSquare.performClick();
        // performClick runs the script at once, so no looper idle is needed.
        assertEquals("Clicked", text(objLabel));
    }

    @Test
    public void brokenArchiveEndsTheHostWithTheError() throws Exception {
        // The view's one atom has a type name that matches no atom.
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0).i(1)
                .view(720, 1280, PAGE_COLOUR, 1).s("NoSuchAtom").bytes();
        MapModelActivity objHost = host(arForm);
        assertTrue(objHost.isFinishing());
        // The toast must name the unknown type.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("NoSuchAtom"));

        // Keeping only the first 40 bytes must also end the host instead of leaving it half built.
        objHost = host(Arrays.copyOf(arForm, 40));
        assertTrue(objHost.isFinishing());
    }
}
