/*
 * Holds one monitored transaction's settings (identifiers, name, description, active flag, time
 * and availability thresholds, timeout, start and abandon page, and refresh behavior) together
 * with an ordered list of TxPage steps. Pages are added only through addPage, which numbers them
 * by position, and are read back through getPages as an array copy. getDifferingField compares two
 * transactions field by field and page by page and returns the labels of the fields that differ;
 * alike treats an empty result as equal. toXML writes the settings, then each page in insertion
 * order, as child elements of a DOM element the caller supplies.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Transaction implements ActiveConsts, Serializable {

    /**
     * These are four distinct codes from 0 to 3; the constructors store refreshBehavior as given
     * without checking it against them.
     */
    public static final int REFRESH_FIRST =0;
    public static final int REFRESH_LAST  =1;
    public static final int REFRESH_ALL   =2;
    public static final int REFRESH_NONE  =3;

    /**
     * This stays 0 when the constructor without an id is used, and getDifferingField then reports
     * "ID;" against any transaction whose id is non-zero.
     */
    private int id;
    private int applicationId;
    private int containerId;
    private String name;
    private String description;
    /**
     * This is treated as a flag by toXML, which writes "true" for any non-zero value and "false"
     * for 0, while getDifferingField compares the raw ints.
     */
    private int active;
    private int allowOtherPages;
    /**
     * The constructors take this as totalTime and getTotalTime returns it, while toXML names it
     * gross_time_threshold; like the other boxed fields it may be null, which toXML writes as the
     * text "null".
     */
    private Integer grossTimeTH;
    private Integer netTimeTH;
    private Integer serverTimeTH;
    private Double availability;
    private Integer timeOutTime;
    private Integer startPage;
    private Integer abandomPage;
    private Integer refreshBehavior;
    private int aggregation;

    // ArrayList of TxPage
    private ArrayList pages;

    /**
     * This leaves id at its default 0 and starts an empty page list; the boxed arguments may be
     * null and are stored as they are.
     */
    public Transaction(int applicationId, int containerId, String name, String description, int active,
                       Integer totalTime, Integer netTime, Integer serverTime, Double availability,
                       Integer timeOutTime, Integer startPage, Integer abandomPage, Integer refreshBehavior
                       ){
        this.applicationId = applicationId;
        this.containerId = containerId;
        this.name = name;
        this.description = description;
        this.active = active;
        this.grossTimeTH = totalTime;
        this.netTimeTH = netTime;
        this.serverTimeTH = serverTime;
        this.availability = availability;
        this.timeOutTime = timeOutTime;
        this.startPage = startPage;
        this.abandomPage = abandomPage;
        this.refreshBehavior = refreshBehavior;
        pages = new ArrayList();
    }

    /**
     * It delegates first so that the page list gets created, then sets id, which the other
     * constructor leaves at 0.
     */
    public Transaction(int id, int applicationId, int containerId, String name, String description, int active,
                       Integer totalTime, Integer netTime, Integer serverTime, Double availability,
                       Integer timeOutTime, Integer startPage, Integer abandomPage, Integer refreshBehavior
                       ){
        this(applicationId, containerId, name, description, active, totalTime, netTime, serverTime, availability,
                timeOutTime, startPage, abandomPage, refreshBehavior);
        this.id = id;

    }

    public int getContainerId() {
        return containerId;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getActive() {
        return active;
    }

    public Integer getTotalTime() {
        return grossTimeTH;
    }

    public Integer getNetTime() {
        return netTimeTH;
    }

    public Integer getServerTime() {
        return serverTimeTH;
    }

    public Double getAvailability() {
        return availability;
    }

    public Integer getTimeOutTime() {
        return timeOutTime;
    }

    public Integer getStartPage() {
        return startPage;
    }

    public Integer getAbandomPage() {
        return abandomPage;
    }

    public Integer getRefreshBehavior() {
        return refreshBehavior;
    }

    public int getAggregation(){
        return aggregation;
    }

    public int getApplicationId(){
        return applicationId;
    }

    public String toString(){
        return name;
    }

    /**
     * The new page's ordinal is the list size before adding, so pages are numbered 0, 1, 2 in the
     * order added; after two calls, a third call gets ordinal 2.
     */
    public void addPage(int pageId, int netTime, int thinkTime){
        pages.add(new TxPage(pages.size(), pageId, netTime, thinkTime));
    }

    /**
     * It returns a newly allocated array in insertion order, so changing the array leaves the list
     * unchanged, though the TxPage objects themselves are shared; an empty list gives a
     * zero-length array.
     */
    public TxPage[] getPages(){
        return (TxPage[]) pages.toArray(new Transaction.TxPage[0]);
    }
    /**
     * This is an inner, non-static class, so each page keeps a reference to the Transaction that
     * created it, and serializing a page also serializes that transaction.
     */
    public class TxPage implements Serializable{
        private int ordinal;
        private int pageId;
        private int netTime;
        private int thinkTime;

        public TxPage(int ordinal, int pageId, int netTime, int thinkTime){
            this.ordinal = ordinal;
            this.pageId = pageId;
            this.netTime = netTime;
            this.thinkTime = thinkTime;
        }

        /**
         * It writes a "page" element holding the ordinal, the page id and two true/false values
         * that only say whether net time and think time are non-zero, not their amounts; a netTime
         * of 250 is written as "true".
         */
        public void toXML(Document doc, Element resultSet){
            Element result = doc.createElement("page");
            Element ordinalResult = doc.createElement("ordinal");
            ordinalResult.appendChild(doc.createTextNode(String.valueOf(ordinal)));
            result.appendChild(ordinalResult);
            Element idResult  = doc.createElement("id");
            idResult.appendChild(doc.createTextNode(String.valueOf(pageId)));
            result.appendChild(idResult);
            Element netTimeResult=doc.createElement("page_net_time");
            netTimeResult.appendChild(doc.createTextNode(String.valueOf(netTime!=0)));
            result.appendChild(netTimeResult);
            Element thinkTimeResult=doc.createElement("page_think_time");
            thinkTimeResult.appendChild(doc.createTextNode(String.valueOf(thinkTime!=0)));
            result.appendChild(thinkTimeResult);
            resultSet.appendChild(result);
        }

        public int getOrdinal(){
            return ordinal;
        }

        public int getPageId(){
            return pageId;
        }

        public int getNetTime(){
            return netTime;
        }

        public int getThinkTime(){
            return thinkTime;
        }

        /**
         * Two pages are equal only when page id, net time, think time and ordinal all match, so
         * the same page at a different position counts as different.
         */
        public boolean alike(TxPage txPage){
            if(txPage==null)
                return false;
            if(getPageId()!=txPage.getPageId())
                return false;
            if(getNetTime()!=txPage.getNetTime())
                return false;
            if(getThinkTime()!=txPage.getThinkTime())
                return false;
            if(getOrdinal()!=txPage.getOrdinal())
                return false;
            return true;
        }

    }

    /**
     * Because a null argument yields the non-empty text "transaction is null", alike(null) is
     * false.
     */
    public boolean alike(Transaction transaction){
        return getDifferingField(transaction).length()==0;
    }

    /**
     * It returns the concatenated labels of the differing fields, each ending in ";", or an empty
     * string when none differ; a differing active flag and name give "Active;Name;".
     */
    public String getDifferingField(Transaction transaction){
        if(transaction==null)
            return "transaction is null";
        String differences="";
        if (getId()!=transaction.getId())
            differences+="ID;";
        if (getActive()!=transaction.getActive())
            differences+="Active;";
        // The Integer, Double and String fields are compared with equals, where two null values
        // count as equal and a null value differs from a non-null one.
        if (!Objects.equals(getAbandomPage(), transaction.getAbandomPage()))
            differences+="AbandomPage;";
        if(getApplicationId()!= transaction.getApplicationId())
            differences+="ApplicationId;";
        if(!Objects.equals(getAvailability(), transaction.getAvailability()))
            differences+="Availability;";
        if(getContainerId()!= transaction.getContainerId())
            differences+="ContainerId;";
        if(!Objects.equals(getNetTime(), transaction.getNetTime()))
            differences+="NetTime;";
        if(!Objects.equals(getRefreshBehavior(), transaction.getRefreshBehavior()))
            differences+="RefreshBehavior;";
        if(!Objects.equals(getServerTime(), transaction.getServerTime()))
            differences+="ServerTime;";
        if(!Objects.equals(getStartPage(), transaction.getStartPage()))
            differences+="StartPage;";
        if(!Objects.equals(getTimeOutTime(), transaction.getTimeOutTime()))
            differences+="TimeOutTime;";
        if(!Objects.equals(getTotalTime(), transaction.getTotalTime()))
            differences+="TotalTime;";
        if(!Objects.equals(getDescription(), transaction.getDescription()))
            differences+="Description;";
        if(!Objects.equals(getName(), transaction.getName()))
            differences+="Name;";

        // Each page of this transaction is searched for among all pages of the other transaction.
        // A differing page count is reported as well, which covers pages present only in the
        // other transaction and an other transaction with no pages.
        TxPage[] myTxPages=getPages();
        TxPage[] txPages=transaction.getPages();
        if(myTxPages.length!=txPages.length)
            differences+="Transaction pages;";
        TxPage myTxPage;
        TxPage txPage;
        // A page can match only a page with the same ordinal, so reordered pages are reported:
        // pages (0, id 5) and (1, id 7) against (0, id 7) and (1, id 5) add both "Transaction
        // pages[0]" and "Transaction pages[1]".
        for(int i=0; i<myTxPages.length; i++){
            myTxPage=myTxPages[i];
            for(int j=0; j<txPages.length; j++){
                txPage=txPages[j];
                if(myTxPage.alike(txPage))
                    break;
                // If we got so far without getting to break, Then this txPage differs
                // from all of the txPages of the other transaction
                if(j==(txPages.length-1))
                    differences+="Transaction pages["+i+"]";
            }
        }
        return differences;
    }

    /**
     * The whole "transaction" element is built before it is attached, so resultSet gains exactly
     * one child per call; a null name or description is written as empty text, while null boxed
     * fields are written as "null".
     */
    public void toXML(Document doc, Element resultSet) {
        Element result = doc.createElement("transaction");
        Element idResult  = doc.createElement("id");
        idResult.appendChild(doc.createTextNode(String.valueOf(id)));
        result.appendChild(idResult);
        Element applicationIdResult = doc.createElement("application_id");
        applicationIdResult.appendChild(doc.createTextNode(String.valueOf(applicationId)));
        result.appendChild(applicationIdResult);
        Element activeResult = doc.createElement("active");
        activeResult.appendChild(doc.createTextNode(String.valueOf(active!=0)));
        result.appendChild(activeResult);
        Element nameResult = doc.createElement("name");
        nameResult.appendChild(doc.createTextNode(name==null?"":name));
        result.appendChild(nameResult);
        Element descResult = doc.createElement("description");
        descResult.appendChild(doc.createTextNode(description==null?"":description));
        result.appendChild(descResult);
        Element allowOtherPagesResult = doc.createElement("allow_other_pages");
        allowOtherPagesResult.appendChild(doc.createTextNode(String.valueOf(allowOtherPages!=0)));
        result.appendChild(allowOtherPagesResult);
        Element startPageResult = doc.createElement("start_page_id");
        startPageResult.appendChild(doc.createTextNode(String.valueOf(startPage)));
        result.appendChild(startPageResult);
        Element refreshBehaviorResult = doc.createElement("refresh_behavior");
        refreshBehaviorResult.appendChild(doc.createTextNode(String.valueOf(refreshBehavior)));
        result.appendChild(refreshBehaviorResult);
        Element timeOutResult = doc.createElement("timeout");
        timeOutResult.appendChild(doc.createTextNode(String.valueOf(timeOutTime)));
        result.appendChild(timeOutResult);
        Element grossTimeTHResult = doc.createElement("gross_time_threshold");
        grossTimeTHResult.appendChild(doc.createTextNode(String.valueOf(grossTimeTH)));
        result.appendChild(grossTimeTHResult);
        Element netTimeTHElement = doc.createElement("net_time_threshold");
        netTimeTHElement.appendChild(doc.createTextNode(String.valueOf(netTimeTH)));
        result.appendChild(netTimeTHElement);
        Element serverTimeTHElement = doc.createElement("server_time_threshold");
        serverTimeTHElement.appendChild(doc.createTextNode(String.valueOf(serverTimeTH)));
        result.appendChild(serverTimeTHElement);
        Element availabilityElement = doc.createElement("availability_threshold");
        availabilityElement.appendChild(doc.createTextNode(String.valueOf(availability)));
        result.appendChild(availabilityElement);
        Element aggregationElement = doc.createElement("aggregation");
        aggregationElement.appendChild(doc.createTextNode(String.valueOf(aggregation!=0)));
        result.appendChild(aggregationElement);
        // The pages element is always present and is empty when there are no pages; each TxPage
        // appends its own page element to it.
        Element pagesElement = doc.createElement("pages");
        result.appendChild(pagesElement);
        Iterator itr = pages.iterator();
        TxPage txPage=null;
        while(itr.hasNext()){
            txPage = (TxPage)itr.next();
            txPage.toXML(doc, pagesElement);
        }
        resultSet.appendChild(result);
    }

}
