/*
 * Builds its screen in code: a path label, a list of the shown folder's entries and, in ImageSave
 * mode only, a Save button. showDir fills m_alEntries and the adapter in the same order, so a list
 * position indexes both. Tapping a folder moves into it. Tapping a file, or pressing Save for the
 * shown folder, ends the activity through returnPath with RESULT_OK. The mode decides which files
 * are listed: ImageSelectScan lists only picture files, ImageSave lists folders only, and any
 * other mode lists every file.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Lets the user pick a file or a folder on the device and returns its path as the extra
 * SELECT_PATH (with SMART_VAR handed back when it was given). The extra SELECT_MODE tells what to
 * pick: "FileSelect" any file (starting in the project folder named by EXCEL_PNP when there is
 * one), "FileSave" a file to keep (a smart attach atom's), "ImageSelectScan" a picture file,
 * "ImageSave" a folder to save into (the shown folder, with the Save button).
 */
public class FileSelectActivity extends Activity {
	/**
	 * These are matched against the lower-cased file name, so "PHOTO.JPG" fits as well.
	 */
	private static final String[] s_arImageExt = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	private String m_strMode;
	private File m_objCurrentDir;
	private TextView m_wndPath;
	private ArrayAdapter<String> m_objAdapter;
	private final ArrayList<File> m_alEntries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		m_strMode = intent.getStringExtra("SELECT_MODE");
		// With no mode given, the activity acts as FileSelect and lists every file.
		if (m_strMode == null) {
			m_strMode = "FileSelect";
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		m_wndPath = new TextView(this);
		m_wndPath.setPadding(16, 16, 16, 16);
		root.addView(m_wndPath, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView list = new ListView(this);
		m_objAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(m_objAdapter);
		// A height of 0 with weight 1 makes the list take all the height left over by the label
		// and the Save button.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		if (isFolderMode()) {
			Button buttonSave = new Button(this);
			buttonSave.setText(R.string.msg_fileselectactivity_2);
			buttonSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnPath(m_objCurrentDir);
				}
			});
			root.addView(buttonSave, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is also the index into m_alEntries. The ".." row holds the parent
				// folder, so tapping it goes up.
				File file = m_alEntries.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					returnPath(file);
				}
			}
		});

		showDir(getStartDir(intent.getStringExtra("EXCEL_PNP")));
	}

	private boolean isFolderMode() {
		return "ImageSave".equals(m_strMode);
	}

	/**
	 * Tries, in order: the named project's folder if it exists, then external storage, then the
	 * project root path, which is returned even when it does not exist.
	 */
	private File getStartDir(String strProject) {
		if (strProject != null && !strProject.isEmpty()) {
			File dir = new File(FileLib.getProjectPath(strProject));
			if (dir.isDirectory()) {
				return dir;
			}
		}
		File dir = Environment.getExternalStorageDirectory();
		if (dir != null && dir.isDirectory()) {
			return dir;
		}
		return new File(FileLib.getProjectRootPath());
	}

	/** Lists the folder: ".." first (when it has a parent), then folders, then the files that fit the mode. */
	private void showDir(File dir) {
		File[] arFiles = dir.listFiles();
		// listFiles gives null for a folder that cannot be read. Once a folder is shown, the view
		// stays on it; on the first call there is nothing to stay on, so the folder is shown
		// empty.
		if (arFiles == null) {
			Toast.makeText(this, R.string.controls_fileselect_cannot_read, Toast.LENGTH_SHORT).show();
			if (m_objCurrentDir != null) {
				return;
			}
			arFiles = new File[0];
		}
		m_objCurrentDir = dir;
		m_wndPath.setText(dir.getAbsolutePath());
		// Folders sort before files, then names sort ignoring case. For example, "zip/" comes
		// before "a.txt", and "B.txt" comes after "a.txt".
		Arrays.sort(arFiles, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});

		m_alEntries.clear();
		m_objAdapter.clear();
		File parent = dir.getParentFile();
		if (parent != null) {
			m_alEntries.add(parent);
			m_objAdapter.add(getString(R.string.controls_fileselect_up));
		}
		for (File file : arFiles) {
			if (file.isHidden()) {
				continue;
			}
			if (file.isDirectory()) {
				m_alEntries.add(file);
				m_objAdapter.add(file.getName() + "/");
			} else if (!isFolderMode() && fitsMode(file)) {
				m_alEntries.add(file);
				m_objAdapter.add(file.getName());
			}
		}
		m_objAdapter.notifyDataSetChanged();
	}

	private boolean fitsMode(File file) {
		// Only ImageSelectScan filters by extension; every other mode accepts any file.
		if (!"ImageSelectScan".equals(m_strMode)) {
			return true;
		}
		String strName = file.getName().toLowerCase(Locale.US);
		for (String strExt : s_arImageExt) {
			if (strName.endsWith(strExt)) {
				return true;
			}
		}
		return false;
	}

	private void returnPath(File file) {
		Intent data = new Intent();
		data.putExtra("SELECT_PATH", file.getAbsolutePath());
		// SMART_VAR is handed back unchanged, so the result carries the same variable name as the
		// request.
		String strVar = getIntent().getStringExtra("SMART_VAR");
		if (strVar != null) {
			data.putExtra("SMART_VAR", strVar);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
