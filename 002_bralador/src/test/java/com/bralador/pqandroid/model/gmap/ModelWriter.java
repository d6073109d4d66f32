package com.bralador.pqandroid.model.gmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Writes a form file in the model archive format of the README, field by field. */
class ModelWriter {
    private final ByteArrayOutputStream m_objBytes = new ByteArrayOutputStream();
    private final DataOutputStream m_objOut = new DataOutputStream(m_objBytes);

    ModelWriter i(int... values) throws IOException {
        for (int n : values)
            m_objOut.writeInt(n);
        return this;
    }

    ModelWriter b(boolean... values) throws IOException {
        for (boolean bValue : values)
            m_objOut.writeBoolean(bValue);
        return this;
    }

    ModelWriter s(String... values) throws IOException {
        for (String strValue : values) {
            byte[] arBytes = strValue.getBytes(StandardCharsets.UTF_8);
            m_objOut.writeInt(arBytes.length);
            m_objOut.write(arBytes);
        }
        return this;
    }

    ModelWriter d(double value) throws IOException {
        m_objOut.writeDouble(value);
        return this;
    }

    /** Empty version table, then the FrameAttrib of a portrait form of w x h model units. */
    ModelWriter frame(String strName, int w, int h) throws IOException {
        return i(0).s(strName, strName).i(w, h).b(false, false, false, false, false).i(0, 0);
    }

    /** GDI tables: no pens, the given brush colours, no fonts, no images. */
    ModelWriter gdiBrushes(int... colours) throws IOException {
        i(0, colours.length).i(colours);
        return i(0, 0);
    }

    /** A handler of the form's scripts: script index, event, run before the engine's work, its return value. */
    ModelWriter handler(int nScrIndex, int nEvent, int nReturn, int nCalls) throws IOException {
        return i(nScrIndex, nEvent).b(false).i(nReturn, nCalls);
    }

    /** A setProperty call with a string value. */
    ModelWriter setText(String strTarget, int nId, String strValue) throws IOException {
        return s(strTarget).i(2, nId, 1, 3).s(strValue);
    }

    /** A setProperty call whose value is the event's parameter nParam. */
    ModelWriter setTextFromEvent(String strTarget, int nId, int nParam) throws IOException {
        return s(strTarget).i(2, nId, 1, 8, nParam);
    }

    /** A view of w x h in the colour, without background image, and the count of its atoms. */
    ModelWriter view(int w, int h, int colour, int nAtoms) throws IOException {
        return i(w, h, colour).b(false).i(-1, 0).b(false).s("", "").i(nAtoms);
    }

    /** The Atom part of an atom, its attrib tag and the Attrib, LandAttrib and LookAttrib parts. */
    ModelWriter lookAtom(String strTag, String strVar, int nScrIndex, int x, int y, int w, int h,
                         String strAttribTag, int nBrushKey, String strTitle, int foreColour) throws IOException {
        s(strTag).i(0, nScrIndex, x, y, w, h).s(strVar).i(0, -1).b(false, false, false).d(0);
        s(strAttribTag).i(-1, nBrushKey, -1, -1).b(false, nBrushKey >= 0, false, false).i(100);
        s("", "", "", "", "", "", "", "", strTitle);
        return i(foreColour, 0, 0, 32, 2);
    }

    /** GDI tables: no pens, brushes or fonts; the given images (file bytes, no path, no web flag). */
    ModelWriter gdiImages(byte[]... images) throws IOException {
        i(0, 0, 0, images.length);
        for (byte[] arImage : images) {
            i(arImage.length);
            m_objOut.write(arImage);
            s("").b(false);
        }
        return this;
    }

    /** The Atom part of an atom, its attrib tag and the Attrib part (proper var = var name). */
    ModelWriter atom(String strTag, String strVar, int nScrIndex, int x, int y, int w, int h,
                     String strAttribTag, boolean bHidden, String strRef) throws IOException {
        s(strTag).i(0, nScrIndex, x, y, w, h).s(strVar).i(0, -1).b(false, false, false).d(0);
        s(strAttribTag).i(-1, -1, -1, -1).b(false, false, bHidden, false).i(100);
        return s(strVar, strRef, "", "", "", "", "", "", "");
    }

    /** EBookImageAttrib part: view type, one stretched image per GDI key, a narration per image
     *  (text and voice file, when given), the emphasis (delay s, blink ms, blinks). */
    ModelWriter imageAttrib(int nViewType, int[] arImageKeys, byte[] arVoice, double dDelay, int nSpeed, int nRepeat)
            throws IOException {
        i(nViewType, 0).s("en").i(arImageKeys.length);
        for (int nKey : arImageKeys)
            s("").i(nKey, 1, 0, 0, 0, 0).d(0).d(0).b(false, false).s("", "").d(0).d(0);
        i(arVoice == null ? 0 : arImageKeys.length);
        for (int k = 1; arVoice != null && k <= arImageKeys.length; k++) {
            i(k).s("voice", "voice" + k + ".wav").i(arVoice.length);
            m_objOut.write(arVoice);
        }
        return d(dDelay).i(nSpeed, nRepeat);
    }

    /** An Action button of the action type, on the atoms its ref names. */
    ModelWriter action(String strVar, int x, int y, int nType, String strRef) throws IOException {
        atom("Action", strVar, -1, x, y, 200, 90, "ActionAttrib", false, strRef).i(0xFF000000, 0, 0, 32, 2);
        i(nType, -1).b(false).i(0).s("").i(0).s("").b(false).s("").b(false, false, false, false, false).s("", "");
        return i(0).s("", "").s("", "", "");
    }

    byte[] bytes() {
        return m_objBytes.toByteArray();
    }
}
