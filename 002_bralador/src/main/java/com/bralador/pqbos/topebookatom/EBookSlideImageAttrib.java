/*
 * Holds the slide-specific settings of a slide image (slide count, button and title layout,
 * alignment and autoplay) on top of the base image attributes. serialize only reads them when the
 * archive is loading and writes nothing when storing. Getters expose the values, and the two image
 * getters use image info inherited from the base class.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookSlideImageAttrib extends EBookImageAttrib {

    private int     m_nSlideCount;
    private int     m_nButtonType;
    private int     m_nButtonPosition;
    private int     m_nButtonAlign;
    private int     m_nButtonWidth;
    private int     m_nButtonHeight;
    private int     m_nTitleHeight;
    private int     m_nTitleVertAlign;
    private int		m_nSlideAlign;
    private boolean		m_bSlideAutoPlay;
    private double	m_dSlidePlayCycle;

	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar);
		// Its result is not used, and the reads below must keep the archive's field order.
		ar.getVersion("__CAttrib");
        int nVer = ar.getVersion("__CEBookAttrib");
		if (!ar.isStored())
		{
            m_nSlideCount           = ar.toInt();
			m_nButtonType	        = ar.toInt();
			m_nButtonPosition 		= ar.toInt();
			m_nButtonAlign	        = ar.toInt();
			m_nButtonWidth          = ar.toInt();
			m_nButtonHeight 		= ar.toInt();
            m_nTitleHeight          = ar.toInt();
            m_nTitleVertAlign       = ar.toInt();
            // This value is consumed so the version-gated fields that follow line up in the
            // stream.
            ar.toBoolean();// read but not used
			// Archives older than version 104 leave alignment, autoplay and play cycle at 0, false
			// and 0.0.
			if (104 <= nVer) {
				m_nSlideAlign = ar.toInt();
				m_bSlideAutoPlay = ar.toBoolean();
				m_dSlidePlayCycle = ar.toDouble();
			}
		}			
	}


    public void    setSlideCount           (int nSlideCount)          {m_nSlideCount = nSlideCount;}
    public int     getSlideCount           ()                          {return m_nSlideCount;}
    public int     getButtonType           ()                          {return m_nButtonType;}
    public int     getButtonPosition       ()                          {return m_nButtonPosition;}
    public int     getButtonAlign          ()                          {return m_nButtonAlign;}
    public int     getButtonWidth          ()                          {return m_nButtonWidth;}
    public int     getButtonHeight         ()                          {return m_nButtonHeight;}
    public int     getTitleHeight          ()                          {return m_nTitleHeight;}
    public int     getTitleVertAlig        ()                          {return m_nTitleVertAlign;}
    /**
     * nIndex is a key of the inherited image-info map, and a missing key makes get return null, so
     * the call throws NullPointerException.
     */
    public int	   getImageAngle		   (int nIndex) 				{return m_ImageInfoDic.get(nIndex).getImageAngle();} 
    public int		getSlideAlign() {return m_nSlideAlign;}
    public int     getImageFlip			() 								{return m_ImageInfo.getImageFlip();}
}
