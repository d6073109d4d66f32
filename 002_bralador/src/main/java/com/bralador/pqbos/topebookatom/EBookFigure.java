package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookFigureOfAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * An e-book figure: a shape (a box, a speech balloon, ...) with rich text inside. A click plays its
 * click animation and script and, when the figure is set to, reads its text aloud. Text animations
 * (typing, wave) and scale animations play on it; the scale an animation asks for is taken by the
 * next draw.
 */
public class EBookFigure extends EBookTouch {
	private static final long serialVersionUID = 1L;

	private Rectangle m_rcRTF;
	private Rect m_rcPadding = new Rect();
	private boolean m_bSpeakText;
	private transient TextToSpeech m_objTTS;

	private float m_fAniScaleX = 1f, m_fAniScaleY = 1f;
	private float m_fExScaleX = 1f, m_fExScaleY = 1f;
	private float m_fAccumulateScaleX = 1f, m_fAccumulateScaleY = 1f;
	private int m_nAniIndex;
	private String m_strExAnimation = "";

	/**
	 * In the archive: the atom fields, then the RTF rectangle as int32 x, y, width, height, the
	 * padding as int32 left, top, right, bottom (model units), and boolean read the text aloud on a
	 * click.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_rcRTF = new Rectangle(ar.toInt(), ar.toInt(), ar.toInt(), ar.toInt());
			m_rcPadding = new Rect(ar.toInt(), ar.toInt(), ar.toInt(), ar.toInt());
			m_bSpeakText = ar.toBoolean();
		}
	}

	@Override
	protected View createControl(Context context) {
		EBookFigureAttrib objAttrib = (EBookFigureAttrib) m_pAttrib;
		objAttrib.resolvePaths(getProjectName());
		EBookFigureOfAtom wndFigure = new EBookFigureOfAtom(context, this);
		// The font folder of the document is where the text's fonts are found.
		wndFigure.setLandStyle(objAttrib, m_objDoc == null ? "" : StringLib.getFontPath(m_objDoc.getFilePath()), GraphicLib.s_fScale);
		setValue(wndFigure.getText());
		return wndFigure;
	}

	/** Reads the figure's text aloud, when the figure is set to. */
	public void playAudioTTS() {
		final String strText = getValue();
		if (!m_bSpeakText || StringLib.isEmpty(strText))
			return;
		if (m_objTTS != null)
			m_objTTS.shutdown();
		m_objTTS = new TextToSpeech(getActivityContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int nStatus) {
				if (nStatus == TextToSpeech.SUCCESS && m_objTTS != null)
					m_objTTS.speak(strText, TextToSpeech.QUEUE_FLUSH, null, getVarName());
			}
		});
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		if (m_objTTS != null) {
			m_objTTS.shutdown();
			m_objTTS = null;
		}
	}

	/** The rectangle of the text (model units); the atom's own when none is given. */
	public Rectangle getRTFRect()	{ return m_rcRTF != null ? m_rcRTF : getRect(); }
	/** Space between the figure's edge and its text box, in model units. */
	public Rect getPaddingRect()	{ return m_rcPadding; }

	/** The figure's text animation, or null. */
	@Override
	public SmartBookAnimation getAnimation() {
		return m_Animation instanceof SmartBookAnimation ? (SmartBookAnimation) m_Animation : null;
	}

	public boolean doAnimation() {
		return getAnimation() != null;
	}

	public float getAniScaleX()							{ return m_fAniScaleX; }
	public float getAniScaleY()							{ return m_fAniScaleY; }
	public void initAniScaleX(float fScale)				{ m_fAniScaleX = fScale; }
	public void initAniScaleY(float fScale)				{ m_fAniScaleY = fScale; }
	public void setM_aniIndex(int nIndex)				{ m_nAniIndex = nIndex; }
	public float getM_exScaleX()						{ return m_fExScaleX; }
	public float getM_exScaleY()						{ return m_fExScaleY; }
	public void setM_exScaleX(float fScale)				{ m_fExScaleX = fScale; }
	public void setM_exScaleY(float fScale)				{ m_fExScaleY = fScale; }
	public float getM_AccumulateScaleX()				{ return m_fAccumulateScaleX; }
	public float getM_AccumulateScaleY()				{ return m_fAccumulateScaleY; }
	public void setM_AccumulateScaleX(float fScale)		{ m_fAccumulateScaleX = fScale; }
	public void setM_AccumulateScaleY(float fScale)		{ m_fAccumulateScaleY = fScale; }
	public void setM_exAnimation(String strAnimation)	{ m_strExAnimation = strAnimation; }
}
