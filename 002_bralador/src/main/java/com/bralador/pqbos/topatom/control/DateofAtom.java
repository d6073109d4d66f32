/*
 * Shows a date, a time or a date-time value in a text view and lets the user edit it through
 * picker dialogs. The value lives in six int fields (year, 1-based month, day, hour, minute,
 * second). setValue parses a stored string into them, updateDisplay formats them into the visible
 * text, and getValue packs them back into a storage string cut to the field length. Picker
 * callbacks write the fields, and a real change is pushed to the enclosing scroll atom and the
 * owner atom before focus moves on. setLandStyle must run before drawing or formatting, since
 * m_objAttrib and m_objFont are null until it does.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DateofAtom extends TextAtomView implements TouchControl
{
	/**
	 * Set to true the first time updateDisplay sees a changed text with bValueChange on; nothing
	 * here clears it again.
	 */
	private boolean m_bValueChange = false;
	
	private DateAttrib m_objAttrib;
	private DateAtom m_objAtom;
	
	/**
	 * Result of the last range check in cheakDateValid.
	 */
	public boolean m_bcheakDateValid = false;
	
	/**
	 * Text origin worked out by getTextCenterToDraw on each draw; null before the first draw.
	 */
	private PointF m_textPoint;
	private Paint m_Paint;
	/**
	 * When true, the formatters print blanks instead of numbers and getValue may return an empty
	 * string for an all-zero value.
	 */
	public boolean m_bNullcheak = false;

	private Context m_objActivity;
	/**
	 * Grid row and column given by setScrollPosition; -1 until then. setFocusControl can replace
	 * the row with the view position in an ExtensionScrollAtom.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	/**
	 * Last formatted text; getValue parses it back for date-time fields and tests it for emptiness
	 * in its null checks.
	 */
	private String m_strDisplay = "";
	
	/**
	 * mMonth holds 1 to 12, unlike Calendar.MONTH, so each read from or write to a Calendar or a
	 * picker shifts it by one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;

	private boolean m_bIsBorder = false;

	private ObjectFont m_objFont;
	
	/**
	 * Stores only the owner atom; attributes and font come later from setLandStyle.
	 */
	public DateofAtom (Context context, DateAtom objAtom) 
	{
		super (context);

		m_objAtom = objAtom;
	}
		
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas, m_objAtom);		
		// setTextStyle rebuilds m_Paint and m_textPoint on each draw, so it has to run before
		// drawText reads them.
		setTextStyle(canvas);
		canvas.drawText(m_strDisplay, m_textPoint.x, m_textPoint.y, m_Paint);
		
		// Runs after the text is drawn and swaps the background for a white fill with a 1 px gray
		// stroke.
		if (m_bIsBorder)
			drawBorder(canvas);		
	}
	
	/**
	 * Reads font and state from the attributes, and through initNullCheck either marks the value
	 * as blank or fills in the current date and time.
	 */
	public void setLandStyle(Attrib objAttrib)
	{
		m_objAttrib = (DateAttrib)objAttrib;

		int nFontKey = m_objAttrib.getFontKey();
		m_objFont = m_objAttrib.getFont(nFontKey);

		GraphicLib.setFontStyle(this, m_objFont);
		setSingleLine();
		initNullCheck();
		
		if (m_objAttrib.isDisable())
			setEnabled(false);
	}
	
	/**
	 * Makes a fresh anti-aliased sans-serif paint in the font color at the view's text size. It
	 * places the text in the scaled atom rect moved to the origin and builds the background shape.
	 * A border style of 1 sets m_bIsBorder so onDraw also calls drawBorder.
	 */
	private void setTextStyle(Canvas canvas)
	{
		Paint objPaint = new Paint();
        objPaint.setColor(m_objFont.getColor().getRGB());
        objPaint.setTextSize(getTextSize());
		objPaint.setTypeface(Typeface.SANS_SERIF);
        objPaint.setAntiAlias(true);
        m_Paint = objPaint;
        
        Rect srcRect = GraphicLib.getScaleRect(m_objAtom.getRect());
        // Moves the scaled rect to 0,0 so the text position is relative to the view rather than
        // the page.
        srcRect.set(0,  0,  srcRect.width(), srcRect.height());
        getTextCenterToDraw(m_strDisplay, srcRect, m_Paint); // text 위치 
        
		int nRGB = m_objAttrib.getBackColor().getRGB(); // back color
        getBackground();
        GradientDrawable objShape =  new GradientDrawable();
		
        if (m_objAttrib.getBorderStyle() == 1) {
        	m_bIsBorder = true;
    		int nPenKey = m_objAttrib.getPenKey();
    		ObjectPen objPen = m_objAttrib.getPen(nPenKey);
    		Color objColor = objPen.getColor();
    		int nWidth = objPen.getWidth();
    		
    		objPen.getDashStyle();
    		objShape.setStroke(nWidth, objColor.getRGB());    		
    		
		} else {
			m_bIsBorder = false;
		}
        
        // A back color of -1 leaves the shape unfilled.
        if (nRGB!= -1)
        	objShape.setColor(nRGB);
        this.setBackground(objShape); // 여기서 border가 주입            
                
        if (m_objAttrib.isDisable())
        	setEnabled(false);
  		
		setBackgroundColor(m_objAttrib.getBackColor().getRGB());
	}
	
	/**
	 * Centers the text by default. With a 200x40 rect and an 80x20 text, x = 100 - 40 = 60 and y =
	 * 20 + 20*0.4 = 28. Align 16 pins x to 5 scaled pixels from the left. Align 64 gives 200 - (80
	 * + 5) = 115 at scale 1.
	 */
	private void getTextCenterToDraw(String s, Rect srcRect, Paint objPaint)
	{
		Rect textRect = new Rect();
		objPaint.getTextBounds(s, 0, s.length(), textRect);
		
		int nAlign = m_objAttrib.getAlign();
		float dCenterX = srcRect.centerX() - textRect.width()*0.5f;
		float dCenterY = srcRect.centerY() + textRect.height()*0.4f;
		
		// 정렬값에 따라 x 위치를 조정한다
		if (nAlign == 16) {
			dCenterX = 5 * GraphicLib.s_fScale;
		} else if (nAlign == 64) {
			dCenterX = srcRect.width() - (textRect.width() + 5 * GraphicLib.s_fScale);
		}
		
		m_textPoint = new PointF(dCenterX, dCenterY);	
	}
	
	
	/**
	 * Builds a copy of the current font in the new color and registers it with the atom's GDI
	 * table. The font key is updated only when registration gives a key of 0 or more. It then
	 * applies the font and sets the text. Nothing happens when the attributes hold no font for the
	 * key.
	 */
	public void setValueColor(String s, int nColor)
	{
		Color objColor = new Color(nColor);
		int nFontKey = m_objAttrib.getFontKey();
		ObjectFont objFont = m_objAttrib.getFont(nFontKey);
		
		if (objFont != null) {
			ObjectFont objFont1 = new ObjectFont(objFont.getFont(), objColor);
			int nKey = m_objAtom.getKeyFromGDIObj(objFont1, 0);
			
			if (-1 < nKey) {
				m_objAttrib.setGDIKey(Attrib.GDI_FONT, nKey);
			}
			
			GraphicLib.setFontStyle(this, objFont1);			
			setValue(s);
		}
	}

	
	/**
	 * When the default-date option is on, the control starts blank. Otherwise it starts at the
	 * current date and time, shown without raising a change.
	 */
	public void initNullCheck()
	{
		if (m_objAttrib.getUseDefaultDate()) {
			m_bNullcheak = true;
		} else {
			m_bNullcheak = false;
			setDefaultCalendar();
		}
	}
	
	public void setUseDefaultDate(boolean bSet)
	{
		m_objAttrib.setUseDefaultDate(bSet);
	}
	
	public void setOwnerAtom(DateAtom objAtom)
	{
		m_objAtom = objAtom;
	}
	
	public void setOwnerActivity(Activity objActivity)
	{
		m_objActivity = objActivity;
	}
	
	/**
	 * A date type of 0 opens the date picker, 1 the time picker, and any other value the combined
	 * date-time picker.
	 */
	public void onClickProc(Context objContext)
	{
		if (m_objAttrib.isDateAtom() == 0)
			showDatePickerDialog(objContext);
		else if (m_objAttrib.isDateAtom() == 1)
			showTimePickerDialog(objContext);
		else 
			showDateTimePickerDialog(objContext);
	}
	
    // varadle 의 값이 없는 경우 null로 표시 
    protected void setNullCalendar()         {
        final Calendar objCalendar = Calendar.getInstance();
        
        mYear = 0;
        mMonth = 0;
        mDay = 0;
        mHour = 0;
        mMinute = 0;
        mSecond = 0;
    }	

    // 결과값의 초기의 Calendar는 현재 날자/시간으로 설정한다
    protected void setDefaultCalendar()         {
        final Calendar objCalendar = Calendar.getInstance();
        
        // Calendar.MONTH is 0-based, so 1 is added to keep mMonth in 1..12.
        mYear = objCalendar.get(Calendar.YEAR);
        mMonth = objCalendar.get(Calendar.MONTH) + 1;
        mDay = objCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = objCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = objCalendar.get(Calendar.MINUTE);
        mSecond = objCalendar.get(Calendar.SECOND);
        
        // Passes false so filling in the default does not count as a user change.
        updateDisplay(false);
    }	

    /**
     * Seconds are reset to 0, and updateDisplay(true) propagates the value if the shown text
     * changes.
     */
    public void setResultCalendar(int nYear, int nMonth, int nDay, int nHOur, int nMinute)
    {
        mYear = nYear;
        mMonth = nMonth;
        mDay = nDay;

        mHour = nHOur;
        mMinute = nMinute;

        mSecond = 0;
        updateDisplay(true);
    }
	
	/**
	 * Clears the focus look of the previously focused control when it is an AlterView other than
	 * this one. Inside a grid, it then marks this control's row as selected and makes the target
	 * atom the document's focus atom.
	 */
	public void setFocusControl()
	{
		Atom objAtom = m_objAttrib.getTargetAtom();
		LightJDoc objDoc = objAtom.getDocument();
		View objView = null;

		// scroll focus 처리.
		Atom objAtomFocus = objDoc.getFocusAtom();
		if (objAtomFocus != null && objAtomFocus instanceof Land) {
			Scrollable objGridAtom = objAtomFocus.getScrollAtom();
			if (objGridAtom != null) {
				objView = objGridAtom.getAlterView(objAtomFocus, objGridAtom.getSelectedRow());
				if (objView == null) {
					objView = objGridAtom.getFocusControl(objAtomFocus);
				}
			} else {
				objView = ((Land) objAtomFocus).getAlterView();
			}

			if (objView != null && this != objView) {
				if (objView instanceof AlterView) {
					((AlterView) objView).resetFocusControl();
				}
			}
		}
		
		
		if (objAtom != null) {
			Scrollable objGridAtom = objAtom.getScrollAtom();			
			if (objGridAtom != null) {
				if (objGridAtom instanceof ExtensionScrollAtom)
					m_nRowIndex = ((ExtensionScrollAtom)objGridAtom).getViewPosition(this); // 실제 MAX Row
				
				objGridAtom.setSelectedRow(m_nRowIndex); // visual max row, 현재 pos
			}
				
			objDoc.setFocusAtom(objAtom);
		}
	}

	protected void setTouchControl()
	{
		Context objContext = m_objActivity;
	}

	/**
	 * Only a control with no owning activity drops its background and padding here.
	 */
	protected void resetFocusControl()
	{
		if (m_objActivity == null) {
			this.setBackground(null);
			this.setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * Opens a date picker seeded from the fields. When range checking is on, a picked date outside
	 * the range only shows the message from cheakDateValid and leaves the fields as they were.
	 * Otherwise the picked date is stored, shown as a change and focus moves on.
	 */
	protected void showDatePickerDialog(Context objContext) 
	{
		DatePickerDialog.OnDateSetListener objDateSetListener = new DatePickerDialog.OnDateSetListener() 
       {		   	
		   public void onDateSet(DatePicker view, int year, int nIndexMonth, int dayOfMonth) 
		   {
			 	if(!m_objAttrib.getIsDateValid())
			   		{
			   			mYear = year;
			   			mMonth = nIndexMonth + 1;//month 기기 index는 0부터 시작하므로 Month
			   			mDay = dayOfMonth;
			   			m_bNullcheak = false;
			   			updateDisplay(true);
			   			nextFocusAtom();
			   		}
			   		else if(m_objAttrib.getIsDateValid())
			   		{
			   			boolean bRet = cheakDateValid(year,nIndexMonth+1, dayOfMonth);
			  
			   			if(bRet)
			   			{
			   				mYear = year;
				   			mMonth = nIndexMonth + 1;//month 기기 index는 0부터 시작하므로 Month
				   			mDay = dayOfMonth;
				   			m_bNullcheak = false;
				   			updateDisplay(true);
			   				nextFocusAtom();
			   			}
			   		}
		   }
       };
		
		// The owning activity, when set, replaces the passed context as the dialog's host.
		if (m_objActivity != null) {
			objContext = m_objActivity;
		}
	
			// An all-zero value (blank state) would seed the picker with year 0, so the current
			// date is used instead; this also shows it.
			if (mMonth == 0 && mDay == 0 && mYear == 0){
				//기본처리 기능
				setDefaultCalendar();
			}
			// A two-digit year is widened with the first two digits of the current year, so 24
			// becomes that prefix followed by 24. A one-digit year such as 5 is left unchanged.
			if(String.valueOf(mYear).length() == 2){
				Calendar objCal = Calendar.getInstance();
				String strYear = null;
				strYear = String.valueOf(objCal.get(Calendar.YEAR)).substring(0,2) + mYear;
				mYear = Integer.valueOf(strYear);
			}
	
	   		// The picker takes a 0-based month, hence mMonth-1.
	   		DatePickerDialogEx objDatePickerDialog = 
	           new DatePickerDialogEx(objContext, 
	                           objDateSetListener, 
	                           mYear,mMonth-1,mDay
						) ;
	 	
           objDatePickerDialog.setTitle(m_objAttrib.getProperVar());
           objDatePickerDialog.showDialog(getContext(), objContext);
	}

	/**
	 * Combined date and time picker. The date listener follows the same range rule as the
	 * date-only picker, and the time listener stores hour and minute as soon as they change. Each
	 * accepted change updates the display and moves focus.
	 */
	protected void showDateTimePickerDialog(Context objContext) 
	{
		DatePicker.OnDateChangedListener objDatePickerDialog = new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int nIndexMonth, int dayOfMonth) {	

				if (!m_objAttrib.getIsDateValid()){ // false면 정상처리 
					mYear = year;
					mMonth = nIndexMonth + 1;
					mDay = dayOfMonth;
					m_bNullcheak = false;
					updateDisplay(true);
					nextFocusAtom();								
				} else if (m_objAttrib.getIsDateValid()){
					boolean bRet = cheakDateValid(year, nIndexMonth + 1, dayOfMonth);
					if (bRet) {
						mYear = year;
						mMonth = nIndexMonth + 1;
						mDay = dayOfMonth;
						m_bNullcheak = false;
						updateDisplay(true);
						nextFocusAtom();
					}
				}
			}
		};

		TimePicker.OnTimeChangedListener objTimePickerDialog = new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {

				mHour = hourOfDay;
				mMinute = minute;
				m_bNullcheak = false;
				updateDisplay(true);
				nextFocusAtom();				
			}
		};

		if (m_objActivity != null) {
			objContext = m_objActivity;
		}

		// The dialog is first built from the fields with the month shifted to 0-based.
		DatePickerDialogEx objDatePickerDialogEx = new DatePickerDialogEx(objContext, objDatePickerDialog, objTimePickerDialog, m_objAtom.getVarName(), mYear, mMonth - 1 , mDay,
															mHour, mMinute, mSecond);
		
		// A zero year means no value yet, so the dialog is rebuilt seeded with the current date
		// and time; these locals hide the fields and leave them unchanged.
		if (mYear == 0) {
			final Calendar objCalendar = Calendar.getInstance();
			
			int nYear = objCalendar.get(Calendar.YEAR);
			int mMonth = objCalendar.get(Calendar.MONTH);
			int mDay = objCalendar.get(Calendar.DAY_OF_MONTH);
			int mHOur = objCalendar.get(Calendar.HOUR_OF_DAY);
			int mMinute = objCalendar.get(Calendar.MINUTE);
			int mSecond = objCalendar.get(Calendar.SECOND);

			// Calendar.MONTH는 이미 0부터 시작한다
			objDatePickerDialogEx = new DatePickerDialogEx(objContext, objDatePickerDialog, objTimePickerDialog, m_objAtom.getVarName() ,
					nYear, mMonth, mDay, mHOur, mMinute, mSecond);
			
		}
		
		objDatePickerDialogEx.setTitle(m_objAttrib.getProperVar());
		
		objDatePickerDialogEx.showDialog(getContext(), objContext);
	}
	
	/**
	 * Compares dates as yyyyMMdd integers, which keeps calendar order because month and day stay
	 * below 100. Year Y, month 3, day 9 gives Y*10000 + 309. Out of range, it shows a message
	 * whose detail is the helper text, or the two bounds when the helper text is empty, and
	 * returns false.
	 */
	protected boolean cheakDateValid(int nYear, int nMonth, int nDay)
	{
		Calendar minDate = m_objAttrib.getMinDate();
		Calendar maxDate = m_objAttrib.getMaxDate();		
		
		// Calendar.MONTH는 0부터 시작하므로 nMonth와 맞추기 위해 1을 더한다
		int nChkMinDate = (minDate.get(Calendar.YEAR) * 10000) + ((minDate.get(Calendar.MONTH) + 1) * 100) + (minDate.get(Calendar.DAY_OF_MONTH));
		int nChkMaxDate =(maxDate.get(Calendar.YEAR) * 10000) + ((maxDate.get(Calendar.MONTH) + 1) * 100) + (maxDate.get(Calendar.DAY_OF_MONTH));
		int nValue = (nYear * 10000) + (nMonth * 100) + nDay;
		
		if(nChkMinDate <= nValue && nValue <= nChkMaxDate){
			m_bcheakDateValid = true;
			return true;
		}else{
			String strTemp = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_1).toString();
			
			String sHelper = m_objAttrib.getHelper();
			sHelper = sHelper.trim();
			if(StringLib.isEmpty(sHelper)){
				sHelper = nChkMinDate + " ~ " + nChkMaxDate + " " + MessageDialog.s_objModelContext.getString(R.string.msg_dateofatom_3);
			}

			MessageDialog.showMessageDialog(strTemp, sHelper, MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
			m_bcheakDateValid = false;
			return false;
		}
	}
	 
	
	/**
	 * Writes the new value into the enclosing scroll atom when there is one. An
	 * ExtensionScrollAtom is addressed by this view's position and also gets an update flag for
	 * the field's column. Any other scroll atom uses the stored row and column. Then the owner
	 * atom is told, and auto-load runs inquiry action 0.
	 */
	private void doValueChagnge()
	{	
		Scrollable objScrollAtom = m_objAtom.getScrollAtom();
		if (objScrollAtom != null) {
			if (objScrollAtom instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom objAtom = (ExtensionScrollAtom)objScrollAtom;
				int nHScrIndex = objAtom.getViewPosition(this);
				objScrollAtom.setValue(nHScrIndex, m_objAtom.getVarName(), getValue());
				int nIndex = objAtom.getDataRowColIndex(m_objAtom.getFieldName());
				objAtom.addUpdateFlag(nHScrIndex, nIndex, getValue());
			} else
				objScrollAtom.setValue(getScrollRowPos(), getScrollColPos(), getValue());
		}
		
		m_objAtom.doValueChange(m_nRowIndex, m_nColIndex);

		if (m_objAttrib.getIsAutoLoad()) {
			m_objAtom.getDocument().getActionManager().executeInquiryAction(0);
		}		
	}

	// 다음 Atom으로 focus를 이동한다
	protected void nextFocusAtom(){
		m_objAtom.nextFocusMove();
		
		Atom objAtom = m_objAttrib.getTargetAtom();
		LightJDoc objDoc = objAtom.getDocument();
		
		objAtom = objDoc.getDualAtom().getNext(objAtom);
		if(objAtom != null){
			objAtom.setFocusAtom();
		}
	}
	
	/**
	 * Formats the fields by date type. Only when bValueChange is true and the text really differs
	 * does it set m_bValueChange and call doValueChagnge. Loading through setValue passes false,
	 * so it only redraws the text.
	 */
	public void updateDisplay(boolean bValueChange)
	{
		if(m_objAttrib != null) {
			String strDisplay = "";

			if (m_objAttrib.isDateAtom() == 0) {
				strDisplay = makeDateDisplayValue(m_objAttrib, mYear, mMonth, mDay);
			} else if (m_objAttrib.isDateAtom() == 1) {
				strDisplay = makeTimeDisplayValue(m_objAttrib, mHour, mMinute, mSecond);
			} else {
				strDisplay = makeDateTimeDisplayValue(m_objAttrib, mYear, mMonth, mDay, mHour, mMinute, mSecond);
			}

			if(bValueChange) {
				if(!strDisplay.equals(m_strDisplay)) {
					m_strDisplay = strDisplay;
					setText(m_strDisplay);
					m_bValueChange = true;
					doValueChagnge();
				} else{
					m_strDisplay = strDisplay;
					setText(m_strDisplay);
				}
			} else {
				m_strDisplay = strDisplay;
				setText(m_strDisplay);
			}
		}
	}


	/**
	 * Pads one digit to two: 7 gives "07", 12 stays "12".
	 */
	private String padDigit(int n)
	{
		return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	/**
	 * An empty string either fills in the current date and time or, when the default-date option
	 * is on, zeroes the fields and marks the value as blank. Anything else clears the blank flag
	 * and parses the string by position according to the date type and the field length.
	 */
	@Override
	public void setValue(String str) 
	{
		if (StringLib.isEmpty(str)) {
			if(!m_bNullcheak && !m_objAttrib.getUseDefaultDate()) {
				setDefaultCalendar();
			} else if (m_objAttrib.getUseDefaultDate()) {
				m_bNullcheak = true;
				setNullCalendar();
			}

			updateDisplay(false);
		} else {
			m_bNullcheak = false;

			if (m_objAttrib.isDateAtom() == 0) {
				if (m_objAttrib.isDateTimeField()) {
					// Dashes are removed so "yyyy-MM-dd" is read as the same 8 digits as
					// "yyyyMMdd".
					str = str.replaceAll("-", "");
				}

				// Eight or more characters are read as yyyyMMdd: characters 0-3 year, 4-5 month,
				// 6-7 day.
				if (m_objAttrib.getFieldLength() >= 8 && str.length() >= 8) {
					if (4 <= str.length()) {
						mYear = TypeX.toInt(str.substring(0, 4));
						if (6 <= str.length()) {
							mMonth = TypeX.toInt(str.substring(4, 6));
						}
						if (8 <= str.length()) {
							mDay = TypeX.toInt(str.substring(6, 8));
						}
						updateDisplay(false);
					}
				} else if (m_objAttrib.getFieldLength() >= 6 && str.length() >= 6) {
					String strDateFormat = m_objAttrib.getDateFormat();
					if (strDateFormat.equals("\ub144\uc6d4\uc77c") ||
							(
									strDateFormat.contains("Y") && strDateFormat.contains("M") && strDateFormat.contains("D")
							)) {
						if (2 <= str.length()) {
							mYear = TypeX.toInt(str.substring(0, 2));
						}
						if (4 <= str.length()) {
							mMonth = TypeX.toInt(str.substring(2, 4));
						}
						if (6 <= str.length()) {
							mDay = TypeX.toInt(str.substring(4, 6));
						}
					} else {
						if (4 <= str.length()) {
							mYear = TypeX.toInt(str.substring(0, 4));
						}
						if (6 <= str.length()) {
							mMonth = TypeX.toInt(str.substring(4, 6));
						}
					}

					updateDisplay(false);
				} else {
					// Shorter values are read from 4 characters: "yyyy" takes the year only, "yy"
					// takes yyMM, and any other format takes MMdd. Fewer than 4 characters change
					// nothing and leave the text unchanged.
					if (4 <= str.length()) {
						if (m_objAttrib.getDateFormat().toLowerCase().contains("yy") && m_objAttrib.getDateFormat().toLowerCase().contains("yyyy")) {
							mYear = TypeX.toInt(str.substring(0, 4));
						} else if (m_objAttrib.getDateFormat().toLowerCase().contains("yy")) {
							mYear = TypeX.toInt(str.substring(0, 2));
							mMonth = TypeX.toInt(str.substring(2, 4));
						} else {
							mMonth = TypeX.toInt(str.substring(0, 2));
							mDay = TypeX.toInt(str.substring(2, 4));
						}

						updateDisplay(false);
					}
				}
			} else if (m_objAttrib.isDateAtom() == 1) {
				// Time values are HHmm with optional ss; fewer than 4 characters are ignored.
				if (4 <= str.length()) {
					mHour = TypeX.toInt(str.substring(0, 2));
					mMinute = TypeX.toInt(str.substring(2, 4));
					if (6 <= str.length())
						mSecond = TypeX.toInt(str.substring(4, 6));

					updateDisplay(false);
				}
			} else {
				// Date-time values are first parsed as "yyyy-MM-dd HH:mm:ss".
				try {
					SimpleDateFormat objDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
					java.util.Date objDate = objDateFormat.parse(str);
					Calendar objCalendar = Calendar.getInstance();
					objCalendar.setTime(objDate);

					mYear = objCalendar.get(Calendar.YEAR);
					mMonth = objCalendar.get(Calendar.MONTH) + 1;
					mDay = objCalendar.get(Calendar.DATE);
					mHour = objCalendar.get(Calendar.HOUR_OF_DAY);
					mMinute = objCalendar.get(Calendar.MINUTE);
					mSecond = objCalendar.get(Calendar.SECOND);

					updateDisplay(false);
				} catch (Exception e) { //DateTime이 아닐 때
					// On a parse failure, plain digits are read by position (yyyyMMddHHmmss), and
					// missing parts default to year 1900, month and day 01, and time 00. A
					// non-numeric part throws, and the fields then fall back to the current date
					// and time.
					try {
						Log.i("Date", "DB data is not a DateTime");
						setNullCalendar();
						if (str.length() > 14) {
							str = str.trim();
							mYear = Integer.parseInt((4 <= str.length()) ? str.substring(0, 4) : "1900");
							mMonth = Integer.parseInt((6 <= str.length()) ? str.substring(4, 6) : "01");
							mDay = Integer.parseInt((8 <= str.length()) ? str.substring(6, 8) : "01");
							mHour = Integer.parseInt((10 <= str.length()) ? str.substring(8, 10) : "00");
							mMinute = Integer.parseInt((12 <= str.length()) ? str.substring(10, 12) : "00");
							mSecond = Integer.parseInt((14 <= str.length()) ? str.substring(12, 14) : "00");
						} else {
							mYear = Integer.parseInt((4 <= str.length()) ? str.substring(0, 4) : "1900");
							mMonth = Integer.parseInt((6 <= str.length()) ? str.substring(4, 6) : "01");
							mDay = Integer.parseInt((8 <= str.length()) ? str.substring(6, 8) : "01");
							mHour = Integer.parseInt((10 <= str.length()) ? str.substring(8, 10) : "00");
							mMinute = Integer.parseInt((12 <= str.length()) ? str.substring(10, 12) : "00");
							mSecond = Integer.parseInt((14 <= str.length()) ? str.substring(12, 14) : "00");
						}
						updateDisplay(false);
					} catch (Exception f) {
						setDefaultCalendar();
					}
				}
			}
		}
	}

	
	/**
	 * Packs the fields into the storage form for the field. Dates become yyyyMMdd, yyyyMM, MMdd or
	 * yyyy depending on the repeat count and format. Times become HHmmss. Date-times are re-parsed
	 * from the shown text and written as "yyyy-MM-dd HH:mm:ss" for field type 5, else
	 * yyyyMMddHHmmss. The result is then cut to the field length.
	 */
	@Override
	public String getValue() 
	{
		String strValue = "";
		if(m_objAttrib != null) {
			if (m_objAttrib.isDateAtom() == 0) {
				switch (m_objAttrib.getDateRepeat()) {
					case 1:
						// The 0000 pattern pads the year, so year 5 gives "0005".
						strValue = MessageFormat.format("{0,number,0000}", mYear);
						break;
					case 2:
						if (m_objAttrib.getDateFormat().toLowerCase().contains("yy") || m_objAttrib.getDateFormat().contains("\ub144")) {
							strValue = MessageFormat.format("{0,number,0000}{1,number,00}", mYear, mMonth);
						} else {
							strValue = MessageFormat.format("{0,number,00}{1,number,00}", mMonth, mDay);
						}
						break;
					case 3:
						strValue = MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", mYear, mMonth, mDay);
						break;
					default:
						strValue = MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", mYear, mMonth, mDay);
						break;
				}
				// In the blank state, an all-zero date becomes an empty string unless the shown
				// text is made of digits only.
				if (m_bNullcheak) {
					if (strValue.equals("00000000") && (StringLib.isEmpty(m_strDisplay) || !m_strDisplay.matches("[0-9]+")))
						strValue = "";
				}
			} else if (m_objAttrib.isDateAtom() == 1) {
				m_objAttrib.getFormatIndex();
				strValue = MessageFormat.format("{0,number,00}{1,number,00}{2,number,00}", mHour, mMinute, mSecond);
				if (strValue.equals("000000") && StringLib.isEmpty(m_strDisplay) && m_bNullcheak)
					strValue = "";
			} else {
				String sDateFormat = "";

				switch (m_objAttrib.getFormatIndex()) {
					case 200:
						// The pattern is picked by format index so it matches the text that
						// updateDisplay built, letting the shown text be parsed back.
						sDateFormat = "yyyy\ub144 MM\uc6d4 dd\uc77c HH:mm:ss";
						break;
					case 201:
						sDateFormat = "yyyy'/'MM'/'dd HH:mm:ss";
						break;
					case 203:
						sDateFormat = "MM'/'dd'/'yyyy HH:mm:ss";
						break;
					case 204:
						sDateFormat = "MM-dd-yyyy HH:mm:ss";
						break;
					case 205:
						sDateFormat = "dd'/'MM'/'yyyy HH:mm:ss";
						break;
					case 206:
						sDateFormat = "dd-MM-yyyy HH:mm:ss";
						break;
					default:
						sDateFormat = "yyyy-MM-dd HH:mm:ss";
						break;
				}

				SimpleDateFormat objSDF = new SimpleDateFormat(sDateFormat, Locale.KOREA);

				try {
					Date objDate;
					if(m_strDisplay != null && !m_strDisplay.equals("")) {
						objDate = objSDF.parse(m_strDisplay);
					} else {
						SimpleDateFormat objTempSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
						strValue = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute + ":" + mSecond;
						objDate = objTempSdf.parse(strValue);

						if("0-0-0 0:0:0".equals(strValue)) {
							strValue = "";

							return strValue;
						}
					}

					if(m_objAttrib.getFieldType() == 5) {
						final Calendar objCalendar = Calendar.getInstance();
						objCalendar.setTime(objDate);
						strValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(objDate);
					} else {
						final Calendar objCalendar = Calendar.getInstance();
						objCalendar.setTime(objDate);
						strValue = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(objDate);
					}
				} catch (Exception e) {
					if("0-0-0 0:0:0".equals(strValue) || Objects.equals(m_strDisplay, "  \ub144    \uc6d4    \uc77c   :  :  ") || strValue.isEmpty()) {
						strValue = "";

						return strValue;
					}

					if(m_objAttrib.getFieldType() == 5) {
						strValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(Calendar.getInstance().getTime());
					} else {
						strValue = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Calendar.getInstance().getTime());
					}
				}

				if(strValue.equals("00000000000000") && StringLib.isEmpty(m_strDisplay) && m_bNullcheak) {
					strValue = "";
				}
			}
		}

		if(!strValue.isEmpty() && m_objAttrib != null) {
			//Fileld Type이 날짜인데 Length가 6btye이하일경우
			if(m_objAttrib.getFieldLength() <= 6 && m_objAttrib.isDateAtom() == 0){
				//Field Length가 6일 경우
				if(m_objAttrib.getFieldLength() == 6 && strValue.length() != 6)
					strValue = strValue.substring(2);
				else {
					//Date Format이 YYYY가 아닌 YY를 갖고 있는 경우
					String strDateFormat = m_objAttrib.getDateFormat();
					if (strDateFormat.toLowerCase().contains("yy") && !strDateFormat.toLowerCase().contains("yyyy")) {
						strValue = strValue.substring(2);
					}
				}
			}
		}

		if(m_objAttrib == null) {
			// Lazily takes the attributes from the owner atom when setLandStyle has not run; by
			// then strValue is already empty.
			m_objAttrib = (DateAttrib)m_objAtom.getAttrib();
		}

		if(m_objAttrib != null) {
			// A value longer than the field is cut from the right, so yyyyMMdd in a 4-character
			// field keeps only the year.
			if (m_objAttrib.getFieldLength() < strValue.length()) {
				strValue = strValue.substring(0, m_objAttrib.getFieldLength());
			}
		}

		return strValue;
	}
	
	public boolean isValueChanged()
	{
		return m_bValueChange;
	}
	
	/**
	 * Gives the grid cell used when a change is written to a non-extension scroll atom.
	 */
	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex) 
	{
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}
	
	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}
	
	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}
	

	/**
	 * Fills the date format with the field values. Localized year, month and day markers become
	 * value, marker and a space. Then the ASCII tokens YYYY, YY, MM, DD, Month and Mon are
	 * replaced. In the blank state every number is a single space.
	 */
	public String makeDateDisplayValue(DateAttrib objAttrib, int nYear, int nMonth, int nDay)
	{
		String strReturn = "";
		String strForamt = objAttrib.getDateFormat();
		
		String strValue = "";
		
    	if (nYear == 0 && nMonth == 0 && nDay == 0 && objAttrib.getUseDefaultDate())
    		m_bNullcheak = true;
    	
    	strValue = TypeX.toString(nYear);
		String strMonth = padDigit(nMonth);
		String strDay = padDigit(nDay);
		
		if (m_bNullcheak) {
			strValue = " ";
			strMonth = " ";
			strDay = " ";
		}
		
		String strR1 = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_4).toString();
		String strR2 = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_5).toString();
		String strY = MessageDialog.s_objModelContext.getText(R.string.msg_date_1).toString();
		String strM = MessageDialog.s_objModelContext.getText(R.string.msg_date_2).toString();
		String strD = MessageDialog.s_objModelContext.getText(R.string.msg_date_3).toString();
		
		// For a range of type 0, "~" becomes the first range text and the second range text is
		// appended.
		if (objAttrib.getIsRange()) {
			if (objAttrib.getRangeType() == 0) {
				strForamt = strForamt.replace("~",  strR1) + strR2;
			}
        }

		strReturn = strForamt.replace(strY, strValue + strY + " ");
		strReturn = strReturn.replace(strM, strMonth + strM + " ");
		strReturn = strReturn.replace(strD, strDay + strD);

		// YYYY goes before YY so a four-digit year is not consumed half at a time. YY keeps the
		// last two digits, so a year written as 4 digits keeps its final 2.
		strReturn = strReturn.replace("YYYY", strValue);
		strReturn = strReturn.replace("YY", strValue.length() > 2 ? strValue.substring(2) : strValue);	
		strReturn = strReturn.replace("MM", strMonth);
		strReturn = strReturn.replace("DD", strDay);
		// "Month" goes before "Mon"; the other order would replace the start of "Month" and leave
		// "th" behind.
		strReturn = strReturn.replace("Month", this.getMonth(strMonth));
		strReturn = strReturn.replace("Mon", this.getMon(strMonth));

		
		return strReturn;
	}
	
	/**
	 * Maps 1..12 to a three-letter name; any other value, including the blank " ", returns
	 * "January".
	 */
	private CharSequence getMon(String strMonth) 
	{
		int nIndex = TypeX.toInt(strMonth);
		String strRet = "January";
		
		switch (nIndex) {
		case 1:
			strRet = "Jan";
			break;
		case 2:
			strRet = "Feb";
			break;	
		case 3:
			strRet = "Mar";
			break;
		case 4:
			strRet = "Apr";
			break;
		case 5:
			strRet = "May";
			break;
		case 6:
			strRet = "Jun";
			break;
		case 7:
			strRet = "Jul";
			break;
		case 8:
			strRet = "Aug";
			break;
		case 9:
			strRet = "Sep";
			break;
		case 10:
			strRet = "Oct";
			break;
		case 11:
			strRet = "Nov";
			break;
		case 12:
			strRet = "Dec";
			break;
	}
		
		return strRet;
	}
	
	/**
	 * Maps 1..12 to the full month name; any other value returns "January".
	 */
	private CharSequence getMonth(String strMonth) 
	{
		int nIndex = TypeX.toInt(strMonth);
		String strRet = "January";
		
		switch (nIndex) {
		case 1:
			strRet = "January";
			break;
		case 2:
			strRet = "February";
			break;	
		case 3:
			strRet = "March";
			break;
		case 4:
			strRet = "April";
			break;
		case 5:
			strRet = "May";
			break;
		case 6:
			strRet = "June";
			break;
		case 7:
			strRet = "July";
			break;
		case 8:
			strRet = "August";
			break;
		case 9:
			strRet = "September";
			break;
		case 10:
			strRet = "October";
			break;
		case 11:
			strRet = "November";
			break;
		case 12:
			strRet = "December";
			break;
	}
		
		return strRet;
	}
	
	/**
	 * Fills the time format from m_objAttrib with single-letter tokens H (24-hour), h (12-hour),
	 * AP (AM/PM text from resources), m and s. Hour 15 gives H "15", h "03" and the resource text
	 * for 12 or later. Hour 12 gives h "00", which becomes "12" when the marker equals the fixed
	 * literal.
	 */
	public String makeTimeDisplayValue(DateAttrib objAttrib, int nHour, int nMinute, int nSecond) {
		String strForamt = m_objAttrib.getTimeFormat();

		String strMinute = "";
		String strSecond = "";
		String strHour = "";
		String strHHour = "";
		String strAMPM = "";

		strMinute = nMinute < 10 ? "0" + nMinute : TypeX.toString(nMinute);
		strSecond = nSecond < 10 ? "0" + nSecond : TypeX.toString(nSecond);

		strHour = nHour < 10 ? "0" + nHour : TypeX.toString(nHour);
		int nTemp = nHour % 12;
		strHHour = nTemp < 10 ? "0" + nTemp : TypeX.toString(nTemp);
		strAMPM = 12 <= nHour ? this.getResources().getString(R.string.msg_dateofatom_6) : this.getResources().getString(R.string.msg_dateofatom_7);
		if(nTemp == 0 && strAMPM.equals("\uc624\ud6c4")) {
			strHHour = "12";
		}

		if (m_bNullcheak) {
			strHour = " ";
			strHHour = " ";
			strMinute = " ";
			strAMPM = " ";
			strSecond = " ";
		}

		// Upper-case H is replaced before lower-case h; the other tokens are case-distinct, so
		// each letter maps to one field.
		strForamt = strForamt.replace("H", strHour);
		strForamt = strForamt.replace("h", strHHour);
		strForamt = strForamt.replace("AP", strAMPM);
		strForamt = strForamt.replace("m", strMinute);
		strForamt = strForamt.replace("s", strSecond);

		return strForamt;
	}

	/**
	 * Same filling as the date and time formatters, applied to the formatted date-time pattern
	 * with two-letter time tokens HH, hh, mm and ss.
	 */
	public String makeDateTimeDisplayValue(DateAttrib objAttrib, int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond) {
		String strForamt = objAttrib.getFormatedDateTime();

		if (nYear == 0 && nMonth == 0 && nDay == 0 && objAttrib.getUseDefaultDate())
			m_bNullcheak = true;

		String strValue = TypeX.toString(nYear);
		String strMonth = padDigit(nMonth);
		String strDay = padDigit(nDay);

		if (m_bNullcheak) {
			strValue = " ";
			strMonth = " ";
			strDay = " ";
		}

		String strR1 = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_4).toString();
		String strR2 = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_5).toString();
		String strY = MessageDialog.s_objModelContext.getText(R.string.msg_date_1).toString();
		String strM = MessageDialog.s_objModelContext.getText(R.string.msg_date_2).toString();
		String strD = MessageDialog.s_objModelContext.getText(R.string.msg_date_3).toString();

		if (objAttrib.getIsRange()) {
			if (objAttrib.getRangeType() == 0) {
				strForamt = strForamt.replace("~",  strR1) + strR2;
			}
		}

		// When the pattern has all three localized markers, the yyyy, MM and dd tokens are removed
		// so each part is printed once, next to its marker.
		if (strForamt.contains(strY) && strForamt.contains(strM) && strForamt.contains(strD)) {
			strForamt = strForamt.replace("yyyy",  "");
			strForamt = strForamt.replace("MM",  "");
			strForamt = strForamt.replace("dd",  "");
		}

		strForamt = strForamt.replace(strY, strValue + strY + " ");
		strForamt = strForamt.replace(strM, strMonth + strM + " ");
		strForamt = strForamt.replace(strD, strDay + strD);

		strForamt = strForamt.replace("yyyy", strValue);
		strForamt = strForamt.replace("MM", strMonth);
		strForamt = strForamt.replace("dd", strDay);
		strForamt = strForamt.replace("Month", this.getMonth(strMonth));
		strForamt = strForamt.replace("Mon", this.getMon(strMonth));

		String strMinute = "";
		String strSecond = "";
		String strHour = "";
		String strHHour = "";
		String strAMPM = "";

		strMinute = nMinute < 10 ? "0" + nMinute : TypeX.toString(nMinute);
		strSecond = nSecond < 10 ? "0" + nSecond : TypeX.toString(nSecond);

		strHour = nHour < 10 ? "0" + nHour : TypeX.toString(nHour);
		int nTemp = nHour % 12;
		strHHour = nTemp < 10 ? "0" + nTemp : TypeX.toString(nTemp);
		strAMPM = 12 <= nHour ? this.getResources().getString(R.string.msg_dateofatom_6) : this.getResources().getString(R.string.msg_dateofatom_7);
		if(nTemp == 0 && strAMPM.equals("\uc624\ud6c4")) {
			strHHour = "12";
		}

		if (m_bNullcheak) {
			strHour = " ";
			strHHour = " ";
			strMinute = " ";
			strAMPM = " ";
			strSecond = " ";
		}

		strForamt = strForamt.replace("HH", strHour);
		strForamt = strForamt.replace("hh", strHHour);
		strForamt = strForamt.replace("AP", strAMPM);
		strForamt = strForamt.replace("mm", strMinute);
		strForamt = strForamt.replace("ss", strSecond);

		return strForamt;
	}

	/**
	 * Opens the time picker, passing the format index so the dialog can match the display format;
	 * a picked time is stored with its seconds, shown as a change and focus moves on.
	 */
	protected void showTimePickerDialog(Context objContext) 
	{
		TimePickerEx.OnTimeChangedListener objTimePickerDialog = new TimePickerEx.OnTimeChangedListener() {
			public void onTimeChanged(TimePickerEx view, int hourOfDay,
					int minute, int nSecond) {

				mHour = hourOfDay;
				mMinute = minute;
				mSecond = nSecond;
				m_bNullcheak = false;
				updateDisplay(true);	
				nextFocusAtom();			
			}

		};

		if (m_objActivity != null) {
			objContext = m_objActivity;
		}

		DatePickerDialogEx objDatePickerDialogEx = new DatePickerDialogEx(objContext, objTimePickerDialog, mHour, mMinute, mSecond);

		objDatePickerDialogEx.setTitle(m_objAttrib.getProperVar());
		objDatePickerDialogEx.setFormatIndex(m_objAttrib.getFormatIndex());

		objDatePickerDialogEx.showDialog(getContext(), objContext);
	}

	/**
	 * Draws the current text into the report rectangle with the attribute font, using fixed
	 * alignment arguments 1, 1.
	 */
	@Override
	public void onDrawReport(Paint objPaint, Canvas objCanavs, Rect objRcItem) {
		super.onDraw(objCanavs);

		int nFontKey = m_objAttrib.getFontKey();
		ObjectFont objFont = m_objAttrib.getFont(nFontKey);
		GraphicLib.setFontStyle(objPaint, objFont);

		m_objAttrib.getAlign();
		GraphicLib.drawTextRect(objPaint, objCanavs, getText().toString(), objRcItem, 1, 1);
	}	

	/**
	 * Only turning the border on forces a redraw; turning it off takes effect on the next draw.
	 */
	public void setBorder(boolean bSet)
	{
		m_bIsBorder = bSet;
		if (bSet) {
			invalidate();
		}
	}
	
	/**
	 * Sets a white background with a 1 px dark gray stroke each time it is called from onDraw.
	 */
	private void drawBorder(Canvas canvas)
	{
			GradientDrawable objShap = new GradientDrawable();
			objShap.setColor(0xffffffff);
			objShap.setStroke(1, 0xff444444);
			
			this.setBackground(objShap);

	}
	

	public int getmYear() {
		return mYear;
	}
	public int getmMonth() {
		return mMonth;
	}
	public int getmDay() {
		return mDay;
	}
	public int getmHour() {
		return mHour;
	}
	public int getmMinute() {
		return mMinute;
	}
	public int getmSecond() {
		return mSecond;
	}
	

	/**
	 * Returns false for every event.
	 */
	public boolean onTouchProc(MotionEvent evt) {
		return false;
	}
	

	@Override
	public void hideSoftInputWindow() {
	}
	

	public void resetBackgroundResource() {
	}
}
