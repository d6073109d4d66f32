package com.bralador.pqbos.model.event;

import java.util.EventListener;

/**
 * Receives the choices made in a report column menu.
 */
public interface ReportEventListener extends EventListener {
	void reportEventOccured(ReportEvent event);
}
