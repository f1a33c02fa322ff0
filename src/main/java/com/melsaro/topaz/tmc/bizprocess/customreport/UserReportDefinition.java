/*
 * Holds one stored user report: its owner, name, description, type, version, public flag, RDL and
 * JSP text, and a map of custom properties that can each hold several values. The ResultSet
 * constructor builds an instance from a row selected with the columns that
 * addAllFieldsToSelectQuery adds, then runs a second query on CUSTOM_REPORTS_PROP to fill the
 * property map. The RDL is stored as text and parsed on demand into a DOM element, which is cached
 * in transient fields. The setters mark the RDL or JSP as changed, and saveReportProperties writes
 * the whole property map back for the current report ID.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.GLBDataTypesEnum;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.XMLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserReportDefinition implements Serializable{
    protected int    _ownerID;
    protected int    _reportID;
    protected String _reportMenuName;
    protected String _reportDesc;
    protected String _reportRDL;
    protected String _reportJSP;
    /**
     * Set to true by the constructors that take RDL text and by any RDL setter call that changes
     * the text; the ResultSet constructor sets it to false when it reads the RDL column.
     */
    protected boolean _isRDLChanged;
    protected boolean _isJSPChanged;
    protected String _reportType;
    protected int _versionCounter;
    protected boolean _isPublic;
    public static final String APP_ID_PROP_NAME="AppId";



    // Hold the custom properties of the report
    //
    // <String name, List<Object> values>
    private Map _customProperties;



    /**
     * Cached parse of _reportRDL. Both cache fields are transient, so after deserialization
     * _isRDLParsed is false and the next getReportRDLAsElement call parses the text again.
     */
    protected transient Element _elemRDL;
    protected transient boolean _isRDLParsed;



    protected static final Log LOG=LogFactory.getEasyLog(UserReportTypes.class);

    /**
     * Every constructor chains here, so each new instance starts with AppId mapped to a one-item
     * list holding "diagnostic" until stored properties or setReportAppIds replace it.
     */
    protected UserReportDefinition() {
        super();


        _customProperties=new HashMap();
        ArrayList appIds=new ArrayList();
        appIds.add("diagnostic");
        _customProperties.put(APP_ID_PROP_NAME,appIds);

    }

    /**
     * Creates new report defintion with no RDL and JSP
     */
    public UserReportDefinition(String reportMenuName, String reportType, int ownerID) {
        this();
        _reportMenuName = reportMenuName;
        // An ID of -1 marks a report that is not yet stored; unlike 0, it does not trip the ID
        // check in loadCustomProperties.
        _reportID = -1;
        _ownerID = ownerID;
        _reportType = reportType;
    }

    public UserReportDefinition(int reportID, String reportMenuName, String reportType, int ownerID) {
        this(reportID,reportMenuName,null,null,reportType,ownerID);
    }

    public UserReportDefinition(int reportID, String reportMenuName, String RDL, String JSP, String reportType, int ownerID) {
        this();
        _reportID = reportID;
        _reportMenuName = reportMenuName;
        _reportRDL = RDL;
        _reportJSP = JSP;
        _reportType = reportType;

        // A non-null RDL is treated as unsaved and not yet parsed. A null RDL leaves both flags
        // false and makes hasRDL return false.
        if(RDL!=null) {
            _isRDLChanged=true;
            _isRDLParsed=false;
        }
        if(JSP!=null) {
            _isJSPChanged=true;
        }




        _ownerID = ownerID;
    }

    /**
     * The row must contain every column read here, including the CLOB columns when getJSP or
     * getRDL is true. Any failure while reading the CLOBs is logged and not rethrown, so the
     * matching text can stay null. The property load that follows needs a non-zero
     * CR_CUSTOM_REPORT_ID; a value of 0 raises IllegalStateException.
     */
    public UserReportDefinition(ResultSet rs, boolean getRDL, boolean getJSP  ) throws SQLException {
        this();

        _reportID = rs.getInt("CR_CUSTOM_REPORT_ID");
        _ownerID = rs.getInt("CR_REPORT_OWNER_ID");
        _reportMenuName = rs.getString("CR_CUSTOM_REPORT_NAME");
        _reportDesc = rs.getString("CR_CUSTOM_REPORT_DESC");
        _reportType = rs.getString("CR_REPORT_TYPE");
        _versionCounter = rs.getInt("CR_REPORT_VERSION");
        _isPublic=rs.getBoolean("CR_IS_PUBLIC");
        try {
            if(getJSP) {
                _reportJSP = readClob(rs.getClob("CR_REPORT_SETTINGS_JSP"));
                _isJSPChanged=false;

            }

            if(getRDL) {
                _reportRDL = readClob(rs.getClob("CR_REPORT_SETTINGS_XML"));
                _isRDLParsed=false;
                _isRDLChanged=false;
            }
        }
        catch(Exception e)
        {

            LOG.error("Failed reading reports Clobs", e);
        }

        loadCustomProperties();
    }



    /**
     * Copies the CLOB's character stream in 4096-character chunks until read returns -1. A null
     * CLOB gives "" instead of null, so hasRDL and hasJSP report true for a row whose CLOB column
     * is null.
     */
    public static String readClob(Clob cl) throws IOException, SQLException {
        String result = "";

        if (cl != null) {
            BufferedReader br = new BufferedReader(cl.getCharacterStream());
            StringBuffer sb = new StringBuffer(10000);
            char[] cbuf = new char[4096];
            int size = br.read(cbuf);
            while (size >= 0) {
                sb.append(cbuf, 0, size);
                size = br.read(cbuf);
            }

            result = sb.toString();
            LOG.info("done read clob");
        }

        return result;
    }

    /**
     * Loads the report's custom properties from the management database
     */
    private void loadCustomProperties() throws SQLExceptionTMC {
        if(0==_reportID) {
            throw new IllegalStateException("the report ID must be set before trying to load it's properies from the database");
        }

        QueryExecutor exec=null;
        SelectQuery select=null;
        try {

            select=DatabaseQueryFactory.createSelect("CUSTOM_REPORTS_PROP");
            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME);
            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_VALUE);
            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_DATATYPE_ID);
            select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID, Condition.EQ, _reportID);

            exec=QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),select);

            ResultSet rs=exec.executeAndGetResultSet();
            String propertyName=null;
            Map loadedProps=new HashMap();
            while(rs.next()) {
                propertyName=rs.getString("CRP_PROP_NAME");
                // Rows with the same property name are appended to one list, so a property can
                // hold several values. A stored property replaces the default set by the
                // no-argument constructor; for AppId, stored ids replace "diagnostic".
                List propVals=(List) loadedProps.get(propertyName);
                if(null==propVals) {
                    propVals=new ArrayList();
                    loadedProps.put(propertyName,propVals);
                    _customProperties.put(propertyName,propVals);
                }
                int propertyType=rs.getInt("CRP_PROP_DATATYPE_ID");
                Object propertyValue=GLBDataTypesEnum.getObject(propertyType,rs,"CRP_PROP_VALUE");
                propVals.add(propertyValue);
            }




        }
        catch(SQLExceptionTMC e) {
            throw e;
        }
        catch(SQLException e) {
            String msg="failed to get the reports' properties  Report ID="+_reportID;
            LOG.warn(msg, e);
            throw new SQLExceptionTMC(e, msg);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
    }


    /**
     * Saves the reports' properties into the database
     */
    void saveReportProperties(Connection conn) throws SQLExceptionTMC {

        DeleteQuery delete=null;
        InsertQuery insert=null;
        QueryExecutor exec=null;
        try {
            delete=DatabaseQueryFactory.createDelete("CUSTOM_REPORTS_PROP");
            delete.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID, Condition.EQ, _reportID);

            exec=QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn,delete);
            exec.execute();

            insert=DatabaseQueryFactory.createInsert("CUSTOM_REPORTS_PROP");
            insert.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID,_reportID);
            insert.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME, new BoundParameter("name"));
            insert.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_VALUE, new BoundParameter("val"));
            insert.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_DATATYPE_ID, new BoundParameter("type"));
            // The same executor is reused for the insert, so the insert runs on the connection
            // used for the delete.
            exec.setQuery(insert);

            // Vector.set only works on indexes that already exist, so the vector is filled with
            // three nulls first. Positions 0, 1 and 2 follow the order of the bound parameters
            // name, val and type.
            Vector params=new Vector(3);
            final int size=params.capacity();
            for(int i=0;i<size;i++) {
                params.add(null);
            }

            Iterator iter=_customProperties.keySet().iterator();
            while(iter.hasNext()) {
                String name=(String) iter.next();
                List values=(List) _customProperties.get(name);
                int valLen=values.size();
                for(int i=0;i<valLen;i++) {
                    Object val=values.get(i);

                    params.set(0, name);
                    params.set(1,val.toString());
                    params.set(2,new Integer(getEntityType(val)));

                    exec.execute( params.elements());
                }
            }

        }
        catch(SQLExceptionTMC e) {
            throw e;
        }
        catch(SQLException e) {
            String msg="failed to save the user report properties, for report with ID "+_reportID;
            LOG.warn(msg, e);
            throw new SQLExceptionTMC(e, msg);

        }
        finally {
            DSUtil.recycle(insert);
            DSUtil.recycle(delete);
            DSUtil.recycle(exec);
        }
    }

    /**
     * Gives the type code stored in CRP_PROP_DATATYPE_ID, which loadCustomProperties later passes
     * to GLBDataTypesEnum.getObject. Any other class, null included, gets 2, the same code as
     * String, so its value is saved as its toString text.
     */
    private int getEntityType(Object o){
        if(o instanceof String)
            return 2;
        if(o instanceof Integer)
            return 3;
        if(o instanceof Double)
            return 1;
        if(o instanceof Boolean)
            return 4;
        if(o instanceof Date)
            return 5;


        return 2;
    }

    public void setReportID(int reportID) {
        _reportID = reportID;
    }

    public int getReportID() {
        return _reportID;
    }

    //
    // Security setters and getters
    //

    public int getOwnerID() {
        return _ownerID;
    }

    public boolean isOwner(int userID) {
        return userID == _ownerID;
    }


    /**
     * Sets the report type
     * @param newType the report type
     * @see com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition#getReportType()
     */
    public void setReportType(String newType) {
        _reportType=newType;
    }

    /**
     * Retuns the report type
     * @see com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition#setReportType(String newType)
     */
    public String getReportType() {
        return _reportType;
    }


    public void setReportMenuName(String reportMenuName) {
        _reportMenuName = reportMenuName;
    }

    public String getReportMenuName() {
        return _reportMenuName;
    }

    public void setRepordDescription(String desc) {
        _reportDesc = desc;
    }

    public String getRepordDescription() {
        return _reportDesc;
    }

    /**
     * The cached element and parse flag are cleared only when the text actually changes. Setting
     * the same text again keeps the existing parse.
     */
    public void setReportRDL(String reportRDL) {
        if(setReportRDLString(reportRDL))
        {
            _elemRDL=null;
            _isRDLParsed=false;

        }
    }

    /**
     * The element is serialized into the RDL text and also cached as already parsed, so
     * getReportRDLAsElement returns this same element without reparsing. The cache is replaced
     * even when the serialized text equals the current RDL.
     */
    public void setReportRDL(Element reportRDLAsElement){


        String tmp=XMLUtil.getXMLString(reportRDLAsElement);
        setReportRDLString(tmp);

        _elemRDL=reportRDLAsElement;
        _isRDLParsed=true;

    }

    /**
     * The JSP and RDL are cut to their first 100 characters followed by "...". For a 250-character
     * RDL, only characters 0 to 99 appear. Each property is printed as name=list in the map's
     * iteration order.
     */
    public String toString() {
        String ret="UserReportDefinition " +
            "["+
            "ReportID="+ _reportID +
            "; Report Menu Name='"+_reportMenuName+"'"+
            "; Report Type="+_reportType+
            "; Report Description='"+_reportDesc+"';" ;
        Iterator iter=_customProperties.keySet().iterator();
        while (iter.hasNext()) {
            String propName=(String) iter.next();
            ret+= " "+propName+"="+_customProperties.get(propName)+";";
            
        }
        ret+=" Report JSP";
        if(null==_reportJSP) {
            ret +=" is empty";
        }
        else {
            if(_reportJSP.length()>100) {
                ret+="='"+_reportJSP.substring(0,100)+"...'";
            }
            else {
                ret+="='"+_reportJSP+"'";
                
            }

        }
        ret+="; Report RDL";
        if(null==_reportRDL) {
            ret +=" is empty";
        }
        else {
            if(_reportRDL.length()>100) {
                ret+="='"+_reportRDL.substring(0,100)+"...'";
            }
            else {
                ret+="='"+_reportRDL+"'";
                
            }
        }
        ret+=";]";
        return ret;
    }

    /**
     * Throws IllegalStateException instead of returning null, so callers that cannot rely on an
     * RDL being set should check hasRDL first.
     */
    public String getReportRDL() {
        if(null==_reportRDL) {
            throw new IllegalStateException("RDL has not been initialized be before calling getReportRDLAsElement");
        }
        return _reportRDL;
    }

    public boolean hasRDL(){
        return null!=_reportRDL;
    }

    /**
     * Parses the RDL once and caches the element until the RDL text changes. If parsing fails, a
     * DOMException with SYNTAX_ERR is thrown and nothing is cached, so the next call tries to
     * parse again.
     */
    public Element getReportRDLAsElement() {
        if(null==_reportRDL) {
            throw new IllegalStateException("RDL has not been initialized be before calling getReportRDLAsElement report id:"+_reportID);
        }
        if(!_isRDLParsed) {
            Element elemTmp=XMLUtil.getXMLFromString(_reportRDL);
            if(null==elemTmp) {
                throw new DOMException(DOMException.SYNTAX_ERR, "Failed to parse the RDL document report id:"+_reportID+". See the log for more details.");
            }
            _elemRDL=elemTmp;
            _isRDLParsed=true;
        }
        return _elemRDL;
    }

    /**
     * An unchanged value returns early without setting the change flag. Setting null when the JSP
     * is already null still marks the JSP as changed, because the equality check needs a non-null
     * current value.
     */
    public void setReportJSP(String reportJSP) {
        if(null!=_reportJSP && _reportJSP.equals(reportJSP)) {
            return;
        }
        _reportJSP = reportJSP;
        _isJSPChanged=true;
    }
    public String getReportJSP() {
        if(null==_reportJSP) {
            throw new IllegalStateException("JSP has not been initialized be before calling getReportRDLAsElement");
        }
        return _reportJSP;
    }

    public boolean hasJSP(){
        return null!=_reportJSP;
    }



    public boolean getPublic() {
        return _isPublic;
    }
    public void setPublic(boolean isPublic) {
        _isPublic=isPublic;
    }

    /**
     * Any non-empty list under the NOC property gives NOC, whatever its values are. A missing or
     * empty list gives MY_TOPAZ. The result is never ALL_TYPES.
     */
    public int getReportTypesMask(){
        // need to add logic that parses the reports properties and reurns the
        // proper value of repot type. the default value is UserReportTypes.MY_TOPAZ
        List list=(List)_customProperties.get(UserReportTypes.REPORT_NOC_PROP);
        if(list==null || list.size()==0)
            return UserReportTypes.MY_TOPAZ;
        return UserReportTypes.NOC;
    }

    /**
     * Returns null for a missing or empty list, not an empty array. Otherwise it copies the list
     * into a new array, so changing the result leaves the stored list unchanged.
     */
    public String[] getReportAppIds(){
        List appList=(List)_customProperties.get(APP_ID_PROP_NAME);
        if(appList==null || appList.size()==0)
        {
            return null;
        }
        String[] appIds=new String[appList.size()];
        appList.toArray(appIds);
        return appIds;
    }
    
    /**
     * Arrays.asList gives a fixed-size list backed by the caller's array, so later writes to that
     * array change the stored ids. A null array throws NullPointerException.
     */
    public void setReportAppIds(String[] appIds){
      
        List appList= Arrays.asList(appIds);
        _customProperties.put(APP_ID_PROP_NAME,appList);
    }




    void setReportVersion(int ver) {
        _versionCounter = ver;
    }

    public int getReportVersion() {
        return _versionCounter;
    }


    /**
     * Only the ID, name and description are written. The RDL, JSP and properties are left out of
     * the element.
     */
    public Element getAsXML(Document elementFactory) {
        Element reportElem=XMLUtil.create_element(elementFactory, "UserReport");
        reportElem.setAttribute("ID", String.valueOf(getReportID()));
        reportElem.setAttribute("Name", getReportMenuName());
        reportElem.setAttribute("Desc", getRepordDescription());
        return reportElem;
    }

    /**
     * The flags must match the getRDL and getJSP arguments later passed to the ResultSet
     * constructor. If a CLOB column is requested there but missing here, the constructor's read
     * fails and is only logged, so the text stays null.
     */
    static SelectQuery addAllFieldsToSelectQuery(SelectQuery query, boolean addRDL, boolean addJSP ) {
        query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID);
        query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
        query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME);
        query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_DESC);

        if(addRDL) {
            query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_XML);

        }
        if(addJSP) {
            query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_JSP);

        }

        query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE);
        query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION);
        query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC);
        return query;
    }

    /**
     * Returns true only when the stored text was replaced. setReportRDL(String) depends on this
     * result to decide whether to drop the cached element.
     */
    private boolean setReportRDLString(String reportRDL) {
        if(null!=_reportRDL && _reportRDL.equals(reportRDL)) {
            return false;
        }
        _reportRDL = reportRDL;
        _isRDLChanged=true;
        return true;
    }

    /**
     * The checked ClassNotFoundException is turned into NoClassDefFoundError with the same
     * message, so callers do not have to declare it.
     */
    static Class classForName(String className){
      try{
        return Class.forName(className);
     }catch(ClassNotFoundException classNotFoundException){
       throw new NoClassDefFoundError(classNotFoundException.getMessage());
     }
    }

    static Class userReportTypesClass;

    // Hold the types of the different types of reports that can be stored
    public static class UserReportTypes {
        public static final int MY_TOPAZ  = 0x01;
        public static final int NOC       = 0x02;
        public static final int ALL_TYPES = 0x03;
        /** the report property that indicate that the report can be used in NOC */
        // need to write logic that also checks the value of the property
        private static final String REPORT_NOC_PROP = "ReportType.NOC";


        private UserReportTypes(){ }
    }

}
