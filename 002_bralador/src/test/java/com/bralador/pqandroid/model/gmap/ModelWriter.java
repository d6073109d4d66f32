package com.bralador.pqandroid.model.gmap;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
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

    /** The Atom part and the Attrib, LandAttrib and LookAttrib parts, with the proper var and ref proper var. */
    ModelWriter refAtom(String strTag, String strVar, int nScrIndex, int x, int y, int w, int h,
                        String strAttribTag, String strProperVar, String strRefVar, String strTitle) throws IOException {
        s(strTag).i(0, nScrIndex, x, y, w, h).s(strVar).i(0, -1).b(false, false, false).d(0);
        s(strAttribTag).i(-1, -1, -1, -1).b(false, false, false, false).i(100);
        s(strProperVar, strRefVar, "", "", "", "", "", "", strTitle);
        return i(0xFF000000, 0, 0, 16, 2);
    }

    /** ActionAttrib's own part: the action type and the excel print flag, everything else empty. */
    ModelWriter actionPart(int nType, boolean bExcelPrint) throws IOException {
        i(nType, -1).b(false).i(0).s("").i(0).s("").b(false).s("").b(false, false, false, false, bExcelPrint).s("", "");
        return i(0).s("", "").s("", "", "");
    }

    /** The InputAttrib and InputScndAttrib parts: an editable one-line field of the type and length. */
    ModelWriter inputPart(int nFieldType, int nFieldLength) throws IOException {
        b(false, false, false, true).s("", "");
        return i(nFieldType, nFieldLength, 0).b(false).i(0).s("").i(0);
    }

    /** A FrameAttrib as frame() writes it, with the book navigation bar and the top and bottom bar heights. */
    ModelWriter frameBars(String strName, int w, int h, boolean bBookBar, int nTopBar, int nBottomBar) throws IOException {
        return i(0).s(strName, strName).i(w, h).b(false, false, false, false, bBookBar).i(nTopBar, nBottomBar);
    }

    /** As lookAtom, without script or brush, with the attrib's proper var. */
    ModelWriter properAtom(String strTag, String strVar, int x, int y, int w, int h, String strAttribTag,
                           String strProperVar, String strTitle) throws IOException {
        s(strTag).i(0, -1, x, y, w, h).s(strVar).i(0, -1).b(false, false, false).d(0);
        s(strAttribTag).i(-1, -1, -1, -1).b(false, false, false, false).i(100);
        s(strProperVar, "", "", "", "", "", "", "", strTitle);
        return i(0xFF000000, 0, 0, 32, 2);
    }

    /** An Input at tab order nOrder: its Atom part, then InputAttrib showing strValue. */
    ModelWriter input(String strVar, int nOrder, int x, int y, int w, int h, String strValue) throws IOException {
        s("Input").i(0, -1, x, y, w, h).s(strVar).i(nOrder, -1).b(false, false, true).d(0);
        s("InputAttrib").i(-1, -1, -1, -1).b(false, false, false, false).i(100);
        s("", "", "", "", "", "", "", "", "");
        i(0xFF000000, 0, 0, 16, 2);
        return b(false, false, false, false).s(strValue, "");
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

    /** GDI tables: no pens, brushes or fonts; the given images (file bytes, no path, no web flag). */
    ModelWriter gdiImageBytes(byte[]... images) throws IOException {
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
        return scroll("ExtensionScroll", 1, true, strVar, nFieldIndex, nSQLIndex, strSerial, strTable, y, nRows, bound);
    }

    /** As extensionScroll, an ExtensionScrollAtom or MatrixScrollAtom (strKind) of nColumns entire columns, with or without the input row. */
    ModelWriter scroll(String strKind, int nColumns, boolean bInputRow, String strVar, int nFieldIndex, int nSQLIndex,
                       String strSerial, String strTable, int y, int nRows, int... bound) throws IOException {
        dataAtom(strKind + "Atom", strVar, nFieldIndex, nSQLIndex, false, new int[]{20, y, 680, nRows * 100}, false,
                strKind + "Attrib", strSerial, "int", strTable, "", "").inputAttrib(false, 0);
        i(nRows, nRows).b(false).i(0).i(nColumns, 1).b(bInputRow).i(100);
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

    /** Puts the form into the project folder as deployment does and opens it as runningApp() does. */
    static MapModelActivity host(byte[] arForm) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String strProject = app.getString(R.string.project_name);
        File objForm = new File(FileLib.getProjectPath(strProject), "page/main.QEBP");
        objForm.getParentFile().mkdirs();
        FileLib.writeFile(objForm, arForm);
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject);
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get();
    }

    /** A PNG of 8 x 8 pixels in the colour. */
    static byte[] png(int colour) {
        Bitmap objBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        objBitmap.eraseColor(colour);
        ByteArrayOutputStream objOut = new ByteArrayOutputStream();
        objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOut);
        return objOut.toByteArray();
    }

    /** A map atom (MapViewAttrib after the Look parts): app key, centre, map type and zoom level. */
    ModelWriter mapAtom(String strTag, String strVar, int nScrIndex, int h, String strKey, double dLat, double dLng) throws IOException {
        lookAtom(strTag, strVar, nScrIndex, 0, 0, 720, h, "MapViewAttrib", -1, "", 0xFF000000);
        return s(strKey).d(dLat).d(dLng).i(0, 15);
    }

    /** A script argument holding a map value: "GeoPoint" or "Path" (a place), "Annotation" (a marker titled strTitle). */
    ModelWriter mapValue(String strClass, double dLat, double dLng, String strTitle) throws IOException {
        i(4).s(strClass).d(dLat).d(dLng);
        return "Annotation".equals(strClass) ? s(strTitle, "", "", "") : this;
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
