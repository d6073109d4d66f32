/*
 * Holds the row settings of a scrollable input area: total rows, rows per page, automatic
 * serial-number entry and the add, remove and select row permissions. serialize reads these from
 * an archive, with the permission flags gated on the __CAttrib version. It can clear the back
 * color for one version case, and it always mirrors the page row count into m_nMatrixPageRow.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

public class ScrollAttrib extends InputScndAttrib {

    protected int m_nAllRow;
    protected int m_nPageRow;

    /**
     * Copied from m_nPageRow at the end of every serialize call and has no setter. A later
     * setPageRow does not change it.
     */
    private int m_nMatrixPageRow;

    public int getPageRow(){
        return this.m_nPageRow;
    }
    public int getMatrixPageRow() {
        return m_nMatrixPageRow;
    }
    public void setPageRow(int nPageRow){
        this.m_nPageRow = nPageRow;
    }

    public int getAllRow(){
        return this.m_nAllRow;
    }
    public void setAllRow(int nAllRow){
        this.m_nAllRow = nAllRow;
    }

    private boolean m_bUpdateSerialNum; // 필드 입력 시 serialnum 자동 입력 여부
    public boolean getIsUpdateSerialNum(){
        return this.m_bUpdateSerialNum;
    }
    public void setIsUpdateSerialNum(boolean isUpdateSerialNum){
        this.m_bUpdateSerialNum = isUpdateSerialNum;
    }

    /**
     * Stays false, so adding is not allowed, for archives whose __CAttrib version is 111 or lower.
     * m_bRemoveRow behaves the same.
     */
    private boolean m_bAddRow;
    public boolean getIsAddRow(){
        return this.m_bAddRow;
    }

    private boolean m_bRemoveRow;
    public boolean getIsRemoveRow(){
        return this.m_bRemoveRow;
    }

    protected boolean m_bSelectRow = false;
    public boolean getIsSelectRow(){
        return this.m_bSelectRow;
    }

    public void serialize( CArchiveX xArchive ) throws PQSerializeException {
        super.serialize( xArchive );

        if( !xArchive.isStored() ) {
            int nAttribVersion = xArchive.getVersion( "__CAttrib" );
            int nVersion = xArchive.getVersion( "__ScrollAttrib" );
            m_nAllRow = xArchive.toInt();
            m_nPageRow = xArchive.toInt();
            this.m_bUpdateSerialNum = xArchive.toBoolean();
            if( 111 < nAttribVersion ){
                // bit 0x01/0x02 set = add/remove row disabled, bit 0x04 set = row selection
                int flg = xArchive.toUInt();
                // With flg 0x05, add is false, remove is true and select is true.
                this.m_bAddRow = (flg & 0x01) == 0;
                this.m_bRemoveRow = (flg & 0x02) == 0;
                this.m_bSelectRow = (flg & 0x04) != 0;
            }
            // When the __ScrollAttrib version is -1 and row selection is off, the back color is
            // set to Color(0).
            if( -1 == nVersion ){
                if( !this.m_bSelectRow )
                    this.m_colorBack = new Color( 0 );
            }
        }
        // Runs whether the archive is loading or storing.
        m_nMatrixPageRow = m_nPageRow;
    }
}
