package com.bralador.pqbos.topverbalatom;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks a text with the device's speech engine: its value, which starts as the title. A touch
 * runs the click script (event 53) and then speaks; when the speech ends the atom's voice-end
 * animation (2700) plays. A button that runs this atom (actionAtomExcute) starts the speech and
 * waits for its end.
 */
public class VerbalTTS extends VerbalAtom
{
	private static final long serialVersionUID = 1L;

	private static final String UTTERANCE_ID = "VerbalTTS";

	private transient TextToSpeech	m_objTTS;
	private transient boolean		m_bReady;
	private transient boolean		m_bPending;
	private transient boolean		m_bSpeaking;
	private transient boolean		m_bFailed;

	@Override
	protected void startVoice()
	{
		speak();
	}

	@Override
	protected boolean isVoiceRunning()
	{
		return m_bSpeaking;
	}

	/** The text spoken. */
	protected String getSpeechText()
	{
		return m_strValue;
	}

	/** Speaks the text, after the engine has started the first time. */
	public void speak()
	{
		m_bSpeaking = true;
		if (m_bFailed && m_objTTS != null) {
			m_objTTS.shutdown();
			m_objTTS = null;
		}
		if (m_objTTS == null) {
			m_bFailed = false;
			m_bPending = true;
			m_objTTS = new TextToSpeech(getActivityContext(), new TextToSpeech.OnInitListener()
			{
				@Override
				public void onInit(int nStatus)
				{
					onEngineReady(nStatus == TextToSpeech.SUCCESS);
				}
			});
		} else if (m_bReady) {
			speakNow();
		} else {
			m_bPending = true;
		}
	}

	private void onEngineReady(boolean bSuccess)
	{
		if (!bSuccess) {
			m_bFailed = true;
			m_bSpeaking = false;
			m_bPending = false;
			return;
		}

		VerbalAttrib pAttrib = (VerbalAttrib) m_pAttrib;
		if (!pAttrib.getLanguage().isEmpty())
			m_objTTS.setLanguage(Locale.forLanguageTag(pAttrib.getLanguage()));
		m_objTTS.setSpeechRate((float) pAttrib.getSpeechRate());
		m_objTTS.setOnUtteranceProgressListener(new UtteranceProgressListener()
		{
			@Override
			public void onStart(String strUtteranceId)
			{
			}

			@Override
			public void onDone(String strUtteranceId)
			{
				onSpeechEnded();
			}

			@Override
			public void onError(String strUtteranceId)
			{
				onSpeechEnded();
			}
		});
		m_bReady = true;
		if (m_bPending) {
			m_bPending = false;
			speakNow();
		}
	}

	private void speakNow()
	{
		if (TextToSpeech.SUCCESS != m_objTTS.speak(getSpeechText(), TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID))
			m_bSpeaking = false;
	}

	/** Called on the engine's thread. */
	private void onSpeechEnded()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				m_bSpeaking = false;
				PlayAnimation(2700);
			}
		});
	}

	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();
		if (m_objTTS != null) {
			m_objTTS.shutdown();
			m_objTTS = null;
			m_bReady = false;
		}
	}
}
