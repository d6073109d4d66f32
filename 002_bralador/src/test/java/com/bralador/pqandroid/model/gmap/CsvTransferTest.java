/*
 * Drives a MapModelActivity built from a ModelWriter model through CSV import and export, and
 * checks both the texts the user sees and the files written. Each test first writes the model to
 * page/main.QEBP in the project folder with open. It then clicks action buttons through click,
 * which also moves the main looper on for half a second. Import answers the file-select request
 * with a CSV written into the project folder. Export goes through a file name dialog and, for the
 * shared folder, a tree grant whose document calls are served by the StorageDocuments provider in
 * this class.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** CSV import into the rows of a scroll and CSV export into a shared folder the user grants. */
@RunWith(RobolectricTestRunner.class)
public class CsvTransferTest {
    /**
     * Authority that StorageDocuments is registered under; the granted tree URI is built with the
     * same authority, so the host's document calls on that tree reach this provider.
     */
    private static final String DOCUMENTS = "com.android.externalstorage.documents";

    /**
     * The project name from the app's resources is passed to the activity as BKPROJECTNAME, and
     * the model file and CSV files are placed under FileLib.getProjectPath of it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final String strProject = app.getString(R.string.project_name);

    /**
     * The model has to be on disk before the activity starts, because the intent carries only the
     * project name. setup() takes the activity through create, start and resume, so its atom views
     * exist when the test reads them.
     */
    private MapModelActivity open(ModelWriter objForm) throws Exception {
        FileLib.writeFile(new File(FileLib.getProjectPath(strProject), "page/main.QEBP"), objForm.bytes());
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject);
        return Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get();
    }

    private static LightJDoc document(MapModelActivity objHost) {
        return objHost.getModelView().getLightJDoc();
    }

    /**
     * The 500 ms idleFor lets work the click posts, including work delayed up to that time, run
     * before the caller goes on.
     */
    private static void click(MapModelActivity objHost, String strButton) {
        document(objHost).getAtomByVarName(strButton).getAtomView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void importShowsTheRowsInTheScroll() throws Exception {
        // A scroll of 5 rows whose columns are edtName and edtQty, and the import button naming it.
        MapModelActivity objHost = open(new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 4)
                .refAtom("Input", "edtName", -1, 0, 300, 360, 100, "InputScndAttrib", "", "", "").inputPart(0, 0)
                .refAtom("Input", "edtQty", -1, 360, 300, 360, 100, "InputScndAttrib", "", "", "").inputPart(0, 0)
                .refAtom("ExtensionScrollAtom", "scrRows", -1, 0, 300, 720, 500, "ExtensionScrollAttrib", "", "", "")
                .inputPart(0, 0).i(5, 5).b(false).i(1, 1).b(false).i(0).i(2, 0, 1).i(0)
                .refAtom("Action", "btnImport", -1, 60, 60, 300, 100, "ActionAttrib", "", "scrRows", "Import").actionPart(19, false));

        // The second name is quoted because it holds a comma, and each row ends with CRLF; the
        // expected text below shows the quotes dropped and the comma kept.
        importFile(objHost, "apple,3\r\n\"pear, green\",12\r\n");
        // shown joins every TextView under the scroll with "|". Five rows of two columns give ten
        // texts, so the four imported values are followed by six empty ones.
        assertEquals("apple|3|pear, green|12|||||||", shown(document(objHost).getAtomByVarName("scrRows").getAtomView()));
        // An empty file leaves the scroll as it was.
        importFile(objHost, "");
        assertEquals("apple|3|pear, green|12|||||||", shown(document(objHost).getAtomByVarName("scrRows").getAtomView()));
    }

    /** Clicks the import button and picks a CSV file of the text in the file screen it opens. */
    private void importFile(MapModelActivity objHost, String strCsv) throws Exception {
        click(objHost, "btnImport");
        // The button must open FileSelectActivity for a result, and its request code must be 19,
        // the number given to actionPart for btnImport.
        ShadowActivity.IntentForResult objAsked = shadowOf(objHost).getNextStartedActivityForResult();
        assertEquals(FileSelectActivity.class.getName(), objAsked.intent.getComponent().getClassName());
        assertEquals(19, objAsked.requestCode);

        // Written into the project folder, the CSV's absolute path goes back as SELECT_PATH, and
        // SMART_VAR is passed back unchanged from the request intent.
        File objCsv = new File(FileLib.getProjectPath(strProject), "stock.csv");
        FileLib.writeFile(objCsv, strCsv.getBytes(StandardCharsets.UTF_8));
        shadowOf(objHost).receiveResult(objAsked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SELECT_PATH", objCsv.getAbsolutePath()).putExtra("SMART_VAR", objAsked.intent.getStringExtra("SMART_VAR")));
        // Runs the work queued by the result, so the rows are filled before the caller asserts on
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the view shows, each followed by "|". */
    private static String shown(View objView) {
        // EditText extends TextView, so input cells end the recursion here and their texts are
        // read too.
        if (objView instanceof TextView)
            return ((TextView) objView).getText() + "|";
        StringBuilder objTexts = new StringBuilder();
        // Views that are neither TextViews nor groups add nothing; children are visited depth
        // first in child order.
        for (int i = 0; objView instanceof ViewGroup && i < ((ViewGroup) objView).getChildCount(); i++)
            objTexts.append(shown(((ViewGroup) objView).getChildAt(i)));
        return objTexts.toString();
    }

    @Test
    public void exportWritesTheFileOnceTheFolderIsGranted() throws Exception {
        // Without this registration, calls on the content resolver for the granted tree would find
        // no provider for the authority.
        Robolectric.setupContentProvider(StorageDocuments.class, DOCUMENTS);
        // On a device the shared storage holds the Download folder; Robolectric keeps the two apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        MapModelActivity objHost = open(new ModelWriter().frame("main", 720, 1280).gdiBrushes().i(0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .refAtom("Input", "edtNote", -1, 60, 300, 600, 100, "InputScndAttrib", "", "", "").inputPart(0, 0)
                .refAtom("Action", "btnExport", -1, 60, 60, 300, 100, "ActionAttrib", "", "edtNote", "Export").actionPart(9, true));
        // The value is set on the atom, and the exported line is expected to be the variable name
        // followed by it.
        document(objHost).getAtomByVarName("edtNote").setValue("hello");
        File objFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), strProject);
        // The folder must exist so that the provider's listFiles and createFile find a parent
        // directory.
        objFolder.mkdirs();

        // Without a grant the export asks for the folder; the host keeps what the user picks.
        export(objHost, null);
        ShadowActivity.IntentForResult objAsked = shadowOf(objHost).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, objAsked.intent.getAction());
        // Only a tree request is made the first time, so no file has been written yet.
        assertFalse(new File(objFolder, "main.csv").exists());
        Uri objTree = DocumentsContract.buildTreeDocumentUri(DOCUMENTS, "primary:" + Environment.DIRECTORY_DOWNLOADS + "/" + strProject);
        shadowOf(objHost).receiveResult(objAsked.intent, Activity.RESULT_OK, new Intent().setData(objTree));
        // Index 0 holding the tree shows the host persisted the permission when it took the
        // result.
        assertEquals(objTree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        export(objHost, null);
        // The file starts with a UTF-8 byte order mark, separates name and value with a comma and
        // ends the row with CRLF.
        assertEquals("\uFEFFedtNote,hello\r\n", new String(FileLib.getByteArray(new File(objFolder, "main.csv")), StandardCharsets.UTF_8));
        // An emptied name writes tmp.csv.
        export(objHost, "");
        assertTrue(new File(objFolder, "tmp.csv").isFile());
    }

    /** Clicks the export button and confirms the file name it offers, or the name given. */
    private static void export(MapModelActivity objHost, String strName) {
        click(objHost, "btnExport");
        AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(objDialog);
        // The dialog's view is the name field itself, and its offered text must be main.csv on
        // every call.
        EditText objName = (EditText) shadowOf(objDialog).getView();
        assertEquals("main.csv", objName.getText().toString());
        // null keeps the offered name; any string, even an empty one, replaces it.
        if (strName != null)
            objName.setText(strName);
        objDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so the export has finished before the caller looks at
        // the folder.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's shared storage documents ("primary:<path>") as the system's document provider serves them. */
    public static class StorageDocuments extends ContentProvider {
        /**
         * The part after the first colon is taken as a path under external storage:
         * "primary:Download/proj/main.csv" maps to <external>/Download/proj/main.csv. An id
         * without a colon gives indexOf -1, so the whole id is used.
         */
        private static File file(String strId) {
            return new File(Environment.getExternalStorageDirectory(), strId.substring(strId.indexOf(':') + 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection falls back to the id, display name and MIME type columns.
            String[] arColumns = projection != null ? projection : new String[] { DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE };
            MatrixCursor objCursor = new MatrixCursor(arColumns);
            String strId = DocumentsContract.getDocumentId(uri);
            // A URI ending in /children lists the folder. Each child gets the id parent + "/" +
            // name, which file() maps back to that child.
            if (uri.getPath().endsWith("/children")) {
                File[] arChildren = file(strId).listFiles();
                // listFiles returns null for a missing path or a plain file, and that case yields
                // an empty cursor.
                for (File objChild : arChildren == null ? new File[0] : arChildren)
                    addRow(objCursor, arColumns, strId + "/" + objChild.getName());
            } else {
                addRow(objCursor, arColumns, strId);
            }
            return objCursor;
        }

        /**
         * Directories report the directory MIME type and all other files text/csv; any column not
         * handled here gets 0.
         */
        private static void addRow(MatrixCursor objCursor, String[] arColumns, String strId) {
            File objFile = file(strId);
            Object[] arRow = new Object[arColumns.length];
            for (int i = 0; i < arColumns.length; i++) {
                switch (arColumns[i]) {
                case DocumentsContract.Document.COLUMN_DOCUMENT_ID: arRow[i] = strId; break;
                case DocumentsContract.Document.COLUMN_DISPLAY_NAME: arRow[i] = objFile.getName(); break;
                case DocumentsContract.Document.COLUMN_MIME_TYPE:
                    arRow[i] = objFile.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "text/csv"; break;
                case DocumentsContract.Document.COLUMN_SIZE: arRow[i] = objFile.length(); break;
                case DocumentsContract.Document.COLUMN_LAST_MODIFIED: arRow[i] = objFile.lastModified(); break;
                default: arRow[i] = 0;
                }
            }
            objCursor.addRow(arRow);
        }

        /**
         * The target URI comes in the extras under "uri". createDocument makes the file at parent
         * id + "/" + display name and returns its URI built on the same tree. deleteDocument
         * removes the mapped file, and any other method gets an empty bundle.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri objUri = extras.getParcelable("uri");
            String strId = DocumentsContract.getDocumentId(objUri);
            Bundle objOut = new Bundle();
            if ("android:createDocument".equals(method)) {
                String strChild = strId + "/" + extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                FileLib.createFile(file(strChild));
                objOut.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(objUri, strChild));
            } else if ("android:deleteDocument".equals(method)) {
                file(strId).delete();
            }
            return objOut;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns strings such as "w" or "rwt" into open flags, so writes through the
            // descriptor land in the mapped file under external storage.
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
