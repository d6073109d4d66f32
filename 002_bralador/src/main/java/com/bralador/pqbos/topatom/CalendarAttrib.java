/*
 * Holds a calendar atom's display and data settings, read from an archive by serialize. These are
 * font keys, border colour and visibility, content alignment codes, start-date and week-layout
 * types, and four SQL indexes. CalendarAdapter reads the week type, day alignment, border and fill
 * settings when it lays out day cells. The static strings name the schedule table and its columns.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class CalendarAttrib extends LookAttrib {
    // Schedule Model
    public static String m_ScheduleTableName = "Schedule";

    public static String m_SerialnumFieldName = "Serialnum";
    public static String m_TitleFieldName = "Title";
    public static String m_ContentFieldName = "Content";
    public static String m_StartDateFieldName = "Startdate";
    public static String m_StartTimeFieldName = "Starttime";
    public static String m_EndDateFieldName = "Enddate";
    public static String m_EndTimeFieldName = "Endtime";
    public static String m_BackColorFieldName = "BackColor";
    public static String m_FontColorFieldName = "FontColor";


    private int m_DateTimeGridFontKey;
    private int m_DayWeekGridFontKey;
    private int m_DayGridFontKey;

    /**
     * Colour of the day-cell border stroke; the adapter uses it only when
     * m_DisplayDayBorderThickness is true.
     */
    private int m_DayBorderBrushColor;
    private boolean m_HideDateTimeGrid = false;
    private boolean m_DisplayDayBorderThickness = false;

    private int m_DateTimeGridContentAlign;
    private int m_DayWeekGridContentAlign;
    private int m_DayGridContentAlign;

    private int m_nDisplayStartDateType;
    private String m_strStartDate;


    /**
     * A value of 0 lays the adapter's grid out Sunday-first and any other value Monday-first. The
     * value is also added to the adapter's bounds for out-of-month days.
     */
    private int m_nDisplayDayWeekType;

    // ---- read from archive version 100 on
    private int m_SelectSQLIndex;
    private int m_InsertSQLIndex;
    private int m_UpdateSQLIndex;
    private int m_DeleteSQLIndex;


    /**
     * Reads only when the archive is loading, after the superclass data. Fields are read in a
     * fixed order that must match the archive layout, so reordering or inserting a read shifts
     * every later value.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (!ar.isStored()) {
            int nVersion = ar.getVersion("__CalendarAttrib");

            m_DateTimeGridFontKey = ar.toInt();
            m_DayWeekGridFontKey = ar.toInt();
            m_DayGridFontKey = ar.toInt();
            m_DayBorderBrushColor = ar.toInt();
            m_DateTimeGridContentAlign = ar.toInt();
            m_DayWeekGridContentAlign = ar.toInt();
            m_DayGridContentAlign = ar.toInt();

            m_nDisplayStartDateType = ar.toInt();
            m_nDisplayDayWeekType = ar.toInt();

            m_HideDateTimeGrid = ar.toBoolean();
            m_DisplayDayBorderThickness = ar.toBoolean();
            m_strStartDate = ar.toStringX();

            // Archives below version 100 hold no SQL indexes, so these fields stay at 0.
            if (100 <= nVersion) {
                m_SelectSQLIndex = ar.toInt();
                m_InsertSQLIndex = ar.toInt();
                m_UpdateSQLIndex = ar.toInt();
                m_DeleteSQLIndex = ar.toInt();
            }
        }
    }

    public int getDisplayDayWeekType() {
        return m_nDisplayDayWeekType;
    }

    public int getDateTimeGridFontKey() {
        return m_DateTimeGridFontKey;
    }

    public int getDayWeekGridFontKey() {
        return m_DayWeekGridFontKey;
    }

    public int getDayGridFontKey() {
        return m_DayGridFontKey;
    }

    public int getDayBorderBrushColor() {
        return m_DayBorderBrushColor;
    }

    public int getDateTimeGridContentAlign() {
        return m_DateTimeGridContentAlign;
    }

    public int getDayWeekGridContentAlign() {
        return m_DayWeekGridContentAlign;
    }

    public int getDayGridContentAlign() {
        return m_DayGridContentAlign;
    }

    public int getnDisplayStartDateType() {
        return m_nDisplayStartDateType;
    }

    /**
     * These overrides of the general look properties return fixed 0 or null; calendar fonts and
     * alignment are held per grid in the fields above instead.
     */
    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    public boolean isHideDateTimeGrid() {
        return m_HideDateTimeGrid;
    }
    public boolean isDisplayDayBorderThickness() {
        return m_DisplayDayBorderThickness;
    }

    public String getstrStartDate(){
        return m_strStartDate;
    }

    public int getSelectSQLIndex() {
        return m_SelectSQLIndex;
    }

    public int getInsertSQLIndex() {
        return m_InsertSQLIndex;
    }

    public int getUpdateSQLIndex() {
        return m_UpdateSQLIndex;
    }

    public int getDeleteSQLIndex() {
        return m_DeleteSQLIndex;
    }
}
