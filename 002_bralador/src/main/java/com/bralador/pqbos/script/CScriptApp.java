package com.bralador.pqbos.script;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scripts of a document and the code that runs them. A script is kept as handlers: for a
 * script index (an atom's, or -1 for the form) and an event id, the calls it makes on atoms, each
 * an action, a property read or a property write through the atom's action/getProperty/setProperty,
 * and the value the handler returns to the event (-1 cancels the event).
 *
 * Each event has up to two handlers: the one run when the event happens (executeScriptAction) and
 * the one run after the engine has done its own work for it (executeScriptAfterAction).
 *
 * It also runs the atoms' operations: an arithmetic expression over atom variables whose result
 * goes into the atom the operation names.
 */
public class CScriptApp extends CObjectX
{
	private static final long serialVersionUID = 1L;
	private static final String TAG = "CScriptApp";

	// Call kinds.
	private static final int CALL_ACTION = 0;
	private static final int CALL_GET = 1;
	private static final int CALL_SET = 2;

	// Argument kinds; 1, 2, 3 and 5 are values of the CVariantX types of the same number.
	private static final int ARG_INT = 1;
	private static final int ARG_DOUBLE = 2;
	private static final int ARG_STRING = 3;
	private static final int ARG_SERVER = 4;
	private static final int ARG_BOOL = 5;
	private static final int ARG_ARRAY = 6;
	private static final int ARG_EVENT_PARAM = 8;
	private static final int ARG_CALL_RESULT = 9;

	private LightJDoc m_objDoc;
	private HashMap<String, Handler> m_mapHandler = new HashMap<String, Handler>();

	public CScriptApp(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	/**
	 * In the archive: int32 handler count, then per handler: script index, event id (int32), after
	 * (boolean), return value (int32), call count (int32), then per call: target atom variable name
	 * (string), kind (int32: 0 action, 1 getProperty, 2 setProperty), action or property id
	 * (int32), argument count (int32) and the arguments. An argument is its kind (int32) and a
	 * value: 1 int32, 2 float64, 3 string, 5 boolean, 8 the event parameter of that index (int32;
	 * "" when missing), 9 the result of the handler's earlier call of that index (int32), 4 a map
	 * value (string "GeoPoint", "Path" or "Annotation", then float64 latitude and longitude, and for
	 * an annotation strings title, marker image, form path and parameter), 6 an array (int32 count,
	 * then as many arguments). A setProperty takes its last argument as the value.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (ar.isStored())
			return;

		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++)
		{
			int nScrIndex = ar.toInt();
			int nEvent = ar.toInt();
			boolean bAfter = ar.toBoolean();

			Handler objHandler = new Handler();
			objHandler.m_nReturn = ar.toInt();
			int nCalls = ar.toInt();
			for (int j = 0; j < nCalls; j++)
			{
				Call objCall = new Call();
				objCall.m_strTarget = ar.toStringX();
				objCall.m_nKind = ar.toInt();
				objCall.m_nId = ar.toInt();
				int nArgs = ar.toInt();
				if (objCall.m_nKind < CALL_ACTION || objCall.m_nKind > CALL_SET || nArgs < 0
						|| (objCall.m_nKind == CALL_SET && nArgs < 1))
					throw PQSerializeException.create(this, "bad call " + objCall.m_nKind + " with " + nArgs + " arguments", null);

				objCall.m_anArgKind = new int[nArgs];
				objCall.m_aobjArg = new Object[nArgs];
				for (int k = 0; k < nArgs; k++)
					readArgument(ar, objCall, k, j);
				objHandler.m_alCall.add(objCall);
			}
			m_mapHandler.put(key(nScrIndex, nEvent, bAfter), objHandler);
		}
	}

	private void readArgument(CArchiveX ar, Call objCall, int nArg, int nCall) throws PQSerializeException
	{
		int nKind = ar.toInt();
		Object objValue;
		switch (nKind)
		{
		case ARG_SERVER:
			objValue = readServer(ar);
			break;
		case ARG_ARRAY:
			int nItems = ar.toInt();
			if (nItems < 0)
				throw PQSerializeException.create(this, "bad array of " + nItems, null);
			Call objItems = new Call();
			objItems.m_anArgKind = new int[nItems];
			objItems.m_aobjArg = new Object[nItems];
			for (int i = 0; i < nItems; i++)
				readArgument(ar, objItems, i, nCall);
			objValue = objItems;
			break;
		case ARG_INT:
		case ARG_EVENT_PARAM:
			objValue = ar.toInt();
			break;
		case ARG_CALL_RESULT:
			objValue = ar.toInt();
			if ((Integer) objValue < 0 || (Integer) objValue >= nCall)
				throw PQSerializeException.create(this, "no earlier call " + objValue, null);
			break;
		case ARG_DOUBLE:
			objValue = ar.toDouble();
			break;
		case ARG_STRING:
			objValue = ar.toStringX();
			break;
		case ARG_BOOL:
			objValue = ar.toBoolean();
			break;
		default:
			throw PQSerializeException.create(this, "unknown argument kind " + nKind, null);
		}
		objCall.m_anArgKind[nArg] = nKind;
		objCall.m_aobjArg[nArg] = objValue;
	}

	// A map value: a place, a point of a path or a marker.
	private CObjectX readServer(CArchiveX ar) throws PQSerializeException
	{
		String strClass = ar.toStringX();
		double dLatitude = ar.toDouble();
		double dLongitude = ar.toDouble();
		if ("GeoPoint".equals(strClass))
			return new GeoPointServer(m_objDoc, dLatitude, dLongitude);
		if ("Path".equals(strClass))
			return new PathServer(m_objDoc, dLatitude, dLongitude);
		if ("Annotation".equals(strClass))
			return new AnnotationServer(m_objDoc, dLatitude, dLongitude, ar.toStringX(), ar.toStringX(), ar.toStringX(), ar.toStringX());
		throw PQSerializeException.create(this, "unknown value " + strClass, null);
	}

	public boolean isHandlerExist(int nScrIndex, int nEvent, boolean bAfter)
	{
		return m_mapHandler.containsKey(key(nScrIndex, nEvent, bAfter));
	}

	/**
	 * Runs the handler and gives its return value: 0 when there is none, -1 when a call failed
	 * (an unknown atom, an exception or a status other than 0), which ends the handler.
	 */
	public int run(int nScrIndex, int nEvent, boolean bAfter, String[] astrParams)
	{
		Handler objHandler = m_mapHandler.get(key(nScrIndex, nEvent, bAfter));
		if (objHandler == null)
			return 0;

		CVariantX[] avResult = new CVariantX[objHandler.m_alCall.size()];
		for (int i = 0; i < avResult.length; i++)
		{
			Call objCall = objHandler.m_alCall.get(i);
			Atom objAtom = m_objDoc.getAtomByVarName(objCall.m_strTarget);
			if (objAtom == null)
			{
				Log.e(TAG, "script " + nScrIndex + "/" + nEvent + ": no atom " + objCall.m_strTarget);
				return -1;
			}

			// The atoms take params[0] = the argument count, params[1..n] = the arguments; a
			// setProperty's last argument is the value.
			int nArgs = objCall.m_aobjArg.length;
			int nParams = (objCall.m_nKind == CALL_SET) ? nArgs - 1 : nArgs;
			CVariantX[] avParams = new CVariantX[nParams + 1];
			avParams[0] = new CVariantX();
			avParams[0].setValue(nParams);
			for (int k = 0; k < nParams; k++)
				avParams[k + 1] = makeArgument(objCall.m_anArgKind[k], objCall.m_aobjArg[k], astrParams, avResult);

			int nStatus;
			try
			{
				if (objCall.m_nKind == CALL_SET)
				{
					avResult[i] = makeArgument(objCall.m_anArgKind[nParams], objCall.m_aobjArg[nParams], astrParams, avResult);
					nStatus = objAtom.setProperty(objCall.m_nId, avParams, avResult[i]);
				}
				else
				{
					avResult[i] = new CVariantX();
					if (objCall.m_nKind == CALL_GET)
						nStatus = objAtom.getProperty(objCall.m_nId, avParams, avResult[i]);
					else
						nStatus = objAtom.action(objCall.m_nId, avParams, avResult[i]);
				}
			}
			catch (PQScriptException e)
			{
				Log.e(TAG, "script " + nScrIndex + "/" + nEvent + ": " + objCall.m_strTarget, e);
				return -1;
			}

			if (nStatus != 0)
			{
				Log.e(TAG, "script " + nScrIndex + "/" + nEvent + ": " + objCall.m_strTarget + " " + objCall.m_nId
						+ " gave " + nStatus);
				return -1;
			}
		}
		return objHandler.m_nReturn;
	}

	private static CVariantX makeArgument(int nKind, Object objValue, String[] astrParams, CVariantX[] avResult)
	{
		if (nKind == ARG_CALL_RESULT)
			return avResult[(Integer) objValue];

		CVariantX varArg = new CVariantX();
		if (nKind == ARG_ARRAY)
		{
			Call objItems = (Call) objValue;
			varArg.makeVarArray();
			for (int i = 0; i < objItems.m_aobjArg.length; i++)
				varArg.toArray().add(makeArgument(objItems.m_anArgKind[i], objItems.m_aobjArg[i], astrParams, avResult));
		}
		else if (nKind == ARG_EVENT_PARAM)
		{
			int nIndex = (Integer) objValue;
			boolean bHave = astrParams != null && nIndex >= 0 && nIndex < astrParams.length;
			varArg.setValue(bHave ? astrParams[nIndex] : "");
		}
		else
			varArg.setValue(objValue);
		return varArg;
	}

	private static String key(int nScrIndex, int nEvent, boolean bAfter)
	{
		return nScrIndex + "/" + nEvent + (bAfter ? "/after" : "");
	}

	/**
	 * Runs the operation of pAtom (Attrib.getOperateTargetString, an expression of numbers, atom
	 * variable names, + - * / % and parentheses) and writes the result into the atom it names
	 * (Attrib.getOperateTarget). nRow -1 works on the atoms' values, a row on that row of their
	 * scroll. 0 when done or when pAtom has no operation, -1 when it cannot be worked out.
	 */
	public int runOperation(Atom pAtom, int nRow)
	{
		String strTarget = pAtom.getAttrib().getOperateTarget();
		String strExpression = pAtom.getAttrib().getOperateTargetString();
		if (strTarget.isEmpty() || strExpression.trim().isEmpty())
			return 0;

		try
		{
			Atom objTarget = findAtom(strTarget);
			double dResult = new Expression(strExpression, nRow).evaluate();
			if (Double.isNaN(dResult) || Double.isInfinite(dResult))
				throw new PQScriptException("no number");

			String strResult = TypeX.toString(dResult);
			if (nRow < 0)
				objTarget.setValue(strResult);
			else
			{
				CVariantX varValue = new CVariantX();
				varValue.setValue(strResult);
				objTarget.setProperty(203, null, varValue, nRow);
			}
			return 0;
		}
		catch (PQScriptException e)
		{
			Log.e(TAG, "operation of " + pAtom.getVarName() + " \"" + strExpression + "\": " + e.getMessage());
			return -1;
		}
	}

	private Atom findAtom(String strVarName) throws PQScriptException
	{
		Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
		if (objAtom == null)
			throw new PQScriptException("no atom " + strVarName);
		return objAtom;
	}

	/** An operation, read by recursive descent. */
	private class Expression
	{
		private String	m_strText;
		private int		m_nRow;
		private int		m_nPos;

		Expression(String strText, int nRow)
		{
			m_strText = strText;
			m_nRow = nRow;
		}

		double evaluate() throws PQScriptException
		{
			double dValue = sum();
			if (peek() != 0)
				throw new PQScriptException("unexpected '" + peek() + "'");
			return dValue;
		}

		private double sum() throws PQScriptException
		{
			double dValue = product();
			for (char ch = peek(); ch == '+' || ch == '-'; ch = peek())
			{
				m_nPos++;
				dValue = (ch == '+') ? dValue + product() : dValue - product();
			}
			return dValue;
		}

		private double product() throws PQScriptException
		{
			double dValue = factor();
			for (char ch = peek(); ch == '*' || ch == '/' || ch == '%'; ch = peek())
			{
				m_nPos++;
				double dRight = factor();
				dValue = (ch == '*') ? dValue * dRight : (ch == '/') ? dValue / dRight : dValue % dRight;
			}
			return dValue;
		}

		private double factor() throws PQScriptException
		{
			char ch = peek();
			if (ch == '-' || ch == '+')
			{
				m_nPos++;
				return (ch == '-') ? -factor() : factor();
			}
			if (ch == '(')
			{
				m_nPos++;
				double dValue = sum();
				if (peek() != ')')
					throw new PQScriptException("missing ')'");
				m_nPos++;
				return dValue;
			}

			int nStart = m_nPos;
			while (m_nPos < m_strText.length()
					&& (Character.isLetterOrDigit(m_strText.charAt(m_nPos)) || m_strText.charAt(m_nPos) == '_' || m_strText.charAt(m_nPos) == '.'))
				m_nPos++;
			String strWord = m_strText.substring(nStart, m_nPos);
			if (strWord.isEmpty())
				throw new PQScriptException("missing value");
			if (Character.isDigit(strWord.charAt(0)) || strWord.charAt(0) == '.')
			{
				try
				{
					return Double.parseDouble(strWord);
				}
				catch (NumberFormatException e)
				{
					throw new PQScriptException("bad number " + strWord);
				}
			}
			return TypeX.toDouble(getVariable(strWord));
		}

		private String getVariable(String strVarName) throws PQScriptException
		{
			Atom objAtom = findAtom(strVarName);
			if (m_nRow < 0)
				return objAtom.getValue();

			CVariantX varValue = new CVariantX();
			objAtom.getProperty(203, null, varValue, m_nRow);
			return varValue.toStringX();
		}

		// The next character that is not a space, 0 at the end.
		private char peek()
		{
			while (m_nPos < m_strText.length() && Character.isWhitespace(m_strText.charAt(m_nPos)))
				m_nPos++;
			return (m_nPos < m_strText.length()) ? m_strText.charAt(m_nPos) : 0;
		}
	}

	/**
	 * A value of the device that scripts may ask for: "GPSLATI" and "GPSLOGI", the latitude and
	 * longitude of the last known location (Double). null when unknown.
	 */
	public static Object lookupGlobalInfo(String strKey)
	{
		boolean bLatitude = "GPSLATI".equals(strKey);
		if (!bLatitude && !"GPSLOGI".equals(strKey))
			return null;

		LocationManager objManager = (LocationManager) ContextApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		try
		{
			Location objLocation = objManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (objLocation == null)
				objLocation = objManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (objLocation == null)
				return null;
			return bLatitude ? objLocation.getLatitude() : objLocation.getLongitude();
		}
		catch (SecurityException e)
		{
			// No location permission.
			return null;
		}
	}

	private static class Handler
	{
		int				m_nReturn;
		ArrayList<Call>	m_alCall = new ArrayList<Call>();
	}

	private static class Call
	{
		String		m_strTarget;
		int			m_nKind;
		int			m_nId;
		int[]		m_anArgKind;
		Object[]	m_aobjArg;
	}
}
