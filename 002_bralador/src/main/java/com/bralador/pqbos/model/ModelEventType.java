package com.bralador.pqbos.model;

/**
 * What a model event asks of the host screen.
 */
public enum ModelEventType {
	/** show the wait indicator */
	WAIT_ON,
	/** hide the wait indicator */
	WAIT_OFF,
	/** close the form; params {"form close", ref var} */
	FORM_CLOSE,
	/** open a chart; params {"Open Chart", chart var, button var} */
	OPEN_CHART,
	/** go to an e-book page; params {"Move Page", page} */
	MOVE_PAGE,
	/** the app server session ended: log in again */
	LOGIN_AGAIN
}
