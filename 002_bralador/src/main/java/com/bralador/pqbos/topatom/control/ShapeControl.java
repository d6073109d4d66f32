package com.bralador.pqbos.topatom.control;

import android.graphics.Rect;

/**
 * A control whose background (state images, border) depends on its size and is rebuilt when the
 * atom is moved or resized.
 */
public interface ShapeControl {
	void resetBackgroundResource(Rect rcBounds);
}
