/*
 * Accumulates control-break subtotals over a stream of rows whose columns are strings. The first
 * constructor turns a group spec and the row's field names into two index lists: the columns
 * compared to detect a group change and the columns summed. Each row goes through calulate. When a
 * compared column changes, the finished group is moved aside and isTargetFlushed turns true, so
 * the caller checks it after every calulate and reads that group with getValue before the next
 * row. At the end, getLastValue yields the open group, and clearSumInfo resets for a new run.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SumInfo {

    private String m_strTitle = "";
    private boolean m_bIsTotal = false;
    private ArrayList<Integer> m_alComparisonIndexes = null;
    private ArrayList<String> m_alPrevRow = null;
    private ArrayList<String> m_alFieldDatas = null;
    private ArrayList<String> m_alResultDatas = null;
    private ArrayList<Integer> m_alSumFieldIndexes = null;
    private boolean m_bTaretFlushed = false;

    /**
     * Group spec "TOTAL" marks a grand total that never breaks. A spec with "$" after its first
     * character lists several compare fields, and each part keeps only the text after its last
     * ".", so "t.dept$t.team" compares dept and team. Field names match case-insensitively, and a
     * name repeated in alSumFields adds its index more than once.
     */
    public SumInfo(String strTtitle, String strGroupName, ArrayList<String> alFields, ArrayList<String> alSumFields) {
        m_strTitle = strTtitle;
        if (strGroupName.equals("TOTAL")) {
            m_bIsTotal = true;
        }

        m_alComparisonIndexes = new ArrayList<Integer>();
        m_alSumFieldIndexes = new ArrayList<Integer>();
        ArrayList<String> alCompFields = new ArrayList<String>();
        String strGroupField = "";
        if (strGroupName.lastIndexOf("$") > 0) {
            StringTokenizer tokenizer = new StringTokenizer(strGroupName, "$");
            while (tokenizer.hasMoreTokens()) {
                strGroupField = tokenizer.nextToken();
                if(strGroupField.lastIndexOf(".") > 0) {
                    strGroupField = strGroupField.substring(
                            strGroupField.lastIndexOf(".") + 1);
                }
                alCompFields.add(strGroupField);
            }
        } else {
            strGroupField = strGroupName;
            if(strGroupName.lastIndexOf(".") >= 0){
                strGroupField = strGroupName.substring(
                        strGroupName.lastIndexOf(".") + 1);
            }
            alCompFields.add(strGroupField);
        }

        String strFieldName = "";
        for (int nSFCount = 0; nSFCount != alFields.size(); nSFCount++) {
            strFieldName = alFields.get(nSFCount).toString();
            for (int nSTFCount = 0; nSTFCount != alSumFields.size(); nSTFCount++) {
                if (strFieldName.equalsIgnoreCase(alSumFields.get(nSTFCount))) {
                    m_alSumFieldIndexes.add(nSFCount);
                }
            }
            for (int nCFCount = 0; nCFCount != alCompFields.size(); nCFCount++) {
                if (strFieldName.equalsIgnoreCase(alCompFields.get(nCFCount))) {
                    m_alComparisonIndexes.add(nSFCount);
                }
            }
        }
    }

    /**
     * Stores the given lists by reference rather than copying them; cloneSumInfo passes this
     * constructor fresh copies.
     */
    public SumInfo(String pTitle, boolean bIsTotal, boolean bTarget, ArrayList<Integer> aCompIdx,
                   ArrayList<String> aFields, ArrayList<Integer> aSumIdx) {

        m_strTitle = pTitle;
        m_bIsTotal = bIsTotal;
        m_bTaretFlushed = bTarget;
        m_alComparisonIndexes = aCompIdx;
        m_alFieldDatas = aFields;
        m_alSumFieldIndexes = aSumIdx;
    }

    /**
     * Empties the accumulator list in place, so a list handed to the second constructor is also
     * cleared for its caller; the next calulate then starts a new group.
     */
    public void clearSumInfo() {
        if (m_alFieldDatas != null)
            m_alFieldDatas.clear();
        m_alFieldDatas = null;
        m_bTaretFlushed = false;
    }

    public void calulate(ArrayList<String> alFields) {

        // Works on a shallow copy with nulls turned into "", so the caller's row is not changed
        // and the later comparisons and sums see no null.
        ArrayList<String> alFieldClone = (ArrayList<String>) alFields
                .clone();

        for (int nLAICount = 0; nLAICount != alFieldClone.size(); nLAICount++) {
            if (alFieldClone.get(nLAICount) == null)
                alFieldClone.set(nLAICount, "");
        }

        if (m_alFieldDatas == null) {
            m_alFieldDatas = alFieldClone;
            m_alPrevRow = alFieldClone;
            m_bTaretFlushed = false;
        } else if ((!equalData(alFieldClone)) && (!m_bIsTotal)) {
            m_alResultDatas = (ArrayList<String>) m_alFieldDatas.clone();
            m_alFieldDatas = alFieldClone;
            m_bTaretFlushed = true;
        } else {
            sumData(alFieldClone);
            m_bTaretFlushed = false;
        }
    }

    private boolean equalData(ArrayList<String> alFieldDatas) {

        String strPrevData = "";
        String strCurrntData = "";
        boolean bRetVal = true;
        int nComValue = 0;

        for (int nLAICount = 0; nLAICount != m_alComparisonIndexes.size(); nLAICount++) {
            nComValue = Integer.parseInt(m_alComparisonIndexes.get(nLAICount)
                    .toString());
            strPrevData = m_alPrevRow.get(nComValue);
            strCurrntData = alFieldDatas.get(nComValue);

            // With no compare columns the result stays true, so every row is summed into one
            // group.
            bRetVal = bRetVal & (strPrevData.equals(strCurrntData));
        }
        // remember the current row only after all comparison fields were checked
        m_alPrevRow = (ArrayList<String>) alFieldDatas.clone();
        return bRetVal;
    }

    private void sumData(ArrayList<String> alFieldDatas) {

        int nSumFieldIdx = 0;
        double dSFValue = 0.0;
        String strSFValue = "";

        // Adds each sum column of the new row into the accumulator through TypeX's double
        // conversion. Any exception ends the loop silently, leaving the columns already processed
        // summed and the rest unchanged.
        try {

            for (int nLAICount = 0; nLAICount != m_alSumFieldIndexes.size(); nLAICount++) {
                nSumFieldIdx = Integer.parseInt(m_alSumFieldIndexes.get(
                        nLAICount).toString());
                dSFValue = TypeX.toDouble(m_alFieldDatas.get(nSumFieldIdx))
                        + TypeX.toDouble(alFieldDatas.get(nSumFieldIdx));
                strSFValue = TypeX.toString(dSFValue);
                m_alFieldDatas.set(nSumFieldIdx, strSFValue);
            }

        } catch (Exception e) {
        }
    }

    public boolean isTargetFlushed() {
        return m_bTaretFlushed;
    }

    /**
     * Needs a prior flush or getLastValue, since m_alResultDatas stays null until then. Non-sum
     * columns become "-" and column 0 carries the title, joined as "Title - 3" when column 0 is
     * itself summed. The list is changed in place and returned as is.
     */
    public ArrayList<String> getValue() {

        for (int nLAICount = 0; nLAICount != m_alResultDatas.size(); nLAICount++) {

            if (!m_alSumFieldIndexes.contains(nLAICount))
                m_alResultDatas.set(nLAICount, "-");
        }

        String strTitle = m_strTitle;

        if (m_alResultDatas.size() > 0) {
            if (m_alSumFieldIndexes.contains(0)) {
                strTitle = strTitle
                        .concat(" - ")
                        .concat(m_alResultDatas.get(0).toString());
            }

            m_alResultDatas.set(0, strTitle);
        }
        return m_alResultDatas;
    }

    /**
     * Copies the open group's accumulator so the last group can be read when rows run out; returns
     * null when no accumulator exists.
     */
    public ArrayList<String> getLastValue() {
        if (m_alFieldDatas != null) {
            m_alResultDatas = (ArrayList<String>) m_alFieldDatas.clone();
            return getValue();
        }
        return null;
    }


    public ArrayList<Integer> getComparisionIndex() {
        return m_alComparisonIndexes;
    }

    public ArrayList<Integer> getFieldIndex() {
        return m_alSumFieldIndexes;
    }

    /**
     * Copies the index, accumulator and previous-row lists so the clone sums independently; the
     * last result list is not carried over.
     */
    public SumInfo cloneSumInfo() {
        String pTitle = m_strTitle;
        boolean bIsTotal = m_bIsTotal;
        boolean bTarget = m_bTaretFlushed;
        ArrayList<Integer> aCompIdx = (ArrayList<Integer>) m_alComparisonIndexes.clone();
        ArrayList<String> aFields;
        if(m_alFieldDatas != null){
            aFields = new ArrayList<String>();
            for (int i = 0; i < m_alFieldDatas.size(); i++) {
                aFields.add(m_alFieldDatas.get(i));
            }
        } else {
            aFields = null;
        }
        ArrayList<Integer> aSumIdx = (ArrayList<Integer>) m_alSumFieldIndexes.clone();

        SumInfo clone = new SumInfo(pTitle, bIsTotal, bTarget, aCompIdx, aFields, aSumIdx);
        if (m_alPrevRow != null)
            clone.m_alPrevRow = (ArrayList<String>) m_alPrevRow.clone();
        return clone;
    }

}
