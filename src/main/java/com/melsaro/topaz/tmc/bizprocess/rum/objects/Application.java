/*
 * Holds the configuration of one monitored application (thresholds, user-name search settings,
 * parameter filters, IP and port ranges, sites, URLs, pages, sessions, events and probes), writes
 * it into DOM elements and compares it with another instance. Callers build an instance through
 * one of the constructors, each of which allocates every list, and then fill the lists with the
 * add methods. addIpPortRange returns the new range so that port ranges can be attached to it. The
 * inner Session, PortRange and IpPortRange classes are non-static, so each one is tied to an
 * enclosing Application. getDifferingField checks the scalar fields first and then the lists,
 * using alike on each inner type, while toXML, toPagesXML and toEventsXML write different views of
 * the same state into a document the caller supplies.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import com.melsaro.topaz.tmc.bizprocess.rum.RUMDBHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Application implements ActiveConsts, Serializable{
  /**
   * UNDSearchIn is an integer code that toXML writes as search_user_name_in_type. The two
   * thresholds are plain ints and are copied into the XML without any range check.
   */
  private int id, pageDownloadTH, serverDownloadTH, UNDSearchIn;
  private String name, UNDSearchInField, UNDSearchFrom, UNDSearchTo;
  /**
   * Only the full constructors set bActive. The (id, name) constructor leaves it false, and
   * userNameAsRegularExpression false as well.
   */
  private boolean bActive, UNDscanAllPages, useNameTransactionFile, userNameAsRegularExpression;
  /**
   * The add methods fix the element types: Strings in postParamsToOmit, getParamsToIgnore and
   * sites, Session in sessions, IpPortRange in ipPortRanges, Url in urls and UNDloginPagesToScan,
   * Page in pages, and Integer in events and probes. Anything added through the returned lists
   * must match these types, because the XML writers cast each element.
   */
  private ArrayList postParamsToOmit, getParamsToIgnore, sessions, ipPortRanges, sites, urls, pages, events, probes;
  private ArrayList UNDloginPagesToScan;
  /**
   * Only setAllProbes and isAllProbes set and read this flag. It takes no part in the XML output
   * or in getDifferingField.
   */
  private boolean allProbes;

  public static final int SEARCH_USER_IN_HTTP_HEADER = 0;
  public static final int SEARCH_USER_IN_PARAMETERS = 1;
  public static final int SEARCH_USER_IN_CONTENT = 2;
  public static final int SEARCH_USER_IN_IP = 3;
  public static final int SEARCH_USER_SINGLE_PARAMETER = 4;

  /**
   * Leaves the flags false, the thresholds and UNDSearchIn at 0 and the search strings null, which
   * are the Java defaults.
   */
  public Application(int id, String name) {
    this.name = name;
    this.id = id;
    this.allProbes = false;
    AllocateArrays();
  }

  /**
   * Delegates with userNameAsRegularExpression set to true, so toXML writes the user-name pattern
   * through RUMDBHelper.formatRegExpPattern. id stays 0 until setId is called.
   */
  public Application(String name, boolean bActive, int pageDownloadTH,
                     int serverDownloadTH, int UNDSearchIn, String UNDSearchInField, String UNDSearchFrom,
                     String UNDSearchTo, boolean UNDscanAllPages, boolean useNameTransactionFile) {
    this(name, bActive, pageDownloadTH, serverDownloadTH, UNDSearchIn,
         UNDSearchInField, UNDSearchFrom, UNDSearchTo, UNDscanAllPages,
         useNameTransactionFile, true);
  }

    /**
     * Copies every scalar argument. id stays 0, allProbes stays false and every list starts empty.
     */
    public Application(String name, boolean bActive, int pageDownloadTH,
                       int serverDownloadTH, int UNDSearchIn, String UNDSearchInField, String UNDSearchFrom,
                       String UNDSearchTo, boolean UNDscanAllPages, boolean useNameTransactionFile,
                       boolean userNameAsRegularExpression) {
        this.name = name;
        this.bActive = bActive;
        this.pageDownloadTH = pageDownloadTH;
        this.serverDownloadTH = serverDownloadTH;
        this.UNDSearchIn = UNDSearchIn;
        this.UNDSearchInField = UNDSearchInField;
        this.UNDSearchFrom = UNDSearchFrom;
        this.UNDSearchTo = UNDSearchTo;
        this.UNDscanAllPages = UNDscanAllPages;
        this.useNameTransactionFile = useNameTransactionFile;
        this.userNameAsRegularExpression = userNameAsRegularExpression;
        // The lists must exist before any add or XML call. This call and the one in the (id, name)
        // constructor are the only places that create them.
        AllocateArrays();
    }

  /**
   * Works like the next constructor with userNameAsRegularExpression set to true. Its argument
   * order puts id and bActive before name, unlike the name-first constructors.
   */
  public Application(int id, boolean bActive, String name, int pageDownloadTH, int serverDownloadTH,
                     int UNDSearchIn, String UNDSearchInField, String UNDSearchFrom, String UNDSearchTo,
                     boolean UNDscanAllPages, boolean useNameTransactionFile) {
      this(id, bActive, name, pageDownloadTH, serverDownloadTH, UNDSearchIn,
              UNDSearchInField, UNDSearchFrom, UNDSearchTo, UNDscanAllPages,
              useNameTransactionFile, true);
  }

    public Application(int id, boolean bActive, String name, int pageDownloadTH, int serverDownloadTH,
                       int UNDSearchIn, String UNDSearchInField, String UNDSearchFrom, String UNDSearchTo,
                       boolean UNDscanAllPages, boolean useNameTransactionFile, boolean userNameAsRegularExpression) {
        this(name, bActive, pageDownloadTH, serverDownloadTH, UNDSearchIn,
                UNDSearchInField, UNDSearchFrom, UNDSearchTo, UNDscanAllPages,
                useNameTransactionFile, userNameAsRegularExpression);
        // id is assigned after delegation because the name-first constructor has no id parameter
        // and leaves it at 0.
        this.id = id;
    }

    private void AllocateArrays() {
    UNDloginPagesToScan = new ArrayList();
    ipPortRanges = new ArrayList();
    sites = new ArrayList();
    urls = new ArrayList();
    pages = new ArrayList();
    sessions = new ArrayList();
    postParamsToOmit = new ArrayList();
    getParamsToIgnore = new ArrayList();
    events = new ArrayList();
    probes = new ArrayList();
  }

  public void setAllProbes(boolean allProbes){
    this.allProbes = allProbes;
  }

  public boolean isAllProbes(){ return allProbes;}

  public void addUNDloginPageToScan(Url url){     UNDloginPagesToScan.add(url); }
  public void addSite(String site){           sites.add(site); }
  public void addPostParamToOmit(String postParamToOmit){      postParamsToOmit.add(postParamToOmit); }
  public void addGetParamToIgnore(String getParamToIgnore){      getParamsToIgnore.add(getParamToIgnore); }
  /**
   * Creates the range with no ports and returns the stored instance. Calling addPortRange on the
   * returned object therefore changes what this application holds.
   */
  public IpPortRange addIpPortRange(String ip){
    IpPortRange ipPortRange = new IpPortRange(ip);
    ipPortRanges.add(ipPortRange);
    return ipPortRange;
  }
  /**
   * The session id is stored as given, and nothing rejects a duplicate id.
   */
  public void addSession(int id, int searchInType, String searchIn, String searchPattern, String searchStore, boolean regularExpression){
    sessions.add(new Session(id, searchInType, searchIn, searchPattern, searchStore, regularExpression));
  }

  /**
   * Defaults regularExpression to true, so toXML writes this session's pattern through
   * RUMDBHelper.formatRegExpPattern rather than strToRegExp.
   */
  public void addSession(int id, int searchInType, String searchIn, String searchPattern, String searchStore){
    sessions.add(new Session(id, searchInType, searchIn, searchPattern, searchStore, true));
  }

  public void addPage(Page page){ pages.add(page); }
  public void addUrl(Url uri){ urls.add(uri);}
  public void addEvent(Integer eventId){ events.add(eventId); }
  public void addProbe(Integer probeId){ probes.add(probeId); }


  public int getId() { return this.id; }
  public String getName() { return this.name; }
  public boolean isbActive(){ return bActive; }
  public int getPageDownloadTH() { return pageDownloadTH; }
  public int getServerDownloadTH() { return serverDownloadTH; }
  /**
   * These getters return the live lists, not copies. A caller that modifies them changes this
   * application and what toXML and getDifferingField see.
   */
  public ArrayList getPostParamsToOmit() { return postParamsToOmit; }
  public ArrayList getGetParamsToIgnore() { return getParamsToIgnore; }
  public int getUNDSearchIn() { return UNDSearchIn; }
  public String getUNDSearchInField() { return UNDSearchInField; }
  /**
   * The pattern and the store come from the UNDSearchFrom and UNDSearchTo fields, and
   * getDifferingField compares them through these getters.
   */
  public String getUNDSearchPattern() { return UNDSearchFrom; }
  public String getUNDSearchStore() { return UNDSearchTo; }
  public boolean isUNDscanAllPages() { return UNDscanAllPages; }
  public boolean isUseNameTransactionFile() { return useNameTransactionFile; }
  public boolean isUserNameAsRegularExpression() { return userNameAsRegularExpression; }

  public ArrayList getSessions(){  return sessions; }
  public ArrayList getIpPortRanges(){  return ipPortRanges; }
  public ArrayList getSites() { return sites; }
  public ArrayList getUrls() { return urls; }
  public ArrayList getPages() { return pages; }
  public ArrayList getEvents() { return events; }
  public ArrayList getProbes(){ return probes; }
  public ArrayList getUNDloginPagesToScan() { return UNDloginPagesToScan; }
  /**
   * Apart from allProbes, id is the only scalar with a setter. The name and the search settings
   * are fixed at construction.
   */
  public void setId(int id){ this.id = id; }

  /**
   * Non-static, so an instance holds a reference to its Application, and serializing it also
   * serializes that application. The constructor is private, and in this code instances come only
   * from addSession.
   */
  public class Session implements Serializable{
    private int id;
    private int searchInType;
    private String searchIn;
    private String searchPattern;
    private String searchStore;
    private boolean regularExpression;

    /**
     * The searchFrom and searchTo arguments are stored as searchPattern and searchStore.
     */
    private Session(int id, int searchInType, String searchIn, String searchFrom, String searchTo, boolean regularExpression) {
      this.id = id;
      this.searchInType = searchInType;
      this.searchIn = searchIn;
      searchPattern = searchFrom;
      searchStore = searchTo;
      this.regularExpression = regularExpression;
    }
    public int getId() { return id; }
    public int getSearchInType() { return  searchInType; }
    public String getSearchIn() { return  searchIn; }
    public String getSearchPattern() { return searchPattern; }
    public String getSearchStore() {  return searchStore;}
    public boolean isRegularExpression(){return regularExpression;}
    /**
     * Returns true when getDifferingField reports nothing. A null argument produces a non-empty
     * message, so alike(null) is false.
     */
    public boolean alike(Session session){return getDifferingField(session).length() == 0;}
    /**
     * Compares searchIn, searchPattern, searchStore and regularExpression, but not id or
     * searchInType, so two sessions that differ only there count as alike. This session's three
     * strings must be non-null because equals is called on them. Example: a different pattern and
     * a different flag give ";SearchPattern;isRegularExpression".
     */
    public String getDifferingField(Session session){
      if (session == null) return "session is null";
      String differences = "";
      if( !getSearchIn().equals(session.getSearchIn()))
        differences += ";SearchIn";

      if( !getSearchPattern().equals(session.getSearchPattern()))
        differences += ";SearchPattern";

      if( !getSearchStore().equals(session.getSearchStore()))
        differences += ";SearchStore";

      if( isRegularExpression() != session.isRegularExpression())
        differences += ";isRegularExpression";

      return differences;
    }
  }

  /**
   * Holds a from/to port pair with no check that from is at most to. toXML reads the two fields
   * directly as start_port and end_port.
   */
  public class PortRange implements Serializable, Comparable{
    private int from;
    private int to;

    public PortRange(int from, int to) {
      this.from = from;
      this.to = to;
    }
    
    /**
     * A single port prints alone: from 80 and to 80 gives "80", while from 80 and to 90 gives
     * "80-90". IpPortRange.alike compares ranges through this text.
     */
    public String toString(){
    	String str = new Integer(from).toString();
    	if (to != from)
    		str+= "-"+to;
    	return str;
    }

    /**
     * Orders by from, then by to. A null or non-PortRange argument returns -1. Example: 80-90
     * against 80-100 has equal starts, then 90 is less than 100, so the result is -1.
     */
    public int compareTo(Object o) {
      if (o == null || (!(o instanceof PortRange)))
        return -1;
      PortRange oPortRange = (PortRange)o;
      if (this.from != oPortRange.from)
        return (this.from < oPortRange.from)?-1:1;
      if (this.to != oPortRange.to)
        return (this.to < oPortRange.to)?-1:(this.to > oPortRange.to)?1:0;
      return 0;
    }
    public int getFrom(){return from;}
    public int getTo() {return to;}    
  }

  /**
   * Pairs an address string with its own list of PortRange objects. In this code it is created
   * only by addIpPortRange.
   */
  public class IpPortRange implements Serializable, Comparable{
    private String ipAddress;
    private ArrayList portRanges;

    private IpPortRange(String ipAddress) {
      this.ipAddress = ipAddress;
      portRanges = new ArrayList();
    }

    public void addPortRange(int from, int to){
      portRanges.add(new PortRange(from, to));
    }

    public String getIpAddress(){ return ipAddress; }
    public ArrayList getPortRanges(){return portRanges;}

    /**
     * Builds a new list of PortRange.toString values in insertion order.
     */
    public ArrayList getPortRangesAsString(){
      ArrayList strPortRanges = new ArrayList();
      for(Iterator portRangeIterator = portRanges.iterator(); portRangeIterator.hasNext();){
          PortRange portRange = (PortRange) portRangeIterator.next();
          strPortRanges.add(portRange.toString());
      }
      return strPortRanges;
    }

    /**
     * Compares the address text exactly and the port ranges as ordered string lists. The same
     * ports added in a different order therefore make two ranges differ, unlike the outer list
     * comparisons, which ignore order. This range's address must be non-null.
     */
    public boolean alike(IpPortRange ipPortRange){
      if (ipPortRange == null)
        return false;

      if (!getIpAddress().equals(ipPortRange.getIpAddress()))
        return false;

      if (!getPortRangesAsString().equals(ipPortRange.getPortRangesAsString()))
        return false;

      return true;
    }

    /**
     * Identical address strings return 0 without any parsing. Otherwise both ends are turned into
     * longs by RUMDBHelper.getLongForIp and compared start first, then end. Port ranges play no
     * part in the ordering.
     */
    public int compareTo(Object o) {
      if (o == null || (!(o instanceof IpPortRange)))
        return -1;
      if (this.ipAddress.equals(((IpPortRange)o).ipAddress))
        return 0;
      // addresses are either single IPs or "from-to" ranges
      String[] IP = this.ipAddress.split("-");
      long myFrom = RUMDBHelper.getLongForIp(IP[0]);
      long myTo = myFrom;
      // A single address acts as a range whose start and end are the same. Example: address A
      // against range A-B, with B above A, has equal starts and a lower end here, so the result is
      // -1.
      if (IP.length > 1)
        myTo = RUMDBHelper.getLongForIp(IP[1]);

      IP = ((IpPortRange)o).ipAddress.split("-");
      long oFrom = RUMDBHelper.getLongForIp(IP[0]);
      long oTo = oFrom;
      if (IP.length > 1)
        oTo = RUMDBHelper.getLongForIp(IP[1]);
        
      
      if (myFrom != oFrom)
        return (myFrom < oFrom)?-1:1;
      if (myTo != oTo)
        return (myTo < oTo)?-1:(myTo > oTo)?1:0;
      return 0;
    }
  }

    /**
     * Writes an Application element with name and id as attributes and a pages child filled by
     * each Page's own toXML. The element is appended to resultSet only after it is complete.
     */
    public void toPagesXML(Document doc, Element resultSet) {
    Element result = doc.createElement("Application");

    result.setAttribute("name",name);

    result.setAttribute("id",String.valueOf(id));
    Element pagesResult = doc.createElement("pages");
    result.appendChild(pagesResult);
    Page page = null;
    for(Iterator itr = pages.iterator(); itr.hasNext(); ) {
      page = (Page)itr.next();
      page.toXML(doc, pagesResult);
    }
    resultSet.appendChild(result);
  }

  /**
   * alike(null) is false because getDifferingField returns a non-empty message for null.
   */
  public boolean alike(Application application){
    return getDifferingField(application).length() == 0;
  }

  /**
   * Returns the tags of the differing fields, each prefixed with a semicolon, or an empty string
   * when every checked field matches. Example: an application with a different id and name gives
   * ";ID;Name". This application's name and three UND strings must be non-null because equals is
   * called on them. Sites, pages and events are not compared.
   */
  public String getDifferingField(Application application) {
    if (application == null)
        return "application is null ";
        
    String differences = "";
    if( getId() != application.getId())
        differences+= ";ID";
        
    if (getPageDownloadTH() != application.getPageDownloadTH())
        differences+= ";PageDownloadTH";
        
    if (getServerDownloadTH() != application.getServerDownloadTH())
        differences+= ";ServerDownloadTH";

    if (getUNDSearchIn() != application.getUNDSearchIn())
        differences+= ";UNDSearchIn";

    if (isbActive() != application.isbActive())
        differences+= ";Active";

    if (isUNDscanAllPages() != application.isUNDscanAllPages())
        differences+= ";UNDscanAllPages";

    if (isUseNameTransactionFile() != application.isUseNameTransactionFile())
        differences+= ";isUseNameTransactionFile";

    if (isUserNameAsRegularExpression() != application.isUserNameAsRegularExpression())
        differences+= ";isUserNameAsRegularExpression";

    if( !getName().equals(application.getName()) )
      differences+= ";Name";

    if( !getUNDSearchInField().equals(application.getUNDSearchInField()))
      differences+= ";UNDSearchInField";

    if( !getUNDSearchPattern().equals(application.getUNDSearchPattern()))
      differences+= ";UNDSearchPattern";

    if( !getUNDSearchStore().equals(application.getUNDSearchStore()))
      differences+= ";UNDSearchStore";

    // The parameter lists and probes are matched with equals, ignoring order.
    if( !compareArrayList(getGetParamsToIgnore(), application.getGetParamsToIgnore()))
      differences+= ";GetParamsToIgnore";

    if( !compareArrayList(getPostParamsToOmit(), application.getPostParamsToOmit()))
      differences+= ";PostParamsToOmit";

    // IP ranges here, and sessions and URLs below, are matched with each type's alike instead of
    // equals.
    if( !compareIPPortRangesList(getIpPortRanges(), application.getIpPortRanges()))
      differences+= ";IpPortRanges";

    if( !compareArrayList(getProbes(), application.getProbes()))
      differences+= ";Probes";

    if( !compareSessionsList(getSessions(), application.getSessions()))
      differences+= ";Sessions";
    if( !compareURLsList(getUNDloginPagesToScan(), application.getUNDloginPagesToScan()))
      differences+= ";UNDloginPagesToScan";

    if( !compareURLsList(getUrls(), application.getUrls()))
      differences+= ";URLs";

      return differences;
  }

  /**
   * Ignores order: the sizes must match, and each element of a must equal some element of b, found
   * by linear search. If the inner loop reaches b's last element without a match, the method
   * returns false. With two empty lists the loops never run and the result is true. Elements of a
   * must be non-null.
   */
  private boolean compareArrayList(ArrayList a, ArrayList b){
    if (a == null && b == null)
        return true;
    if (a == null || b == null)
        return false;
    if (a.size() != b.size()) return false;
    Object valA = null;
    Object valB = null;
    for(int i = 0; i < a.size(); i++) {
        valA = a.get(i);
        for(int j = 0; j < b.size(); j++) {
            valB = b.get(j);
            if (valA.equals(valB))
                break;
            if (j == b.size()-1)
                return false;
        }
    }
    return true;
  }

  /**
   * Has the same shape as compareArrayList but matches with Session.alike, so session ids and
   * searchInType are ignored here too.
   */
  private boolean compareSessionsList(ArrayList a, ArrayList b){
    if (a == null && b == null)
        return true;
    if (a == null || b == null)
        return false;
    if (a.size() != b.size()) return false;
    Session valA = null;
    Session valB = null;
    for(int i = 0; i < a.size(); i++) {
        valA = (Session)a.get(i);
        for(int j = 0; j < b.size(); j++) {
            valB = (Session)b.get(j);
            if (valA.alike(valB))
                break;
            if (j == b.size()-1)
                return false;
        }
    }
    return true;
  }

  /**
   * Has the same shape and matches with Url.alike. It is used for both the login-page list and the
   * URL list.
   */
  private boolean compareURLsList(ArrayList a, ArrayList b){
    if (a == null && b == null)
        return true;
    if (a == null || b == null)
        return false;
    if (a.size() != b.size()) return false;
    Url valA = null;
    Url valB = null;
    for(int i = 0; i < a.size(); i++) {
        valA = (Url)a.get(i);
        for(int j = 0; j < b.size(); j++) {
            valB = (Url)b.get(j);
            if (valA.alike(valB))
                break;
            if (j == b.size()-1)
                return false;
        }
    }
    return true;
  }


  /**
   * Has the same shape and matches with IpPortRange.alike, which needs the same port order within
   * each range.
   */
  private boolean compareIPPortRangesList(ArrayList a, ArrayList b){
    if (a == null && b == null)
        return true;
    if (a == null || b == null)
        return false;
    if (a.size() != b.size()) return false;
    IpPortRange valA = null;
    IpPortRange valB = null;
    for(int i = 0; i < a.size(); i++) {
        valA = (IpPortRange)a.get(i);
        for(int j = 0; j < b.size(); j++) {
            valB = (IpPortRange)b.get(j);
            if (valA.alike(valB))
                break;
            if (j == b.size()-1)
                return false;
        }
    }
    return true;
  }

  /**
   * Returns the name field itself, which is null for an instance built with a null name.
   */
  public String toString(){ return name;}

  /**
   * Appends an application element with an id child and an events list that holds one id element
   * per Integer in events. The element is attached to resultSet before it is filled.
   */
  public void toEventsXML(Document doc, Element resultSet) {
    Element result = doc.createElement("application");
    resultSet.appendChild(result);

    Element idResult = doc.createElement("id");
    idResult.appendChild(doc.createTextNode(String.valueOf(id)));
    result.appendChild(idResult);

    Element eventsResult = doc.createElement("events");
    result.appendChild(eventsResult);
    Integer event = null;
    for( Iterator itr = events.iterator(); itr.hasNext();) {
      event = (Integer)itr.next();
      Element eventIdResult = doc.createElement("id");
      eventIdResult.appendChild(doc.createTextNode(String.valueOf(event.intValue())));
      eventsResult.appendChild(eventIdResult);
    }
  }
  /**
   * Writes the full configuration as one application element. Null strings become empty text,
   * booleans become "true" or "false", and the element is appended to resultSet last.
   */
  public void toXML(Document doc, Element resultSet) {
    Element result = doc.createElement("application");

    Element idResult = doc.createElement("id");
    idResult.appendChild(doc.createTextNode(String.valueOf(id)));
    result.appendChild(idResult);

    Element activeResult = doc.createElement("active");
    activeResult.appendChild(doc.createTextNode(String.valueOf(bActive)));
    result.appendChild(activeResult);

    Element nameResult = doc.createElement("name");
    nameResult.appendChild(doc.createTextNode((this.name == null)?"":this.name));
    result.appendChild(nameResult);

    Element pageTimeTHResult = doc.createElement("page_time_threshold");
    pageTimeTHResult.appendChild(doc.createTextNode(String.valueOf(pageDownloadTH)));
    result.appendChild(pageTimeTHResult);

    Element serverDownloadTHResult = doc.createElement("server_time_threshold");
    serverDownloadTHResult.appendChild(doc.createTextNode(String.valueOf(serverDownloadTH)));
    result.appendChild(serverDownloadTHResult);


    // postParamsToOmit is written as exclude_params and getParamsToIgnore as ignore_params, with
    // each entry as a param element.
    Element excludParamsResult = doc.createElement("exclude_params");
    result.appendChild(excludParamsResult);
    String excludParam = null;
    for( Iterator itr = postParamsToOmit.iterator(); itr.hasNext();) {
      excludParam = (String)itr.next();
      Element excludParamResult = doc.createElement("param");
      excludParamResult.appendChild(doc.createTextNode((excludParam == null)?"":excludParam));
      excludParamsResult.appendChild(excludParamResult);
    }


    Element ignoredParamsResult = doc.createElement("ignore_params");
    result.appendChild(ignoredParamsResult);
    for( Iterator itr = getParamsToIgnore.iterator(); itr.hasNext();) {
      excludParam = (String)itr.next();
      Element excludParamResult = doc.createElement("param");
      excludParamResult.appendChild(doc.createTextNode((excludParam == null)?"":excludParam));
      ignoredParamsResult.appendChild(excludParamResult);
    }


    Element searchUserNameTypeResult = doc.createElement("search_user_name_in_type");
    searchUserNameTypeResult.appendChild(doc.createTextNode(String.valueOf(UNDSearchIn)));
    result.appendChild(searchUserNameTypeResult);


    Element searchUserNameInResult = doc.createElement("search_user_name_in");
    searchUserNameInResult.appendChild(doc.createTextNode((this.UNDSearchInField == null)?"":this.UNDSearchInField));
    result.appendChild(searchUserNameInResult);

    // When userNameAsRegularExpression is false, the pattern element holds RUMDBHelper.strToRegExp
    // built from both the from and to strings. Otherwise only UNDSearchFrom goes through
    // formatRegExpPattern. The store element below always holds the raw UNDSearchTo.
    Element searchUserNameFromResult = doc.createElement("search_user_name_pattern");
    if (!this.userNameAsRegularExpression)
      searchUserNameFromResult.appendChild(doc.createTextNode(RUMDBHelper.strToRegExp(this.UNDSearchFrom, this.UNDSearchTo)));
    else
      searchUserNameFromResult.appendChild(doc.createTextNode(RUMDBHelper.formatRegExpPattern(this.UNDSearchFrom)));
    result.appendChild(searchUserNameFromResult);

    Element searchUserNameToResult = doc.createElement("search_user_name_pattern_store");
    searchUserNameToResult.appendChild(doc.createTextNode((this.UNDSearchTo == null)?"":this.UNDSearchTo));
    result.appendChild(searchUserNameToResult);

    Element scanAllPagesResult = doc.createElement("scan_all_pages");
    scanAllPagesResult.appendChild(doc.createTextNode(String.valueOf(UNDscanAllPages)));
    result.appendChild(scanAllPagesResult);

    Element useNameTransactionFileResult = doc.createElement("use_name_transaciton_file");
    useNameTransactionFileResult.appendChild(doc.createTextNode(String.valueOf(this.useNameTransactionFile)));
    result.appendChild(useNameTransactionFileResult);

    Element userNameStartPagesResult = doc.createElement("login_pages");
    result.appendChild(userNameStartPagesResult);
    Url userNameLoginPage = null;
    // Each Url writes itself, here under the element name page.
    for( Iterator itr = UNDloginPagesToScan.iterator(); itr.hasNext();) {
      userNameLoginPage = (Url)itr.next();
      userNameLoginPage.toXML(doc, userNameStartPagesResult, "page");
    }

    // Each IpPortRange becomes a range element with ip_or_mask and a ports list. Every PortRange
    // gets both start_port and end_port, even when they are equal, unlike PortRange.toString.
    Element serversResult = doc.createElement("ip_ranges");
    result.appendChild(serversResult);
    IpPortRange ipPortRange = null;
    for( Iterator itr = ipPortRanges.iterator(); itr.hasNext();) {
      Element rangeResult = doc.createElement("range");
      serversResult.appendChild(rangeResult);
      ipPortRange = (IpPortRange)itr.next();


      Element serverResult = doc.createElement("ip_or_mask");
      serverResult.appendChild(doc.createTextNode(((ipPortRange.ipAddress==null)?"":ipPortRange.ipAddress)));
      rangeResult.appendChild(serverResult);


      Element portsResult = doc.createElement("ports");
      rangeResult.appendChild(portsResult);

      PortRange portRange = null;
      for( Iterator itr1 = ipPortRange.portRanges.iterator(); itr1.hasNext();) {
        portRange = (PortRange)itr1.next();
        Element portResult = doc.createElement("port");
        portsResult.appendChild(portResult);

        Element startPortResult = doc.createElement("start_port");
        startPortResult.appendChild(doc.createTextNode(String.valueOf(portRange.from)));
        portResult.appendChild(startPortResult);

        Element endPortResult = doc.createElement("end_port");
        endPortResult.appendChild(doc.createTextNode(String.valueOf(portRange.to)));
        portResult.appendChild(endPortResult);
      }
    }

    Element sitesResult = doc.createElement("sites");
    result.appendChild(sitesResult);
    String site = null;
    for( Iterator itr = sites.iterator(); itr.hasNext();) {
      site = (String)itr.next();
      Element siteResult = doc.createElement("site");
      // Every site is written with Enable set to true, since the class keeps no per-site flag.
      siteResult.setAttribute("Enable", "true");
      siteResult.appendChild(doc.createTextNode((site == null)?"":site));
      sitesResult.appendChild(siteResult);
    }

    Element urisResult = doc.createElement("uniform_resource_identifiers");
    result.appendChild(urisResult);
    Url url = null;
    for( Iterator itr = urls.iterator(); itr.hasNext();) {
      url = (Url)itr.next();
      url.toXML(doc, urisResult, "uri");
    }

    // Each session follows the same pattern rule as the user-name search, decided per session by
    // isRegularExpression.
    Element sessionsResult = doc.createElement("session_detections");
    result.appendChild(sessionsResult);
    Session session = null;
    for( Iterator itr = sessions.iterator(); itr.hasNext();) {
      session = (Session)itr.next();
      Element sessionResult = doc.createElement("session_detection");

      Element sessionIdResult = doc.createElement("id");
      sessionIdResult.appendChild(doc.createTextNode(String.valueOf(session.id)));
      sessionResult.appendChild(sessionIdResult);


      Element sessionInTypeResult = doc.createElement("search_session_in_type");
      sessionInTypeResult.appendChild(doc.createTextNode(String.valueOf(session.searchInType)));
      sessionResult.appendChild(sessionInTypeResult);

      Element sessionInResult = doc.createElement("search_session_in");
      sessionInResult.appendChild(doc.createTextNode((session.searchIn == null)?"":session.searchIn));
      sessionResult.appendChild(sessionInResult);


      Element sessionFromResult = doc.createElement("search_session_pattern");
      if (!session.isRegularExpression())
        sessionFromResult.appendChild(doc.createTextNode(RUMDBHelper.strToRegExp(session.searchPattern, session.searchStore)));
      else
        sessionFromResult.appendChild(doc.createTextNode(RUMDBHelper.formatRegExpPattern(session.searchPattern)));

      sessionResult.appendChild(sessionFromResult);


      Element sessionTillResult = doc.createElement("search_session_store");
      sessionTillResult.appendChild(doc.createTextNode((session.searchStore == null)?"":session.searchStore));
      sessionResult.appendChild(sessionTillResult);

      sessionsResult.appendChild(sessionResult);
    }

    Element probesResult = doc.createElement("probes");
    result.appendChild(probesResult);
    Integer probe = null;
    // Only the probe ids are written; allProbes is not.
    for( Iterator itr = probes.iterator(); itr.hasNext();) {
      Element probeResult = doc.createElement("probe");
      probesResult.appendChild(probeResult);

      probe = (Integer)itr.next();
      Element probeIdResult = doc.createElement("id");
      probeIdResult.appendChild(doc.createTextNode(String.valueOf(probe.intValue())));
      probeResult.appendChild(probeIdResult);
    }


    resultSet.appendChild(result);
  }
}
