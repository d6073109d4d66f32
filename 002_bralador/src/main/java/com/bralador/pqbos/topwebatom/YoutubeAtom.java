package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topwebatom.control.YoutubeOfAtom;

/**
 * A video of a video site, played in its video page. Its value, from the attrib's media path, is
 * the video's address (a youtu.be link, with ?t= for a start time, or a watch?v= link); the page
 * keeps the time a play reached and starts there again.
 */
public class YoutubeAtom extends WebMedia
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		YoutubeOfAtom view = new YoutubeOfAtom(context, this);
		view.setLandStyle(m_pAttrib);
		view.setMedia(m_strValue);
		return view;
	}
}
