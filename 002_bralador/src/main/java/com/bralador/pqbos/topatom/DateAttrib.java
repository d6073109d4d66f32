package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Calendar;

/**
 * Attributes of a date atom: what it picks (isDateAtom: 0 date, 1 time, 2 date and time), how the
 * value is shown (date format with YYYY, YY, MM, DD, Month, Mon; time format; date-time pattern and
 * format index 200 to 206) and stored (date repeat: 1 year, 2 year-month or month-day, 3 full
 * date), whether it starts blank (use default date), the allowed range (min and max date as
 * yyyyMMdd, with a helper text for the out-of-range message), a range display (is range, range
 * type) and whether a change loads the record (auto load).
 */
public class DateAttrib extends InputScndAttrib
{
	private static final long serialVersionUID = 1L;

	private int		m_nDateKind;
	private boolean	m_bUseDefaultDate;
	private boolean	m_bDateValid;
	private String	m_strMinDate		= "";
	private String	m_strMaxDate		= "";
	private String	m_strHelper			= "";
	private boolean	m_bAutoLoad;
	private String	m_strDateFormat		= "YYYY-MM-DD";
	private int		m_nDateRepeat		= 3;
	private int		m_nFormatIndex;
	private String	m_strTimeFormat		= "";
	private String	m_strDateTimeFormat	= "";
	private boolean	m_bRange;
	private int		m_nRangeType;

	/**
	 * After the InputScndAttrib part: kind, use default date, date valid, min date, max date,
	 * helper, auto load, date format, date repeat, format index, time format, date-time format,
	 * is range, range type.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nDateKind			= ar.toInt();
			m_bUseDefaultDate	= ar.toBoolean();
			m_bDateValid		= ar.toBoolean();
			m_strMinDate		= ar.toStringX();
			m_strMaxDate		= ar.toStringX();
			m_strHelper			= ar.toStringX();
			m_bAutoLoad			= ar.toBoolean();
			m_strDateFormat		= ar.toStringX();
			m_nDateRepeat		= ar.toInt();
			m_nFormatIndex		= ar.toInt();
			m_strTimeFormat		= ar.toStringX();
			m_strDateTimeFormat	= ar.toStringX();
			m_bRange			= ar.toBoolean();
			m_nRangeType		= ar.toInt();
		}
	}

	/** 0 a date, 1 a time, 2 a date and a time. */
	public int isDateAtom()			{ return m_nDateKind; }

	public boolean getUseDefaultDate()			{ return m_bUseDefaultDate; }
	public void setUseDefaultDate(boolean bSet)	{ m_bUseDefaultDate = bSet; }

	/** Whether a picked date must lie between the min and the max date. */
	public boolean getIsDateValid()	{ return m_bDateValid; }
	/** The first date allowed; none set allows any. */
	public Calendar getMinDate()	{ return toCalendar(m_strMinDate, "00010101"); }
	/** The last date allowed; none set allows any. */
	public Calendar getMaxDate()	{ return toCalendar(m_strMaxDate, "99991231"); }
	public String getHelper()		{ return m_strHelper; }

	public boolean getIsAutoLoad()	{ return m_bAutoLoad; }

	/** Whether the bound field is a date column of the data source, whose values have dashes. */
	public boolean isDateTimeField()
	{
		String strType = getFieldTypeString().toLowerCase();
		return strType.equals("date") || strType.equals("datetime") || strType.equals("timestamp");
	}

	public String getDateFormat()			{ return m_strDateFormat; }
	public int getDateRepeat()				{ return m_nDateRepeat; }
	public int getFormatIndex()				{ return m_nFormatIndex; }
	public String getTimeFormat()			{ return m_strTimeFormat; }
	public String getFormatedDateTime()		{ return m_strDateTimeFormat; }
	public boolean getIsRange()				{ return m_bRange; }
	public int getRangeType()				{ return m_nRangeType; }

	/** yyyyMMdd as a calendar date; a text that is not one gives strDefault. */
	private static Calendar toCalendar(String strDate, String strDefault)
	{
		if (strDate.length() < 8 || !strDate.substring(0, 8).matches("[0-9]{8}"))
			strDate = strDefault;

		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Integer.parseInt(strDate.substring(0, 4)), Integer.parseInt(strDate.substring(4, 6)) - 1,
				Integer.parseInt(strDate.substring(6, 8)));
		return calDate;
	}
}
