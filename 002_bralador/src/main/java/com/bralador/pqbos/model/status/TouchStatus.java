package com.bralador.pqbos.model.status;

/**
 * The touch state of the model page, read by the controls before they act on a click.
 */
public class TouchStatus {
	private static TOUCH_STATUS s_eStatus = TOUCH_STATUS.TOUCH_WAIT;

	public static TOUCH_STATUS getTouchStatus() {
		return s_eStatus;
	}

	public static void setTouchStatus(TOUCH_STATUS eStatus) {
		s_eStatus = eStatus;
	}
}
