/*
 * Keeps one row of string fields twice, as the value first loaded and as the current value,
 * together with the row's index and a one-letter change flag. setColOriginValue fills both copies
 * at load time, while setDataChange edits only the current copy and moves a freshly loaded row
 * from "F" to "U". Comparing getColOrigin with getColValue therefore shows what changed in a
 * field.
 */
package com.bralador.pqbos.topatom.extra;

import android.util.Log;

import com.bralador.pqcore.library.TypeX;

public class DataRow
{
    private String[]    m_arOrginValue;
    private String[]    m_arDataValue;
    private int         m_nOriginIndex;
    private int         m_nCurIndex;
    /**
     * Starts as s_FIRST; the other letters reach a row only when a caller passes them to setFlag.
     */
    private String      m_strFlag = null;
    private static final String s_FIRST		= "F";
	private static final String s_INSERT	= "I";
	private static final String s_UPDATE	= "U";
	private static final String s_DELETE	= "D";
    
    public DataRow(int nData, int nFieldCnt)
    {
        m_strFlag = s_FIRST;
        m_nOriginIndex = nData;
        m_nCurIndex = nData;
        m_arOrginValue = new String[nFieldCnt];
        m_arDataValue = new String[nFieldCnt];
    }
    
    public int getOriginIndex()
    {
        // STUDY : 필드 인덱스 0번에서 인덱스를 가져옴
    	if ( m_arOrginValue[0] != null )
    		m_nOriginIndex = TypeX.toInt(m_arOrginValue[0]);
    	return m_nOriginIndex;
    }
    
    public int getCurIndex()
    {
    	return m_nCurIndex;
    }    
    
    public void setCurIndex(int nIndex)
    {
    	m_nCurIndex = nIndex;
    }
    
    public void setColOriginValue(int nCol, String strValue)
    {
    	// Columns past the field count are ignored. A null original stays null, but the current
    	// copy becomes "" so that getColValue returns "" for that field.
    	if ( nCol < m_arOrginValue.length )
    	{
    		m_arOrginValue[nCol] = strValue;
    		m_arDataValue[nCol] = strValue ==  null ? "" : strValue;
    	}
    }
    
    public String getColOrigin(int nCol)
    {
    	try
    	{
    		// -1 means "no column" and yields "". Any other out-of-range index is caught, logged
    		// and also yields "", but a field loaded as null returns null here.
    		if ( nCol == -1 )
        		return "";
    		else
    			return m_arOrginValue[nCol];
    	}
    	catch(Exception e)
    	{
    		Log.e("DataRow", "Error on GetColOrigin");
    	}
    	return "";
    }
    
    public String getColValue(int nCol)
    {
    	try
    	{
    		if ( nCol == -1 )
    			return "";
    		else
    			return m_arDataValue[nCol];    		
    	}
    	catch(Exception e)
    	{
    		Log.e("DataRow", "Error on GetColValue");
    	}
    	return "";
    }
    
    public int getColSize()
    {
    	if ( m_arDataValue != null )
    		return m_arDataValue.length;
    	else
    		return 0;
    }
    
    public void setDataChange(int nCol, String strValue)
    {
    	// There is no bounds check here, so an out-of-range column throws. Only a row still at F
    	// becomes U; a row already flagged I, U or D keeps its flag.
    	m_arDataValue[nCol] = strValue;
    	if ( m_strFlag == s_FIRST )
    		m_strFlag = s_UPDATE;
    }
    
    public void setFlag(String strFlag)
    {
    	m_strFlag = strFlag;
    }
    
    public String getFlag()
    {
    	return m_strFlag;
    }
}
