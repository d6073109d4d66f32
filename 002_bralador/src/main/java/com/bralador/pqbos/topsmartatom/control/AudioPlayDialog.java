package com.bralador.pqbos.topsmartatom.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.bralador.pqandroid.R;

import java.io.File;
import java.io.IOException;

/**
 * Plays a recorder's sound file: it starts playing when shown; Play plays it again from the
 * start, Delete deletes the recording, Close closes. nofile tells that there is no file to play.
 */
public class AudioPlayDialog extends AlertDialog
{
	/** The recorder holds no sound file. */
	public boolean nofile;

	private final String	m_strFilePath;
	private MediaPlayer		m_objPlayer;

	private AudioPlayDialog(Context context, final RecorderofAtom wndRecorder)
	{
		super(context);
		m_strFilePath = wndRecorder.getFilePath();
		nofile = m_strFilePath == null || !new File(m_strFilePath).isFile();

		setTitle(R.string.audioplay_title);
		setButton(BUTTON_NEUTRAL, context.getText(R.string.audioplay_play), (DialogInterface.OnClickListener) null);
		setButton(BUTTON_NEGATIVE, context.getText(R.string.audioplay_delete), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				wndRecorder.deleteFile();
			}
		});
		setButton(BUTTON_POSITIVE, context.getText(R.string.audioplay_close), (DialogInterface.OnClickListener) null);

		setOnShowListener(new OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				// Play does not close the dialog.
				getButton(BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						play();
					}
				});
				play();
			}
		});
		setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				releasePlayer();
			}
		});
	}

	private void play()
	{
		releasePlayer();
		m_objPlayer = new MediaPlayer();
		try {
			m_objPlayer.setDataSource(m_strFilePath);
			m_objPlayer.prepare();
			m_objPlayer.start();
		} catch (IOException | IllegalStateException e) {
			Log.e("AudioPlayDialog", "cannot play " + m_strFilePath, e);
			releasePlayer();
		}
	}

	private void releasePlayer()
	{
		if (m_objPlayer != null) {
			m_objPlayer.release();
			m_objPlayer = null;
		}
	}

	public static class Builder
	{
		private final Context	m_objContext;
		/** The dialog create made. */
		public AudioPlayDialog	m_dialog;

		public Builder(Context context)
		{
			m_objContext = context;
		}

		/** Makes the dialog for the recorder's file. */
		public AudioPlayDialog create(RecorderofAtom wndRecorder)
		{
			m_dialog = new AudioPlayDialog(m_objContext, wndRecorder);
			return m_dialog;
		}

		public void show()
		{
			m_dialog.show();
		}
	}
}
