package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * An e-book text: rich text from an RTF file, laid out in its RTF rectangle with the fonts of the
 * document's font folder. It can be typed in, waved or masked by a text animation, and a button
 * can run it (its animation plays, and the button waits for its end).
 */
public class EBookText extends EBookTouch {
	private static final long serialVersionUID = 1L;

	private Rectangle m_rcRTF;
	private transient EBookTextofAtom m_wndText;

	/** In the archive: the atom fields, then the RTF rectangle as int32 x, y, width, height. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored())
			m_rcRTF = new Rectangle(ar.toInt(), ar.toInt(), ar.toInt(), ar.toInt());
	}

	@Override
	protected View createControl(Context context) {
		EBookTextAttrib objAttrib = (EBookTextAttrib) m_pAttrib;
		objAttrib.resolvePaths(getProjectName());
		m_wndText = new EBookTextofAtom(context, this);
		m_wndText.setLandStyle(objAttrib);
		// The control draws the text animations and the masking itself.
		m_wndText.setWillNotDraw(false);
		return m_wndText;
	}

	/** The rectangle the text is laid out in (model units); the atom's own when none is given. */
	public Rectangle getRTFRect() {
		return m_rcRTF != null ? m_rcRTF : getRect();
	}

	public void setRTFRect(Rectangle rc) {
		m_rcRTF = rc;
	}

	/** The document's font folder, ending in "/". */
	public String getFontPath() {
		return m_objDoc == null ? "" : StringLib.getFontPath(m_objDoc.getFilePath());
	}

	public EBookTextofAtom getTextAtom() {
		return m_wndText;
	}

	/** The atom's text animation, or null. */
	@Override
	public SmartBookAnimation getAnimation() {
		return m_Animation instanceof SmartBookAnimation ? (SmartBookAnimation) m_Animation : null;
	}

	public boolean doAnimation() {
		return getAnimation() != null;
	}

	public boolean isMaskingAnimation() {
		return ((EBookTextAttrib) m_pAttrib).isMaskingAnimation();
	}

	/**
	 * The screen scale has changed: the text is laid out again with fonts of the new size, in a new
	 * control at the place of the old one.
	 */
	public void setFontScale() {
		if (m_wndText == null || !(m_wndText.getParent() instanceof ViewGroup))
			return;
		ViewGroup wndParent = (ViewGroup) m_wndText.getParent();
		int nIndex = wndParent.indexOfChild(m_wndText);
		wndParent.removeView(m_wndText);
		View view = createControl(m_wndText.getContext());
		m_wndView = view;
		moveControl(view, getRect());
		wndParent.addView(view, nIndex);
	}

	/** A button runs the text: its animation plays; it is done when the animation is. */
	@Override
	public boolean actionAtomExcute(boolean bStart) {
		if (m_Animation == null)
			return true;
		if (bStart)
			m_Animation.toPlay();
		return m_Animation.isDone();
	}
}
