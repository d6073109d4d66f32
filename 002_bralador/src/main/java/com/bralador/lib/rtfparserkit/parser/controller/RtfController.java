package com.bralador.lib.rtfparserkit.parser.controller;

import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Builds the node tree of an RTF body from the parser's events: a node for each group, and in it a
 * run node for each stretch of text with one formatting. A formatting word, a line break or a group
 * boundary closes the run being filled, so the next text starts a new run. Each group starts with
 * the formatting of the group around it.
 */
public class RtfController {
	/** Destinations whose text is not part of the document's text. */
	private static final HashSet<String> s_setHiddenDestinations = new HashSet<String>(Arrays.asList(
			"stylesheet", "info", "pict", "header", "headerl", "headerr", "headerf", "footer", "footerl",
			"footerr", "footerf", "footnote", "fldinst", "listtable", "listoverridetable", "object"));

	private RtfHeaderInfo m_objHeaderInfo;
	private RtfParseMap m_objRoot;
	private final ArrayList<RtfParseMap> m_lstGroups = new ArrayList<RtfParseMap>();
	private final ArrayList<RtfParseMap> m_lstStates = new ArrayList<RtfParseMap>();
	private RtfParseMap m_objRun;

	public void setHeaderInfo(RtfHeaderInfo objHeaderInfo) {
		m_objHeaderInfo = objHeaderInfo;
	}

	/** The outermost group, or null when the text had none. */
	public RtfParseMap getParseMap() {
		return m_objRoot;
	}

	public void processGroupStart() {
		m_objRun = null;
		int nDepth = m_lstGroups.size() + 1;
		RtfParseMap objGroup = new RtfParseMap(nDepth, m_objHeaderInfo);
		RtfParseMap objState = new RtfParseMap(nDepth, m_objHeaderInfo);
		if (m_lstGroups.isEmpty()) {
			if (m_objRoot == null)
				m_objRoot = objGroup;
		} else {
			RtfParseMap objOuterState = m_lstStates.get(m_lstStates.size() - 1);
			objState.setUnChangedAttribute(objOuterState);
			objGroup.setUnChangedAttribute(objOuterState);
			m_lstGroups.get(m_lstGroups.size() - 1).addContentsGroup(objGroup);
		}
		m_lstGroups.add(objGroup);
		m_lstStates.add(objState);
	}

	public void processGroupEnd() {
		m_objRun = null;
		if (!m_lstGroups.isEmpty()) {
			m_lstGroups.remove(m_lstGroups.size() - 1);
			m_lstStates.remove(m_lstStates.size() - 1);
		}
	}

	/** "*" marks the group as an optional destination. */
	public void processCommand(String strWord, int nParam, boolean bHasParam) {
		if (m_lstGroups.isEmpty())
			return;
		if (strWord.equals("par") || strWord.equals("line")) {
			getRun().setNextLine(strWord.equals("par"));
			m_objRun = null;
		} else if (strWord.equals("*") || s_setHiddenDestinations.contains(strWord)) {
			m_lstGroups.get(m_lstGroups.size() - 1).setOptional(true);
		} else if (m_lstStates.get(m_lstStates.size() - 1).applyControlWord(strWord, nParam, bHasParam)) {
			m_objRun = null;
		}
	}

	public void processText(String strText) {
		if (m_lstGroups.isEmpty())
			return;
		getRun().appendContentText(strText);
	}

	private RtfParseMap getRun() {
		if (m_objRun == null) {
			RtfParseMap objGroup = m_lstGroups.get(m_lstGroups.size() - 1);
			m_objRun = new RtfParseMap(objGroup.getGroupDepth() + 1, m_objHeaderInfo);
			m_objRun.setUnChangedAttribute(m_lstStates.get(m_lstStates.size() - 1));
			objGroup.addContentsGroup(m_objRun);
		}
		return m_objRun;
	}
}
