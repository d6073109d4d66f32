package com.bralador.pqbos.model.event;

import java.util.EventListener;

/**
 * Receives the touches on a browse list.
 */
public interface BrowseEventListener extends EventListener {
	void browseEventOccured(BrowseEvent event);
}
