/*
 * Holds the settings of a scan input atom on top of InputScndAttrib. serialize fills inherited
 * image fields (align, rotate, flip, compress) and the default input type. It reads the thumbnail
 * and read-only fields only when the __CAttrib version is above 139. Otherwise those keep their
 * defaults, such as a thumbnail field index of Integer.MAX_VALUE.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ScanAttrib extends InputScndAttrib {
    private boolean m_CreateThumbnail;
    private String m_ThumbnailFieldName;
    private int m_TrimmingType;
    private double m_ThumbnailWidth;
    private double m_ThumbnailHeight;
    private int m_nDefaultInputType = 1;
    private boolean m_bReadOnly = false;
    /**
     * Set at runtime through setHasdata. It is neither read from the archive nor copied by
     * assignCopy.
     */
    private boolean hasdata = false;

    private int m_dwThumbFieldIndex = Integer.MAX_VALUE;

    private boolean m_bReadOnly_Launcher = false;

    public void serialize(CArchiveX xArchive)
            throws PQSerializeException {
        super.serialize( xArchive );
        // Fields are read in a fixed order that must match the archive layout, and only when
        // loading.
        if( !xArchive.isStored() ) {
            m_imageAlign = xArchive.toInt();
            m_nRotateType = xArchive.toInt();
            m_nFlipType = xArchive.toInt();
            m_nImageCompress = xArchive.toInt();
            m_nDefaultInputType = xArchive.toInt();

            // An archive at version 139 or lower ends here, leaving read-only false.
            if( 139 < xArchive.getVersion( "__CAttrib" ) ) {
                m_CreateThumbnail = xArchive.toBoolean();
                m_ThumbnailFieldName = xArchive.toStringX();
                m_TrimmingType = xArchive.toInt();
                m_ThumbnailWidth = xArchive.toDouble();
                m_ThumbnailHeight = xArchive.toDouble();
                m_dwThumbFieldIndex = xArchive.toInt();
                m_bReadOnly = xArchive.toBoolean();
            }
        }
    }

    public void setReadOnly(boolean bReadOnly){
        m_bReadOnly = bReadOnly;
    }

    public boolean getReadOnly(){
        return m_bReadOnly;
    }

    public void setHasdata(boolean hasdata){
        this.hasdata = hasdata;
    }

    public boolean getHasdata(){
        return hasdata;
    }

    public int getDefaultInputType() {
        return m_nDefaultInputType;
    }

    /**
     * The cast assumes the source is a ScanAttrib. Only read-only and the default input type are
     * copied here before the base copy runs; the thumbnail settings are not copied.
     */
    public boolean assignCopy(Attrib pAttrib) {
        ScanAttrib pScanAttrib = (ScanAttrib) pAttrib;

        m_bReadOnly = pScanAttrib.getReadOnly();
        m_nDefaultInputType = pScanAttrib.getDefaultInputType();

        return super.assignCopy(pAttrib);
    }
}
