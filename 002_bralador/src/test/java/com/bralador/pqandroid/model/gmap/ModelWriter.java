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

    byte[] bytes() {
        return m_objBytes.toByteArray();
    }

    /** GDI tables: no pens, brushes or fonts; images named by the paths (no bytes, web flag off). */
    ModelWriter gdiImages(String... paths) throws IOException {
        i(0, 0, 0, paths.length);
        for (String strPath : paths)
            i(0).s(strPath).b(false);
        return this;
    }

    /** A view of w x h in the colour that shows GDI image nImageKey stretched, and the count of its atoms. */
    ModelWriter imageView(int w, int h, int colour, int nImageKey, int nAtoms) throws IOException {
        return i(w, h, colour).b(true).i(nImageKey, 1).b(false).s("", "").i(nAtoms);
    }

    /** A DecorImage showing GDI image nImageKey or the image at strPath (bWeb: the web flag), stretched. */
    ModelWriter decorImage(String strVar, int nScrIndex, int x, int y, int w, int h, int nImageKey,
                           String strPath, boolean bWeb) throws IOException {
        s("DecorImage").i(0, nScrIndex, x, y, w, h).s(strVar).i(0, -1).b(false, false, false).d(0);
        s("DecorImgAttrib").i(-1, -1, -1, nImageKey).b(false, false, false, false).i(100);
        s("", "", "", "", "", "", "", "", "");
        return i(0, 0, 0, 32, 2).s(strPath).i(1, 0, 0, 0).b(bWeb);
    }

    /** Version table with __LightJDoc 101 (a DBMaster and the animations), then the FrameAttrib as frame(). */
    ModelWriter animatedFrame(String strName, int w, int h) throws IOException {
        return i(1).s("__LightJDoc").i(101).s(strName, strName).i(w, h).b(false, false, false, false, false).i(0, 0);
    }

    /** A DBMaster without tables or queries. */
    ModelWriter noDBMaster() throws IOException {
        return i(0, 0, 0, 0, 0, 0);
    }

    /**
     * An animation of the form: its kind, the atom whose event plays it, that event, the atom it
     * plays on, then the AnimationBaseAttrib fields (index, kind 0 entrance 1 emphasis 2 exit,
     * begin time, speed); the fields of the kind's own attrib follow.
     */
    ModelWriter animation(int nKind, String strOwner, int nEvent, String strTarget, int nMajorType, int nSpeed)
            throws IOException {
        return i(nKind).s(strOwner).i(nEvent).s(strTarget).i(0, nMajorType, 0, nSpeed);
    }

    /** An EBookText with its attrib: the RTF file, the text scrolls, masking on in the mask colour. */
    ModelWriter maskedText(String strVar, int x, int y, int w, int h, String strRTFPath, int nMaskColour)
            throws IOException {
        s("EBookText").i(0, -1, x, y, w, h).s(strVar).i(0, -1).b(false, false, false).d(0);
        s("EBookTextAttrib").i(-1, -1, -1, -1).b(false, false, false, false).i(100);
        s("", "", "", "", "", "", "", "", "");
        return s(strRTFPath, "").i(0).b(true).i(nMaskColour).i(x, y, w, h);
    }
}
