package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A speech balloon: a rounded box with a tail pointing at the speaker. The tail leaves the box at
 * one of six places (0 top left, 1 top right, 2 top middle, 3 bottom right, 4 left top, 5 left
 * bottom) and ends at its tip, given in model units from the box's corner. The x and y types tell
 * the text view how to place the text beside the tail.
 */
public class SpeechBalloonFigureModel extends FigureModelBase {
	private int m_nTailPosition;
	private int m_nTailXType;
	private int m_nTailYType;
	private int m_nTailX;
	private int m_nTailY;

	/**
	 * In the archive (no tag): the FigureModelBase fields, then int32 tail position (0..5), int32
	 * tail x type, int32 tail y type, int32 tip x, int32 tip y (model units).
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nTailPosition = ar.toInt();
			m_nTailXType = ar.toInt();
			m_nTailYType = ar.toInt();
			m_nTailX = ar.toInt();
			m_nTailY = ar.toInt();
		}
	}

	public Point getTailPoint()		{ return new Point(m_nTailX, m_nTailY); }
	public int getTailPosition()	{ return m_nTailPosition; }
	public int getTailXType()		{ return m_nTailXType; }
	public int getTailYType()		{ return m_nTailYType; }

	/** The box with the tail: a triangle from a stretch of the box's edge to the tip. */
	@Override
	protected Path getShape(Rect rc) {
		Path path = new Path();
		float fRadius = Math.max(m_nCornerRadius * GraphicLib.s_fScale, Math.min(rc.width(), rc.height()) / 6f);
		path.addRoundRect(new RectF(rc), fRadius, fRadius, Path.Direction.CW);

		float fTipX = rc.left + m_nTailX * GraphicLib.s_fScale;
		float fTipY = rc.top + m_nTailY * GraphicLib.s_fScaleY;
		float fBaseW = rc.width() / 8f;
		float fBaseH = rc.height() / 8f;
		float fX1, fY1, fX2, fY2;
		switch (m_nTailPosition) {
		case 1:		fX1 = rc.right - 3 * fBaseW; fX2 = rc.right - 2 * fBaseW; fY1 = fY2 = rc.top; break;
		case 2:		fX1 = rc.centerX() - fBaseW / 2; fX2 = rc.centerX() + fBaseW / 2; fY1 = fY2 = rc.top; break;
		case 3:		fX1 = rc.right - 3 * fBaseW; fX2 = rc.right - 2 * fBaseW; fY1 = fY2 = rc.bottom; break;
		case 4:		fY1 = rc.top + 2 * fBaseH; fY2 = rc.top + 3 * fBaseH; fX1 = fX2 = rc.left; break;
		case 5:		fY1 = rc.bottom - 3 * fBaseH; fY2 = rc.bottom - 2 * fBaseH; fX1 = fX2 = rc.left; break;
		default:	fX1 = rc.left + 2 * fBaseW; fX2 = rc.left + 3 * fBaseW; fY1 = fY2 = rc.top; break;
		}
		Path tail = new Path();
		tail.moveTo(fX1, fY1);
		tail.lineTo(fTipX, fTipY);
		tail.lineTo(fX2, fY2);
		tail.close();
		path.op(tail, Path.Op.UNION);
		return path;
	}
}
