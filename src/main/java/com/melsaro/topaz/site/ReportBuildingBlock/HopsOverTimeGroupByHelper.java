/*
 * Regroups network hop measurements so that each hop has one row per time slot holding its average
 * response time. doProcessData reads every Row into HopRow objects stored in two-level tables,
 * keyed first by hop and then by time text, and sums duplicates. Rows without a hop name are
 * collected per IP, and joinAllValues merges them into the named hop that shares that IP.
 * buildDocument then writes a fresh document with YLabels and rows through appendHopRow,
 * appendYLabel and appendLValue. If rows, time labels or required columns are missing, or anything
 * throws, the original document is returned.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HopsOverTimeGroupByHelper extends ProcessDataReportBuldingBlockHelper
{
    
    /**
     * Accumulates one hop's response-time total and reach count for a single time slot. getAvg
     * divides the two, so sums 1.2 and 0.8 with counts 1 and 1 give 1.0.
     */
    class HopRow {
        public String _profileId;
        public String _hopIp;
        public String _hopName;
        public double _sumResponseTime;
        public int _reachCount;   
        /**
         * True when the row's sum was n/a and no counted contribution has arrived since. It makes
         * appendHopRow print n/a instead of an average.
         */
        public boolean _noData = false;
        
        public HopRow(String profileId, String hopIp, String hopName, double sumResponseTime, int reachCount) {
            _profileId = profileId;
            _sumResponseTime = sumResponseTime;
            _reachCount = reachCount;
            _hopIp = hopIp;
            _hopName = hopName;
        }
        
        public void setNoData(boolean noData) {
            _noData = noData;
        }
        
        public void setHopIp(String hopIp) {
            _hopIp = hopIp;
        }
        
        public void setHopName(String hopName) {
            _hopName = hopName;
        }
        
        /**
         * Contributions with a count of zero or less are ignored entirely. So a row whose reach
         * count was n/a, and was parsed as 0, never changes the total or clears noData.
         */
        public void addResponseTime(double resTimeToAdd, int countToAdd) {
            if ( countToAdd > 0) {
                _sumResponseTime += resTimeToAdd;
                _reachCount += countToAdd;
                _noData = false;
            }
        }
        
        /**
         * Returns 0 rather than dividing by zero when nothing was counted.
         */
        public double getAvg() {
            if(_reachCount > 0)
                return _sumResponseTime/_reachCount;
            return 0;
        }
    }
    
    
    private static String HOP_NAME = "HopName";
    private static String HOP_IP = "HopIp";
    private static String RESPONSE_SUM = "SumHopResponseTime";
    private static String RESPONSE_AVG = "AvgHopResponseTime";
    private static String REACH_COUNT = "ReachCount";
    
    /**
     * Formats averages with at most three decimals and no trailing zeros, so 2.0 prints as 2 and
     * 1.23456 as 1.235.
     */
    private DecimalFormat m_format;
    
    public HopsOverTimeGroupByHelper() {
        m_format = new DecimalFormat("#.###");
    }
    
    /**
     * do the group by and converts the hop xml
     * result from {id=profilId,hopIp=IP,hopName=name,time1=responseTime1,time2=responseTime2...}
     * to {profilId=profilId,time=time1,hopIp=id1,name=name,responseTime=responseTime1 ..............}
     * with the same time and name will sum all repone times and calculate AVG
     * 
     * @param data the XML Document to process
     * @param session topaz site session proxy
     * @return the grouped XML Document, or the given one if it could not be grouped
     * @throws com.melsaro.topaz.site.exceptions.TopazSiteException
     */
    public Document doProcessData( Document data, TSSessionProxy session ) throws TopazSiteException {
    	// Rows, Header and XLabels are searched across the whole document, and only the first
    	// Header and the first XLabels are used.
    	NodeList rows = data.getElementsByTagName( "Row" );
        Element header = ( Element )data.getElementsByTagName( "Header" ).item(0);
        Element xLabels = ( Element )data.getElementsByTagName("XLabels").item(0);

        int numOfRows = rows.getLength();
        
        if( numOfRows == 0 )
            return data;
        
    	if (xLabels == null) {
            CAT.error( "no time labels recieved hops data was NOT GROUPED" );
            return data;
        }
    	
        NodeList headerLVlaues = header.getElementsByTagName( "LValue" );
                
        Hashtable hopsTable = new Hashtable();
        
        int hopNameIndex = TopazSiteReportBuildingBlocksManager.getHeaderIndex( HOP_NAME, headerLVlaues);
        int hopIPIndex = TopazSiteReportBuildingBlocksManager.getHeaderIndex( HOP_IP, headerLVlaues);
        int timeIndex = TopazSiteReportBuildingBlocksManager.getHeaderIndex( "Time", headerLVlaues);
        int sumIndex = TopazSiteReportBuildingBlocksManager.getHeaderIndex( RESPONSE_SUM, headerLVlaues);
        int profileIndex = TopazSiteReportBuildingBlocksManager.getHeaderIndex( "Profile", headerLVlaues);
        int reachCountIndex = TopazSiteReportBuildingBlocksManager.getHeaderIndex( REACH_COUNT, headerLVlaues);
        
        // Requires a name or an IP column plus the sum and time columns; Profile and ReachCount
        // are not checked here.
        if( (hopNameIndex == -1 && hopIPIndex == -1) || sumIndex == -1 || timeIndex == -1) {
            CAT.warn("wrong data received not all indexes exist:" + XMLUtil.getXMLString(header));
            return data;
        }

        //hops without name is a hop which has no name only IP
        Hashtable  hopsWithoutName;
        try{
            hopsWithoutName = new Hashtable();
            Hashtable ipToName = new Hashtable();
            
            //the time list from the X_Label
            NodeList xLabelsTimeList = xLabels.getElementsByTagName("Time");
            String[] sortedTimeKeys = getListOfValues(xLabelsTimeList);

            Element row;
            NodeList rowLValues;
            String hopName, hopIp, sum, time, profile, reachCount;
            HopRow hopRaw;
            Element lvalueTime;
            double sumD;
            int reachCountI;
            boolean ifNoData;

            for( int i = 0; i < numOfRows; i++ ) {
                row = ( Element )rows.item( i );
                rowLValues = row.getElementsByTagName( "LValue" );
                hopName = XMLUtil.getText( rowLValues.item( hopNameIndex ) );
                
                // A name of "-" is treated like n/a, so such rows are grouped by IP below.
                if( hopName.equals( "-" ) )
                    hopName = "n/a";
                
                hopIp = XMLUtil.getText( rowLValues.item( hopIPIndex ) );
                sum = XMLUtil.getText( rowLValues.item( sumIndex ) );
                lvalueTime = (Element)rowLValues.item( timeIndex );
                // The time key is the text of the first Time element inside the row's time LValue.
                // It must equal one of the XLabels times for the row to be written out.
                time = XMLUtil.getText( lvalueTime.getElementsByTagName("Time").item(0) );
                profile = XMLUtil.getText( rowLValues.item( profileIndex ) );
                reachCount = XMLUtil.getText( rowLValues.item(reachCountIndex) );
                
                sumD = 0;
                reachCountI = 0;
                ifNoData = false;
                
                // Reach counts are parsed as floats and truncated, so "3.0" gives 3 and "2.9"
                // gives 2; n/a leaves 0.
                if( !( reachCount.equals("n/a") ) ) {
                    reachCountI = (int) Float.parseFloat(reachCount);
                }
                
                // An n/a sum is kept as 0 and marks the row as having no data.
                if(!( sum.equals("n/a") ) ) {
                    sumD = Double.parseDouble( sum );
                    
                } else {
                    ifNoData = true;
                }
                
                hopRaw = new HopRow(profile, hopIp, hopName, sumD, reachCountI);
                hopRaw.setNoData(ifNoData);
                
                //hops with a name are grouped by name and time
                Hashtable t;
                HopRow foundHopRow;
                if (hopName != null && ( !(hopName.equals( "n/a" ) )) ) {
                    t = (Hashtable)hopsTable.get(hopName);
                    
                    if(t != null) {
                        //check if already exists the network card name row according to same timestamp
                        //if so - sum the response time and calculate average
                        foundHopRow = (HopRow)t.get(time);
                        if(foundHopRow != null) {
                            foundHopRow.addResponseTime(sumD, reachCountI);
                            
                            //need to put two Hop IP divided between the two
                            //(in case two machines has the same Hop Name)
                            if(!hopIp.equals(foundHopRow._hopIp)) {
                                foundHopRow.setHopIp(foundHopRow._hopIp + "," + hopIp);
                            }
                        } else {
                            t.put(time, hopRaw);
                        }
                    } else {
                        t = new Hashtable();
                        t.put(time, hopRaw);
                        hopsTable.put(hopName, t);
                    }
                    //map the hop IP to its name
                    ipToName.put(hopIp, hopName);
                    
                } else {
                    // hops without a name are held by their IP,
                    // to be joined later with a named hop of the same IP
                    t = (Hashtable)hopsWithoutName.get(hopIp);
                    // Unnamed rows are held per IP and time in hopsWithoutName, and a repeated IP
                    // and time is summed the same way as for named hops.
                    if(t != null) {
                        // A later unnamed row for the same IP and time is summed into the earlier
                        // one.
                        foundHopRow = (HopRow)t.get(time);
                        if(foundHopRow != null) {
                            foundHopRow.addResponseTime(sumD, reachCountI);
                        } else {
                            t.put(time,hopRaw);
                        }
                    } else {
                        t = new Hashtable();
                        t.put(time,hopRaw);
                    }
                    hopsWithoutName.put(hopIp,t);
                }
            }

            //check if the network card id which hold in the hopsWithoutName hashtable
            //has a matching name then the row should be joined with its name's hopRaw.
            String nextHopIp;
            Hashtable nextHopTimestable;
            if(CAT.isDebugEnabled()) {
                CAT.debug("HOPS OVER TIME:: join hops without name");
            }
            Enumeration e = hopsWithoutName.keys();
            while(e.hasMoreElements()) {
                nextHopIp = (String)e.nextElement();
                nextHopTimestable = (Hashtable )hopsWithoutName.get(nextHopIp);

                // An unnamed IP that also appeared on a named row is merged into that name's time
                // table. Otherwise its table joins hopsTable keyed by the IP itself, so hopsTable
                // keys mix names and IPs.
                hopName = (String)ipToName.get(nextHopIp);
                //if the name is null so add it as it is to the hops table, keyed by its IP
                if (hopName != null) {
                    Hashtable t = (Hashtable )hopsTable.get(hopName);
                    joinAllValues(nextHopTimestable, t);
                } else {
                    hopsTable.put(nextHopIp, nextHopTimestable);
                }
            }
            
            // The result is a new document: Root holds one FlatView whose children are, in order,
            // the Header, a copy of XLabels, then the YLabels and rows added by buildDocument.
            Document newHopsDoc = XMLUtil.newXMLDocument();
            Element root = newHopsDoc.createElement("Root");
            Element flatView = newHopsDoc.createElement("FlatView");
            Element newHeader = newHopsDoc.createElement("Header");
            
            flatView.appendChild(newHeader);
            
            //build the new header, with Time as the first LValue
            appendLValue("Time", newHeader);
            appendLValue("Profile", newHeader);
            appendLValue(HOP_NAME, newHeader);
            appendLValue(HOP_IP, newHeader);
            appendLValue(RESPONSE_AVG, newHeader);

            Element origFlatView = (Element)data.getElementsByTagName("FlatView" ).item(0);
            newHopsDoc.appendChild(root);
            root.appendChild(flatView);
            
            //creates attributes for FlatView (same as the original FlatView tag from data
            NamedNodeMap attrb = origFlatView.getAttributes();
            int numOfAttributes = attrb.getLength();
            Node att;
            String attName;
            for(int i = 0; i < numOfAttributes; i++) {
                att = attrb.item(i);
                attName = att.getNodeName();
                flatView.setAttribute(attName,origFlatView.getAttribute(attName));
            }
            
            flatView.appendChild( XMLUtil.cloneNode(xLabels, newHopsDoc) );
            
            buildDocument(hopsTable, flatView, sortedTimeKeys);
            
            if(CAT.isDebugEnabled()) {
                CAT.debug("HOPS OVER TIME::" + XMLUtil.getXMLString(flatView));
            }
            return newHopsDoc;
            
        } catch ( Exception e) {
            CAT.error( "error",e );
            return data;
        }
    }
    
    /**
     * Moves in rows for times the destination lacks; these keep their own n/a name and their IP.
     * For times the destination already has, only the sum and count are added, and the source
     * row's noData flag is not carried over.
     */
    private void joinAllValues(Hashtable sourceHopsRows, Hashtable destHopsRows) {
        Enumeration e = sourceHopsRows.keys();
        String time;
        HopRow hopRow;
        HopRow hopRowToAdd;
        while(e.hasMoreElements()) {
            time = (String)e.nextElement();
            
            hopRow = (HopRow)destHopsRows.get(time);
            hopRowToAdd = (HopRow)sourceHopsRows.get(time);
            
            if ( hopRow == null ) {
                destHopsRows.put(time,hopRowToAdd);
                
            } else {
                hopRow.addResponseTime(hopRowToAdd._sumResponseTime, hopRowToAdd._reachCount);                
            }
        }
    }
    
    /**
     * For each hop key, in Hashtable order, emits one YLabel taken from its row at the first
     * X-label time, then one row per X-label time in label order. Every hop must have a row for
     * each time, since a missing one throws here. With no time labels a hop gets neither a label
     * nor rows.
     */
    private void buildDocument(Hashtable hopsTable, Element flatView, String[] sortedTimeKeys) {
        Enumeration e = hopsTable.keys();
        Element yLabels = flatView.getOwnerDocument().createElement("YLabels");
        flatView.appendChild(yLabels);
        String hopName;
        HopRow hopRow;
        Hashtable hopsTimeTable;
        boolean ifYLabelAppended = false;
        
        while(e.hasMoreElements()) {
            ifYLabelAppended = false;
            hopName = (String)e.nextElement();
            hopsTimeTable = (Hashtable)hopsTable.get(hopName);
            
            for(int i=0; i<sortedTimeKeys.length; i++) {
                hopRow = (HopRow)hopsTimeTable.get(sortedTimeKeys[i]);
                if (!ifYLabelAppended) {
                    appendYLabel(yLabels, hopRow._profileId, hopRow._hopName, hopRow._hopIp);
                    ifYLabelAppended = true;
                }
                appendHopRow(flatView, hopRow, sortedTimeKeys[i]);
            }
        }
    }
    
    /**
     * Keeps the XLabels Time texts in document order; that order fixes the row order within each
     * hop.
     */
    private String[] getListOfValues(NodeList timesNodes) {
        int numOfValues = timesNodes.getLength();
        String[] valuesList = new String[numOfValues];
        for (int i = 0; i < numOfValues; i++ ) {
            valuesList[i] = XMLUtil.getText(timesNodes.item(i));
        }
        return valuesList;
    }
    
    /**
     * Writes the time wrapped in its own Time element, then profile, name, IP and the formatted
     * average, matching the five header columns. Name and IP go into CDATA unless they are n/a.
     */
    private void appendHopRow(Element appendTo, HopRow hopRow, String time) {
        Element row = appendTo.getOwnerDocument().createElement("Row");
        appendTo.appendChild(row);
        Element lvalue = appendTo.getOwnerDocument().createElement("LValue");
        Element timeEl = XMLUtil.create_text_element(appendTo.getOwnerDocument(),"Time", time);
        lvalue.appendChild(timeEl);
        row.appendChild(lvalue);
        appendLValue(hopRow._profileId, row);
        if(!(hopRow._hopName.equals("n/a"))) {
            appendLValue(hopRow._hopName, row, true);
        } else {
            appendLValue(hopRow._hopName, row, false);
        }
        if(!(hopRow._hopIp.equals("n/a"))) {
            appendLValue(hopRow._hopIp, row, true);
        } else {
            appendLValue(hopRow._hopIp, row, false);
        }
        // Rows flagged noData print n/a, although getAvg would return 0 for them.
        if(hopRow._noData) {
            appendLValue( "n/a", row );
        } else {
            String respTimeFormated = m_format.format(hopRow.getAvg());
            appendLValue(respTimeFormated , row);
        }
    }
    
    private void appendYLabel(Element yLabels, String profile, String hopName, String hopIp) {
        Element label = yLabels.getOwnerDocument().createElement("Label");
        yLabels.appendChild(label);
        
        appendLValue(profile, label);
        if(!(hopName.equals("n/a"))) {
            appendLValue(hopName, label, true);
        } else {
            appendLValue(hopName, label, false);
        }
        if(!(hopIp.equals("n/a"))) {
            appendLValue(hopIp, label, true);
        } else {
            appendLValue(hopIp, label, false);
        }
    }
    
    private void appendLValue(String nodeValue, Element toAppend) {
        appendLValue(nodeValue, toAppend, false);
    }
    
    /**
     * With cData set, the value is placed in a CDATA section instead of going through
     * XMLUtil.create_text_element.
     */
    private void appendLValue(String nodeValue, Element toAppend, boolean cData) {
        if(cData) {
            Node cDataSection = toAppend.getOwnerDocument().createCDATASection(nodeValue);
            Element lValueCdata = toAppend.getOwnerDocument().createElement("LValue");
            lValueCdata.appendChild(cDataSection);
            toAppend.appendChild(lValueCdata);
        } else {
            Element lValue = XMLUtil.create_text_element(toAppend.getOwnerDocument(),"LValue", nodeValue);
            toAppend.appendChild(lValue);
        }
    }
}
