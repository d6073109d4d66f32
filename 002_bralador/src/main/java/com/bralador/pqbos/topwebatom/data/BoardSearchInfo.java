/*
 * Holds a board search button's two image file names, their decoded bitmaps and a list of search
 * item numbers, all filled from a CArchiveX on load.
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
import com.bralador.pqcore.topapp.carrayx.CUIntArray;

@SuppressWarnings("serial")
public class BoardSearchInfo extends CObjectX
{
	protected String						m_strButtonFile;
	protected String						m_strRolloverFile;
    protected Bitmap						m_imageButton;
	protected Bitmap						m_imageRollover;
	
	

	protected CUIntArray                    m_iaSearchItem ;

	public BoardSearchInfo()
	{
        m_strButtonFile		= "";
		m_strRolloverFile	= "";
		m_iaSearchItem		= new CUIntArray() ;
	}	
	
	
	/**
	 * On load, two strings and then two images are read in that fixed order, and the item array
	 * follows, so the reads must match the archive layout. On store, only the base class and the
	 * array are written. A failed image is reported under code 7101 and set to null rather than
	 * thrown, so the array is still read.
	 */
	public void serialize(CArchiveX _ar) throws PQSerializeException {
		super.serialize(_ar) ;
	    if (!_ar.isStored())
        {
			m_strButtonFile   = _ar.toStringX() ;
			m_strRolloverFile = _ar.toStringX() ;
			try {
				m_imageButton		= _ar.toImage() ;
			} catch (PQErrorReportException _error) {
				m_imageButton		= null;
				String strResource	= ContextApplication.getInstance().getResources().getString(R.string.msg_menudesign_1) ;
				ReportManager.reportException("7101", strResource, "", _error);
			}
			try {
				m_imageRollover		= _ar.toImage() ;
			} catch (PQErrorReportException _error) {
				m_imageRollover		= null;
				String strResource	= ContextApplication.getInstance().getResources().getString(R.string.msg_menudesign_1) ;
				ReportManager.reportException("7101", strResource, "", _error);
			}			
        }
	    // Runs in both directions, after the button and rollover data on load.
	    m_iaSearchItem.serialize(_ar) ;
	}
	
	public String getButtonFile()     { return m_strButtonFile;   } 
	public String getRolloverFile()   { return m_strRolloverFile; } 
	public Bitmap getimageButton()    { return m_imageButton;     }
	public Bitmap getimageRollover()  { return m_imageRollover;   }
	
	public CUIntArray getSearchItem() { return m_iaSearchItem; } 
}
