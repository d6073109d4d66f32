/*
 * Connects a scripted slider atom to an Android slider view. createControl builds a SliderofAtom
 * and copies the SliderAttrib's maximum onto it, plus the minimum on SDK 26 and up. Script calls
 * come in through setProperty, getProperty and action. Each takes either a small index or a
 * property/action id and routes it to a helper family. Slider ids go to set_/get_SliderProperty
 * and raw_SliderAction, which write or read the attribute object, the view, or both. The other ids
 * go to inherited window, GDI, reference and atom helpers.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.topatom.control.SliderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SliderAtom extends Touch {
    /**
     * Cast copy of m_pAttrib, filled in by either createControl overload; getProperty reads it
     * only after a null check.
     */
    private SliderAttrib sliderAttrib;
    /**
     * Assigned only by the createControl overload without a position. The positioned overload
     * returns its view without storing it here.
     */
    private SliderofAtom m_wndSldier;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // Only delegates to Touch, so no slider-specific state is written or read here.
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context context) {
        // The slider range is applied here, and the created view is kept in m_wndSldier. setValue
        // and getValue use m_wndSldier without a null check, so this overload must run before either of
        // them.
        sliderAttrib = (SliderAttrib) m_pAttrib;
        m_wndSldier = new SliderofAtom(context, this);
        // Any exception while setting the range is only logged. The view is still stored and
        // returned, possibly with the default range.
        try {
            m_wndSldier.getSlider().setMax(sliderAttrib.get_MaxValue());  // Set Max
            // Slider setMin exists only from API 26. On older devices the minimum lives only in
            // the attribute, and the view keeps its own lower bound.
            if (Build.VERSION.SDK_INT >= 26) {
                m_wndSldier.getSlider().setMin(sliderAttrib.get_MinValue());
            }
        } catch (Exception ex) {
            Log.d("Slider", "Error Usual");
        }
        return m_wndSldier;
    }

    @Override
    protected View createControl(Context context, int left, int top) {
        sliderAttrib = (SliderAttrib) this.m_pAttrib;
        SliderofAtom sliderView = new SliderofAtom(context, this);
        sliderView.getSlider().setMax(sliderAttrib.get_MaxValue());  // Set Max
        if (Build.VERSION.SDK_INT >= 26) {
            sliderView.getSlider().setMin(sliderAttrib.get_MinValue());
        }
        // The view is scrolled to the given left/top after its range is configured.
        sliderView.setScrollPosition(left, top);
        return sliderView;
    }

    @Override
    public void setValue(String value) {
        // The null check is on the inner slider returned by getSlider(), not on m_wndSldier
        // itself.
        if (m_wndSldier.getSlider() != null) {
            m_wndSldier.setValue(value);
        }
    }

    @Override
    public String getValue() {
        if (m_wndSldier.getSlider() != null) {
            return m_wndSldier.getValue();
        } else {
            // A missing inner slider reads as the string "0" rather than null.
            return "0";
        }
    }

    @Override
    public int setProperty(int nPropID, CVariantX[] prm, CVariantX var) {
        // Stays 3 when nPropID matches no case. Indices 0..17 and their ids map to the same
        // helper, so 2 and 231 both set the minimum.
        int nErrorCode = 3;

        // Each property is reachable both by its index (0..17) and by its property id
        switch (nPropID) {
            case 0:
            case 203:
                nErrorCode = set_SliderProperty(203, prm, var);
                break;
            case 1:
            case 279:
                nErrorCode = set_SliderProperty(279, prm, var);
                break;
            case 2:
            case 231:
                nErrorCode = set_SliderProperty(231, prm, var);
                break;
            case 3:
            case 232:
                nErrorCode = set_SliderProperty(232, prm, var);
                break;
            case 4:
            case 465:
                nErrorCode = set_SliderProperty(465, prm, var);
                break;
            case 5:
            case 466:
                nErrorCode = set_SliderProperty(466, prm, var);
                break;
            case 6:
            case 485:
                nErrorCode = set_SliderProperty(485, prm, var);
                break;

            case 7:
            case 340:
                nErrorCode = set_WindowProperty(340, prm, var);
                break;

            case 8:
            case 286:
                nErrorCode = set_GdiProperty(286, prm, var);
                break;
            case 9:
            case 287:
                nErrorCode = set_GdiProperty(287, prm, var);
                break;
            case 10:
            case 253:
                nErrorCode = set_GdiProperty(253, prm, var);
                break;

            case 11:
            case 263:
                if (m_wndSldier != null) {
                    // The bar color is painted straight onto the stored view before the value is
                    // handed to the window-property handler. This step is skipped when the view
                    // was made by the positioned overload.
                    m_wndSldier.drawColorForSliderBar(toColor(var));
                }
                nErrorCode = set_WindowProperty(263, prm, var);
                break;

            case 12:
            case 288:
                nErrorCode = set_GdiProperty(288, prm, var);
                break;

            case 13:
            case 302:
                nErrorCode = set_NULL_EX(302, prm, var);
                break;
            case 14:
            case 303:
                nErrorCode = set_RefProperty(303, prm, var);
                break;

            case 15:
            case 251:
                nErrorCode = set_AtomProperty(251, prm, var);
                break;
            case 16:
            case 300:
                nErrorCode = set_AtomProperty(300, prm, var);
                break;
            case 17:
            case 301:
                nErrorCode = set_AtomProperty(301, prm, var);
                break;
        }
        return nErrorCode;
    }


    /*
        동작 함수들 처리
     */
    @Override
    public int action(int nActionID, CVariantX[] prm, CVariantX var) throws PQScriptException {
        int nErrorCode = 3;
        // Action indices 18..22 and their ids are handled here. Any other id goes to getProperty,
        // so action(2, ...) reads the minimum value into var.
        switch (nActionID) {
            case 20:
            case 306:
                nErrorCode = raw_MoveAtom(prm, var);
                break;
            case 21:
            case 344:
                nErrorCode = raw_LandAction(344, prm, var);
                break;

            case 22:
            case 345:
                nErrorCode = raw_LandAction(345, prm, var);
                break;

            case 19:
            case 468:
                nErrorCode = raw_SliderAction(468, prm, var);
                break;
            case 18:
            case 467:
                nErrorCode = raw_SliderAction(467, prm, var);
                break;
            default:
                nErrorCode = getProperty(nActionID, prm, var);
                break;
        }
        return nErrorCode;
    }


    @Override
    public int getProperty(int nPropID, CVariantX[] prm, CVariantX var) {
        // Mirrors setProperty's index/id pairs and returns 3 for an unmatched id. Index 13/302
        // reads through get_RefProperty, while the setter routes it to set_NULL_EX.
        int nErrorCode = 3;
        switch (nPropID) {
            case 0:
            case 203:
                nErrorCode = get_SliderProperty(203, prm, var);
                break;
            case 1:
            case 279:
                nErrorCode = get_SliderProperty(279, prm, var);
                break;
            case 2:
            case 231:
                nErrorCode = get_SliderProperty(231, prm, var);
                break;
            case 3:
            case 232:
                nErrorCode = get_SliderProperty(232, prm, var);
                break;
            case 4:
            case 465:
                nErrorCode = get_SliderProperty(465, prm, var);
                break;
            case 5:
            case 466:
                nErrorCode = get_SliderProperty(466, prm, var);
                break;
            case 6:
            case 485:
                nErrorCode = get_SliderProperty(485, prm, var);
                break;
            case 7:
            case 340:
                nErrorCode = get_WindowProperty(340, prm, var);
                break;
            case 8:
            case 286:
                nErrorCode = get_GdiProperty(286, prm, var);
                break;
            case 9:
            case 287:
                nErrorCode = get_GdiProperty(287, prm, var);
                break;
            case 10:
            case 253:
                nErrorCode = get_GdiProperty(253, prm, var);
                break;
            case 11:
            case 263:
                nErrorCode = get_WindowProperty(263, prm, var);
                // The attribute's bar color overrides whatever the window handler put in var. For
                // example, if the handler returned 0 and the attribute holds 255, the caller gets
                // 255.
                if (sliderAttrib != null && (var.toInt() != sliderAttrib.get_BarColor())) {
                    var.setValue(sliderAttrib.get_BarColor()); // return BarColor
                }
                break;
            case 12:
            case 288:
                nErrorCode = get_GdiProperty(288, prm, var);
                break;
            case 13:
            case 302:
                nErrorCode = get_RefProperty(302, prm, var);
                break;
            case 14:
            case 303:
                nErrorCode = get_RefProperty(303, prm, var);
                break;
            case 15:
            case 251:
                nErrorCode = get_AtomProperty(251, prm, var);
                break;
            case 16:
            case 300:
                nErrorCode = get_AtomProperty(300, prm, var);
                break;
            case 17:
            case 301:
                nErrorCode = get_AtomProperty(301, prm, var);
                break;
        }
        return nErrorCode;
    }


    /*
       종합 함수들 처리, 내부적으로 Attrib 설정함
    */
    public int get_SliderProperty(int nPropID, CVariantX[] prm, CVariantX var) {
        // Returns 7 when the atom has no attribute and 3 for ids outside this group. The view is
        // cast without a null check and is used only by ids 203 and 485.
        SliderAttrib pAttrib = (SliderAttrib) this.getAttrib();
        if (pAttrib == null)
            return 7;
        SliderofAtom pSliderInfo = (SliderofAtom) this.getAtomView();
        switch (nPropID) {
            case 203:
                // The current value for 203 and 485 comes from the live view. Min, max and step
                // (231, 232, 466) come from the attribute.
                var.setValue(pSliderInfo.getSliderValue());
                break;
            case 231:
                var.setValue(pAttrib.get_MinValue());
                break;
            case 232:
                var.setValue(pAttrib.get_MaxValue());
                break;
            case 465:
                break;
            case 466:
                var.setValue(pAttrib.getM_nStep());
                break;
            case 485:
                var.setValue(pSliderInfo.getSliderValue());
                break;
            default:
                return 3;
        }
        return 0;
    }

    public int set_SliderProperty(int nPropID, CVariantX[] prm, CVariantX var) {
        // Needs both the attribute and the view, and returns 7 if either is missing, so a setting
        // is never stored in only one of them through a missing-object path.
        SliderAttrib pAttrib = (SliderAttrib) this.getAttrib();
        SliderofAtom pSliderofAtom = (SliderofAtom) this.getAtomView();
        if (pAttrib == null || pSliderofAtom == null) {
            return 7;
        }
        switch (nPropID) {
            case 203: {
                int nValue = var.toInt();
                // Only accept values inside the configured range
                if (pAttrib.get_MinValue() <= nValue && nValue <= pAttrib.get_MaxValue()) {
                    pAttrib.set_Value(nValue);
                    pSliderofAtom.setSliderValue(nValue);
                }
                break;
            }
            case 232:
                // The new maximum goes to both the attribute and the view. It is not compared with
                // the current value or the minimum.
                pAttrib.set_MaxValue(var.toInt());
                pSliderofAtom.getSlider().setMax(var.toInt());
                break;
            case 465:
                break;
            case 466:
                pAttrib.set_Step(var.toInt());
                // Only the step is stored. The current progress is not moved.
                break;
            case 485:
                // Unlike 203, id 485 writes the value to the attribute and the view with no range
                // check.
                pAttrib.set_Value(var.toInt());   //값을 세팅해준  Attrib 값에
                pSliderofAtom.setSliderValue(var.toInt());
                break;
            case 231:
                pAttrib.set_MinValue(var.toInt());        //최소 설정 값을 넣어줌
                if (Build.VERSION.SDK_INT >= 26) {
                    // As in createControl, the view's minimum follows only on API 26 and up; older
                    // devices keep it in the attribute alone.
                    pSliderofAtom.getSlider().setMin(var.toInt());
                }
                break;
            case 279:
                // The title is stored only in the attribute; this method does not touch the view
                // for it.
                pAttrib.setTitle(var.toStringX());

                break;
            default:
                return 3;
        }
        return 0;
    }


    /**
     * Returns 7 without an attribute and 3 for an unknown action. 467 and 468 are delegated to the
     * view's step and reset routines, which do the actual work.
     */
    public int raw_SliderAction(int nActionID, CVariantX[] prm, CVariantX var) {
        SliderAttrib pAttrib = (SliderAttrib) this.getAttrib();
        if (pAttrib == null) {
            return 7;
        }
        SliderofAtom pSliderInfo = (SliderofAtom) this.getAtomView();
        switch (nActionID) {
            case 467:
                pSliderInfo.InnerAction_PerformStep();
                break;
            case 468:
                pSliderInfo.InnerAction_InitSliderBar();
                break;
            default:
                return 3;
        }
        return 0;
    }

}
