/*
 * Builds and starts a fly animation on an atom's view: a translation between the atom's laid-out
 * spot and an offset chosen by fly direction and fly position, optionally with a fade, all on an
 * accelerate-decelerate curve. toPlay() reads every setting from the FlyAnimationAttrib held in
 * m_animationAttrib. It first snaps the atom to its base position, then computes the offset and
 * starts an AnimationSet on the view. When the target is an EBookAnimationGroupAtom, these steps
 * run once for each member view instead. End listeners hide the view when required and report back
 * through AnimationEnd(), and stopAnimation() clears the views toPlay() animated.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqcore.library.lightGdi.Point;

import java.util.List;

public class FlyAnimationCore extends AnimationBaseCore
{
    private AnimationSet					animSet;
    /**
     * Unscaled nToX/nToY offset recorded by toPlay() when the view ends away from its laid-out
     * spot: fly-out without reverse, or fly-in with reverse. It is reset to 0 at each play and for
     * each group member, so after a group play it holds the last member's value.
     */
    private int								m_nLeft							= 0;
    private int								m_nTop							= 0;
    /**
     * Typed reference to the same attribute object handed to the base class, so the fly-specific
     * getters can be reached without casting.
     */
    private FlyAnimationAttrib				m_animationAttrib	;
    /**
     * Start point of the translation, rebuilt on every play; for fly-in it takes the scaled
     * offset, and the end becomes the origin.
     */
    private Point ptMoveFrom;
    /**
     * Members of a group target. This class only assigns the list and never clears it, so a list
     * set by an earlier play stays in force for later plays on this instance.
     */
    private List<Atom> m_lstGroupAtomList;
	public FlyAnimationCore()
	{
        // A fresh default attribute object is registered with the base, so this class and
        // AnimationBaseCore read the same settings.
        m_animationAttrib = new FlyAnimationAttrib();
        setAnimationAttrib(m_animationAttrib);
	}

	public FlyAnimationCore(FlyAnimationAttrib newAttrib)
	{
        // m_animationAttrib keeps the caller's object itself, so later changes the caller makes to
        // it are seen by the next toPlay().
        m_animationAttrib = newAttrib;
        setAnimationAttrib(newAttrib);
	}

	/**
	 * @see com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore#ToRunMode()
	 */
	@Override
	public void ToRunMode()
	{
		super.ToRunMode();
	}
	
	/**
	 * @see com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore#toPlay()
	 */
	@Override
	public void toPlay()
	{
		// Offsets from an earlier play are discarded, so they reflect only the current run.
		m_nLeft  = 0;
		m_nTop   = 0;

		int nToX   = 0;
		int nToY   = 0;

        Atom animationAtom = m_animationAttrib.getTargetAtom();
        // Without a target nothing is started, so no end listener will fire and AnimationEnd() is
        // not reached from this play.
        if (null == animationAtom)
        {
                return;
        }

        AnimationSet animationSet;
        // hidden atoms are shown before the animation starts
        if (animationAtom.getAttrib().isHidden() && animationAtom.getAtomView() != null)
        {
        	animationAtom.getAtomView().setVisibility(View.VISIBLE);
        }

        // The class is compared exactly, so a subclass of EBookAnimationGroupAtom takes the
        // single-atom path unless the list was already filled by an earlier play.
        if(animationAtom.getClass() == EBookAnimationGroupAtom.class)
        {
        	m_lstGroupAtomList = ((EBookAnimationGroupAtom)animationAtom).getlstGroupAtomList();
        }

		// A non-empty list means each member view gets its own AnimationSet with the same
		// settings, while the group atom's own view gets none.
		if(m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0)
		{
			for(int i = 0; i < m_lstGroupAtomList.size(); i++)
			{
				m_nLeft  = 0;
				m_nTop   = 0;
        		Atom lst_animationAtom = m_lstGroupAtomList.get(i);
        		// A null member ends the whole method, so members after it are never started, even
        		// though the earlier ones are already running.
        		if(null == lst_animationAtom)
        		{
        			return;
        		}
        		if(lst_animationAtom.getAttrib().isHidden())
        		{
        			lst_animationAtom.getAtomView().setVisibility(View.VISIBLE);
        		}

        		//-- 움직임이 있다면 애니메이션 수행 전에 이동위치 설정
                if (lst_animationAtom.getAtomBaseLeft() != lst_animationAtom.getRect().getMarginLeft() || lst_animationAtom.getAtomBaseTop() != lst_animationAtom.getRect().getMarginTop())
                {
                	// Delta from the current margin to the base position. For example, base left
                	// 120 and current margin 100 give _DeltaX 20, which is handed to
                	// AnimationEndAtomMove before any translation is built.
                	int nAfterLeft = lst_animationAtom.getAtomBaseLeft();
                	int nAfterTop = lst_animationAtom.getAtomBaseTop();
                	int nCurrentLeft = lst_animationAtom.getRect().getMarginLeft();
                	int nCurrentTop = lst_animationAtom.getRect().getMarginTop();
                	int _DeltaX = nAfterLeft - nCurrentLeft;
                	int _DeltaY = nAfterTop - nCurrentTop;
                	if (_DeltaX != 0 || _DeltaY != 0)
                	{
                		AnimationEndAtomMove(lst_animationAtom, _DeltaX, _DeltaY);
                	}
                }

                lst_animationAtom.setVisibility(true);


        		// Fly settings are read again for each member, but they come from the shared
        		// attribute object, so every member gets the same values.
        		int nFlyDirectiom = m_animationAttrib.getFlyDirection();
        		int nFlyPlace  = m_animationAttrib.getFlyPosition();
        		int nViewHeight = m_animationAttrib.getViewSizeHeight();
        		int nViewWidth = m_animationAttrib.getViewSizeWidth();
        		int nFlyPosition = -1;

        		// Only -3 and -2 are kept as codes; any other fly position becomes code -1 and is
        		// then used as a literal distance. For example, 40 flies 40 units before scaling.
        		switch (nFlyPlace)
        		{
        		case -3:
        			nFlyPosition = -3;
        			break;
        		case -2:
        			nFlyPosition = -2;
        			break;
        		default :
        			nFlyPosition = -1;
        			break;
        		}

        		// Any axis a direction does not touch stays 0, and an unknown direction leaves
        		// both axes at 0, so the translation does not move.
        		nToX  = nToY  = 0;

        		ptMoveFrom = new Point(0, 0);
        		Point ptEnd  ;

        		// offset of the fly by direction; -3, -2 are computed from the view, otherwise the position value is used
        		switch (nFlyDirectiom)
        		{
        			// Direction 0 moves down only (positive Y). With -2 the offset is view height
        			// minus top margin plus height, e.g. 1000 - 300 + 100 = 800; -3 halves that
        			// sum to 400 using integer division.
        			case 0 :
        				switch (nFlyPosition)
        				{
        					case -3 :
        						nToY = (nViewHeight - lst_animationAtom.getRect().getMarginTop() + lst_animationAtom.getRect().getHeight())/2;
        						break;
        					case -2 :
        						nToY = nViewHeight - lst_animationAtom.getRect().getMarginTop() + lst_animationAtom.getRect().getHeight();
        						break;
        					case -1 :
        						nToY = nFlyPlace;
        						break;
        				}
        				break;
        			// Direction 1 moves left. With margin 100 and width 50, -2 gives -150 and -3
        			// gives (-100 - 100) / 2 = -100.
        			case 1 :
        				switch (nFlyPosition)
        				{
        					case -3 :
        						nToX = (-lst_animationAtom.getRect().getMarginLeft() - lst_animationAtom.getRect().getWidth() * 2) / 2;
        						break;
        					case -2 :
        						nToX = -lst_animationAtom.getRect().getMarginLeft() - lst_animationAtom.getRect().getWidth();
        						break;
        					case -1 :
        						nToX = -nFlyPlace;
        						break;
        				}
        				break;
        			// Direction 2 moves right. With view width 800, margin 100 and width 50, -2
        			// gives 750 and -3 gives 375.
        			case 2 :
        				switch (nFlyPosition)
        				{
        					case -3 :
        						nToX = (nViewWidth - lst_animationAtom.getRect().getMarginLeft() + lst_animationAtom.getRect().getWidth())/2;
        						break;
        					case -2 :
        						nToX = nViewWidth - lst_animationAtom.getRect().getMarginLeft() + lst_animationAtom.getRect().getWidth();
        						break;
        					case -1 :
        						nToX = nFlyPlace;
        						break;
        				}
        				break;
        			// Direction 3 moves up; unlike direction 1, its -2 case subtracts twice the
        			// size (here the height).
        			case 3 :
        				switch (nFlyPosition)
        				{
        					case -3 :
        						nToY = (-lst_animationAtom.getRect().getMarginTop() - lst_animationAtom.getRect().getHeight() * 2) / 2;
        						break;
        					case -2 :
        						nToY = -lst_animationAtom.getRect().getMarginTop() - lst_animationAtom.getRect().getHeight() * 2;
        						break;
        					case -1 :
        						nToY = -nFlyPlace;
        						break;
        				}
        				break;
        			// Directions 4 to 7 combine the two axes: 4 is left and down, 5 right and
        			// down, 6 left and up, 7 right and up. Each axis reuses the single-direction
        			// formulas, except that the leftward -2 case subtracts twice the width.
        			case 4 :
        				switch (nFlyPosition)
        				{
        					case -3 :
        						nToX = (-lst_animationAtom.getRect().getMarginLeft() - lst_animationAtom.getRect().getWidth() * 2) / 2;
        						nToY = (nViewHeight - lst_animationAtom.getRect().getMarginTop() + lst_animationAtom.getRect().getHeight())/2;
        						break;
        					case -2 :
        						nToX = -lst_animationAtom.getRect().getMarginLeft() - lst_animationAtom.getRect().getWidth() * 2;
        						nToY = nViewHeight - lst_animationAtom.getRect().getMarginTop() + lst_animationAtom.getRect().getHeight();
        						break;
        					case -1 :
        						nToX = -nFlyPlace;
        						nToY = nFlyPlace;
        						break;
        				}
        				break;
        			case 5 :
        				switch (nFlyPosition)
        				{
        					case -3 :
        						nToX = (nViewWidth - lst_animationAtom.getRect().getMarginLeft() + lst_animationAtom.getRect().getWidth())/2;
        						nToY = (nViewHeight - lst_animationAtom.getRect().getMarginTop() + lst_animationAtom.getRect().getHeight())/2;
        						break;
        					case -2 :
        						nToX = nViewWidth - lst_animationAtom.getRect().getMarginLeft() + lst_animationAtom.getRect().getWidth();
        						nToY = nViewHeight - lst_animationAtom.getRect().getMarginTop() + lst_animationAtom.getRect().getHeight();
        						break;
        					case -1 :
        						nToX = nFlyPlace;
        						nToY = nFlyPlace;
        						break;
        				}
        				break;
        			case 6 :
        				switch (nFlyPosition)
        				{
        					case -3 :
        						nToX = (-lst_animationAtom.getRect().getMarginLeft() - lst_animationAtom.getRect().getWidth() * 2) / 2;
        						nToY = (-lst_animationAtom.getRect().getMarginTop() - lst_animationAtom.getRect().getHeight() * 2) / 2;
        						break;
        					case -2 :
        						nToX = -lst_animationAtom.getRect().getMarginLeft() - lst_animationAtom.getRect().getWidth() * 2;
        						nToY = -lst_animationAtom.getRect().getMarginTop() - lst_animationAtom.getRect().getHeight() * 2;
        						break;
        					case -1 :
        						nToX = -nFlyPlace;
        						nToY = -nFlyPlace;
        						break;
        				}
        				break;
        			case 7 :
        				switch (nFlyPosition)
        				{
        					case -3 :
        						nToX = (nViewWidth - lst_animationAtom.getRect().getMarginLeft() + lst_animationAtom.getRect().getWidth())/2;
        						nToY = (-lst_animationAtom.getRect().getMarginTop() - lst_animationAtom.getRect().getHeight() * 2) / 2;
        						break;
        					case -2 :
        						nToX = nViewWidth - lst_animationAtom.getRect().getMarginLeft() + lst_animationAtom.getRect().getWidth();
        						nToY = -lst_animationAtom.getRect().getMarginTop() - lst_animationAtom.getRect().getHeight() * 2;
        						break;
        					case -1 :
        						nToX = nFlyPlace;
        						nToY = -nFlyPlace;
        						break;
        				}
        				break;
        			default :
        				break;
        		}

        		// Both axes are scaled by s_fScale and the fraction is truncated, e.g. 750 at
        		// scale 1.5 becomes 1125.
        		ptEnd = new Point((int)(nToX * GraphicLib.s_fScale), (int)(nToY * GraphicLib.s_fScale));


        		// Major type 2 flies out from the laid-out spot to the offset. Any type other than
        		// 0 and 2 also keeps this origin-to-offset direction, but does not record
        		// m_nLeft/m_nTop.
        		if( 2 == m_animationAttrib.getAnimationMajorType())
        		{
        			ptMoveFrom = new Point(0,0);
        			if(!m_animationAttrib.getReverse())
        			{
        				m_nLeft  = nToX;
        				m_nTop   = nToY;
        			}
        		}
        		else if(m_animationAttrib.getAnimationMajorType()==0)
        		{
        			// Major type 0 flies in: start and end are swapped so the view arrives at its
        			// spot. Only with reverse does the last frame land on the offset, which is why
        			// only then are the offsets recorded.
        			ptMoveFrom = ptEnd;
        			ptEnd = new Point(0,0);
        			if(m_animationAttrib.getReverse())
        			{
        				m_nLeft   = nToX;
        				m_nTop    = nToY;
        			}
        		}

        		// AnimationSet(true) makes the children share the set's interpolator, so the
        		// accelerate-decelerate curve drives both the translate and the fade.
        		animationSet = new AnimationSet(true);

        		// The angle passed is the target atom's, not the member's, so every member
        		// receives the same value.
        		setRotateAngle(animationAtom.getRotateAngle(), animationSet);

        		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        		// Without fill-after, the view's drawing returns to its layout position once the
        		// set ends.
        		animationSet.setFillAfter(false);


    			// The four-float constructor takes absolute pixel deltas measured from the view's
    			// own position.
    			Animation am1 = new TranslateAnimation(ptMoveFrom.getX(), ptEnd.getX(), ptMoveFrom.getY(), ptEnd.getY());

        		if(m_animationAttrib.getReverse())
        		{
					// With REVERSE every repeat runs backward, so 2*playCount-1 repeats give
					// 2*playCount runs. For example, playCount 3 yields 5 repeats: three
					// out-and-back trips that end at the start point.
					am1.setRepeatMode(Animation.REVERSE);

					if(m_animationAttrib.getPlayCount() != -1)
					{
						am1.setRepeatCount(2*m_animationAttrib.getPlayCount()-1);
					}
        		}
        		else
        		{
					// With RESTART every run jumps back to the start point; playCount 3 gives 2
					// repeats, i.e. three runs.
					am1.setRepeatMode(Animation.RESTART);
					if(m_animationAttrib.getPlayCount() != -1)
					{
						am1.setRepeatCount(m_animationAttrib.getPlayCount()-1);
					}
        		}
        		// A play count of -1 means endless; it is checked after both branches so that it
        		// overrides whatever count they set.
        		if(m_animationAttrib.getPlayCount() == -1)
        		{
					am1.setRepeatCount(-1);
        		}


        		animationSet.addAnimation(am1);
        		// The fade goes from opaque to clear for fly-out (type 2) and from clear to opaque
        		// for every other type. It follows the translate's repeat rules, except that
        		// playCount -1 gets no special case here.
        		if(m_animationAttrib.getFadeInOut())
        		{
        			Animation aniFadeInOut;
        			if( 2 == m_animationAttrib.getAnimationMajorType())
        			{
        				aniFadeInOut = new AlphaAnimation(1.0f, 0.0f);
        			}
        			else
        			{
        				aniFadeInOut = new AlphaAnimation(0.0f, 1.0f);
        			}

					aniFadeInOut.setDuration(m_animationAttrib.getAnimationSpeed());
					if(m_animationAttrib.getReverse())
					{
						aniFadeInOut.setRepeatMode(Animation.REVERSE);
						aniFadeInOut.setRepeatCount(2*m_animationAttrib.getPlayCount()-1);
					}
					else
					{
						aniFadeInOut.setRepeatMode(Animation.RESTART);
						aniFadeInOut.setRepeatCount(m_animationAttrib.getPlayCount()-1);
					}
					animationSet.addAnimation(aniFadeInOut);
				}
				int nBaseLeft = (int)(ptEnd.getX() + ptMoveFrom.getX()* GraphicLib.s_fScale);
				int nBaseTop = (int)(ptEnd.getY() + ptMoveFrom.getY() * GraphicLib.s_fScaleY);

         		animationSet.setAnimationListener(new Animation.AnimationListener()
        		{

                    public void onAnimationEnd(Animation animation)
                    {
                    	// Fly-out members are always removed from layout at the end, and other
                    	// members only when end-hide is set. This listener fires once for each
                    	// member, so AnimationEnd() runs once per started member.
                    	if(m_animationAttrib.isEndHide()||(m_animationAttrib.getAnimationMajorType() == 2))
                    	{
                    		lst_animationAtom.getAtomView().setVisibility(View.GONE);
                    	}
                    	AnimationEnd();


                    }

                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    public void onAnimationStart(Animation animation)
                    {
                    }
        		});
        		// Begin time is multiplied by 1000 to give the millisecond delay, e.g. 2 becomes
        		// 2000.
        		animationSet.setStartOffset(m_animationAttrib.getBeginTime()*1000);
        		// The set's duration is pushed down to both children, so each run of the translate
        		// or fade lasts getAnimationSpeed() milliseconds.
        		animationSet.setDuration(m_animationAttrib.getAnimationSpeed());
        		lst_animationAtom.getAtomView().startAnimation(animationSet);
			}
		}
		else
		{
			{
				// The snap to the base position is skipped while the atom's after-move flag is
				// set; the end listener below clears that flag, so the next play snaps the atom
				// again.
				if (!animationAtom.isAfterMoveAni() && (animationAtom.getAtomBaseLeft() != animationAtom.getRect().getMarginLeft() || animationAtom.getAtomBaseTop() != animationAtom.getRect().getMarginTop()))
				{
					int nAfterLeft = animationAtom.getAtomBaseLeft();
					int nAfterTop = animationAtom.getAtomBaseTop();
					int nCurrentLeft = animationAtom.getRect().getMarginLeft();
					int nCurrentTop = animationAtom.getRect().getMarginTop();
					int _DeltaX = nAfterLeft - nCurrentLeft;
					int _DeltaY = nAfterTop - nCurrentTop;
					if (_DeltaX != 0 || _DeltaY != 0)
					{
						AnimationEndAtomMove(animationAtom, _DeltaX, _DeltaY);
					}
				}
			}
			animationAtom.setVisibility(true);

    		// Same offset rules as the group path, but measured against the target atom's own
    		// rect.
    		int nFlyDirectiom = m_animationAttrib.getFlyDirection();
    		int nFlyPlace  = m_animationAttrib.getFlyPosition();
    		int nViewHeight = m_animationAttrib.getViewSizeHeight();
    		int nViewWidth = m_animationAttrib.getViewSizeWidth();
    		int nFlyPosition = -1;

    		switch (nFlyPlace)
    		{
    		case -3:
    			nFlyPosition = -3;
    			break;
    		case -2:
    			nFlyPosition = -2;
    			break;
    		default :
    			nFlyPosition = -1;
    			break;
    		}

    		nToX  = nToY  = 0;

    		ptMoveFrom = new Point(0, 0);
    		Point ptEnd  ;

    		// offset of the fly by direction; -3, -2 are computed from the view, otherwise the position value is used
    		switch (nFlyDirectiom)
    		{
    			case 0 :
    				switch (nFlyPosition)
    				{
    					case -3 :
    						nToY = (nViewHeight - animationAtom.getRect().getMarginTop() + animationAtom.getRect().getHeight())/2;
    						break;
    					case -2 :
    						nToY = nViewHeight - animationAtom.getRect().getMarginTop() + animationAtom.getRect().getHeight();
    						break;
    					case -1 :
    						nToY = nFlyPlace;
    						break;
    				}
    				break;
    			case 1 :
    				switch (nFlyPosition)
    				{
    					case -3 :
    						nToX = (-animationAtom.getRect().getMarginLeft() - animationAtom.getRect().getWidth() * 2) / 2;
    						break;
    					case -2 :
    						nToX = -animationAtom.getRect().getMarginLeft() - animationAtom.getRect().getWidth();
    						break;
    					case -1 :
    						nToX = -nFlyPlace;
    						break;
    				}
    				break;
    			case 2 :
    				switch (nFlyPosition)
    				{
    					case -3 :
    					nToX = (nViewWidth - animationAtom.getRect().getMarginLeft() + animationAtom.getRect().getWidth())/2;
    						break;
    					case -2 :
    						nToX = nViewWidth - animationAtom.getRect().getMarginLeft() + animationAtom.getRect().getWidth();
    						break;
    					case -1 :
    						nToX = nFlyPlace;
    						break;
    				}
    				break;
    			case 3 :
    				switch (nFlyPosition)
    				{
    					case -3 :
    						nToY = (-animationAtom.getRect().getMarginTop() - animationAtom.getRect().getHeight() * 2) / 2;
    						break;
    					case -2 :
    						nToY = -animationAtom.getRect().getMarginTop() - animationAtom.getRect().getHeight() * 2;
    						break;
    					case -1 :
    						nToY = -nFlyPlace;
    						break;
    				}
    				break;
    			case 4 :
    				switch (nFlyPosition)
    				{
    					case -3 :
    						nToX = (-animationAtom.getRect().getMarginLeft() - animationAtom.getRect().getWidth() * 2) / 2;
    						nToY = (nViewHeight - animationAtom.getRect().getMarginTop() + animationAtom.getRect().getHeight())/2;
    						break;
    					case -2 :
    						nToX = -animationAtom.getRect().getMarginLeft() - animationAtom.getRect().getWidth() * 2;
    						nToY = nViewHeight - animationAtom.getRect().getMarginTop() + animationAtom.getRect().getHeight();
    						break;
    					case -1 :
    						nToX = -nFlyPlace;
    						nToY = nFlyPlace;
    						break;
    				}
    				break;
    			case 5 :
    				switch (nFlyPosition)
    				{
    					case -3 :
    						nToX = (nViewWidth - animationAtom.getRect().getMarginLeft() + animationAtom.getRect().getWidth())/2;
    						nToY = (nViewHeight - animationAtom.getRect().getMarginTop() + animationAtom.getRect().getHeight())/2;
    						break;
    					case -2 :
    						nToX = nViewWidth - animationAtom.getRect().getMarginLeft() + animationAtom.getRect().getWidth();
    						nToY = nViewHeight - animationAtom.getRect().getMarginTop() + animationAtom.getRect().getHeight();
    						break;
    					case -1 :
    						nToX = nFlyPlace;
    						nToY = nFlyPlace;
    						break;
    				}
    				break;
    			case 6 :
    				switch (nFlyPosition)
    				{
    					case -3 :
    						nToX = (-animationAtom.getRect().getMarginLeft() - animationAtom.getRect().getWidth() * 2) / 2;
    						nToY = (-animationAtom.getRect().getMarginTop() - animationAtom.getRect().getHeight() * 2) / 2;
    						break;
    					case -2 :
    						nToX = -animationAtom.getRect().getMarginLeft() - animationAtom.getRect().getWidth() * 2;
    						nToY = -animationAtom.getRect().getMarginTop() - animationAtom.getRect().getHeight() * 2;
    						break;
    					case -1 :
    						nToX = -nFlyPlace;
    						nToY = -nFlyPlace;
    						break;
    				}
    				break;
    			case 7 :
    				switch (nFlyPosition)
    				{
    					case -3 :
    						nToX = (nViewWidth - animationAtom.getRect().getMarginLeft() + animationAtom.getRect().getWidth())/2;
    						nToY = (-animationAtom.getRect().getMarginTop() - animationAtom.getRect().getHeight() * 2) / 2;
    						break;
    					case -2 :
    						nToX = nViewWidth - animationAtom.getRect().getMarginLeft() + animationAtom.getRect().getWidth();
    						nToY = -animationAtom.getRect().getMarginTop() - animationAtom.getRect().getHeight() * 2;
    						break;
    					case -1 :
    						nToX = nFlyPlace;
    						nToY = -nFlyPlace;
    						break;
    				}
    				break;
    			default :
    				break;
    		}

    		// Scaled and truncated as in the group path; both axes use s_fScale.
    		ptEnd = new Point((int)(nToX * GraphicLib.s_fScale), (int)(nToY * GraphicLib.s_fScale));


    		// Fly-out starts from the origin; offsets are recorded unless reverse brings the view
    		// back to its spot.
    		if( 2 == m_animationAttrib.getAnimationMajorType())
    		{
    			ptMoveFrom = new Point(0,0);
    			if(!m_animationAttrib.getReverse())
    			{
    				m_nLeft  = nToX;
    				m_nTop   = nToY;
    			}
    		}
    		else if(m_animationAttrib.getAnimationMajorType()==0)
    		{
    			ptMoveFrom = ptEnd;
    			ptEnd = new Point(0,0);
    			if(m_animationAttrib.getReverse())
    			{
    				m_nLeft   = nToX;
    				m_nTop    = nToY;
    			}
    		}

    		animationSet = new AnimationSet(true);

    		setRotateAngle(animationAtom.getRotateAngle(), animationSet);

    		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
    		animationSet.setFillAfter(false);


			// Pixel deltas from the view's own position, between the points chosen above.
			Animation am1 = new TranslateAnimation(ptMoveFrom.getX(), ptEnd.getX(), ptMoveFrom.getY(), ptEnd.getY());

    		if(m_animationAttrib.getReverse())
    		{
				am1.setRepeatMode(Animation.REVERSE);

				// Same count rule as the group path: playCount 2 gives 3 reverse repeats, i.e. two
				// out-and-back trips.
				if(m_animationAttrib.getPlayCount() != -1)
				{
					am1.setRepeatCount(2*m_animationAttrib.getPlayCount()-1);
				}
    		}
    		else
    		{
				am1.setRepeatMode(Animation.RESTART);
				if(m_animationAttrib.getPlayCount() != -1)
				{
					am1.setRepeatCount(m_animationAttrib.getPlayCount()-1);
				}
    		}
    		if(m_animationAttrib.getPlayCount() == -1)
    		{
				am1.setRepeatCount(-1);
    		}


    		animationSet.addAnimation(am1);
    		// Fades out for fly-out and fades in otherwise, repeating in step with the translate.
    		if(m_animationAttrib.getFadeInOut())
    		{
    			Animation aniFadeInOut;
    			if( 2 == m_animationAttrib.getAnimationMajorType())
    			{
    				aniFadeInOut = new AlphaAnimation(1.0f, 0.0f);
    			}
    			else
    				aniFadeInOut = new AlphaAnimation(0.0f, 1.0f);

    			aniFadeInOut.setDuration(m_animationAttrib.getAnimationSpeed());
				if(m_animationAttrib.getReverse())
				{
					aniFadeInOut.setRepeatMode(Animation.REVERSE);
					aniFadeInOut.setRepeatCount(2*m_animationAttrib.getPlayCount()-1);
				}
				else
				{
					aniFadeInOut.setRepeatMode(Animation.RESTART);
					aniFadeInOut.setRepeatCount(m_animationAttrib.getPlayCount()-1);
				}
    			animationSet.addAnimation(aniFadeInOut);
    		}

     		animationSet.setAnimationListener(new Animation.AnimationListener()
    		{

                public void onAnimationEnd(Animation animation)
                {
                	// Between them, the two branches hide the view whenever end-hide is set or the
                	// type is fly-out.
                	if(m_animationAttrib.isEndHide())
                	{
        	            m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
                	}
                	else if (!m_animationAttrib.isEndHide() && (2 == m_animationAttrib.getAnimationMajorType()))
                	{
        	            m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
                	}

                    // The atom is reached through the attribute object rather than the local
                    // variable, so the flag is cleared on whatever target is set when the
                    // animation ends.
                    FlyAnimationCore.this.m_animationAttrib.getTargetAtom().setAfterMoveAni(false);
                	AnimationEnd();

                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationStart(Animation animation)
                {
                }
    		});
    		// Begin time becomes a millisecond start delay, e.g. 1 gives 1000.
    		animationSet.setStartOffset(m_animationAttrib.getBeginTime()*1000);
			animationSet.setDuration(m_animationAttrib.getAnimationSpeed());
			// Only the target's own view is animated on this path.
			animationAtom.getAtomView().startAnimation(animationSet);
		}
    }
    

    /**
     * 
    * @param aAtom
    * @param FlyEnd
     */
    public void FlyAnimationEnd(Atom aAtom, Point FlyEnd)
    {
        // Without an atom, nothing is cleared or moved.
        if (null == aAtom)
        {
                return;
        }
		aAtom.getAtomView().clearAnimation();

		// With reverse, the caller-supplied FlyEnd is used as the move delta. Otherwise the atom
		// moves by base minus current margin, the same delta toPlay() applies before flying, e.g.
		// base top 50 and margin top 80 give -30.
		if(m_animationAttrib.getReverse())
		{
			AnimationEndAtomMove(aAtom, FlyEnd.getX(), FlyEnd.getY());
		}
		else
		{
			AnimationEndAtomMove(aAtom, aAtom.getAtomBaseLeft() - aAtom.getRect().getMarginLeft(), aAtom.getAtomBaseTop() - aAtom.getRect().getMarginTop());
		}
    }
    
    /**
     *
     * @see com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore#stopAnimation()
     */
    @Override
    public void stopAnimation()
    {
    	// The views of group members started by toPlay() and the target atom's view are cleared.
    	if (m_lstGroupAtomList != null)
    	{
    		// Null members are skipped here, so stopping covers the members that toPlay() did
    		// start.
    		for (Atom member : m_lstGroupAtomList)
    		{
    			if (member != null)
    			{
    				member.getAtomView().clearAnimation();
    			}
    		}
    	}
    	// The target's view is cleared even after a group play, although in that case toPlay()
    	// started animations only on the member views.
    	m_animationAttrib.getTargetAtom().getAtomView().clearAnimation();
    }

}
