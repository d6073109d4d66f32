/*
 * Shows, captures or picks one image and returns its saved path to the caller through the activity
 * result. onCreate reads the launch extras, builds the layout and then either shows the file from
 * FILE_PATH, shows a "$"-separated list of files in a Gallery strip, or starts a source chosen by
 * OPEN_TYPE (camera app, in-app camera, document picker or signature pad). Each source comes back
 * through onActivityResult under its own request code, and the result is put into ImageAreaView or
 * ViewTouchImage. Done (selectClose) renders the chosen image on a worker thread, and
 * updateImageView sets the result extras before finish.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.library.UriLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.phone.camera.CameraActivity;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.control.signature.SignatureActivity;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class ImageViewActivity extends Activity implements OnItemSelectedListener {
	/**
	 * Mode flags read from the launch extras. They also drive which option-menu groups
	 * onPrepareOptionsMenu shows: select mode shows group 0, save mode group 1, region selection
	 * group 2 and delete group 3.
	 */
	private boolean	m_bFileSaveMode = false;
	private boolean	m_bSelectMode = false;
	private boolean	m_bSelectRegion = false;
	private boolean	m_bCanDelete = false;
	private boolean	m_bIsInputRowDialog = false;
	/**
	 * Starts true, so onCreate always reads FILE_PATH. The camera and picker results set it to
	 * false after they open an image.
	 */
	private boolean	m_bOpenOnce = true;
	private boolean	m_bReadOnly = false;
	
	private ImageAreaView		m_objImageView;
	private ViewTouchImage		m_objTouchImageView;
	
	private String	m_strVarName;
	private String	m_strOpenFile;
	private String	m_strSaveFile;
	
	/**
	 * Image bytes passed to setImage(byte[]). While non-null, taps on the image no longer open the
	 * menu, and saveImage writes these bytes.
	 */
	private byte[]	m_arNewBytes;
	
	/**
	 * Scan aspect ratio handed to ImageAreaView as width divided by height. With the defaults of 1
	 * and 1 the ratio is 1.0.
	 */
	private int		m_nScanWidth = 1;
	private int		m_nScanHeight = 1;
	/**
	 * Gallery index to select at start; -1 leaves the Gallery's default selection.
	 */
	private int		m_nRowPos = -1;
	
	private int m_nHeight = 0;
	private int m_nWidth = 0;
	// ===== 갤러리 기능추가 =====
	private boolean		m_bGallery = false;
	/**
	 * Paths shown by ImageAdapter. The default holds one temp scan path; onCreate replaces it with
	 * the split FILE_PATH in gallery mode.
	 */
	private String[]	m_arThumbIds = { FileLib.getDeployPath() + "/.temp/scan_tempimage.jpeg" };
	// ========================
	
	private EngineWaitDialog m_progressDailog;
	
	Address objAddr;
	
	/**
	 * Chooses the inSampleSize used when decoding a camera-app photo under request 15.
	 */
	private int compressMode = 0;
	
	TextView textCancel;
	TextView textDone;
	
	/**
	 * URI from the document picker, handed once to ImageAreaView by setImage(String) and then
	 * cleared.
	 */
	private Uri m_ImageUri = null;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Called before initLayout because setTheme only takes effect if it runs before
		// setContentView.
		initActionBer();
		
		// Stays 0 when there are no extras, and openDirect then starts the external camera app.
		int nOpenType = 0;
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			m_bFileSaveMode = extras.getBoolean("FILE_SAVE_MODE");
			m_bSelectMode = extras.getBoolean("SELECT_MODE");
			m_bCanDelete = extras.getBoolean("DELETE_MODE");
			m_strVarName = extras.getString("SCAN_VAR");
			m_nScanWidth = extras.getInt("SCAN_WIDTH");
			m_nScanHeight = extras.getInt("SCAN_HEIGHT");
			m_nRowPos = extras.getInt("SCROLL_POS");
			m_bIsInputRowDialog = extras.getBoolean("INPUTROW_DIALOG");
			compressMode = extras.getInt("COMPRESS_MODE", 0);
			if(m_bOpenOnce) {
				m_strOpenFile = extras.getString("FILE_PATH");
				// A "$" marks a list of files. For example "a.jpg$b.jpg" splits into two entries,
				// and gallery mode turns off select, save, region and delete so only browsing and
				// cancel remain.
				if(!StringLib.isEmpty(m_strOpenFile) && -1 != m_strOpenFile.indexOf("$")) {
					m_bGallery = true;
					m_arThumbIds = m_strOpenFile.split("[$]");
					m_bSelectMode = false;
					m_bFileSaveMode = false;
					m_bSelectRegion = false;
					m_bCanDelete = false;
				}
			}
			nOpenType = extras.getInt("OPEN_TYPE");
			m_bReadOnly = extras.getBoolean("READ_TYPE");
		}
		
		initLayout();
		
		setEventHandler();
		
		// No file means a source must be chosen now. A single file is shown at once. In gallery
		// mode images appear only through onItemSelected.
		if(StringLib.isEmpty(m_strOpenFile))
			openDirect(nOpenType);
		else if (!m_bGallery)
			initImage(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		m_arNewBytes = null;
		// Lets the area view release its own resources before the activity goes away.
		if(m_objImageView != null ) m_objImageView.onDestroyProc();
		
		super.onDestroy();
	}
	
	private void initActionBer() {
		setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		if(getActionBar() != null) {
			getActionBar().show();
			getActionBar().setTitle("");
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setDisplayShowHomeEnabled(false);
		}
	}
	
	/**
	 * Type 1 posts the menu. 0, 2 and any negative type start the external camera app, 3 the
	 * document picker and 4 the signature pad; higher values do nothing.
	 */
	private void openDirect(int nOpenType) {
		if(1 == nOpenType)
			showDelayContextMenu();
		else if(nOpenType < 3)
				openCameraActivityEx();
		else if(3 == nOpenType)
			showGalleryFileSelect();
		else if(4 == nOpenType)
			showSignatureDraw();
	}
	/**
	 * Timestamp that names the camera-app photo. It is kept so that request 15 in onActivityResult
	 * can rebuild the same path.
	 */
	private long savetimemiliis = 0;
	/**
	 * Set only by openCameraActivityEx. After permission is granted, it makes
	 * onRequestPermissionsResult retry the camera app rather than CameraActivity.
	 */
	private boolean isCamApp = false;
	private void openCameraActivityEx() {
		isCamApp = true;
		// On API 23 and later, a missing permission is requested and the method returns.
		// onRequestPermissionsResult calls it again once the permission is granted.
		if(Build.VERSION.SDK_INT >= 23)
			if(!PermissionLib.CheckPermission(1, this)) {
				PermissionLib.GetPermission(1, this);
				return;
			}

		savetimemiliis = System.currentTimeMillis();
		String path = FileLib.getDeployPath() + "/.photo/CameraApp"+savetimemiliis+".jpg";
		Uri uri;
		File file = new File(path);
		try {
			// Under scoped storage the empty target file is created through DocumentFile, and the
			// method silently gives up if no document can be obtained. Otherwise parent folders
			// and the file are created directly and shared through this app's ".fileprovider"
			// authority.
			if (FileLib.isScopedStorage(this, file)) {
				DocumentFile documentFile = FileLib.getDocumentFile(
						this, file, false);
				if (documentFile == null) {
					return;
				} else {
					documentFile.createFile("*/*", file.getPath().substring(file.getPath().lastIndexOf("/") + 1));
					uri = FileLib.getFileUri(this, file, true);
				}
			} else {
				file.getParentFile().mkdirs();
				file.createNewFile();
				uri = FileLib.isScopedStorage(this, file) ? FileLib.getFileUri(this, file, true) : FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", file);
			}
		} catch (IOException e) {
			return;
		}
		// The camera app writes the full-size photo to the given URI. The result under request
		// code 15 carries no image data, so the file is read back by its path.
		final Intent itc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		itc.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(itc, 15);
	}
	
	protected void setEventHandler() {
		if(textCancel != null) {
			// With no file to open, a source picker is about to appear, so Cancel is hidden. Done
			// stays hidden until onActivityResult runs.
			if(StringLib.isEmpty(m_strOpenFile))
				textCancel.setVisibility(View.INVISIBLE);
			
			textCancel.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					finish();
				}
			});
		}
		
		if(textDone != null) {
			textDone.setVisibility(View.INVISIBLE);
			
			textDone.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					selectClose();
				}
			});
		}
		
		if(m_objImageView != null) {
			m_objImageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			
			// A tap reopens the source menu only while nothing has been loaded, that is, with no
			// new bytes and no opened file.
			m_objImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(m_arNewBytes == null) {
						if(StringLib.isEmpty(m_strOpenFile))
							showMenuPopup();
					}					
				}
			});
		}
		
		if(m_objTouchImageView != null) {
			m_objTouchImageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			
			// setEventHandler runs after initLayout, so this listener replaces the one set there.
			// In save mode it asks to save, and it can also reopen the source menu.
			m_objTouchImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(m_bFileSaveMode)
						saveProc();
					if(m_arNewBytes == null) {
						if(StringLib.isEmpty(m_strOpenFile))
							showMenuPopup();
					}					
				}
			});
		}
	}
	/**
	 * The 150 ms post lets onCreate or the current result handling finish before openOptionsMenu
	 * runs.
	 */
	protected void showDelayContextMenu() {
		Runnable runnable = 
				new Runnable() {
			public void run() {
				showMenuPopup();
			}
		};
		
		Handler handler = new Handler();
		handler.postDelayed(runnable, 150);
	}
	private void initLayout() {
		setContentView(R.layout.image_gallery_activity);
		
		LinearLayout Layout01 = (LinearLayout)findViewById(R.id.Layout01);
		
		textCancel = (TextView) findViewById(R.id.imageActivityCancel);
		textDone = (TextView) findViewById(R.id.imageActivityDone);
		
		// 이미지뷰를 초기화 한다.
		m_objImageView = new ImageAreaView(this, (float)m_nScanWidth/(float)m_nScanHeight);
		m_objImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);		
		Layout01.addView(m_objImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_objImageView.setVisibility(View.GONE);
		
		Display display = ((WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		m_nHeight = display.getHeight();  // deprecated
        m_nWidth = display.getWidth();  // deprecated
        m_objTouchImageView = new ViewTouchImage(this);
        Layout01.addView(m_objTouchImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 갤러리 뷰를 초기화 한다.
			Gallery mGallery = (Gallery) findViewById(R.id.Gallery01);
			// Only gallery mode uses the Gallery strip. Otherwise it is hidden and the image
			// layout's margins are cleared; the new params are RelativeLayout ones, so the layout
			// must sit in a RelativeLayout.
			if (m_bGallery) {
				mGallery.setAdapter(new ImageAdapter(this));
				mGallery.setOnItemSelectedListener(this);
				if (m_nRowPos != -1)
					mGallery.setSelection(m_nRowPos);
			}
			else {
				mGallery.setVisibility(View.GONE);
				//========== 테마 처리 ==========
				ViewGroup.MarginLayoutParams fl = new ViewGroup.MarginLayoutParams(Layout01.getLayoutParams());
				fl.setMargins(0, 0, 0, 0);
				Layout01.setLayoutParams(new RelativeLayout.LayoutParams(fl));
				//==========================
			}
		
		m_objTouchImageView.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					if(m_bFileSaveMode)
						saveProc();
				}
			}
		);
	}
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		setTouchImage(m_arThumbIds[position]);
	}
	public void onNothingSelected(AdapterView<?> parent) {
	}
	private Uri setThumbImage(String strImageFile) {
		return Uri.fromFile(new File(strImageFile));
	}
	/**
	 * Serves m_arThumbIds to the Gallery. The item and the id are both just the position, and each
	 * call to getView builds a fresh 160 by 120 thumbnail from a file URI.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		public ImageAdapter(Context c) {
			mContext = c;
		}
		public int getCount() {
			return m_arThumbIds.length;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageURI(setThumbImage(m_arThumbIds[position]));
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(160, 120));
			return i;
		}
	}
	/**
	 * An opened file path takes priority over the byte array. onCreate calls this with null, so
	 * only the path is used there.
	 */
	private void initImage(byte[] arData) {
		if(!StringLib.isEmpty(m_strOpenFile))
			setTouchImage(m_strOpenFile);
		else if(arData != null)
			setImage(arData);
	}
	
	private void setTouchImage(String strFileName) {
		try {
			File file = new File(strFileName);
			// Under scoped storage the URI comes from FileLib; otherwise a plain file URI is used.
			// A failed load is only logged, and the view keeps what it showed before.
			Uri uri = FileLib.isScopedStorage(this, file) ? FileLib.getFileUri(this, file, true) : Uri
					.fromFile(file);
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			if (bitmap != null) {
				m_objTouchImageView.setImageBitmap(bitmap);
				m_objTouchImageView.setEnableArea(true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches the display from the touch view to the area view and passes the picker URI, if any,
	 * along with the path. Clearing it afterwards keeps a later open from reusing a stale URI.
	 */
	private void setImage(String strFileName) {
		m_objImageView.setImage(strFileName, m_ImageUri);
		m_objImageView.setVisibility(View.VISIBLE);
		m_objTouchImageView.setVisibility(View.GONE);
		
		m_ImageUri = null;
	}
	
	private void setImage(byte[] arData) {
		m_arNewBytes = arData;
		
		m_objImageView.setImage(arData);
	}
	
	/**
	 * Confirms first and then opens FileSelectActivity for a destination, whose answer comes back
	 * as request 11.
	 */
	private void saveProc() {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
		builder.setTitle(getText(R.string.msg_imageviewactivity_1).toString());
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				showFileSelectForSave();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void showFileSelectForSave() {
		Intent objIntent = new Intent(this, FileSelectActivity.class);
		objIntent.putExtra("SELECT_MODE", "ImageSave");
		startActivityForResult(objIntent, 11);
	}
	
	private void showFileSelectForOpen() {
		Intent objIntent = new Intent(this, FileSelectActivity.class);
		objIntent.putExtra("SELECT_MODE", "ImageSelectScan");
		startActivityForResult(objIntent, 12);
	}
	
	
	private void showGalleryFileSelect() {
		// Below API 19 a generic content picker is used; otherwise ACTION_OPEN_DOCUMENT is used.
		// Both return under request 16.
		if(android.os.Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT); 
			intent.setType("image/*"); 
			startActivityForResult(intent, 16);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");      
            startActivityForResult(intent, 16);  
		}		
	}
	
	private void showSignatureDraw() {
		Intent objIntent = new Intent(this, SignatureActivity.class);
		startActivityForResult(objIntent, 17);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1000 is handled. An empty grantResults array counts as granted because
		// the loop never runs. A denial shows a message and closes the activity.
		if(requestCode == 1000){
			boolean allSuccess = true;
			for (int result : grantResults) 
				allSuccess = allSuccess && (result == PackageManager.PERMISSION_GRANTED);
			
			if(allSuccess){
				if (isCamApp) {
					openCameraActivityEx();
				} else {
					openCameraActivity();
				}
			} else { // 카메라 권한 미승인 시 종료
				Toast.makeText(this, R.string.msg_action_5, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning sub-activity makes both Cancel and Done visible again.
		if(textCancel != null) {
			textCancel.setVisibility(View.VISIBLE);
		}
		
		if(textDone != null) {
			textDone.setVisibility(View.VISIBLE);
		}
		
		// Successful results with data are dispatched here, except for request 15. Request 16
		// reads data.getData() instead of the extras.
		if(resultCode == Activity.RESULT_OK && data != null && requestCode != 15) {
			Bundle extras = data.getExtras();
			
			if(extras != null && requestCode != 16) {
				if(requestCode == 11) {
					// Request 11: the destination picked in FileSelectActivity.
					saveImage(extras.getString("SELECT_PATH"));
				} else if(requestCode == 12) {
					String strSelectFile = extras.getString("SELECT_PATH");
					
					m_bCanDelete = false;
					m_bSelectRegion = true;
					openImage(strSelectFile);
					
					if(m_objImageView != null) m_objImageView.setEnableArea(true);
					
				} else if(requestCode == 13) {
					String strCameraFile = extras.getString("CAMERA_FILE");
					
					if(!StringLib.isEmpty(strCameraFile)) {
						// DIRECT_SELECT returns the CameraActivity file to the caller at once.
						// Otherwise the photo is opened for region selection and cannot be
						// deleted.
						if(extras.getBoolean("DIRECT_SELECT")) {
							m_strSaveFile = strCameraFile;
							
							updateImageView();

							finish();
						}else {
							m_bSelectRegion = true;
							m_bCanDelete = false;
							m_bOpenOnce = false;
							
							openImage(strCameraFile);
							if(m_objImageView != null) m_objImageView.setEnableArea(true);
							
						}
					}
				}else if(requestCode == 17) {
					// The signature pad's image file is returned to the caller directly.
					m_strSaveFile = extras.getString("IMAGE_FILE");
					
					updateImageView();
					finish();
				}
			} else if (requestCode == 16) {
				Uri uri = data.getData();
				
				if (uri != null) {
					m_ImageUri = uri;
					
					File f;
					// From KitKat on, picker URIs go through a different UriLib conversion. A file
					// that cannot be resolved, or a failed getCanonicalPath, leaves the screen
					// unchanged.
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						f = UriLib.convertImageUriToFile_aboveKitkat(uri, this);
					else
						f = UriLib.convertImageUriToFile(uri, this);
					
					if (f != null) {            
				        String path;
						try {
							path = f.getCanonicalPath();
							m_bOpenOnce = false;
							m_objImageView.setImageAreaCheck(true);
							openImage(path);
							m_objImageView.setEnableArea(true);
							m_bSelectRegion = true;
							m_bCanDelete = false;
						} catch (IOException e) {
						}
					}
				}
			} else if (requestCode == 60) {
				// Request 60 carries a tree URI whose read and write access is kept across
				// restarts; the toast shows the granted folder's name.
				Uri uri = data.getData();
				DocumentFile documentFile = DocumentFile.fromTreeUri(this, uri);
				int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
				grantUriPermission(getPackageName(), uri, takeFlags);
				getContentResolver().takePersistableUriPermission(uri, takeFlags);

				Toast.makeText(this, String.format(StringRes.msg_permission_requier_access_success, documentFile.getName()), Toast.LENGTH_LONG).show();
			}
		} else if(requestCode == 13 || requestCode == 12 || requestCode == 16){
			showDelayContextMenu();
		} else if(requestCode == 15 ){
			String path = FileLib.getDeployPath() + "/.photo/CameraApp"+savetimemiliis+".jpg";
			Bitmap  bitmap = null;
			File photo = new File(path);
			int samplingRate = 8;
			// inSampleSize divides both sides of the image. With the default 8, a 4000x3000 photo
			// decodes to 500x375; mode 1 uses 16, mode 2 uses 32, and mode 3 skips the options and
			// decodes at full size.
			switch (compressMode) {
				case 1:
					samplingRate = 16;
					break;
				case 2:
					samplingRate = 32;
					break;
				case 3:
					samplingRate = 3;
					break;
				default:
					samplingRate = 8;
					break;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = samplingRate;
			options.inJustDecodeBounds = false;
			if (FileLib.isScopedStorage(this, photo)) {
				try {
					InputStream inputStream = FileLib.openInputStream(this, photo);
					try {
						bitmap = samplingRate == 3 ? BitmapFactory.decodeStream(inputStream) : BitmapFactory.decodeStream(inputStream, null, options);
					} finally {
						if (inputStream != null)
							inputStream.close();
					}
					if(bitmap == null)
						return;
				} catch (Exception e) {
					Log.e("ImageViewActivity", "Error on Getting image");
					return;
				}
			} else {
				bitmap = samplingRate == 3 ? BitmapFactory.decodeFile(path) : BitmapFactory.decodeFile(path, options);
			}
			// EXIF orientation 6 rotates 90°, 8 rotates 270° and 3 rotates 180°; the code also
			// rotates 90° for 0. The rotated result is re-encoded as JPEG at quality 100 and
			// written over the same file, so later readers no longer need the EXIF tag.
			try {
				ExifInterface exif = new ExifInterface(path);
				if(bitmap == null)
					return;
				else if("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
					bitmap = rotate(bitmap,90);
				} else if("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
					bitmap = rotate(bitmap,270);
				} else if("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
					bitmap = rotate(bitmap,180);
				} else if("0".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
					bitmap = rotate(bitmap,90);
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] photoBytes = baos.toByteArray();

				// Save File
				FileOutputStream fos;
				if (FileLib.isScopedStorage(this, photo)) {
					fos = (FileOutputStream) FileLib.openOutputStream(this, photo);
				} else {
					fos = new FileOutputStream(photo);
				}
				try {
					fos.write(photoBytes);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The path is returned even if an IOException stopped the rotation or the rewrite.
			// Only a failed decode returns early, and in that case the activity stays open.
			m_strSaveFile = path;
			
			updateImageView();
			finish();
		}
	}
	
	/**
	 * A directory target gets the opened file's name appended. For example, folder
	 * /sdcard/Pictures with open file /x/a.jpg becomes /sdcard/Pictures/a.jpg. Nothing is written
	 * while m_arNewBytes is null.
	 */
	private void saveImage(String strFilePath) {
		String strTag = "File Save: " + strFilePath;
		
		File objSaveFile = new File(strFilePath);
		
		if(objSaveFile.exists() && objSaveFile.isDirectory()) {
			objSaveFile = new File(objSaveFile, new File(m_strOpenFile).getName());
		}
		
		try {
			if(m_arNewBytes != null)
				FileLib.writeFile(objSaveFile, m_arNewBytes);
		} catch (IOException e) {  
			e.printStackTrace();
		}
	}
	
	/**
	 * Paths that do not exist or are directories are ignored, and m_strOpenFile stays as it was.
	 */
	private void openImage(String strFilePath) {
		File objFile = new File(strFilePath);
		
		if(objFile.exists() && !objFile.isDirectory()) {
			m_strOpenFile = strFilePath;
			
			setImage(strFilePath);
		}
	}
	
	protected void showMenuPopup() {
		openOptionsMenu();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		if(!m_bReadOnly) {
			menu.add(0, 0, 0, getText(R.string.msg_imageviewactivity_2).toString()).setIcon(android.R.drawable.ic_menu_camera);
			menu.add(0, 1, 1, getText(R.string.msg_imageviewactivity_3).toString()).setIcon(android.R.drawable.ic_menu_gallery);
			menu.add(0, 2, 2, getText(R.string.msg_imageviewactivity_4).toString()).setIcon(android.R.drawable.ic_menu_edit);
			menu.add(1, 3, 3, getText(R.string.msg_imageviewactivity_5).toString()).setIcon(android.R.drawable.ic_menu_save);
			menu.add(2, 4, 4, getText(R.string.msg_imageviewactivity_6).toString()).setIcon(android.R.drawable.ic_menu_save);
			menu.add(3, 5, 5, getText(R.string.msg_imageviewactivity_7).toString()).setIcon(android.R.drawable.ic_menu_delete);
			// The label of the extra camera item follows the app locale, with English as the
			// fallback.
			if (LocaleManager.getInstance(this).isKorean())
				menu.add(0, 6, 6, "내장 " + getText(R.string.msg_imageviewactivity_2).toString()).setIcon(android.R.drawable.ic_menu_camera);
			else if (LocaleManager.getInstance(this).isJapaness())
				menu.add(0, 6, 6,  "内蔵カメラ").setIcon(android.R.drawable.ic_menu_camera);
			else
				menu.add(0, 6, 6,  "Built-in Camera").setIcon(android.R.drawable.ic_menu_camera);

		}
		menu.add(4, 7, 7, getText(R.string.msg_imageviewactivity_8).toString()).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.setGroupVisible(0, m_bSelectMode);
		menu.setGroupVisible(1, m_bFileSaveMode);
		menu.setGroupVisible(2, m_bSelectRegion);
		menu.setGroupVisible(3, m_bCanDelete);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The handler's return value is ignored, and the framework default decides what is
		// returned.
		menuEventHandelr(item.getItemId());
		
		return super.onOptionsItemSelected(item);
	}
	
	protected boolean menuEventHandelr(int nItemId) {
		switch (nItemId) {
		case 0:	// 카메라
			openCameraActivity();
			break;
			
		case 1:	// 갤러리
			showGalleryFileSelect();
			break;
			
		case 2:	// 그리기
			showSignatureDraw();
			break;
			
		case 3:	// 다른 이름으로 저장			
			showFileSelectForSave();
			break;
			
		case 4:	// 선택
			selectClose();
			break;
			
		case 5:	// 삭제
			deleteImage();
			break;
		case 6:	// 내장
			openCameraActivityEx();
			break;
		case 7:	// 취소
			finish();	
			break;
		}
		
		return true;
	}
	
	/**
	 * Returns the marker string EMPTY_IMAGE instead of a path, so the caller can clear its image
	 * variable.
	 */
	private void deleteImage() {
		m_objImageView.setEnableArea(false);
		m_arNewBytes = null;
		m_objImageView.setImageDrawable(null);
		
		Intent objIntent = new Intent();
		objIntent.putExtra("IMAGE_FILE", "EMPTY_IMAGE");
		objIntent.putExtra("SCAN_VAR", m_strVarName);
		objIntent.putExtra("INPUTROW_DIALOG", m_bIsInputRowDialog);
		setResult(RESULT_OK, objIntent);
		
		finish();
	}
	
	/**
	 * Opens the in-app CameraActivity, whose result arrives as request 13. A missing permission is
	 * requested first, and the grant callback retries the call.
	 */
	private void openCameraActivity() {
		if(Build.VERSION.SDK_INT >= 23)
			if(!PermissionLib.CheckPermission(1, this)) {
				PermissionLib.GetPermission(1, this);
				return;
			}
		
		Intent objIntent = new Intent(this, CameraActivity.class);
		startActivityForResult(objIntent, 13);
	}
	
	/**
	 * With no opened image, Done closes without setting a result.
	 */
	private void selectClose() {
		if(!StringLib.isEmpty(m_strOpenFile)) {
			threadSaveImageFile();
		} else {
			finish();
		}
	}
	
	/**
	 * The extras read by the caller: the saved file, the variable it belongs to, the input-row
	 * flag and the original path, or an empty string when none was opened.
	 */
	private void updateImageView() {
		Intent objIntent = new Intent();
		objIntent.putExtra("IMAGE_FILE", m_strSaveFile);
		objIntent.putExtra("SCAN_VAR", m_strVarName);
		objIntent.putExtra("INPUTROW_DIALOG", m_bIsInputRowDialog);
		objIntent.putExtra("ORIGIN_NAME", !StringLib.isEmpty(m_strOpenFile) ? m_strOpenFile : "");
		setResult(RESULT_OK, objIntent);
	}
	
	protected void threadSaveImageFile() {
		m_strSaveFile = "";
		ProgressLibrary.showProgressBar(this);
		final String strMsg1 = getText(R.string.msg_error).toString();
		final String strMsg2 = getText(R.string.msg_imageviewactivity_9).toString();
		
		// This Handler is created on the UI thread, so the worker's messages are handled there.
		// what 1 means a file was produced and is returned; any other value shows an error dialog.
		Handler handle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				ProgressLibrary.destroyProgressBar(ImageViewActivity.this);
				if(1 == msg.what){
					updateImageView();
					finish();
				}
				else
				    MessageDialog.showAlertDialog(ImageViewActivity.this, strMsg1, strMsg2);
			}
		};

		final Handler cHandle = handle;
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if(m_objImageView != null)
						m_strSaveFile = m_objImageView.getSaveImageFile(getResources());
					if(StringLib.isEmpty(m_strSaveFile))
						cHandle.sendEmptyMessage(0);
					else
						cHandle.sendEmptyMessage(1);
				}
				catch (Exception e) {
					// On an exception no message is sent. A toast instead tells the user that the
					// selection must lie inside the image area.
					runOnUiThread(new Runnable() {
						public void run() {
							// UI 스레드에서 처리할 일을 추가한다.
							Toast.makeText(ImageViewActivity.this, "반드시 이미지 영역안에 있어야 합니다.", Toast.LENGTH_SHORT).show();
						}
					});
					
					ProgressLibrary.destroyProgressBar(ImageViewActivity.this);
				}
			}
		};
		
		thread.start();
	}

	/**
	 * createBitmap returns a new bitmap with filtering. For 90° or 270° the sides swap, so 500x375
	 * becomes 375x500.
	 */
	public static Bitmap rotate(Bitmap src, int degree) {
		// create new matrix object
		int width = src.getWidth();
		int height = src.getHeight();
		Matrix matrix = new Matrix();
		// setup rotation degree
		matrix.setRotate(degree);
		// return new bitmap rotated using matrix
		return Bitmap.createBitmap(src, 0, 0, width , height, matrix, true);
	}

	private LocationManager m_objLocManager = null;
	/**
	 * Each location update re-resolves objAddr through the geocoder.
	 */
	private final LocationListener mlocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
        	updateMyLocation(location,true);
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    
	/**
	 * Works only while the network provider is enabled. Without either location permission it asks
	 * for one and stops. Otherwise it subscribes to updates and uses the last network fix only if
	 * it is at most 300000 ms (five minutes) old; older or missing fixes fall back to the stored
	 * GPS globals.
	 */
	private void getNETWORKLocation(Location location, long m_lTime, float m_fDisTanceFromGps, boolean bLocationInfo_NEW)
	{
        if (m_objLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				PermissionLib.GetPermission(2, this);
				return;
			}
            
            m_objLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, m_lTime, m_fDisTanceFromGps, mlocationListener);
            
            Location locationNETWORK = m_objLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            
            if (locationNETWORK == null) {
        		setGlobalInfoLoc();
            }
            else {
            	long gpsMinTime = Calendar.getInstance().getTimeInMillis() - locationNETWORK.getTime();
            	if (5 * 60 * 1000 < gpsMinTime) {
            		setGlobalInfoLoc();
            	} else
            		updateMyLocation(locationNETWORK,false);
            }
        }
	}
	/**
	 * Builds objAddr from the GPSLATI and GPSLOGI global values. If the geocoder finds no address,
	 * a default-locale Address carrying just those coordinates is used.
	 */
	private void setGlobalInfoLoc(){
		double dLatitude = TypeX.toDouble(CScriptApp.lookupGlobalInfo("GPSLATI"));
		double dLongitude = TypeX.toDouble(CScriptApp.lookupGlobalInfo("GPSLOGI"));
		objAddr = GeocoderLib.getAddressFromLocation(dLatitude, dLongitude);
		if(objAddr == null){
			objAddr = new Address(Locale.getDefault());
			objAddr.setLatitude(dLatitude);
			objAddr.setLongitude(dLongitude);
		}
	}
	/**
	 * Same fallback as setGlobalInfoLoc but using the given fix; the boolean parameter does not
	 * affect the result.
	 */
	private void updateMyLocation(Location location, boolean loc_Setting)
	{  
		objAddr = GeocoderLib.getAddressFromLocation(location.getLatitude(),location.getLongitude());
		if(objAddr == null){
			objAddr = new Address(Locale.getDefault());
			objAddr.setLatitude(location.getLatitude());
			objAddr.setLongitude(location.getLongitude());
		}
	}
}
