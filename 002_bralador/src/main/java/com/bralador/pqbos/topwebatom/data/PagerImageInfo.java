/*
 * Holds the file names and decoded bitmaps for the first, previous, next and last pager buttons,
 * filled from a CArchiveX on load. On load, the four names are read and then the four images, in
 * that fixed order. A failed image is reported under code 7101 and leaves that bitmap at its
 * earlier value, which is null after construction.
 */
package com.bralador.pqbos.topwebatom.data;

import android.graphics.Bitmap;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;


@SuppressWarnings("serial")
public class PagerImageInfo extends CObjectX
{
	protected String					m_strFileFirst;
	protected String 					m_strFilePrev;
	protected String 					m_strFileNext;
	protected String 					m_strFileLast;

	protected Bitmap					m_imageFirst;
	protected Bitmap					m_imagePrev; 
	protected Bitmap					m_imageNext; 
	protected Bitmap					m_imageLast; 
		
	public PagerImageInfo()
	{
		m_strFileFirst = "";
		m_strFilePrev  = "";
		m_strFileNext  = "";
		m_strFileLast  = "";
		
		m_imageFirst = null;
		m_imagePrev  = null;
		m_imageNext  = null;
		m_imageLast  = null;

	}

	/**
	 * On store, only the base class data is written; none of this class's fields are.
	 */
	public void serialize(CArchiveX _ar) throws PQSerializeException
	{
		super.serialize(_ar);

	    if (!_ar.isStored())
	    {
			m_strFileFirst = _ar.toStringX();
			m_strFilePrev  = _ar.toStringX();
			m_strFileNext  = _ar.toStringX();
			m_strFileLast  = _ar.toStringX();

			// Each image read has its own try block, so a failure in one still lets the later
			// reads be attempted.
			try {
				m_imageFirst = _ar.toImage();
			} catch (PQErrorReportException _error) {
				String strResource = ContextApplication.getInstance().getResources().getString(R.string.msg_menudesign_1);
				ReportManager.reportException("7101", strResource, "", _error);
			}
			try {
				m_imagePrev = _ar.toImage();
			} catch (PQErrorReportException _error) {
				String strResource = ContextApplication.getInstance().getResources().getString(R.string.msg_menudesign_1);
				ReportManager.reportException("7101", strResource, "", _error);
			}
			try {
				m_imageNext = _ar.toImage();
			} catch (PQErrorReportException _error) {
				String strResource = ContextApplication.getInstance().getResources().getString(R.string.msg_menudesign_1);
				ReportManager.reportException("7101", strResource, "", _error);
			}
			try {
				m_imageLast = _ar.toImage();
			} catch (PQErrorReportException _error) {
				String strResource = ContextApplication.getInstance().getResources().getString(R.string.msg_menudesign_1);
				ReportManager.reportException("7101", strResource, "", _error);
			}
	    }
	}
		
	
	public String 	getFileFirst()        { return m_strFileFirst; } 
	public String 	getFilePrev ()        { return m_strFilePrev;  } 
	public String 	getFileNext ()        { return m_strFileNext;  } 
	public String 	getFileLast ()        { return m_strFileLast;  } 
	
	/**
	 * Each image getter returns null for an image that failed to load or was never loaded.
	 */
	public Bitmap 	getimageFirst()          { return m_imageFirst; }
	public Bitmap 	getimagePrev ()          { return m_imagePrev;  }
	public Bitmap 	getimageNext ()          { return m_imageNext;  }
	public Bitmap   getmageLast  ()			 { return m_imageLast;  }
}
