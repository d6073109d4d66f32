/*
 * Top of a three-level holiday cache that goes from year to month to holiday name, with
 * HolidayData_Year and HolidayData_Month as the lower levels. Each level keeps a list of
 * single-entry hash maps and finds a key by scanning the list in order, so lookups grow linearly
 * with the number of stored years or months. AddHolidayData creates any missing year and month
 * holders on the way down. HolidayManager relies on this when it asks ContainsData(year, month)
 * whether a month still needs to be fetched.
 */
package com.bralador.pqbos.topatom.extra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HolidayData {

	/**
	 * The list that every method in this class reads and writes; each element maps one year to its
	 * holder.
	 */
	private ArrayList<HashMap<Integer, HolidayData_Year>> m_HolidayListData = new ArrayList<HashMap<Integer, HolidayData_Year>>();	// 홀리데이 정보
	public ArrayList<HashMap<Integer, HolidayData_Year>> HolidayListData = new ArrayList<HashMap<Integer, HolidayData_Year>>();
	
	/**
	 * Function Name	: AddHolidayData
	 * Function description
	 * 
	 * @param nYearParam
	 * @param nMonthParam
	 * @param strName
	 * @param strDate
	 */
	public void AddHolidayData(int nYearParam, int nMonthParam, String strName, String strDate)
	{
		// The year holder must exist before GetData below, which returns null for a missing year,
		// and the delegated call would then throw.
		if ( false == ContainsData(nYearParam) )
		{
			HolidayData_Year holidayData_Year = new HolidayData_Year();
			HashMap<Integer, HolidayData_Year> hashMap = new HashMap<Integer, HolidayData_Year>();
			
			hashMap.put(nYearParam, holidayData_Year);
			m_HolidayListData.add(hashMap);
		}
		
		HolidayData_Year holidayData_Year = GetData(nYearParam);
		holidayData_Year.AddHolidayData(nMonthParam, strName, strDate);
	}
	
	/**
	 * Function Name	: ContainsData
	 * Function description
	 * 
	 * @param nYearParam
	 * @return
	 */
	public boolean ContainsData(int nYearParam)
	{
		Iterator<HashMap<Integer, HolidayData_Year>> hashMapIterator = m_HolidayListData.iterator();
		while(hashMapIterator.hasNext())
		{
			// Reset for each map so a result from an earlier map is not carried over; the first
			// map containing the year ends the scan.
			boolean bFindList = false;
			HashMap<Integer, HolidayData_Year> hashMap = hashMapIterator.next();
			
			try
			{
				Set<Integer> keyList = hashMap.keySet();
				bFindList = keyList.contains(nYearParam);
			}
			catch (Exception e)
			{
				return false;
			}
			
			if ( bFindList )
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Function Name	: ContainsData
	 * Function description
	 * 
	 * @param nYearParam
	 * @param nMonthParam
	 * @return
	 */
	public boolean ContainsData(int nYearParam, int nMonthParam)
	{
		Iterator<HashMap<Integer, HolidayData_Year>> hashMapIterator = m_HolidayListData.iterator();
		while(hashMapIterator.hasNext())
		{
			HashMap<Integer, HolidayData_Year> hashMap = hashMapIterator.next();
			try
			{
				Set<Integer> keyList = hashMap.keySet();
				if ( keyList.contains(nYearParam) )
				{
					// Answers from the first map that holds the year, whether or not that year's
					// holder has the month.
					return hashMap.get(nYearParam).ContainsData(nMonthParam);
				}
			}
			catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Function Name	: GetData
	 * Function description
	 * 
	 * @param nYearParam
	 * @return
	 */
	public HolidayData_Year GetData(int nYearParam)
	{
		Iterator<HashMap<Integer, HolidayData_Year>> hashMapIterator = m_HolidayListData.iterator();
		while(hashMapIterator.hasNext())
		{
			HashMap<Integer, HolidayData_Year> hashMap = hashMapIterator.next();
			try
			{
				// Returns the first holder stored for the year, or null when no map has it.
				if ( hashMap.containsKey(nYearParam) )
				{
					return hashMap.get(nYearParam);
				}
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Function Name	: GetData
	 * Function description
	 * 
	 * @param nYearParam
	 * @param nMonthParam
	 * @return
	 */
	public HolidayData_Month GetData(int nYearParam, int nMonthParam)
	{
		Iterator<HashMap<Integer, HolidayData_Year>> hashMapIterator = m_HolidayListData.iterator();
		while(hashMapIterator.hasNext())
		{
			HashMap<Integer, HolidayData_Year> hashMap = hashMapIterator.next();
			if ( hashMap.containsKey(nYearParam) )
			{
				HolidayData_Year holidayData_Year = hashMap.get(nYearParam);
				
				// Reads the year holder's month list directly rather than through its GetData,
				// with the same first-match rule; returns null when either the year or the month
				// is absent.
				Iterator<HashMap<Integer, HolidayData_Month>> hashMapIterator_Month = holidayData_Year.HolidayListData_Month.iterator();
				while(hashMapIterator_Month.hasNext())
				{
					HashMap<Integer, HolidayData_Month> hashMap_Month = hashMapIterator_Month.next();
					if ( hashMap_Month.containsKey(nMonthParam) )
					{
						return hashMap_Month.get(nMonthParam);
					}
				}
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
