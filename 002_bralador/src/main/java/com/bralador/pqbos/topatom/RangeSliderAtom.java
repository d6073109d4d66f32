/*
 * Drives a range slider control from script property and action numbers. createControl builds a
 * control from the attribute's min/max, then its start/end values. setProperty and getProperty map
 * the short script numbers (2 to 17) and the internal numbers onto slider, GDI, window, reference
 * and atom handlers. The overloads that take nRowIndex work on that row's view inside an
 * ExtensionScrollAtom. Script changes to min and max go to both the attribute and the control,
 * while start and end are kept only on the control. The slider handlers return 0 on success, 3 for
 * an unknown property number and 7 when the attribute or control is missing.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.RangeSliderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * RangeSlider을 생성하고 이를 제어하기 위한 객체이다
 * Slider 속성을 설정할 수 있다.
 *
 */
public class RangeSliderAtom extends See
{
	/**
	 * This is the control made by createControl(Context), and the non-row setters write through
	 * this field.
	 */
	private RangeSliderofAtom m_wndSldier;
	/**
	 * Cached cast of m_pAttrib, assigned only in createControl; while it is null, getProperty
	 * skips the bar-colour override.
	 */
	private RangeSliderAttrib sliderAttrib;
	
	@Override
	public void serialize(CArchiveX archive) throws PQSerializeException
	{
		super.serialize(archive);
	}	
	@Override
	protected View createControl(Context context)
	{
		// m_pAttrib must be a RangeSliderAttrib, or this cast throws ClassCastException.
		sliderAttrib =(RangeSliderAttrib) m_pAttrib;
		m_wndSldier = new RangeSliderofAtom(context,this);
		// The range is set first and then the start and end values, both taken from the serialized
		// attribute.
		m_wndSldier.initRange(sliderAttrib.getMinValue(), sliderAttrib.getMaxValue());
		m_wndSldier.initValue(sliderAttrib.getStartValue(), sliderAttrib.getEndValue());
		return m_wndSldier;
	}
    @Override
	protected View createControl(Context context,int nCtrlIndex, int nRowIndex)
	{
		sliderAttrib =(RangeSliderAttrib) m_pAttrib;
        // Each row gets its own control, which is not stored in m_wndSldier, so the non-row
        // setters never touch row controls.
        RangeSliderofAtom wndSliderAtom = new RangeSliderofAtom(context, this);
 		wndSliderAtom.initRange(sliderAttrib.getMinValue(), sliderAttrib.getMaxValue());
 		wndSliderAtom.initValue(sliderAttrib.getStartValue(), sliderAttrib.getEndValue());
         return wndSliderAtom;
	}
	@Override
	public int setProperty(
			int prop, CVariantX[] vSubs, CVariantX var)
	{
		// Numbers 2 to 12 are script aliases for internal numbers that are also accepted directly
		// further down; for example, prop 4 and prop 721 both call set_SliderProperty(721), which
		// sets the start value.
		switch(prop)
		{
			case 2: //	[_MEBERPROPERT_LEFT = 2]	VT_I4|VT_BYREF	왼쪽 신틸라.
				return set_SliderProperty(231, vSubs, var);
			case 3: //	[_MEBERPROPERT_RIGHT = 3]	VT_I4|VT_BYREF	오른쪽 시틸라.
				return set_SliderProperty(232, vSubs, var);
			case 4:  //[_MEBERPROPERT_SLIDERLEFT = 4]	VT_I4|VT_BYREF 레팅커브 왼쪽위치
				return set_SliderProperty(721, vSubs, var);
			case 5: //[_MEBERPROPERT_SLIDERight = 5]	VT_I4|VT_BYREF 레팅커브 오른쪽위치
				return set_SliderProperty(722, vSubs, var);
			case 6: //	[_MEBERPROPERT_TEXTALIGN = 6]	VT_I4|VT_BYREF	텍스트의 정열 포지션 [AlignConst.PAC_MIDDLE 등].
				return set_GdiProperty(286, vSubs, var);
			case 7: //	[_MEBERPROPERT_FORECOLOR = 7]	VT_I4|VT_BYREF	전면색상.
			case 253:
				return set_GdiProperty(253, vSubs, var);
			case 8: //	[_MEBERPROPERT_BARCOLOR = 8]	VT_I4|VT_BYREF	전면색상.
			case 263:
				// The bar colour is painted straight onto the single control, and property 263 is
				// also passed on to the window handler.
				if(m_wndSldier != null) m_wndSldier.drawColorForSliderBar(toColor(var));
				return set_WindowProperty(263, vSubs, var);
				
			case 9:			
				return set_AtomProperty(251, vSubs, var);
			case 10:		
				return set_AtomProperty(300, vSubs, var);
			case 11:		
				return set_AtomProperty(301, vSubs, var);
			case 12:		
				return set_AtomProperty(306, vSubs, var);
			
			case 231: // rangeslider property
				return set_SliderProperty(231, vSubs, var);
			case 232:
				return set_SliderProperty(232, vSubs, var);
			case 251: /*	[_MEBERPROPERT_TYPEPACKAGE = 251]	VT_I4|VT_BYREF	*/
				return set_AtomProperty(251, vSubs, var);
			case 286: //	[_MEBERPROPERT_TEXTALIGN = 286]	VT_I4|VT_BYREF	텍스트 정열 위치 [AlignConst.PAC_CENTER 등].				
				return set_GdiProperty(286, vSubs, var);
			case 300:		
				return set_AtomProperty(300, vSubs, var);
			case 301:		
				return set_AtomProperty(301, vSubs, var);
			case 306:		
				return set_AtomProperty(306, vSubs, var);
		
			case 721:
				return set_SliderProperty(721, vSubs, var);
			case 722:
				return set_SliderProperty(722, vSubs, var);
			// 3 marks an unsupported property number, the same code the slider handlers use for an
			// unknown number.
			default:
				return 3;
		}
	}

	@Override
	public int setProperty(
			int prop, CVariantX[] vSubs, CVariantX var, int nRowIndex) throws PQScriptException
	{
		// The cast assumes that any scroll atom present is an ExtensionScrollAtom.
		ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)getScrollAtom();
	    if (scrollAtom != null)
	    {
            // The row's view is fetched and recorded as changed before the dispatch, so the row is
            // marked even when prop turns out to be unsupported.
            View  wndView = scrollAtom.getAtomView(this, nRowIndex,false);
	       
            scrollAtom.addChangedPropertyView(nRowIndex, getVarName(), wndView);

            switch(prop)
	        {
	            case 2: //	[_MEBERPROPERT_LEFT = 2]	VT_I4|VT_BYREF	왼쪽 신틸라.
	            	return set_SliderProperty(231, vSubs, var, nRowIndex);
					
	            case 3: //	[_MEBERPROPERT_RIGHT = 3]	VT_I4|VT_BYREF	오른쪽 시틸라.
	            	return set_SliderProperty(232, vSubs, var, nRowIndex);
					
	            case 4:  //[_MEBERPROPERT_SLIDERLEFT = 4]	VT_I4|VT_BYREF 레팅커브 왼쪽위치		
	            	return set_SliderProperty(721, vSubs, var, nRowIndex);			
	            case 5: //[_MEBERPROPERT_SLIDERight = 5]	VT_I4|VT_BYREF 레팅커브 오른쪽위치
	            	return set_SliderProperty(722, vSubs, var, nRowIndex);
	               
	            case 6: //	[_MEBERPROPERT_TEXTALIGN = 6]	VT_I4|VT_BYREF	텍스트의 정열 포지션 [AlignConst.PAC_MIDDLE 등].
	    			return set_GdiProperty(286, vSubs, var, nRowIndex);
					
	    		case 7: //	[_MEBERPROPERT_FORECOLOR = 7]	VT_I4|VT_BYREF	전면색상.
	    		case 253:
	    			return set_GdiProperty(253, vSubs, var, nRowIndex);
	    			
	    		case 8: //	[_MEBERPROPERT_BARCOLOR = 8]	VT_I4|VT_BYREF	전면색상.
	    		case 263:
					// wndView can be null for a row with no view; in that case the colour only
					// reaches the window handler.
					if(wndView != null) ((RangeSliderofAtom)wndView).drawColorForSliderBar(toColor(var));
	    			return set_WindowProperty(263, vSubs, var, nRowIndex);
	    			
	    		case 9:			
	                // Atom-level properties ignore the row and use the non-row handler.
	                return set_AtomProperty(251, vSubs, var);
	    		case 10:		
	                return set_AtomProperty(300, vSubs, var);
	    		case 11:		
	                return set_AtomProperty(301, vSubs, var);
	    		case 12:		
	                return set_AtomProperty(306, vSubs, var);
	                
	    		case 231: // rangeslider property
	        		return set_SliderProperty(231, vSubs, var, nRowIndex);
	                
	    		case 232:
	                return set_SliderProperty(232, vSubs, var, nRowIndex);
	                
	    		case 251: /*	[_MEBERPROPERT_TYPEPACKAGE = 251]	VT_I4|VT_BYREF	*/
	                return set_AtomProperty(251, vSubs, var);
	                		
	    		case 286: //	[_MEBERPROPERT_TEXTALIGN = 286]	VT_I4|VT_BYREF	텍스트 정열 위치 [AlignConst.PAC_CENTER 등].				
	                 return set_GdiProperty(286, vSubs, var, nRowIndex);
	    		case 300:		
	                return set_AtomProperty(300, vSubs, var);
	    		case 301:		
	                return set_AtomProperty(301, vSubs, var);
	    		case 306:		
	                return set_AtomProperty(306, vSubs, var);			
				case 721:
					return set_SliderProperty(721, vSubs, var, nRowIndex);
				case 722:
					return set_SliderProperty(722, vSubs, var, nRowIndex);
				default:
	                return 3;
	        }    
	    }
	    else 
	    {
	        // With no scroll atom there is no row to address, so the call reports 3.
	        return 3;
	    }
	}
	
	@Override
	public int action(int nAction,CVariantX[] vSubs, CVariantX varRet) throws PQScriptException
	{
		// Numbers 21 and 22 are aliases for land actions 344 and 345, and 306 moves the atom; any
		// other number is treated as a property read through getProperty.
		switch(nAction)
		{
			case 21:		
	    	case 344:		
	    		return raw_LandAction(344, vSubs, varRet);
	    	case 22:		
	    	case 345:		
	    		return raw_LandAction(345, vSubs, varRet);
	   
	    	case 306:		
	            return raw_MoveAtom(vSubs, varRet);
			default:
				return getProperty(nAction,vSubs,varRet);		
		}
	}
	@Override
	public int getProperty(
			int prop, CVariantX[] vSubs, CVariantX var)
	{
		// Read numbering differs from write numbering: here 7 reads window property 340 and 8
		// reads the text alignment, while setProperty uses 7 for 253 and 6 for alignment.
		switch(prop)
		{
			case 2:		//[_MEBERPROPERT_LEFT = 2]	VT_I4|VT_BYREF 왼쪽시틸라의 위치를 설정.
				return get_SliderProperty(231, vSubs, var);		
				
			case 3://[_MEBERPROPERT_RIGHT = 3]	VT_I4|VT_BYREF 오른족시틸라위치를 설정.
				return get_SliderProperty(232, vSubs, var);	
				
			case 4: // [_MEBERPROPERT_SLIDERLEFT = 4]	VT_I4|VT_BYREF 손잔이 커브 위치 	
				return get_SliderProperty(721, vSubs, var);
			case 5:	//	[_MEBERPROPERT_SLIDERight = 5]	VT_I4|VT_BYREF 커브바 위치 설정.
				return get_SliderProperty(722, vSubs, var);
				
			case 7:		//[_MEBERPROPERT_FORECOLOR = 7]	VT_I4|VT_BYREF 앞의 색료를 설정한다.
			case 340:
				return get_WindowProperty(340, vSubs, var);		
				
			case 8:		//[_MEBERPROPERT_TEXTALIGN = 8]BPropertyChecker.TEXTALIGN VT_I4|VT_BYREF 텍스트의 위치설정 [AlignConst.PAC_MIDDLE 등].
			case 286:
				return get_GdiProperty(286, vSubs, var);	
				
			case 9: //GdiProerty_TextColor						
			case 287:
				return get_GdiProperty(287, vSubs, var);
				
			case 10:
			case 253:
				return get_GdiProperty(253, vSubs, var);
				
			case 11: //[_MEBERPROPERT_FORECOLOR = 11]VT_BYREF|VT_I4 전경버튼 색상 속성.
			case 263:
				// nColor holds the status code returned by the handler; the colour itself ends up
				// in var.
				int nColor = get_WindowProperty(263, vSubs, var);
				if(sliderAttrib!=null)
				{
					// If the window reports a colour different from the attribute's bar colour,
					// var is overwritten with the attribute's value; for example, a window value
					// of 0 with an attribute value of 255 returns 255.
					if(var.toInt() != sliderAttrib.getClrBarColor())
					{
						var.setValue(sliderAttrib.getClrBarColor());
					}
				}
				return nColor;
			case 12:
			case 288:
				return get_GdiProperty(288, vSubs, var);

      //    	- [BPropertyChecker.PACKAGE|CNHEBASETYPE_PACKAGE] (		［VT_I4|VT_BYREF］ 패키지 분류 속성을 참조한다. )
			case 13: 
			case 302: return get_RefProperty(302, vSubs, var);
         //    	- [BPropertyChecker.PACKAGE|CNHEBASETYPE_PACKAGE] (		［VT_I4|VT_BYREF］ 타입 분류 속성을 참조한다. )	
         	case 14: 
         	case 303: return get_RefProperty(303, vSubs, var);    
         	// - [BPropertyChecker.TYPEPACKAGE|CNHEBASETYPE_PACKAGE] ( ［VT_I4］ 현재 객체의 PACKAGE 타입을 참조한다. )
         	case 15: 
         	case 251: return get_AtomProperty(251, vSubs, var);
        	// - [BPropertyChecker.TYPENAME|CNHEBASETYPE_NAME] (		［VT_I4］ 현재 객체의 전역 클래스 객체값을 참조한다. )
         	case 16: 
         	case 300: return get_AtomProperty(300, vSubs, var);
         	case 17:
         	case 301: return get_AtomProperty(301, vSubs, var);
         	case 231: return get_SliderProperty(231, vSubs, var);
         	case 232: return get_SliderProperty(232, vSubs, var);
         	case 721: return get_SliderProperty(721, vSubs, var);
         	case 722: return get_SliderProperty(722, vSubs, var);
			default:
				return 3;
		}	
	}

	@Override
	public int getProperty(int prop, CVariantX[] vSubs, CVariantX var, int nRowIndex) throws PQScriptException
	{
	    // Only the slider numbers use the row's view; colour, alignment, reference and atom
	    // numbers go to the same handlers as the non-row read.
	    switch(prop)
	    {	    
		    case 2:		//[_MEBERPROPERT_LEFT = 2]	VT_I4|VT_BYREF 왼쪽시틸라의 위치를 설정.
		        return get_SliderProperty(231, vSubs, var, nRowIndex);		
		        
			case 3://[_MEBERPROPERT_RIGHT = 3]	VT_I4|VT_BYREF 오른족시틸라위치를 설정.
				return get_SliderProperty(232, vSubs, var, nRowIndex);	
				
			case 4: // [_MEBERPROPERT_SLIDERLEFT = 4]	VT_I4|VT_BYREF 손잔이 커브 위치 	
				return get_SliderProperty(721, vSubs, var, nRowIndex);
			case 5:	//	[_MEBERPROPERT_SLIDERight = 5]	VT_I4|VT_BYREF 커브바 위치 설정.
				return get_SliderProperty(722, vSubs, var, nRowIndex);			
				
		    case 7:		//[_MEBERPROPERT_FORECOLOR = 7]	VT_I4|VT_BYREF 앞의 색료를 설정한다.
		    case 340:
		        return get_WindowProperty(340, vSubs, var);		
		        
			case 8:		//[_MEBERPROPERT_TEXTALIGN = 8]BPropertyChecker.TEXTALIGN VT_I4|VT_BYREF 텍스트의 위치설정 [AlignConst.PAC_MIDDLE 등].
			case 286:
				return get_GdiProperty(286, vSubs, var);	
				
			case 9: //GdiProerty_TextColor						
			case 287:
				return get_GdiProperty(287, vSubs, var);
				
			case 10:
			case 253:
				return get_GdiProperty(253, vSubs, var);
				
			case 11: //[_MEBERPROPERT_FORECOLOR = 11]VT_BYREF|VT_I4 전경버튼 색상 속성.
			case 263:
				// The bar-colour override compares against the shared attribute, not against
				// anything specific to the row.
				int nColor = get_WindowProperty(263, vSubs, var);
				if(sliderAttrib!=null)
				{
					if(var.toInt() != sliderAttrib.getClrBarColor())
					{
						var.setValue(sliderAttrib.getClrBarColor());
					}
				}
				return nColor;
			case 12:
			case 288:
				return get_GdiProperty(288, vSubs, var);

      //    	- [BPropertyChecker.PACKAGE|CNHEBASETYPE_PACKAGE] (		［VT_I4|VT_BYREF］ 패키지 분류 속성을 참조한다. )
			case 13: 
			case 302: return get_RefProperty(302, vSubs, var);
         //    	- [BPropertyChecker.PACKAGE|CNHEBASETYPE_PACKAGE] (		［VT_I4|VT_BYREF］ 타입 분류 속성을 참조한다. )	
         	case 14: 
         	case 303: return get_RefProperty(303, vSubs, var);    
         	// - [BPropertyChecker.TYPEPACKAGE|CNHEBASETYPE_PACKAGE] ( ［VT_I4］ 현재 객체의 PACKAGE 타입을 참조한다. )
         	case 15: 
         	case 251: return get_AtomProperty(251, vSubs, var);
        	// - [BPropertyChecker.TYPENAME|CNHEBASETYPE_NAME] (		［VT_I4］ 현재 객체의 전역 클래스 객체값을 참조한다. )
         	case 16: 
         	case 300: return get_AtomProperty(300, vSubs, var);
         	case 17:
         	case 301: return get_AtomProperty(301, vSubs, var);
         	case 231: return get_SliderProperty(231, vSubs, var, nRowIndex);
         	case 232: return get_SliderProperty(232, vSubs, var, nRowIndex);
         	case 721: return get_SliderProperty(721, vSubs, var, nRowIndex);
         	case 722: return get_SliderProperty(722, vSubs, var, nRowIndex);
            
			default:
		        return 3;
	        
	    }
	}
	public int get_SliderProperty(int nPropertyNO,CVariantX[] vSubs,CVariantX varVal)
	{
		// Min and max come from the attribute, while start and end come from the live control.
		// Without an attribute or a control the method returns 7 and varVal is left unchanged.
		RangeSliderAttrib attrib = (RangeSliderAttrib) getAttrib();
		if(attrib != null) {
			
			RangeSliderofAtom wndSldierofAtom = (RangeSliderofAtom)getAtomView();
			switch(nPropertyNO)
			{
				case 231://_MEBERPROPERTY_MINVALUE = 231]
					// Min and max are answered from the attribute even when no control exists;
					// only start and end need the view.
					varVal.setValue (attrib.getMinValue());
					break;
				case 232:
					varVal.setValue (attrib.getMaxValue());
					break;
				case 721://_MEBERPROPERTY_STARTVALUE = 721]
					if(wndSldierofAtom == null) return 7;
					varVal.setValue (wndSldierofAtom.getStartValue());
					break;
				case 722:
					if(wndSldierofAtom == null) return 7;
					varVal.setValue (wndSldierofAtom.getEndValue());
					break;
				default:
					return 3;
			}
			return 0;
		}
		return 7;
    }
	public int get_SliderProperty(int nPropertyNO,CVariantX[] vSubs,CVariantX varVal,int nRowIndex)
	{
        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)getScrollAtom();
        // Here min and max come from the row's control rather than the attribute, so values set
        // per row are the ones read back.
        if ((scrollAtom != null) && (nRowIndex >= 0))
        {
            RangeSliderofAtom wndSliderAtom = (RangeSliderofAtom)scrollAtom.getAtomView(this, nRowIndex,false);
            // A missing scroll atom, a negative row or a row with no view still returns 0 and
            // leaves varVal unchanged.
            if (wndSliderAtom != null)
            {
                 switch(nPropertyNO)
                 {
			         case 231://_MEBERPROPERTY_MINVALUE = 231]
			        	 varVal.setValue (wndSliderAtom.getMinValue());
			        	 break;
					case 232:
						varVal.setValue (wndSliderAtom.getMaxValue());
						break;
					case 721://_MEBERPROPERTY_STARTVALUE = 721]
						varVal.setValue (wndSliderAtom.getStartValue());
						break;
					case 722:
						varVal.setValue (wndSliderAtom.getEndValue());
						break;
					default:
							return 3;
                  }       
            }

            return 0;
        }  	
        else
        	return 0; 
    }

	
	
	public int set_SliderProperty(int nPropertyNO,CVariantX[] vSubs,CVariantX var)
	{
		RangeSliderAttrib attrib = (RangeSliderAttrib) getAttrib();
		RangeSliderofAtom wndSliderAtom = (RangeSliderofAtom) getAtomView();
		// Both the attribute and the view are required; otherwise the method returns 7 and nothing
		// changes.
		if( attrib != null && wndSliderAtom != null)
		{
			switch(nPropertyNO)
			{
				case 231://_MEBERPROPERTY_MINVALUE = 231]
					// Min and max are also written to the attribute so that get_SliderProperty,
					// which reads them from there, sees the new value; start and end are set only
					// on the control.
					attrib.setMinValue(var.toInt());
					m_wndSldier.setMinValue(var.toInt());
					break;
				case 232:
					attrib.setMaxValue(var.toInt());
					m_wndSldier.setMaxValue(var.toInt());
					break;
				case 721://_MEBERPROPERTY_STARTVALUE = 721]
					m_wndSldier.setStartValue(var.toInt());
					break;
				case 722:
					m_wndSldier.setEndValue(var.toInt());
					break;
				default:
						return 3;
			}
			return 0;
		}
		return 7;
	}
	
	public int set_SliderProperty(int nPropertyNO,CVariantX[] vSubs,CVariantX var, int nRowIndex)
	{
	    // A null var is rejected with 3 before any view lookup or row bookkeeping.
	    if(var == null)
	        return 3;
	    
	    ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)getScrollAtom();
	    // A missing scroll atom or a negative row returns 0 with no change.
	    if(scrollAtom == null || nRowIndex < 0)
	    	return 0;
	    
        // Row view storage is grown to hold index nRowIndex before the view is fetched; for
        // example, row 4 needs size 5.
        scrollAtom.checkAndMakeRowViewSize(nRowIndex + 1);
        RangeSliderofAtom wndSliderAtom =(RangeSliderofAtom) scrollAtom.getAtomView(this, nRowIndex,false);
        if(wndSliderAtom == null)
        	return 0;
        // The change is recorded under the view's tag, whereas setProperty with a row index
        // records it under getVarName().
        scrollAtom.addChangedPropertyView(nRowIndex, (String)wndSliderAtom.getTag(), wndSliderAtom);
        
        switch(nPropertyNO)
        {
			case 231://_MEBERPROPERTY_MINVALUE = 231]
				  // Only this row's control changes; the attribute's min and max stay as they
				  // were, so a read without a row still reports the attribute values.
				  wndSliderAtom.setMinValue(var.toInt());
				break;
			case 232:
				wndSliderAtom.setMaxValue(var.toInt());
				break;
			case 721://_MEBERPROPERTY_STARTVALUE = 721]
				wndSliderAtom.setStartValue(var.toInt());
				break;
			case 722:
				wndSliderAtom.setEndValue(var.toInt());
				break;
		default:
			return 3;
        }

      return 0;
	}
	
}
