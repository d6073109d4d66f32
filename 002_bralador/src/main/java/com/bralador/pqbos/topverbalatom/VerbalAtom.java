package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Label;

/**
 * A label that works with the voice (speaks or listens). A touch runs the click script (event 53)
 * and then starts the voice work unless the script cancels; a button that runs the atom
 * (actionAtomExcute) starts it and waits until it has ended.
 */
public abstract class VerbalAtom extends Label
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		View view = super.createControl(context);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (-1 != fireScriptEvent(53, null))
					startVoice();
			}
		});
		return view;
	}

	/** Starts speaking or listening. */
	protected abstract void startVoice();

	/** Whether the speech or the listening started last has not ended yet. */
	protected abstract boolean isVoiceRunning();

	/** bStart starts the voice work; the answer is whether it has ended. */
	@Override
	public boolean actionAtomExcute(boolean bStart)
	{
		if (bStart)
			startVoice();
		return !isVoiceRunning();
	}
}
