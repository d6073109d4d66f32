package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * An event an atom or the page sends to the document, which hands it to the host screen.
 */
public class ModelEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private ModelEventType m_eType;
	private String[] m_astrParams;

	public ModelEvent(Object objSource, ModelEventType eType) {
		this(objSource, eType, new String[0]);
	}

	public ModelEvent(Object objSource, ModelEventType eType, String[] astrParams) {
		super(objSource);
		m_eType = eType;
		m_astrParams = astrParams;
	}

	public ModelEventType getType() {
		return m_eType;
	}

	public String[] getParams() {
		return m_astrParams;
	}
}
