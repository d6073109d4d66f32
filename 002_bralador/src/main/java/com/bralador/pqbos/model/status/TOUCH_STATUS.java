package com.bralador.pqbos.model.status;

/**
 * State of the touch on the model page: waiting for a touch, or a page drag in progress (during
 * which the controls take no clicks).
 */
public enum TOUCH_STATUS {
	TOUCH_WAIT,
	TOUCH_MOVE
}
