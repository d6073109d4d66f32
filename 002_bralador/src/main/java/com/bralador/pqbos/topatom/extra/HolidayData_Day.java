/*
 * Holds one named holiday as a start and end date string. The two-argument constructor makes a
 * one-day range, and HolidayData_Month widens that range through the setters when the same name
 * arrives with another date.
 */
package com.bralador.pqbos.topatom.extra;

class HolidayData_Day {

	private String m_strName;
	private String m_strStartDate;
	private String m_strEndDate;
	
	public String getStrName() {
		return m_strName;
	}

	public HolidayData_Day() {
		m_strName		= "";
		m_strStartDate	= "";
		m_strEndDate	= "";
	}
	
	public HolidayData_Day(String name, String date) {
		m_strName = name;
		m_strStartDate = date;
		m_strEndDate = date;
	}

	public HolidayData_Day(String name, String startDate, String endDate) {
		m_strName		= name;
		m_strStartDate	= startDate;
		m_strEndDate	= endDate;
	}
	
	public String getStartDate() {
		return m_strStartDate;
	}

	public String getEndDate() {
		return m_strEndDate;
	}
	
	public void setName(String name) {
		m_strName = name;
	}
	
	public void setStartDate(String startDate) {
		m_strStartDate = startDate;
	}

	public void setEndDate(String endDate) {
		m_strEndDate = endDate;
	}
}
