package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.ShareButtonInfo;
import com.bralador.pqbos.topatom.extra.URLLinkInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a button (Action atom): what a click does (the action type, 0 to 41, see Action),
 * the image shown while pressed (rollover key), the rights a user needs to press it (job level,
 * group level, document level), the confirm or share message, and the form, link and share
 * settings the action types read.
 */
public class ActionAttrib extends LabelAttrib
{
	private static final long serialVersionUID = 1L;

	private int				m_nActionType;
	private int				m_nRolloverKey		= -1;
	private boolean			m_bUseMenu;
	private int				m_nJobLevel;
	private String			m_strGroupLevel		= "";
	private int				m_nDocLevel;
	private String			m_strMessage		= "";
	private boolean			m_bAfterSave;
	private String			m_strUserID			= "";
	private boolean			m_bProperBtnExec;
	private boolean			m_bFormInput;
	private boolean			m_bFormSearch;
	private boolean			m_bFormPopup;
	private boolean			m_bExcelPrint;
	private String			m_strMessageUrl		= "";
	private String			m_strKakaoImageUrl	= "";
	private URLLinkInfo		m_URLLinkInfo		= new URLLinkInfo();
	private ShareButtonInfo	m_ShareButtonInfo	= new ShareButtonInfo();

	/**
	 * After the LabelAttrib part: action type, rollover image key, use menu, job level, group
	 * level, document level, message, after save, user id, proper button execution, form input,
	 * form search, form popup, excel print, message URL, message image URL, then the URL link info
	 * and the share button info (their fields, without tags).
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nActionType		= ar.toInt();
			m_nRolloverKey		= ar.toInt();
			m_bUseMenu			= ar.toBoolean();
			m_nJobLevel			= ar.toInt();
			m_strGroupLevel		= ar.toStringX();
			m_nDocLevel			= ar.toInt();
			m_strMessage		= ar.toStringX();
			m_bAfterSave		= ar.toBoolean();
			m_strUserID			= ar.toStringX();
			m_bProperBtnExec	= ar.toBoolean();
			m_bFormInput		= ar.toBoolean();
			m_bFormSearch		= ar.toBoolean();
			m_bFormPopup		= ar.toBoolean();
			m_bExcelPrint		= ar.toBoolean();
			m_strMessageUrl		= ar.toStringX();
			m_strKakaoImageUrl	= ar.toStringX();
			m_URLLinkInfo.serialize(ar);
			m_ShareButtonInfo.serialize(ar);
		}
	}

	public int getActionType()		{ return m_nActionType; }
	public int getRolloverKey()		{ return m_nRolloverKey; }
	public boolean getIsUseMenu()	{ return m_bUseMenu; }

	/** The highest extend level a user may have to press the button. */
	public int getJobLevel()		{ return m_nJobLevel; }
	/** The user groups allowed, "" for all. */
	public String getGroupLevel()	{ return m_strGroupLevel; }
	/** The highest sanction level a user may have. */
	public int getDocLevel()		{ return m_nDocLevel; }

	public String getMessage()		{ return m_strMessage; }
	/** Whether a save runs the after-save script. */
	public boolean isAfterSave()	{ return m_bAfterSave; }
	/** The page of an e-book child form: a number, or the variable of the atom holding it. */
	public String get_strUserID()	{ return m_strUserID; }

	/** Whether a child form opens modal. */
	public boolean getIsProperBtnExex()	{ return m_bProperBtnExec; }
	public boolean getIsFormInput()		{ return m_bFormInput; }
	public boolean getIsFormSearch()	{ return m_bFormSearch; }
	public boolean getIsFormPopup()		{ return m_bFormPopup; }
	public boolean getIsExcelPrint()	{ return m_bExcelPrint; }

	public String getMessageUrl()		{ return m_strMessageUrl; }
	public String getKakaoImageUrl()	{ return m_strKakaoImageUrl; }

	public URLLinkInfo getM_URLLinkInfo()			{ return m_URLLinkInfo; }
	public ShareButtonInfo getM_ShareButtonInfo()	{ return m_ShareButtonInfo; }
}
