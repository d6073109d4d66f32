/*
 * Shows a full-screen camera preview with a shutter button at the bottom and hands the taken
 * picture back to the calling screen. The camera is opened when the preview surface appears and
 * released on pause or when the surface goes. onResume opens it again only if the surface survived
 * the pause. A shutter tap saves the JPEG and finishes with its path, or with RESULT_CANCELED when
 * the file cannot be written.
 */
package com.bralador.pqbos.phone.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.IOException;

/**
 * The engine's camera screen: the back camera's preview with a shutter button. A picture is saved
 * as a JPEG in the ".photo" folder of the deploy folder and returned as the extra CAMERA_FILE
 * (with DIRECT_SELECT false: the caller lets the user pick a region of it). Back returns no result.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	private static final String TAG = "CameraActivity";

	/**
	 * Null whenever no camera is held; takePicture and onResume test it before using it.
	 */
	private Camera m_objCamera;
	private SurfaceView m_objPreview;
	private Button m_objShutter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the platform enforces by throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout objLayout = new FrameLayout(this);
		m_objPreview = new SurfaceView(this);
		m_objPreview.getHolder().addCallback(this);
		objLayout.addView(m_objPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		m_objShutter = new Button(this);
		m_objShutter.setText(android.R.string.ok);
		m_objShutter.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				takePicture();
			}
		});
		objLayout.addView(m_objShutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		setContentView(objLayout);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open gives null on a device without a back-facing camera; the screen then
			// closes.
			m_objCamera = Camera.open();
			if (m_objCamera == null) {
				finish();
				return;
			}
			// Turns only the preview for portrait; the saved JPEG keeps the sensor's own
			// orientation.
			m_objCamera.setDisplayOrientation(90);
			m_objCamera.setPreviewDisplay(holder);
			m_objCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot open the camera", e);
			releaseCamera();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the camera for other apps while this screen is hidden.
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder objHolder = m_objPreview.getHolder();
		// If the surface was kept across the pause, surfaceCreated is not called again, so it is
		// called here.
		if (m_objCamera == null && objHolder.getSurface() != null && objHolder.getSurface().isValid())
			surfaceCreated(objHolder);
	}

	private void takePicture() {
		if (m_objCamera == null)
			return;
		// Stops a second tap during a capture; both outcomes finish the activity, so the button is
		// never enabled again.
		m_objShutter.setEnabled(false);
		m_objCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] abData, Camera camera) {
				File objFile = new File(FileLib.getDeployPath() + "/.photo/Camera" + System.currentTimeMillis() + ".jpg");
				try {
					FileLib.writeFile(objFile, abData);
				} catch (IOException e) {
					Log.e(TAG, "cannot save " + objFile, e);
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
				Intent objResult = new Intent();
				objResult.putExtra("CAMERA_FILE", objFile.getAbsolutePath());
				objResult.putExtra("DIRECT_SELECT", false);
				setResult(RESULT_OK, objResult);
				finish();
			}
		});
	}

	private void releaseCamera() {
		if (m_objCamera != null) {
			m_objCamera.stopPreview();
			m_objCamera.release();
			// Cleared so that the second of onPause and surfaceDestroyed does nothing.
			m_objCamera = null;
		}
	}
}
