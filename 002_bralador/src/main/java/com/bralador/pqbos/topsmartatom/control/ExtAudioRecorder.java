package com.bralador.pqbos.topsmartatom.control;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sound recorder of the Recorder atom. Uncompressed, it reads 16-bit mono PCM from the microphone
 * through AudioRecord on a worker thread and writes a WAV file whose header sizes are filled in on
 * stop. Compressed, it lets MediaRecorder write an AMR 3GP file.
 *
 * Order of use: getInstanse, setOutputFile, prepare, start, stop, release. A call out of this
 * order throws IllegalStateException.
 */
public class ExtAudioRecorder
{
	/** Sample rates by record quality: 0 low, 1 middle, 2 high. */
	private static final int[] s_arSampleRates = { 8000, 22050, 44100 };

	private static final int STATE_INITIALIZING = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_STOPPED = 3;

	private boolean				m_bCompressed;
	private int					m_nSampleRate;
	private int					m_nState = STATE_INITIALIZING;
	private String				m_strFilePath;

	private AudioRecord			m_objAudioRecord;
	private MediaRecorder		m_objMediaRecorder;
	private RandomAccessFile	m_objWaveFile;
	private Thread				m_objReadThread;
	private volatile boolean	m_bReading;
	private int					m_nBufferSize;
	private int					m_nDataLength;

	private ExtAudioRecorder(boolean bCompressed, int nSampleRate)
	{
		m_bCompressed = bCompressed;
		m_nSampleRate = nSampleRate;
	}

	/**
	 * A recorder for the given record quality (0 low, 1 middle, 2 high; out-of-range values use
	 * low).
	 */
	public static ExtAudioRecorder getInstanse(boolean bCompressed, int nQuality)
	{
		int nIndex = (0 <= nQuality && nQuality < s_arSampleRates.length) ? nQuality : 0;
		return new ExtAudioRecorder(bCompressed, s_arSampleRates[nIndex]);
	}

	public void setOutputFile(String strPath)
	{
		if (m_nState != STATE_INITIALIZING)
			throw new IllegalStateException("setOutputFile after prepare");
		m_strFilePath = strPath;
	}

	/**
	 * Opens the microphone and the output file.
	 */
	public void prepare() throws IOException
	{
		if (m_nState != STATE_INITIALIZING || m_strFilePath == null)
			throw new IllegalStateException("prepare without an output file");

		if (m_bCompressed) {
			m_objMediaRecorder = new MediaRecorder();
			m_objMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			m_objMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			m_objMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			m_objMediaRecorder.setOutputFile(m_strFilePath);
			m_objMediaRecorder.prepare();
		} else {
			m_nBufferSize = AudioRecord.getMinBufferSize(m_nSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (m_nBufferSize <= 0)
				throw new IllegalStateException("sample rate " + m_nSampleRate + " not supported");

			m_objAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, m_nSampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_nBufferSize);
			if (m_objAudioRecord.getState() != AudioRecord.STATE_INITIALIZED)
				throw new IllegalStateException("microphone not available");

			m_objWaveFile = new RandomAccessFile(m_strFilePath, "rw");
			m_objWaveFile.setLength(0);
			writeWaveHeader(0);
			m_nDataLength = 0;
		}
		m_nState = STATE_READY;
	}

	public void start()
	{
		if (m_nState != STATE_READY)
			throw new IllegalStateException("start before prepare");

		if (m_bCompressed) {
			m_objMediaRecorder.start();
		} else {
			m_objAudioRecord.startRecording();
			m_bReading = true;
			m_objReadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					readLoop();
				}
			}, "ExtAudioRecorder");
			m_objReadThread.start();
		}
		m_nState = STATE_RECORDING;
	}

	/**
	 * Ends the recording and completes the file.
	 */
	public void stop()
	{
		if (m_nState != STATE_RECORDING)
			throw new IllegalStateException("stop while not recording");

		if (m_bCompressed) {
			m_objMediaRecorder.stop();
		} else {
			m_bReading = false;
			m_objAudioRecord.stop();
			try {
				m_objReadThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			try {
				writeWaveHeader(m_nDataLength);
				m_objWaveFile.close();
			} catch (IOException e) {
				Log.e("ExtAudioRecorder", "cannot complete " + m_strFilePath, e);
			}
			m_objWaveFile = null;
		}
		m_nState = STATE_STOPPED;
	}

	/**
	 * Frees the microphone; a recording still running is ended first.
	 */
	public void release()
	{
		if (m_nState == STATE_RECORDING)
			stop();

		if (m_objAudioRecord != null) {
			m_objAudioRecord.release();
			m_objAudioRecord = null;
		}
		if (m_objMediaRecorder != null) {
			m_objMediaRecorder.release();
			m_objMediaRecorder = null;
		}
		if (m_objWaveFile != null) {
			try {
				m_objWaveFile.close();
			} catch (IOException e) {
				Log.e("ExtAudioRecorder", "cannot close " + m_strFilePath, e);
			}
			m_objWaveFile = null;
		}
		m_nState = STATE_INITIALIZING;
	}

	private void readLoop()
	{
		byte[] arBuffer = new byte[m_nBufferSize];
		while (m_bReading) {
			int nRead = m_objAudioRecord.read(arBuffer, 0, arBuffer.length);
			if (nRead <= 0)
				continue;
			try {
				m_objWaveFile.write(arBuffer, 0, nRead);
				m_nDataLength += nRead;
			} catch (IOException e) {
				Log.e("ExtAudioRecorder", "cannot write " + m_strFilePath, e);
				m_bReading = false;
			}
		}
	}

	/**
	 * The 44-byte RIFF/WAVE header for 16-bit mono PCM with nDataLength bytes of samples.
	 */
	private void writeWaveHeader(int nDataLength) throws IOException
	{
		int nByteRate = m_nSampleRate * 2;
		m_objWaveFile.seek(0);
		m_objWaveFile.writeBytes("RIFF");
		m_objWaveFile.writeInt(Integer.reverseBytes(36 + nDataLength));
		m_objWaveFile.writeBytes("WAVE");
		m_objWaveFile.writeBytes("fmt ");
		m_objWaveFile.writeInt(Integer.reverseBytes(16));
		m_objWaveFile.writeShort(Short.reverseBytes((short) 1));	// PCM
		m_objWaveFile.writeShort(Short.reverseBytes((short) 1));	// mono
		m_objWaveFile.writeInt(Integer.reverseBytes(m_nSampleRate));
		m_objWaveFile.writeInt(Integer.reverseBytes(nByteRate));
		m_objWaveFile.writeShort(Short.reverseBytes((short) 2));	// block align
		m_objWaveFile.writeShort(Short.reverseBytes((short) 16));	// bits per sample
		m_objWaveFile.writeBytes("data");
		m_objWaveFile.writeInt(Integer.reverseBytes(nDataLength));
		m_objWaveFile.seek(m_objWaveFile.length());
	}
}
