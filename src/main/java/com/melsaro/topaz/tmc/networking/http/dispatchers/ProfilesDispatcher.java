/*
 * Exposes profile operations to the HTTP layer: each public method takes DispatcherParameters and
 * returns a DispatcherResponse made of a numeric code and a text or response payload. Every public
 * method defines an anonymous BizProcessDispatcher. Its getNeededParams names the keys the call
 * requires, and its doCore reads the parameters, gets a business object from ProfilesFactory,
 * ProfileFactory or DatabasesFactory and turns the TMC response into a reply. Its doFinally then
 * passes that object to removeEJBObject. The object is kept in a field of the anonymous class so
 * doFinally can reach what doCore created, and template.doAll runs the whole sequence under a
 * method name. The bulk calls build their profile id arrays from an "nprofiles" count plus "PI"
 * keys through the two private helpers at the end.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.TMCConstants;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesFactory;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.networking.http.InvokeUtils;
import com.melsaro.topaz.tmc.response.FailureInfo;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.util.VariantMap;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.Crypt;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no fields of its own, so each call builds a fresh template instance and its own business
 * object, and concurrent calls share nothing here.
 */
public class ProfilesDispatcher {

    /**
     * Bumps the version counter of one component for a single profile. Missing profileid or
     * profilecomponent fall back to -999 and 0. Success answers "0" and failure answers the
     * failure description, both with code 0, so callers must tell them apart by the payload.
     */
    public DispatcherResponse setVersionCounter(DispatcherParameters paramList) {
        final String METHOD_NAME = "setVersionCounter";
        final String PROFILE_ID_KEY = "profileid";
        final String ENTITY_MASK_KEY = "profilecomponent";
        final int UNKNOWN_PROFILE_ID = -999;
        final int UNKNOWN_ENTITY_MASK = 0;
        // The anonymous subclass can use METHOD_NAME, the key names and the defaults because they
        // are final locals of the enclosing method.
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) {
            // Assigned in doCore and read in doFinally; it stays null if doCore throws before the
            // factory call.
            ProfilesTBP profiles = null;

            public String[] getNeededParams() {
                return new String[]{
                    PROFILE_ID_KEY,
                    ENTITY_MASK_KEY};
            }
            
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;

                // get all the parameters
                int profileId = paramList.getParameterInt(PROFILE_ID_KEY, UNKNOWN_PROFILE_ID);
                int profileComponent = paramList.getParameterInt(ENTITY_MASK_KEY, UNKNOWN_ENTITY_MASK);
                // The request carries a component number, but updateVersionCounters takes a bit
                // mask, so the number is converted through VersionCounter first.
                int componentMask = VersionCounter.componentNumToMask(profileComponent);

                profiles = ProfilesFactory.create();

                // Wrapping the single id in a one-element array lets this call share the bulk
                // updateVersionCounters path used by setVersionCounters.
                int[] profileIDs = {profileId};
                TMCResponse retTMC = profiles.updateVersionCounters(profileIDs, componentMask);

                if (retTMC.isSuccess()) {
                    ret = new DispatcherResponse(0, String.valueOf(0L));
                } else {
                    // On failure the response is cast to TMCResponseFailure to read its
                    // description, so a failing response of any other type would throw
                    // ClassCastException here.
                    ret = new DispatcherResponse(0, ((TMCResponseFailure)retTMC).getDescription());
                }

                return ret;
            }
            public void doFinally() {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, METHOD_NAME);
    }

    /**
     * Returns profile settings as an XML string with code 1, or the failure description with code
     * 0. A profileid of 0 routes the query through ProfilesTBP, and any other id goes through a
     * ProfileTBP built for that id. Missing profiletype and sessionname become 0 and "%".
     */
    public DispatcherResponse getProfileSettings(DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        {
            // Only one of these two is assigned per call, depending on profileId, and doFinally
            // uses the null check on profiles to pick which one to pass to removeEJBObject.
            ProfilesTBP profiles = null;
            ProfileTBP profile = null;
            final String METHOD_NAME = "getProfileSettings";
            final String PROFILE_TYPE_MASK = "profiletype";
            final String PROFILE_ID = "profileid";
            final String SESSION_NAME = "sessionname";

            public String[] getNeededParams() {
                return new String[] {
                    PROFILE_ID};
            }
            
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception
            {
                try {
                    DispatcherResponse ret = null;
                    // get all the parameters
                    long profileTypeMask = paramList.getParameterLong(PROFILE_TYPE_MASK, 0L);
                    String sessionName = paramList.getParameter(SESSION_NAME, "%");
                    int profileId = paramList.getParameterInt(PROFILE_ID, 0);

                    TMCResponse retTMC;
                    if (profileId == 0) {
                        profiles = ProfilesFactory.create();
                        retTMC = profiles.getProfileSettings(profileTypeMask, sessionName);
                    } else {
                        profile = ProfileFactory.create(profileId);
                        retTMC = profile.getProfileSettings(profileTypeMask, sessionName);
                    }

                    if (retTMC.isSuccess()) {
                        // A successful response must carry a DOM Element here, or this cast throws
                        // ClassCastException.
                        Element rslt = (Element) retTMC.getRetVal();
                        // The wrapper is created in the result's own owner document because DOM
                        // appendChild only accepts nodes from the same document; a wrapper from a
                        // fresh Document would raise WRONG_DOCUMENT_ERR.
                        Document rsltDoc = rslt.getOwnerDocument();
                        Element docElem = XMLUtil.create_element(rsltDoc, "xml");
                        // wrap the result in an element carrying version and encoding
                        docElem.setAttribute("version", "1.0");
                        docElem.setAttribute("encoding", "UTF-8");
                        docElem.setAttribute("xmlns:z", "RowsetSchema");
                        docElem.setAttribute("xmlns:rs", "rowset");
                        // Moving rslt under the wrapper gives output shaped like <xml
                        // version="1.0" encoding="UTF-8" xmlns:z=... xmlns:rs=...><result/></xml>,
                        // which is serialized and sent back with code 1.
                        docElem.appendChild(rslt);
                        String strRslt = XMLUtil.getXMLString(docElem);
                        ret = new DispatcherResponse(1, strRslt);
                    } else {
                        ret = new DispatcherResponse(0, ((TMCResponseFailure) retTMC).getDescription());
                    }

                    return ret;
                } catch (ProfileInstanceCreationNotAllowedException ex) {
                    _cat.debug("Can't execute " + METHOD_NAME + ": got a ProfileInstanceCreationNotAllowedException Exception: " + ex.getMessage());
                    return handleException(ex, METHOD_NAME);   //return a DispatcherResponse with error code
                }
            }
            public void doFinally()
            {
                if (profiles != null) {
                    removeEJBObject(profiles);
                } else {
                    removeEJBObject(profile);
                }
            }
        };
        return template.doAll(paramList, "getProfileSettings");
        
      
    }
        
     /**
      * Returns version counters for the profile id range rangestart to rangeend. Optional hostid
      * and schemaversion fall back to 0 and 1, and all four values go straight to
      * ProfilesTBP.getVersionCounters.
      */
     public DispatcherResponse getVersionCounters(DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        {
            ProfilesTBP profiles;
            final String METHOD_NAME = "getVersionCounters";
            final String FROM_PROFILE_ID_KEY = "rangestart";
            final String TO_PROFILE_ID_KEY = "rangeend";   
            final String HOST_ID_KEY = "hostid";
            final String SCHEMA_VERSION_KEY = "schemaversion";  
            final int FROM_PROFILE_ID_DEF_VAL = 0;
            final int TO_PROFILE_ID_DEF_VAL = 0;
            final int HOST_ID_DEF_VAL = 0;
            final int SCHEMA_VERSION_DEF_VAL = 1;
            
            public String[] getNeededParams() {
                return new String[]{
                    FROM_PROFILE_ID_KEY,
                    TO_PROFILE_ID_KEY};
            }
            
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception 
            {
                DispatcherResponse ret = null;
                // get all the parameters
                int fromProfileID = paramList.getParameterInt(FROM_PROFILE_ID_KEY, FROM_PROFILE_ID_DEF_VAL);
                int toProfileID = paramList.getParameterInt(TO_PROFILE_ID_KEY, TO_PROFILE_ID_DEF_VAL);
                int hostID = paramList.getParameterInt(HOST_ID_KEY, HOST_ID_DEF_VAL);
                int schemaVersion = paramList.getParameterInt(SCHEMA_VERSION_KEY, SCHEMA_VERSION_DEF_VAL);

                profiles = ProfilesFactory.create();
                TMCElementResponse retTMC = profiles.getVersionCounters(fromProfileID, toProfileID, hostID, schemaVersion);
                StringBuffer sb = new StringBuffer(100);
                // The XML declaration is written before the outcome is known, so success and
                // failure both start with it. Both replies carry code 1: the serialized element on
                // success and the response's toString on failure.
                sb.append("<?xml version=\"1.0\" ?>\n");
                if (retTMC.isSuccess()) {
                    sb.append(XMLUtil.getXMLString(retTMC.getElement()));
                    ret = new DispatcherResponse(1, sb.toString());
                }
                else {
                    sb.append(retTMC.toString());
                    ret = new DispatcherResponse(1, sb.toString());
                }
                return ret;
            }
            public void doFinally() 
            {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, "getVersionCounters");

    }

    /**
     * Returns profile counters as XML for a host, a component mask and a profile-type mask. The
     * location id and name are not in getNeededParams and fall back to 0 and null.
     */
    public DispatcherResponse getProfileCounters(DispatcherParameters paramList) {

        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        {
            ProfilesTBP profiles;
            final String METHOD_NAME = "getProfileCounters";
            final String HOST_ID_KEY = "hostid";
            final String USER_ID_KEY = "userid";
            final String COMPONENTS_MAKS_KEY = "compsmask";
            final String PROFILES_TYPE_MASK_KEY = "typesmask";
            final String LOCATION_ID_KEY = "locationid";
            final String LOCATION_NAME_KEY = "locationname";
            final int HOST_ID_DEF_VAL = 0;
            final int USER_ID_DEF_VAL = 0;
            final int COMPONENTS_MASK_DEF_VAL = 0;
            final int PROFILES_TYPE_MASK_DEF_VAL = 0;
            final int LOCATION_ID_DEF_VAL = 0;
            final String LOCATION_NAME_DEF_VAL = null;
            public String[] getNeededParams()
            {
                return new String[] {
                    HOST_ID_KEY,
                    USER_ID_KEY,
                    COMPONENTS_MAKS_KEY,
                    PROFILES_TYPE_MASK_KEY
                };
            }
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception
            {
                DispatcherResponse ret = null;
                // get all the parameters
                int hostID = paramList.getParameterInt(HOST_ID_KEY, 0);
                int userID = paramList.getParameterInt(USER_ID_KEY, USER_ID_DEF_VAL);
                int compMask = paramList.getParameterInt( COMPONENTS_MAKS_KEY, COMPONENTS_MASK_DEF_VAL);
                int profilesType = paramList.getParameterInt(PROFILES_TYPE_MASK_KEY, PROFILES_TYPE_MASK_DEF_VAL);
                int locationID = paramList.getParameterInt(LOCATION_ID_KEY, LOCATION_ID_DEF_VAL);
                String locationName = paramList.getParameter(LOCATION_NAME_KEY, LOCATION_NAME_DEF_VAL);
                profiles = ProfilesFactory.create();

                // The reply takes the same shape as getVersionCounters: a declaration, then the
                // element XML or the failure text, both with code 1.
                TMCElementResponse retTMC = profiles.getProfileCounters(hostID, compMask, profilesType, locationID, locationName);
                StringBuffer sb = new StringBuffer(100);
                sb.append("<?xml version=\"1.0\" ?>\n");

                if (retTMC.isSuccess()) {
                    sb.append(XMLUtil.getXMLString(retTMC.getElement()));
                    ret = new DispatcherResponse(1, sb.toString());
                }
                else {
                    sb.append(retTMC.toString());
                    ret = new DispatcherResponse(1, sb.toString());
                }
                return ret;
            }
           public void doFinally()
            {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, "getProfileCounters");

    }

    /**
     * Returns the profile counters signature; the empty array from getNeededParams means no
     * request parameter is required.
     */
    public DispatcherResponse getProfileCountersSignature(DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        {
            ProfilesTBP profiles;
            final String METHOD_NAME = "getProfileCountersSignature";
            public String[] getNeededParams()
            {
                return new String[] {};
            }
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception
            {
                DispatcherResponse ret = null;
                profiles = ProfilesFactory.create();
                TMCElementResponse retTMC = profiles.getProfileCountersSignature();

                if (retTMC.isSuccess()) {
                    StringBuffer sb = new StringBuffer(100);
                    // Unlike getVersionCounters and getProfileCounters, this declaration names
                    // UTF-8 encoding, and it is only added on success.
                    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
                    sb.append(XMLUtil.getXMLString(retTMC.getElement()));
                    ret = new DispatcherResponse(1, sb.toString());
                } else {
                    // On failure the whole response object, not its text, goes into the
                    // DispatcherResponse with code 0.
                    ret = new DispatcherResponse(0, retTMC);

                }
                return ret;

            }
            public void doFinally() 
            {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, "getProfileCountersSignature");
    }
    
     /**
      * Lists the profiles of one host as a single ';'-joined string with code 0 on success, or as
      * an XML declaration plus failure text with code 1.
      */
     public DispatcherResponse getHostProfiles(DispatcherParameters paramList) 
     {
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        { 
            ProfilesTBP profiles;
            final String METHOD_NAME = "getHostProfiles";
            final String HOST_ID_KEY = "hostid";
            final int HOST_ID_DEF_VAL = 0;
            public String[] getNeededParams()
            {
                return new String[] {
                    HOST_ID_KEY,
                };
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception  {
                DispatcherResponse ret = null;
                // get all the parameters
                int hostID = paramList.getParameterInt(HOST_ID_KEY, HOST_ID_DEF_VAL);

                profiles = ProfilesFactory.create();

                TMCListResponse retTMC = profiles.getHostProfiles(hostID);
                StringBuffer sb = new StringBuffer(100);

                if (retTMC.isSuccess()) {
                    Iterator results = retTMC.getList().iterator();
                    while (results.hasNext()) {
                        // Each list entry is cast to String, and a separator is added only when
                        // another entry follows, so ["a","b","c"] gives "a;b;c" and an empty list
                        // gives an empty payload.
                        sb.append((String)results.next());
                        if (results.hasNext())
                            sb.append(';');
                    }
                    ret = new DispatcherResponse(0, sb.toString());
                } else {
                    sb.append("<?xml version=\"1.0\" ?>\n");
                    sb.append(retTMC.toString());
                    ret = new DispatcherResponse(1, sb.toString());
                }
                return ret;
            }
            
            public void doFinally()
            {
                removeEJBObject(profiles);
            }
         };
        return template.doAll(paramList, "getHostProfiles");

    }
     
    /**
     * Bulk form of setVersionCounter: it applies the same component-number-to-mask conversion to
     * the ids that createProfileList collects from the nprofiles and PI parameters.
     */
    public DispatcherResponse setVersionCounters(DispatcherParameters paramList)             
    {
        final String METHOD_NAME = "setVersionCounters";
        final String PROFILES_COUNT_KEY = "nprofiles";
        final String ENTITY_TYPE_KEY    = "profilecomponent";
        final int DEF_PROFILES_COUNT    = 0;
        final int DEF_COMPONENT_MASK    = 0;
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        { 
            ProfilesTBP profiles;
            public String[] getNeededParams() {
                return new String[]{
                    PROFILES_COUNT_KEY, //#profiles
                    ENTITY_TYPE_KEY     //profile component number
               };
            }
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                // get all the parameters
                int profileComponent = paramList.getParameterInt(ENTITY_TYPE_KEY, DEF_COMPONENT_MASK);
                int componentMask = VersionCounter.componentNumToMask(profileComponent);

                profiles = ProfilesFactory.create();

                // Replies mirror setVersionCounter: "0" on success and the failure description
                // otherwise, both with code 0.
                TMCResponse retTMC = profiles.updateVersionCounters(createProfileList(paramList), componentMask);

                if (retTMC.isSuccess()) {
                    ret = new DispatcherResponse(0, String.valueOf(0L));
                } else {
                    ret = new DispatcherResponse(0, ((TMCResponseFailure)retTMC).getDescription());
                }
                return ret;
            }
            public void doFinally() {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, METHOD_NAME);
    }
     
    /**
     * Clears one profile whose id is sent under the key sessionid. A non-zero leavereports selects
     * clearProfileLeaveReports instead of clearProfile.
     */
    public DispatcherResponse clearProfile(DispatcherParameters paramList)             
    {
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        { 
            ProfilesTBP profiles;
            public String[] getNeededParams() {
                return new String[]{
                    "sessionid" //profile id
               };
            }
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                // get all the parameters
                boolean leaveReports = paramList.getParameterInt("leavereports", 0)!=0;
                // The profile id comes from sessionid, the key that getNeededParams requires; a
                // missing value falls back to 0.
                int profileId = paramList.getParameterInt("sessionid", 0);
                profiles = ProfilesFactory.create();

                TMCLongResponse retTMC;
                if(leaveReports){
                    retTMC = profiles.clearProfileLeaveReports(profileId);
                }else{
                    retTMC = profiles.clearProfile(profileId);
                }

                // The payload is the long from the TMCLongResponse as text with code 0, whichever
                // of the two branches ran.
                return new DispatcherResponse(0, String.valueOf(retTMC.getLong()));
            }
            public void doFinally() {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, "clearProfile");
    }   
    
    /**
     * Clears several profiles in one call. The ids come from readProfileIds, and leavereports
     * chooses between clearProfilesLeaveReport and clearProfiles.
     */
    public DispatcherResponse clearProfiles(DispatcherParameters paramList)             
    {
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        { 
            ProfilesTBP profiles;
            public String[] getNeededParams() {
                return new String[]{
                    "nprofiles", //#profiles
                    "leavereports" //non-zero keeps the profile reports
               };
            }
            // Unlike clearProfile, leavereports is listed in getNeededParams here, although it is
            // still read with a default of 0.
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                // get all the parameters
                boolean leaveReports = paramList.getParameterInt("leavereports", 0)!=0;

                // readProfileIds stops at the first missing PI key, so a gap in the numbering
                // shortens the list instead of failing the call.
                int[] profileIds = readProfileIds(paramList);

                profiles = ProfilesFactory.create();

                TMCLongResponse retTMC;
                if(leaveReports){
                    retTMC = profiles.clearProfilesLeaveReport(profileIds);
                }else{
                    retTMC = profiles.clearProfiles(profileIds);
                }
                
                return new DispatcherResponse(0, String.valueOf(retTMC.getLong()));
            }
            public void doFinally() 
            {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, "clearProfiles");
    }     
    
    /**
     * Deletes the profiles named by nprofiles and PI0, PI1, and so on, and answers the long from
     * deleteProfiles as text with code 0.
     */
    public DispatcherResponse deleteProfiles(DispatcherParameters paramList)             
    {
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        { 
            ProfilesTBP profiles;
            public String[] getNeededParams() {
                return new String[]{
                    "nprofiles" //#profiles
               };
            }
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                // get all the parameters

                int[] profileIds = readProfileIds(paramList);

                profiles = ProfilesFactory.create();

                TMCLongResponse retTMC = profiles.deleteProfiles(profileIds);
                
                return new DispatcherResponse(0, String.valueOf(retTMC.getLong()));
            }
            public void doFinally() {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, "deleteProfiles");
    }     
    
    /**
     * Creates either a profile or a database from one XML-encoded argument map sent as apiargs.
     * The template runs under the name createProfile in both cases.
     */
    public DispatcherResponse createProfileOrDatabase(DispatcherParameters paramList)
    {
        String methodName = "createProfile";
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        {
            private static final String VARIANT_MAP_KEY="apiargs";
            // At most one of these is set per call, chosen by the profile type, and doFinally
            // null-checks each before passing it to removeEJBObject.
            DatabasesTBP _databases = null;
            ProfilesTBP _profiles = null;
            public String[] getNeededParams() {
                return new String[]{
                        VARIANT_MAP_KEY,
                        };
            }
            
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                String PROFILE_NAME_KEY = "SessionName";
                String PROFILE_TYPE_KEY = "SessionTypeID";
                String DB_TYPE_KEY = "SessionDBType";
                String DB_NAME_KEY = "SessionDBName";
                String DB_USER_KEY = "SessionDBUID";
                String DB_PASSWORD_KEY = "SessionDBPWD";
                String DB_SERVER_KEY = "SessionDBServer";  // dbhost or server:port
                String DB_SESSION_ID = "DbSessionID";
                String TIMEDIFF_KEY = "SessionTimeDiff";
                String AGGR_POLICY_ID_KEY = "SessionAgrPolicyID";
                String ACTION_KEY = "SessionAction";
                String DB_HOST_KEY = "SessionDBHost";
                String DB_SID_KEY = "SessionDBSID";
                String DB_PORT_KEY = "SessionDBPort";
                String REMARK_KEY = "SessionRemark";
                String LEGACY_CUSTOMER_ID_KEY = "SessionCustomerID";
                String CUSTOMER_ID_KEY= "SessionCustID";
                String NUM_OF_BUCKETS_KEY= "SessionNumOfBuckets";

                DispatcherResponse ret = null;
                // get all the parameters
                String variantMapXMLString = paramList.getParameter(VARIANT_MAP_KEY, "");
                // Every input after this point is read from the VariantMap parsed from the apiargs
                // string, not from paramList directly.
                VariantMap params = new VariantMap(variantMapXMLString);
                String profileName = params.getString(PROFILE_NAME_KEY);
                int profileType = params.getInt(PROFILE_TYPE_KEY);
                // Older database type codes are normalized through DatabaseProducts.fixOldDbType
                // first, so both the SID choice and the database-name choice see the normalized
                // type.
                int dbType = DatabaseProducts.fixOldDbType(params.getInt(DB_TYPE_KEY));
                TopazConfiguration tc = TopazConfiguration.getInstance();
                String sid ="";
                // Only Oracle gets a SID. Other products keep an empty SID.
                if(DatabaseProducts.isOracle(dbType)) 
                {
                    // The SID comes from SessionDBSID, else from the profile.defaults.oracle.sid
                    // setting, else "orcl".
                    sid = params.getString(DB_SID_KEY, tc.get("profile.defaults.oracle.sid", "orcl"));
                }
                String dbUser = params.getString(DB_USER_KEY);
                // For Oracle the database name is the user name and SessionDBName is not read;
                // other products take SessionDBName.
                String dbName = DatabaseProducts.isOracle(dbType)?dbUser:params.getString(DB_NAME_KEY);
                // The password arrives encrypted and is decrypted with Crypt before it goes into
                // DbContext.
                String dbPassword = Crypt.decrypt(params.getString(DB_PASSWORD_KEY));
                String dbServer = params.getString(DB_SERVER_KEY);
                int nDbSessionID = params.getInt(DB_SESSION_ID);
                int timeDiff = params.getInt(TIMEDIFF_KEY);
                int aggrPolicyID= params.getInt(AGGR_POLICY_ID_KEY);
                String port = params.getString(DB_PORT_KEY);

                if (null != dbServer) {
                    int colonsLoc = dbServer.indexOf(':');
                 
                    // A colon splits the server only after the first character: "dbhost:1521"
                    // becomes server "dbhost" and port "1521", while ":1521" and "dbhost" are left
                    // as they are.
                    if (colonsLoc > 0) {
                        //port number was defined in server edit box (and maybe in port edit box also)
                        if (port != null && port.length() > 0) {
                            //2 port numbers were defined
                            Category cat = Log4jCategoryFactory.getInstance(ProfilesDispatcher.class);
                            // When a port was also sent separately, the clash is only logged, and
                            // the port from the server string still wins.
                            cat.warn("The port number was defined twice (in server name and port edit boxes)\nTopaz will use port - " + dbServer.substring(colonsLoc + 1));
                        }
                        // The port after the colon overrides SessionDBPort, so "dbhost:1521" with
                        // SessionDBPort "1433" ends with port "1521".
                        port = dbServer.substring(colonsLoc + 1);
                        dbServer = dbServer.substring(0, colonsLoc);
                    }
                }

                // SessionDBHost falls back to dbServer after the port has been cut off, so the
                // default host is "dbhost", not "dbhost:1521".
                String dbHost = params.getString(DB_HOST_KEY, dbServer);
                String remark = params.getString(REMARK_KEY);
                // The action default comes from profile.defaults.action, else
                // TMCConstants.PROFILE_DEF_ACTION_DEF_VALUE. It is parsed with Integer.parseInt
                // before getInt runs, so a non-numeric setting throws NumberFormatException even
                // when SessionAction is sent.
                int action = params.getInt(ACTION_KEY, Integer.parseInt(tc.get("profile.defaults.action",TMCConstants.PROFILE_DEF_ACTION_DEF_VALUE)));
                // SessionCustomerID takes precedence; without it SessionCustID is used, and
                // without both the customer id is 1.
                int customerID = params.getInt(LEGACY_CUSTOMER_ID_KEY, params.getInt(CUSTOMER_ID_KEY,  Integer.parseInt("1")));
                // Bucket count comes from SessionNumOfBuckets, else
                // profile.defaults.number.of.buckets, else "10". As with the action, the default
                // is parsed before the lookup, so a non-numeric setting throws.
                int numOfBuckets = params.getInt(NUM_OF_BUCKETS_KEY, Integer.parseInt(tc.get("profile.defaults.number.of.buckets", "10")));
                
                // One DbContext carries the connection details for either branch below.
                DbContext profCtx = new DbContext(dbType, dbHost, dbName, dbUser, dbPassword, dbServer, sid, port, _cat);
                TMCIntegerResponse reslt =  null;
                // profile type 5 denotes a database rather than a profile
                if(5 == profileType)
                {
                    // The database branch creates the database from profCtx alone.
                    _databases = DatabasesFactory.create();
                    reslt = _databases.createDatabase(profCtx);
                }
                else
                {
                    _profiles = ProfilesFactory.create();
                    reslt = _profiles.createProfile(profileName, profileType, profCtx, nDbSessionID, aggrPolicyID, timeDiff, remark, action, customerID, numOfBuckets);
                }
                                //check valid result
                if (null != reslt )  {
                    // A non-null result goes back whole with code 0, whether it reports success or
                    // failure; only a null result turns into the text "-1".
                    ret = new DispatcherResponse(0, reslt);
                }
                else  {
                    // we really have nothing
                    ret = new DispatcherResponse(0, "-1");
                }
                return ret;
            }
            public void doFinally() 
            {
                if(null!=_databases) {removeEJBObject(_databases);}
                if(null!=_profiles) {removeEJBObject(_profiles);}
            }
        };
        return template.doAll(paramList, methodName);
    }
       
    
    /**
     * Lists profiles filtered by a sessiontypes mask, default 1, and a sessionname filter. The
     * result element is rendered through ResultSetUtil.resultSetXML2TopazTable with renamed
     * fields, and the reply has code 0 either way.
     */
    public DispatcherResponse showSessions(DispatcherParameters paramList)             
    {
        String methodName = "showSessions";
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        { 
            private ProfilesTBP profiles = null;
            public String[] getNeededParams() {
                return new String[]{
                        };
            }
            private static final String PROFILE_TYPE_FILTER_KEY="sessiontypes";
            private static final int DEF_PROFILE_TYPE_FILTER=1;
            private static final String PROFILE_NAME_FILTER_KEY="sessionname";
            
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception 
            {
                DispatcherResponse ret = null;
                // get all the parameters
                profiles = ProfilesFactory.create();
                int mask = paramList.getParameterInt(PROFILE_TYPE_FILTER_KEY, DEF_PROFILE_TYPE_FILTER);
                String profileNameFilter = paramList.getParameter(PROFILE_NAME_FILTER_KEY, "");
                // This marker value is treated like a missing sessionname: both end up as the
                // empty filter.
                if(profileNameFilter.equals("###FilterNotSent###"))
                {
                    profileNameFilter="";
                }
                
                TMCResponse resp = profiles.showSessions(mask, profileNameFilter);

                if (resp.isSuccess()) {
                    Element result = (Element) resp.getRetVal();
                    // Maps each upper-case result field name to the name written in the output, so
                    // SESSION_ID becomes sessionid and SESSION_DB_HOST becomes session_db_host.
                    // There are 15 entries.
                    HashMap fieldsName = new HashMap(17);
                    fieldsName.put("SESSION_ID", "sessionid");
                    fieldsName.put("SESSION_NAME", "Session_Name");
                    fieldsName.put("SESSION_TYPE_DESC", "SessionTypeDesc");
                    fieldsName.put("SESSION_TYPE_ID", "SessionTypeID");
                    fieldsName.put("SESSION_DB_SERVER", "Session_DB_Server");
                    fieldsName.put("SESSION_DB_NAME", "Session_DB_Name");
                    fieldsName.put("SESSION_DBTYPE", "Session_DBType");
                    fieldsName.put("SESSION_DB_UID", "Session_DB_UID");
                    fieldsName.put("SESSION_DB_PWD", "Session_DB_PWD");
                    fieldsName.put("SESSION_ACTION", "Session_Action");
                    fieldsName.put("SESSION_CUST_ID", "session_cust_id");
                    fieldsName.put("SESSION_DB_SID", "session_db_sid");
                    fieldsName.put("SESSION_DB_HOST", "session_db_host");
                    fieldsName.put("SESSION_DB_PORT", "session_db_port");
                    fieldsName.put("SESSION_REMARK","session_remark");
                    // The output is taken from the returned buffer. A null buffer argument is
                    // passed here, while getProfilesLockStatus passes a new one.
                    StringBuffer result_xml = ResultSetUtil.resultSetXML2TopazTable(result, null, fieldsName,_cat);
                    ret = new DispatcherResponse(0, result_xml.toString());
                } else {
                    // On failure the response object itself is returned with code 0, as in
                    // getProfileCountersSignature.
                    ret = new DispatcherResponse(0, resp);
                }
                return ret;
            }
            public void doFinally() {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, methodName);
    }        

    // get profiles lock status
    public DispatcherResponse getProfilesLockStatus(DispatcherParameters paramList) {
        // Reports lock status for the profiles named by nprofiles and PI keys: the converted table
        // with code 1 on success, the failure description with code 0 otherwise.
        BizProcessDispatcher template = new BizProcessDispatcher(ProfileDispatcher.class) 
        { 
            ProfilesTBP profiles = null;

            public String[] getNeededParams() {
                return new String[]{"nprofiles"};
            }
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                // get all the parameters
                int[] profileList = readProfileIds(paramList);

                profiles = ProfilesFactory.create();    
                TMCResponse retTMC = profiles.getLockStatus(profileList);

                if (retTMC.isSuccess()) {
                    StringBuffer sb = new StringBuffer();
                    // The table is built without a field-name map or log category, and the buffer
                    // the method returns is what gets sent.
                    sb = ResultSetUtil.resultSetXML2TopazTable((Element)retTMC.getRetVal(), sb, null, null);
                    ret = new DispatcherResponse(1, sb.toString());
                }
                else {
                    // Here the failure description is read from a FailureInfo held in getRetVal,
                    // not by casting the response to TMCResponseFailure as the other methods do.
                    ret = new DispatcherResponse(0, ((FailureInfo)retTMC.getRetVal()).getDescription());
                }
                return ret;
            }    
            public void doFinally() {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, "getProfilesLockStatus");
    }

    /**
     * Returns an agent's summed version counter as text with code 0: "-2" when AgentID is absent,
     * "-1" when the lookup fails, and the sum otherwise.
     */
    public DispatcherResponse getVersionCounterSum(DispatcherParameters paramList) 
    {
        final String METHOD_NAME = "getVersionCounterSum";
        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) {
            ProfilesTBP profiles = null;
            final String AGENT_ID = "AgentID";

            public String[] getNeededParams() {
                return new String[]{AGENT_ID};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                int agentId = paramList.getParameterInt(AGENT_ID, -1);
                // The -1 default also serves as the missing-value marker, so an explicit AgentID
                // of -1 is rejected too, before any business object is created.
                if(agentId == -1) {
                    return new DispatcherResponse(0, "-2");    // Error: agentID is -1
                }

                // Create profiles
                profiles = ProfilesFactory.create();
                TMCLongResponse resp = profiles.getProfileCounterSum(agentId, 2);
                String strVerCounter = new String("-1");
                if (resp.isSuccess()) {
                    strVerCounter = resp.getLong().toString();
                } else {
                    Category cat = Log4jCategoryFactory.getInstance(ProfilesDispatcher.class);        
                    // Casting through Object makes the compiler accept a cast from TMCLongResponse
                    // to TMCResponseFailure, which is then checked at run time. The description is
                    // only logged, and the reply stays "-1".
                    cat.error(((TMCResponseFailure) (Object) resp).getDescription());
                }  
                DispatcherResponse ret = new DispatcherResponse(0, strVerCounter);
                return ret;
            }
            public void doFinally() 
            {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, METHOD_NAME);
    }                   
    
    /**
     * Sets one action id on the profiles named by nprofiles and PI parameters. Replies follow
     * setVersionCounter, and the template runs under the name updateProfiles8Actions.
     */
    public DispatcherResponse updateProfilesActions(DispatcherParameters paramList) 
    {

        BizProcessDispatcher template = new BizProcessDispatcher(ProfilesDispatcher.class) 
        { 
            ProfilesTBP profiles = null;

            public String[] getNeededParams() {
                return new String[]{
                    "nprofiles",    //#profiles
                    "action"        //action id
                };
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;

                // get all the parameters
                String actionId = paramList.getParameter("action");

                profiles = ProfilesFactory.create();
                // Arguments are evaluated left to right: the id list is built first, then a
                // non-numeric action makes Integer.parseInt throw NumberFormatException out of
                // doCore before updateProfilesActions runs.
                TMCResponse retTMC = profiles.updateProfilesActions(createProfileList(paramList), Integer.parseInt(actionId));

                if (retTMC.isSuccess()) {
                    ret = new DispatcherResponse(0, String.valueOf(0L));
                } else {
                    ret = new DispatcherResponse(0, ((TMCResponseFailure)retTMC).getDescription());
                }

                return ret;
            }

            public void doFinally() {
                removeEJBObject(profiles);
            }
        };
        return template.doAll(paramList, "updateProfiles8Actions");
    }            
    
    /**
     * Builds the id array through InvokeUtils.creatItemsList with the same nprofiles count and PI
     * prefix as readProfileIds. setVersionCounters and updateProfilesActions use this helper,
     * while the clear, delete and lock-status calls use readProfileIds.
     */
    private int[] createProfileList(DispatcherParameters paramList) 
    {
        return InvokeUtils.creatItemsList(paramList, "nprofiles", "PI");
    }

    /**
     * Collects up to nprofiles ids from the keys PI0, PI1 and so on, in order. The first loop
     * counts consecutive keys that are present and stops at the first missing one, so nprofiles=3
     * with PI0 and PI1 but no PI2 gives an array of two. A count of 0 or below gives an empty
     * array.
     */
    private int[] readProfileIds(DispatcherParameters paramList)
    {
        int profilesCount = paramList.getParameterInt("nprofiles", 0);
        int found = 0;
        while (found < profilesCount && paramList.getParameter("PI" + found, (String) null) != null) {
            found++;
        }
        int[] profileIds = new int[found];
        for (int index = 0; index < found; index++) {
            // Each key read here is known to be present, and its value is parsed as an int with 0
            // as the fallback.
            profileIds[index] = paramList.getParameterInt("PI" + index, 0);
        }
        return profileIds;
    }
}
