package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The shape of an e-book figure, drawn into the figure's box: filled with the attrib's brush and
 * outlined with its pen when these are on. The plain figure is a rectangle with corners rounded by
 * a radius (0 square corners).
 */
public class FigureModelBase {
	protected int m_nFigureType;
	/** Corner radius in model units. */
	protected int m_nCornerRadius;

	/** In the archive (no tag): int32 corner radius in model units. */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored())
			m_nCornerRadius = ar.toInt();
	}

	public void setFigureType(int nFigureType) {
		m_nFigureType = nFigureType;
	}

	public int getFigureType() {
		return m_nFigureType;
	}

	public void drawItem(Paint paint, Canvas canvas, Rect rc, EBookFigureAttrib attrib) {
		Path path = getShape(rc);
		if (attrib.isBrushFill()) {
			GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
			canvas.drawPath(path, paint);
		}
		if (attrib.isPenFill()) {
			GraphicLib.setPenStyle(paint, attrib.getPen(attrib.getPenKey()));
			canvas.drawPath(path, paint);
		}
	}

	/** The outline of the shape in the box rc (screen pixels). */
	protected Path getShape(Rect rc) {
		Path path = new Path();
		float fRadius = m_nCornerRadius * GraphicLib.s_fScale;
		path.addRoundRect(new RectF(rc), fRadius, fRadius, Path.Direction.CW);
		return path;
	}
}
