/*
 * Scores each "Row" of a report document by its share of failed, poor and warning counts and keeps
 * only the three worst rows, ordered worst first. Column positions come from the LValues of the
 * first "Header" element and are reused as positions in each row's LValues. getMark scores a row,
 * and updateWorstMarks keeps a bounded ascending list of Mark objects whose row index later
 * selects the surviving nodes.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This helper removes from the report all the measurements (rows)
 * that are not among the 3 with the worst marks.
 * The marks are handled inside the getMark and updateWorstMarks methods.
 */
public class WorstChooseHelper extends ProcessDataReportBuldingBlockHelper {

    /**
     * Caps the size of the worst-marks list, so a report with three rows or fewer keeps all its
     * rows, reordered by score.
     */
    private static final int WORST_NUMBER_DEFAULT = 3; // 3 worsts not to filter out

    public Document doProcessData (Document data, TSSessionProxy session) throws TopazSiteException {
        NodeList rows = data.getElementsByTagName("Row");
        Element header = (Element) data.getElementsByTagName("Header").item(0);
        NodeList headerLvalues = header.getElementsByTagName("LValue");

        int iGoodIndex = getHeaderIndex (headerLvalues, "Good");
        if (iGoodIndex == -1){
            iGoodIndex = getHeaderIndex (headerLvalues, "Passed");
        }
        int iFailIndex = getHeaderIndex (headerLvalues, "Failed");
        int iWarningIndex = getHeaderIndex (headerLvalues, "Warning");
        int iPoorIndex = getHeaderIndex (headerLvalues, "Poor");
        TopazSiteSystemOut.debug("found header indexes for Good/Passed:" + iGoodIndex + " Failed:" + iFailIndex + " Warning:" + iWarningIndex + " Poor:" + iPoorIndex);
        ArrayList aWorsts = new ArrayList();
        String sGood;
        String sPoor;
        String sWarning;
        String sFail;
        Mark mCurRowMark;
        int numOfRows = rows.getLength();
        Element row;
        NodeList rowLvalues;
        for (int i=0; i<numOfRows; i++){
            row = (Element) rows.item(i);
            rowLvalues = row.getElementsByTagName("LValue");
            // An absent column stays at "0.0", which adds nothing to the weighted total or to the
            // sum.
            sGood = "0.0";
            sPoor = "0.0";
            sWarning = "0.0";
            sFail = "0.0";
            if (iGoodIndex != -1){
                sGood = XMLUtil.getText(rowLvalues.item(iGoodIndex));
            }
            if (iPoorIndex != -1){
                sPoor = XMLUtil.getText(rowLvalues.item(iPoorIndex));
            }
            if (iWarningIndex != -1){
                sWarning = XMLUtil.getText(rowLvalues.item(iWarningIndex));
            }
            if (iFailIndex != -1){
                sFail = XMLUtil.getText(rowLvalues.item(iFailIndex));
            }
            mCurRowMark = getMark(Float.parseFloat(sGood), Float.parseFloat(sWarning),Float.parseFloat(sPoor),Float.parseFloat(sFail),i);
            updateWorstMarks(aWorsts, mCurRowMark);
        }
        ArrayList worstRows = new ArrayList();
        // With no rows at all there is nothing to filter, and item(0) would be null.
        if (numOfRows == 0){
            return data;
        }
        Node rowParent = rows.item(0).getParentNode();
        Mark curWorstMark;
        // aWorsts is ascending, so reading it backwards gathers the row nodes worst first; they
        // are taken before any removal, so m_index still matches the original order.
        for (int j=aWorsts.size()-1; j>=0; j--){
            curWorstMark = (Mark)aWorsts.get(j);
            worstRows.add (rows.item(curWorstMark.m_index));
        }
        numOfRows = rows.getLength();
        // rows is a live NodeList that shrinks as rows are removed, so going from the end keeps
        // each index valid.
        for (int i=numOfRows-1; i>=0; i--){
            row = (Element) rows.item(i);
            rowParent.removeChild(row);
        }
        // The kept rows end up after any other children of the parent. Example: marks 0.1, 0.4,
        // 0.2 and 0.3 for rows 0 to 3 keep rows 1, 3 and 2, in that order.
        for (int i=0; i<worstRows.size(); i++){
            rowParent.appendChild((Node)worstRows.get(i));
        }
        return data;
    }

    /**
     * Weights failures 0.5, poor 0.3 and warnings 0.2 over the total of all four counts, and a
     * zero total gives 0. Example: good 5, warning 2, poor 2 and fail 1 give (0.5 + 0.6 + 0.4) /
     * 10 = 0.15.
     */
    private Mark getMark (float fGood, float fWarning, float fPoor, float fFail, int index){
        float sum = fFail+fPoor+fWarning+fGood;
        float mark = 0;
        if (sum!=0) {
            mark = (fFail * 0.5f + fPoor * 0.3f + fWarning * 0.2f) / sum;
        }
        Mark retVal = new Mark (mark, index);
        return retVal;
    }

    /** the marks array is kept in ascending order of the marks,
     so the end of the array holds the worst.
     this array holds up to 3 marks.
     */
    private void updateWorstMarks(ArrayList aWorsts, Mark mark){
        if (aWorsts.size()==0){
            aWorsts.add(mark);
            return;
        }
        Mark curWorst;
        Mark nextMark;
        // A new mark goes right after the last entry it exceeds, before any equal one, and then
        // the smallest entry is dropped once there are more than three. Example: [0.1, 0.2, 0.4]
        // plus 0.3 becomes [0.2, 0.3, 0.4].
        for (int i=0; i<aWorsts.size() ; i++){
            curWorst = (Mark)aWorsts.get(i);
            if (mark.m_mark > curWorst.m_mark){
                if (i+1 == aWorsts.size()){
                    aWorsts.add(mark);
                    if (aWorsts.size()>WORST_NUMBER_DEFAULT){
                        aWorsts.remove(0);
                    }
                    break;
                }else{
                    nextMark = (Mark)aWorsts.get(i+1);
                    if (mark.m_mark <= nextMark.m_mark){
                        aWorsts.add(i+1,mark);
                        if (aWorsts.size()>WORST_NUMBER_DEFAULT){
                            aWorsts.remove(0);
                        }
                        break;
                    }
                }
            }else{
                // Here the mark does not exceed the smallest one, so it is kept only while fewer
                // than three are held; when the list is full, a tie with the smallest loses to the
                // earlier row.
                if (aWorsts.size()<WORST_NUMBER_DEFAULT){
                    aWorsts.add(0,mark);
                }
                break;
            }
        }
    }

    /**
     * Returns the first header whose text matches ignoring case, or -1 when none matches.
     */
    public static int getHeaderIndex (NodeList headerLValues, String headerName){
        int numOfHeaders = headerLValues.getLength();
        for (int i=0; i<numOfHeaders; i++){
            if (XMLUtil.getText(headerLValues.item(i)).equalsIgnoreCase(headerName)){
                return i;
            }
        }
        return -1;
    }

    class Mark {
        public float m_mark;
        public int m_index;

        public Mark(float mark, int index){
            m_mark = mark;
            m_index = index;
        }
    }
}
