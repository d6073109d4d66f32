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

    /** A version table that reads every field of a data form, then the FrameAttrib of a portrait form. */
    ModelWriter dataFrame(String strName, int w, int h) throws IOException {
        i(5).s("__LightJDoc").i(100).s("__DocQueryMgr").i(100).s("__CAttrib").i(140).s("__CAtom").i(104)
                .s("__CalendarAttrib").i(100);
        return s(strName, strName).i(w, h).b(false, false, false, false, false).i(0, 0);
    }

    /** A DocQueryMgr of the fields {atom variable, field name, "key" or "", field type}, made from them. */
    ModelWriter query(String strTable, String strOrder, String[]... fields) throws IOException {
        s(strTable).i(fields.length);
        for (String[] astrField : fields)
            s(astrField[0], astrField[1]);
        s(strOrder).i(-1, 0, 0).s("");
        for (String[] astrField : fields)
            b("key".equals(astrField[2])).s(astrField[3]);
        return this;
    }

    /**
     * The Atom part of a data atom (DB I/O when it has a field), its attrib tag and the Attrib,
     * LandAttrib and LookAttrib parts with the field's name, type and table.
     */
    ModelWriter dataAtom(String strTag, String strVar, int nFieldIndex, int nSQLIndex, boolean bLoadField, int y,
                         String strAttribTag, String strField, String strType, String strTable, String strRefVar,
                         String strTitle) throws IOException {
        return dataAtom(strTag, strVar, nFieldIndex, nSQLIndex, bLoadField, new int[]{20, y, 680, 80}, !strField.isEmpty(),
                strAttribTag, strField, strType, strTable, strRefVar, strTitle);
    }

    /** As above, in the rectangle {x, y, width, height}, DB I/O as given. */
    ModelWriter dataAtom(String strTag, String strVar, int nFieldIndex, int nSQLIndex, boolean bLoadField, int[] rect,
                         boolean bDBIO, String strAttribTag, String strField, String strType, String strTable,
                         String strRefVar, String strTitle) throws IOException {
        s(strTag).i(nFieldIndex, -1).i(rect).s(strVar).i(rect[1], nSQLIndex).b(bDBIO, bLoadField, false).d(0);
        s(strAttribTag).i(-1, -1, -1, -1).b(false, false, false, false).i(100);
        s("", strRefVar, "", strField, strType, strTable, "", "", strTitle);
        return i(0xFF000000, 0xFFFFFFFF, 0, 16, 2);
    }

    /** The InputAttrib (a save field) and InputScndAttrib parts of an input on data source 0. */
    ModelWriter inputAttrib(boolean bAutoIncrease, int nFieldType) throws IOException {
        return b(false, false, bAutoIncrease, true).s("", "").i(nFieldType, 0, 0).b(false).i(0).s("").i(0);
    }

    /** An Action button of the action type, working on the atoms strRefVar names. */
    ModelWriter action(String strVar, int nType, String strRefVar, int y) throws IOException {
        dataAtom("Action", strVar, -1, -1, false, y, "ActionAttrib", "", "", "", strRefVar, strVar);
        i(nType, -1).b(false).i(0).s("").i(0).s("").b(false).s("").b(false, false, false, false, false).s("", "");
        return i(0).s("", "").s("", "", "");
    }

    /** A ReportBrowse of list query nSQLIndex with the columns {browse variable, field, field type}. */
    ModelWriter reportBrowse(String strVar, int nSQLIndex, int y, String[]... columns) throws IOException {
        dataAtom("ReportBrowse", strVar, -1, nSQLIndex, false, y, "BrowseAttrib", "", "", "", "", "").i(columns.length);
        for (String[] astrColumn : columns)
            s("BrowseAtom", astrColumn[0], astrColumn[1], "", astrColumn[2], "").b(false).i(0, 0);
        return b(false, false, false).s("").i(0, 0);
    }

    /**
     * An ExtensionScrollAtom on the table of field index nFieldIndex with select query nSQLIndex, the
     * serial-number field strSerial, nRows rows of 100 units a page and a fetch, an input row, and
     * the columns at the indexes of the view's atom list.
     */
    ModelWriter extensionScroll(String strVar, int nFieldIndex, int nSQLIndex, String strSerial, String strTable, int y,
                                int nRows, int... bound) throws IOException {
        dataAtom("ExtensionScrollAtom", strVar, nFieldIndex, nSQLIndex, false, new int[]{20, y, 680, nRows * 100}, false,
                "ExtensionScrollAttrib", strSerial, "int", strTable, "", "").inputAttrib(false, 0);
        i(nRows, nRows).b(false).i(0).i(1, 1).b(true).i(100);
        return i(bound.length).i(bound).i(0).i(0);
    }

    /** A DocQueryMgr in SQL mode 5: the statement strSQL, no fields. */
    ModelWriter userQuery(String strSQL) throws IOException {
        return s("").i(0).s("").i(-1, 0, 5).s(strSQL);
    }

    /** A CalendarAtom standing for the proper var strProperVar, with its select, insert, update and delete list queries. */
    ModelWriter calendar(String strVar, String strProperVar, int... sqlIndexes) throws IOException {
        s("CalendarAtom").i(-1, -1, 20, 20, 680, 700).s(strVar).i(0, -1).b(false, false, false).d(0);
        s("CalendarAttrib").i(-1, -1, -1, -1).b(false, false, false, false).i(100);
        s(strProperVar, "", "", "", "", "", "", "", "").i(0xFF000000, 0xFFFFFFFF, 0, 16, 2);
        return i(-1, -1, -1, 0xFF000000, 16, 16, 16, 0, 0).b(false, false).s("").i(sqlIndexes);
    }

    byte[] bytes() {
        return m_objBytes.toByteArray();
    }
}
