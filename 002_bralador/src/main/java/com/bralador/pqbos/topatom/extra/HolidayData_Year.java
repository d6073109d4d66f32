/*
 * Holds one year's months for HolidayData, each month stored as a single-entry map from month
 * number to HolidayData_Month and found by a linear scan. AddHolidayData reuses or creates the
 * month holder and then passes the name and date down to it.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class HolidayData_Year {

	private ArrayList<HashMap<Integer, HolidayData_Month>> m_HolidayListData_Month = new ArrayList<HashMap<Integer, HolidayData_Month>>();	// 홀리데이 정보
	public ArrayList<HashMap<Integer, HolidayData_Month>> HolidayListData_Month = new ArrayList<HashMap<Integer, HolidayData_Month>>();
	
	/**
	 * Function Name	: HolidayData_Year
	 * Function description 
	 */
	public HolidayData_Year()
	{
		
	}
	
	/**
	 * Function Name	: AddHolidayData
	 * Function description
	 * 
	 * @param nMonthParam
	 * @param strName
	 * @param strDate
	 */
	public void AddHolidayData(int nMonthParam, String strName, String strDate)
	{
		// The month holder is created even when the name or date is empty, so a month fetched with
		// no holidays still counts as present for ContainsData and is not fetched again.
		HolidayData_Month month;
		if ( true == ContainsData(nMonthParam) )
		{
			month = GetData(nMonthParam);
		}
		else
		{
			month = new HolidayData_Month();
			HashMap<Integer, HolidayData_Month> hashMap_Month = new HashMap<Integer, HolidayData_Month>();
			
			hashMap_Month.put(nMonthParam, month);
			HolidayListData_Month.add(hashMap_Month);
		}
		
		// The name and date are passed down only when StringLib.isEmpty reports both as non-empty;
		// HolidayManager's "" placeholder relies on this to record a month that has no holidays.
		if ( StringLib.isEmpty(strName) == false && StringLib.isEmpty(strDate) == false )
			month.AddHolidayData(strName, strDate);
	}
	
	/**
	 * Function Name	: ContainsData
	 * Function description
	 * 
	 * @param nMonthParam
	 * @return
	 */
	public boolean ContainsData(int nMonthParam)
	{
		Iterator<HashMap<Integer, HolidayData_Month>> hashMapIterator_Month = HolidayListData_Month.iterator();
		while(hashMapIterator_Month.hasNext())
		{
			HashMap<Integer, HolidayData_Month> hashMap_Month = hashMapIterator_Month.next();
			// Stops at the first map that contains the month.
			if ( hashMap_Month.containsKey(nMonthParam) )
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
	 * @param nMonthParam
	 * @return
	 */
	public HolidayData_Month GetData(int nMonthParam)
	{
		Iterator<HashMap<Integer, HolidayData_Month>> hashMapIterator_Month = HolidayListData_Month.iterator();
		while(hashMapIterator_Month.hasNext())
		{
			HashMap<Integer, HolidayData_Month> hashMap_Month = hashMapIterator_Month.next();
			try
			{
				if ( hashMap_Month.containsKey(nMonthParam) )
				{
					return hashMap_Month.get(nMonthParam);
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
	 * Function Name	: SortData
	 * Function description
	 * 
	 */
	public void SortData()
	{
		
	}
}
