package com.bralador.pqandroid.EBook;

import java.util.HashMap;
import java.util.Map;

/**
 * Page state of e-books. The statics describe the book on screen; a book opened under a key keeps
 * its own page in ebookInfoHashMap.
 */
public class EbookInfo
{
	/** The page being built or drawn. */
	public static int s_nDrawingPage = 1;
	/** The page on screen, from 1. */
	public static int s_nPage = 1;
	public static int s_nAllPage = 1;
	/** Key of the book on screen in ebookInfoHashMap; "" when it has none. */
	public static String key = "";
	public static Map<String, EbookInfo> ebookInfoHashMap = new HashMap<String, EbookInfo>();

	private int m_nPage = 1;
	private int m_nAllPage;

	public EbookInfo(int nAllPage)
	{
		m_nAllPage = nAllPage;
	}

	public int getP_nPage()				{ return m_nPage; }
	public void setP_page(int nPage)	{ m_nPage = nPage; }
	public int getP_nAllPage()			{ return m_nAllPage; }
}
