/*
 * Shows a title taken from its SquareAttrib in a SquareofAtom view, and links that view to the
 * document's scripting layer. Taps and long presses run script actions and animations, and numeric
 * property ids from scripts are routed to the inherited get_/set_ helpers. The fields m_strValue
 * and m_wndSquare are shared by most methods: serialize and clearAnimation reset m_strValue to the
 * title, and setValue and setTest push text into m_wndSquare. The per-item setProperty instead
 * works on views owned by an enclosing scroll atom.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.SquareofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Square extends Look {
	/**
	 * Set only by the one-argument createControl; drawItem, addView, startAnimation and setTest
	 * use it without a null check, while invalidate and setValue skip the work when it is null.
	 */
	protected SquareofAtom m_wndSquare;

	public Square() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// After the base read, the attrib is pointed back at this atom and the title is copied
		// into m_strValue, so the shown value starts as the title.
		super.serialize(ar);
		m_pAttrib.setTargetAtom(this);
		m_strValue = ((SquareAttrib) m_pAttrib).getTitle();
	}

	/**
	 * Number of leading characters of m_strValue that setTest currently shows.
	 */
	private int m_nStart = 1;
	private boolean m_bEbook = false;

	public void createWindowAtom(Context ctx, ViewGroup pParent) {
		// Read from the document environment before the base call, so the flag is already set
		// during window creation.
		m_bEbook = m_objDoc.getEnvironmentInfo().isEbook();

		super.createWindowAtom(ctx, pParent);
	}

	protected View createControl(final Context ctx) {
		// Built with the document's activity context, not the ctx argument.
		m_wndSquare = new SquareofAtom(m_objDoc.getActivityCtx(), this);
		m_wndSquare.setLandStyle(getAttrib());
		setEventListener(m_wndSquare);
		m_wndSquare.invalidate();
		return m_wndSquare;
	}

	protected View createControl(final Context ctx, int width, int height) {
		// This sized variant passes an extra true flag and a scroll position; the view is returned
		// but not kept in m_wndSquare, so drawItem, setValue and setTest never touch it.
		SquareofAtom wndImage = new SquareofAtom(ctx, this, true);
		wndImage.setLandStyle(getAttrib());
		wndImage.setScrollPosition(width, height);
		setEventListener(wndImage);
		wndImage.invalidate();
		return wndImage;
	}

	/**
	 * Click runs script action 53, then resets the value to the title and plays animation 100;
	 * long click plays 101 before running action 50.
	 */
	protected void setEventListener(final SquareofAtom wndImage) {
		wndImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);

				m_strValue = ((SquareAttrib) m_pAttrib).getTitle();
				PlayAnimation(100);
			}
		});

		wndImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event goes to the gesture detector first; returning true for down,
				// move and up keeps the rest of the gesture coming to this view, and any other
				// action returns false.
				wndImage.getGestureDetector().onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					return true;
				case MotionEvent.ACTION_MOVE:
					return true;
				}
				return false;
			}
		});

		wndImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_strValue = ((SquareAttrib) m_pAttrib).getTitle();
				PlayAnimation(101);

				m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true);
				// Returning false leaves the long press unconsumed, so Android may also deliver a
				// click when the finger lifts.
				return false;
			}
		});
	}

	@Override
	public void drawItem(Paint pDC, Canvas canvas) {
		// The Paint and Canvas are ignored; the control redraws itself.
		m_wndSquare.viewInvalidate();
	}

	@Override
	public int action(int lID, CVariantX[] pParams, CVariantX pVarRet) {
		// Ids 25 and 306 both write atom property 306; any other id is handled as a read.
		switch (lID) {
		case 25:
		case 306:
			return set_AtomProperty(306, pParams, pVarRet);
		default:
			return getProperty(lID, pParams, pVarRet);
		}
	}

	@Override
	public int getProperty(int lID, CVariantX[] pParams, CVariantX pVarRet) {
		// Ordinals 0 to 24 alias the internal ids that are also accepted directly, so 4 and 337
		// both reach get_RectProperty(337); 3 and 421 both map to 431. Unknown ids return 3.
		switch (lID) {
		case 0:
			return get_RectProperty(203, pParams, pVarRet);

		case 1:
			return get_RectProperty(279, pParams, pVarRet);

		case 2:
			return get_RectProperty(323, pParams, pVarRet);

		case 3:
			return get_RectProperty(431, pParams, pVarRet);

		case 4:
			return get_RectProperty(337, pParams, pVarRet);

		case 5:
			return get_RectProperty(338, pParams, pVarRet);

		case 6:
			return get_RectProperty(316, pParams, pVarRet);

		case 7:
			return get_GdiProperty(286, pParams, pVarRet);

		case 8:
			return get_GdiProperty(287, pParams, pVarRet);

		case 9:
			return get_RectProperty(432, pParams, pVarRet);

		case 10:
			return get_RectProperty(263, pParams, pVarRet);

		case 11:
			return get_RectProperty(433, pParams, pVarRet);

		case 12:
			return get_GdiProperty(288, pParams, pVarRet);

		case 13:
			return get_LineProperty(426, pParams, pVarRet);

		case 14:
			return get_LineProperty(427, pParams, pVarRet);

		case 15:
			return get_LineProperty(428, pParams, pVarRet);

		case 16:
			return get_LineProperty(429, pParams, pVarRet);

		case 17:
			return get_LineProperty(430, pParams, pVarRet);

		case 18:
			return get_RefProperty(302, pParams, pVarRet);

		case 19:
			return get_RefProperty(303, pParams, pVarRet);

		case 20:
			return get_RefProperty(304, pParams, pVarRet);

		case 21:
			return get_RefProperty(305, pParams, pVarRet);

		case 22:
			return get_AtomProperty(251, pParams, pVarRet);

		case 23:
			return get_AtomProperty(300, pParams, pVarRet);

		case 24:
			return get_AtomProperty(301, pParams, pVarRet);

		case 286:
			return get_GdiProperty(286, pParams, pVarRet);

		case 287:
			return get_GdiProperty(287, pParams, pVarRet);

		case 288:
			return get_GdiProperty(288, pParams, pVarRet);

		case 300:
			return get_AtomProperty(300, pParams, pVarRet);

		case 301:
			return get_AtomProperty(301, pParams, pVarRet);

		case 302:
			return get_RefProperty(302, pParams, pVarRet);

		case 303:
			return get_RefProperty(303, pParams, pVarRet);

		case 304:
			return get_RefProperty(304, pParams, pVarRet);

		case 305:
			return get_RefProperty(305, pParams, pVarRet);

		case 337:
			return get_RectProperty(337, pParams, pVarRet);

		case 338:
			return get_RectProperty(338, pParams, pVarRet);

		case 426:
			return get_LineProperty(426, pParams, pVarRet);

		case 427:
			return get_LineProperty(427, pParams, pVarRet);

		case 428:
			return get_LineProperty(428, pParams, pVarRet);

		case 429:
			return get_LineProperty(429, pParams, pVarRet);

		case 430:
			return get_LineProperty(430, pParams, pVarRet);

		case 432:
			return get_RectProperty(432, pParams, pVarRet);

		case 433:
			return get_RectProperty(433, pParams, pVarRet);

		case 203:
			return get_RectProperty(203, pParams, pVarRet);

		case 251:
			return get_AtomProperty(251, pParams, pVarRet);

		case 263:
			return get_RectProperty(263, pParams, pVarRet);

		case 279:
			return get_RectProperty(279, pParams, pVarRet);

		case 316:
			return get_RectProperty(316, pParams, pVarRet);

		case 323:
			return get_RectProperty(323, pParams, pVarRet);

		case 421:
			return get_RectProperty(431, pParams, pVarRet);

		default:
			return 3;
		}
	}

	@Override
	public int setProperty(int lID, CVariantX[] pParams, CVariantX varVal, int size) throws PQScriptException {
		// This overload targets the view for item `size` inside the enclosing scroll atom; with no
		// scroll atom it changes nothing and returns 0.
		Scrollable outerScrollAtom = getScrollAtom();

		if (null == outerScrollAtom) {
			return 0;
		}

		SquareofAtom wndImage = null;

		// An extension scroll atom hands back the item view and records it as changed under its
		// tag; other scroll atoms also give this atom the item's attrib when one exists.
		if (outerScrollAtom instanceof ExtensionScrollAtom) {
			ExtensionScrollAtom extenstionScrollAtom = (ExtensionScrollAtom) outerScrollAtom;
			wndImage = (SquareofAtom) extenstionScrollAtom.getAtomView(this, size, false);
			extenstionScrollAtom.addChangedPropertyView(size, (String) wndImage.getTag(), wndImage);
		} else {
			wndImage = (SquareofAtom) outerScrollAtom.getAtomView(this, size);
			Attrib attrib = outerScrollAtom.getLookAtomAttrib(this, size);
			if (null != attrib) {
				setAttrib(attrib);
			}
		}

		switch (lID) {
		case 1:
		case 279: {
			// A title write changes only that item view's text, not m_strValue or the attrib.
			String title = varVal.toStringX();

			if (null != wndImage) {
				wndImage.setValue(title);
			}
			return 0;
		}

		case 2:
		case 323:
			return set_RectProperty(323, pParams, varVal, size);

		case 7:
		case 286:
			return set_GdiProperty(286, pParams, varVal, size);

		case 10:
		case 263:
			return set_RectProperty(263, pParams, varVal, size);

		case 13:
		case 426:
			return set_LineProperty(426, pParams, varVal, size);

		case 23:
		case 300:
			return set_AtomProperty(300, pParams, varVal);

		case 66:
		case 272:
			return set_WindowProperty(272, pParams, varVal, size);
		default:
			return 3;
		}
	}

	@Override
	public int setProperty(int lID, CVariantX[] pParams, CVariantX pVarRet) {
		// Same id mapping as getProperty, except that 18 and 302 go to set_NULL_EX and 26 and 272
		// set window property 272.
		switch (lID) {
		case 0:
			return set_RectProperty(203, pParams, pVarRet);

		case 1:
			return set_RectProperty(279, pParams, pVarRet);

		case 2:
			return set_RectProperty(323, pParams, pVarRet);

		case 3:
			return set_RectProperty(431, pParams, pVarRet);

		case 4:
			return set_RectProperty(337, pParams, pVarRet);

		case 5:
			return set_RectProperty(338, pParams, pVarRet);

		case 6:
			return set_RectProperty(316, pParams, pVarRet);

		case 7:
			return set_GdiProperty(286, pParams, pVarRet);

		case 8:
			return set_GdiProperty(287, pParams, pVarRet);

		case 9:
			return set_RectProperty(432, pParams, pVarRet);

		case 10:
			return set_RectProperty(263, pParams, pVarRet);

		case 11:
			return set_RectProperty(433, pParams, pVarRet);

		case 12:
			return set_GdiProperty(288, pParams, pVarRet);

		case 13:
			return set_LineProperty(426, pParams, pVarRet);

		case 14:
			return set_LineProperty(427, pParams, pVarRet);

		case 15:
			return set_LineProperty(428, pParams, pVarRet);

		case 16:
			return set_LineProperty(429, pParams, pVarRet);

		case 17:
			return set_LineProperty(430, pParams, pVarRet);

		case 18:
			return set_NULL_EX(302, pParams, pVarRet);

		case 19:
			return set_RefProperty(303, pParams, pVarRet);

		case 20:
			return set_RefProperty(304, pParams, pVarRet);

		case 21:
			return set_RefProperty(305, pParams, pVarRet);

		case 22:
			return set_AtomProperty(251, pParams, pVarRet);

		case 23:
			return set_AtomProperty(300, pParams, pVarRet);

		case 24:
			return set_AtomProperty(301, pParams, pVarRet);

		case 286:
			return set_GdiProperty(286, pParams, pVarRet);

		case 287:
			return set_GdiProperty(287, pParams, pVarRet);

		case 288:
			return set_GdiProperty(288, pParams, pVarRet);

		case 300:
			return set_AtomProperty(300, pParams, pVarRet);

		case 301:
			return set_AtomProperty(301, pParams, pVarRet);

		case 302:
			return set_NULL_EX(302, pParams, pVarRet);

		case 303:
			return set_RefProperty(303, pParams, pVarRet);

		case 304:
			return set_RefProperty(304, pParams, pVarRet);

		case 305:
			return set_RefProperty(305, pParams, pVarRet);

		case 337:
			return set_RectProperty(337, pParams, pVarRet);

		case 338:
			return set_RectProperty(338, pParams, pVarRet);

		case 426:
			return set_LineProperty(426, pParams, pVarRet);

		case 427:
			return set_LineProperty(427, pParams, pVarRet);

		case 428:
			return set_LineProperty(428, pParams, pVarRet);

		case 429:
			return set_LineProperty(429, pParams, pVarRet);

		case 430:
			return set_LineProperty(430, pParams, pVarRet);

		case 432:
			return set_RectProperty(432, pParams, pVarRet);

		case 433:
			return set_RectProperty(433, pParams, pVarRet);

		case 26:
		case 272:
			return set_WindowProperty(272, pParams, pVarRet);

		case 203:
			return set_RectProperty(203, pParams, pVarRet);

		case 251:
			return set_AtomProperty(251, pParams, pVarRet);

		case 263:
			return set_RectProperty(263, pParams, pVarRet);

		case 279:
			return set_RectProperty(279, pParams, pVarRet);

		case 316:
			return set_RectProperty(316, pParams, pVarRet);

		case 323:
			return set_RectProperty(323, pParams, pVarRet);

		case 421:
			return set_RectProperty(431, pParams, pVarRet);

		default:
			return 3;
		}
	}

	@Override
	public String getTextForVoice() {
		// Reads the attrib title rather than m_strValue, so a partly revealed setTest string does
		// not change what is spoken.
		return ((SquareAttrib) m_pAttrib).getTitle();
	}

	// Shows the value one more character every 200 ms.
	public void setTest(final int start) {
		// Example: with value "abc", setTest(1) shows "a"; 200 ms later m_nStart becomes 2 and
		// "ab" shows, then "abc"; at 4 the length check stops it. A start outside 0 to the length
		// makes substring throw.
		m_nStart = start;
		if (!StringLib.isEmpty(m_strValue)) {
			m_wndSquare.setValue(m_strValue.substring(0, m_nStart));

			// Handler() binds to the calling thread's Looper, so this must run on a thread that
			// has one, such as the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					m_nStart += 1;
					// Each step reads m_strValue again, so if clearAnimation or setValue changes
					// it mid-run, the count carries over to the new string.
					if (m_nStart <= m_strValue.length()) {
						setTest(m_nStart);
					}
				}
			}, 200);
		}
	}

	@Override
	public void addView(View view) {
		m_wndSquare.addView(view);
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);

		// m_Animation is checked after the base call. For an unfinished TextWaveAnimation, the
		// control's children are replaced by a new image view and the listeners are attached again
		// before the view animates.
		if (m_Animation instanceof TextWaveAnimation && !m_Animation.isDone()) {
			m_wndSquare.removeAllViews();
			m_wndSquare.createImageView(m_objDoc.getActivityCtx());
			setEventListener(m_wndSquare);
		}

		m_wndSquare.startAnimation(animation);
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		// Restores the full title so text cut short by an animation or by setTest is undone.
		m_strValue = ((SquareAttrib) m_pAttrib).getTitle();
	}

	@Override
	public void invalidate() {
		// Inside a scroll atom the item views belong to that container, so only a standalone
		// control is redrawn here.
		if (null == getScrollAtom() && null != m_wndSquare) {
			m_wndSquare.viewInvalidate();
		}
	}

	@Override
	public void setValue(String title) {
		// The base call runs first; m_strValue as it then stands is pushed to the control, and any
		// exception is printed and swallowed.
		super.setValue(title);

		try {
			if (null == m_wndSquare) {
				return;
			}
			m_wndSquare.setValue(m_strValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
