/*
 * Holds the holidays of one month, one entry per holiday name, each stored as a single-entry map
 * in HolidayListData_Day. AddHolidayData takes a name and a yyyyMMdd date and converts the date to
 * yyyy-MM-dd. It then either stores a new one-day entry or stretches the existing entry for that
 * name, so a holiday spanning several days becomes a single range. Lookups by name scan the list
 * in insertion order.
 */
package com.bralador.pqbos.topatom.extra;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

class HolidayData_Month {

	private ArrayList<HashMap<String, HolidayData_Day>> m_HolidayListData_Day = new ArrayList<HashMap<String, HolidayData_Day>>();	// 홀리데이 정보
	public ArrayList<HashMap<String, HolidayData_Day>> HolidayListData_Day = new ArrayList<HashMap<String, HolidayData_Day>>();

	/**
	 * Function Name	: HolidayData_Month
	 * Function description
	 * 
	 */
	public HolidayData_Month()
	{
		
	}

	/**
	 * Function Name	: AddHolidayData
	 * Function description 
	 * 		{"dateKind":"01","dateName":"신정","isHoliday":"Y","locdate":20170101,"seq":1}
	 * 			locdate(20160814) , dateName(신정)
	 * @param strName
	 * @param strDate
	 */
	public void AddHolidayData(String strName, String strDate)
	{
		if ( true == ContainsName(strName) )
		{
			HolidayData_Day data = GetData(strName);
			if ( null != data )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				// 현재 스케줄 시작 일자
				String strStartDate = data.getStartDate();
				Date startDate = null;
				try
				{
					startDate = sdf.parse(strStartDate);
				}
				catch (Exception e)
				{
					// A stored date that fails to parse is replaced by the current time for this
					// comparison only, so the new date is then compared against now.
					startDate = Calendar.getInstance().getTime();
					Log.e("Holiday", "Error on Parsing date -- 1");
				}
				
				// 현재 스케줄 종료 일자
				String strEndDate = data.getEndDate();
				Date endDate = null;
				try
				{
					endDate = sdf.parse(strEndDate);
				}
				catch (Exception e)
				{
					endDate = Calendar.getInstance().getTime();
					Log.e("Holiday", "Error on Parsing date -- 2");
				}
				
				Date date = null;
				try
				{
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
					date = sdf2.parse(strDate); // 20170407
					strDate = sdf.format(date);
				}
				catch (Exception e)
				{
					// The fallback splits the first eight characters into yyyy-MM-dd; a string
					// shorter than eight characters makes substring throw out of this method.
					strDate = strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" + strDate.substring(6, 8);
					Log.e("Holiday", "Error on Parsing date -- 3");
				}
				
				try
				{
					date = sdf.parse(strDate); // 2017-04-07
				}
				catch (Exception e)
				{	
					date = Calendar.getInstance().getTime();
				}
				
				// A date before the start moves the start, a date after the end moves the end, and
				// a date inside the range changes nothing. For example, an entry 2017-10-03 to
				// 2017-10-05 given 20171006 ends up as 2017-10-03 to 2017-10-06.
				if ( date.compareTo(startDate) < 0 )
				{
					data.setStartDate(sdf.format(date));
				}
				else if ( endDate.compareTo(date) < 0 )
				{
					data.setEndDate(sdf.format(date));
				}
			}
		}
		else
		{
			// A new name gets its own single-entry map holding a one-day range, with start and end
			// both set to the converted date.
			HashMap<String, HolidayData_Day> hashMap = new HashMap<String, HolidayData_Day>();
			
			String strDate2 = strDate;
			try
			{
				SimpleDateFormat sdf2	= new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sdf	= new SimpleDateFormat("yyyy-MM-dd");
			
				Date date = sdf2.parse(strDate);
				strDate2 =  sdf.format(date);
			}
			catch (Exception e)
			{
				strDate2 = strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" + strDate.substring(6, 8);
			}

			hashMap.put(strName, new HolidayData_Day(strName, strDate2));
			HolidayListData_Day.add(hashMap);
		}
	}
	
	/**
	 * Function Name : ContainsName
	 * Function description
	 * 
	 * @param strName
	 * @return
	 */
	private boolean ContainsName(String strName)
	{
		// AddHolidayData uses this to choose between merging and adding; it scans the same list as
		// GetData.
		Iterator<HashMap<String, HolidayData_Day>> hashMapIterator_Day = HolidayListData_Day.iterator();
		while(hashMapIterator_Day.hasNext())
		{
			HashMap<String, HolidayData_Day> hashMap_Day = hashMapIterator_Day.next();
			if ( hashMap_Day.containsKey(strName) )
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Function Name	: GetData
	 * Function description
	 * 
	 * @param strName
	 * @return
	 */
	public HolidayData_Day GetData(String strName)
	{
		// Returns the first entry stored under that name, or null.
		Iterator<HashMap<String, HolidayData_Day>> hashMapIterator_Day = HolidayListData_Day.iterator();
		while(hashMapIterator_Day.hasNext())
		{
			HashMap<String, HolidayData_Day> hashMap_Day = hashMapIterator_Day.next();
			if ( hashMap_Day.containsKey(strName) )
			{
				return hashMap_Day.get(strName);
			}
		}
		return null;
	}
	
	/**
	 * Function Name	: SortData
	 * Function description
	 * 
	 */
	public void SortData()
	{
		
	}
}
