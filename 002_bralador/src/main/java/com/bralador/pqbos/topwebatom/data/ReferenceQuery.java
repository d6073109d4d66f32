/*
 * Raises a reference counter column on the WebBoard's selected row: the current value is read with
 * a scalar query, one is added, and an UPDATE writes it back. The column and table come from the
 * browse atom named by the attrib's reference item. The WHERE clause is built from the
 * comma-separated reference-where items, using the selected row's cell values. KissGetString sets
 * m_bKissFailed, and ExecuteUpdateQuery checks it before writing.
 */
package com.bralador.pqbos.topwebatom.data;

import android.util.Log;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebBoardAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CDatabaseX;

public class ReferenceQuery
{

	/**
	 * Its attrib is cast to WebBoardAttrib throughout, so it must carry one.
	 */
	protected WebBoard m_pAtom = null;

	private LightJDoc m_objDoc;

	/**
	 * Without this check, a failed read would come back as "" and be counted as 0, so the UPDATE
	 * would write 1.
	 */
	private boolean m_bKissFailed = false;

	public void setAtom(WebBoard _pAtom)
	{
		m_pAtom = _pAtom;
	}

	public WebBoard getAtom()
	{
		return m_pAtom;
	}

	public Attrib getAttrib()
	{
		return m_pAtom.getAttrib();
	}

	/**
	 * Leaves m_pAtom null, so setAtom must be called before ExecuteReferenceCount.
	 */
	public ReferenceQuery(LightJDoc m_objDoc)
	{
		super();
		this.m_objDoc = m_objDoc;
	}

	/**
	 * Throws ClassCastException for any atom that is not a WebBoard.
	 */
	public ReferenceQuery(Atom pAtom)
	{
		m_pAtom = (WebBoard)pAtom;
		m_objDoc = m_pAtom.getDocument();
	}



	/**
	 * Runs only when both the reference item and the reference-where list are non-empty.
	 */
	public void ExecuteReferenceCount(CDatabaseX _pDatabase)
	{
		WebBoardAttrib pWebBoardAttrib = (WebBoardAttrib)m_pAtom.getAttrib();

		String strItem = pWebBoardAttrib.getReferenceItem();
		String strWhere = pWebBoardAttrib.getReferenceWhere();
		if (strItem.length() > 0 && strWhere.length() > 0)
		{
			ExecuteUpdateQuery(_pDatabase);
		}
	}

	protected String GetReferenceField()
	{
		String strField = "";

		WebBoardAttrib pWebBoardAttrib = (WebBoardAttrib)getAttrib();
		WebBoard pWebBoard = m_pAtom;
		String strItem = pWebBoardAttrib.getReferenceItem();

		if (strItem.length() > 0)
		{
			BrowseAtom pBrowseAtom = pWebBoard.findBrowseAtom(strItem);
			if (pBrowseAtom != null)
			{
				strField = pBrowseAtom.getField();
			}
		}

		return strField;
	}

	protected String GetReferenceTable()
	{
		WebBoardAttrib pWebBoardAttrib = (WebBoardAttrib)getAttrib();
		BrowseAtom pBrowseAtom = m_pAtom.findBrowseAtom(pWebBoardAttrib.getReferenceItem());
		return pBrowseAtom != null ? pBrowseAtom.getTable() : "";
	}

	/**
	 * Example: "A, B" gives "colA = 'x' AND colB = 5". Empty items such as the middle of "A,,B"
	 * are skipped. If any item has no browse atom or yields no statement, the whole clause becomes
	 * "", which stops the update.
	 */
	protected String GetReferenceWhere()
	{
		String strWhere = "";

		WebBoardAttrib pWebBoardAttrib = (WebBoardAttrib)getAttrib();
		WebBoard pWebBoard = m_pAtom;
		String strRefWhere = pWebBoardAttrib.getReferenceWhere();

		if (strRefWhere.length() > 0)
		{
			String[] arRef = strRefWhere.split(",");
			for (String item : arRef)
			{
				String strItem = item.trim();
				if (strItem.length() > 0)
				{
					String strCheck = "";
					BrowseAtom pBrowseAtom = pWebBoard.findBrowseAtom(strItem);
					if (pBrowseAtom != null)
					{
						strCheck = GetWhereBrowseStatement(pBrowseAtom);
					}
					if (strCheck.length() == 0)
					{
						return "";
					}

					if (strWhere.length() == 0)
					{
						strWhere = strCheck;
					}
					else
					{
						strWhere = String.format("%s AND %s", strWhere, strCheck);
					}
				}
			}
		}

		return strWhere;
	}

	/**
	 * Reads the cell from the selected row. For a character column, quotes are doubled, so O'Neil
	 * becomes 'O''Neil'; a null value formats as 'null'.
	 */
	protected String GetWhereBrowseStatement(BrowseAtom _pBrowseAtom)
	{
		WebBoardAttrib pWebBoardAttrib = (WebBoardAttrib)getAttrib();
		WebBoard pWebBoard = m_pAtom;

		int nRow = pWebBoard.getSelectedRowIndex();

		String strCol = _pBrowseAtom.getField();
		String strValue = pWebBoard.getCellData(nRow, _pBrowseAtom.getBrowseVar());
		// Quotes inside a character value are doubled for the SQL literal
		return _pBrowseAtom.isCharType() ? String.format("%s = '%s'", strCol, strValue == null ? null : strValue.replace("'", "''")) : String.format("%s = %s", strCol, toNumericLiteral(strValue));
	}

	/**
	 * Example: " 12.5 " returns "12.5", while "abc" returns "'abc'"; null stays null and formats
	 * as null.
	 */
	private static String toNumericLiteral(String _strValue)
	{
		if (_strValue == null)
			return null;
		String strTrim = _strValue.trim();
		try
		{
			new java.math.BigDecimal(strTrim);
			return strTrim;
		}
		catch (NumberFormatException e)
		{
			return "'" + _strValue.replace("'", "''") + "'";
		}
	}

	/**
	 * Qualifies the column as table.field, and returns "" for any attrib other than
	 * InputScndAttrib.
	 */
	protected String GetWhereAtomStatement(Atom _pAtom)
	{
		String strStatement = "";
		String strValue = _pAtom.getValue();

		Attrib pAttrib = _pAtom.getAttrib();
		WebBoard pWebBoard = m_pAtom;

		if (pAttrib instanceof InputScndAttrib)
		{
			InputScndAttrib pInputScndAttrib = (InputScndAttrib)pAttrib;

			String strField = pInputScndAttrib.getFieldName();
			strField = String.format("%s.%s", pInputScndAttrib.getTableName(), strField);

			strStatement = pInputScndAttrib.isCharField() ? String.format("%s = '%s'", strField, strValue == null ? null : strValue.replace("'", "''")) : String.format("%s = %s", strField, toNumericLiteral(strValue));
		}

		return strStatement;
	}

	/**
	 * Returns the stored value plus one, so "7" gives 8 and "" gives 1. A null or unparsable
	 * result leaves 0, because the increment follows the parse.
	 */
	protected int GetCurrentReferenceCount(CDatabaseX _pDatabase, java.lang.String _strField, java.lang.String _strTable, java.lang.String _strWhere)
	{
		int nCount = 0;
		String strCount = KissGetString(_pDatabase, _strField, _strTable, _strWhere);
		if (strCount != null)
		{
			try
			{
				strCount = strCount.equals("") ? "0" : strCount;
				nCount = Integer.valueOf(strCount);
				nCount++;
			}
			catch (Exception _error)
			{
				_error.printStackTrace();
			}
		}

		return nCount;
	}

	/**
	 * The field, table and where clause must all be non-empty. The read must succeed and the
	 * document must exist before a statement such as "UPDATE T SET HIT=8 WHERE ID = 3" runs; any
	 * failure is only logged.
	 */
	protected void ExecuteUpdateQuery(CDatabaseX _pDatabase)
	{
		try
		{
			String strField = GetReferenceField();
			String strTable = GetReferenceTable();
			String strWhere = GetReferenceWhere();

			if (strField.length() > 0 && strTable.length() > 0 && strWhere.length() > 0)
			{
				int nCount = GetCurrentReferenceCount(_pDatabase, strField, strTable, strWhere);
				if (m_bKissFailed)
					return ;
				String strQuery = String.format("UPDATE %s SET %s=%s WHERE %s", strTable, strField, nCount, strWhere);

				if (m_objDoc == null)
					return ;

				DataSourceInfo objDataSourceInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
				int nDBIndex = objDataSourceInfo.getDBIndex();
				String strModuleKey = objDataSourceInfo.getModuleKey();

				try
				{
					if ( _pDatabase != null && _pDatabase.isOpen() )
					{
						DataService.executeSQL(strQuery, "20", nDBIndex, strModuleKey, m_objDoc.getSQLModel().isLocalDB(nDBIndex));
					}
					else
					{
						// Thrown so that a null or closed database reaches the log path.
						throw (new Exception());
					}
				}
				catch( Exception e )
				{
					Log.e("ReferenceQuery","Error in executeSQL");
				}



			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each "$" in _strScalar becomes ", ", so "A$B" with table "T" gives " SELECT A, B FROM T"; an
	 * empty table omits FROM. _strWhere must not be null. The flag is cleared before every query
	 * and set on any failure.
	 */
	public String KissGetString(CDatabaseX _dbx , java.lang.String _strScalar , java.lang.String _strTable , java.lang.String _strWhere)
	{
		String rtnValue = "";
		
		if (m_objDoc == null) return rtnValue ;
		
		Object varResult = null;

		DataSourceInfo objDataSourceInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
		int nDBIndex = objDataSourceInfo.getDBIndex();
		String strModuleKey = objDataSourceInfo.getModuleKey();

		String strQuery = "";
		String strField = _strScalar.replace("$", ", ");
		
		if (StringLib.isEmpty(_strTable))  strQuery = " SELECT ".concat(strField) ;
		else                               strQuery = " SELECT ".concat(strField).concat(" FROM ").concat(_strTable) ;
		if (!_strWhere.isEmpty())          strQuery = strQuery.concat(" WHERE ").concat(_strWhere) ;

		m_bKissFailed = false;
		try
		{
			if (_dbx != null && _dbx.isOpen())
			{
				varResult = DataService.executeOpenScalarX(strQuery, "20", nDBIndex, strModuleKey, m_objDoc.getSQLModel().isLocalDB(nDBIndex));
			}
			else
			{
				throw (new Exception());
			}
		}
		catch( Exception e )
		{
			m_bKissFailed = true;
		}
		
		
		if (null != varResult)
			rtnValue = varResult.toString();
		
		return rtnValue;


	}
}
