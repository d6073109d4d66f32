/*
 * Backs a progress-bar element with an Android view and a ProgressAttrib that holds its title,
 * minimum, maximum, step and current value. Scripts reach the element through numbered calls:
 * action() handles the step, reset, move and land actions and passes every other number to
 * getProperty(), which, like setProperty(), turns small alias numbers into property ids. Each
 * property or action that changes the current value pushes it to a view through
 * setProgressValue(). The element is either a single control kept in m_wndProgress, or one row of
 * a Scrollable, where each call looks up that row's view and attributes by maxSize.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.control.ProgressofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Progress extends See {
	Context mContext;
	/**
	 * Set only by the single-control createControl(Context); the scrollable variant never stores
	 * its view here, so setProgressValue() and startAnimation() reach only the single control.
	 */
	ProgressofAtom m_wndProgress = null;

	@Override
	public void serialize(CArchiveX carchive) throws PQSerializeException {
		super.serialize(carchive);
	}

	@Override
	protected View createControl(Context context) {
		// The view is kept in m_wndProgress before its style and percent are set, so later value
		// changes reach this same view.
		m_wndProgress = new ProgressofAtom(context);

		m_wndProgress.setLandStyle(m_pAttrib);
		m_wndProgress.setPercent(getProgressPercent());
		mContext = context;

		return m_wndProgress;
	}

	/**
	 * Scrollable Atom으로서 만들어 집니다.
	 */
	@Override
	protected View createControl(Context context, int model, int width) {
		// Passing this lets the row view reach its own progress atom, which the indexed property
		// methods read back through getProgressAtom().
		ProgressofAtom wndProgress = new ProgressofAtom(context, this);

		wndProgress.setLandStyle(getAttrib());
		wndProgress.setScrollPosition(model, width);
		wndProgress.setPercent(getProgressPercent());
		mContext = context;

		return wndProgress;
	}

	@Override
	public void moveControl(View view, Rectangle position) {
		// The clone, not the caller's rectangle, is passed on to the base class.
		Rectangle position2 = position.clone();
		position2.getHeight();

		super.moveControl(view, position2);
	}

	/**
	 * 최대값과 최소값의 차이가 있으면 현재 값을, 없으면 0을 문자열로 반환한다.
	 */
	public String getProgressPercent() {
		ProgressAttrib pAttrib = (ProgressAttrib) getAttrib();
		// The current value itself is returned, not scaled against the range. With min 0, max 100
		// and value 40 the result is "40"; with min and max both 50, or max below min, the gap is
		// not positive and the result is "0".
		int maxminGap = pAttrib.getMaxValue() - pAttrib.getMinValue();
		
		if (0 < maxminGap){
			return Integer.toString(pAttrib.getValue());
		}
		
		return Integer.toString(0);
	}

	/**
	 * 최대값과 최소값의 차이가 있으면 현재 값을, 없으면 0을 문자열로 반환한다.
	 */
	public String getProgressPercent(ProgressAttrib pAttrib) {
		// Same rule as the no-argument overload, but it reads the given attributes, so a
		// scrollable row uses its own range and value. For example, min 10, max 10 and value 7
		// gives "0".
		int maxminGap = pAttrib.getMaxValue() - pAttrib.getMinValue();
		if (0 < maxminGap)
			return Integer.toString(pAttrib.getValue());
		else
			return Integer.toString(0);
	}

	@Override
	public int action(int number, CVariantX[] parameter, CVariantX result) {
		// Each action has a small alias and a full id. Any number not handled here is treated as a
		// property read, so unknown actions come back as 3 from getProperty().
		switch (number) {
		case 18:
		case 467:
			return raw_ProgAction(467, parameter, result);
		case 19:
		case 468:
			return raw_ProgAction(468, parameter, result);
		case 20:
		case 306:
			return raw_MoveAtom(parameter, result);
		case 21:
		case 344:
			return raw_LandAction(344, parameter, result);
		case 22:
		case 345:
			return raw_LandAction(345, parameter, result);
		default:
			return getProperty(number, parameter, result);
		}
	}

	/**
	 * @return 0=성공, 3=없는 속성, 7=속성 정보 없음
	 */
	public int get_ProgProperty(Integer dispid, CVariantX[] parameter, CVariantX result) {

		ProgressAttrib pAttrib = (ProgressAttrib) getAttrib();
		// Result code 7 means no attributes exist, and 3 means an unknown id; the caller's result
		// is left untouched in both cases.
		if (pAttrib == null)
			return 7;

		// 203 and 279 both read the title. 465 is accepted and reports 0 but writes nothing into
		// result.
		switch (dispid) {
		case 203:
		case 279:
			result.setValue(pAttrib.getTitle());
			break;

		case 231:
			result.setValue(pAttrib.getMinValue());
			break;
		case 232:
			result.setValue(pAttrib.getMaxValue());
			break;
		case 465:
			break;
		case 466:
			result.setValue(pAttrib.getStep());
			break;
		case 485:
			result.setValue(pAttrib.getValue());
			break;
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * Scrollable Atom으로 만들어졌을 경우 index 위치의 Atom 속성을 읽는다.
	 * 
	 * @param dispid
	 *            변수구분자
	 * @param parameter
	 * @param result
	 * @return 0=성공, 3=없는 속성, 7=속성 정보 없음
	 */
	public int get_ProgProperty(Integer dispid, CVariantX[] parameter, CVariantX result, int maxSize) {

		// Result code 3 is returned when the element has no Scrollable, before any row is looked
		// up.
		Scrollable modelObj = this.getScrollAtom();
		if (modelObj != null) {
			ProgressAttrib pAttrib = null;
			// An ExtensionScrollAtom is asked through its three-argument getAtomView with false.
			// Either way the attributes come from the row view's own progress atom, not from this
			// element.
			if (modelObj instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom org = (ExtensionScrollAtom) modelObj;
				ProgressofAtom atom = (ProgressofAtom) org.getAtomView(this, maxSize, false);
				pAttrib = (ProgressAttrib) atom.getProgressAtom().getAttrib();
			} else {
				ProgressofAtom atom = (ProgressofAtom) modelObj.getAtomView(this, maxSize);
				pAttrib = (ProgressAttrib) atom.getProgressAtom().getAttrib();
			}

			if (pAttrib == null)
				return 7;

			switch (dispid) {
			case 203:
			case 279:
				result.setValue(pAttrib.getTitle());
				break;

			case 231:
				result.setValue(pAttrib.getMinValue());
				break;
			case 232:
				result.setValue(pAttrib.getMaxValue());
				break;
			case 465:
				break;
			case 466:
				result.setValue(pAttrib.getStep());
				break;
			case 485:
				result.setValue(pAttrib.getValue());
				break;
			default:
				return 3;
			}
		} else
			return 3;

		return 0;
	}

	/**
	 * @param dispid
	 *            변수구분자
	 * @param parameter
	 * @param result
	 * @return 0=성공, 3=없는 속성, 7=속성 정보 없음
	 */
	public int set_ProgProperty(Integer dispid, CVariantX[] parameter, CVariantX result) {
		ProgressAttrib pAttrib = (ProgressAttrib) getAttrib();
		if (pAttrib == null)
			return 7;

		// Only 485 refreshes the view. New min, max, step or title values show up on screen only
		// at the next value change or action.
		switch (dispid) {
		case 203:
		case 279:
			pAttrib.setTitle(result.toStringX());
			break;

		case 231:
			pAttrib.setMinValue(result.toInt());
			break;
		case 232:
			pAttrib.setMaxValue(result.toInt());
			break;
		case 465:
			break;
		case 466:
			pAttrib.setStep(result.toInt());
			break;
		case 485:
			pAttrib.setValue(result.toInt());
			// Reads the value just stored and redraws the bar and percent text of the single
			// control.
			setProgressValue();
			break;
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * Scrollable Atom으로 만들어졌을 경우 index 위치의 Atom 속성을 설정한다.
	 * 
	 * @param dispid
	 *            변수구분자
	 * @param parameter
	 * @param result
	 * @return 0=성공(Scrollable Atom이 없을 때도 0), 3=없는 속성, 7=속성 정보 없음
	 */
	public int set_ProgProperty(Integer dispid, CVariantX[] parameter, CVariantX result, int maxSize) {

		Scrollable modelObj = this.getScrollAtom();
		if (modelObj != null) {
			ProgressofAtom atom = null;
			// On an ExtensionScrollAtom the row is recorded as changed under this element's
			// variable name before the switch, so it is recorded even when the id turns out to be
			// unknown.
			if (modelObj instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom org = (ExtensionScrollAtom) modelObj;
				atom = (ProgressofAtom) org.getAtomView(this, maxSize, false);
				org.addChangedPropertyView(maxSize, this.getVarName(), atom);
			} else {
				atom = (ProgressofAtom) modelObj.getAtomView(this, maxSize);
			}

			ProgressAttrib pAttrib = (ProgressAttrib) atom.getProgressAtom().getAttrib();
			if (pAttrib == null)
				return 7;

			switch (dispid) {
			case 203:
			case 279:
				pAttrib.setTitle(result.toStringX());
				break;

			case 231:
				pAttrib.setMinValue(result.toInt());
				break;
			case 232:
				pAttrib.setMaxValue(result.toInt());
				break;
			case 465:
				break;
			case 466:
				pAttrib.setStep(result.toInt());
				break;
			case 485:
				pAttrib.setValue(result.toInt());
				// The row's own attributes feed the row's view, so the single control in
				// m_wndProgress is never touched here.
				setProgressValue(atom, pAttrib);
				break;
			default:
				return 3;
			}
		}

		// Also reached when there is no Scrollable, so a missing scroll model reports 0 here,
		// unlike the indexed getter, which reports 3.
		return 0;
	}

	/**
	 * Progress Action
	 * 
	 * @param dispid
	 *            변수구분자
	 * @param parameter
	 * @param result
	 * @return 0=성공, 3=없는 Action
	 */
	public int raw_ProgAction(Integer dispid, CVariantX[] parameter, CVariantX result) {
		ProgressAttrib pAttrib = (ProgressAttrib) getAttrib();
		// 467 calls progress() on the attributes and 468 calls initProgressValue(); either one
		// then redraws the single control from the new value.
		switch (dispid) {
		case 467:
			pAttrib.progress();
			setProgressValue();
			break;
		case 468:
			pAttrib.initProgressValue();
			setProgressValue();
			break;
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * Does nothing until createControl(Context) has made the single control.
	 */
	private void setProgressValue() {
		ProgressAttrib attrib = (ProgressAttrib) getAttrib();
		if (m_wndProgress == null)
			return;
		m_wndProgress.setProgress(attrib.getValue());
		m_wndProgress.setPercent(getProgressPercent());
	}

	/**
	 * Sets both the bar position and the percent text from pAttrib, so the row's range decides
	 * whether the text shows the value or "0".
	 */
	private void setProgressValue(ProgressofAtom atom, ProgressAttrib pAttrib) {
		atom.setProgress(pAttrib.getValue());
		atom.setPercent(getProgressPercent(pAttrib));
	}

	/******************************************************************
	 * Alias Method 영역
	 ******************************************************************/

	/**
	 * Progress 요소의 속성값을 읽는다. 작은 번호(0~6, 8, 10, 13~17)는 속성 번호의 별칭이다.
	 * 
	 * @return 0=성공, 3=없는 속성
	 */
	@Override
	public int getProperty(int id, CVariantX[] parameter, CVariantX result) {
		// Alias numbers 0 to 6 map to the progress ids in order, for example 2 to the minimum
		// (231) and 6 to the value (485). Ids 302 and 303 go to the reference getter, 251, 300 and
		// 301 to the atom getter, and 253 and 286 to the drawing getter.
		switch (id) {
		case 0:
		case 203:
			return get_ProgProperty(203, parameter, result);
		case 1:
		case 279:
			return get_ProgProperty(279, parameter, result);
		case 2:
		case 231:
			return get_ProgProperty(231, parameter, result);
		case 3:
		case 232:
			return get_ProgProperty(232, parameter, result);
		case 4:
		case 465:
			return get_ProgProperty(465, parameter, result);
		case 5:
		case 466:
			return get_ProgProperty(466, parameter, result);
		case 6:
		case 485:
			return get_ProgProperty(485, parameter, result);
		case 13:
		case 302:
			return get_RefProperty(302, parameter, result);
		case 14:
		case 303:
			return get_RefProperty(303, parameter, result);
		case 15:
		case 251:
			return get_AtomProperty(251, parameter, result);
		case 16:
		case 300:
			return get_AtomProperty(300, parameter, result);
			
		case 10:
		case 253:
			return get_GdiProperty(253, parameter, result);
		case 8:
		case 286:
			return get_GdiProperty(286, parameter, result);

		case 17:
		case 301:
			return get_AtomProperty(301, parameter, result);

		default:
			return 3;
		}
	}

	/**
	 * Scrollable Atom으로 만들어졌을 경우 index 위치의 Atom 속성값을 읽는다.
	 */
	@Override
	public int getProperty(int id, CVariantX[] parameter, CVariantX result, int maxSize) {
		// Result code 3 is returned without a Scrollable. Only the progress ids are read per row
		// through maxSize; the reference, atom and drawing properties are read from this element
		// as a whole.
		Scrollable modelObj = this.getScrollAtom();
		if (modelObj != null) {
			switch (id) {
			case 0:
			case 203:
				return get_ProgProperty(203, parameter, result, maxSize);
			case 1:
			case 279:
				return get_ProgProperty(279, parameter, result, maxSize);
			case 2:
			case 231:
				return get_ProgProperty(231, parameter, result, maxSize);
			case 3:
			case 232:
				return get_ProgProperty(232, parameter, result, maxSize);
			case 4:
			case 465:
				return get_ProgProperty(465, parameter, result, maxSize);
			case 5:
			case 466:
				return get_ProgProperty(466, parameter, result, maxSize);
			case 6:
			case 485:
				return get_ProgProperty(485, parameter, result, maxSize);
			case 13:
			case 302:
				return get_RefProperty(302, parameter, result);
			case 14:
			case 303:
				return get_RefProperty(303, parameter, result);
			case 15:
			case 251:
				return get_AtomProperty(251, parameter, result);
			case 16:
			case 300:
				return get_AtomProperty(300, parameter, result);
			case 17:
			case 301:
				return get_AtomProperty(301, parameter, result);
			case 10:
			case 253:
				return get_GdiProperty(253, parameter, result);
			case 8:
			case 286:
				return get_GdiProperty(286, parameter, result);
				
			default:
				return 3;
			}
		} else
			return 3;
	}

	/**
	 * Progress 요소의 속성값을 설정한다.
	 * 
	 * @param parameter
	 * @param result
	 * @return 0=성공, 3=없는 속성
	 */
	@Override
	public int setProperty(int id, CVariantX[] parameter, CVariantX result) {
		// Unlike getProperty, 13 and 302 have no setter here and return 3, while 9 and 287 can be
		// set but not read.
		switch (id) {
		case 0:
		case 203:
			return set_ProgProperty(203, parameter, result);
		case 1:
		case 279:
			return set_ProgProperty(279, parameter, result);
		case 2:
		case 231:
			return set_ProgProperty(231, parameter, result);
		case 3:
		case 232:
			return set_ProgProperty(232, parameter, result);
		case 4:
		case 465:
			return set_ProgProperty(465, parameter, result);
		case 5:
		case 466:
			return set_ProgProperty(466, parameter, result);
		case 6:
		case 485:
			return set_ProgProperty(485, parameter, result);
		case 14:
		case 303:
			return set_RefProperty(303, parameter, result);
		case 15:
		case 251:
			return set_AtomProperty(251, parameter, result);
		case 16:
		case 300:
			return set_AtomProperty(300, parameter, result);
		case 17:
		case 301:
			return set_AtomProperty(301, parameter, result);
		case 10:
		case 253:
			return set_GdiProperty(253, parameter, result);
		case 8:
		case 286:
			return set_GdiProperty(286, parameter, result);
		case 9:
		case 287:
			return set_GdiProperty(287, parameter, result);
		default:
			return 3;
		}
	}

	/**
	 * Scrollable Atom으로 만들어졌을 경우 index 위치의 Atom 속성값을 설정한다.
	 * 
	 * @param id
	 *            : 속성의 고유값 번호.
	 * @param parameter
	 * @param result
	 * @return 0=성공, 3=없는 속성
	 */
	@Override
	public int setProperty(int id, CVariantX[] parameter, CVariantX result, int maxSize) {
		// Progress and drawing properties are set on the row chosen by maxSize. Reference and atom
		// properties are set on this element without an index.
		Scrollable modelObj = this.getScrollAtom();
		if (modelObj != null) {
			switch (id) {
			case 0:
			case 203:
				return set_ProgProperty(203, parameter, result, maxSize);
			case 1:
			case 279:
				return set_ProgProperty(279, parameter, result, maxSize);
			case 2:
			case 231:
				return set_ProgProperty(231, parameter, result, maxSize);
			case 3:
			case 232:
				return set_ProgProperty(232, parameter, result, maxSize);
			case 4:
			case 465:
				return set_ProgProperty(465, parameter, result, maxSize);
			case 5:
			case 466:
				return set_ProgProperty(466, parameter, result, maxSize);
			case 6:
			case 485:
				return set_ProgProperty(485, parameter, result, maxSize);
			case 14:
			case 303:
				return set_RefProperty(303, parameter, result);
			case 15:
			case 251:
				return set_AtomProperty(251, parameter, result);
			case 16:
			case 300:
				return set_AtomProperty(300, parameter, result);
			case 17:
			case 301:
				return set_AtomProperty(301, parameter, result);
			case 10:
			case 253:
				return set_GdiProperty(253, parameter, result, maxSize);
			case 8:
			case 286:
				return set_GdiProperty(286, parameter, result, maxSize);
			case 9:
			case 287:
				return set_GdiProperty(287, parameter, result, maxSize);
			default:
				return 3;
			}
		} else
			return 3;
	}

	@Override
	public void startAnimation(Animation animation) {
		// Animates only the single control stored by createControl(Context).
		this.m_wndProgress.startAnimation(animation);
	}
}
