/*
 * Builds record-count and paging SQL from a base query, and runs scalar queries through the
 * document's SQL model. GetRecordPageSQL with a database picks a paging form from the database
 * kind, and each form appends an ORDER BY chosen by the register, reference, depth and order-by
 * settings. The setters must be called first, since those settings drive the ordering and the
 * primary-key filter. GetRecordCount wraps the query in COUNT SQL and reads the result through
 * KissGetString, which returns "" on any failure.
 */
package com.bralador.pqbos.topwebatom.data;

import android.util.Log;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CDatabaseX;

public class PageQueryEx
{
	/**
	 * Supplies the SQL model and login data source; when it is null, KissGetString returns "" and
	 * GetRecordCount returns 0.
	 */
	protected LightJDoc					m_objDoc;

	/**
	 * The primary-key column, used for NOT IN paging and the default DESC ordering; while it is
	 * empty, the page builders leave the query unordered.
	 */
	protected String					m_strRegisterItem;
	protected String					m_strReferenceItem;
	/**
	 * When both this and the reference column are non-empty, rows are ordered by reference DESC
	 * and then by depth ASC, whatever the order-by setting.
	 */
	protected String					m_strDepthItem;
	/**
	 * When non-empty, no ORDER BY is appended, and GetRecordPageForSQL searches the query for "
	 * ORDER BY " plus this text to splice its filter in front of it.
	 */
	protected String					m_strOrderBy;
	                     
	public PageQueryEx(LightJDoc _objDoc)
	{
		m_strRegisterItem	= "";
		m_strReferenceItem	= "";
		m_strDepthItem		= "";
		m_strOrderBy		= "";

		m_objDoc			= null;

		m_objDoc			= _objDoc;
	}
	
	/**
	 * Returns 0 when _dbx is null or the scalar comes back empty; a non-numeric result makes
	 * Integer.valueOf throw NumberFormatException to the caller.
	 */
	public int	GetRecordCount(CDatabaseX _dbx , java.lang.String _strSQL)
	{
		int rtnValue = 0;

		if (_dbx != null)
		{
			String strSQL = GetRecordCountSQL(_strSQL);
			String value = KissGetString(_dbx, strSQL);
			if (null != value && 0 < value.length())
			{
				rtnValue = Integer.valueOf(value);
			}
		}

		return rtnValue;
	}

	/**
	 * Example: "SELECT a FROM t ORDER BY a;" becomes "SELECT SUM(RCount) FROM (SELECT COUNT(*) AS
	 * RCount FROM (SELECT a FROM t) tCount) tSum". If any step throws, such as charAt(-1) on an
	 * empty query, the input is returned unchanged.
	 */
	protected String	GetRecordCountSQL(java.lang.String _strSQL)
	{
		String strSQL = _strSQL;

		try
		{
			String strTempSQL = "";
			strTempSQL = strSQL.replace("\n", " ");
			strTempSQL = strTempSQL.replace("\r", " ");
			strTempSQL = strTempSQL.replace("\t", " ");

			// A trailing semicolon cannot sit inside the derived table, so it is dropped.
			if (';' == strTempSQL.charAt(strTempSQL.length() - 1))
			{
				strTempSQL = strTempSQL.substring(0, strTempSQL.length() - 1);
			}

			String strSubSQL = strTempSQL.toUpperCase();
			// The search runs on an upper-cased copy, so it matches in any case, but the cut is
			// taken from the original text; ordering cannot change a count.
			int nPos = strSubSQL.lastIndexOf(" ORDER BY ");
			if (-1 < nPos)
			{
				strSubSQL = strTempSQL.substring(0, nPos);
			}
			else
			{
				strSubSQL = strTempSQL;
			}

			String str = String.format("SELECT COUNT(*) AS RCount FROM (%s) tCount", strSubSQL);

			strSQL = String.format("SELECT SUM(RCount) FROM (%s) tSum", str);
		}
		catch (Exception e)
		{
			Log.e("PageQueryEx", "Error On PageQuery getRecordCount");
		}

		return strSQL;
	}

	/**
	 * Works on an upper-cased copy, so the whole result, literals included, is uppercase. It
	 * returns "" unless the query starts exactly with SELECT. For example, "select id from t" with
	 * 40 becomes "SELECT TOP 40 ID FROM T".
	 */
	protected String	GetRecordTopCountSQL(java.lang.String _strSQL, int _nTopCount)
	{
		String strRet = "";

		String strSubSQL = _strSQL.toUpperCase();
		if (strSubSQL.indexOf("SELECT") == 0)
		{
			// Skip "SELECT " and insert the TOP clause
			String strSub = strSubSQL.substring(7);
			strRet = String.format("SELECT TOP %s %s", _nTopCount, strSub);
		}

		return strRet;
	}

	protected String	GetPrimaryField()   		{   return m_strRegisterItem;   } 
	protected String	GetReferenceField() 		{	return m_strReferenceItem;  } 
	protected String	GetDepthField()				{	return m_strDepthItem;      } 

	                  
	/**
	 * _nPageSize does not enter the result, so the output matches the one-argument overload.
	 */
	protected String	GetRecordPageSQL(java.lang.String _strSQL, int _nPageSize)
	{
		String strSQL = _strSQL;

		String strPrimaryField = GetPrimaryField();
		if (strSQL.length() > 0 && strPrimaryField.length() > 0)
		{
			String strReferenceField = GetReferenceField();
			String strDepthField = GetDepthField();
			if (strReferenceField.length() > 0 && strDepthField.length() > 0)
			{
				// Example: reference "REF" and depth "DEP" give "<query> ORDER BY REF DESC, DEP
				// ASC".
				strSQL = String.format("%s ORDER BY %s DESC, %s ASC", strSQL, strReferenceField, strDepthField);
			}
			else
			{
				if (m_strOrderBy.length() > 0)
				{
					strSQL = String.format("%s", strSQL);
				}
				else
				{
					strSQL = String.format("%s ORDER BY %s DESC", strSQL, strPrimaryField);
				}
			}
		}

		return strSQL;
	}
	
	/**
	 * Used by the ROWNUM and LIMIT forms, which need ordered input before rows are cut.
	 */
	protected String GetRecordPageSQL(java.lang.String _strSQL)
	{
		String strSQL = _strSQL;
		
		String strPrimaryField = GetPrimaryField();
		if (strSQL.length() > 0 && strPrimaryField.length() > 0)
		{
			String strReferenceField = GetReferenceField();
			String strDepthField     = GetDepthField();
			if (strReferenceField.length() > 0 && strDepthField.length() > 0)
			{
				strSQL = String.format("%s ORDER BY %s DESC, %s ASC", strSQL, strReferenceField, strDepthField);
			}
			else 
			{
				if (m_strOrderBy.length() > 0)
				{
					strSQL = String.format("%s", strSQL) ;			
				}
				else
				{
					strSQL = String.format("%s ORDER BY %s DESC", strSQL, strPrimaryField);
				}
			}			

		}
		
		return strSQL;
	}
	
	/**
	 * Builds a TOP query that selects the primary keys of the first _nPageCount rows, reusing the
	 * text from the last " FROM " onward. For example, "SELECT * FROM t WHERE x=1" with primary
	 * "ID" and 40 gives "SELECT TOP 40 ID FROM T WHERE X=1 ORDER BY ID DESC". With no " FROM "
	 * after position 0, the tail is empty.
	 */
	protected String		GetRecordPageSubSQL(java.lang.String _strSQL, int _nPageCount)
	{
		String strSubSQL     = _strSQL.toUpperCase(); 
		String strPrimaryField   = GetPrimaryField();
		String strReferenceField = GetReferenceField();
		String strDepthField     = GetDepthField();

		String strSub = "";
		int nPos = strSubSQL.lastIndexOf(" FROM ");
		if (0 < nPos)
			strSub = strSubSQL.substring(nPos+1);

		String strSQL;
		if (strReferenceField.length() > 0 && strDepthField.length() > 0)
		{
			strSQL = String.format("SELECT %s %s ORDER BY %s DESC, %s ASC", strPrimaryField, strSub, strReferenceField, strDepthField);
		}
		else 
		{
			if (m_strOrderBy.length() > 0)
				strSQL = String.format("SELECT %s %s", strPrimaryField, strSub) ;
			else
				strSQL = String.format("SELECT %s %s ORDER BY %s DESC", strPrimaryField, strSub, strPrimaryField);
		}

		return GetRecordTopCountSQL(strSQL, _nPageCount);
	}	

	/**
	 * _dbx is dereferenced without a check, so it must not be null here.
	 */
	public String GetRecordPageSQL(CDatabaseX _dbx , java.lang.String _strSQL , int _nPageSize , int _nPageNo)
	{
		String rtnValue = "";

		// Kind 1 pages with ROWNUM, kinds 5 and 8 with LIMIT, the rest with TOP / NOT IN
		int nKind = _dbx.getDBKind().m_nKind;
		if (1 == nKind)
			rtnValue = GetRecordPageForOracle(_dbx, _strSQL, _nPageSize, _nPageNo);
		else if (5 == nKind
				|| 8 == nKind)
		{
			rtnValue = GetRecordPageForMySQL(_dbx, _strSQL, _nPageSize, _nPageNo);
		}
		else
			rtnValue = GetRecordPageForSQL(_dbx, _strSQL, _nPageSize, _nPageNo);

		return rtnValue;
	}

	/**
	 * Page 1 or below only gets ordering. A later page excludes the keys of all earlier rows; for
	 * example, page 3 of size 20 adds "ID NOT IN (SELECT TOP 40 ID ...)".
	 */
	protected String	GetRecordPageForSQL(CDatabaseX _dbx , java.lang.String _strSQL , int _nPageSize , int _nPageNo)
	{
		String strSQL = "";

		String strSubSQL = _strSQL.toUpperCase();

		if (_nPageNo <= 1)
		{
			strSQL = GetRecordPageSQL(_strSQL, _nPageSize);
		}
		else
		{
			String strSub = GetRecordPageSubSQL(_strSQL, (_nPageNo - 1) * _nPageSize);

			String strQuery = String.format("%s NOT IN (%s)", GetPrimaryField(), strSub);

			int nPosFrom  = strSubSQL.lastIndexOf(" FROM ");
			int nPosWhere = strSubSQL.lastIndexOf(" WHERE ");
			// Uses AND only when a WHERE follows the last FROM; when neither is found, both
			// positions are -1 and WHERE is used.
			if (nPosFrom < nPosWhere)
				strQuery = String.format(" AND (%s)", strQuery);
			else
				strQuery = String.format(" WHERE %s", strQuery);
				
			if (m_strOrderBy.length() > 0)
			{
				String strSub2 = _strSQL;

				// The search is case-sensitive on the original text; if it fails, the filter is
				// appended at the end.
				nPosFrom = strSub2.indexOf(" ORDER BY " + m_strOrderBy);
				if (0 < nPosFrom)
					strSub2 = String.format("%s %s ORDER BY %s", strSub2.substring(0, nPosFrom), strQuery, m_strOrderBy);
				else
					strSub2 = _strSQL + strQuery;

				strSQL = GetRecordPageSQL(strSub2, _nPageSize);
			}
			else
			{
				strSQL = _strSQL + strQuery;				
				strSQL = GetRecordPageSQL(strSQL, _nPageSize);
			}
		}

		return strSQL;		
	}
	
	/**
	 * The ordering is applied inside the innermost subquery, so ROWNUM numbers the rows after they
	 * are sorted.
	 */
	protected String GetRecordPageForOracle(CDatabaseX _dbx , java.lang.String _strSQL , int _nPageSize , int _nPageNo)
	{
		String strSQL = _strSQL;
			
		// Page 0 counts as page 1. For example, page 3 with size 20 keeps ROWNUM up to 60 and RN
		// above 40.
		return String.format("SELECT * FROM (SELECT QUERY.*, ROWNUM RN FROM (%s) QUERY WHERE ROWNUM <= %s) WHERE RN > %s", 
			                  GetRecordPageSQL(strSQL), (_nPageNo == 0 ? _nPageNo + 1 : _nPageNo) * _nPageSize, ((_nPageNo == 0 ? _nPageNo + 1 : _nPageNo) - 1) * _nPageSize);

	}
	
	/**
	 * Page 0 counts as page 1; page 3 with size 20 ends in "Limit 40, 20", an offset of 40 and a
	 * count of 20.
	 */
	protected String		GetRecordPageForMySQL(CDatabaseX _dbx , java.lang.String _strSQL , int _nPageSize , int _nPageNo)
	{
		String strSQL = _strSQL;

		strSQL = GetRecordPageSQL(strSQL);
			
		return String.format("%s Limit %s, %s", strSQL, 
                              ((_nPageNo == 0 ? _nPageNo + 1 : _nPageNo) - 1) * _nPageSize, _nPageSize);	
	}	
	
	/**
	 * Rewrites the query for the login data source's database index, converting common SQL to the
	 * database's dialect, applying the local-database conversion when it is local, and replacing
	 * atom variable names before the scalar runs. Any exception, including a null or closed _dbx,
	 * is swallowed, and the method returns "".
	 */
	public String	KissGetString(CDatabaseX _dbx , java.lang.String _strSQL)
	{
		String rtnValue = "";
		
		if (m_objDoc == null) return rtnValue ;
		
		Object varResult = null;

		DataSourceInfo objDataSourceInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
		int nDBIndex = objDataSourceInfo.getDBIndex();
		String strModuleKey = objDataSourceInfo.getModuleKey();

		try
		{
			if (_dbx != null && _dbx.isOpen())
			{
				String strSQL = m_objDoc.getSQLModel().convertQuery(_strSQL, nDBIndex);		
				if (SqlQueryLib.isCommonSQL(strSQL))
				{
					strSQL = SqlQueryLib.getDBMSQuery(strSQL, m_objDoc.getSQLModel(), nDBIndex);
				}
				if (m_objDoc.getSQLModel().isLocalDB(nDBIndex)) strSQL = SqlQueryLib.replaceAtomVarName(SqlQueryLib.convertSqliteCustomQuery(strSQL), m_objDoc, false);
				else strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);
				varResult = DataService.executeOpenScalarX(strSQL, "20", nDBIndex, strModuleKey, m_objDoc.getSQLModel().isLocalDB(nDBIndex));
			}
			else
			{
				// Thrown to reach the same empty-result path as a failed query.
				throw (new Exception());
			}
		}
		catch( Exception e )
		{
		}

		if (null != varResult)
			rtnValue = varResult.toString();
		
		return rtnValue;
	}
	
	/**
	 * Null values would make the length() checks in the page builders throw, so pass "" to clear a
	 * setting.
	 */
	public void setRegisterItem(java.lang.String _strRegisterItem)  { m_strRegisterItem = _strRegisterItem;   }
	public void setReferenceItem(java.lang.String _strReferenceItem){ m_strReferenceItem = _strReferenceItem; }
	public void setDepthItem(java.lang.String _strDepthItem)        { m_strDepthItem = _strDepthItem;         }
	public void setOrderBy(java.lang.String _strOrderBy)            { m_strOrderBy = _strOrderBy;             }
}
