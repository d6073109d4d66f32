/*
 * Plays a spread or fold effect on one atom or on each member of an animation group by growing or
 * shrinking the view's layout width and height. toPlay makes the target visible, builds a view
 * AnimationSet for each atom, and then picks a path by atom type. Avatar and Input atoms run that
 * set directly. Tab views go to playTabViewSpread and other atoms go to playAtomViewSpread, where
 * two ValueAnimators resize the view and move its margins. The attribute object is shared with the
 * base class, so both read the same major type, direction, speed, begin time and animation index.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.SpreadAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;
import com.bralador.pqbos.topebookatom.control.EBookFigureOfAtom;

import java.util.List;

public class SpreadAnimationCore extends AnimationBaseCore
{
	/**
	 * The same object is handed to the base class in each constructor, so settings changed through
	 * either side are seen by both.
	 */
	private SpreadAnimationAttrib m_animationAttrib;
	
	/** 애니메이션 그룹의 경우 구성된 개체 List */	
	private List<Atom> m_lstGroupAtomList;
	
	/**
	 * Creates a fresh attribute object and registers it with the base class before any play call
	 * reads it.
	 */
	public SpreadAnimationCore()
	{
		m_animationAttrib = new SpreadAnimationAttrib();
		super.setAnimationAttrib(m_animationAttrib);
	}
	
	/**
	 * Uses the caller's attribute object as is; the caller keeps sharing it with this core.
	 */
	public SpreadAnimationCore(SpreadAnimationAttrib attrib)
	{
		m_animationAttrib = attrib;
		super.setAnimationAttrib(attrib);
	}
		
	/**
	 * 실행 모드로 전환
	 */
	@Override 
	public void ToRunMode()
	{
		super.ToRunMode();
	}
	
	/**
	 * Starts the effect after the base class has run its own play step. Begin time is read in
	 * seconds and turned into milliseconds, and the animation speed is used as a duration in
	 * milliseconds.
	 */
	@Override 
	public void toPlay()
	{
		super.toPlay();	
		
		Atom targetAtom = m_animationAttrib.getTargetAtom();
		// For example, a begin time of 2 gives an offset of 2000 ms.
		int timeInterval = m_animationAttrib.getBeginTime()*1000;
		int Pause = m_animationAttrib.getAnimationSpeed();
		
		
		// The view must be shown before resizing starts, whether the atom is flagged hidden or its
		// view is INVISIBLE or GONE; otherwise the spread would run on a view nobody can see.
		if((targetAtom.getAtomView()!=null)&&((targetAtom.getAttrib().isHidden())||(targetAtom.getAtomView().getVisibility() == View.INVISIBLE)||(targetAtom.getAtomView().getVisibility()==View.GONE)))
		{
			targetAtom.getAtomView().setVisibility(View.VISIBLE);			
			if(targetAtom instanceof EBookFigure)
			{
				EBookFigureOfAtom atomView = (EBookFigureOfAtom)targetAtom.getAtomView();				
				atomView.setVisibility(View.VISIBLE);
			}
		}		

		//애니메이션 그룹 개체인 경우
		if(targetAtom.getClass()==EBookAnimationGroupAtom.class)
		{
			// Only an atom whose class is exactly the group class is treated as a group, because
			// the check compares classes rather than using instanceof. The member list is kept in
			// the field and stays set for later calls on this core.
			EBookAnimationGroupAtom groupAtom = (EBookAnimationGroupAtom)targetAtom;
			m_lstGroupAtomList = groupAtom.getlstGroupAtomList();
		}
		
		//모아진 개체별로 Animation설정
		if((m_lstGroupAtomList!=null)&&(m_lstGroupAtomList.size()>0)){
			// Each member gets its own AnimationSet, but all of them share the group's begin
			// offset, speed and rotation angle.
			for(int nG=0; nG<m_lstGroupAtomList.size(); nG++)
			{
				Atom objAtom = m_lstGroupAtomList.get(nG);		
				
				//대상개체가 없는경우 
				if(objAtom==null)
				{
					// A null member ends toPlay at once, so the members after it get no animation.
					return;
				}
				
				//대상개체가 숨김일 경우
				if((objAtom.getAttrib().isHidden()))
				{
					objAtom.getAtomView().setVisibility(View.VISIBLE);
				}
				
				Animation anim;
				// Fill-after keeps each member at its final frame, and the start offset delays the
				// set by the begin time.
				final AnimationSet set = new AnimationSet(true);
				set.setFillAfter(true);
				set.setStartOffset(timeInterval);
				//진행중이던 Animation이 존재하면
				if((objAtom.getAnimation()!=null)&&(objAtom.getAnimationIndex()==m_animationAttrib.getAnimationIndex()))
				{										
					// If the member still holds an animation with this core's index, it is cleared
					// from the view and the same animation object goes back into the new set, so
					// the effect is not built twice.
					objAtom.clearAnimation();

					//진행중이던 Animation을 다시 설정
					set.addAnimation(objAtom.getAnimation());
					
				}
				else{					
					int i_majorType = m_animationAttrib.getAnimationMajorType(); 
					int i_minorType = m_animationAttrib.getSpreadDirection();
					
					// The minor type passed to SpreadAnimation is the spread direction; it is also
					// started on the member right away and then added to the set.
					anim = new SpreadAnimation(objAtom, Pause, i_minorType, i_majorType);
					
					//대상개체에 Animation추가
					set.addAnimation(anim);					
					
					//대상개체에 Animation시작
					objAtom.startAnimation(anim);						
				}								

				// The index is stored on the member so a later call can tell the member already
				// carries this core's animation.
				objAtom.setAnimationIndex( m_animationAttrib.getAnimationIndex());
				
				// The rotation angle comes from the group target, not from the member, so every
				// member is turned by the group's angle.
				float fRotateAngle = ((targetAtom).getRotateAngle());
				setRotateAngle(fRotateAngle, set);				
				
				//아바타자판기인 경우
				if(objAtom instanceof EBookAvatarImage)
				{
					// Avatar atoms run the set through their own view class.
					EBookAvatarofAtom target_avatarAtom = (EBookAvatarofAtom)objAtom.getAtomView();
					target_avatarAtom.startSpreadAnimation(set);
				}
				//탭컨트롤인 경우
				else if(objAtom instanceof TabView){
										
					TabView _target = (TabView)objAtom;
					
					// Tab views resize their control view with ValueAnimators, not through the
					// AnimationSet.
					playTabViewSpread(_target);										
				}
				else if(objAtom instanceof Input){
					
					// Input atoms get the view animation set as is, with no resizing of layout
					// params.
					objAtom.startAnimation(set);					
				}
				else{
					// Other atoms are resized through their layout params with ValueAnimators.
					playAtomViewSpread(objAtom);
				}									
			}
			
			
		}
		else{			

			//대상개체가 숨김일 경우
			if((targetAtom.getAttrib().isHidden()))
			{
				// Only the hidden flag is checked here; the view visibility was already handled
				// above.
				targetAtom.getAtomView().setVisibility(View.VISIBLE);
			}
			
			Animation anim;
			// Same set-up as for each group member, with fill-after and the begin offset.
			final AnimationSet set = new AnimationSet(true);
			set.setFillAfter(true);
			set.setStartOffset(timeInterval);
			//진행중이던 Animation이 존재하면
			if((targetAtom.getAnimation()!=null)&&(targetAtom.getAnimationIndex()==m_animationAttrib.getAnimationIndex()))
			{														 
				// The animation is reused when its stored index matches, as in the group path.
				targetAtom.clearAnimation();

				//진행중이던 Animation을 다시 설정
				set.addAnimation(targetAtom.getAnimation());
			}		
			else{	
				//대상개체의 Animation Major Type을 가져와 설정함.
				int i_majorType = m_animationAttrib.getAnimationMajorType(); 
				int i_minorType = m_animationAttrib.getSpreadDirection();
				// Unlike the group path, this animation is not started at once and is linked back
				// to this core.
				anim = new SpreadAnimation(targetAtom, Pause, i_minorType, i_majorType);
				
				((SpreadAnimation)anim).setAnimationBaseCore(this);
				
				//대상개체에 Animation추가
				set.addAnimation(anim);
			}						 
			
			// Records the index so the next play on this target can reuse the animation.
			targetAtom.setAnimationIndex( m_animationAttrib.getAnimationIndex());
			
			//회전각 적용
			float fRotateAngle = ((targetAtom).getRotateAngle());
			// The base class applies the target's rotation angle to the set.
			setRotateAngle(fRotateAngle, set);
			
			//아바타자판기인 경우
			if(targetAtom instanceof EBookAvatarImage)
			{
				// The type checks run in the same order as the group path, so avatar wins over the
				// later types.
				EBookAvatarofAtom target_avatarAtom = (EBookAvatarofAtom)targetAtom.getAtomView();
				target_avatarAtom.startSpreadAnimation(set);
			}
			//탭컨트롤인 경우
			else if(targetAtom instanceof TabView){
				// The tab's control view is resized instead of the atom view.
				playTabViewSpread((TabView)targetAtom);
			}
			else if(targetAtom instanceof Input){
				
				// Input atoms run the set without resizing.
				targetAtom.startAnimation(set);
			}
			else{
				// Any remaining atom type is resized through its atom view.
				playAtomViewSpread(targetAtom);
			}
		}		
		
	}	
	 
	/**
	 * Animates a tab view's control view by stepping its layout width and height on each frame.
	 * The margins are moved so the view grows from, or shrinks toward, the chosen edge. Layout
	 * params must be RelativeLayout params, since they are cast.
	 */
	public void playTabViewSpread(final TabView target)
	{						 
		//layout위치 - 왼쪽 코너 기준
		final RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)target.getControlView().getLayoutParams();							
		// The starting margins are captured once so the end listeners can put the view back where
		// it was.
		final int nStartX = params.leftMargin;
		final int nStartY = params.topMargin;
		
		// Any other major type or direction keeps these 0 to 0 animators, so width and height are
		// set to 0 on each frame.
		ValueAnimator valueAnimatorX = ValueAnimator.ofInt(0, 0);
		ValueAnimator valueAnimatorY = ValueAnimator.ofInt(0, 0);
		
		// The full size is the stored rect size scaled by the global scale factors, using the X
		// scale for width and the Y scale for height.
		final int i_transY = (int)(target.getRect().getHeight()*GraphicLib.s_fScaleY);
		final int i_transX = (int)(target.getRect().getWidth()*GraphicLib.s_fScale);
		
		//Major Type이 펼치기인경우
		if(m_animationAttrib.getAnimationMajorType()==0)
		{
			// In spread mode, directions 0 and 1 grow width or height from the left or top edge.
			// Directions 2 and 3 first push the margin out by the full size and then pull it back,
			// so the view grows from its right or bottom edge.
			switch(m_animationAttrib.getSpreadDirection())
			{
				case 0:
				{
					valueAnimatorX = ValueAnimator.ofInt(0, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, i_transY);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);						  
				}
				break;
				case 1:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(0, i_transY);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
				case 2:
				{								
					// For example, with a start margin of 100 and a width of 200, the margin
					// starts at 300; as the width grows to 200 the update sets the margin to 100 -
					// 200 + 200 = 100, so the right edge stays at 300.
					params.leftMargin = nStartX+i_transX;	
					
					valueAnimatorX = ValueAnimator.ofInt(0, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, i_transY);								  
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
				case 3:
				{
					params.topMargin = nStartY+i_transY;	
					
					valueAnimatorX = ValueAnimator.ofInt(i_transX, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(0, i_transY);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
			}
		}
		//Major Type이 접기인경우
		else if(m_animationAttrib.getAnimationMajorType()==2)
		{
			// In fold mode, width or height shrinks to 0. Directions 0 and 1 move the margin so
			// the view shrinks toward its right or bottom edge, and directions 2 and 3 keep the
			// margin so it shrinks toward its left or top edge.
			switch(m_animationAttrib.getSpreadDirection())
			{
				case 0:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, 0);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, i_transY);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);						  
				}
				break;
				case 1:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, 0);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
				case 2:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, 0);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, i_transY);			  
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
				case 3:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, 0);			  
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
			}
		}								
		 
		// Both axes share one duration, taken from the animation speed in milliseconds.
		valueAnimatorX.setDuration(m_animationAttrib.getAnimationSpeed());
		valueAnimatorY.setDuration(m_animationAttrib.getAnimationSpeed());				
					
		// The margin is moved only for spread direction 2 and fold direction 0. The margin is
		// start minus current width plus full width, which keeps the right edge fixed as the width
		// changes.
		valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {								
												
				if (m_animationAttrib.getAnimationMajorType() == 0
					&& m_animationAttrib.getSpreadDirection() == 2
					|| m_animationAttrib.getAnimationMajorType() == 2
					&& m_animationAttrib.getSpreadDirection() == 0)
				{
					params.leftMargin = nStartX - ((Integer)animation.getAnimatedValue()) + i_transX;
				}				
				 
				// The layout width is the animated value and requestLayout applies it on each
				// frame.
				target.getControlView().getLayoutParams().width = (Integer)animation.getAnimatedValue();  

				target.getControlView().requestLayout();
								
			}
		});
		
		valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
												
				if (m_animationAttrib.getAnimationMajorType() == 0
					&& m_animationAttrib.getSpreadDirection() == 3
					|| m_animationAttrib.getAnimationMajorType() == 2
					&& m_animationAttrib.getSpreadDirection() == 1)
				{
					// Same margin rule on the vertical axis, which keeps the bottom edge fixed for
					// spread direction 3 and fold direction 1.
					params.topMargin = nStartY - ((Integer)animation.getAnimatedValue()) + i_transY;
				}
				
				target.getControlView().getLayoutParams().height = (Integer)animation.getAnimatedValue();  

				target.getControlView().requestLayout();
								
			}
		});
		
		// When the animation ends, the margin goes back to its start. In fold mode the tab is then
		// hidden and flagged hidden, and the width param is reset to full size so a later spread
		// starts from correct params.
		valueAnimatorX.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				params.leftMargin = nStartX;
				
				// Each listener removes itself after its first end, so it runs once per animator.
				animation.removeListener((Animator.AnimatorListener)this);
				animation.setDuration(0);
				
				if(m_animationAttrib.getAnimationMajorType() == 2)
				{
					target.setVisibility(View.INVISIBLE);
					
					target.getAttrib().setHidden(true);
					
					params.width = i_transX;
				}
			}
		});
										
		valueAnimatorY.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				params.topMargin = nStartY;
				
				animation.removeListener((Animator.AnimatorListener)this);
				animation.setDuration(0);
				
				if(m_animationAttrib.getAnimationMajorType() == 2)
				{
					target.setVisibility(View.INVISIBLE);
					
					target.getAttrib().setHidden(true);
					
					params.height = i_transY;
				}							
			}
		});		
				
		// Both axes run together after the begin time in milliseconds, the same delay toPlay uses
		// as a start offset.
		AnimatorSet animatorSet = new AnimatorSet();		
		animatorSet.setStartDelay(m_animationAttrib.getBeginTime()*1000);
		animatorSet.playTogether(valueAnimatorX, valueAnimatorY);
		animatorSet.start();
	}
		
	/**
	 * Does the same spread or fold as playTabViewSpread, but on the atom's own view; the layout
	 * params must be RelativeLayout params.
	 */
	public void playAtomViewSpread(final Atom target)
	{		
		//layout위치 - 왼쪽 코너 기준
		final RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)target.getAtomView().getLayoutParams();							
		// The starting margins are captured so the end listeners can restore them.
		final int nStartX = params.leftMargin;
		final int nStartY = params.topMargin;
		
		ValueAnimator valueAnimatorX = ValueAnimator.ofInt(0, 0);
		ValueAnimator valueAnimatorY = ValueAnimator.ofInt(0, 0);
		
		// The full size in pixels is the rect size times the global X and Y scale factors.
		final int i_transY = (int)(target.getRect().getHeight()*GraphicLib.s_fScaleY);
		final int i_transX = (int)(target.getRect().getWidth()*GraphicLib.s_fScale);
		
		//Major Type이 펼치기인경우
		if(m_animationAttrib.getAnimationMajorType()==0)
		{
			// Direction rules match the tab version: 0 and 1 grow from the left or top, and 2 and
			// 3 grow from the right or bottom edge by pre-moving the margin.
			switch(m_animationAttrib.getSpreadDirection())
			{
				case 0:
				{
					valueAnimatorX = ValueAnimator.ofInt(0, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, i_transY);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);						  
				}
				break;
				case 1:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(0, i_transY);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
				case 2:
				{								
					// The margin starts one full width to the right so the view appears to grow
					// leftward from its right edge.
					params.leftMargin = nStartX+i_transX;	
					
					valueAnimatorX = ValueAnimator.ofInt(0, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, i_transY);								  
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
				case 3:
				{
					params.topMargin = nStartY+i_transY;	
					
					valueAnimatorX = ValueAnimator.ofInt(i_transX, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(0, i_transY);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
			}
		}
		//Major Type이 접기인경우
		else if(m_animationAttrib.getAnimationMajorType()==2)
		{
			// In fold mode the size shrinks to 0; directions 0 and 1 shrink toward the right or
			// bottom edge.
			switch(m_animationAttrib.getSpreadDirection())
			{
				case 0:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, 0);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, i_transY);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);						  
				}
				break;
				case 1:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, 0);
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
				case 2:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, 0);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, i_transY);			  
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
				case 3:
				{
					valueAnimatorX = ValueAnimator.ofInt(i_transX, i_transX);
					valueAnimatorY = ValueAnimator.ofInt(i_transY, 0);			  
					valueAnimatorX.setRepeatMode(ValueAnimator.RESTART);
				}
				break;
			}
		}						
		 
		// The duration comes from the animation speed in milliseconds and applies to both axes.
		valueAnimatorX.setDuration(m_animationAttrib.getAnimationSpeed());
		valueAnimatorY.setDuration(m_animationAttrib.getAnimationSpeed());				
						
		valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {								
								
				
				if (m_animationAttrib.getAnimationMajorType() == 0
					&& m_animationAttrib.getSpreadDirection() == 2
					|| m_animationAttrib.getAnimationMajorType() == 2
					&& m_animationAttrib.getSpreadDirection() == 0)
				{
					// For example, in fold direction 0 with a start of 50 and a width of 100, a
					// value of 40 gives a margin of 50 - 40 + 100 = 110, so the right edge stays
					// at 150.
					params.leftMargin = nStartX - ((Integer)animation.getAnimatedValue()) + i_transX;
				}				
				 
				target.getAtomView().getLayoutParams().width = (Integer)animation.getAnimatedValue();  

				target.getAtomView().requestLayout();
								
			}
		});
		
		valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {									
												
				if (m_animationAttrib.getAnimationMajorType() == 0
					&& m_animationAttrib.getSpreadDirection() == 3
					|| m_animationAttrib.getAnimationMajorType() == 2
					&& m_animationAttrib.getSpreadDirection() == 1)
				{
					params.topMargin = nStartY - ((Integer)animation.getAnimatedValue()) + i_transY;
				}
				
				target.getAtomView().getLayoutParams().height = (Integer)animation.getAnimatedValue();  

				target.getAtomView().requestLayout();
								
			}
		});
		
		valueAnimatorX.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The margin is restored at the end. In fold mode the atom is hidden and its width
				// param is set back to full size.
				params.leftMargin = nStartX;
				
				animation.removeListener((Animator.AnimatorListener)this);
				animation.setDuration(0);
				
				if(m_animationAttrib.getAnimationMajorType() == 2)
				{
					target.setVisibility(View.INVISIBLE);
					
					target.getAttrib().setHidden(true);
					
					// Restoring the full width lets a later spread on this atom use its normal
					// size.
					params.width = i_transX;
				}
			}
		});
												
		valueAnimatorY.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				params.topMargin = nStartY;
				
				animation.removeListener((Animator.AnimatorListener)this);
				animation.setDuration(0);
				
				if(m_animationAttrib.getAnimationMajorType() == 2)
				{
					target.setVisibility(View.INVISIBLE);
					
					target.getAttrib().setHidden(true);
					
					params.height = i_transY;
				}							
			}
		});		
						
		// The delay is set after the animators are grouped; the set starts both axes together
		// after the begin time.
		AnimatorSet animatorSet = new AnimatorSet();		
		animatorSet.playTogether(valueAnimatorX, valueAnimatorY);
		animatorSet.setStartDelay(m_animationAttrib.getBeginTime()*1000);
		animatorSet.start();																		
	}		
	
}
