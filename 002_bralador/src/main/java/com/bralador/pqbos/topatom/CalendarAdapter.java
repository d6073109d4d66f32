/*
 * Builds the day cells of a month grid for a GridView. refreshDays fills the shared dayString list
 * with one yyyy-MM-dd string per cell. The list starts with trailing days of the previous month
 * and is padded to whole weeks. getView turns each string into a cell whose height, border, fill,
 * alignment and text colour come from CalendarAttrib. Cells outside the month are greyed, weekends
 * are red or blue, and dates in the atom's run-mode map take their colours from it. getView relies
 * on firstDayOfWeek and maxWeekNumber, which refreshDays sets from the constructor.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.CalendarofAtom;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {
    private Context mContext;

    private View previousView;  // 이전 view

    private DateFormat df;
    /**
     * This is the same instance the caller passed, not a copy, so the constructor's move to day 1
     * also changes the caller's calendar.
     */
    private Calendar month;
    private GregorianCalendar pmonth; // calendar instance for previous month

    /**
     * calendar instance for previous month for getting complete view
     */
    private GregorianCalendar startDate;
    private int monthLength;
    /**
     * Day of the previous month just before the first grid cell; refreshDays starts the grid one
     * day after it.
     */
    private int calendarMaxDay;
    private ArrayList<String> items;
    /**
     * Being static, each constructor call replaces this list, so every adapter reads the most
     * recently built grid.
     */
    public static List<String> dayString;

    private GregorianCalendar selectedDate;
    private int maxDayOfMonth;
    private String itemValue;

    private GridView gridView;
    private CalendarAttrib calendarAttrib;
    private CalendarofAtom m_wndAtom;


    private int maxWeekNumber;
    /**
     * Day of week of the 1st, from Sunday 1 to Saturday 7, raised to 8 for a Sunday in
     * Monday-first mode; getView also uses it as the position bound for leading cells.
     */
    private int firstDayOfWeek;
    private String curentDateString;

    public CalendarAdapter(Context context, GregorianCalendar monthCalendar, GridView gridView, CalendarAttrib calendarAttrib, CalendarofAtom wnd) {
        dayString = new ArrayList<>();
        this.month = monthCalendar;
        // Cloned before the day is set to 1, so curentDateString keeps the day the caller asked
        // for and getView can mark that cell.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        mContext = context;
        this.month.set(GregorianCalendar.DAY_OF_MONTH, 1);

        this.items = new ArrayList<>();
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        this.gridView = gridView;
        this.calendarAttrib = calendarAttrib;
        this.m_wndAtom = wnd;

        curentDateString = df.format(selectedDate.getTime());
        refreshDays();

    }


    /**
     * Pads each one-character entry with a leading zero, so 7 becomes 07. The passed list is
     * changed in place and kept as items without a copy.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }

        }
        this.items = items;

    }

    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.calendar_item, null);
        }

        // Row height is the grid height divided by the row count. Both are ints, so the division
        // truncates before widening to double: 601 / 5 gives 120.
        double dheight = gridView.getHeight() / maxWeekNumber;

        LinearLayout linearLayout = view.findViewById(R.id.calendar_block);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dheight));
        linearLayout.setLayoutParams(params);

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (calendarAttrib.isDisplayDayBorderThickness()) {
            gradientDrawable.setStroke(1, this.calendarAttrib.getDayBorderBrushColor());
        } else {
            // Colour 0 is fully transparent, so the one-pixel stroke is not visible.
            gradientDrawable.setStroke(1, 0);
        }

        if (this.calendarAttrib.isBrushFill()) {
            gradientDrawable.setColor(this.calendarAttrib.getBrush(this.calendarAttrib.getBrushKey()).getColor().getRGB());
        } else {
            gradientDrawable.setColor(0);
        }

        linearLayout.setBackground(gradientDrawable);

        TextView dayView = view.findViewById(R.id.date);
        // 16: left, 64: right, otherwise centered
        switch (calendarAttrib.getDayGridContentAlign()) {
            case 16:
                dayView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                dayView.setPadding((int) (2 * GraphicLib.s_fScale), 0, 0, 0);
                break;
            case 64:
                dayView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                dayView.setPadding(0, 0, (int) (2 * GraphicLib.s_fScale), 0);
                break;
            default:
                dayView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
        }

        // separate item string day
        String[] separatedTime = dayString.get(position).split("-");

        // getting day from gridView's day string
        String gridValue = separatedTime[2].replaceFirst("^0*", "");

        // Parses the cell string back into a date to get its weekday, 1 for Sunday and 7 for
        // Saturday. If parsing fails, iDayOfWeek stays 0 and the text gets the plain colour;
        // gridValue above already had the day's leading zeros removed, so a -05 cell shows 5.
        Calendar calendar = Calendar.getInstance();
        int iDayOfWeek = 0;
        try {
            calendar.setTime(df.parse(dayString.get(position)));
            iDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A leading cell from the previous month has a day above 1 plus the week type and a
        // position before firstDayOfWeek. Example, Sunday-first with the 1st on Wednesday (4):
        // positions 0 to 2 hold days such as 28 to 30 and are greyed, while position 3 holds day 1
        // and fails the day test.
        if ((Integer.parseInt(gridValue) > 1 + calendarAttrib.getDisplayDayWeekType() && (position < firstDayOfWeek))) {
            dayView.setTextColor(Color.GRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
            if (iDayOfWeek == 1) {
                // Weekend cells outside the month get red or blue blended half with white instead
                // of plain grey.
                dayView.setTextColor(ColorUtils.blendARGB(Color.WHITE, Color.RED, (float) 0.50));
            } else if (iDayOfWeek == 7) {
                dayView.setTextColor(ColorUtils.blendARGB(Color.WHITE, Color.BLUE, (float) 0.50));
            }
            linearLayout.setBackground(gradientDrawable);

        } else if ((Integer.parseInt(gridValue) < 7 + calendarAttrib.getDisplayDayWeekType()) && (position > 28)) {
            // Trailing next-month cells have a day below 7 plus the week type and a position past
            // 28. At those positions this month's days are at least 24, so they never match.
            dayView.setTextColor(Color.GRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
            if (iDayOfWeek == 1) {
                dayView.setTextColor(ColorUtils.blendARGB(Color.WHITE, Color.RED, (float) 0.50));
            } else if (iDayOfWeek == 7) {
                dayView.setTextColor(ColorUtils.blendARGB(Color.WHITE, Color.BLUE, (float) 0.50));
            }
            linearLayout.setBackground(gradientDrawable);

        } else {
            if (iDayOfWeek == 1) {
                dayView.setTextColor(Color.RED);

            } else if (iDayOfWeek == 7) {
                dayView.setTextColor(Color.BLUE);

            } else {
                dayView.setTextColor(Color.BLACK);
            }

            // Dates with an entry in the atom's run-mode map use element 0 as text colour and
            // element 1 as cell fill, overriding the weekday colour and the attribute fill.
            if (m_wndAtom != null && m_wndAtom.getRunModeFlagMap() != null) {
                // This(이 달력 날짜) date has record.
                if (m_wndAtom.getRunModeFlagMap().containsKey(dayString.get(position))) {
                    ArrayList<Integer> pResultList = m_wndAtom.getRunModeFlagMap().get(dayString.get(position));

                    int fontColor = pResultList.get(0);
                    int brushColor = pResultList.get(1);

                    dayView.setTextColor(fontColor);
                    gradientDrawable.setColor(brushColor);
                    linearLayout.setBackground(gradientDrawable);

                }else {
                    // 달력 전체적으로 이 로직을 거치므로 달력 롤백 시 이전 색깔로 그려야 한다.
                    linearLayout.setBackground(gradientDrawable);

                }

            } else {
                linearLayout.setBackground(gradientDrawable);

            }

        }

        // mark the initially selected date
        if (dayString.get(position).equals(curentDateString)) {
            // setSelected only records the view in previousView; nothing here changes how the cell
            // looks.
            setSelected(view);
            previousView = view;

        }
        dayView.setText(gridValue);

        String date = getItem(position).toString();

        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (month.get(GregorianCalendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }

        return view;
    }

    public View setSelected(View view) {
        previousView = view;

        return view;
    }

    public void refreshDays() {
        // clear items
        items.clear();
        dayString.clear();

        // Copy of month that getMaxP moves back one month; startDate is cloned from it, so month
        // itself stays on day 1.
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        // Day of week of the 1st. (일 : 1, 토 : 7)
        firstDayOfWeek = month.get(GregorianCalendar.DAY_OF_WEEK);
        // max week number for a month
        maxWeekNumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // max number of cells in one month
        monthLength = maxWeekNumber * 7;
        // max date of previous month
        maxDayOfMonth = getMaxP();
        // day of previous month preceding the first cell
        if (calendarAttrib.getDisplayDayWeekType() == 0) {
            // Sunday-first gives firstDayOfWeek - 1 leading cells. Example, 1st on Wednesday (4)
            // after a 30-day month: 30 - 3 = 27, so the grid starts on the 28th.
            calendarMaxDay = maxDayOfMonth - (firstDayOfWeek - 1);
        } else {
            firstDayOfWeek = month.get(GregorianCalendar.DAY_OF_WEEK);
            // In Monday-first mode a Sunday 1st counts as 8, giving six leading cells instead of
            // minus one.
            if (firstDayOfWeek == 1) {
                firstDayOfWeek = 8;
            }
            // Example, 1st on Sunday (8) after a 31-day month: 31 - 6 = 25, so the grid starts on
            // Monday the 26th, and rows = (6 + 31 + 6) / 7 = 6.
            calendarMaxDay = maxDayOfMonth - (firstDayOfWeek - 2);
            // Monday-first rows: leading days plus this month's days, rounded up to whole weeks.
            maxWeekNumber = (firstDayOfWeek - 2 + month.getActualMaximum(GregorianCalendar.DAY_OF_MONTH) + 6) / 7;
            monthLength = maxWeekNumber * 7;
        }

        // With no leading cells, calendarMaxDay equals the previous month's length. Setting day
        // length + 1 then rolls over to the 1st of this month, because GregorianCalendar is
        // lenient by default.
        startDate = (GregorianCalendar) pmonth.clone();

        // move calendar to start date
        startDate.set(GregorianCalendar.DAY_OF_MONTH, calendarMaxDay + 1);

        // Writes monthLength date strings, one per cell, stepping a day at a time across month
        // ends.
        for (int n = 0; n < monthLength; n++) {
            itemValue = df.format(startDate.getTime());
            startDate.add(GregorianCalendar.DATE, 1);
            dayString.add(itemValue);

        }
    }

    /**
     * Moves pmonth to the previous month and returns that month's length; January wraps to
     * December of the year before. pmonth's day is 1, so moving the month back never rolls over.
     */
    private int getMaxP() {
        int maxP;

        // Configure previous month
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            pmonth.set(month.get(GregorianCalendar.YEAR) - 1, month.getActualMaximum(GregorianCalendar.MONTH), 1);

        } else {
            pmonth.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
        }

        maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        return maxP;
    }
}
