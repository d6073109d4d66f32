package com.bralador.pqbos.topebookatom;

/**
 * Settings of a single e-book image (image view type 0): the first image of the attrib.
 */
public class EBookSingleImageAttrib extends EBookImageAttrib {
	private static final long serialVersionUID = 1L;

	/** 1 when the image is mirrored left to right. */
	public int getImageFlip() {
		return m_ImageInfo == null ? 0 : m_ImageInfo.getImageFlip();
	}
}
