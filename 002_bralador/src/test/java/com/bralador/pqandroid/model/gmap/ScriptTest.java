/*
 * Runs the form's script handlers through LightJDoc.executeScriptAction and checks both the return
 * code and what the calls did to a Label. openForm writes the form bytes to the project's
 * page/main.QEBP and starts MapModelActivity on them, so each test gets a freshly loaded document.
 * label() reads the Label's TextView to see the effect of the setProperty 203 calls the handlers
 * make.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScriptTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A form with a Label and three handlers of script index 1: cancelling, event parameter, unknown atom. */
    private LightJDoc openForm() throws Exception {
        // All three handlers have script index 1: event 53 stores a return of -1 and sets the text
        // to clicked, event 96 copies event parameter 1 into the text, and event 50 makes two
        // calls, the first to an atom the form lacks.
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(3).handler(1, 53, -1, 1).setText("lblText", 203, "clicked")
                .handler(1, 96, 0, 1).setTextFromEvent("lblText", 203, 1)
                .handler(1, 50, 0, 2).setText("noSuchAtom", 203, "x").setText("lblText", 203, "long")
                .i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .lookAtom("Label", "lblText", -1, 0, 0, 720, 90, "LabelAttrib", -1, "start", 0xFF000000).bytes();
        String strProject = app.getString(R.string.project_name);
        File objForm = new File(FileLib.getProjectPath(strProject), "page/main.QEBP");
        objForm.getParentFile().mkdirs();
        FileLib.writeFile(objForm, arForm);
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject);
        // Same steps as ModelWriter.host, but it hands back the loaded document instead of the
        // activity.
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get().getModelView().getLightJDoc();
    }

    private static String label(LightJDoc objDoc) {
        return ((TextView) objDoc.getAtomByVarName("lblText").getAtomView()).getText().toString();
    }

    @Test
    public void handlerReturnCancelsOnlyWhenChecked() throws Exception {
        LightJDoc objDoc = openForm();
        // The handler's stored return of -1 comes back when the last argument is true.
        assertEquals(-1, objDoc.executeScriptAction(1, 53, null, true));
        assertEquals("clicked", label(objDoc));
        // With false, the same handler yields 0 instead of its stored -1.
        assertEquals(0, objDoc.executeScriptAction(1, 53, null, false));
        // No handler is written for script index 2, so the call returns 0.
        assertEquals(0, objDoc.executeScriptAction(2, 53, null, true));
    }

    @Test
    public void eventParametersReachTheCalls() throws Exception {
        LightJDoc objDoc = openForm();
        // Parameter index 1 picks the second array entry, so the label shows scanned, not QRCode.
        assertEquals(0, objDoc.executeScriptAction(1, 96, new String[]{"QRCode", "scanned"}, true));
        assertEquals("scanned", label(objDoc));
    }

    @Test
    public void labelTitleSetByAScriptReadsBack() throws Exception {
        Atom objLabel = openForm().getAtomByVarName("lblText");
        CVariantX varTitle = new CVariantX();
        varTitle.setValue("Done");
        // Property 279 is set and read back directly on the atom, outside any handler, and both
        // calls return 0.
        assertEquals(0, objLabel.setProperty(279, null, varTitle));
        CVariantX varRead = new CVariantX();
        assertEquals(0, objLabel.getProperty(279, null, varRead));
        assertEquals("Done", varRead.toStringX());
    }

    @Test
    public void callToUnknownAtomEndsTheHandler() throws Exception {
        LightJDoc objDoc = openForm();
        // The handler's stored return is 0, yet the failed call to noSuchAtom yields -1. The label
        // still reading start shows that the second call, which would set long, never ran.
        assertEquals(-1, objDoc.executeScriptAction(1, 50, null, true));
        assertEquals("start", label(objDoc));
    }
}
