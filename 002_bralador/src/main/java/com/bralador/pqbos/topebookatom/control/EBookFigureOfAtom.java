/*
 * Shows an e-book figure as two stacked children: a rich-text view (the inner FigureView) that
 * draws the figure's shape and text, and a TextView on top that holds the same text. setLandStyle
 * stores the attributes and computes a text height, then createImageView builds or reuses the
 * rich-text view, rebuilds the TextView, wires the tap handlers and re-adds both children. During
 * drawing, FigureView draws the shape inside padded bounds, sizes and places the TextView for
 * speech balloons, starts text animations and applies the figure's accumulated animation scale.
 * setLandStyle must run before setVisibility, invalidate or any draw, since those read
 * m_objAttrib, m_RtfView and textView.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * The TouchControl and ShapeControl methods that set values, scroll, report or hide input have
 * empty bodies, and the getters return null or 0.
 */
public class EBookFigureOfAtom extends FrameLayout implements TouchControl, ShapeControl {
	private Context m_objContext;
	private EBookFigureAttrib m_objAttrib;
	private RichTextAtomView m_RtfView;
	private TextView textView;
	private SpannableStringBuilder textDataforhold;

	public EBookFigure m_FigureAtom;
	public EBookFigureOfAtom(Context objContext, EBookFigure aOCXAtom) {
		super(objContext);
		m_objContext = objContext;
		m_FigureAtom = aOCXAtom;
	}
	/**
	 * The text height is s_fScale times 72 times one of two factors, picked by
	 * GraphicLib.isGalFHD(); it reaches FigureView as its fTextHeight.
	 */
	public void setLandStyle(Attrib atAttrib, String szAtomID, float ScaleX) {
		m_objAttrib = (EBookFigureAttrib) atAttrib;
		float ScaleY;
		if (GraphicLib.isGalFHD()) {
			ScaleY = GraphicLib.s_fScale * 72f * 0.0035971224f;
		}
		else {
			ScaleY = GraphicLib.s_fScale * 72f * 0.013888889f;
		}
		createImageView(m_objContext, szAtomID, ScaleY);
	}

	/**
	 * A balloon figure's TextView fills the frame, and FigureView.onDraw later sets its size,
	 * margins and gravity; any other figure's TextView wraps its content and is centred
	 * vertically.
	 */
	public void createImageView(Context context, String szAtomID, float scaleY) {
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

		if (!(m_objAttrib.getFigureModelBase() instanceof SpeechBalloonFigureModel)) {
			textParams.gravity = Gravity.CENTER_VERTICAL;
		}else {
			textParams = new FrameLayout.LayoutParams
					(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
		}

		// The rich-text view is created once and kept across calls, while the TextView is replaced
		// on every call; the atom ID is passed as FigureView's text argument.
		if(m_RtfView == null){
			m_RtfView = new FigureView(m_objContext, m_objAttrib.getRTFpath(), szAtomID, scaleY,
					m_FigureAtom.getRTFRect());
			textView = new TextView(m_objContext);
			// The first text is kept so that later calls and the wave animation can fall
			// back to it when the RTF view's builder is empty.
			textDataforhold = m_RtfView.getStringBuilder();
			textView.setText(m_RtfView.getStringBuilder());
		}
		else {
			textView = new TextView(m_objContext);
			// On later calls the current builder text is shown, and the held first text is used
			// when the builder is null or empty.
			if(m_RtfView.getStringBuilder()!=null && !m_RtfView.getStringBuilder().toString().equals("")){
				textView.setText(m_RtfView.getStringBuilder());
			}
			else {
				textView.setText(textDataforhold);
			}
		}
		// The RTF line height is added as extra spacing, with a multiplier of 1, so lines follow
		// the rich-text view's spacing.
		textView.setLineSpacing(m_RtfView.getRTFLineHeight(), 1);
		// A boundInfo of 0 makes the text scroll; any other value turns on uniform auto-sizing
		// between 8 and the current size.
		if(m_objAttrib != null && m_objAttrib.getboundInfo()==0){
			textView.setMovementMethod(new ScrollingMovementMethod());
		}
		else {
			// The max size is the current text size in dip, so text only shrinks. The last argument 1
			// is TypedValue.COMPLEX_UNIT_DIP. If the current size is not above the min of 8, the call
			// throws and the catch falls back to scrolling.
			try {
				if (Build.VERSION.SDK_INT >= 28) {
					textView.setAutoSizeTextTypeUniformWithConfiguration(
							8,
							(int) (textView.getTextSize() / getResources().getDisplayMetrics().density), // maximum auto-size text size
							1,
							1);
				} else {
					TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
							textView,
							8,//minTextSize
							(int) (textView.getTextSize() / getResources().getDisplayMetrics().density), // maximum auto-size text size
							1,// granularity
							1);
				}
			}catch (Exception e){
				textView.setMovementMethod(new ScrollingMovementMethod());
			}
		}
		// Taps go to the rich-text view only when its builder exists and is empty; in every other
		// case, a null builder included, the TextView gets them.
		if(m_RtfView.getStringBuilder() != null && m_RtfView.getStringBuilder().toString().equals("")){
			setEventListener(m_RtfView);
		}
		else {
			setEventListener(textView);
		}
		if (m_objAttrib.getFigureModelBase() instanceof SpeechBalloonFigureModel) {
			textView.setGravity(Gravity.CENTER);
		}
		// Clearing first keeps repeated calls from stacking copies, and adding the rich-text view
		// first puts the TextView on top of it.
		removeAllViews();
		addView(m_RtfView);
		addView(textView, textParams);
	}

	/**
	 * A click plays animation 100, runs script action 53, runs its after-action unless the action
	 * returned -1, then plays TTS audio; a long click does the same with 101 and 50, without TTS.
	 */
	public void setEventListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("FigureClick", "ClickListener ");
				m_FigureAtom. PlayAnimation(100);
				if(-1 != m_FigureAtom.getDocument().executeScriptAction(m_FigureAtom.getScriptIndex(),
						53, null, true))
					m_FigureAtom.getDocument().executeScriptAfterAction(m_FigureAtom.getScriptIndex(),
							53, null);
				m_FigureAtom.playAudioTTS();
			}
		});

		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				m_FigureAtom.PlayAnimation(101);
				if(-1 != m_FigureAtom.getDocument().executeScriptAction(m_FigureAtom.getScriptIndex(),
						50, null, true))
					m_FigureAtom.getDocument().executeScriptAfterAction(m_FigureAtom.getScriptIndex(),
							50, null);
				// Returning false leaves the long press unconsumed, so Android also delivers the
				// click when the finger lifts.
				return false;
			}
		});
	}

	/**
	 * Any value other than VISIBLE, INVISIBLE or GONE alike, marks the attributes hidden; only the
	 * two children change visibility, not this frame.
	 */
	public void setVisibility(int visible) {
		if (visible == View.VISIBLE)
		{
			m_objAttrib.setHidden(false);
		}
		else
		{
			m_objAttrib.setHidden(true);
		}
		m_RtfView.setVisibility(visible);
		textView.setVisibility(visible);
		textView.invalidate();
		m_RtfView.invalidate();
	}
	
	public View getRTFView() {
		return m_RtfView;
	}
	public TextView getFiguretextView(){
		return textView;
	}
	/**
	 * Returns "" when there is no rich-text view or its builder is null.
	 */
	public String getText() {
		if (m_RtfView != null && m_RtfView.getStringBuilder() != null)
			return m_RtfView.getStringBuilder().toString();
		return "";
	}
	@Override
	public void setValue(String szValue) {
		
	}
	@Override
	public void resetBackgroundResource(Rect rcBound) {
		
	}
	@Override
	public void setScrollPosition(int nScrollColPos, int nScrollRowPos) {
		
	}
	/**
	 * The children are invalidated too, so both redraw along with the frame.
	 */
	public void invalidate()
	{
		super.invalidate();
		m_RtfView.invalidate();
		textView.invalidate();
	}
	@Override
	public void onDrawReport(Paint pen, Canvas canvas, Rect rtAtom) {
		
	}
	@Override
	public String getValue() {
		return null;
	}
	@Override
	public int getScrollColPos() {
		return 0;
	}
	@Override
	public int getScrollRowPos() {
		return 0;
	}
	@Override
	public void hideSoftInputWindow() {
		
	}
	/**
	 * An inner class so onDraw can read the outer attributes, figure atom and TextView; its
	 * constructor reads m_objAttrib, which setLandStyle sets first.
	 */
	private class FigureView extends RichTextAtomView
	{
		public FigureView(Context context, String szRTFFile, String szText, float fTextHeight, Rectangle rectRTF) 
		{
			super(context, szRTFFile, szText, fTextHeight, rectRTF, m_objAttrib.FigureType());
		}
		
		@Override
		public void onDraw(Canvas canvas) 
		{
			// The rich text is drawn first; a figure with a scroll atom stops there, skipping the
			// shape, balloon layout, animation and scaling.
			super.onDraw(canvas, m_FigureAtom);
			Paint pen = new Paint();
			pen.setAntiAlias(true);
			pen.setDither(true);
			if (m_FigureAtom.getScrollAtom() != null) return;
			Rectangle rcBorder = m_FigureAtom.getRect();
			Rect padding = m_FigureAtom.getPaddingRect();
			Rect rc = new Rect();
			Rect pRect = new Rect();
			// Left and top padding use s_fScale, right and bottom use s_fScaleY; with padding left
			// 10 and s_fScale 2, the left inset is 20.
			pRect.set((int)(padding.left*GraphicLib.s_fScale), (int)(padding.top*GraphicLib.s_fScale),
					(int)(padding.right * GraphicLib.s_fScaleY), (int)(padding.bottom * GraphicLib.s_fScaleY));

			int r = (int) (rcBorder.getRight() * GraphicLib.s_fScale) - 2;

			int b = (int) (rcBorder.getBottom() * GraphicLib.s_fScaleY) - 2;

			int l = 0, t = 0;

			// Types 4, 19 and 20 use the rect's scaled position; type 5 uses the unscaled size
			// from 2; every other type uses the scaled size from 2. With width 100 and s_fScale
			// 1.5 the default gives r = 148, and left padding 20 then makes rc span 22 to 148.
			switch(m_objAttrib.FigureType()){
				case 4:
				case 19:
				case 20:
					l = (int)(rcBorder.getX() *GraphicLib.s_fScale)- 2;
					t = (int)(rcBorder.getY() *GraphicLib.s_fScaleY)- 2;
					break;
				case 5:
					// Unscaled bounds for this figure type
					l = 2;
					t = 2;
					r = rcBorder.getWidth() - 2;
					b = rcBorder.getHeight() - 2;
					break;
				default:
					l = 2;
					t = 2;
					r = (int) (rcBorder.getWidth() * GraphicLib.s_fScale) - 2;
					b = (int) (rcBorder.getHeight() * GraphicLib.s_fScaleY) - 2;
			}
			rc.set(l + pRect.left, t + pRect.top, r - pRect.right, b - pRect.bottom);

			m_objAttrib.getFigureModelBase().drawItem(pen, canvas, rc, m_objAttrib);

			if (m_objAttrib.getFigureModelBase() instanceof SpeechBalloonFigureModel) {
				SpeechBalloonFigureModel speechBalloonFigureModel = (SpeechBalloonFigureModel)m_objAttrib.getFigureModelBase();

				// These are the width and height of rc, the padded box the shape was drawn into.
				int textBoxWidth = r - pRect.right - (l + pRect.left);
				int textBoxHeight = b - pRect.bottom - (t + pRect.top);

				if(textView!=null){
					FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
					if (m_objAttrib.getFigureModelBase() instanceof SpeechBalloonFigureModel) {
						((SpeechBalloonFigureModel) m_objAttrib.getFigureModelBase()).getTailPoint();
						if(m_RtfView.isLeftAlignedText()){
							// Left-aligned text gets 95% of the box width, so a 200 px box gives
							// 190.
							textParams.width = (int)((textBoxWidth) * 0.95);
							textParams.height = textBoxHeight;
						}
						else{
							textParams.width = textBoxWidth;
							textParams.height = textBoxHeight;
						}

						textParams.leftMargin =  (int)(4 * GraphicLib.s_fScale);
						textParams.rightMargin = (int)(4 * GraphicLib.s_fScale);
						textParams.topMargin = (int)(4 * GraphicLib.s_fScale);
						textParams.bottomMargin = (int)(4 * GraphicLib.s_fScale);
						// Place the text according to the balloon's tail position
						int mTailPos = ((SpeechBalloonFigureModel) m_objAttrib.getFigureModelBase()).getTailPosition();
						// Tail positions 0 to 5 set the gravity; any other value keeps the gravity
						// already on the params.
						switch (mTailPos) {
							case 0:
								textParams.gravity = Gravity.BOTTOM | Gravity.END;
								break;
							case 1:
								textParams.gravity = Gravity.BOTTOM | Gravity.END;
								break;
							case 2:
								textParams.gravity = Gravity.BOTTOM;
								break;
							case 3:
								textParams.gravity = Gravity.BOTTOM | Gravity.START;
								break;
							case 4:
								textParams.gravity = Gravity.END;
								break;
							case 5:
								textParams.gravity = Gravity.END;
								break;
							default:
								break;
						}
						// The new size and gravity take effect on the next layout pass, not in
						// this frame.
						requestLayout();
					}
				}

				// The box height and the tail X and Y go to the inherited setters; an unknown tail
				// type leaves its coordinate as it was.
				setSpeechBallonHeight(textBoxHeight);

				switch (speechBalloonFigureModel.getTailXType()) {
					case 0:
						// With RTF X 10 and s_fScale 2, type 0 gives 40.
						int tempX = (int) (m_FigureAtom.getRTFRect().getX()*2*GraphicLib.s_fScale);
						setTempX(tempX);
						break;
					case 1:
						int tempX1 = (int) ((m_FigureAtom.getRect().getWidth() - m_FigureAtom.getRTFRect().getWidth())*GraphicLib.s_fScale);
						setTempX(tempX1);
						break;
					default:
						break;
				}

				switch (speechBalloonFigureModel.getTailYType()) {
					case 0:
						if (speechBalloonFigureModel.getFigureType() == 12) {
							// With figure height 100, RTF Y 20 and s_fScaleY 1, figure type 12
							// gives 60 and other types give 50.
							int tempYs = (int) (((m_FigureAtom.getRect().getHeight() / 2) + (m_FigureAtom.getRTFRect().getY()/2))*GraphicLib.s_fScaleY);
							setTempY(tempYs);
						} else {
							int tempY = (int) ((m_FigureAtom.getRect().getHeight() / 2)*GraphicLib.s_fScaleY);
							setTempY(tempY);
						}
						break;
					case 1:
						setTempY((int) (m_FigureAtom.getRTFRect().getY()*GraphicLib.s_fScaleY));
						break;
					default:
						break;
				}

			}

			// A typing animation limits the rich text to the length of the atom's value; a wave
			// animation is started once, when neither done nor started, and is marked started
			// before it plays, so later draws skip it.
			if (m_FigureAtom.doAnimation())
			{
				SmartBookAnimation animation = m_FigureAtom.getAnimation();
				
				if (animation instanceof TextTypingAnimation)
				{
					int showLength = m_FigureAtom.getValue().length();
					m_RtfView.setShowTextLength(showLength);
				}
				else if (animation instanceof TextWaveAnimation)
				{
					if (animation.isPlayingAnimation())
						return;
					
					if (!animation.isDone() && !animation.isStarted())
					{
						animation.setStarted(true);
						// The held first text stands in when the builder is empty.
						if(m_RtfView.getStringBuilder().toString().equals("")&&textDataforhold!=null&&!textDataforhold.toString().equals(""))
							((TextWaveAnimation)animation).playAnimation(canvas, textDataforhold, getRect(), m_objAttrib, m_FigureAtom);
						else
							((TextWaveAnimation)animation).playAnimation(canvas, m_RtfView.getStringBuilder(), getRect(), m_objAttrib, m_FigureAtom);
						return;
					}
				}
			}
			// Animation scaling
			float fAniScaleX = m_FigureAtom.getAniScaleX();
			float fAniScaleY = m_FigureAtom.getAniScaleY();
			float M_exScaleX = m_FigureAtom.getM_exScaleX();
			float M_exScaleY = m_FigureAtom.getM_exScaleY();
			
			// The pending scale is reset to 1 and the index to 0, so each scale value is consumed
			// by a single draw.
			m_FigureAtom.initAniScaleX(1);
			m_FigureAtom.initAniScaleY(1);
			m_FigureAtom.setM_aniIndex(0);
			// The canvas is scaled by the accumulated scale stored before this draw. When either
			// axis differs from 1 that value is then replaced, so it applies from the next draw:
			// pending 1.2 by 1.2 over an accumulated 1 scales by 1 now and by 1.2 next time. The
			// mode is "1" when exactly one axis is 1, else "2".
			if(fAniScaleX == 1 && fAniScaleY == 1)
			{
				if(fAniScaleX != M_exScaleX || fAniScaleY != M_exScaleY)
				{
					canvas.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
					m_FigureAtom.setM_exScaleX(fAniScaleX);
					m_FigureAtom.setM_exScaleY(fAniScaleY);
				}
				else
				{
					canvas.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
				}
			}
			else if(fAniScaleX == 1 || fAniScaleY == 1)
			{
				canvas.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
				m_FigureAtom.setM_AccumulateScaleX(fAniScaleX);
				m_FigureAtom.setM_AccumulateScaleY(fAniScaleY);
				m_FigureAtom.setM_exAnimation("1");
				m_FigureAtom.setM_exScaleX(fAniScaleX);
				m_FigureAtom.setM_exScaleY(fAniScaleY);
			}
			else
			{			
				canvas.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
				m_FigureAtom.setM_AccumulateScaleX(fAniScaleX);
				m_FigureAtom.setM_AccumulateScaleY(fAniScaleY);
				m_FigureAtom.setM_exAnimation("2");
				m_FigureAtom.setM_exScaleX(fAniScaleX);
				m_FigureAtom.setM_exScaleY(fAniScaleY);
			}
		}
	}
}
