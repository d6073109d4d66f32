/*
 * Holds the settings of an e-book multimedia input attribute (upload and thumbnail options,
 * sub-text placement, read-only state) plus up to three nested attributes for text, image and
 * media. serialize fills these from an archive when loading, and from version 100 on it also
 * rebuilds the nested attributes. initOfAtom then builds a text, image and media atom sized to the
 * target atom's rectangle. It reuses any nested attribute already present and creates defaults
 * otherwise, then turns each atom into a control. Call initOfAtom after loading so loaded
 * attributes are reused, and before the text, image and media accessors, which use those controls.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.HashMap;

public class EBookMultiMediaAttrib extends InputScndAttrib {
	protected boolean m_IsSubText;
	protected boolean m_AutoUpLoad;
	protected boolean m_AutoFoldr;
	protected boolean m_CreateThumbnail;
	protected boolean m_IsReadOnly;
	protected boolean m_ThumbnailLoadDB;
	protected int m_SubTextPos;
	protected int m_ThumbnailCut;
	protected int m_ScrollIndexNum;
	protected double m_ThumbnailWidth;
	protected double m_ThumbnailHeight;
	/**
	 * Defaults to 80.0; neither init nor serialize touches it, so only setSubTextHeight changes
	 * it.
	 */
	protected double m_subTextHeight = 80.0;
	protected String m_ThumbnailDBFieldName;

	protected boolean m_TxtAtomSave;
	protected boolean m_ImageAtomSave;
	protected boolean m_MediAtomSave;

	protected boolean m_IsTextAttrib;
	protected boolean m_IsImageAttrib;
	protected boolean m_IsMediaAttrib;

	protected int m_TrimmingType;

	private Bitmap m_ThumbnailImage;
	private Rectangle m_defaultRect;

	private String m_ThumbnailFilePath;
	private String m_strColudServerPath;
	private String m_strSecurityID;

	/**
	 * Controls built by initOfAtom; they stay null until it has run.
	 */
	EBookTextofAtom ofAtomText;
	EBookImageofAtom ofAtomImage;
	EBookMediaofAtom ofAtomMedia;

	/**
	 * Nested attributes, set either by serialize (version 100 or later) or by the first
	 * initOfAtom; once set, later initOfAtom calls reuse them instead of creating new ones.
	 */
	private Attrib ebookTextAttrib = null;
	private Attrib ebookImageAttrib = null;
	private Attrib ebookMediaAttrib = null;

	/**
	 * Raw lists created lazily by their getters.
	 */
	private ArrayList m_UpLoadFileName;
	private ArrayList m_UpLoadFilePath;

	public EBookMultiMediaAttrib() {
		super();
		init();
		setDBSetting();
	}

	/**
	 * Resets only the listed options: thumbnail size 400 x 300, thumbnail cut and scroll index -1,
	 * all flags false. m_IsReadOnly, m_subTextHeight and the nested attributes keep their current
	 * values.
	 */
	public void init() {
		m_IsSubText = false;
		m_AutoUpLoad = false;
		m_AutoFoldr = false;
		m_CreateThumbnail = false;
		m_ThumbnailLoadDB = false;
		m_SubTextPos = 0;
		m_ThumbnailCut = -1;
		m_TrimmingType = 0;
		m_ScrollIndexNum = -1;
		m_ThumbnailWidth = 400.0;
		m_ThumbnailHeight = 300.0;
		m_ThumbnailDBFieldName = "";

		m_IsTextAttrib = false;
		m_IsImageAttrib = false;
		m_IsMediaAttrib = false;
	}

	public void initOfAtom(Context context, LightJDoc jDoc, EBookMultiMediaofAtom multiMediaAtom) {
		EBookText aText = new EBookText();
		EBookImage aImage = new EBookImage();
		EBookMedia aMedia = new EBookMedia();

		// The same Rectangle reference is handed to all three child atoms and kept for
		// getDefaultRect.
		m_defaultRect = getTargetAtom().getRect();

		if (ebookTextAttrib == null) {
			EBookTextAttrib textAttrib = new EBookTextAttrib();
			aText.setAttrib(textAttrib);
			aText.setRTFRect(m_defaultRect);
			aText.setRect(m_defaultRect);
			textAttrib.setGDIManager(jDoc.getGDIManager());
			ebookTextAttrib = textAttrib;
		} else {
			ebookTextAttrib.setGDIManager(jDoc.getGDIManager());
			aText.setRTFRect(m_defaultRect);
			aText.setRect(m_defaultRect);
			aText.setAttrib(ebookTextAttrib);
		}

		if (ebookImageAttrib == null) {
			EBookSingleImageAttrib imageAttrib = new EBookSingleImageAttrib();
			imageAttrib.setImageViewType();
			imageAttrib.setGDIManager(jDoc.getGDIManager());
			aImage.setAttrib(imageAttrib);
			aImage.setRect(m_defaultRect);
			ebookImageAttrib = imageAttrib;
		} else {
			// A slide attribute needs an EBookSlideImage atom, so the plain EBookImage made above
			// is replaced before the rect and attribute are set on it.
			if (ebookImageAttrib instanceof EBookSlideImageAttrib) {
				aImage = new EBookSlideImage();
			}

			// A view type of 0 is treated as not yet chosen, and setImageViewType assigns one.
			if (((EBookImageAttrib) ebookImageAttrib).getImageViewType() == 0) {
				((EBookImageAttrib) ebookImageAttrib).setImageViewType();
			}

			ebookImageAttrib.setGDIManager(jDoc.getGDIManager());
			aImage.setRect(m_defaultRect);
			aImage.setAttrib(ebookImageAttrib);
		}

		// Multi-image mode splits the rectangle into an equal grid: with width 600, height 400, 3
		// columns and 2 rows, every image info gets 600 / 3 = 200 by 400 / 2 = 200.
		if (ebookImageAttrib instanceof EBookMultiImageAttrib) {
			HashMap<Integer, EBookImageInfo> imageInfoDic = ((EBookImageAttrib) ebookImageAttrib).getImageInfoDic();

			Rectangle rect = m_defaultRect;
			int nRowCount = ((EBookMultiImageAttrib) ebookImageAttrib).getMultiModeRowCount();
			int nColCount = ((EBookMultiImageAttrib) ebookImageAttrib).getMultiModeColumnCount();
			// 이미지 정보의 키는 1부터 시작
			for (int nCount = 0; nCount < imageInfoDic.size();) {
				// The pre-increment visits keys 1 through size, matching the map's 1-based keys.
				EBookImageInfo info = imageInfoDic.get(++nCount);
				info.setWidth(rect.getWidth() / nColCount);
				info.setHeight(rect.getHeight() / nRowCount);
			}
		}

		if (ebookMediaAttrib == null) {
			EBookMediaAttrib mediattrib = new EBookMediaAttrib();
			aMedia.setAttrib(mediattrib);
			aMedia.setRect(m_defaultRect);
			ebookMediaAttrib = mediattrib;
		} else {
			aMedia.setRect(m_defaultRect);
			aMedia.setAttrib(ebookMediaAttrib);
		}

		aText.setDocument(jDoc);
		aImage.setDocument(jDoc);
		aMedia.setDocument(jDoc);

		// Only the image control is given the owning multimedia atom; the casts rely on each
		// createControl returning the matching control type.
		ofAtomText = (EBookTextofAtom) aText.createControl(context);
		ofAtomImage = (EBookImageofAtom) aImage.createControl(context, multiMediaAtom);
		ofAtomMedia = (EBookMediaofAtom) aMedia.createControl(context);
	}

	public void setDBSetting() {
		// Field length used for the database column of this attribute.
		m_nFieldLength = 1000;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only the loading branch below exists, so when storing, only the superclass data is
		// written; the reads must follow the archive's field order exactly.
		super.serialize(ar);

		if (!ar.isStored()) {
			// The version stored under this key decides whether the nested attributes follow the
			// basic fields.
			int useVersionNumber = ar.getVersion("__EbookMultiMediaAttrib");
			// 데이터 읽어오기

			m_AutoUpLoad = ar.toBoolean();
			m_AutoFoldr = ar.toBoolean();
			m_ThumbnailDBFieldName = ar.toStringX();
			// A non-empty thumbnail field name switches on loading the thumbnail from the
			// database; an empty one leaves the flag as it was.
			if (!m_ThumbnailDBFieldName.isEmpty()) {
				m_ThumbnailLoadDB = true;
			}

			m_CreateThumbnail = ar.toBoolean();
			m_ThumbnailWidth = ar.toDouble();
			m_ThumbnailHeight = ar.toDouble();
			m_TrimmingType = ar.toInt();
			m_IsSubText = ar.toBoolean();
			m_SubTextPos = ar.toInt();
			m_IsReadOnly = ar.toBoolean();

			// Archives older than version 100 end after m_IsReadOnly, so the nested attributes
			// stay null and initOfAtom creates default ones.
			if (100 <= useVersionNumber) {
				m_IsTextAttrib = ar.toBoolean();
				m_IsImageAttrib = ar.toBoolean();
				m_IsMediaAttrib = ar.toBoolean();

				if (true == m_IsTextAttrib) {
					EBookTextAttrib textAttrib = new EBookTextAttrib();
					textAttrib.serialize(ar);
					ebookTextAttrib = textAttrib;
				}

				if (true == m_IsImageAttrib) {
					// An image type tag precedes the image attribute: 0 single, 1 multi, 2 slide;
					// any other value reads nothing more and leaves ebookImageAttrib unchanged.
					int nImageType = ar.toInt();

					if (nImageType == 0) {
						EBookSingleImageAttrib singleimageAttrib = new EBookSingleImageAttrib();
						singleimageAttrib.serialize(ar);
						ebookImageAttrib = singleimageAttrib;
					} else if (1 == nImageType) {
						EBookMultiImageAttrib multiimageAttrib = new EBookMultiImageAttrib();
						multiimageAttrib.serialize(ar);
						ebookImageAttrib = multiimageAttrib;
					} else if (2 == nImageType) {
						EBookSlideImageAttrib slideimageAttrib = new EBookSlideImageAttrib();
						slideimageAttrib.serialize(ar);
						ebookImageAttrib = slideimageAttrib;
					}
				}

				if (true == m_IsMediaAttrib) {
					EBookMediaAttrib mediaAttrib = new EBookMediaAttrib();
					mediaAttrib.serialize(ar);
					ebookMediaAttrib = mediaAttrib;
				}
			}
		}
	}

	/**
	 * Creates the list on first call and returns that same instance afterwards, so callers can add
	 * names to it directly.
	 */
	public ArrayList getUpLoadFileName() {
		if (m_UpLoadFileName == null) {
			m_UpLoadFileName = new ArrayList();
			return m_UpLoadFileName;
		} else
			return m_UpLoadFileName;
	}

	/**
	 * Precondition: getUpLoadFileName must have been called first, because that is where the list
	 * is created.
	 */
	public void UpLoadFileNameClear() {
		m_UpLoadFileName.clear();
	}

	public ArrayList getUpLoadFilePath() {
		if (m_UpLoadFilePath == null) {
			m_UpLoadFilePath = new ArrayList();
			return m_UpLoadFilePath;
		} else
			return m_UpLoadFilePath;
	}

	/**
	 * Precondition: getUpLoadFilePath must have been called first to create the list.
	 */
	public void UpLoadFilePathClear() {
		m_UpLoadFilePath.clear();
	}

	/**
	 * Returns the control created by initOfAtom, or null before that call.
	 */
	public EBookTextofAtom getTextAtom() {
		return ofAtomText;
	}

	/**
	 * This setter and the two below forward to the controls, so initOfAtom must have run first.
	 */
	public void setTextAtom(String text) {
		ofAtomText.setValue(text);
	}

	public EBookImageofAtom getImageAtom() {
		return ofAtomImage;
	}

	public void setImageAtom(Bitmap image) {
		ofAtomImage.setImage(image);
	}

	public EBookMediaofAtom getMediaAtom() {
		return ofAtomMedia;
	}

	public void setMediaAtom(String mediafile) {
		ofAtomMedia.setMediaFile(mediafile);
	}

	public boolean isSubText() {
		return m_IsSubText;
	}

	public void setSubText(boolean isSubText) {
		m_IsSubText = isSubText;
	}

	public boolean isAutoUpLoad() {
		return m_AutoUpLoad;
	}

	public void setAutoUpLoad(boolean isAutoUpLoad) {
		m_AutoUpLoad = isAutoUpLoad;
	}

	public boolean isAutoFolder() {
		return m_AutoFoldr;
	}

	public void setAutoFolder(boolean isAutoFoldr) {
		this.m_AutoFoldr = isAutoFoldr;
	}

	public boolean isCreateThumbnail() {
		return m_CreateThumbnail;
	}

	public void setCreateThumbnail(boolean isCreateThumbnail) {
		m_CreateThumbnail = isCreateThumbnail;
	}

	public boolean isReadOnly() {
		return m_IsReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		m_IsReadOnly = isReadOnly;
	}

	/**
	 * Besides this setter, serialize also turns the flag on when it reads a non-empty thumbnail
	 * field name.
	 */
	public boolean getLoadThumbnail() {
		return m_ThumbnailLoadDB;
	}

	public void setLoadThumbnail(boolean isThumbnailLoadDB) {
		m_ThumbnailLoadDB = isThumbnailLoadDB;
	}

	public int getSubTextPos() {
		return m_SubTextPos;
	}

	public void setSubTextPos(int subTextPos) {
		this.m_SubTextPos = subTextPos;
	}

	public int getThumbnailCut() {
		return m_ThumbnailCut;
	}

	public void setThumbnailCut(int thumbnailCut) {
		m_ThumbnailCut = thumbnailCut;
	}

	public int getTrimmingType() {
		return m_TrimmingType;
	}

	public void setTrimmingType(int trimmingType) {
		m_TrimmingType = trimmingType;
	}

	public int getScrollIndexNum() {
		return m_ScrollIndexNum;
	}

	public void setScrollIndexNum(int scrollIndexNum) {
		m_ScrollIndexNum = scrollIndexNum;
	}

	public double getThumbnailWidth() {
		return m_ThumbnailWidth;
	}

	public void setThumbnailWidth(double thumbnailWidth) {
		this.m_ThumbnailWidth = thumbnailWidth;
	}

	public double getThumbnailHeight() {
		return m_ThumbnailHeight;
	}

	public void setThumbnailHeight(double thumbnailHeight) {
		this.m_ThumbnailHeight = thumbnailHeight;
	}

	public double getSubTextHeight() {
		return m_subTextHeight;
	}

	public void setSubTextHeight(double subTextHeight) {
		this.m_subTextHeight = subTextHeight;
	}

	public String getThumbnailDBFieldName() {
		return m_ThumbnailDBFieldName;
	}

	public void setThumbnailDBFieldName(String thumbnailDBFieldName) {
		m_ThumbnailDBFieldName = thumbnailDBFieldName;
	}

	public Bitmap getThumbnailImageSource() {
		return m_ThumbnailImage;
	}

	public void setThumbnailImageSource(Bitmap m_ThumbnailImage) {
		this.m_ThumbnailImage = m_ThumbnailImage;
	}

	public String getThumbnailFilePath() {
		return m_ThumbnailFilePath;
	}

	public void setThumbnailFilePath(String m_ThumbnailFilePath) {
		this.m_ThumbnailFilePath = m_ThumbnailFilePath;
	}

	public String getColudServerPath() {
		return m_strColudServerPath;
	}

	public void setColudServerPath(String m_strColudServerPath) {
		this.m_strColudServerPath = m_strColudServerPath;
	}

	public String getSecurityID() {
		return m_strSecurityID;
	}

	public void setSecurityID(String m_strSecurityID) {
		this.m_strSecurityID = m_strSecurityID;
	}

	public Attrib getEbookTextAttrib() {
		return ebookTextAttrib;
	}

	public Attrib getEbookImageAttrib() {
		return ebookImageAttrib;
	}

	public Attrib getEbookMediaAttrib() {
		return ebookMediaAttrib;
	}

	/**
	 * Rectangle captured by the most recent initOfAtom, or null before it.
	 */
	public Rectangle getDefaultRect() {
		return m_defaultRect;
	}
}
