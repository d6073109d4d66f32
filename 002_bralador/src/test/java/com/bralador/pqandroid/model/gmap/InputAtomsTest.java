/*
 * Tests how a form's buttons, input boxes and sliders respond to the user and to scripts. Each
 * test builds a form with ModelWriter and loads it through `open`, which starts MapModelActivity
 * on it with Robolectric. The test then reaches atoms of the resulting LightJDoc by variable name.
 * It drives them by clicking views, committing characters through an InputConnection, or calling
 * setProperty, getProperty and action with numeric ids, and checks the shown text or the atom's
 * value. Where a click's effect is posted to the main looper, the looper is idled before anything
 * is checked.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Buttons and input boxes of a form as the user and the scripts use them. */
@RunWith(RobolectricTestRunner.class)
public class InputAtomsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the form's bytes to page/main.QEBP in the folder of the project named by
     * R.string.project_name. It then builds, starts and resumes MapModelActivity through setup(),
     * with that project name in the BKPROJECTNAME extra. Each call overwrites the same file.
     */
    private LightJDoc open(ModelWriter objForm) throws IOException {
        String strProject = app.getString(R.string.project_name);
        FileLib.writeFile(new File(FileLib.getProjectPath(strProject), "page/main.QEBP"), objForm.bytes());
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject);
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get().getModelView().getLightJDoc();
    }

    /**
     * The cast throws ClassCastException if the atom's view is not a TextView.
     */
    private static String text(LightJDoc objDoc, String strVar) {
        return ((TextView) objDoc.getAtomByVarName(strVar).getAtomView()).getText().toString();
    }

    /**
     * The 2 passed to handler is the same 2 passed in btnTarget's refAtom, which links the target
     * to the handler that sets lblRuns; the other atoms pass -1.
     */
    @Test
    public void runAnotherAtomRunsTheTargetOnce() throws Exception {
        // btnRun (run another atom, 38) names btnTarget, whose click script sets lblRuns.
        LightJDoc objDoc = open(new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(1).handler(2, 53, 0, 1).setText("lblRuns", 203, "ran")
                .i(1).view(720, 1280, 0xFFFFFFFF, 3)
                .refAtom("Action", "btnRun", -1, 60, 60, 300, 100, "ActionAttrib", "", "btnTarget", "Run").actionPart(38, false)
                .refAtom("Action", "btnTarget", 2, 60, 200, 300, 100, "ActionAttrib", "", "", "Target").actionPart(0, false)
                .refAtom("Label", "lblRuns", -1, 60, 400, 600, 100, "LabelAttrib", "", "", ""));
        // Each run of the target sets the label's text once.
        final int[] anRuns = {0};
        ((TextView) objDoc.getAtomByVarName("lblRuns").getAtomView()).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            // Counting calls, rather than only reading the final text, catches a target that runs
            // twice: the label would still read "ran", but the count would be 2.
            public void onTextChanged(CharSequence s, int a, int b, int c) { anRuns[0]++; }
            public void afterTextChanged(android.text.Editable s) { }
        });

        objDoc.getAtomByVarName("btnRun").getAtomView().performClick();
        // Idles two seconds of looper time so work posted or delayed by the click runs before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, anRuns[0]);
        assertEquals("ran", text(objDoc, "lblRuns"));
        // The caller keeps its own caption, so running another atom must not relabel the button
        // that started it.
        assertEquals("Run", text(objDoc, "btnRun"));
    }

    @Test
    public void numberFieldTakesDigitsUpToItsLength() throws Exception {
        LightJDoc objDoc = open(new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 3)
                .refAtom("Input", "edtCount", -1, 60, 60, 600, 100, "InputScndAttrib", "", "", "").inputPart(1, 4)
                .refAtom("Input", "edtPrice", -1, 60, 200, 600, 100, "InputScndAttrib", "", "", "").inputPart(3, 0)
                .refAtom("Input", "edtName", -1, 60, 340, 600, 100, "InputScndAttrib", "", "", "").inputPart(0, 0));
        // Worked through: in "12ab3456" the letters are dropped and the digits stop after four,
        // leaving "1234". The price box keeps the point and drops the x, so "3.5x0" becomes
        // "3.50". The plain box keeps every character.
        assertEquals("1234", type(objDoc, "edtCount", "12ab3456"));
        assertEquals("3.50", type(objDoc, "edtPrice", "3.5x0"));
        assertEquals("ab 12", type(objDoc, "edtName", "ab 12"));
    }

    /** Types the text key by key as the keyboard does and gives what the box took. */
    private static String type(LightJDoc objDoc, String strVar, String strText) {
        EditText objEdit = (EditText) objDoc.getAtomByVarName(strVar).getAtomView();
        // The box needs focus before the keyboard connection is created, as it would have when a
        // real keyboard attaches.
        objEdit.requestFocus();
        InputConnection objKeyboard = objEdit.onCreateInputConnection(new EditorInfo());
        for (char c : strText.toCharArray())
            objKeyboard.commitText(String.valueOf(c), 1);
        return objEdit.getText().toString();
    }

    @Test
    public void buttonKeepsTheTextAScriptSet() throws Exception {
        LightJDoc objDoc = open(new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .refAtom("Action", "btnSave", -1, 60, 60, 300, 100, "ActionAttrib", "", "", "Save").actionPart(0, false));
        CVariantX varText = new CVariantX();
        varText.setValue("Sending");
        // A return value of 0 from setProperty is what each set and get in these tests expects.
        assertEquals(0, objDoc.getAtomByVarName("btnSave").setProperty(203, null, varText));
        CVariantX varColour = new CVariantX();
        varColour.setValue(0xFF33AA33);
        // Setting property 263 after the text checks that this second property does not replace
        // the text that property 203 put on the button.
        assertEquals(0, objDoc.getAtomByVarName("btnSave").setProperty(263, null, varColour));
        assertEquals("Sending", text(objDoc, "btnSave"));
    }

    @Test
    public void buttonGroupLevelLetsOnlyTheGroupsItLists() throws Exception {
        LightJDoc objDoc = open(new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .refAtom("Action", "btnSave", -1, 60, 60, 300, 100, "ActionAttrib", "", "", "Save").actionPart(0, false));
        Action objButton = (Action) objDoc.getAtomByVarName("btnSave");
        assertTrue(objButton.checkGroupLevel("B2", "A1,B2"));
        // The list is matched by whole entries, not prefixes: "A" is a prefix of "A1" but is
        // refused, while "B2" equals an entry and is let through.
        assertFalse(objButton.checkGroupLevel("A", "A1,B2"));
    }

    @Test
    public void sliderBarColourSetAsColourTextReadsBack() throws Exception {
        LightJDoc objDoc = open(new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("SliderAtom", "sldLevel", -1, 60, 60, 600, 100, "SliderAttrib", -1, "", 0xFF000000)
                .i(0, 100, 20, 1, 0xFF808080)
                .lookAtom("RangeSliderAtom", "rngPrice", -1, 60, 200, 600, 100, "RangeSliderAttrib", -1, "", 0xFF000000)
                .i(0, 100, 20, 80, 0xFF808080));
        // Runs the same check on both the single slider and the range slider.
        for (String strVar : new String[]{"sldLevel", "rngPrice"}) {
            CVariantX varColour = new CVariantX();
            varColour.setValue("#FF0000");
            assertEquals(0, objDoc.getAtomByVarName(strVar).setProperty(263, null, varColour));
            CVariantX varRead = new CVariantX();
            assertEquals(0, objDoc.getAtomByVarName(strVar).getProperty(263, null, varRead));
            // The atom's name is the failure message, so a failing run shows which slider broke.
            assertEquals(strVar, 0xFFFF0000, varRead.toInt());
        }
    }

    @Test
    public void sliderStepSetByAScriptMovesTheThumbOnlyWhenItSteps() throws Exception {
        LightJDoc objDoc = open(new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .lookAtom("SliderAtom", "sldLevel", -1, 60, 60, 600, 100, "SliderAttrib", -1, "", 0xFF000000)
                .i(0, 100, 20, 1, 0xFF808080));
        CVariantX varStep = new CVariantX();
        varStep.setValue(5);
        assertEquals(0, objDoc.getAtomByVarName("sldLevel").setProperty(466, null, varStep));
        // Setting the step alone leaves the value at 20, the third number written after the slider
        // atom.
        assertEquals("20", objDoc.getAtomByVarName("sldLevel").getValue());
        assertEquals(0, objDoc.getAtomByVarName("sldLevel").action(467, null, new CVariantX()));
        // Action 467 then moves the value by the new step: 20 + 5 = 25.
        assertEquals("25", objDoc.getAtomByVarName("sldLevel").getValue());
    }
}
