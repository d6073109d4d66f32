/*
 * Connects a calendar view to numeric action and property calls and to a database table of
 * schedule entries. action, setProperty and getProperty each accept an id or its short alias and
 * route it to month moves, day-cell coloring, schedule add/delete, or GDI property handlers.
 * Day-cell colors are mirrored into the calendar's RunModeFlagMap, so reads still work for days
 * that have no view. loadSchedule builds a month-range SELECT from a configured SQL node and feeds
 * the rows into the view. ExecuteQuery_SaveORDelete turns the calendar's pending delete, update
 * and insert lists into SQL, runs them, and refreshes the view. Date arguments pass through
 * parseDate, which turns them into yyyy-MM-dd, before they reach the calendar.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.CalendarScheduleData;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.james.mime4j.field.datetime.DateTime;

public class CalendarAtom extends Look {
    /**
     * Set only by createControl. getProperty and calendar_Action return 7 while it is still null.
     */
    private CalendarofAtom m_wndCalendar;
    /**
     * Flag selectors for AddFlagItem: FontColor writes slot 0 of a RunModeFlagMap entry and
     * BackColor writes slot 1. The other values are only declared here.
     */
    int NONE=-1;
    int ScheduleText=0;
    int FontColor=1;
    int BackColor=2;

    int ScheduleFontColor=3;
    int ScheduleBackColor=4;

    public CalendarAtom(){
        super();
    }

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * Builds the calendar widget bound to this atom, lays it out, then attaches its listeners. The
     * widget is kept in m_wndCalendar so that later property and action calls can reach it.
     */
    protected View createControl(Context context) {
        CalendarAttrib pAttrib = (CalendarAttrib)m_pAttrib;

        m_wndCalendar = new CalendarofAtom(context,this);

        m_wndCalendar.initLayout();
        m_wndCalendar.setEventListener();

        return m_wndCalendar;
    }

    /**
     * The incoming value is ignored; any value push just reloads the calendar's display if the
     * widget exists.
     */
    public void setValue(String strValue) {
        Log.e("Calendar","DB Refreshed");
        if(m_wndCalendar!=null) m_wndCalendar.refreshCalendar();
    }

    /**
     * Each short alias maps to one canonical id: 5 to 840, 4 to 839, 8 to 345, 3 to 838.
     * calendar_Action only handles the canonical ids.
     */
    public int action(int nAction, CVariantX[] Param, CVariantX Ret) {
        switch(nAction) {
            case 5:
            case 840: return calendar_Action(840,Param,Ret);
            case 4:
            case 839: return calendar_Action(839,Param,Ret);

            case 8:
            case 345: return calendar_Action(345,Param,Ret);

            case 3:
            case 838: return calendar_Action(838, Param,Ret);
        }

        // Ids that are not actions fall through to a property read, so their result lands in Ret.
        return getProperty(nAction,Param,Ret);
    }

    /**
     * Ids come in alias pairs, as in action. Returns 9 when Value or Param is missing, 0 after a
     * month move, and -1 for everything else, including successful color writes.
     */
    public int setProperty(int nID, CVariantX[] Param, CVariantX Value) {
        switch(nID) {
            case 0:
            case 203: {
                if (Value == null) return 9;

                // Value text is normalized before the move, so loose input such as "0315" still
                // gives month 03 and day 15 of the current year.
                m_wndCalendar.move_Month(parseDate(Value.toString()));
                return 0;
            }

            case 2:
            case 263: {
                // Param[1] chooses the target and Param[2] is its key. With 1029 the key is a date
                // whose day view is looked up; with 1359 it is passed to the schedule-data setter.
                if (Param == null || 3 > Param.length) return 9;

                int nID2 = Param[1].toInt();
                CalendarofAtom wndCalendar = m_wndCalendar;

                if (1029 == nID2) {
                    String strDate = Param[2].toStringX();
                    strDate = parseDate(strDate);

                    int nRGB = Value.toInt();
                    try {
                        // A missing view or any failure while painting is only logged. The color
                        // is still recorded below, so getProperty can report it when no view
                        // exists for that date.
                        View view = wndCalendar.getViewFromDate(strDate);
                        view.setBackgroundColor(nRGB);
                        view.invalidate();
                    } catch (Exception e) {
                        Log.e("CalendarAtom","Error On setting background Color");
                    }
                    AddFlagItem(BackColor, strDate, nRGB);
                }
                else if (1359 == nID2) {
                    // The schedule color is written through to the database right away, and
                    // ExecuteQuery_SaveORDelete also refreshes the view.
                    wndCalendar.setCalendarScheduleData_Background(Param[2].toStringX(), Value.toInt());
                    ExecuteQuery_SaveORDelete();
                }
                return -1;
            }
            case 1:
            case 272: {
                if (Param == null || 3 > Param.length) return 9;

                int nID2 = Param[1].toInt();
                CalendarofAtom wndCalendar = m_wndCalendar;
                if (1029 == nID2) {
                    String strDate = Param[2].toStringX();
                    int nRGB = Value.toInt();
                    // The ARGB int is written as eight hex digits so that Color.parseColor reads
                    // it back unchanged: -65536 becomes "#FFFF0000", which parses to -65536.
                    String ColorStr = String.format("#%08X", nRGB);
                    strDate = parseDate(strDate);
                    try {
                        View View = wndCalendar.getViewFromDate(strDate);
                        // Text color is applied only when the day view is a LinearLayout whose
                        // first child is a TextView. Other view shapes are left as they are, but
                        // the color is still recorded at the AddFlagItem call.
                        if (View instanceof LinearLayout) {
                            LinearLayout Ll = (LinearLayout) View;
                            View = Ll.getChildAt(0);
                            if (View instanceof TextView) {
                                TextView Tv = (TextView) View;
                                Tv.setTextColor(Color.parseColor(ColorStr));
                            }
                            View.invalidate();
                        }
                    }
                    catch (Exception e){
                        Log.e("CalendarAtom", "Error On setting Text Color" );
                    }
                    AddFlagItem(FontColor, strDate, nRGB);
                }
                else if (1359 == nID2) {
                    wndCalendar.setCalendarScheduleData_Foreground(Param[2].toStringX(), Value.toInt());
                    ExecuteQuery_SaveORDelete();
                }
                return -1;
            }
            // Both GDI property pairs are forwarded with their canonical id.
            case 253:
            case 7: return set_GdiProperty(253, Param,Value);
            case 6:
            case 286: return set_GdiProperty(286, Param,Value);
        }

        return -1;
    }

    /**
     * Results go into Value. Returns 7 without a calendar and 9 for short Param. The color cases
     * break out to -1 even after Value has been filled; only the month read returns 0.
     */
    public int getProperty(int nID, CVariantX[] Param, CVariantX Value) {
        CalendarofAtom wndCalendar = m_wndCalendar;
        if (wndCalendar == null) return 7;

        switch(nID) {
            case 0:
            case 203: {
                if (Value != null) {
                    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is
                    // zero-based, hence the +1. dateChecking then pads, so year 2030, month field
                    // 0, day 9 gives "20300109".
                    Value.setValue(dateChecking(String.valueOf(wndCalendar.month.get(1)), String.valueOf(wndCalendar.month.get(2) + 1), String.valueOf(wndCalendar.month.get(5))) );
                    return 0;
                }
                return -1;
            }
            case 253:
            case 7: return get_GdiProperty(253, Param,Value);

            case 2:
            case 263: {
                if (Param == null || 3 > Param.length) return 9;

                int nID2 = Param[1].toInt();
                if (1029 == nID2) {
                    String strDate = Param[2].toStringX();
                    strDate = parseDate(strDate);
                    View View = wndCalendar.getViewFromDate(strDate);
                    if (View != null) {
                        Drawable bg = View.getBackground();
                        int color = 0;
                        // Only a plain ColorDrawable background yields a color; any other
                        // drawable, or none, reports 0.
                        if (bg instanceof ColorDrawable) {
                            ColorDrawable cd = (ColorDrawable) bg;
                            color = cd.getColor();
                        }
                        Value.setValue(color);
                    }else{
                        // With no view for the date, the background comes from slot 1 of the
                        // recorded flags, or 0 if nothing was recorded.
                        if(this.m_wndCalendar.getRunModeFlagMap()!=null && this.m_wndCalendar.getRunModeFlagMap().get(strDate)!=null){
                            Value.setValue(this.m_wndCalendar.getRunModeFlagMap().get(strDate).get(1).intValue());
                        }else{
                            Value.setValue(0);
                        }
                    }
                }
                else if (1359 == nID2) {
                    // Schedule items are looked up by Param[2], and 0 is reported when none match.
                    CalendarScheduleData calItem = wndCalendar.getCalendarScheduleData(Param[2].toStringX());
                    if (calItem != null) {
                        int Color = calItem.getCalBackground();
                        Value.setValue(Color);
                    }else{
                        Value.setValue(0);
                    }
                }
                break;
            }
            case 1:
            case 272: {
                if (Param == null || 3 > Param.length) return 9;

                int nID2 = Param[1].toInt();
                if (1029 == nID2) {
                    String strDate = Param[2].toStringX();
                    strDate = parseDate(strDate);
                    View View = wndCalendar.getViewFromDate(strDate);
                    if (View instanceof LinearLayout) {
                        LinearLayout Ll = (LinearLayout) View;
                        // Reads the current color of the first child. Without a LinearLayout the
                        // value falls back to flag slot 0, or to 0.
                        TextView Tv = (TextView) Ll.getChildAt(0);
                        Value.setValue(Tv.getCurrentTextColor());
                    }else{
                        if(this.m_wndCalendar.getRunModeFlagMap()!=null && this.m_wndCalendar.getRunModeFlagMap().get(strDate)!=null){
                            Value.setValue(this.m_wndCalendar.getRunModeFlagMap().get(strDate).get(0).intValue());
                        }else{
                            Value.setValue(0);
                        }
                    }
                }
                else if (1359 == nID2) {
                    CalendarScheduleData calItem = wndCalendar.getCalendarScheduleData(Param[2].toStringX());
                    if (calItem != null) {
                        int Color = calItem.getCalForeground();
                        Value.setValue(Color);
                    }else{
                        Value.setValue(0);
                    }
                }
                break;
            }
            case 6:
            case 286: return get_GdiProperty(286, Param,Value);
        }
        return -1;
    }

    /**
     * Receives only canonical ids from action. Returns 7 without a calendar, 9 when Param is too
     * short, and 0 otherwise, including for ids not handled here.
     */
    private int calendar_Action(int nAction, CVariantX[] Param, CVariantX Value) {
        CalendarofAtom wndCalendar = this.m_wndCalendar;
        if (wndCalendar == null) return 7;
        switch(nAction) {
            case 345: {
                wndCalendar.refreshCalendar();
                break;
            }
            case 838: {
                if (Param == null || 2 > Param.length) return 9;
                // Param[1] holds the target date; Param[0] is not read by any branch here.
                wndCalendar.move_Month(parseDate(Param[1].toStringX()));

                break;
            }
            case 839: {
                // Needs title, start, end and content in Param[1..4]. Param[5] and Param[6]
                // optionally override the background (default DKGRAY) and the foreground (default
                // BLACK).
                if (Param == null || 5 > Param.length) return 9;

                String strTitle = Param[1].toStringX();
                String strStartDate = Param[2].toStringX();
                String strEndDate = Param[3].toStringX();
                String strContent = Param[4].toStringX();
                int nCalBackground = Color.DKGRAY;//-12303292
                if (6 <= Param.length)
                    nCalBackground = Param[5].toInt();
                int nCalForeground = Color.BLACK;//-16777216
                if (7 <= Param.length)
                    nCalForeground = Param[6].toInt();

                // Both dates are normalized to yyyy-MM-dd before the item is stored. The item is
                // then drawn and persisted, in that order.
                strStartDate=parseDate(strStartDate);
                strEndDate=parseDate(strEndDate);
                wndCalendar.addCalendarScheduleData(strTitle, strStartDate, strEndDate, strContent,nCalBackground,nCalForeground);
                wndCalendar.DrawCalendarSchedule();
                ExecuteQuery_SaveORDelete();
                break;
            }
            case 840: {
                if (Param == null || 2 > Param.length) return 9;
                String strTitle = Param[1].toStringX();

                // Entries are removed by title. Schedule views are removed before the redraw, and
                // the deletion is then flushed to the database.
                wndCalendar.deleteCalendarScheduleData(strTitle);
                wndCalendar.remove_ScheduleView();
                wndCalendar.DrawCalendarSchedule();
                ExecuteQuery_SaveORDelete();
                break;
            }
        }

        return 0;
    }

    /**
     * All overloads build compact yyyyMM or yyyyMMdd strings with no separators. Month and day
     * below 10 are zero-padded, so year 2031, month 4, day 6 gives "20310406".
     */
    public String GetStringDatetime(DateTime datetime) {
        int nYear = datetime.getYear();
        int nMon = datetime.getMonth();
        int nDay = datetime.getDay();

        return GetStringDatetime(nYear,nMon,nDay);
    }

    public String GetStringDatetime(int nYear, int nMon) {
        String str = "";
        str += String.valueOf(nYear);
        str += 10 > nMon ? String.format("%02d",nMon) : String.valueOf(nMon);
        return str;
    }
    public String GetStringDatetime(int nYear, int nMon, int nDay) {
        String str = "";
        str += String.valueOf(nYear);
        str += 10 > nMon ? String.format("%02d",nMon) : String.valueOf(nMon);
        str += 10 > nDay ? String.format("%02d",nDay) : String.valueOf(nDay);
            return str;
    }

    /**
     * The key is normalized with parseDate, so "0315" and "03-15" update the same entry. Entries
     * are two-slot lists: font color at 0, background at 1.
     */
    public void AddFlagItem(int nFlag, String ym, int nColor) {
        CalendarofAtom wndCalendar = m_wndCalendar;
        CalendarAttrib pAttrib = (CalendarAttrib) this.getAttrib();
        String strFlag = ym;
        strFlag =parseDate(strFlag);
        if (wndCalendar == null) return;
        // An existing entry has only the selected slot overwritten, and the other slot keeps its
        // earlier value.
        if (wndCalendar.RunModeFlagMap != null && wndCalendar.RunModeFlagMap.containsKey(strFlag)) {
            ArrayList<Integer> Flags = wndCalendar.RunModeFlagMap.get(strFlag);
            if (Flags != null) {
                if (FontColor == nFlag) Flags.set(0, nColor);
                else if (BackColor == nFlag)  Flags.set(1,nColor);
            }
        }
        else {
            // A new entry starts from the attribute's day-grid font color and brush color. Only
            // the selected slot is replaced, so a flag other than FontColor or BackColor stores
            // both defaults.
            ArrayList<Integer> Flags = new ArrayList<>();
            Flags.add(pAttrib.getFont(pAttrib.getDayGridFontKey()).getColor().getRGB());
            Flags.add(pAttrib.getBrush(pAttrib.getBrushKey()).getColor().getRGB());
            if (FontColor == nFlag) Flags.set(0, nColor);
            else if (BackColor == nFlag)  Flags.set(1,nColor);
            wndCalendar.RunModeFlagMap.put(strFlag, Flags);
        }
    }

    /**
     * Loads every schedule that overlaps the given month from the database into the calendar. Any
     * exception while building the query shows an alert and aborts before anything runs.
     */
    public void loadSchedule(int nYear, int nMonth) {
        CalendarofAtom wndCalendar;
        CalendarAttrib pAttrib;
        int nDBIndex = -1;
        String moduleType = "";
        String strSQL = "";

        try{
            wndCalendar = m_wndCalendar;
            pAttrib = (CalendarAttrib) this.getAttrib();

            DataSourceInfo dsi = null;
            // The login data source comes from m_objDoc when it is set, and otherwise from
            // getDocument(). The DB index and module key used for execution are both taken from
            // it.
            if (m_objDoc != null) {
                dsi = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            }
            else{
                dsi = getDocument().getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            }
            nDBIndex = dsi.getDBIndex();
            moduleType = dsi.getModuleKey();
            DBMaster pMaster = getDBMaster();
            new CDatabaseX(nDBIndex, dsi);
            if (pMaster == null || pAttrib == null || wndCalendar == null)
                return;

            // Uses the select SQL node from manager group 4. With no node configured, nothing is
            // loaded.
            DBMgrNode pNode = pMaster.getAtSQLManager(4, pAttrib.getSelectSQLIndex());
            if (pNode == null) return;

            String strTableName = CalendarAttrib.m_ScheduleTableName;
            String strSerialnumFieldName = CalendarAttrib.m_SerialnumFieldName;
            String strStartDateFieldName = CalendarAttrib.m_StartDateFieldName;
            String strEndDateFieldName = CalendarAttrib.m_EndDateFieldName;

            String strYear = String.valueOf(nYear);

            String strMonth = String.valueOf(nMonth);
            // Single-digit months get a leading zero: 3 becomes "03", giving "yyyy-03-01" for the
            // parse below.
            if (strMonth.length() == 1) strMonth = "0" + strMonth;
            String strDate = strYear + "-" + strMonth + "-01";
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).parse(strDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            String strStartDate = strYear + strMonth + "01";
            // getActualMaximum yields the real last day, for example 29 for February in a leap
            // year, so the range ends with "0229". The value is always at least 28, so no padding
            // is needed.
            String strEndDate = strYear + strMonth + cal.getActualMaximum(Calendar.DATE);
            strSQL = pNode.toQuery();
            // Overlap test: a schedule matches when it starts on or before the month's last day
            // and ends on or after its first day. Entries spanning the whole month are therefore
            // included.
            String strWhereQuery = String.format("%s <= '%s' AND %s >= '%s' ", strStartDateFieldName,  strEndDate, strEndDateFieldName, strStartDate, strSerialnumFieldName);
            strSQL = AppendWhereQuery(strSQL, strWhereQuery);
            // Ordering by serial number is added only when the template has none. The trailing
            // space in the condition separates it from ORDER BY.
            if (!strSQL.contains("ORDER BY")) {
                strWhereQuery = String.format("ORDER BY %s", strSerialnumFieldName);
                strSQL = strSQL + strWhereQuery;
            }
            strSQL = calendarQueryConverter(strSQL, nDBIndex);
        }catch(Exception e4){
            MessageDialog.showAlertDialog(this.getDocument().getActivityCtx(),"Error" ,"Exception While parsing Data");
            return;
        }

        // If the SQL model cannot be reached, the query runs as if the database were local.
        boolean isLocalDB=true;
        try{
            if (m_objDoc != null) {
                    isLocalDB = m_objDoc.getSQLModel().isLocalDB(nDBIndex);
            }else {
                    isLocalDB = getDocument().getSQLModel().isLocalDB(nDBIndex);
                }
        }catch(Exception e2){
            Log.e("CalendarAtom","CannotFind SQLModel & whether it is local db");
        }

        try {
            // Row columns are read by position: serial, start, end, title, content, background,
            // font color. All are expected as strings.
            JBinDataTable obj = DataService.executeOpenX(strSQL, "97", nDBIndex, moduleType,isLocalDB);
            if (obj != null) {
                for(int i=0; i<obj.rowData.length; i++) {
                    int Serialnum= Integer.valueOf((String)obj.rowData[i][0]);
                    String strStartDate=(String)obj.rowData[i][1];
                    String strEndDate=(String)obj.rowData[i][2];
                    String strTitle=(String)obj.rowData[i][3];
                    String strContent=(String)obj.rowData[i][4];
                    String strBackColor=(String)obj.rowData[i][5];
                    String strFontColor=(String)obj.rowData[i][6];
                    // Colors are stored as signed decimal ARGB and round-trip through hex:
                    // "-16777216" becomes "#FF000000", which parses back to -16777216.
                    String ColorBackStr = String.format("#%08X", Integer.valueOf(strBackColor));
                    String ColorFontStr = String.format("#%08X", Integer.valueOf(strFontColor));
                    strBackColor=String.valueOf( Color.parseColor(ColorBackStr) );
                    strFontColor=String.valueOf(Color.parseColor(ColorFontStr));
                    int nCalBackground =Integer.valueOf(strBackColor);
                    int nCalForeground =Integer.valueOf(strFontColor);

                    strStartDate=parseDate(strStartDate);
                    strEndDate=parseDate(strEndDate);

                    // Rows are added one by one. If a later row throws, the alert is shown, and
                    // the rows already added stay in the calendar.
                    wndCalendar.addDBCalendarScheduleData(Serialnum, strStartDate, strEndDate, strTitle, strContent,nCalBackground,nCalForeground);
                }
            }
        } catch (Exception e) {
            //if Table does not exists
            MessageDialog.showAlertDialog(this.getDocument().getActivityCtx(),"Error" ,"DB table does not Exists");
        }
    }

    /**
     * The atom and the list are ignored; every call flushes all pending calendar changes and
     * reports 0.
     */
    public int SaveORDelete(Atom pAtom,int nAction, CObArray List) {

        ExecuteQuery_SaveORDelete();
        return 0;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Placeholders of the form "#<var>.<field>" are replaced by plain text substitution in the
     * configured delete, update and insert SQL templates. The resulting statements run as deletes,
     * then updates, then inserts. Returns before any refresh when no DBMaster is available.
     */
    private void ExecuteQuery_SaveORDelete() {
        int nDBIndex = -1;
        CalendarofAtom wndCalendar = this.m_wndCalendar;
        CalendarAttrib pAttrib = (CalendarAttrib) this.getAttrib();
        ArrayList<CalendarScheduleData> InsertList=wndCalendar.getCalendarScheduleInsertList();
        ArrayList<CalendarScheduleData> UpDateList=wndCalendar.getCalendarScheduleUpDateList();
        ArrayList<CalendarScheduleData> DeleteList=wndCalendar.getCalendarScheduleDeleteList();

        String strTableName = CalendarAttrib.m_ScheduleTableName;
        String strSerialnumFieldName = CalendarAttrib.m_SerialnumFieldName;
        String strStartDateFieldName = CalendarAttrib.m_StartDateFieldName;
        String strEndDateFieldName = CalendarAttrib.m_EndDateFieldName;
        String strTitleFieldName= CalendarAttrib.m_TitleFieldName;
        String strContentFieldName= CalendarAttrib.m_ContentFieldName;
        String strBackColorFieldName= CalendarAttrib.m_BackColorFieldName;
        String strFontColorFieldName= CalendarAttrib.m_FontColorFieldName;
        String Variable=pAttrib.getProperVar();

        // The prefix comes from the attribute's variable name. For a variable "cal" and field
        // "SN", the placeholder text is "#cal.SN".
        String strAgreementNumberName=String.format("#%s.%s",Variable,strSerialnumFieldName);
        String strTitleName=String.format("#%s.%s",Variable,strTitleFieldName);
        String strStartDateName=String.format("#%s.%s",Variable,strStartDateFieldName);
        String strEndDateName=String.format("#%s.%s",Variable,strEndDateFieldName);
        String strContentName=String.format("#%s.%s",Variable,strContentFieldName);
        String strBackColorName=String.format("#%s.%s",Variable,strBackColorFieldName);
        String strFontColorName=String.format("#%s.%s",Variable,strFontColorFieldName);

        ArrayList<String> UpDateQuerySet = new ArrayList<>();
        ArrayList<String> InsertQuerySet = new ArrayList<>();
        ArrayList<String> DeleteQuerySet = new ArrayList<>();

        DBMaster pMaster = getDBMaster();
        if (pMaster == null) return;
        DBMgrNode pNode = pMaster.getAtSQLManager(4, pAttrib.getDeleteSQLIndex());
        if (pNode != null) {
            String strSQL=pNode.toQuery();
            // Rows are identified by title plus start and end date. Each item gets its own copy of
            // this condition with the placeholders filled in.
            String strWhereQuery = String.format("%s = '%s' AND %s = '%s' AND %s = '%s' ", strTitleFieldName,strTitleName,strStartDateFieldName,strStartDateName,strEndDateFieldName,strEndDateName);
            for (int i = 0; i < DeleteList.size(); i++) {
                CalendarScheduleData calItem = DeleteList.get(i);
                String strStartDate=calItem.getstrStartDate();
                // Stored dates are compared without separators, so yyyy-MM-dd is reduced to
                // yyyyMMdd.
                strStartDate=strStartDate.replace("-","");
                String strEndDate=calItem.getEndDate();
                strEndDate=strEndDate.replace("-","");
                String strTitle=escapeSqlValue(calItem.getCalTitle());

                String strQuery=AppendWhereQuery(strSQL, strWhereQuery.replace(strStartDateName,strStartDate).replace(strEndDateName,strEndDate).replace(strTitleName,strTitle));
                DeleteQuerySet.add(strQuery);
            }
        }
        pNode = pMaster.getAtSQLManager(4, pAttrib.getUpdateSQLIndex());
        if (pNode != null) {
            String strSQL=pNode.toQuery();
            String strWhereQuery = String.format("%s = '%s' AND %s = '%s' AND %s = '%s' ", strTitleFieldName,strTitleName,strStartDateFieldName,strStartDateName,strEndDateFieldName,strEndDateName);
            for (int i = 0; i < UpDateList.size(); i++) {
                CalendarScheduleData calItem = UpDateList.get(i);
                int nCalBackground= calItem.getCalBackground();
                int nCalForeground= calItem.getCalForeground();
                int Serialnum=calItem.getSerialnum();
                String strStartDate=calItem.getstrStartDate();
                strStartDate=strStartDate.replace("-","");
                String strEndDate=calItem.getEndDate();
                strEndDate=strEndDate.replace("-","");
                String strTitle=escapeSqlValue(calItem.getCalTitle());
                String strContent=escapeSqlValue(calItem.getCalContent());
                String strCalBackground=String.valueOf(nCalBackground);
                String strCalForeground=String.valueOf(nCalForeground);

                // The template body receives every value, including the serial number. The
                // appended WHERE still matches rows by title and date range only.
                String strQuery=AppendWhereQuery(strSQL.replace(strAgreementNumberName,String.valueOf(Serialnum)).replace(strStartDateName,strStartDate).replace(strEndDateName,strEndDate).replace(strTitleName,strTitle).replace(strContentName,strContent).replace(strBackColorName,strCalBackground).replace(strFontColorName,strCalForeground), strWhereQuery.replace(strTitleName,strTitle).replace(strStartDateName,strStartDate).replace(strEndDateName,strEndDate));

                UpDateQuerySet.add(strQuery);
            }
        }
        pNode = pMaster.getAtSQLManager(4, pAttrib.getInsertSQLIndex());
        if (pNode != null) {
            String strSQL=pNode.toQuery();
            for (int i = 0; i < InsertList.size(); i++) {
                CalendarScheduleData calItem = InsertList.get(i);
                int nCalBackground= calItem.getCalBackground();
                int nCalForeground= calItem.getCalForeground();
                int Serialnum=calItem.getSerialnum();
                String strStartDate=calItem.getstrStartDate();
                strStartDate=strStartDate.replace("-","");
                String strEndDate=calItem.getEndDate();
                strEndDate=strEndDate.replace("-","");
                String strTitle=escapeSqlValue(calItem.getCalTitle());
                String strContent=escapeSqlValue(calItem.getCalContent());
                String strCalBackground=String.valueOf(nCalBackground);
                String strCalForeground=String.valueOf(nCalForeground);

                // Inserts have no WHERE. The template itself must contain the placeholders for the
                // values it needs.
                String strQuery=strSQL.replace(strStartDateName,strStartDate).replace(strEndDateName,strEndDate).replace(strTitleName,strTitle).replace(strContentName,strContent).replace(strBackColorName,strCalBackground).replace(strFontColorName,strCalForeground);
                InsertQuerySet.add(strQuery);
            }
        }
        String moduleType1 = "";
        try{
            DataSourceInfo dsi = null;
            if (m_objDoc != null) {
                dsi = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            }
            else{
                dsi = getDocument().getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            }
            nDBIndex = dsi.getDBIndex();
            moduleType1 = dsi.getModuleKey();

            new CDatabaseX(nDBIndex, dsi);

            if ( pAttrib == null || wndCalendar == null) {
                return;
            }

            // As in loadSchedule, a failed lookup leaves isLocalDB at true.
            boolean isLocalDB=true;
            try{
                if (m_objDoc != null) {
                    isLocalDB = m_objDoc.getSQLModel().isLocalDB(nDBIndex);
                }else {
                    isLocalDB = getDocument().getSQLModel().isLocalDB(nDBIndex);
                }
            }catch(Exception e2){
                Log.e("CalendarAtom","CannotFind SQLModel & whether it is local db");
            }
            // Each batch's list is cleared only after all its statements have run. If a statement
            // throws, the lists of that batch and later batches keep their items for the next
            // flush.
            for(String strQuery : DeleteQuerySet) {
                String QueryStr = calendarQueryConverter(strQuery, nDBIndex);
                DataService.executeSQL(QueryStr,"96",nDBIndex,moduleType1,isLocalDB);
            }
            wndCalendar.getCalendarScheduleDeleteList().clear();

            for(String strQuery : UpDateQuerySet) {
                String QueryStr = calendarQueryConverter(strQuery, nDBIndex);
                DataService.executeSQL(QueryStr,"96",nDBIndex,moduleType1,isLocalDB);
            }
            // Items are looked up again by title and marked as loaded from the database before the
            // update list is cleared.
            for(CalendarScheduleData Item : wndCalendar.getCalendarScheduleUpDateList()) {
                CalendarScheduleData calItem=wndCalendar.getCalendarScheduleData(Item.getCalTitle());
                calItem.setCalDBLoad(true);
            }
            wndCalendar.getCalendarScheduleUpDateList().clear();

            for(String strQuery :InsertQuerySet) {
                String QueryStr = calendarQueryConverter(strQuery, nDBIndex);
                DataService.executeSQL(QueryStr,"96",nDBIndex,moduleType1,isLocalDB);
            }

            for(CalendarScheduleData Item : wndCalendar.getCalendarScheduleInsertList()) {
                CalendarScheduleData calItem=wndCalendar.getCalendarScheduleData(Item.getCalTitle());
                calItem.setCalDBLoad(true);
            }
            wndCalendar.getCalendarScheduleInsertList().clear();

        }catch(Exception ex) {
            ex.printStackTrace();
        }finally{
            // Runs for exceptions and for the early return inside the try, so the view always
            // reloads once the queries have been built.
            wndCalendar.refreshCalendar();
        }
    }

    /**
     * Strips non-digits and keeps at most eight. Leading groups are then consumed by remaining
     * length: 8 takes a four-digit year, 6 a two-digit year, 4 a month, 2 a day. Parts that are
     * missing or zero keep today's values. "12-5" leaves "125", which matches no length, so
     * today's date is returned.
     */
    public String parseDate(String str){
        String strDate="";
        String nMonth=String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
        String nDay=String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        String nYear=String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        int nMonthTemp=0;
        int nDayTemp=0;
        int nYearTemp=0;
        str = str.replaceAll("[^0-9]", "");
        if(8<str.length())str=str.substring(0, 8);

        try{
            if(8==str.length()){
                String strTemp=str.substring(0, 4);
                str=str.substring(4);
                nYearTemp=Integer.valueOf(strTemp);
                if(nYearTemp>0){
                    nYear=strTemp;
                }
            }
            if(6==str.length()){
                String strTemp=str.substring(0, 2);
                str=str.substring(2);
                nYearTemp=Integer.valueOf(strTemp);
                if(nYearTemp>0){
                    nYear=strTemp;
                }
            }
            if(4==str.length()){
                String strTemp=str.substring(0, 2);
                str=str.substring(2);
                nMonthTemp=Integer.valueOf(strTemp);
                if(nMonthTemp>0){
                    nMonth=strTemp;
                }
            }
            if(2==str.length()){
                nDayTemp=Integer.valueOf(str);
                if(nDayTemp>0){
                    nDay=str;
                }
            }
            // A two-digit year takes the current year's first two digits as its century prefix; a
            // four-digit year is used as it is.
            String strYear=String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

            if(nYear.length()==2){
                strYear=strYear.substring(0, 2)+nYear;
            }
            else{
                strYear=nYear;
            }
            // Month and day are zero-padded, so month "3" and day "7" give "03" and "07".
            nMonth = nMonth.length()==1 ? "0"+nMonth : nMonth;
            nDay = nDay.length()==1 ? "0"+nDay : nDay;
            strDate = strYear+"-"+nMonth+"-"+nDay;
        }catch(Exception ex){
            // On failure an alert is shown and the empty string is returned.
            MessageDialog.showAlertDialog(this.getDocument().getActivityCtx(),"\uc624\ub958" ,str+"\ub294 \uc815\uc0c1\uc801\uc778 \ub0a0\uc9dc \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
        }
        return strDate;
    }

    /**
     * Applies the document's SQL model conversion, then the DBMS-specific rewrite for dbIndex,
     * then atom variable substitution. If a stage throws, the output of the last stage that
     * succeeded is returned.
     */
    private String calendarQueryConverter(String query, int dbIndex) {
        String strSQL = query;
        try {
            if (m_objDoc != null) {
                strSQL = m_objDoc.getSQLModel().convertQuery(query, dbIndex);
                strSQL = SqlQueryLib.getDBMSQuery(strSQL, m_objDoc.getSQLModel(), dbIndex);
                strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);
            }
            else {
                strSQL = getDocument().getSQLModel().convertQuery(query, dbIndex);
                strSQL = SqlQueryLib.getDBMSQuery(strSQL, getDocument().getSQLModel(), dbIndex);
                strSQL = SqlQueryLib.replaceAtomVarName(strSQL, getDocument(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Calendar","Error in converting sql Query");
        }

        return strSQL;
    }

    /**
     * Concatenates with no separators and pads only single-digit month and day. The year is used
     * as given.
     */
    public String dateChecking(String nyear ,String nMonth, String nDay){
        String dateValue = "";

        String strYear=nyear;
        String strMonth=nMonth.length()==1 ? "0"+nMonth : nMonth;
        String strDay=nDay.length()==1 ? "0"+nDay : nDay;
        dateValue=strYear+strMonth+strDay;
        return dateValue;
    }

    /**
     * Detaches the last ORDER BY, ANDs the existing WHERE clause with the new condition, then
     * reattaches the ordering. Matching is case-sensitive and uses the first "WHERE". For example,
     * "SELECT * FROM T WHERE A=1 ORDER BY B" plus "C=2" becomes "SELECT * FROM T  WHERE (A=1 ) AND
     * (C=2)  ORDER BY B".
     */
    private String AppendWhereQuery(String strQuery, String strWhereQuery) {
        String strOrderBy="";
        int orderPos=strQuery.lastIndexOf("ORDER BY");
        if(-1<orderPos){
            strOrderBy=" "+strQuery.substring(orderPos);
            strQuery=strQuery.substring(0,orderPos);
        }
        int pos=strQuery.indexOf("WHERE");
        if(-1<pos){
            String strSQL1=strQuery.substring(0,pos);
            String strSQL2=strQuery.substring(pos);
            // Assumes exactly one character follows the keyword before the existing condition
            // begins.
            strSQL2=strSQL2.substring(6);// skip "WHERE "
            strWhereQuery=String.format("(%s) AND (%s)",strSQL2,strWhereQuery);
            strQuery=String.format("%s WHERE %s",strSQL1,strWhereQuery);
        }else{
            strQuery=String.format("%s WHERE %s",strQuery,strWhereQuery);
        }
        return strQuery+strOrderBy;
    }
    /**
     * Reports that this atom can always be saved.
     */
    public boolean CanSave() {return true;}
}
