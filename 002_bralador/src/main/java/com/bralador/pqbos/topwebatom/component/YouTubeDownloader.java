package com.bralador.pqbos.topwebatom.component;

import com.bralador.lib.library.HttpLib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the link of a video page into the address of a stream a MediaPlayer can open: it loads the
 * page and takes the first progressive format URL ("url":"...") listed in the page's player data.
 */
public class YouTubeDownloader
{
	private static final Pattern s_patStreamUrl = Pattern.compile("\"url\":\"(https?:[^\"]+)\"");

	/**
	 * The stream address for the page, or the page address itself when the page cannot be loaded
	 * or lists no stream (the player then fails on it as on any other unplayable link).
	 */
	public String GetVideoURL(String strPageUrl)
	{
		String strPage = HttpLib.executeHttp(strPageUrl, null);

		Matcher objMatcher = s_patStreamUrl.matcher(strPage);
		if (!objMatcher.find())
			return strPageUrl;

		return objMatcher.group(1).replace("\\u0026", "&").replace("\\/", "/");
	}
}
