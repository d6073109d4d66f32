/*
 * Holds one calendar entry through plain getters and setters with no checks: a title, content
 * text, start and end dates kept as strings, display colours and two flags. Each field starts at a
 * default (empty strings, light grey background, black text, both flags false), so an entry built
 * without any setter still has something to draw. HolidayManager fills one entry per holiday with
 * red text on a transparent background, sets the holiday flag and stores dates in yyyy-MM-dd form.
 */
package com.bralador.pqbos.topatom.extra;

import android.graphics.Color;

public class CalendarScheduleData {
	
	private int m_nIndex;				// 일정
	public int getnIndex() {
		return m_nIndex;
	}
	
	public void setnIndex(int m_nIndex) {
		this.m_nIndex = m_nIndex;
	}
	
	private int m_Serialnum;			// 일정 시리얼 번호
	public int getSerialnum() {
		return m_Serialnum;
	}
	
	public void setSerialnum(int m_Serialnum) {
		this.m_Serialnum = m_Serialnum;
	}
	
	private String m_strStartDate = "";		// 일정 시작 일자
	public String getstrStartDate() {
		return m_strStartDate;
	}
	
	public void setStartDate(String start_date) {
		m_strStartDate = start_date;
	}
	
	private String m_strEndDate = "";		// 일정 종료 일자
	public String getEndDate() {
		return m_strEndDate;
	}
	
	public void setEndDate(String end_date) {
		m_strEndDate = end_date;
	}
	
	private String m_strContent = "";		// 일정 설명 내용
	public String getCalContent() {
		return m_strContent;
	}
	
	public void setCalContent(String strContent) {
		m_strContent = strContent;
	}
	
	private String m_strTitle = "";			// 일정 제목
	public String getCalTitle() {
		return m_strTitle;
	}
	
	public void setCalTitle(String strTitle) {
		m_strTitle = strTitle;
	}
	
	private boolean m_DBLoad = false;	// DB 존재 플래그
	public boolean isM_DBLoad() {
		return m_DBLoad;
	}

	public void setCalDBLoad(boolean DBLoad) {
		this.m_DBLoad = DBLoad;
	}
	
	/**
	 * Colours are packed ARGB ints as used by android.graphics.Color, so any value from Color
	 * constants or Color.argb fits here.
	 */
	private int m_Background = Color.LTGRAY;	// 배경 색
	public int getCalBackground() {
		return m_Background;
	}
	
	public void setCalBackground(int background) {
		this.m_Background = background;
	}
	
	private int m_Foreground = Color.BLACK;		// 폰트 색
	public int getCalForeground() {
		return m_Foreground;
	}
	
	public void setCalForeground(int foreground) {
		this.m_Foreground = foreground;
	}
	
	private boolean isHoliday = false;		// 홀리데이 플래그
	public boolean isHoliday() {
		return isHoliday;
	}
	
	public void setHoliday(boolean isHoliday) {
		this.isHoliday = isHoliday;
	}
	
}
