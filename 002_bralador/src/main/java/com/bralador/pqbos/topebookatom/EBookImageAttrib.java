package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.HashMap;

/**
 * Settings of an e-book image atom: how it shows its images (one image, a grid, slides, or the
 * picked images of a multimedia input), the images themselves keyed 1..n, the narration of each
 * image, when a GIF plays, the narration language and the emphasis blink.
 */
public class EBookImageAttrib extends Attrib {
	private static final long serialVersionUID = 1L;

	/** -1 multimedia images, 0 single image, 1 multi-image grid, 2 slides. */
	protected int m_nImageViewType;
	/** 0 and 1 play a GIF by itself; 2 and 3 start it on a click. */
	protected int m_nGifPlayType;
	/** e.g. "ko-kr": a code containing "kr" narrates in Korean, any other in English. */
	protected String m_strLanguageCode = "";
	protected HashMap<Integer, EBookImageInfo> m_ImageInfoDic = new HashMap<Integer, EBookImageInfo>();
	/** The first image (key 1), the one a single image atom shows. */
	protected EBookImageInfo m_ImageInfo;
	protected HashMap<Integer, EBookVoiceInfo> m_VoiceInfoDic = new HashMap<Integer, EBookVoiceInfo>();
	protected EBookEmphasisInfo m_EmphasisInfo = new EBookEmphasisInfo();
	private boolean m_bPathResolved;

	/**
	 * In the archive: the Attrib fields, then int32 image view type, int32 GIF play type, string
	 * language code, int32 image count n and n x EBookImageInfo (keys 1..n, no tags), int32 voice
	 * count m and m x (int32 image key, EBookVoiceInfo), then EBookEmphasisInfo.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nImageViewType = ar.toInt();
			m_nGifPlayType = ar.toInt();
			m_strLanguageCode = ar.toStringX();
			m_ImageInfoDic.clear();
			int nCount = ar.toInt();
			for (int i = 1; i <= nCount; i++) {
				EBookImageInfo objInfo = new EBookImageInfo();
				objInfo.serialize(ar);
				setImageInfoDic(objInfo, i);
			}
			m_VoiceInfoDic.clear();
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				int nKey = ar.toInt();
				EBookVoiceInfo objVoice = new EBookVoiceInfo();
				objVoice.serialize(ar);
				m_VoiceInfoDic.put(nKey, objVoice);
			}
			m_EmphasisInfo.serialize(ar);
		}
	}

	public int getImageViewType() {
		return m_nImageViewType;
	}

	/** Shows the images picked into a multimedia input. */
	public void setImageViewType() {
		m_nImageViewType = -1;
	}

	public int getGifPlayType() {
		return m_nGifPlayType;
	}

	public String getLanguageCode() {
		return m_strLanguageCode;
	}

	public EBookImageInfo getEBookImageInfo() {
		return m_ImageInfo;
	}

	/** The stretch of the first image, 0 (centre) when there is none. */
	public int getImageStretch() {
		return m_ImageInfo == null ? 0 : m_ImageInfo.getImageStretch();
	}

	/**
	 * The images keyed 1..n. Once the atom is on a document, their title and content RTF paths
	 * name the project's files.
	 */
	public HashMap<Integer, EBookImageInfo> getImageInfoDic() {
		Atom objAtom = getTargetAtom();
		if (!m_bPathResolved && objAtom != null && objAtom.getDocument() != null) {
			resolvePaths(objAtom.getProjectName());
			m_bPathResolved = true;
		}
		return m_ImageInfoDic;
	}

	/** Turns the model paths of the RTF texts into the project's files. */
	protected void resolvePaths(String strProjectName) {
		for (EBookImageInfo objInfo : m_ImageInfoDic.values())
			objInfo.resolveRTFPaths(strProjectName);
	}

	public void setImageInfoDic(EBookImageInfo objInfo, int nKey) {
		m_ImageInfoDic.put(nKey, objInfo);
		if (nKey == 1)
			m_ImageInfo = objInfo;
	}

	/** The narration of each image, by image key. */
	public HashMap<Integer, EBookVoiceInfo> getVoiceInfoDiv() {
		return m_VoiceInfoDic;
	}

	public EBookEmphasisInfo getEmphasisInfo() {
		return m_EmphasisInfo;
	}
}
