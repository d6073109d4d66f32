/*
 * Shows a month calendar as a FrameLayout that holds an inflated layout with a title, previous and
 * next buttons, a weekday header and a GridView of day cells fed by CalendarAdapter. Schedule bars
 * are extra TextViews added on top of the grid, placed from the laid-out cell coordinates.
 * initLayout must run before setEventListener or any refresh, since it creates view, gridview,
 * month and adapter. Schedules live in pdatalist and are keyed by title, while the add and delete
 * methods also fill insert, update and delete lists that callers read through getters. A month
 * change clears the overlay views, rebuilds the days, asks the atom to load schedules, and then
 * redraws the bars on the next pre-draw pass.
 */
package com.bralador.pqbos.topatom.control;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.CalendarAdapter;
import com.bralador.pqbos.topatom.CalendarAtom;
import com.bralador.pqbos.topatom.CalendarAttrib;
import com.bralador.pqbos.topatom.extra.CalendarScheduleData;
import com.bralador.pqbos.topatom.extra.HolidayManager;
import com.bralador.pqcore.define.EVS_TYPE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 달력
 */

public class CalendarofAtom extends FrameLayout implements TouchControl, ShapeControl{

    /**
     * Grid of day cells; its child views' positions are the coordinate source for every schedule
     * bar drawn over it.
     */
    private GridView gridview;
    public Handler handler;

    public ArrayList<String> items;

    /**
     * Created once in initLayout from month; refreshDays and notifyDataSetChanged rebuild its day
     * cells after month changes.
     */
    public CalendarAdapter adapter;

    /**
     * Month being displayed; its MONTH field is 0-based, so callers outside pass MONTH + 1, and
     * the navigation methods change it in place through set().
     */
    public Calendar month;

    /**
     * Root of the inflated calendar_layout; it is null until initLayout, and every later
     * findViewById goes through it.
     */
    View view = null;
    /**
     * Only handed out by getRunModeFlagMap; the shown code never writes it.
     */
    public Map<String, ArrayList<Integer>> RunModeFlagMap = new HashMap<String, ArrayList<Integer>>();

    /**
     * Schedule entries for the displayed month, looked up by title; in the Korean locale holiday
     * entries are also stored here and replaced on every draw.
     */
    private ArrayList<CalendarScheduleData> pdatalist = new ArrayList<CalendarScheduleData>();
    /**
     * Entries created through addCalendarScheduleData, that is, entries that did not come from the
     * database loader.
     */
    private ArrayList<CalendarScheduleData> m_CalendarScheduleInsertList = new ArrayList<CalendarScheduleData>();;
    /**
     * Database-loaded entries whose fields changed; each entry appears at most once because of the
     * contains checks.
     */
    private ArrayList<CalendarScheduleData> m_CalendarScheduleUpDateList = new ArrayList<CalendarScheduleData>();;
    /**
     * Database-loaded entries removed through deleteCalendarScheduleData.
     */
    private ArrayList<CalendarScheduleData> m_CalendarScheduleDeleteList = new ArrayList<CalendarScheduleData>();;

    /**
     * Copy of the starting month taken in initLayout, so later in-place changes to month leave it
     * untouched.
     */
    public Calendar itemmonth;

    /**
     * CalendarAtom -> CalendarAttrib Instance
     */
    CalendarAttrib m_objAttr;

    /**
     * Parent Atom
     */
    CalendarAtom m_objAtom;

    /**
     * Application Context using in Method
     */
    Context mContext;

    /**
     * Schedule 이 Draw 된 View 들의 리스트 이다.
     */
    private ArrayList<TextView> m_CalendarDrawList = new ArrayList<TextView>();

    /**
     * Grid position of the last tapped cell, or -1 before the first tap; used to restore that
     * cell's background when another cell is tapped.
     */
    private int previousSelectedPosition = -1;

    /**
     * Only stores the context and owning atom; no views exist until initLayout is called.
     */
    public CalendarofAtom(Context context, CalendarAtom atom) {
        super(context);
        mContext = context;
        m_objAtom = atom;
    }

    /**
     * Represent a Screen View Layout
     */
    public void initLayout(){
        // Attributes drive every visual choice below: start date mode, alignment codes, fonts,
        // borders and background.
        m_objAttr = (CalendarAttrib)m_objAtom.getAttrib();

        // The inflater comes from the document's activity context, so the inflated views use the
        // activity theme.
        LayoutInflater inflater = (LayoutInflater)m_objAtom.getDocument().getActivityCtx()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; it becomes a child of this FrameLayout only through the addView
        // call at the end of this method.
        view = inflater.inflate(R.layout.calendar_layout, null);
        // From here on mContext is the document context rather than the constructor's context; the
        // locale checks and the adapter use this one.
        mContext = m_objAtom.getDocument().getContext();

        //values
        if (m_objAttr.getnDisplayStartDateType() == 0) { //currunt date
            // Start type 0 shows the current month; any other type parses strStartDate as a
            // six-digit year-and-month string, where the parsed day becomes 1.
            month = Calendar.getInstance();
        }else { //specific date
            String strDate = m_objAttr.getstrStartDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.KOREA);
            try {
                Date formatDate = sdf.parse(strDate);
                Calendar strCal = Calendar.getInstance();
                strCal.setTime(formatDate);
                month = strCal;
            } catch (ParseException e) {
                // A start date that fails to parse falls back to the current month instead of
                // leaving month null.
                month = Calendar.getInstance();
            }
        }
        itemmonth = (Calendar) month.clone();
        gridview = (GridView) view.findViewById(R.id.gridview);

        // Requests schedules for the first displayed month, converting the 0-based MONTH to 1..12.
        m_objAtom.loadSchedule(month.get(Calendar.YEAR), month.get(Calendar.MONTH)+1);

        items = new ArrayList<String>();

        // The adapter is given the grid and this control as well as month; the cast requires month
        // to be a GregorianCalendar.
        adapter = new CalendarAdapter(mContext, (GregorianCalendar) month, gridview, m_objAttr, this);

        //Day Border Thickness
        if(m_objAttr.isDisplayDayBorderThickness()){
            // Both branches set the same transparent background and a left and bottom padding of
            // GraphicLib.s_fScale truncated to an int.
            gridview.setPadding((int)GraphicLib.s_fScale, 0, 0, (int)GraphicLib.s_fScale);
            gridview.setBackgroundColor(Color.TRANSPARENT);
        }else{
            gridview.setBackgroundColor(Color.TRANSPARENT);
            gridview.setPadding((int)GraphicLib.s_fScale, 0, 0, (int)GraphicLib.s_fScale);
        }

        // Scrollbar is hidden; together with the move-consuming touch listener below, the grid
        // acts as a fixed page.
        gridview.setVerticalScrollBarEnabled(false);
        gridview.setAdapter(adapter);

        //values
        TextView title  = (TextView) view.findViewById(android.support.v4.R.id.title);

        //previous, next button layout design
        RelativeLayout next = (RelativeLayout) view.findViewById(R.id.next);
        RelativeLayout previous = (RelativeLayout) view.findViewById(R.id.previous);
        // Title text per locale; DateFormat.format renders yyyy as the year and MMMM as the full
        // month name.
        if(LocaleManager.getInstance(mContext).isKorean()){
            title.setText(DateFormat.format("yyyy년 MMMM", month));
        }else if(LocaleManager.getInstance(mContext).isJapaness()){
            title.setText(DateFormat.format("yyyy年 MMMM", month));
        }else{
            title.setText(DateFormat.format("yyyy MMMM", month));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)title.getLayoutParams();
        // Alignment code 64 puts the title just left of the next button and moves previous to its
        // left with the same width, grouping all three at the right; 16 mirrors this to the left;
        // any other value keeps the layout's horizontal rules and only adds vertical centering.
        switch(m_objAttr.getDateTimeGridContentAlign()){
            case 64:
                params.addRule(RelativeLayout.LEFT_OF, R.id.next);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);

                title.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)previous.getLayoutParams();
                params2.addRule(RelativeLayout.LEFT_OF, android.support.v4.R.id.title);
                params2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

                params2.width = next.getLayoutParams().width;
                previous.setLayoutParams(params2);
                break;
            case 16:
                params.addRule(RelativeLayout.RIGHT_OF, R.id.previous);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);

                title.setLayoutParams(params);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)next.getLayoutParams();
                params3.addRule(RelativeLayout.RIGHT_OF, android.support.v4.R.id.title);
                params3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                params3.width = previous.getLayoutParams().width;
                next.setLayoutParams(params3);
                break;
            default:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                title.setLayoutParams(params);
                break;
        }

        // Tapping the title opens a date picker preset to month's year, month and day; the picked
        // date is passed to move_Month.
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // The picker gives a 0-based month, so 2 becomes "3" and then "03"; the
                        // day is padded the same way, so 5 becomes "05".
                        String stringMonthOfYear = String.valueOf(monthOfYear+1);
                        if (stringMonthOfYear.length() == 1) {
                            stringMonthOfYear = "0" + stringMonthOfYear;
                        }
                        String stringDayOfMonth = String.valueOf(dayOfMonth);
                        if (stringDayOfMonth.length() == 1) {
                            stringDayOfMonth = "0" + stringDayOfMonth;

                        }

                        // Builds a yyyy-MM-dd string, the exact pattern move_Month parses.
                        String strDate = year + "-" + stringMonthOfYear + "-" + stringDayOfMonth;
                        move_Month(strDate);

                    }
                };

                int api_version = android.os.Build.VERSION.SDK_INT;

                // From Android P on, the dialog is built with the THEME_HOLO_LIGHT theme; older
                // versions use the constructor without a theme argument.
                if (api_version >= Build.VERSION_CODES.P) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(m_objAtom.getActivityContext(),
                            AlertDialog.THEME_HOLO_LIGHT, listener, month.get(Calendar.YEAR), month.get(Calendar.MONTH),
                            month.get(Calendar.DATE));
                    datePickerDialog.show();
                }else{
                    DatePickerDialog datePickerDialog = new DatePickerDialog(m_objAtom.getActivityContext(),
                            listener, month.get(Calendar.YEAR), month.get(Calendar.MONTH),
                            month.get(Calendar.DATE));
                    datePickerDialog.show();
                }

            }
        });

        // Fills the seven header cells; for Japanese and other locales the labels are set here
        // Sunday first, while the Korean labels come from the layout.
        for(int i=0; i<7; i++){
            TextView weekText = null;

            if(LocaleManager.getInstance(mContext).isKorean()){
                switch(i){
                    case 0: weekText = (TextView) view.findViewById(R.id.calendar_sun); break;
                    case 1: weekText = (TextView) view.findViewById(R.id.calendar_mon); break;
                    case 2: weekText = (TextView) view.findViewById(R.id.calendar_tue); break;
                    case 3: weekText = (TextView) view.findViewById(R.id.calendar_wed); break;
                    case 4: weekText = (TextView) view.findViewById(R.id.calendar_thu); break;
                    case 5: weekText = (TextView) view.findViewById(R.id.calendar_fri); break;
                    case 6: weekText = (TextView) view.findViewById(R.id.calendar_sat); break;
                }
            }else if(LocaleManager.getInstance(mContext).isJapaness()){
                switch(i){
                    case 0: weekText = (TextView) view.findViewById(R.id.calendar_sun);
                        weekText.setText("日"); break;
                    case 1: weekText = (TextView) view.findViewById(R.id.calendar_mon);
                        weekText.setText("月"); break;
                    case 2: weekText = (TextView) view.findViewById(R.id.calendar_tue);
                        weekText.setText("火"); break;
                    case 3: weekText = (TextView) view.findViewById(R.id.calendar_wed);
                        weekText.setText("水"); break;
                    case 4: weekText = (TextView) view.findViewById(R.id.calendar_thu);
                        weekText.setText("木"); break;
                    case 5: weekText = (TextView) view.findViewById(R.id.calendar_fri);
                        weekText.setText("金"); break;
                    case 6: weekText = (TextView) view.findViewById(R.id.calendar_sat);
                        weekText.setText("土"); break;
                }
            }else{
                switch(i){
                    case 0: weekText = (TextView) view.findViewById(R.id.calendar_sun);
                        weekText.setText("SUN"); break;
                    case 1: weekText = (TextView) view.findViewById(R.id.calendar_mon);
                        weekText.setText("MON"); break;
                    case 2: weekText = (TextView) view.findViewById(R.id.calendar_tue);
                        weekText.setText("TUE"); break;
                    case 3: weekText = (TextView) view.findViewById(R.id.calendar_wed);
                        weekText.setText("WED"); break;
                    case 4: weekText = (TextView) view.findViewById(R.id.calendar_thu);
                        weekText.setText("THU"); break;
                    case 5: weekText = (TextView) view.findViewById(R.id.calendar_fri);
                        weekText.setText("FRI"); break;
                    case 6: weekText = (TextView) view.findViewById(R.id.calendar_sat);
                        weekText.setText("SAT"); break;
                }
            }

            //Set Day, Week Type
            if(m_objAttr.getDisplayDayWeekType() == 1){

                // Weekday type 1 relabels the same seven cells Monday first, so the cell with id
                // calendar_sun shows Monday; positions 5 and 6 (Saturday, Sunday) get blue and
                // red, the rest the header font color. Other types leave colors unchanged.
                if(LocaleManager.getInstance(mContext).isKorean()){
                    switch(i){
                        case 0: weekText.setText("월");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 1: weekText.setText("화");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 2: weekText.setText("수");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 3: weekText.setText("목");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 4: weekText.setText("금");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 5: weekText.setText("토");
                            weekText.setTextColor(Color.BLUE);
                            break;
                        case 6: weekText.setText("일");
                            weekText.setTextColor(Color.RED);
                            break;
                    }
                }else if(LocaleManager.getInstance(mContext).isJapaness()){
                    switch(i){
                        case 0: weekText.setText("月");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 1: weekText.setText("火");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 2: weekText.setText("水");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 3: weekText.setText("木");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 4: weekText.setText("金");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 5: weekText.setText("土");
                            weekText.setTextColor(Color.BLUE);
                            break;
                        case 6: weekText.setText("日");
                            weekText.setTextColor(Color.RED);
                            break;
                    }
                }else{
                    switch(i){
                        case 0: weekText.setText("MON");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 1: weekText.setText("TUE");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 2: weekText.setText("WED");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 3: weekText.setText("THU");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 4: weekText.setText("FRI");
                            weekText.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 5: weekText.setText("SAT");
                            weekText.setTextColor(Color.BLUE);
                            break;
                        case 6: weekText.setText("SUN");
                            weekText.setTextColor(Color.RED);
                            break;
                    }
                }
            }

            // Uses the same alignment codes as the title: 64 aligns header text to the end, 16 to
            // the start, anything else centers it.
            switch(m_objAttr.getDayWeekGridContentAlign()){
                case 64:
                    weekText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    break;
                case 16:
                    weekText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    break;
                default:
                    weekText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
            }
        }

        //Background gradation
        GradientDrawable bgShape = new GradientDrawable();
        // The background is only replaced when a brush fill or pen outline is set: the brush gives
        // the fill color and the pen a 2-pixel stroke.
        if(m_objAttr.isBrushFill()){
            bgShape.setColor(m_objAttr.getBrush(m_objAttr.getBrushKey()).getColor().getRGB());
        }
        if(m_objAttr.isPenFill()){
            bgShape.setStroke(2, m_objAttr.getPen(m_objAttr.getPenKey()).getColor().getRGB());
        }
        if(m_objAttr.isBrushFill() || m_objAttr.isPenFill()){
            setBackground(bgShape);
        }

        //wait calendar view drawing completion
        ViewTreeObserver vto = gridview.getViewTreeObserver();
        // Bars need real cell positions, which exist only after layout; the listener removes
        // itself on its first call so the draw runs once, and returning true lets that frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                gridview.getViewTreeObserver().removeOnPreDrawListener(this);
                DrawCalendarSchedule();
                return true;
            }
        });

        //consume move events on the grid
        gridview.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming only ACTION_MOVE stops the grid from scrolling, while down and up
                // still reach the grid so item clicks keep working.
                if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                    return true;
                else
                    return false;
            }
        });
        // Adds the inflated layout as this control's content; bars added later sit above it in
        // this same FrameLayout.
        addView(view);
    }

    /**
     * Set ECtrl_EventListener
     */
    public void setEventListener(){
        // Both buttons change month in place and then call refreshCalendar, which clears and
        // reloads schedules for the new month.
        RelativeLayout previous = (RelativeLayout) view.findViewById(R.id.previous);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviousMonth();
                refreshCalendar();
            }
        });

        RelativeLayout next = (RelativeLayout) view.findViewById(R.id.next);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextMonth();
                refreshCalendar();
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((CalendarAdapter)parent.getAdapter()).setSelected(v);
                // CalendarAdapter.dayString is a static list with one date string per grid
                // position; the third "-"-separated part is the day of the month.
                String selectedGridDate = CalendarAdapter.dayString.get(position);

                // Day limits for dates of the neighbouring months
                int first_date = 7;
                int last_date = 10;

                // Convert the date (string to int)
                int date = Integer.parseInt(selectedGridDate.split("-")[2].replaceFirst("^0*", ""));

                // Cells from neighbouring months are recognized by day and position: a day above
                // 10 within the first 8 positions belongs to the previous month, and a day below 7
                // past position 28 belongs to the next. For example, position 3 showing 29 moves
                // back one month.
                if(date > last_date && position < 8){
                    setPreviousMonth();
                    refreshCalendar();
                } else if(date < first_date && position > 28){
                    setNextMonth();
                    refreshCalendar();
                }


                //Set background drawable for previous date that user selected.
                GradientDrawable previousStroke = new GradientDrawable();

                if(m_objAttr.isDisplayDayBorderThickness()){
                    previousStroke.setStroke(1, m_objAttr.getDayBorderBrushColor());
                }else{
                    previousStroke.setStroke(1, Color.TRANSPARENT);
                }

                if(previousSelectedPosition != -1){
                    View previousView = gridview.getChildAt(previousSelectedPosition);
                    if(m_objAttr.isBrushFill()){
                        // With a brush fill the old cell becomes opaque white; without one it gets
                        // white at alpha 0, which lets the control background show through.
                        previousStroke.setColor(Color.WHITE);
                        previousView.setBackground(previousStroke);
                    }else{
                        previousStroke.setColor(Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE)));
                        previousView.setBackground(previousStroke);
                    }
                }


                //Set background drawable for selected date
                GradientDrawable currentStroke = new GradientDrawable();
                // The newly tapped cell gets light gray, fully opaque with a brush fill, or at
                // alpha 125 (about half) without one.
                if(m_objAttr.isDisplayDayBorderThickness()){
                    currentStroke.setStroke(1, m_objAttr.getDayBorderBrushColor());
                }else{
                    currentStroke.setStroke(1, Color.TRANSPARENT);
                }
                if(m_objAttr.isBrushFill()){
                    currentStroke.setColor(Color.LTGRAY);
                }else{
                    currentStroke.setColor(Color.argb(125, Color.red(Color.LTGRAY), Color.green(Color.LTGRAY), Color.blue(Color.LTGRAY)));
                }
                v.setBackground(currentStroke);

                // Stored after the highlight so the next tap can clear this cell.
                previousSelectedPosition = position;
                ((CalendarAdapter)parent.getAdapter()).setSelected(v);

                // The date is always forwarded to the script, even when the tap also caused a
                // month change above.
                showToast(selectedGridDate);
            }
        });
    }

    /**
     * If month is at its maximum MONTH value (December), moves to the minimum of the next year,
     * otherwise one month forward; the day is set to 1 so a day such as 31 cannot roll into a
     * later month.
     */
    protected void setNextMonth() {
        if(month.get(month.MONTH) == month.getActualMaximum(month.MONTH)) {
            month.set((month.get(month.YEAR)+1), month.getActualMinimum(month.MONTH), 1);
        } else {
            month.set(month.get(month.YEAR), month.get(month.MONTH)+1, 1);
        }
    }

    /**
     * Mirror of setNextMonth: January wraps to December of the previous year, and the day is again
     * pinned to 1.
     */
    protected void setPreviousMonth() {
        if(month.get(month.MONTH)== month.getActualMinimum(month.MONTH)) {
            month.set((month.get(month.YEAR)-1), month.getActualMaximum(month.MONTH), 1);
        } else {
            month.set(month.get(month.YEAR), month.get(month.MONTH)-1, 1);
        }
    }

    /**
     * Shows no toast itself; it runs the atom's script action with event code 53 and parameters
     * "1" and the date without dashes, so yyyy-MM-dd becomes yyyyMMdd.
     */
    protected void showToast(String string) {
        String param[] = new String[2];
        param[0]="1";
        param[1]= string.replace("-", "");

        m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 53, param, true);
    }

    /**
     * Rebuilds only the day cells; unlike refreshCalendar it leaves the title, the schedules and
     * the bars untouched.
     */
    public void yearRefreshCalendar() {
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
    }

    /**
     * 달력 Refresh Action Method
     */
    public void refreshCalendar() {
        // Old bars must be removed before pdatalist is reset, because they were created from it;
        // entries added through addCalendarScheduleData stay in the insert list even though they
        // leave pdatalist here.
        remove_ScheduleView();
        pdatalist.clear();
        pdatalist = new ArrayList<CalendarScheduleData>();

        TextView title  = (TextView) view.findViewById(android.support.v4.R.id.title);

        // Days are rebuilt before the schedules are loaded, and the bars are drawn only on the
        // next pre-draw, once the new cells have their positions.
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        m_objAtom.loadSchedule(month.get(Calendar.YEAR), month.get(Calendar.MONTH)+1);

        if(LocaleManager.getInstance(mContext).isKorean()){
            title.setText(DateFormat.format("yyyy년 MMMM", month));
        }else if(LocaleManager.getInstance(mContext).isJapaness()){
            title.setText(DateFormat.format("yyyy年 MMMM", month));
        }else{
            title.setText(DateFormat.format("yyyy MMMM", month));
        }

        //wait calendar view drawing completion
        ViewTreeObserver vto = gridview.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                gridview.getViewTreeObserver().removeOnPreDrawListener(this);
                DrawCalendarSchedule();
                return true;
            }
        });
    }

    /**
     * Remove all Schedule View
     */
    public void remove_ScheduleView() {
        // Removes every bar this class added from the FrameLayout and empties the tracking list,
        // so the next draw starts with no overlays.
        if (m_CalendarDrawList != null) {
            if (m_CalendarDrawList.size() != 0) {

                for (TextView drawView : m_CalendarDrawList) {
                    removeView(drawView);
                }
                m_CalendarDrawList.clear();
                m_CalendarDrawList = new ArrayList<TextView>();
            }
        }
    }

    /**
     * move month
     */
    public void move_Month(String strDate) {

        // Moves month to the month of a yyyy-MM-dd date. nCountMonth starts as the total month
        // distance, each loop pass moves one year, and the rest is applied at the end. For
        // example, from November of year Y to January of Y+1: the total is 2, one year step gives
        // November Y+1 and leaves -10, and the final shift lands on January.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        int nCountYear=0;
        int nCountMonth = 0;
        boolean bYearPositive = false;
        boolean bRefreshYear = false;

        try {
            Date startDate = format1.parse(strDate);
            Calendar strCal = Calendar.getInstance();
            strCal.setTime(startDate);

            int nStartYear = strCal.get(Calendar.YEAR);
            int nCurrentYear = month.get(Calendar.YEAR);

            nCountYear = nStartYear - nCurrentYear;

            int nStartMonth = strCal.get(Calendar.MONTH)+1;
            int nCurrentMonth = month.get(Calendar.MONTH)+1;

            nCountMonth = nStartMonth - nCurrentMonth;

            // Total signed month distance, such as 12 * 1 + (1 - 11) = 2 for the example above.
            nCountMonth = nCountYear * 12 + nCountMonth;

            if (nCountYear != 0) {

                // bYearPositive is set when moving to an earlier year and only matters for the
                // December case in the loop.
                if (nCountYear < 0) {
                    bYearPositive = true;
                }else {
                    bYearPositive = false;
                }

                for(int i=0; i<Math.abs(nCountYear); i++) {

                    // From December a +1 month step rolls into January of the next year and uses
                    // one month of the count; when moving backward, i is decremented so the loop
                    // runs one extra year step to undo that roll, and bRefreshYear records it.
                    if(month.get(Calendar.MONTH) == month.getActualMaximum(month.MONTH)) {
                        month.set(Calendar.MONTH, month.get(Calendar.MONTH)+1);

                        nCountMonth --;

                        if (bYearPositive) {
                            i --;
                            bYearPositive = false;
                            bRefreshYear = true;
                        }

                    } else {
                        // A plain year step shifts MONTH by 12 in the direction of nCountYear, and
                        // 12 is taken off the remaining count toward zero.
                        month.set(Calendar.MONTH, month.get(Calendar.MONTH)+(nCountYear>0?1:-1) * 12);

                        if (nCountMonth < 0) {
                            nCountMonth = nCountMonth + 12;
                        }else {
                            nCountMonth = nCountMonth - 12;
                        }
                    }

                    yearRefreshCalendar();
                }
            }

        } catch (Exception e) {
            // Any failure, such as an unparsable string, shows the current month with no further
            // shift.
            month = Calendar.getInstance();
            nCountMonth = 0;
        }


        // Applies the months still remaining after the whole-year steps; the lenient Calendar
        // carries overflow into the year.
        month.set(Calendar.MONTH, month.get(Calendar.MONTH)+nCountMonth);

        refreshCalendar();

        // Only after a backward move that started in December: sets month to its own value and
        // rebuilds the days once more after refreshCalendar.
        if (bRefreshYear) {
            month.set(Calendar.MONTH, month.get(Calendar.MONTH)+0);
            yearRefreshCalendar();
        }

    }

    /**
     * return Date position.
     */
    public View getViewFromDate(String date) {

        // Linear search of the adapter's date strings; if no match is found, getChildAt(-1)
        // returns null, which callers treat as "not on this page".
        int nPosition = -1;
        for (int i=0; i< CalendarAdapter.dayString.size(); i++) {
            if ((CalendarAdapter.dayString.get(i)).equals(date)) {
                nPosition = i;
                break;
            }
        }

        return gridview.getChildAt(nPosition);

    }

    /**
     * Add Schedule, Update Schedule
     * @param strTitle Schedule Title
     */
    public void addCalendarScheduleData(String strTitle, String strStartDate, String strEndDate, String strContent,
                                        int nBackground, int nForeground) {
        // Title is the key: an existing entry is overwritten in place, and a new one is appended
        // to both pdatalist and the insert list.
        CalendarScheduleData pData = getCalendarScheduleData(strTitle);
        boolean bInsert = false;
        if(pData == null) {
            bInsert = true;
            pData = new CalendarScheduleData();
        }

        pData.setStartDate(strStartDate);
        pData.setEndDate(strEndDate);
        pData.setCalTitle(strTitle);
        pData.setCalContent(strContent);
        pData.setCalBackground(nBackground);
        pData.setCalForeground(nForeground);

        if(bInsert) {
            pdatalist.add(pData);
            m_CalendarScheduleInsertList.add(pData);
        } else {
            // Only database-loaded entries go to the update list; an entry that is still only in
            // the insert list is the same object, so it already carries the new values.
            if(pData.isM_DBLoad()) {
                if(!m_CalendarScheduleUpDateList.contains(pData)) {
                    m_CalendarScheduleUpDateList.add(pData);
                }
            }
        }
    }

    /**
     * Add Schedule loaded from DB
     *
     * @param strTitle Schedule Title
     */
    public void addDBCalendarScheduleData(int nSerial, String strStartDate, String strEndDate,String strTitle,
                                          String strContent, int nBacground, int nForeground) {

        // Fills an entry from the database loader: it is flagged as loaded and given its serial,
        // and a new entry joins only pdatalist, never the insert list.
        CalendarScheduleData  pData = getCalendarScheduleData(strTitle);
        boolean bInsert = false;

        if(pData == null) {
            if(getCalendarScheduleData(strTitle) != null) {
                return;
            }

            bInsert = true;
            pData = new CalendarScheduleData();
        }

        // Guards against a null list before appending.
        if(pdatalist == null) {
            pdatalist = new ArrayList<CalendarScheduleData>();
        }

        pData.setSerialnum(nSerial);
        pData.setStartDate(strStartDate);
        pData.setEndDate(strEndDate);
        pData.setCalTitle(strTitle);
        pData.setCalContent(strContent);
        pData.setCalDBLoad(true);
        pData.setCalBackground(nBacground);
        pData.setCalForeground(nForeground);
        if (bInsert) {
            pdatalist.add(pData);
        }
    }

    /**
     * Delete Schedule
     *
     * @param strTitle Schedule Title
     */
    public void deleteCalendarScheduleData(String strTitle) {

        CalendarScheduleData pData = getCalendarScheduleData(strTitle);

        if(pData == null) {
            return;
        }

        //DB 에서 Loading 된 Data 만 삭제 List 로 관리
        if(pData.isM_DBLoad()) {
            // Entries never loaded from the database are only dropped from pdatalist and from the
            // insert list.
            m_CalendarScheduleDeleteList.add(pData);}
        else {
            m_CalendarScheduleInsertList.remove(pData);
        }

        // Removed from pdatalist whichever list it went to; the bars are not redrawn here, so a
        // drawn bar stays until the next refresh.
        pdatalist.remove(pData);

    }

    /**
     * Draws one or more bar TextViews for each entry in pdatalist that touches the displayed
     * month, using checker to stack bars that share a cell. Each view created is recorded in
     * m_CalendarDrawList, whether or not it fits and is added, so remove_ScheduleView can clear
     * them. Requires the grid to be laid out.
     */
    public void DrawCalendarSchedule() {

        //한국 휴일 Draw
        if(LocaleManager.getInstance().isKorean()){
            // Holidays from the previous draw are removed first, walking backward so each removal
            // does not shift indices still to be visited.
            for (int h = pdatalist.size() - 1; h >= 0; h--) {
                if (pdatalist.get(h).isHoliday()) {
                    pdatalist.remove(h);
                }
            }
            HolidayManager holdayManager = new HolidayManager(m_objAtom);
            // Holiday data is fetched for the displayed year and 1-based month.
            ArrayList<CalendarScheduleData> pList = holdayManager.GetData(month.get(Calendar.YEAR),
                    month.get(Calendar.MONTH) + 1);
            if(pList != null){
                if(pList.size() > 0){
                    pdatalist.addAll(pList);
                    adapter.notifyDataSetChanged();
                    // Holidays sort before all other entries, each group by start date string,
                    // which orders chronologically for zero-padded yyyy-MM-dd. Drawing in this
                    // order gives holidays the first stacked rows.
                    Collections.sort(pdatalist, new Comparator<CalendarScheduleData>() {

                        @Override
                        public int compare(CalendarScheduleData lhs,
                                           CalendarScheduleData rhs) {
                            if(lhs.isHoliday() && rhs.isHoliday()){
                                return lhs.getstrStartDate().compareTo(rhs.getstrStartDate());
                            }else if(lhs.isHoliday()){
                                return -1;
                            }else if(rhs.isHoliday()){
                                return 1;
                            }
                            return lhs.getstrStartDate().compareTo(rhs.getstrStartDate());
                        }
                    });
                }
            }
        }
        //Gridview Child 배열 (Schedule 들이 겹치지 않도록 구분하기 위한 Chekcer) 생성
        checker = new int[CalendarAdapter.dayString.size()];

        //Draw Schedule
        if (pdatalist != null) {
            if (pdatalist.size() > 0) {
                for (int i = 0; i < pdatalist.size(); i++) {
                    CalendarScheduleData caldata = pdatalist.get(i);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

                    int diff = 0;
                    String startDate = caldata.getstrStartDate();
                    String endDate = caldata.getEndDate();

                    try {
                        //Start date to Calendar
                        Date startDated = sdf.parse(startDate);
                        Calendar sCal = Calendar.getInstance();
                        sCal.setTime(startDated);

                        //End date to Calendar
                        Date endDated = sdf.parse(endDate);
                        Calendar eCal = Calendar.getInstance();
                        eCal.setTime(endDated);

                        // Schedules are clipped to the displayed month. The year and month are
                        // compared together.
                        int nShown = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
                        int nStart = sCal.get(Calendar.YEAR) * 12 + sCal.get(Calendar.MONTH);
                        int nEnd = eCal.get(Calendar.YEAR) * 12 + eCal.get(Calendar.MONTH);
                        if ((nStart == nShown) && (nEnd == nShown)) {
                            //Don't change date
                        }
                        else if ((nStart > nShown) || (nEnd < nShown)) {
                            // Entries entirely before or after the shown month are skipped unless
                            // their end month equals the shown month.
                            if (nEnd != nShown) {
                                continue;
                            }
                        }else {

                            // Clipping rebuilds zero-padded yyyy-MM-dd strings because they must
                            // equal the adapter's dayString entries for the cell lookups below.
                            String strMonth = String.valueOf(month.get(Calendar.MONTH) + 1);
                            if (strMonth.length() == 1) {
                                strMonth = "0" + strMonth;
                            }

                            if ((nStart == nShown) && (nEnd != nShown)) {
                                // An entry running past the month ends on its last day
                                // (getActualMaximum); one starting before it begins on day 01; one
                                // covering the whole month gets both.
                                endDate = month.get(Calendar.YEAR) + "-" + strMonth + "-" + month.getActualMaximum(Calendar.DATE);
                            }else if ((nStart != nShown) && (nEnd == nShown)) {
                                startDate = month.get(Calendar.YEAR) + "-" + strMonth + "-" + "01";
                            }else {
                                startDate = month.get(Calendar.YEAR) + "-" + strMonth + "-" + "01";
                                endDate = month.get(Calendar.YEAR) + "-" + strMonth + "-" + month.getActualMaximum(Calendar.DATE);
                            }

                            startDated = sdf.parse(startDate);
                            sCal = Calendar.getInstance();
                            sCal.setTime(startDated);

                            endDated = sdf.parse(endDate);
                            eCal = Calendar.getInstance();
                            eCal.setTime(endDated);
                        }

                        // After clipping both ends are in the same month, so the day difference is
                        // the span minus one. For example, day 28 to day 30 gives diff 2 and three
                        // cells.
                        diff = eCal.get(Calendar.DAY_OF_MONTH) - sCal.get(Calendar.DAY_OF_MONTH);

                    } catch (ParseException e1) {
                        // unparsable dates are drawn as a single day
                    }

                    // Single-day bar: it takes the next free row of its cell, and the counter
                    // rises so a later bar in that cell goes one row lower.
                    if (diff == 0) {
                        int top = 0;

                        //Get position of gridview child that is equal to startDate
                        for (int day = 0; day < CalendarAdapter.dayString.size(); day++) {
                            if ((CalendarAdapter.dayString.get(day)).equals(startDate)) {
                                top = checker[day];
                                checker[day] ++;
                                break;
                            }
                        }

                        // A date not in the grid yields null and the entry is skipped.
                        LinearLayout firstDate = (LinearLayout) getViewFromDate(endDate);

                        if (firstDate == null)
                            continue;
                        //Draw startDate to endDate indicators on calendar
                        final TextView sview = new TextView(m_objAtom.getDocument().getActivityCtx());

                        sview.setText(caldata.getCalContent());
                        sview.setTextColor(caldata.getCalForeground());
                        sview.setBackgroundColor(caldata.getCalBackground());

                        setEventforSchedule(sview, caldata.getCalTitle(), startDate, endDate, caldata.getCalContent() );

                        int w = firstDate.getWidth();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                w, -2);
                        // Each used row pushes the bar down by the height of the cell's first
                        // child.
                        int extra = firstDate.getChildAt(0).getHeight() * top;
                        int left = firstDate.getLeft();
                        // Cell top plus the bottom of its first child plus the grid's top converts
                        // grid coordinates into this FrameLayout's coordinates, just below the day
                        // number.
                        int taop = (firstDate.getTop() + firstDate.getChildAt(0).getBottom() +  gridview.getTop() + extra);

                        params.leftMargin = left;
                        params.topMargin = taop;
                        sview.setTextSize(10);
                        sview.setSingleLine();
                        sview.bringToFront();
                        sview.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                        // The bar is added only if its row fits inside the cell. With a cell
                        // height of 100 and a first child of height 20 ending at 20, rows 0 to 2
                        // fit, but row 3 needs 20 + 60 + 20 = 100, which is not below 100, so it
                        // is hidden.
                        if((firstDate.getTop() + firstDate.getHeight() + gridview.getTop()) >
                                (params.topMargin + firstDate.getChildAt(0).getHeight())) {
                            addView(sview, params);
                        }

                        //Add startDate to endDate indicators View
                        m_CalendarDrawList.add(sview);
                    }else {
                        // Multi-day bar anchored at the clipped start cell; if the start is not in
                        // the grid, the whole entry is skipped.
                        LinearLayout firstDate = (LinearLayout) getViewFromDate(startDate);
                        if (firstDate != null) {

                            int top = 0;
                            for (int day = 0; day < CalendarAdapter.dayString.size(); day++) {
                                if ((CalendarAdapter.dayString.get(day)).equals(startDate)) {
                                    for (int get = 0; get <= diff; get++) {
                                        try {
                                            // The bar needs one row free across every cell it
                                            // spans, so top is the highest counter in the span,
                                            // bounded by the array length. Counts of 0, 2, 1 give
                                            // top 2.
                                            if (((day + get) < checker.length) && (top < checker[day + get])) {
                                                top = checker[day + get];
                                            }
                                        }catch (Exception e){
                                            Log.e("CalendarofAtom", "Checker Access Error on dayString : " + day);
                                            break;
                                        }
                                    }
                                    // Every spanned cell is then set to top + 1, so in the example
                                    // all three become 3 and later bars go below this one.
                                    for (int get = 0; get <= diff; get++) {
                                        if (day + get < checker.length) {
                                            checker[day + get] = top + 1;
                                        }
                                    }
                                    break;
                                }
                            }

                            final TextView sview = new TextView(m_objAtom.getDocument().getActivityCtx());
                            sview.setText(caldata.getCalContent());
                            sview.setTextColor(caldata.getCalForeground());
                            sview.setBackgroundColor(caldata.getCalBackground());

                            setEventforSchedule(sview, caldata.getCalTitle(), startDate, endDate, caldata.getCalContent());

                            // diff becomes the day count, so fdw is the width the bar would need
                            // on a single row.
                            diff++;
                            int fdw = firstDate.getWidth() * diff;
                            int extra = firstDate.getChildAt(0).getHeight() * top;
                            int left = firstDate.getLeft();

                            int taop = firstDate.getTop() +  firstDate.getChildAt(0).getBottom() + gridview.getTop() + extra;

                            sview.setTextSize(10);
                            sview.setSingleLine();
                            sview.bringToFront();
                            sview.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            // If start left plus that width stays left of the grid's right edge,
                            // one bar from the start cell's left to the end cell's right is
                            // enough.
                            if (firstDate.getLeft()+fdw < gridview.getRight()) {
                                //view가 보여지는 영역이 해당 일들 안에 있을 때

                                int w = getViewFromDate(endDate).getRight() - firstDate.getLeft();

                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w,-2);
                                params.leftMargin = left;
                                params.topMargin = taop;

                                m_CalendarDrawList.add(sview);
                                if(firstDate.getTop()+firstDate.getHeight() + gridview.getTop() >
                                        (params.topMargin+firstDate.getChildAt(0).getHeight()) ) {
                                    addView(sview, params);
                                }

                            }else {

                                // Otherwise the bar wraps row by row: r is the width still to
                                // draw, and h is the number of week rows below the start row.
                                int r = fdw  ;
                                int h = 0;
                                while (r > 0) {

                                    // When more than a full grid width remains, the first segment
                                    // runs from the start cell to the right edge and later ones
                                    // span the whole grid width.
                                    if (r > gridview.getWidth()) {

                                        if (h == 0) {
                                            int w = gridview.getRight() - firstDate.getLeft();

                                            final TextView sview2 = new TextView(m_objAtom.getDocument().getActivityCtx());
                                            sview2.setText(caldata.getCalContent());
                                            sview2.setTextColor(caldata.getCalForeground());
                                            sview2.setBackgroundColor(caldata.getCalBackground());

                                            setEventforSchedule(sview2, caldata.getCalTitle(), startDate, endDate, caldata.getCalContent());
                                            sview2.setTextSize(10);
                                            sview2.setSingleLine();
                                            sview2.bringToFront();
                                            sview2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                                            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, -2);
                                            fl.leftMargin = left;
                                            // The vertical position adds h cell heights, which
                                            // assumes all week rows have the start cell's height;
                                            // the same row offset extra is kept on every segment.
                                            fl.topMargin = firstDate.getTop() + firstDate.getHeight()*h +
                                                    firstDate.getChildAt(0).getBottom() + gridview.getTop() + extra;


                                            m_CalendarDrawList.add(sview2);
                                            if(firstDate.getTop()+firstDate.getHeight()*(h+1) + gridview.getTop() >
                                                    fl.topMargin+firstDate.getChildAt(0).getHeight() ) {
                                                addView(sview2, fl);
                                            }

                                            r -=  gridview.getRight() - firstDate.getLeft();

                                        }else {

                                            int w = gridview.getWidth();
                                            final TextView sview2 = new TextView(m_objAtom.getDocument().getActivityCtx());
                                            sview2.setText(caldata.getCalContent());
                                            sview2.setTextColor(caldata.getCalForeground());
                                            sview2.setBackgroundColor(caldata.getCalBackground());

                                            setEventforSchedule(sview2, caldata.getCalTitle(), startDate, endDate, caldata.getCalContent());
                                            sview2.setTextSize(10);
                                            sview2.setSingleLine();
                                            sview2.bringToFront();
                                            sview2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                                            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, -2);
                                            fl.leftMargin = gridview.getLeft();
                                            fl.topMargin = firstDate.getTop() + firstDate.getHeight()*h +
                                                    firstDate.getChildAt(0).getBottom()+ gridview.getTop() + extra;

                                            m_CalendarDrawList.add(sview2);
                                            if(firstDate.getTop()+firstDate.getHeight()*(h+1) + gridview.getTop() >
                                                    fl.topMargin+firstDate.getChildAt(0).getHeight() ) {
                                                addView(sview2, fl);
                                            }

                                            r -= gridview.getWidth();
                                        }

                                        h++;
                                    }else {
                                        // The remainder fits in one width, but on the first row it
                                        // still overflows the edge, so the segment is cut at the
                                        // right edge and the loop continues on the next row.
                                        if (h == 0 && (firstDate.getLeft()+r) > gridview.getRight()) {

                                            int w = gridview.getRight() - firstDate.getLeft();

                                            final TextView sview2 = new TextView(m_objAtom.getDocument().getActivityCtx());
                                            sview2.setText(caldata.getCalContent());
                                            sview2.setTextColor(caldata.getCalForeground());
                                            sview2.setBackgroundColor(caldata.getCalBackground());

                                            setEventforSchedule(sview2, caldata.getCalTitle(), startDate, endDate, caldata.getCalContent());
                                            sview2.setTextSize(10);
                                            sview2.setSingleLine();
                                            sview2.bringToFront();
                                            sview2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                                            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, -2);
                                            fl.leftMargin = left;
                                            fl.topMargin = firstDate.getTop() + firstDate.getHeight()*h +
                                                    firstDate.getChildAt(0).getBottom()+ gridview.getTop() + extra;

                                            m_CalendarDrawList.add(sview2);
                                            if(firstDate.getTop()+firstDate.getHeight()*(h+1)+ gridview.getTop() >
                                                    fl.topMargin+firstDate.getChildAt(0).getHeight() ) {
                                                addView(sview2, fl);
                                            }

                                            // For example, with 100-pixel cells in a grid from 0
                                            // to 700, a 4-day span starting at left 500 gives r =
                                            // 400; this segment takes 200, leaving 200 for the
                                            // next row.
                                            r -=  gridview.getRight() - firstDate.getLeft();

                                            h++;
                                        }else {

                                            // Last segment: from the grid's left edge, or from the
                                            // start cell if still on the first row, to the end
                                            // cell's right; in the example above it is 200 wide,
                                            // and the loop ends with break.
                                            int w = getViewFromDate(endDate).getRight() - gridview.getLeft();

                                            final TextView sview2 = new TextView(m_objAtom.getDocument().getActivityCtx());
                                            sview2.setText(caldata.getCalContent());
                                            sview2.setTextColor(caldata.getCalForeground());
                                            sview2.setBackgroundColor(caldata.getCalBackground());

                                            setEventforSchedule(sview2, caldata.getCalTitle(), startDate, endDate, caldata.getCalContent());
                                            sview2.setTextSize(10);
                                            sview2.setSingleLine();
                                            sview2.bringToFront();
                                            sview2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                                            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, -2);
                                            if (h == 0) {
                                                fl.leftMargin = firstDate.getLeft();
                                            }else {
                                                fl.leftMargin = gridview.getLeft();
                                            }
                                            fl.topMargin = firstDate.getTop() + firstDate.getHeight()*h +
                                                    firstDate.getChildAt(0).getBottom() + gridview.getTop() + extra;

                                            m_CalendarDrawList.add(sview2);
                                            if(firstDate.getTop()+firstDate.getHeight()*(h+1)+ gridview.getTop() >
                                                    fl.topMargin+firstDate.getChildAt(0).getHeight() ) {
                                                addView(sview2, fl);
                                            }
                                            h++;

                                            break;
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checker : 일자가 Space 배열 (CalendarAdapter.dayString CollectionItem)
     * 			 Schedule Draw 좌표를 Calendar 의 Child Item 기준으로 적용하기 위해 Schedule 이 Parent 객체에
     * 			 Draw 할때마다 해당 좌표는 저장되어 있으면 Schedule Child Start position 으로 사용한다.
     * 
     */
    private int[] checker;

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, ArrayList<Integer>> getRunModeFlagMap() {
        return RunModeFlagMap;
    }

    /**
     * Each list getter returns the field's own list, so changes made by the caller change this
     * object's tracking; a null field is replaced with a new empty list first.
     */
    public ArrayList<CalendarScheduleData> getCalendarScheduleInsertList() {
        if(m_CalendarScheduleInsertList == null) {
            m_CalendarScheduleInsertList = new ArrayList<CalendarScheduleData>();
        }

        return m_CalendarScheduleInsertList;
    }

    public ArrayList<CalendarScheduleData> getCalendarScheduleUpDateList() {
        if(m_CalendarScheduleUpDateList == null) {
            m_CalendarScheduleUpDateList = new ArrayList<CalendarScheduleData>();
        }
        return m_CalendarScheduleUpDateList;
    }

    public ArrayList<CalendarScheduleData> getCalendarScheduleDeleteList() {
        if(m_CalendarScheduleDeleteList == null) {
            m_CalendarScheduleDeleteList = new ArrayList<CalendarScheduleData>();
        }
        return m_CalendarScheduleDeleteList;
    }

    /**
     * Get Instance of CalendarSchedule Data
     */
    public CalendarScheduleData getCalendarScheduleData(String strTitle) {
        // Returns the first entry whose title equals strTitle, or null when none matches or the
        // list is empty; holiday entries are searched too.
        CalendarScheduleData pret = null;
        if(pdatalist.size() == 0) return null;
        for(int i=0; i<pdatalist.size(); i++) {
            if(pdatalist.get(i).getCalTitle().equals(strTitle)) {
                pret = pdatalist.get(i);
                break;
            }
        }

        return pret;
    }

    /**
     * Set Foreground of Calendar Schedule
     */
    public void setCalendarScheduleData_Foreground(String strTitle, int nForeground) {
        // Clears the bars first and redraws at once, since the grid is already laid out. A
        // database-loaded entry is queued for update only when its color actually changes.
        remove_ScheduleView();
        CalendarScheduleData pData = getCalendarScheduleData(strTitle);

        if(pData != null) {
            if(pData.isM_DBLoad() && pData.getCalForeground() != nForeground) {
                if(!pdatalist.contains(pData)) {
                    pdatalist.add(pData);
                }
                if(!m_CalendarScheduleUpDateList.contains(pData)) {
                    m_CalendarScheduleUpDateList.add(pData);
                }
            }

            pData.setCalForeground(nForeground);
        }
        DrawCalendarSchedule();
    }

    /**
     * Set Background of Calendar Schedule
     */
    public void setCalendarScheduleData_Background(String strTitle, int nBackground) {
        // Same steps as the foreground setter, applied to the background color.
        remove_ScheduleView();
        CalendarScheduleData pData = getCalendarScheduleData(strTitle);

        if(pData != null) {
            if(pData.isM_DBLoad() && pData.getCalBackground() != nBackground) {
                if(!pdatalist.contains(pData)) {
                    pdatalist.add(pData);
                }
                if(!m_CalendarScheduleUpDateList.contains(pData)) {
                    m_CalendarScheduleUpDateList.add(pData);
                }
            }

            pData.setCalBackground(nBackground);
        }
        DrawCalendarSchedule();
    }

    /**
     * Clicking a bar runs the EVS_A_SCHEDULE_CLICK script action with "4", the title, the start
     * and end dates and the content; for entries crossing months these are the dates clipped to
     * the displayed month.
     */
    public void setEventforSchedule(final TextView view, final String strTitle, final String strStartDate,
                                    final String strEndDate, final String strContent) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] szParams =
                        {"4", strTitle, strStartDate, strEndDate, strContent};
                m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_SCHEDULE_CLICK,
                        szParams, true);
            }
        });
    }

    /**
     * Interface methods this control has no use for are left as no-ops.
     */
    @Override
    public void resetBackgroundResource(Rect rc) {

    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {

    }

    /**
     * The grid never scrolls, so both scroll positions are reported as 0.
     */
    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public void setScrollPosition(int scrollX, int scrollY) {

    }

    /**
     * Values are not stored in this control: setValue ignores its input and getValue returns null.
     */
    @Override
    public void setValue(String strValue) {

    }

    @Override
    public String getValue() {
        return null;
    }

    /**
     * Nothing to hide, since this control opens no soft keyboard of its own.
     */
    @Override
    public void hideSoftInputWindow() {

    }
}
