package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.io.File;
import java.util.ArrayList;

/**
 * An element of a model page. It is read from the model archive with its attrib (serialize), gets
 * its document and managers from the view's atom list, builds its Android control on the page
 * (createWindowAtom, createControl, moveControl) and answers the model scripts through
 * getProperty, setProperty and action. Events go to the document's script engine
 * (LightJDoc.executeScriptAction) with the atom's script index.
 *
 * Script calls pass their arguments as params[0] = argument count, params[1..n] = the arguments,
 * and return 0 when done, 3 for an unknown id, 7 when the atom has no attrib or control for it,
 * 9 for too few arguments and 13 for an id the atom knows but cannot carry out.
 *
 * The ids answered here, each with the short alias the atoms give them:
 * 251 the atom's kind (its package), 300 its class name, 301 its variable name (all read-only),
 * 306 move to params x, y;
 * 302 variable name (read-only), 303 proper variable, 304 referenced variable, 305 model name
 * (read-only);
 * 253 opacity in percent, 286 hidden, 287 disabled, 288 font colour;
 * 263 back colour, 272 and 340 fore colour;
 * actions 344 take the focus, 345 lay out and redraw again.
 */
public abstract class Atom extends CObjectX
{
	private static final long serialVersionUID = 1L;

	protected transient LightJDoc			m_objDoc;
	protected Attrib						m_pAttrib;
	protected Rectangle						m_rc				= new Rectangle(0, 0, 0, 0);
	protected String						m_strValue			= "";
	protected short							m_nScrIndex			= -1;
	protected int							m_dwIndex;
	protected transient View				m_wndView;
	protected transient View				m_wndAlterView;
	protected transient AnimationBaseCore	m_Animation;
	protected transient DBMaster			m_objDBMaster;
	protected transient Context				mContext;
	/** Set while the page is drawn for a page other than the one shown (e-books): images wait. */
	public boolean							m_bIsBitmapLoad;

	private String		m_strVarName	= "";
	private int			m_nOrder;
	private int			m_nSQLIndex		= -1;
	private boolean		m_bDBIO;
	private boolean		m_bLoadField;
	private boolean		m_bFocusable	= true;
	private float		m_fRotateAngle;

	private transient Information	m_objInformation;
	private transient Scrollable	m_objScrollAtom;
	private transient Atom			m_objPatchOccur;
	private transient boolean		m_bPatchSearched;
	private transient Animation		m_objViewAnimation;
	private transient ArrayList<AnimationBaseCore>	m_alModelAnimation = new ArrayList<AnimationBaseCore>();
	private int			m_nAnimationIndex	= -1;
	private boolean		m_bAfterMoveAni;
	private boolean		m_bOriginalHidden	= true;
	private int			m_nAtomBaseLeft;
	private int			m_nAtomBaseTop;

	// ---- model archive --------------------------------------------------------------------

	/**
	 * Reads the common atom fields and then the atom's attrib (see "Atoms and attribs" in
	 * the README): field index, script index, the rectangle (x, y, width, height in model
	 * units), variable name, tab order, SQL index, DB I/O flag, load field flag, focusable flag,
	 * rotate angle in degrees (float64), then the attrib as an object with its class tag. Subclasses
	 * read their own fields after this.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_dwIndex		= ar.toInt();
			m_nScrIndex		= (short) ar.toInt();
			int nX			= ar.toInt();
			int nY			= ar.toInt();
			int nWidth		= ar.toInt();
			int nHeight		= ar.toInt();
			m_rc			= new Rectangle(nX, nY, nWidth, nHeight);
			m_strVarName	= ar.toStringX();
			m_nOrder		= ar.toInt();
			m_nSQLIndex		= ar.toInt();
			m_bDBIO			= ar.toBoolean();
			m_bLoadField	= ar.toBoolean();
			m_bFocusable	= ar.toBoolean();
			m_fRotateAngle	= (float) ar.toDouble();

			CObjectX objAttrib = ar.readObject();
			if (!(objAttrib instanceof Attrib))
				throw PQSerializeException.create(this, "the atom \"" + m_strVarName + "\" has no attrib", null);
			m_pAttrib = (Attrib) objAttrib;
			m_pAttrib.setTargetAtom(this);
		}
	}

	// ---- document and managers ------------------------------------------------------------

	public void setDocument(LightJDoc objDoc)	{ m_objDoc = objDoc; }
	public LightJDoc getDocument()				{ return m_objDoc; }

	public void setDBMaster(DBMaster objDBMaster)
	{
		m_objDBMaster = objDBMaster;
		if (objDBMaster != null)
			objDBMaster.addFieldAtom(this);
	}

	public DBMaster getDBMaster()	{ return m_objDBMaster; }

	/** The attrib draws with the document's pens, brushes, fonts and images. */
	public void setGDIManager(GDIMgr objGDIMgr)
	{
		if (m_pAttrib != null)
			m_pAttrib.setGDIManager(objGDIMgr);
	}

	public void setInformation(Information objInformation)	{ m_objInformation = objInformation; }

	public Attrib getAttrib()	{ return m_pAttrib; }

	/**
	 * The atom's attrib; with bSelectedRow, for a column of a scroll atom, the attrib its control
	 * in the scroll's selected row has (Scrollable.getAtomAttrib), when there is a selected row.
	 */
	public Attrib getAttrib(boolean bSelectedRow)
	{
		if (bSelectedRow && m_objScrollAtom != null && m_objScrollAtom.getSelectedRow() >= 0)
			return m_objScrollAtom.getAtomAttrib(this, m_objScrollAtom.getSelectedRow());
		return m_pAttrib;
	}

	public void setAttrib(Attrib pAttrib)
	{
		m_pAttrib = pAttrib;
	}

	// ---- identity -------------------------------------------------------------------------

	public String getVarName()		{ return m_strVarName; }
	public int getOrder()			{ return m_nOrder; }
	public int getScriptIndex()		{ return m_nScrIndex; }

	/** The data field the atom is bound to ("" when none). */
	public String getFieldName()	{ return m_pAttrib == null ? "" : m_pAttrib.getFieldName(); }

	/** The variable this atom refers to. */
	public String getRefVarName()	{ return m_pAttrib == null ? "" : m_pAttrib.getRefProperVar(); }

	public String getProjectName()	{ return m_objDoc == null ? "" : m_objDoc.getProjectName(); }

	/** The activity the page is shown in. */
	public Context getActivityContext()	{ return m_objDoc == null ? mContext : m_objDoc.getActivityCtx(); }

	/** The context the control was made with. */
	public Context getContext()		{ return mContext; }

	/** Exactly of class cls. */
	public boolean isClassOf(Class<?> cls)	{ return getClass() == cls; }

	/** Of class cls or a subclass of it. */
	public boolean isKindOf(Class<?> cls)	{ return cls.isInstance(this); }

	// ---- data binding ---------------------------------------------------------------------

	/** The field index: the high 16 bits are the table (group) key, the low 16 the field. */
	public int getFieldIndex()	{ return m_dwIndex; }

	/** The SQL index; a negative raw index means the atom has no query of its own. */
	public int getSQLIndex()	{ return m_nSQLIndex < 0 ? -1 : m_nSQLIndex; }
	public int getSQLIndexRaw()	{ return m_nSQLIndex; }

	/** Whether the atom's value is read from and written to the data source. */
	public boolean isDBIO()		{ return m_bDBIO; }

	/** Whether the atom's field is a key that loads its record. */
	public boolean isLoadField()	{ return m_bLoadField; }

	/** Whether the atom takes the focus when the user moves through the page. */
	public boolean isFocusable()	{ return m_bFocusable; }

	/** The DB info of kind nKind for this atom's field (see DBMaster.getDBInfo). */
	public String getDBInfo(int nKind, boolean bPhysical)
	{
		return m_objDBMaster == null ? "" : m_objDBMaster.getDBInfo(nKind, getFieldIndex(), bPhysical);
	}

	/** The condition of the record shown in the table strTable (see DBMaster.getWhereStatement). */
	public String getExternalWhere(String strTable)
	{
		return m_objDBMaster == null ? "" : m_objDBMaster.getWhereStatement(strTable);
	}

	/** The data source the atom's field is in (0 the first). */
	public int getDBIndex()
	{
		if (m_pAttrib instanceof InputScndAttrib)
			return ((InputScndAttrib) m_pAttrib).getDBIndex();
		if (m_pAttrib instanceof BrowseAttrib)
			return ((BrowseAttrib) m_pAttrib).getDBIndex();
		return 0;
	}

	// ---- scroll and popup membership ------------------------------------------------------

	/** The scroll atom this atom is a column of, or null. */
	public Scrollable getScrollAtom()	{ return m_objScrollAtom; }

	public void setScrollAtom(Scrollable objScroll)	{ m_objScrollAtom = objScroll; }

	/** 0 when the atom stands on the page, 1 when it is a column of a scroll atom. */
	public int getScrollBindType()	{ return m_objScrollAtom == null ? 0 : 1; }

	/**
	 * The popup atom this atom is a part of, or null. The page's popups are searched once, the
	 * first time this is asked.
	 */
	public Atom getAtomPatchOccur()
	{
		if (!m_bPatchSearched && m_objDoc != null && m_objDoc.getViewList() != null)
		{
			CObArray arViews = m_objDoc.getViewList();
			for (int i = 0; i < arViews.getCount() && m_objPatchOccur == null; i++)
			{
				for (Object objAtom : ((LightDMTView) arViews.get(i)).getAtomList())
				{
					if (objAtom instanceof BindPopup && ((BindPopup) objAtom).getBindedAtomList().contains(this))
					{
						m_objPatchOccur = (Atom) objAtom;
						break;
					}
				}
			}
			m_bPatchSearched = true;
		}
		return m_objPatchOccur;
	}

	/**
	 * Script index to list index: scripts count from 1, the lists from 0, so 1 gives 0 and 0 gives
	 * -1 (no row).
	 */
	public int getRealIndex(int nScriptIndex)	{ return nScriptIndex - 1; }

	// ---- control --------------------------------------------------------------------------

	/**
	 * Builds the atom's control and puts it on the parent at the atom's rectangle, scaled to the
	 * screen. An atom without a control (createControl gives null) only keeps the context. A
	 * column of a scroll atom gets its control too; the scroll atom hides it (initAtom) and shows
	 * the column in its rows.
	 */
	public void createWindowAtom(Context context, ViewGroup parent)
	{
		mContext = context;
		View view = createControl(context);
		if (view == null)
			return;

		m_wndView = view;
		moveControl(view, m_rc);
		if (m_pAttrib != null)
			view.setAlpha(m_pAttrib.getOpacity() / 100f);
		parent.addView(view);
	}

	/**
	 * The control of an atom that has none returns null; atoms with a view override this.
	 */
	protected View createControl(Context context)
	{
		return null;
	}

	/**
	 * A control of the atom for one cell of a scroll atom, at column nCol and row nRow; null for
	 * an atom that cannot be a column.
	 */
	protected View createControl(Context context, int nCol, int nRow)
	{
		return null;
	}

	/** The control for a cell of the scroll atom this atom is a column of. */
	public View createAtomControl(Context context, int nCol, int nRow)
	{
		mContext = context;
		return createControl(context, nCol, nRow);
	}

	/**
	 * A second control that stands in for the atom where its own is too small to use; the atoms
	 * that have one override this. rc is the rectangle it takes.
	 */
	public View createAlterView(Rectangle rc, Context context, int nCol)
	{
		return null;
	}

	/** Puts the atom's second control, if it has one, on the parent. */
	public void createWindowAlterAtom(Context context, ViewGroup parent)
	{
		View view = createAlterView(m_rc, context, -1);
		if (view == null)
			return;

		m_wndAlterView = view;
		moveControl(view, m_rc);
		parent.addView(view);
	}

	/** The control that shows the atom now: its second control when it has one, else its own. */
	public View getAlterView()
	{
		return (m_wndAlterView != null) ? m_wndAlterView : m_wndView;
	}

	/** The atom's own control, or null before createWindowAtom. */
	public View getAtomView()	{ return m_wndView; }

	/** The atom's control in row nRow of its scroll atom, or its own control outside a scroll. */
	public View getAtomView(int nRow)
	{
		return (m_objScrollAtom != null) ? m_objScrollAtom.getAtomView(this, nRow) : m_wndView;
	}

	/**
	 * Makes rc the atom's rectangle and places the control there: the rectangle is scaled to
	 * screen pixels with the page scale, and the control gets it as size and margins within the
	 * page layout.
	 */
	public void moveControl(View view, Rectangle rc)
	{
		m_rc = rc;
		if (view == null)
			return;

		Rect rect = GraphicLib.getScaleRect(rc);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		params.setMargins(rect.left, rect.top, 0, 0);
		view.setLayoutParams(params);
	}

	/**
	 * Places a cell control within a row of the scroll atom the attrib belongs to: the atom's
	 * rectangle is taken relative to the scroll's rectangle and scaled.
	 */
	public void moveExtensionScrollControl(View view, Rectangle rc, ExtensionScrollAttrib pScrollAttrib)
	{
		Rectangle rcScroll = pScrollAttrib.getTargetAtom().getRect();
		Rectangle rcCell = new Rectangle(rc.getX() - rcScroll.getX(), rc.getY() - rcScroll.getY(),
				rc.getWidth(), rc.getHeight());
		Rect rect = GraphicLib.getScaleRect(rcCell);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		params.setMargins(rect.left, rect.top, 0, 0);
		view.setLayoutParams(params);
	}

	public void setRect(Rectangle rc)	{ m_rc = rc; }
	public Rectangle getRect()			{ return m_rc; }

	/** Places the control again after the page scale changed. */
	public void resetLayout(boolean bFullEdit)
	{
		if (m_wndView != null)
			moveControl(m_wndView, m_rc);
		if (m_wndAlterView != null)
			moveControl(m_wndAlterView, m_rc);
	}

	/**
	 * Gives a control the atom shows in the dual (input list) view the full width of that list
	 * at the atom's scaled height.
	 */
	public void setDualViewLayout(View ctrDual)
	{
		Rect rect = GraphicLib.getScaleRect(m_rc);
		ctrDual.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rect.height()));
	}

	/** Puts a control back at the atom's place on the page after the dual view. */
	public void restoreLayout(View ctrDual)
	{
		moveControl(ctrDual, m_rc);
		ctrDual.setVisibility((m_pAttrib != null && m_pAttrib.isHidden()) ? View.GONE : View.VISIBLE);
	}

	/** Work an atom does once every control of the page exists; most atoms have none. */
	public void initAtom()
	{
	}

	/** The page closes: animations stop. */
	public void onDestroyProc()
	{
		if (m_wndView != null)
			m_wndView.clearAnimation();
		m_objViewAnimation = null;
		m_Animation = null;
	}

	/** The page draws: an atom with a control redraws it. */
	public void drawItem(Paint paint, Canvas canvas)
	{
		invalidate();
	}

	/** Draws the atom into rcWindow of a canvas (a report or capture); this redraws the control. */
	public void drawItem(Paint paint, Canvas canvas, Rect rcWindow)
	{
		invalidate();
	}

	public void invalidate()
	{
		if (m_wndView != null)
			m_wndView.invalidate();
	}

	/** Asks the page the control is on to draw again. */
	public void fireModelViewInvalidate()
	{
		View view = getAlterView();
		if (view == null)
			return;

		ViewParent parent = view.getParent();
		while (parent != null && !(parent instanceof ModelView))
			parent = parent.getParent();

		if (parent != null)
			((ModelView) parent).invalidate();
		else if (view.getParent() instanceof View)
			((View) view.getParent()).invalidate();
	}

	/** Adds a view into the atom's control when that is a view group. */
	public void addView(View view)
	{
		if (m_wndView instanceof ViewGroup)
			((ViewGroup) m_wndView).addView(view);
	}

	public void setEnabled(boolean bEnabled)
	{
		if (m_wndView != null)
			m_wndView.setEnabled(bEnabled);
		if (m_wndAlterView != null)
			m_wndAlterView.setEnabled(bEnabled);
	}

	public void setVisibility(boolean bVisible)
	{
		setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	/** View.VISIBLE, INVISIBLE or GONE for the atom's controls. */
	public void setVisibility(int nVisibility)
	{
		if (m_wndView != null)
			m_wndView.setVisibility(nVisibility);
		if (m_wndAlterView != null)
			m_wndAlterView.setVisibility(nVisibility);
	}

	/** Shows or hides one control of the atom, such as a scroll cell. */
	public void setVisibility(View view, boolean bVisible)
	{
		if (view != null)
			view.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	/** Gives the atom's control the focus. */
	public void setFocusAtom()
	{
		View view = getAlterView();
		if (view != null)
		{
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}

	/** Moves the focus to the atom after this one in tab order (keyCode is the key that did it). */
	public void moveNextTabAtom(int keyCode)
	{
		if (m_objDoc == null)
			return;

		OrderAtom objOrder = m_objDoc.getOrderAtom();
		Atom objNext = (objOrder == null) ? null : objOrder.getNext(this);
		while (objNext != null && !objNext.isFocusable())
			objNext = objOrder.getNext(objNext);

		if (objNext != null)
		{
			objNext.setFocusAtom();
			m_objDoc.setFocusAtom(objNext);
		}
	}

	/** Whether x, y lies in rect, the atom's rectangle on the screen, and the atom is shown. */
	public boolean isHitTestAtomRect(Rect rect, int x, int y)
	{
		if (m_pAttrib != null && m_pAttrib.isHidden())
			return false;
		return rect.contains(x, y);
	}

	/** The text a voice reads for the atom. */
	public String getTextForVoice()	{ return m_strValue; }

	/** Deletes the files in the folder strDir and the folder itself. */
	public void deleteTempFiles(String strDir)
	{
		File dir = new File(strDir);
		File[] arFiles = dir.listFiles();
		if (arFiles != null)
		{
			for (File file : arFiles)
			{
				if (file.isDirectory())
					deleteTempFiles(file.getPath());
				else
					file.delete();
			}
		}
		dir.delete();
	}

	// ---- animation ------------------------------------------------------------------------

	/**
	 * Starts an animation on the control. When it is one of the model's animations it becomes the
	 * atom's current one (m_Animation).
	 */
	public void startAnimation(Animation animation)
	{
		m_objViewAnimation = animation;
		if (animation instanceof AnimationBaseCore)
			m_Animation = (AnimationBaseCore) animation;
		if (m_wndView != null)
			m_wndView.startAnimation(animation);
	}

	public void clearAnimation()
	{
		if (m_wndView != null)
			m_wndView.clearAnimation();
		m_objViewAnimation = null;
		m_Animation = null;
	}

	/** The animation running on the control, or null. */
	public Animation getAnimation()				{ return m_objViewAnimation; }
	public int getAnimationIndex()				{ return m_nAnimationIndex; }
	public void setAnimationIndex(int nIndex)	{ m_nAnimationIndex = nIndex; }

	/** Whether a model animation is bound to this atom. */
	public boolean isHaveAnimation()			{ return !m_alModelAnimation.isEmpty() || m_Animation != null || m_objViewAnimation != null; }

	/** Binds a model animation of the form that an event of this atom plays (its event id). */
	public void addModelAnimation(AnimationBaseCore objAnimation)	{ m_alModelAnimation.add(objAnimation); }

	public boolean isAfterMoveAni()					{ return m_bAfterMoveAni; }
	public void setAfterMoveAni(boolean bAfterMove)	{ m_bAfterMoveAni = bAfterMove; }

	/** The rotation the model gives the atom, in degrees. */
	public float getRotateAngle()	{ return m_fRotateAngle; }

	/** Where the atom stood before animations moved it, in model units. */
	public int getAtomBaseLeft()				{ return m_nAtomBaseLeft; }
	public int getAtomBaseTop()					{ return m_nAtomBaseTop; }
	public void setAtomBaseLeft(int nLeft)		{ m_nAtomBaseLeft = nLeft; }
	public void setAtomBaseTop(int nTop)		{ m_nAtomBaseTop = nTop; }

	/** Whether the atom was hidden before the page hid it for lying outside. */
	public void setOriginalHidden(boolean bHidden)	{ m_bOriginalHidden = bHidden; }

	public void setIsBitmapLoad(boolean bLoad)	{ m_bIsBitmapLoad = bLoad; }

	/**
	 * Plays the model animations the atom's event starts (100 click, 101 long click, 2700 voice
	 * ended): those bound to this atom with that event, in the form's order.
	 */
	public void PlayAnimation(int nEventId)
	{
		for (AnimationBaseCore objAnimation : m_alModelAnimation)
		{
			if (objAnimation.getEventId() == nEventId)
				objAnimation.toPlay();
		}
	}

	/**
	 * Asks for the permission of kind nKind (PermissionLib kinds) when the app lacks it. Returns
	 * true while it is missing, so the caller leaves the work that needs it.
	 */
	public boolean GetPermission(int nKind, Context context)
	{
		if (PermissionLib.CheckPermission(nKind, context))
			return false;
		PermissionLib.GetPermission(nKind, context);
		return true;
	}

	/**
	 * Starts (bStart) or asks about the atom's own work for a button that runs it; an atom without
	 * such work is done at once.
	 */
	public boolean actionAtomExcute(boolean bStart)
	{
		return true;
	}

	// ---- value ----------------------------------------------------------------------------

	public void setValue(String strValue)
	{
		m_strValue = (strValue == null) ? "" : strValue;
	}

	public String getValue()	{ return m_strValue; }

	/** Empties the value of an atom bound to a field; bInit is set while the page is first filled. */
	public boolean clearContent(boolean bRight, boolean bAtomMsg, boolean bInit)
	{
		if (!getFieldName().isEmpty())
			setValue("");
		return true;
	}

	/** Shows the value again. */
	public boolean refresh()
	{
		setValue(m_strValue);
		return true;
	}

	/**
	 * Takes the value from rows read from a CSV file: the first row's column nColOffset.
	 */
	public boolean SetExcelValue(CObArray arRows, int nColOffset)
	{
		if (arRows == null || arRows.getCount() == 0)
			return false;

		Object objRow = arRows.get(0);
		if (!(objRow instanceof CStringArray))
			return false;

		CStringArray arCells = (CStringArray) objRow;
		if (nColOffset < 0 || nColOffset >= arCells.getSize())
			return false;

		setValue(arCells.get(nColOffset));
		return true;
	}

	/**
	 * Adds the atom's data for an export to arOut: a row with the variable name and the value.
	 * nCode 60 is CSV.
	 */
	public boolean getExcelData(CObArray arOut, int nStart, int nCode)
	{
		CStringArray arRow = new CStringArray();
		arRow.add(getVarName());
		arRow.add(getValue());
		arOut.add(arRow);
		return true;
	}

	// ---- scripts --------------------------------------------------------------------------

	/** Runs the atom's script for nEvent and, unless it cancels (-1), the after-script. */
	protected int fireScriptEvent(int nEvent, String[] arParams)
	{
		if (m_objDoc == null)
			return -1;
		int nRet = m_objDoc.executeScriptAction(m_nScrIndex, nEvent, arParams, true);
		if (-1 != nRet)
			m_objDoc.executeScriptAfterAction(m_nScrIndex, nEvent, arParams);
		return nRet;
	}

	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		switch (nId)
		{
		case 251:
		case 300:
		case 301:
			return get_AtomProperty(nId, params, value);
		case 302:
		case 303:
		case 304:
		case 305:
			return get_RefProperty(nId, params, value);
		case 253:
		case 286:
		case 287:
		case 288:
			return get_GdiProperty(nId, params, value);
		case 263:
		case 272:
		case 340:
			return get_WindowProperty(nId, params, value);
		default:
			return 3;
		}
	}

	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		switch (nId)
		{
		case 251:
		case 300:
		case 301:
		case 306:
			return set_AtomProperty(nId, params, value);
		case 302:
		case 303:
		case 304:
		case 305:
			return set_RefProperty(nId, params, value);
		case 253:
		case 286:
		case 287:
		case 288:
			return set_GdiProperty(nId, params, value);
		case 263:
		case 272:
		case 340:
			return set_WindowProperty(nId, params, value);
		default:
			return 3;
		}
	}

	/** Reads a property of the atom's control in row nRow of its scroll atom. */
	public int getProperty(int nId, CVariantX[] params, CVariantX value, int nRow) throws PQScriptException
	{
		View view = (m_objScrollAtom != null && (nId == 253 || nId == 286)) ? getAtomView(nRow) : null;
		if (view == null)
			return getProperty(nId, params, value);
		if (nId == 253)
			value.setValue(Math.round(view.getAlpha() * 100));
		else
			value.setValue(view.getVisibility() != View.VISIBLE);
		return 0;
	}

	/** Sets a property of the atom's control in row nRow of its scroll atom. */
	public int setProperty(int nId, CVariantX[] params, CVariantX value, int nRow) throws PQScriptException
	{
		switch (nId)
		{
		case 253:
		case 286:
		case 287:
		case 288:
			return set_GdiProperty(nId, params, value, nRow);
		case 263:
		case 272:
		case 340:
			return set_WindowProperty(nId, params, value, nRow);
		default:
			return setProperty(nId, params, value);
		}
	}

	public int action(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		switch (nId)
		{
		case 306:
			return raw_MoveAtom(params, value);
		case 344:
		case 345:
			return raw_LandAction(nId, params, value);
		default:
			return getProperty(nId, params, value);
		}
	}

	public int get_AtomProperty(int nId, CVariantX[] params, CVariantX value)
	{
		switch (nId)
		{
		case 251:
			String strPackage = getClass().getPackage() == null ? "" : getClass().getPackage().getName();
			value.setValue(strPackage.substring(strPackage.lastIndexOf('.') + 1));
			return 0;
		case 300:
			value.setValue(getClass().getSimpleName());
			return 0;
		case 301:
			value.setValue(getVarName());
			return 0;
		default:
			return 3;
		}
	}

	public int set_AtomProperty(int nId, CVariantX[] params, CVariantX value)
	{
		switch (nId)
		{
		case 251:
		case 300:
		case 301:
			return 13;
		case 306:
			return raw_MoveAtom(params, value);
		default:
			return 3;
		}
	}

	public int get_RefProperty(int nId, CVariantX[] params, CVariantX value)
	{
		if (m_pAttrib == null)
			return 7;

		switch (nId)
		{
		case 302:
			value.setValue(getVarName());
			return 0;
		case 303:
			value.setValue(m_pAttrib.getProperVar());
			return 0;
		case 304:
			value.setValue(m_pAttrib.getRefProperVar());
			return 0;
		case 305:
			value.setValue(m_pAttrib.getModelName());
			return 0;
		default:
			return 3;
		}
	}

	public int set_RefProperty(int nId, CVariantX[] params, CVariantX value)
	{
		if (m_pAttrib == null)
			return 7;

		switch (nId)
		{
		case 302:
		case 305:
			return 13;
		case 303:
			m_pAttrib.setProperVar(value.toStringX());
			return 0;
		case 304:
			m_pAttrib.setRefProperVar(value.toStringX());
			return 0;
		default:
			return 3;
		}
	}

	public int get_GdiProperty(int nId, CVariantX[] params, CVariantX value)
	{
		if (m_pAttrib == null)
			return 7;

		switch (nId)
		{
		case 253:
			value.setValue(m_pAttrib.getOpacity());
			return 0;
		case 286:
			value.setValue(m_pAttrib.isHidden());
			return 0;
		case 287:
			value.setValue(m_pAttrib.isDisable());
			return 0;
		case 288:
			ObjectFont objFont = m_pAttrib.getFont(m_pAttrib.getFontKey());
			value.setValue((objFont == null || objFont.getColor() == null) ? 0 : objFont.getColor().getRGB());
			return 0;
		default:
			return 3;
		}
	}

	/**
	 * 253 opacity in percent; 286 hidden (true hides, -1 turns it over); 287 disabled; 288 the font
	 * colour, for which the attrib gets the key of a font like its own in that colour.
	 */
	public int set_GdiProperty(int nId, CVariantX[] params, CVariantX value)
	{
		if (m_pAttrib == null)
			return 7;

		switch (nId)
		{
		case 253:
		{
			int nOpacity = Math.max(0, Math.min(100, value.toInt()));
			m_pAttrib.setOpacity(nOpacity);
			if (m_wndView != null)
				m_wndView.setAlpha(nOpacity / 100f);
			return 0;
		}
		case 286:
		{
			boolean bHidden = (-1 == value.toInt()) ? !m_pAttrib.isHidden() : value.toBoolean();
			m_pAttrib.setHidden(bHidden);
			setVisibility(!bHidden);
			fireModelViewInvalidate();
			return 0;
		}
		case 287:
		{
			boolean bDisable = value.toBoolean();
			m_pAttrib.setDisable(bDisable);
			setEnabled(!bDisable);
			return 0;
		}
		case 288:
		{
			ObjectFont objFont = m_pAttrib.getFont(m_pAttrib.getFontKey());
			GDIMgr objGDIMgr = m_pAttrib.getGDIManager();
			if (objFont == null || objGDIMgr == null)
				return 7;
			ObjectFont objNewFont = new ObjectFont(objFont.getFont(), new Color(toColor(value)));
			m_pAttrib.setFontKey(objGDIMgr.getGDIKey(Attrib.GDI_FONT, objNewFont));
			if (m_wndView instanceof TextView)
				GraphicLib.setFontStyle((TextView) m_wndView, m_pAttrib.getFont(m_pAttrib.getFontKey()), m_pAttrib.isDisable());
			return 0;
		}
		default:
			return 3;
		}
	}

	/** The same for the atom's control in row nRow of its scroll atom. */
	public int set_GdiProperty(int nId, CVariantX[] params, CVariantX value, int nRow)
	{
		View view = getAtomView(nRow);
		if (view == null)
			return 7;

		switch (nId)
		{
		case 253:
			view.setAlpha(Math.max(0, Math.min(100, value.toInt())) / 100f);
			return 0;
		case 286:
			view.setVisibility(value.toBoolean() ? View.GONE : View.VISIBLE);
			return 0;
		case 287:
			view.setEnabled(!value.toBoolean());
			return 0;
		case 288:
			if (!(view instanceof TextView))
				return 13;
			((TextView) view).setTextColor(toColor(value));
			return 0;
		default:
			return 3;
		}
	}

	public int get_WindowProperty(int nId, CVariantX[] params, CVariantX value)
	{
		if (!(m_pAttrib instanceof LandAttrib))
			return 7;

		LandAttrib pAttrib = (LandAttrib) m_pAttrib;
		Color color;
		switch (nId)
		{
		case 263:
			color = pAttrib.getBackColor();
			break;
		case 272:
		case 340:
			color = pAttrib.getForeColor();
			break;
		default:
			return 3;
		}
		value.setValue(color == null ? 0 : color.getRGB());
		return 0;
	}

	/** 263 the back colour, 272 and 340 the fore colour, as an ARGB number or colour text. */
	public int set_WindowProperty(int nId, CVariantX[] params, CVariantX value)
	{
		if (!(m_pAttrib instanceof LandAttrib))
			return 7;

		LandAttrib pAttrib = (LandAttrib) m_pAttrib;
		int nColor = toColor(value);
		switch (nId)
		{
		case 263:
			pAttrib.setBackColor(new Color(nColor));
			if (m_wndView != null)
				m_wndView.setBackgroundColor(nColor);
			return 0;
		case 272:
		case 340:
			pAttrib.setForeColor(new Color(nColor));
			if (m_wndView instanceof TextView)
				((TextView) m_wndView).setTextColor(nColor);
			return 0;
		default:
			return 3;
		}
	}

	/** The same for the atom's control in row nRow of its scroll atom. */
	public int set_WindowProperty(int nId, CVariantX[] params, CVariantX value, int nRow)
	{
		View view = getAtomView(nRow);
		if (view == null)
			return 7;

		int nColor = toColor(value);
		switch (nId)
		{
		case 263:
			view.setBackgroundColor(nColor);
			return 0;
		case 272:
		case 340:
			if (!(view instanceof TextView))
				return 13;
			((TextView) view).setTextColor(nColor);
			return 0;
		default:
			return 3;
		}
	}

	/** The setter of a read-only property: it changes nothing and answers 13. */
	public int set_NULL_EX(int nId, CVariantX[] params, CVariantX value)
	{
		return 13;
	}

	/**
	 * Moves the atom to params x, y (model units) and keeps its size.
	 */
	public int raw_MoveAtom(CVariantX[] params, CVariantX value)
	{
		if (params == null || params.length < 3)
			return 9;

		Rectangle rc = new Rectangle(params[1].toInt(), params[2].toInt(), m_rc.getWidth(), m_rc.getHeight());
		if (m_wndView != null)
			moveControl(m_wndView, rc);
		else
			setRect(rc);
		if (m_wndAlterView != null)
			moveControl(m_wndAlterView, rc);
		fireModelViewInvalidate();
		return 0;
	}

	/** 344 takes the focus; 345 lays the control out and draws it again. */
	public int raw_LandAction(int nId, CVariantX[] params, CVariantX value)
	{
		switch (nId)
		{
		case 344:
			setFocusAtom();
			if (m_objDoc != null)
				m_objDoc.setFocusAtom(this);
			return 0;
		case 345:
			resetLayout(false);
			invalidate();
			return 0;
		default:
			return 3;
		}
	}

	/**
	 * A colour value of a script: an ARGB number, or when that reads as 0 a colour text such as
	 * "#FF0000".
	 */
	protected static int toColor(CVariantX value)
	{
		int nColor = value.toInt();
		if (nColor == 0)
			nColor = new Color(value.toStringX(), true).getRGB();
		return nColor;
	}
}
