/*
 * Tests of data-bound forms on local source 0, checked against the SQLite tables they write.
 * Before each test, DataService's static records of open local databases and known local tables
 * are cleared and local0.db is deleted. Each test then writes a form with ModelWriter and opens it
 * in MapModelActivity. The form holds table definitions, queries bound to variables, and atoms
 * such as inputs, buttons, scrolls, report lists, a combo and a calendar. The test drives those
 * atoms with clicks or script actions and checks results in two ways: by reading the atoms'
 * values, and by querying the tables directly through DataService. Background loads are awaited by
 * polling while idling the main looper.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.control.BrowseListView;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topatom.control.FixedScrollView;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.topatom.extra.CalendarScheduleData;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

/** Forms on data source 0, the device's SQLite, on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Binding rows in the layout of SCHEDULE_FIELDS. Only CODE is marked as the key, binding
     * inCode to the int field code; NAME binds inName to the char field name.
     */
    private static final String[] CODE = {"inCode", "code", "key", "int"};
    private static final String[] NAME = {"inName", "name", "", "char"};

    /** A fresh install: no local database is open or known from an earlier form. */
    @Before
    public void freshInstall() throws Exception {
        // Both fields are private statics read by reflection, so get(null) needs no instance.
        // Renaming either field in DataService makes getDeclaredField throw NoSuchFieldException.
        Field objField = DataService.class.getDeclaredField("s_mapLocalDB");
        objField.setAccessible(true);
        ((Map<?, ?>) objField.get(null)).clear();
        objField = DataService.class.getDeclaredField("s_setLocalTable");
        objField.setAccessible(true);
        ((Collection<?>) objField.get(null)).clear();
        // Deleting the file means the table starts empty, so tests can expect the first saved key
        // to be 1.
        new File(FileLib.getDeployPath() + "/db/local0.db").delete();
    }

    private LightJDoc open(ModelWriter objForm) throws Exception {
        String strProject = app.getString(R.string.project_name);
        File objFile = new File(FileLib.getProjectPath(strProject), "page/main.QEBP");
        // The page folder may not exist yet, and the file cannot be written without it.
        objFile.getParentFile().mkdirs();
        // Opening again overwrites the form but leaves local0.db as it is, so a second form in one
        // test sees the first form's rows.
        FileLib.writeFile(objFile, objForm.bytes());
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject);
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get().getModelView().getLightJDoc();
    }

    /** The table item (code int, name char) with its insert, update, delete and select queries. */
    private static ModelWriter itemForm(int nAtoms) throws Exception {
        // Declares one table, item, with two fields. Each field is written as a name, a type and
        // an empty third string.
        ModelWriter objForm = new ModelWriter().dataFrame("main", 720, 1280).gdiBrushes()
                .i(1).s("item").i(2).s("code", "int", "", "name", "char", "");
        // Writes four queries on item, each bound to inCode and built from the CODE and NAME rows.
        for (int nKind = 0; nKind < 4; nKind++)
            objForm.i(1).query("item", "inCode", CODE, NAME);
        // The atom count is nAtoms + 2: the two inputs written here plus exactly nAtoms atoms the
        // caller must append. For example, itemForm(4) is followed by three buttons and one label.
        return objForm.i(0).i(0).i(1).view(720, 1280, 0xFFFFFFFF, nAtoms + 2)
                .dataAtom("Input", "inCode", 0, 0, true, 20, "InputScndAttrib", "code", "int", "item", "", "")
                .inputAttrib(true, 1)
                .dataAtom("Input", "inName", 1, 0, false, 120, "InputScndAttrib", "name", "char", "item", "", "")
                .inputAttrib(false, 0);
    }

    private static void click(LightJDoc objDoc, String strVar) {
        objDoc.getAtomByVarName(strVar).getAtomView().performClick();
        // Five idles of 200 ms let one second of looper time pass, enough for posted saves and
        // loads to finish.
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void type(LightJDoc objDoc, String strVar, String strText) {
        ((EditText) objDoc.getAtomByVarName(strVar).getAtomView()).setText(strText);
    }

    private static String value(LightJDoc objDoc, String strVar) {
        return objDoc.getAtomByVarName(strVar).getValue();
    }

    private static String rows(String strSQL) throws Exception {
        // Uses the same source arguments ("20", 0, "") as the other DataService calls in this
        // class.
        JBinDataTable objTable = DataService.executeOpenX(strSQL, "20", 0, "", true);
        StringBuilder sbRows = new StringBuilder();
        for (int i = 0; i < objTable.rowCount; i++) {
            for (int j = 0; j < objTable.colCount; j++)
                sbRows.append(j > 0 ? "," : "").append(objTable.rowData[i][j]);
            sbRows.append(';');
        }
        return sbRows.toString();
    }

    /** The fields of the calendar's table Schedule: variable, field, key kind and type. */
    private static final String[][] SCHEDULE_FIELDS = {{"cal.Serialnum", "Serialnum", "key", "int"},
            {"cal.Startdate", "Startdate", "", "char"}, {"cal.Enddate", "Enddate", "", "char"}, {"cal.Title", "Title", "", "char"},
            {"cal.Content", "Content", "", "char"}, {"cal.BackColor", "BackColor", "", "int"}, {"cal.FontColor", "FontColor", "", "int"}};

    @Test
    public void recordsAreSavedMovedLoadedAndDeletedOnAFreshInstall() throws Exception {
        LightJDoc objDoc = open(itemForm(5).action("btnSave", 2, "", 220).action("btnDelete", 4, "", 320)
                .action("btnPrev", 5, "", 420).action("btnNext", 6, "", 520).action("btnSearch", 7, "inCode", 620));

        type(objDoc, "inName", "apple");
        click(objDoc, "btnSave");
        // Clearing the view empties inCode, so the next save creates a new record with key 2
        // instead of updating record 1.
        objDoc.setViewAllClear();
        type(objDoc, "inName", "pear");
        click(objDoc, "btnSave");
        assertEquals("1,apple;2,pear;", rows("SELECT code, name FROM item ORDER BY code"));

        type(objDoc, "inCode", "1");
        // Emptying the name first means the "apple" checked below can only have come from the
        // database.
        type(objDoc, "inName", "");
        click(objDoc, "btnSearch");
        assertEquals("apple", value(objDoc, "inName"));
        type(objDoc, "inName", "green apple");
        // With record 1 loaded, this save updates it in place rather than adding a third row.
        click(objDoc, "btnSave");
        assertEquals("1,green apple;2,pear;", rows("SELECT code, name FROM item ORDER BY code"));

        click(objDoc, "btnNext");
        assertEquals("2", value(objDoc, "inCode"));
        assertEquals("pear", value(objDoc, "inName"));
        click(objDoc, "btnNext");
        // Moving past the last record shows the msg_action_3 alert, and the next step back returns
        // to record 1.
        assertEquals(app.getString(R.string.msg_action_3), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(objDoc, "btnPrev");
        assertEquals("green apple", value(objDoc, "inName"));

        click(objDoc, "btnDelete");
        assertEquals("2,pear;", rows("SELECT code, name FROM item"));
        click(objDoc, "btnDelete");
        // The first delete removes the loaded record 1. A second delete finds nothing to remove,
        // leaves pear, and shows the msg_saveaction_2 toast.
        assertEquals("2,pear;", rows("SELECT code, name FROM item"));
        assertEquals(app.getString(R.string.msg_saveaction_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordKeptForTheNextSaveKeepsASemicolonInItsValue() throws Exception {
        LightJDoc objDoc = open(itemForm(1).action("btnKeep", 12, "", 220));
        type(objDoc, "inName", "salt; pepper");
        click(objDoc, "btnKeep");
        // Opening a second form keeps the database, so the record kept by the first form is saved
        // together with the new one.
        objDoc = open(itemForm(1).action("btnSave", 2, "", 220));
        type(objDoc, "inName", "rice");
        click(objDoc, "btnSave");
        // Ordered by name, "rice" comes before "salt; pepper". The kept value arrives whole, with
        // its semicolon and space intact.
        assertEquals("rice;salt; pepper;", rows("SELECT name FROM item ORDER BY name"));
    }

    @Test
    public void deleteAndClearEmptyTheFieldsAndKeepCaptionsAndFixedLabels() throws Exception {
        LightJDoc objDoc = open(itemForm(4).action("btnSave", 2, "", 220).action("btnDelete", 4, "", 320)
                .action("btnClear", 16, "", 420).lookAtom("Label", "lblStatus", -1, 20, 520, 680, 80, "LabelAttrib", -1,
                        "status", 0xFF000000));
        // Runs the same cycle for delete and for clear. On the first pass apple is saved as 1 and
        // then deleted, which empties the table. On the second pass it is saved again as 1 and
        // then only cleared, so one row remains.
        for (String strButton : new String[]{"btnDelete", "btnClear"}) {
            type(objDoc, "inName", "apple");
            click(objDoc, "btnSave");
            assertEquals("1", value(objDoc, "inCode"));
            click(objDoc, strButton);
            StringBuilder sbShown = new StringBuilder();
            for (String strVar : new String[]{"inCode", "inName", "btnSave", "btnDelete", "btnClear", "lblStatus"})
                sbShown.append(((TextView) objDoc.getAtomByVarName(strVar).getAtomView()).getText()).append(';');
            // Both inputs must be empty afterward. The buttons keep their captions, which are
            // their variable names as written, and the label keeps its fixed text "status".
            assertEquals(strButton, ";;btnSave;btnDelete;btnClear;status;", sbShown.toString());
        }
        assertEquals("1,apple;", rows("SELECT code, name FROM item"));
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> objDone) throws Exception {
        // Polls up to 100 times. The real 20 ms sleep lets work outside the main looper advance,
        // which idling alone does not; each idle then runs 100 ms of looper time. After roughly 2
        // s of real time the final assertTrue fails the test.
        for (int i = 0; i < 100 && !objDone.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(objDone.call());
    }

    private static String listRows(BrowseListView objList) {
        StringBuilder sbRows = new StringBuilder();
        for (int i = 0; i < objList.getDataRowCount(); i++)
            sbRows.append(objList.getValue(i, 1)).append(';');
        return sbRows.toString();
    }

    @Test
    public void reportListSortsByAHeaderTapAndTheFilterNarrowsIt() throws Exception {
        // The table's single query is written after four empty query slots and has no bound
        // variable; the view then holds three atoms: the report list and two buttons.
        ModelWriter objForm = new ModelWriter().dataFrame("main", 720, 1280).gdiBrushes()
                .i(1).s("item").i(2).s("code", "int", "", "name", "char", "")
                .i(0).i(0).i(0).i(0).i(1).query("item", "", CODE, NAME)
                .i(0).i(1).view(720, 1280, 0xFFFFFFFF, 3)
                .reportBrowse("lstItems", 0, 20, new String[]{"colCode", "code", "int"}, new String[]{"colName", "name", "char"})
                .action("btnSearch", 7, "lstItems", 120).action("btnFilter", 14, "lstItems", 220);
        LightJDoc objDoc = open(objForm);
        // Rows are inserted straight into the table, and the first search shows them in insertion
        // order: pear, apple, fig.
        DataService.executeSQL("INSERT INTO item VALUES (1, 'pear'), (2, 'apple'), (3, 'fig')", "20", 0, "", true);
        final BrowseListView objList = ((ReportBrowseofAtom) objDoc.getAtomByVarName("lstItems").getAtomView()).getBrowseListView();

        click(objDoc, "btnSearch");
        waitFor(() -> objList.getDataRowCount() == 3);
        assertEquals("pear;apple;fig;", listRows(objList));
        objList.getColumnItemView(1).performClick();
        // The first tap on the name header sorts ascending and sets order 1. A second tap reverses
        // the order.
        assertEquals("apple;fig;pear;", listRows(objList));
        assertEquals(1, objList.getColumnItemView(1).getOrderBy());
        objList.getColumnItemView(1).performClick();
        assertEquals("pear;fig;apple;", listRows(objList));

        click(objDoc, "btnFilter");
        AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(objDialog).getView()).setText("p");
        objDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Filtering on "p" keeps pear and apple, whose names contain p, drops fig, and keeps the
        // descending order from the last tap.
        assertEquals("pear;apple;", listRows(objList));
    }
    @Test
    public void reportListKeepsTheClickedRowAsCursorWhenAHeaderTapSortsIt() throws Exception {
        ModelWriter objForm = new ModelWriter().dataFrame("main", 720, 1280).gdiBrushes()
                .i(1).s("item").i(2).s("code", "int", "", "name", "char", "")
                .i(0).i(0).i(0).i(0).i(1).query("item", "", CODE, NAME)
                .i(0).i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .reportBrowse("lstItems", 0, 20, new String[]{"colCode", "code", "int"}, new String[]{"colName", "name", "char"})
                .action("btnSearch", 7, "lstItems", 120);
        LightJDoc objDoc = open(objForm);
        DataService.executeSQL("INSERT INTO item VALUES (1, 'pear'), (2, 'apple'), (3, 'fig')", "20", 0, "", true);
        final BrowseListView objList = ((ReportBrowseofAtom) objDoc.getAtomByVarName("lstItems").getAtomView()).getBrowseListView();
        click(objDoc, "btnSearch");
        waitFor(() -> objList.getDataRowCount() == 3);

        // Row 1 in insertion order is apple.
        objList.getMultiTableRow(1).performClick();
        objList.getColumnItemView(1).performClick();
        assertEquals("apple;fig;pear;", listRows(objList));
        CVariantX varName = new CVariantX();
        assertEquals(0, objDoc.getAtomByVarName("lstItems").getProperty(0, args("colName"), varName));
        // After the sort, position 1 holds fig, yet the cursor still reads apple: it follows the
        // clicked row, not its position.
        assertEquals("apple", varName.toStringX());
    }
    /**
     * The scroll scrNotes is bound to the int key seq; the input colMemo is bound to memo.
     */
    private static final String[] SEQ = {"scrNotes", "seq", "key", "int"};
    private static final String[] MEMO = {"colMemo", "memo", "", "char"};

    /** The table note (seq int, memo char) in the scroll scrNotes (serial number seq) of nRows rows a page. */
    private LightJDoc openNotes(int nRows) throws Exception {
        // Defaults to an ExtensionScroll with one column and an input row.
        return openNotes("ExtensionScroll", 1, true, nRows);
    }

    /** As above, in a scroll of the kind (ExtensionScroll or MatrixScroll) of nColumns entire columns, with or without the input row. */
    private LightJDoc openNotes(String strKind, int nColumns, boolean bInputRow, int nRows) throws Exception {
        ModelWriter objForm = new ModelWriter().dataFrame("main", 720, 1280).gdiBrushes()
                .i(1).s("note").i(2).s("seq", "int", "", "memo", "char", "");
        for (int nKind = 0; nKind < 4; nKind++)
            objForm.i(1).query("note", "scrNotes", SEQ, MEMO);
        // The view holds four atoms: the scroll, its memo input and two buttons. nRows is passed
        // as the rows per page.
        objForm.i(0).i(0).i(1).view(720, 1280, 0xFFFFFFFF, 4)
                .scroll(strKind, nColumns, bInputRow, "scrNotes", 0, 0, "seq", "note", 20, nRows, 1)
                .dataAtom("Input", "colMemo", 1, -1, false, new int[]{20, 120, 660, 80}, true, "InputScndAttrib", "memo", "char", "note", "", "")
                .inputAttrib(false, 0)
                .action("btnSearch", 7, "scrNotes", 1000).action("btnSave", 2, "", 1100);
        LightJDoc objDoc = open(objForm);
        // Every notes test starts from these three rows: seq 1 to 3 with memos a, b and c.
        DataService.executeSQL("INSERT INTO note VALUES (1, 'a'), (2, 'b'), (3, 'c')", "20", 0, "", true);
        return objDoc;
    }

    private static <T extends View> T find(View objView, Class<T> objClass, String strText) {
        // Matches a view of the class whose tag, or whose TextView text, equals strText. A null
        // strText accepts the first view of the class.
        if (objClass.isInstance(objView) && (strText == null || strText.equals(objView.getTag()) || objView instanceof TextView
                && strText.equals(((TextView) objView).getText().toString())))
            return objClass.cast(objView);
        // Searches depth first, the root before its children, and returns null when nothing in the
        // tree matches.
        for (int i = 0; objView instanceof ViewGroup && i < ((ViewGroup) objView).getChildCount(); i++) {
            T objFound = find(((ViewGroup) objView).getChildAt(i), objClass, strText);
            if (objFound != null)
                return objFound;
        }
        return null;
    }

    @Test
    public void scrollSearchStartsOverAndSavesTypedCellsAndInputRows() throws Exception {
        LightJDoc objDoc = openNotes(5);
        final ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objDoc.getAtomByVarName("scrNotes");
        click(objDoc, "btnSearch");
        waitFor(() -> objScroll.getAlDataRow().size() == 3);
        click(objDoc, "btnSearch");
        // A second search starts over rather than appending, so the scroll still holds three rows,
        // not six.
        waitFor(() -> objScroll.getDataRowCount() == 3);
        assertEquals(3, objScroll.getAlDataRow().size());

        RecyclerView objRecycler = find(objScroll.getAtomView(), RecyclerView.class, null);
        // Adapter position 0 is the input row (the prompt text is found there), so position 2 is
        // the second data row, seq 2, which the table later shows as "2,typed".
        EditText objCell = find(objRecycler.findViewHolderForAdapterPosition(2).itemView, EditText.class, "colMemo");
        objCell.requestFocus();
        objCell.setText("typed");
        ((View) find(objRecycler.findViewHolderForAdapterPosition(0).itemView, TextView.class, "지금 무슨 생각을 하고 계신가요?")
                .getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View objDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(objDialog, EditText.class, "colMemo").setText("new");
        // The dialog's button is found by its exact text.
        find(objDialog, Button.class, "게시").performClick();
        waitFor(() -> objScroll.getAlDataRow().size() == 4);
        // By the time the fourth row appears, the table already holds both the typed cell and the
        // posted row, with the new row keyed 4.
        assertEquals("1,a;2,typed;3,c;4,new;", rows("SELECT seq, memo FROM note ORDER BY seq"));

        click(objDoc, "btnSave");
        // Nothing is left pending, so saving shows no toast and changes no row.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("1,a;2,typed;3,c;4,new;", rows("SELECT seq, memo FROM note ORDER BY seq"));
    }
    @Test
    public void matrixScrollShowsItsBoundAtomsAndEachSearchedRowInItsOwnCell() throws Exception {
        LightJDoc objDoc = openNotes("MatrixScroll", 2, false, 2);
        final ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objDoc.getAtomByVarName("scrNotes");
        ViewGroup objLines = find(objScroll.getAtomView(), FixedScrollView.class, null)
                .getScrollTableContainerLayout();
        // Before any search, the second line already holds two cells, and its second cell's memo
        // box is shown.
        assertEquals(2, ((ViewGroup) objLines.getChildAt(1)).getChildCount());
        assertTrue(find(((ViewGroup) objLines.getChildAt(1)).getChildAt(1), EditText.class, "colMemo").isShown());

        click(objDoc, "btnSearch");
        waitFor(() -> objScroll.getAlDataRow().size() == 3);
        StringBuilder sbCells = new StringBuilder();
        for (int i = 0; i < 4; i++)
            sbCells.append(find(((ViewGroup) objLines.getChildAt(i % 2)).getChildAt(i / 2), EditText.class, "colMemo").getText()).append(';');
        assertEquals("a;b;c;;", sbCells.toString());
    }
    private static CVariantX[] args(Object... values) {
        // Index 0 holds the argument count and the values follow, so args("colName") gives [1,
        // "colName"].
        CVariantX[] arArgs = new CVariantX[values.length + 1];
        arArgs[0] = new CVariantX();
        arArgs[0].setValue(values.length);
        for (int i = 0; i < values.length; i++) {
            arArgs[i + 1] = new CVariantX();
            arArgs[i + 1].setValue(values[i]);
        }
        return arArgs;
    }

    @Test
    public void calendarAddsAndDeletesAScheduleOnAFreshInstall() throws Exception {
        ModelWriter objForm = new ModelWriter().dataFrame("main", 720, 1280).gdiBrushes().i(1).s("Schedule").i(7);
        for (String[] astrField : SCHEDULE_FIELDS)
            objForm.s(astrField[1], astrField[3], "");
        // Writes a query with all seven Schedule fields, then two user queries: an insert filled
        // from the cal variables and a delete.
        objForm.i(0).i(0).i(0).i(0).i(3).query("Schedule", "", SCHEDULE_FIELDS)
                .userQuery("INSERT INTO Schedule (Startdate, Enddate, Title, Content, BackColor, FontColor) VALUES "
                        + "('#cal.Startdate', '#cal.Enddate', '#cal.Title', '#cal.Content', #cal.BackColor, #cal.FontColor)")
                .userQuery("DELETE FROM Schedule")
                .i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1).calendar("calPlan", "cal", 0, 1, -1, 2);
        LightJDoc objDoc = open(objForm);
        Atom objCalendar = objDoc.getAtomByVarName("calPlan");

        assertEquals(0, objCalendar.action(839, args("Meeting", "2026-12-10", "2026-12-11", "Room 1"), new CVariantX()));
        // The first schedule gets key 1, and its dashed date arguments are stored as digits only.
        assertEquals("1,Meeting,20261210,20261211;", rows("SELECT Serialnum, Title, Startdate, Enddate FROM Schedule"));
        assertEquals(0, objCalendar.action(840, args("Meeting"), new CVariantX()));
        assertEquals("", rows("SELECT Serialnum FROM Schedule"));
        // No alert dialog may appear during the add or the delete.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void calendarWithAnOrderedListQueryLoadsTheSchedulesOfTheMonth() throws Exception {
        ModelWriter objForm = new ModelWriter().dataFrame("main", 720, 1280).gdiBrushes().i(1).s("Schedule").i(7);
        for (String[] astrField : SCHEDULE_FIELDS)
            objForm.s(astrField[1], astrField[3], "");
        // This form writes an ordered query on cal.Startdate with only the insert as a user query.
        objForm.i(0).i(0).i(0).i(0).i(2).query("Schedule", "cal.Startdate", SCHEDULE_FIELDS)
                .userQuery("INSERT INTO Schedule (Startdate, Enddate, Title, Content, BackColor, FontColor) VALUES "
                        + "('#cal.Startdate', '#cal.Enddate', '#cal.Title', '#cal.Content', #cal.BackColor, #cal.FontColor)")
                .i(0).i(1).view(720, 1280, 0xFFFFFFFF, 1).calendar("calPlan", "cal", 0, 1, -1, -1);
        Atom objCalendar = open(objForm).getAtomByVarName("calPlan");

        assertEquals(0, objCalendar.action(839, args("Meeting", "2026-12-10", "2026-12-11", "Room 1"), new CVariantX()));
        // After action 838 is given the first day of the same month, the schedule titled Meeting
        // must be marked as loaded from the database.
        assertEquals(0, objCalendar.action(838, args("2026-12-01"), new CVariantX()));
        CalendarScheduleData objMeeting = ((CalendarofAtom) objCalendar.getAtomView()).getCalendarScheduleData("Meeting");
        assertTrue(objMeeting != null && objMeeting.isM_DBLoad());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void comboSearchKeepsTheChosenEntryWhenTheNewRowsPutItElsewhere() throws Exception {
        ModelWriter objForm = new ModelWriter().dataFrame("main", 720, 1280).gdiBrushes()
                .i(1).s("item").i(2).s("code", "int", "", "name", "char", "");
        for (int nKind = 0; nKind < 4; nKind++)
            objForm.i(1).query("item", "inCode", CODE, NAME);
        // The combo starts with the written entries Apple and Banana. Search replaces them with
        // the user query's rows, ordered by code.
        LightJDoc objDoc = open(objForm.i(1).userQuery("SELECT name, name FROM item ORDER BY code").i(0).i(1)
                .view(720, 1280, 0xFFFFFFFF, 2)
                .dataAtom("Combo", "cmbName", -1, 0, false, 20, "ComboAttrib", "", "", "", "", "").inputAttrib(false, 0)
                .i(32, 2).s("Apple", "Apple", "Banana", "Banana").action("btnSearch", 7, "cmbName", 220));
        DataService.executeSQL("INSERT INTO item (code, name) VALUES (1, 'Banana')", "20", 0, "", true);
        DataService.executeSQL("INSERT INTO item (code, name) VALUES (2, 'Apple')", "20", 0, "", true);
        ComboofAtom objCombo = (ComboofAtom) objDoc.getAtomByVarName("cmbName").getAtomView();
        // Index 1 is Banana in the written list.
        objCombo.setSelection(1);

        click(objDoc, "btnSearch");
        // After search, code order puts Banana at index 0 and Apple at index 1. The combo keeps
        // Banana instead of keeping index 1, which would now show Apple.
        assertEquals("Banana", objCombo.getValue());
    }

    @Test
    public void keyNumberingGivesAMissingOrTakenKeyTheNextOne() throws Exception {
        open(itemForm(0));
        // On the empty table, a NULL key gets 1. The key actually used is returned as a string.
        assertEquals("1", DataService.executeKeySQL("INSERT INTO item (code, name) VALUES (NULL, 'a')", null, 0, "",
                "_CheckDuplicate_", false, true));
        // Key 7 is free, so it is kept.
        assertEquals("7", DataService.executeKeySQL("INSERT INTO item (code, name) VALUES (7, 'b')", null, 0, "",
                "_CheckDuplicate_", false, true));
        // Key 1 is taken, so the row gets 8, one past the highest key, not 2.
        assertEquals("8", DataService.executeKeySQL("INSERT INTO item (code, name) VALUES (1, 'c')", null, 0, "",
                "_CheckDuplicate_", false, true));
        assertEquals("1,a;7,b;8,c;", rows("SELECT code, name FROM item ORDER BY code"));
    }

    @Test
    public void scrollReadsThePageAfterItsRowsAtTheBottom() throws Exception {
        LightJDoc objDoc = openNotes(2);
        final ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objDoc.getAtomByVarName("scrNotes");
        click(objDoc, "btnSearch");
        waitFor(() -> objScroll.getAlDataRow().size() == 2);
        // With two rows per page, reaching the bottom reads the next page, which holds only seq 3.
        objScroll.onScrollBottom();
        waitFor(() -> objScroll.getAlDataRow().size() == 3);
        assertEquals("3", objScroll.getAlDataRow().get(2).getColValue(objScroll.getDataRowColIndex("seq")));
        objScroll.onScrollBottom();
        // A fixed wait replaces waitFor because the test checks that nothing arrives: a second
        // bottom read finds no more rows.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, objScroll.getAlDataRow().size());
    }

    @Test
    public void updateFlagsMarkChangedRowsForUpdateAndNewOnesForInsert() throws Exception {
        LightJDoc objDoc = openNotes(5);
        final ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objDoc.getAtomByVarName("scrNotes");
        click(objDoc, "btnSearch");
        waitFor(() -> objScroll.getAlDataRow().size() == 3);
        int nMemo = objScroll.getDataRowColIndex("memo");

        objScroll.addUpdateFlag(0, nMemo, "changed");
        objScroll.addUpdateFlag(3, nMemo, "added");
        // A second change at the same index updates that new row instead of adding another, so the
        // table ends with "added again".
        objScroll.addUpdateFlag(3, nMemo, "added again");
        assertEquals("U", objScroll.getAlDataRow().get(0).getFlag());
        assertEquals("I", objScroll.getAlDataRow().get(3).getFlag());
        assertEquals("4", objScroll.getAlDataRow().get(3).getColValue(objScroll.getDataRowColIndex("seq")));
        assertEquals(1, objDoc.getActionManager().executeInputRowSaveAction());
        assertEquals("1,changed;2,b;3,c;4,added again;", rows("SELECT seq, memo FROM note ORDER BY seq"));
    }
}
