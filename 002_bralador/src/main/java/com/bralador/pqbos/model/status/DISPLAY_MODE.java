package com.bralador.pqbos.model.status;

/**
 * How the model page is shown: the normal screen, the document (report) screen, or the input
 * screen, which opens the dual view.
 */
public enum DISPLAY_MODE {
	DISPLAY_NORMAL,
	DISPLAY_DOCUMENT,
	DISPLAY_INPUT
}
