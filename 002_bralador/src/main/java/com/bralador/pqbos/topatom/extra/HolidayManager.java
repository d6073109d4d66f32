/*
 * Fetches a month's public holidays from a web service as XML, caches them in a HolidayData tree
 * and returns them as red-on-transparent CalendarScheduleData entries. GetData checks the cache
 * first and queries the service only for a month it has not stored. On every call it then flags
 * each day of each holiday on the CalendarAtom. Load works with a file path built from the deploy
 * path. The service address and key come from static fields that are read when an instance is
 * created.
 */
package com.bralador.pqbos.topatom.extra;

import android.graphics.Color;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.CalendarAtom;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HolidayManager {

	private String FILE_NAME = "CalendarHoliday.xml";
	
	private HolidayData m_Holiday = new HolidayData();	// 홀리데이 정보
	
	/** The holiday web API's address and key: settings the host takes from the environment; "" when none (the lookup then fails). */
	public static String s_strServiceURL = "", s_strServiceKey = "";
	/**
	 * Copied once per instance at construction, so setting the static fields later affects only
	 * managers created afterwards.
	 */
	private String m_strServiceURL = s_strServiceURL; 
	private String m_strServiceKey = s_strServiceKey;
	
	private CalendarAtom objAtom = null;
	
	public static HolidayManager m_Instance = null;
	
	public HolidayManager(CalendarAtom atom)
	{
		objAtom = atom;
	}
	
	/**
	 * Function Name	: GetData
	 * Function description
	 * 
	 * @param nYear
	 * @param nMonth
	 * @return
	 */
	public ArrayList<CalendarScheduleData> GetData(int nYear, int nMonth)
	{
		ArrayList<CalendarScheduleData> dataList = new ArrayList<CalendarScheduleData>();
		
		if ( false == m_Holiday.ContainsData(nYear, nMonth) )
		{
			try
			{
				String strYear	= String.valueOf(nYear);
				// Months below 10 get a leading zero, so 4 becomes "04" while 11 stays "11".
				String strMonth	= String.valueOf( (10 > nMonth) ? "0" + nMonth : nMonth);
				
				String strQueryURL = String.format("%s?ServiceKey=%s&solYear=%s&solMonth=%s", m_strServiceURL, m_strServiceKey, strYear, strMonth);
				
				URL url = new URL(strQueryURL);
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// 외부 엔티티 처리 차단 (지원하지 않는 파서는 무시)
				try
				{
					// Refusing any DOCTYPE blocks external entities in the response. A parser that
					// does not know this feature throws, and that exception is ignored so the
					// entity setting below still applies.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch (Exception ignored)
				{
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();

				Document doc;
				try (InputStream in = url.openStream())
				{
					doc = db.parse(new InputSource(in));
				}
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("item");

				// Each item supplies a holiday name and a yyyyMMdd locdate. A month with no items
				// is stored with an empty name and date so that it counts as fetched.
				if ( 0 < nodeList.getLength() )
				{
					for( int i = 0 ; i < nodeList.getLength(); i++ )
					{
						Element element			= (Element) nodeList.item(i);
						
						Element dateName		= (Element) element.getElementsByTagName("dateName").item(0);
						String str_dateName		= dateName.getChildNodes().item(0).getNodeValue();
						
						Element locdate			= (Element) element.getElementsByTagName("locdate").item(0);
						String str_locdate		= locdate.getChildNodes().item(0).getNodeValue();
						
						m_Holiday.AddHolidayData(nYear, nMonth, str_dateName, str_locdate);
					}
				}
				else
				{
					m_Holiday.AddHolidayData(nYear, nMonth, "", "");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A network or parse failure returns null rather than an empty list, so callers
				// must handle null. Unless an item was stored before the failure, the month is
				// requested again on the next call.
				return null;
			}
		}
		
		HolidayData_Month data = m_Holiday.GetData(nYear, nMonth);
		if ( null != data )
		{
			Iterator<HashMap<String, HolidayData_Day>> hashMapIterator = data.HolidayListData_Day.iterator();
			while(hashMapIterator.hasNext())
			{
				HashMap<String, HolidayData_Day> hashMap = hashMapIterator.next();
				
				for (Map.Entry<String, HolidayData_Day> entry : hashMap.entrySet())
				{
					String strName		= entry.getValue().getStrName();
					String strStartDate	= entry.getValue().getStartDate();
					String strEndDate	= entry.getValue().getEndDate();
					
					CalendarScheduleData calendarData = new CalendarScheduleData();
					calendarData.setCalForeground(Color.RED);
					calendarData.setCalBackground(Color.TRANSPARENT);
					calendarData.setHoliday(true);
					calendarData.setCalTitle(strName);
					calendarData.setCalContent(strName);
					calendarData.setStartDate(strStartDate);
					calendarData.setEndDate(strEndDate);
					
					dataList.add(calendarData);
					
					DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try
					{
						Date startDate = sdf.parse(strStartDate);
						Date endDate = sdf.parse(strEndDate);
						
						Calendar cal1 = Calendar.getInstance();
						cal1.setTime(startDate);
						
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(endDate);

						// Flags every day from start to end inclusive; for example, 2017-10-03 to
						// 2017-10-05 gives three AddFlagItem calls.
						while ( cal1.after(cal2) == false )
						{
							String strDate = sdf.format((cal1.getTime()));
							objAtom.AddFlagItem(1, strDate, Color.RED);
							cal1.add(Calendar.DATE, 1);
						}
					}
					catch ( Exception e )
					{
						// If either date fails to parse, only the start date string is flagged.
						objAtom.AddFlagItem(1, strStartDate, Color.RED);
						e.printStackTrace();
					}
				}
			}
		}
		
		return dataList;
	}
	
	/**
	 * Function Name	: Load
	 * Function description 
	 */
	public void Load()
	{
		try
		{
			// Returns early when the cache file does not exist.
			if ( new File(FileName).exists() == false )
			{
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Function Name	: Save
	 * Function description 
	 */
	public void Save()
	{
		try
		{
			m_Holiday.SortData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Field initialisers run in source order, so FILE_NAME above is already set when this line
	 * builds the path; moving FILE_NAME below this line would put "null" into the path.
	 */
	public String FileName = FileLib.getDeployPath() + "/" + FILE_NAME;

}
