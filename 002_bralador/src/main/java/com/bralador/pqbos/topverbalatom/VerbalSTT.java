package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;

/**
 * Listens with the device's speech recognizer and writes what it heard: into its own value and
 * into the atom its ref var names. A touch runs the click script (event 53) and then listens; a
 * result runs script event 98 with the text. A button that runs this atom (actionAtomExcute)
 * starts listening and waits for the result or a failure.
 */
public class VerbalSTT extends VerbalAtom
{
	private static final long serialVersionUID = 1L;

	private transient SpeechRecognizer	m_objRecognizer;
	private transient boolean			m_bListening;

	@Override
	protected void startVoice()
	{
		listen();
	}

	@Override
	protected boolean isVoiceRunning()
	{
		return m_bListening;
	}

	/** Starts listening; without a recognizer on the device nothing is heard. */
	public void listen()
	{
		Context context = getActivityContext();
		if (m_bListening || !SpeechRecognizer.isRecognitionAvailable(context))
			return;

		m_objRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
		m_objRecognizer.setRecognitionListener(new RecognitionListener()
		{
			@Override public void onReadyForSpeech(Bundle params) {}
			@Override public void onBeginningOfSpeech() {}
			@Override public void onRmsChanged(float fRmsdB) {}
			@Override public void onBufferReceived(byte[] arBuffer) {}
			@Override public void onEndOfSpeech() {}
			@Override public void onPartialResults(Bundle partialResults) {}
			@Override public void onEvent(int nEventType, Bundle params) {}

			@Override
			public void onError(int nError)
			{
				stopListening();
			}

			@Override
			public void onResults(Bundle results)
			{
				ArrayList<String> alTexts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				stopListening();
				if (alTexts != null && !alTexts.isEmpty())
					onHeard(alTexts.get(0));
			}
		});

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		String strLanguage = ((VerbalAttrib) m_pAttrib).getLanguage();
		if (!strLanguage.isEmpty())
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, strLanguage);
		m_bListening = true;
		m_objRecognizer.startListening(intent);
	}

	private void stopListening()
	{
		m_bListening = false;
		if (m_objRecognizer != null) {
			m_objRecognizer.destroy();
			m_objRecognizer = null;
		}
	}

	private void onHeard(String strText)
	{
		setValue(strText);
		Atom objTarget = (m_objDoc == null) ? null : m_objDoc.getAtomByVarName(getRefVarName());
		if (objTarget != null && objTarget != this)
			objTarget.setValue(strText);
		fireScriptEvent(98, new String[] { strText });
	}

	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();
		stopListening();
	}
}
