/*
 * Opens the system picker for an image, video or audio type given in the launching intent's
 * extras. It gathers the chosen item URIs and file names and returns them, along with some of the
 * incoming extras, as this activity's result. onCreate reads the extras, opens the picker, and
 * onActivityResult packs the result and always finishes.
 */
package com.bralador.pqbos.topebookatom;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * MultiMedia를 갤러리에서 가져와 결과로 돌려주기 위한 Activity
 */

public class EBookMultiMediaGalleryActivity extends Activity {
	private boolean m_bIsInputRowDialog;
	private int m_nMediaType;
	private int m_nScrollPos;
	private String m_strProperVar;
	/**
	 * Parallel lists: entry i of m_arFileName is the file name taken from entry i of
	 * m_strMediaUri.
	 */
	private ArrayList<Uri> m_strMediaUri = new ArrayList<Uri>();
	private ArrayList<String> m_arFileName = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBundleInfo();
		openGallery();
	}

	private void getBundleInfo() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			m_nMediaType = bundle.getInt("MULTIMEDIA_TYPE");
			m_strProperVar = bundle.getString("MULTIMEDIA_VAR");
			m_nScrollPos = bundle.getInt("MULTIMEDIA_SCROLL_POS");
			m_bIsInputRowDialog = bundle.getBoolean("INPUTROW_DIALOG");
		}
	}

	/**
	 * Maps media types 1 to 4 to request codes 1004 to 1007.
	 */
	private final SparseArray<Integer> intentReqCode = new SparseArray<Integer>() {
		{
			append(1, 1004);
			append(2, 1005);
			append(3, 1006);
			append(4, 1007);
		}
	};

	/**
	 * Base URIs used for ACTION_PICK; for types 1 to 4 the branches below replace the action and
	 * data anyway.
	 */
	private final SparseArray<Uri> intentMediaType = new SparseArray<Uri>() {
		{
			append(1, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			append(2, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			append(3, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			append(4, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
	};

	/**
	 * media type에 따라 intent 설정하여 Gallery 실행
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, intentMediaType.get(m_nMediaType));

		// Only type 1 allows picking several items, which then come back as ClipData.
		if (1 == m_nMediaType) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent.setType("image/*"), intentReqCode.get(m_nMediaType));
		} else if (2 == m_nMediaType) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent.setType("video/*"), intentReqCode.get(m_nMediaType));
		} else if (3 == m_nMediaType) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent.setType("audio/*"), intentReqCode.get(m_nMediaType));
		} else if (4 == m_nMediaType) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent.setType("image/*"), 1007);
		} else {
			// Any other type keeps ACTION_PICK with the URI looked up for it.
			startActivityForResult(intent, intentReqCode.get(m_nMediaType));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked; a result is built whenever data is
		// non-null.
		super.onActivityResult(requestCode, resultCode, data);

		String strFileName;
		String strUri;

		if (data != null) {
			// A single selection arrives through getData, a multiple selection through ClipData.
			if (data.getClipData() == null) {
				if (data.getData() != null) {
					m_strMediaUri.add(data.getData());
					strUri = data.getData().getPath();
					// The file name is the path after the last '/': "/external/images/media/42"
					// yields "42".
					strFileName = strUri.substring(strUri.lastIndexOf("/") + 1);
					m_arFileName.add(strFileName);
				}
			} else {
				ClipData clipData = data.getClipData();
				ClipData.Item item;
				for (int count = 0; count < clipData.getItemCount(); count++) {
					item = clipData.getItemAt(count);
					m_strMediaUri.add(item.getUri());
					strUri = clipData.getItemAt(count).getUri().getPath();
					strFileName = strUri.substring(strUri.lastIndexOf("/") + 1);
					m_arFileName.add(strFileName);
				}
			}

			Bundle bundle = new Bundle();
			Intent intent = new Intent();

			// Returns the variable name, scroll position and dialog flag unchanged, so the caller
			// can match the result to where it came from.
			bundle.putString("MULTIMEDIA_VAR", m_strProperVar);
			bundle.putStringArrayList("MULTIMEDIA_FILE_NAME", m_arFileName);
			bundle.putParcelableArrayList("EBOOKMULTIMEDIA_URI", m_strMediaUri);
			bundle.putInt("MULTIMEDIA_SCROLL_POS", m_nScrollPos);
			bundle.putBoolean("INPUTROW_DIALOG", m_bIsInputRowDialog);

			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		
		// Runs on every path; if data was null, setResult was never called, so the caller receives
		// the default cancelled result.
		finish();
	}
}
