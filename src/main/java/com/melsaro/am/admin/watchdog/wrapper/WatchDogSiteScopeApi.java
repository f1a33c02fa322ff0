/*
 * Wraps the SiteScope and Topaz platform calls that the watchdog admin code needs, and converts
 * the platform's jgl containers to and from java.util lists and maps. Host records come from
 * TopazInfo, are converted to lists of maps, and get a readable host-type description based on the
 * detected BAC version. Other methods probe a host over HTTP to find its web server process or its
 * list of available monitors, check remote access rights, and read or write the watchdog.config
 * and monitor-set template files under the SiteScope root. The static state is a cache of
 * remote-access answers per monitor class, two lookup tables, and the watchdog logger set up at
 * class load.
 */
package com.melsaro.am.admin.watchdog.wrapper;

import COM.freshtech.ApacheHttpClientUtils.HTTPRequestSettings;
import COM.freshtech.ConfigurationManager.remotes.IRemoteConfig;
import COM.freshtech.ConfigurationManager.remotes.NTRemoteConfig;
import COM.freshtech.ConfigurationManager.remotes.RemoteConfigBase;
import COM.freshtech.ConfigurationManager.remotes.RemoteManager;
import COM.freshtech.Log.FileLogger;
import COM.freshtech.Log.LogManager;
import COM.freshtech.Properties.FrameFile;
import COM.freshtech.SiteScope.Platform;
import COM.freshtech.SiteScope.PlatformNew;
import COM.freshtech.SiteScope.SiteScopeGroup;
import COM.freshtech.SiteScope.TopazAPIException;
import COM.freshtech.StandardMonitor.TopazHostLastDataTimeMonitor;
import COM.freshtech.StandardMonitor.TopazHostLastPingTimeMonitor;
import COM.freshtech.TopazIntegration.TopazFileLogger;
import COM.freshtech.TopazIntegration.TopazInfo;
import COM.freshtech.TopazIntegration.TopazManager;
import COM.freshtech.Utils.FileUtils;
import COM.freshtech.Utils.SocketSession;
import COM.freshtech.Utils.TextUtilsBase;
import COM.freshtech.Utils.URLMonitorWorker;
import COM.freshtech.Utils.monitorTypeCache;
import COM.freshtech.Utils.ntUtils;

import com.melsaro.am.admin.watchdog.logic.WatchdogConfig;
import com.melsaro.am.admin.watchdog.logic.WatchdogException;
import com.melsaro.am.admin.watchdog.logic.WatchdogUtils;
import com.melsaro.am.admin.watchdog.util.HostType;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jgl.Array;
import jgl.ArrayIterator;

/**
 * All members are static, so callers use the class directly and the lookup tables built at class
 * load are shared by every caller.
 */
public class WatchDogSiteScopeApi {
    /**
     * Caches, per monitor class name, "1" when that class needs remote access and "0" when it does
     * not, so the interface check runs once per class.
     */
    private static Map isRemoteNeedeMap = new HashMap();
    /**
     * Maps a database type code to its display name; filled once in the static block and only read
     * afterwards.
     */
    private static HashMap _databaseTypeDisplayMap = null;
    /**
     * Host type bits that are listed only when the detected BAC version is 4.5; for any other
     * version separateHostTypes drops them.
     */
    private static Set _obsoleteTopaz45Servers = null;

    private static final String WATCHDOG_CONFIG_FILENAME = "watchdog.config";
    /**
     * Built once at class load from the platform root, so every config read, write, existence
     * check and delete uses the same absolute file.
     */
    private final static String watchdogConfigPath = PlatformNew.getRoot() + File.separator + "groups" +
                                                        File.separator + WATCHDOG_CONFIG_FILENAME;
    /**
     * The monitor names in the JMX console reply are read from between this tag and END_TAG.
     */
    private static String START_TAG = "<pre>";
    private static String END_TAG = "</pre>";
    /**
     * Appended after scheme, host name and Tomcat port to form the JMX console call that returns
     * the available monitors.
     */
    private static final String GET_BAC_MONITORS_URL_SUFFIX = "/jmx-console/HtmlAdaptor?action=invokeOpByName" +
                                         "&name=Topaz:service=MSAM monitors manager" +
                                         "&methodName=showAvaliableMonitors";

    /**
     * Key names used to read and write fields of the host maps returned by getHosts.
     */
    public static class propertyHostTable {
        public final static String DATABASES = "_databases";
        public final static String TYPE_DESCRIPTION = "_typeDescription";
        public final static String OS = "_os";
        public static final String ID = "host";
        public static final String NAME = "hostname";
        public static final String TYPE = "HostType";
        public static final String LOCATION = "hostlocation";
        public static final String IP = "h_ip";
    }

    /**
     * Normalized BAC versions; the number is also used as the folder name for templates, so BAC_50
     * selects the "50" subfolder.
     */
    public static class enumVersion {
        public final static int UNKNOWN = -1;
        public final static int BAC_45 = 45;
        public final static int BAC_50 = 50;
        public final static int BAC_60 = 60;
    }

    static {
        // The keys are the SESSION_DBTYPE codes read from a host's database records.
        _databaseTypeDisplayMap = new HashMap();
        _databaseTypeDisplayMap.put(new Integer(1), "Access");
        _databaseTypeDisplayMap.put(new Integer(2), "SQL");
        _databaseTypeDisplayMap.put(new Integer(3), "Oracle");
        _databaseTypeDisplayMap.put(new Integer(4), "MSDE");

        _obsoleteTopaz45Servers = new HashSet();
        _obsoleteTopaz45Servers.add(new Integer(HostType.AGENT_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.AGGREGATION_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.ALERT_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.TOPAZ_BUS.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.TOPAZ_BUS2.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.TOPAZ_BUS3.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.PURGING_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.LOADER_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.ONLINE_AGGREGATION_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.CBD_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.ADMIN_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.GRAPH_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.BAC_SERVER.intValue()));
        _obsoleteTopaz45Servers.add(new Integer(HostType.DAILY_MAIL_SERVER.intValue()));

        // The "TopazWatchdog" logger that log() writes to must be registered before the first
        // call; if that fails the message goes to the "Error" log instead.
        try {
            LogManager.registerLogger("TopazWatchdog", new FileLogger(PlatformNew.getRoot() + File.separator + "logs"
                        + File.separator + "watchdog.log", 10000));
            log("**  WatchdogConfig initialized ** ");
         } catch (Exception e) {
            logError("Not able to create Watchdog log file. Exception message = " + e.getMessage());
         }
    }

    public WatchDogSiteScopeApi() {
    }

    /**
     * Writes to the shared "Error" log, not to watchdog.log.
     */
    public static void logError(String message) {
        LogManager.log("Error", message);
    }

    public static void log(String message) {
        LogManager.log("TopazWatchdog", message);
    }

    public static void log(String message, Throwable th) {
        log(message);
    }

    /**
     * Returns the exception's stack trace as text.
     */
    public static String stackTraceText(Throwable th) {
        return FileUtils.stackTraceText(th);
    }

    /**
     * Folds the integration version codes into pairs: 0 and 1 give BAC_45, 2 and 3 give BAC_50, 4
     * and 5 give BAC_60; any other value logs a warning and gives UNKNOWN.
     */
    public static int getBacVersion() {
        int version = TopazManager.getTopazServerSettings().getTopazIntegrationVersion();

        switch (version) {
            case 0:
            case 1:
                return enumVersion.BAC_45;
            case 2:
            case 3:
                return enumVersion.BAC_50;
            case 4:
            case 5:
                return enumVersion.BAC_60;
            default:
                // No return here, so control falls out of the switch to the UNKNOWN return below.
                TopazFileLogger.getLogger().warning(TopazInfo.getTopazName() + " integration version has not been not defined yet");
        }

        return enumVersion.UNKNOWN;
    }

    public static String getBacName() {
        return TopazInfo.getTopazName();
    }

    /**
     * Splits the combined host type bit mask into single types and joins their display names with
     * ", ", wrapping in bold tags those in the monitored mask; for example a mask of 6 yields
     * entries for types 2 and 4, and if only 4 is monitored just that one is bold.
     */
    public static String getHostActiveTypesStringForUi(int hostType) {
        ArrayList hostTypeNames = new ArrayList();
        int hostTypeMaskToMonitor = WatchdogConfig.getMonitoredHostsTypeMask();

        //list only host types supported by the BAC version installed.
        Collection hostTypes = separateHostTypes(hostType);
        for (Iterator iter = hostTypes.iterator(); iter.hasNext();) {
            int hostSingleType = WatchdogUtils.toInt(iter.next().toString());
            String hostDisplay = WatchdogConfig.getHostTypeDisplayString(hostSingleType);
            if ((hostSingleType & hostTypeMaskToMonitor) != 0) {
                hostDisplay = "<B>"+hostDisplay+"</B>";
            }
            // A type with no display name is left out; a bold type never is, because the tags make
            // its text non-empty.
            if (hostDisplay.length() > 0) {
                hostTypeNames.add(hostDisplay);
            }
        }

        return WatchdogUtils.arrayToString(hostTypeNames, ", ");
    }

    /**
     * Converts the Topaz host table to a list of maps and, when the BAC version is known, stores a
     * readable type description in each map under TYPE_DESCRIPTION.
     */
    public static List getHosts() throws WatchDogSiteScopeException {
        try {
            List hosts = jglArray2List(TopazInfo.getHosts());

            if (getBacVersion() != enumVersion.UNKNOWN) {
                for (Iterator iter = hosts.iterator(); iter.hasNext();) {
                    Map host = (Map) iter.next();
                    host.put(propertyHostTable.TYPE_DESCRIPTION, getCombinedHostTypeString(host));
                }
            }

            return hosts;
        } catch (TopazAPIException e) {
            throw new WatchDogSiteScopeException(e.getMessage(), e);
        }
    }

    /**
     * Keys each host map by its ID field; if two hosts share an ID, the later one in the list
     * replaces the earlier.
     */
    public static Map getHostsMap() throws WatchDogSiteScopeException {
        List hosts = getHosts();
        Map hostsMap = new HashMap(hosts.size());

        for (Iterator iter = hosts.iterator(); iter.hasNext();) {
            Map host = (Map) iter.next();
            String strHostId = WatchdogUtils.getValue(host, propertyHostTable.ID);
            hostsMap.put(strHostId, host);
        }
        
        return hostsMap;
    }

    /**
     * Returns TopazInfo's result unchanged and wraps its Topaz API exception in a watchdog
     * exception.
     */
    public static int refresh() throws WatchDogSiteScopeException {
        try {
                return TopazInfo.refresh();
        } catch (TopazAPIException e) {
            throw new WatchDogSiteScopeException(e.getMessage(), e);
        }
    }

    /**
     * Checks in order: a Unix machine set up for the host name, then an NT machine under its UNC
     * name, and only then a live NT permission check with a throwaway config; the first two
     * succeed without contacting the host.
     */
    public static boolean hasAdministrativePrivilages(Map host) {
        String hostName = WatchdogUtils.getValue(host, propertyHostTable.NAME);
        IRemoteConfig machine = RemoteManager.getInstance().getUnixMachineByHost(hostName);
        String machineName = "";

        if (null != machine) {
            //this host has an ssh machine, so we know we can connect
            return true;
        } else {
            machineName = hostName;
            // NT machines are registered under UNC names, so the host name gets a leading double
            // backslash before the lookup.
            if (!machineName.startsWith("\\\\")) {
                machineName = "\\\\" + machineName;
            }
            if (null != RemoteManager.getInstance().getNTMachine(machineName)) {
                //this host has an NT machine, so we know we can connect
                return true;
            } else {
                // Properties of a temporary NetBIOS machine with empty login and password; it is
                // only used for the permission check and is never registered with RemoteManager.
                String machineProps = "_status=dummy _os=NT _id=-1 _trace= _method=" +
                        "NetBIOS _password= _login= _host=" + machineName + " _sshAuthMethod=password _name=" + hostName;
                Map hashMap = TextUtilsBase.stringToMap(machineProps);
                IRemoteConfig tmpMachine = new NTRemoteConfig();

                tmpMachine.putAll(hashMap);

                // check for administrative permissions on this host
                int nError = 0;
                // When the internal server is not active no check runs, nError stays 0, and the
                // method reports that access is allowed.
                if (SiteScopeGroup.currentSiteScope().internalServerActive()) {
                    nError = ntUtils.checkNTPermissions(tmpMachine, null);
                }
                if (nError == 0) {
                    return true;
                } else {
                    return false;
                }
            }

        }
    }

    /**
     * A monitor needs remote access when its class, found by the frame's "_class" value in the
     * standard monitor package, implements IServerPropMonitor. Both class lookups run on each
     * call, before the cache is read, so an unknown class returns false and nothing is cached for
     * it.
     */
    public static boolean isRemoteAccessNeeded(Map monitorFrame) {
    	try {
        	Class interfaceIServerPropMonitor = Class.forName("COM.freshtech.SiteScope.IServerPropMonitor");
        	String className = WatchdogUtils.getValue(monitorFrame, "_class");
        	Class monitorClass = Class.forName("COM.freshtech.StandardMonitor." + className);

        	String strRemoteAccesNeeded = (String )isRemoteNeedeMap.get(className);
        	if (null == strRemoteAccesNeeded) {
    	    	if (interfaceIServerPropMonitor.isAssignableFrom(monitorClass)) {
    	            isRemoteNeedeMap.put(className, "1");
    	            return true;
    	        } else {
    	            isRemoteNeedeMap.put(className, "0");
    		        return false;
    		    }
        	} else if (!strRemoteAccesNeeded.equals("1")) {
        	    return false;
        	}
            return true;
    	 } catch (ClassNotFoundException cnfe) {
    	     log("ClassNotFoundException thrown. message =" + cnfe.getMessage());
    	     return false;
    	 } catch (Exception e) {
    	     log("Exception thrown. message =" + e.getMessage());
    	     return false;
    	 }
    }

    /**
     * Returns null when the platform call throws; the error is only logged.
     */
    public static Vector getDisks(String machineName) {
        Vector disks = null;
        try {
            disks = Platform.getDisks(machineName);
        } catch (Exception e) {
            log("getDisks(): " + e.getMessage());
        }

        return disks;
    }
    
    /**
     * Collects the distinct SESSION_DBTYPE values of the given records; a record without that key
     * adds null. The order of the result follows the HashSet and is not the input order.
     */
    public static List getDatabaseTypesFromDatabases(List databases) {
        List databaseTypes = new ArrayList();
        // putting the databases types in a set assures uniquness
        Set databaseTypesSet = new HashSet();
        for (Iterator enumDatabases = databases.iterator(); enumDatabases.hasNext();) {
            Map database = (Map)enumDatabases.next();
            Object databaseType = database.get("SESSION_DBTYPE");
            databaseTypesSet.add(databaseType);
        }
        
        databaseTypes.addAll(databaseTypesSet);
        return databaseTypes;
    }
    
    /**
     * Collects the non-empty SIDs of Oracle records; an exception on any record stops the loop and
     * returns only the SIDs found so far.
     */
    public static List getOracleSIDsFromDatabases(List databases) {
        List sids = new ArrayList();
        try {
            for (Iterator enumDatabases = databases.iterator(); enumDatabases.hasNext();) {
                Map database = (Map)enumDatabases.next();
                int databaseType = TextUtilsBase.toInt(
                                        WatchdogUtils.getValue(database, "SESSION_DBTYPE"));
                // 3 is the Oracle database type
                if (databaseType != 3) {
                    continue;
                }
                String sid = WatchdogUtils.getValue(database, "SESSION_DB_SID");
                if (sid.length() > 0) {
                    sids.add(sid);
                }
            }
        } catch (Exception e) {}
        
        return sids;
    }

    /**
     * Fetches the host's root test page and returns "apache" when the Server header contains
     * "apache", otherwise "inetinfo". It returns "" when the host lacks the type chosen for this
     * version; for BAC 5.0 or 6.0 with neither the core services nor the centers bit, the chosen
     * type stays 0 and the result is "". Host "h" with port 8080 gives "://h:8080/" before the
     * path is added.
     */
    public static String getWebServerProcess(Map host, HttpInfo httpInfo) throws WatchdogException {
        int hostType = WatchdogUtils.toInt(WatchdogUtils.getValue(host, propertyHostTable.TYPE));
        String urlEnd = "://" + WatchdogUtils.getValue(host, propertyHostTable.NAME);
        // A port of 0 or less leaves the port out, so the scheme's default port is used.
        if (httpInfo.getPort() > 0) {
            urlEnd += ':';
            urlEnd += httpInfo.getPort();
        }
        urlEnd += '/';

        int hostTypeWithWebServer = 0;
        switch (getBacVersion()) {
            case enumVersion.BAC_45:
                hostTypeWithWebServer = HostType.ADMIN_SERVER.intValue() | HostType.AGENT_SERVER.intValue() |HostType.GRAPH_SERVER.intValue();
                urlEnd += "topaz";
                break;
                
            case enumVersion.BAC_50:
            case enumVersion.BAC_60:
                // prefer the core services server, otherwise the centers server
                if ((hostType & HostType.CORE_SERVICES_SERVER.intValue()) != 0) {
                    hostTypeWithWebServer = HostType.CORE_SERVICES_SERVER.intValue();
                    urlEnd += "ext/mod_mdrv_wrap.dll?type=test";
                } else if ((hostType & HostType.CENTERS_SERVER.intValue()) != 0) {
                    hostTypeWithWebServer = HostType.CENTERS_SERVER.intValue();
                    urlEnd += "topaz";
                }
            break;
            
            default:
                throw new WatchdogException("Unsupported " + TopazInfo.getTopazName()
                                                + " version specified : " + getBacVersion());
        }
        if ((hostType & hostTypeWithWebServer) == 0) {
            return "";
        }

        String webServerProcess = "inetinfo";
        // A fresh session for a single request; the 60000 passed below is the timeout value given
        // to checkURL.
        SocketSession session = SocketSession.getSession(null);
        StringBuffer contentBuffer = new StringBuffer();
        long[] results = URLMonitorWorker.checkURL(session, httpInfo.getScheme() + urlEnd, null, null,
                                httpInfo.getProxy(),
                                httpInfo.getProxyUserName(), httpInfo.getProxyPassword(),
                                null, null, null, contentBuffer, Long.MAX_VALUE, null, 0, 60000, null);
        // The first element of the returned array is compared to 200 as the HTTP status; any other
        // status gives the default "inetinfo".
        long result = results[0];
        //checking whether it is possible to connect to the computer over http
        if (result != 200) {
            return webServerProcess;
        }
        String headers = "";
        headers = URLMonitorWorker.getHTTPHeaders(contentBuffer.toString());
        // The leading newline means only a header line can match, never the status line.
        String serverParam = "\nServer: ";
        int serverPos = headers.indexOf(serverParam);
        if (serverPos == -1) {
            return webServerProcess;
        }
        String server = headers.substring(serverPos + serverParam.length());
        // Cuts the value before the newline and also drops the character before it, which with
        // CRLF line ends is the carriage return.
        server = server.substring(0, server.indexOf("\n") - 1);
        server = server.toLowerCase();

        if (server.indexOf("apache") == -1) {
            return "inetinfo";
        }
        return "apache";
    }
    
    /**
     * Calls the JMX console on the host's Tomcat port and splits the text between the first <pre>
     * and the next </pre> on commas, CR, LF and tabs. A non-200 status or a missing tag gives an
     * empty iterator, never null.
     */
    public static Iterator getBacMonitorNames(Map host) {
        HttpInfo httpInfo = getHttpInfo();
        List names = new ArrayList();
        SocketSession session = SocketSession.getSession(null);
        StringBuffer contentBuffer = new StringBuffer();

        StringBuffer urlSb = new StringBuffer(200);
        urlSb.append(httpInfo.getScheme()).append("://").append(WatchdogUtils.getValue(host, propertyHostTable.NAME));
        urlSb.append(':').append(WatchdogConfig.getBACTomcatPort()).append(GET_BAC_MONITORS_URL_SUFFIX);

        long[] results = URLMonitorWorker.checkURL(session, urlSb.toString(), null, null,
                                httpInfo.getProxy(),
                                httpInfo.getProxyUserName(), httpInfo.getProxyPassword(),
                                null, null, null, contentBuffer, Long.MAX_VALUE, null, 0, 60000, null);
        long result = results[0];
        if (result == 200) {
            String content = URLMonitorWorker.getHTTPContent(contentBuffer.toString());
            int startTag = content.indexOf(START_TAG);
            if (startTag >= 0) {
                startTag += START_TAG.length();
                int endTag = content.indexOf(END_TAG, startTag);
                if (endTag >= 0) {
                    StringTokenizer tokenizer = new StringTokenizer(content.substring(startTag, endTag), ",\r\n\t");
                    while (tokenizer.hasMoreTokens()) {
                        names.add(tokenizer.nextToken());
                    }
                }
            }
        }

        return names.iterator();
    }

    /**
     * Reads a monitor-set file from the folder for the detected BAC version; returns null when it
     * cannot be read.
     */
    public static List readTemplate(String msetFileName) {
        String msetFileNameFullPath = PlatformNew.getRoot() + File.separator + getTopazWatchdogTemplatesDirectory() + File.separator + msetFileName;
        try {
            return jglArray2List(FrameFile.readFromFile(msetFileNameFullPath));
        } catch (IOException e) {}

        return null;
    }

    /**
     * A host with a Unix remote gets the remote prefix plus that remote's ID; otherwise
     * RemoteManager resolves the name, in UNC form when the host OS is "Windows".
     */
    public static String getMachineName(Map host) {
        String hostName = WatchdogUtils.getValue(host, propertyHostTable.NAME);
        IRemoteConfig machine = RemoteManager.getInstance().getUnixMachineByHost(hostName);
        String machineName = "";
        //check whether a Unix remote machine is defined for this host
        if (machine != null) {
            machineName = RemoteManager.REMOTE_PREFIX + machine.getProperty(RemoteConfigBase.ID);
        } else {
            //otherwise look the host up in RemoteManager by its name (UNC form for Windows hosts)
            machineName = hostName;
            if (WatchdogUtils.getValue(host, propertyHostTable.OS).equalsIgnoreCase("Windows")) {
                machineName = "\\\\" + machineName;
            }
            machineName = RemoteManager.getInstance().getFullMachineID(machineName, null);
        }
        return machineName;
    }

    /**
     * Wraps the HTTP settings that the Topaz manager returns for these arguments, so the HTTP
     * probes in this class use its scheme and proxy.
     */
    public static HttpInfo getHttpInfo() {
        HTTPRequestSettings topazHttpSettings = TopazManager.getInstance().getHttpRequestSettings(
                                                    false, "", false);
        return new HttpInfo(topazHttpSettings);
    }

    public static boolean isWatchdogSupported() {
        return TopazInfo.isWatchdogSupported();
    }

    /**
     * Moves files from an older layout into the current one; the last two steps run only if no
     * SecurityException came first, and any other failure is left to the caller.
     */
    public static void removeObsoleteDirectories() {
        try {
            moveTemplatesDir("45");
            moveTemplatesDir("50");

            String defaultMsetsFilePath = PlatformNew.getRoot() + File.separator + "config" + File.separator + "defaultTopazWatchdogMonitorSets.config";
            File file = new File(defaultMsetsFilePath);

            // The old default monitor-set file becomes the 4.5 default under conf/watchdog; the
            // rename is tried only after deleting any existing target succeeds.
            if (file.exists() && file.isFile()) {
                String file45Path = defaultMsetsFilePath;
                file45Path = PlatformNew.getRoot() + File.separator + "conf" + File.separator
                                    + "watchdog" + File.separator + "defaultTopazWatchdogMonitorSets.45.config";
                File file45 = new File(file45Path);
                if (FileUtils.delete(file45)) {
                    file.renameTo(file45);
                }
            }
            // The old groups template folder is deleted without checking the result.
            String oldGroupsDirectoryPath = PlatformNew.getRoot() + File.separator + "templates.groupsTopazWatchdog";
            FileUtils.delete(oldGroupsDirectoryPath);
        } catch (SecurityException e) {
            log("File/directpry operation failed due to lack of permission. message = " + e.getMessage());
        }
    }

    /**
     * For "45", moves templates.sets.topazWatchdog45 under the root to
     * templates.sets.topazWatchdog/45, first deleting the target; if that delete fails the old
     * folder stays.
     */
    private static void moveTemplatesDir(String versionStr) {
        String oldDirPath = PlatformNew.getRoot() + File.separator + "templates.sets.topazWatchdog" + versionStr;
        File oldDir = new File(oldDirPath);
        if (oldDir.exists() && oldDir.isDirectory()) {
            String newDirPath = PlatformNew.getRoot() + File.separator + "templates.sets.topazWatchdog"
                                            + File.separator + versionStr;
            File newDir = new File(newDirPath);
            if (FileUtils.delete(newDir)) {
                oldDir.renameTo(newDir);
            }
        }
    }

    /**
     * Reads the mapping from the folder of the detected BAC version; if that fails, it reads the
     * default file for versionStr and writes a copy to the first path, so later calls read the
     * copy. Returns null when neither file can be read.
     */
    public static List getMonitorSetsMapping(String versionStr) {
        List twdMonitorSetsMappingArray = null;
        String twdMonitorSetsFolder = PlatformNew.getRoot() + File.separator + getTopazWatchdogTemplatesDirectory()
                                        + File.separator + "topazWatchdogMonitorSets.config";

        try {
            twdMonitorSetsMappingArray = jglArray2List(FrameFile.readFromFile(twdMonitorSetsFolder));
            return twdMonitorSetsMappingArray;
        } catch (IOException e) {
        }

        // The fallback file is picked by the versionStr argument, while the first path above is
        // picked by the detected version.
        String twdDefualtMonitorSetsFolder = PlatformNew.getRoot() + File.separator + "conf" + File.separator
                                        + "watchdog" + File.separator + "defaultTopazWatchdogMonitorSets."
                                        + versionStr + ".config";

        try {
            Array array = FrameFile.readFromFile(twdDefualtMonitorSetsFolder);
            FrameFile.writeToFile(twdMonitorSetsFolder, array);
            twdMonitorSetsMappingArray = jglArray2List(array);
            return twdMonitorSetsMappingArray;
        } catch (IOException ioe) {
            log("Fatal Error!!! Cannot find " + twdDefualtMonitorSetsFolder + " under config directory.\n"
                + getBacName() + " Watchdog will not be able to work." + ioe.getMessage());
            return null;
        }
    }

    /**
     * The file only exists after a config has been saved, so this shows whether the watchdog was
     * set up.
     */
    public static boolean configExists() {
        return new File(watchdogConfigPath).exists();
    }

    /**
     * Deletes the watchdog main group, if one is given, and the watchdog.config file,
     * reporting progress to the given outputs when they are not null.
     */
    public static boolean clearWatchdogConfig(PrintWriter outputStream, StringBuffer progressString,
            String strTopazWathcdogMainGroupId, String displayedName) throws Exception {
        // Returns true when there is no config file or it was deleted, and false only when
        // deletion fails. The group is removed from the repository before the file is touched, so
        // a failed repository connection throws and leaves the file in place.
        File wdConfigFile = new File(watchdogConfigPath);
        if (wdConfigFile.exists()) {
            if ((null != strTopazWathcdogMainGroupId) && (strTopazWathcdogMainGroupId.length() > 0)) {
                // delete wathcdog group
                if (null != outputStream) {
                    outputStream.print("<h5>* Deleting " + displayedName + " main group...</h5>");
                    outputStream.flush();
                }
                if (null != progressString) {
                    progressString.append("Deleting " + displayedName + " main group...<BR>");
                }
                WatchDogRepository rep = WatchDogRepositoryFactory.create();
                if (rep == null) {
                    throw new WatchDogSiteScopeException("Failed to connect SiteScope repository");
                }

                rep.deleteGroup(strTopazWathcdogMainGroupId);
                rep.commit(); // persist the deletion
            }
            // reset settings
            if (null != outputStream) {
                outputStream.print("<h5>* Resetting existing " + displayedName + " settings...</h5>");
                outputStream.flush();
            }
            if (null != progressString) {
                progressString.append("Resetting existing " + displayedName + " settings...<BR>");
            }
            // delete watchdog.config
            try {
                // File.delete returns false rather than throwing for most failures; a
                // SecurityException is caught below and handled the same way.
                boolean bDeleted = wdConfigFile.delete();
                if (bDeleted) {
                    return true;
                }
                log("Could not delete watchdog.config (file path = " + watchdogConfigPath + " )");
                if (null != outputStream) {
                    outputStream.print("<h5><font color=red>* Failed reset " + getBacName()
                                        + " Watchdog settings.</font> </h5>");
                    outputStream.flush();
                }
                if (null != progressString) {
                    progressString.append("Failed reset " + getBacName() + " Watchdog settings.<BR>");
                }

                return false;
            } catch (SecurityException e) {
                log("SecurityException thrown when trying to delete watchdog.config (file path = "
                    + watchdogConfigPath + " ). message = " + e.getMessage());
                if (null != outputStream) {
                    outputStream.print("<h5><font color=red>* Failed reset " + getBacName()
                                + " Watchdog settings.</font></h5>");
                    outputStream.flush();
                }
                if (null != progressString) {
                    progressString.append("Failed reset " + getBacName() + " Watchdog settings.<BR>");
                }

                return false;
            }
        } else {
            if (null != outputStream) {
                outputStream.print("<h4>* " + getBacName() + " Watchdog was not activated (nothing to reset).</h4>");
                outputStream.flush();
            }
            if (null != progressString) {
                progressString.append(getBacName() + " Watchdog was not activated (nothing to reset).<BR>");
            }
        }

        return true;
    }

    /**
     * Any failure, including a missing file, is logged and gives an empty list, so callers never
     * get null.
     */
    public static List getConfig() {
        try {
            return jglArray2List(FrameFile.readFromFile(watchdogConfigPath));
        } catch (Exception e) {
            log("Could not read watchdog.config from " + watchdogConfigPath + ": " + e.getMessage());
        }

        return new ArrayList();
    }

    /**
     * Converts the list, with nested maps and lists, back to jgl containers before writing.
     */
    public static void saveConfig(List config) throws IOException {
        FrameFile.writeToFile(watchdogConfigPath, list2JglArray(config), true);
    }

    /**
     * Creates one instance of each BAC-specific monitor class, marks both classes "loadable", and
     * only then calls burnCache on the monitor type cache, after the new properties are set.
     */
    public static void createBacSpecificMonitors() {
        new TopazHostLastPingTimeMonitor();
        new TopazHostLastDataTimeMonitor();
        TopazHostLastPingTimeMonitor.setClassProperty("COM.freshtech.StandardMonitor.TopazHostLastPingTimeMonitor", "loadable", "true");
        TopazHostLastDataTimeMonitor.setClassProperty("COM.freshtech.StandardMonitor.TopazHostLastDataTimeMonitor", "loadable", "true");
        monitorTypeCache.burnCache();
    }

    public static String getBacServerName() {
        return TopazInfo.getTopazServerName();
    }

    /**
     * Converts recursively: nested jgl maps and arrays become java.util maps and lists at any
     * depth, and any other element is added as the same object.
     */
    public static List jglArray2List(Array array) {
        List list = new ArrayList(array.size());

        ArrayIterator iter = array.begin();
        while (iter.hasMoreElements()) {
            Object o = iter.nextElement();

            if (o instanceof jgl.HashMap) {
                o = jglHashMap2Map((jgl.HashMap) o);
            } else if (o instanceof Array) {
                o = jglArray2List((Array) o);
            }
            
            list.add(o);
        }

        return list;
    }

    /**
     * Inverse of jglArray2List: nested maps and lists become jgl containers, and other elements
     * are added as they are.
     */
    public static Array list2JglArray(List list) {
        Array array = new Array();
        array.ensureCapacity(list.size());

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();

            if (o instanceof Map) {
                o = hashMap2JglHashMap((Map) o);
            } else if (o instanceof List) {
                o = list2JglArray((List) o);
            }

            array.pushBack(o);
        }

        return array;
    }

    /**
     * Walks the keys and looks up each value, converting nested jgl maps and arrays in the same
     * way as jglArray2List.
     */
    public static Map jglHashMap2Map(jgl.HashMap hashMap) {
        Map map = new HashMap(hashMap.size());

        Enumeration keyIter = hashMap.keys();
        while (keyIter.hasMoreElements()) {
            Object key = keyIter.nextElement();
            Object value = hashMap.get(key);

            if (value instanceof jgl.HashMap) {
                value = jglHashMap2Map((jgl.HashMap) value);
            } else if (value instanceof Array) {
                value = jglArray2List((Array) value);
            }

            map.put(key, value);
        }

        return map;
    }

    /**
     * Pairs the key iterator with the values iterator; for java.util maps both views walk the
     * entries in the same order, so each key meets its own value.
     */
    public static jgl.HashMap hashMap2JglHashMap(Map map) {
        jgl.HashMap jglMap = new jgl.HashMap();

        Iterator keyIter = map.keySet().iterator();
        Iterator valueIter = map.values().iterator();

        while (keyIter.hasNext()) {
            Object key = keyIter.next();
            Object value = valueIter.next();

            if (value instanceof Map) {
                value = hashMap2JglHashMap((Map) value);
            } else if (value instanceof List) {
                value = list2JglArray((List) value);
            }

            jglMap.put(key, value);
        }

        return jglMap;
    }

    /**
     * Tests all 32 bits, including the sign bit, and returns one Integer per set bit. For example
     * 5 gives [1, 4]; a bit in the obsolete set is kept only when the version is BAC_45.
     */
    public static List separateHostTypes(int hostType) {
        List hostTypes = new ArrayList();

        int version = getBacVersion();
        for (int bit = 0; bit < 32; bit++) {
           int oneHostType = 1 << bit;
           if (((hostType & oneHostType) != 0)
                && ((version == enumVersion.BAC_45) || !_obsoleteTopaz45Servers.contains(new Integer(oneHostType)))) {
               hostTypes.add(new Integer(oneHostType));
           }
        }

        return hostTypes;
    }

    /**
     * The detected version number becomes the folder name, for example
     * "templates.sets.topazWatchdog/50"; an unknown version gives the folder "-1".
     */
    private static String getTopazWatchdogTemplatesDirectory() {
        return "templates.sets.topazWatchdog" + File.separator + getBacVersion();
    }

    /**
     * Builds the text stored under TYPE_DESCRIPTION: the host's type is masked to the types that
     * can be monitored and split into single types, and the resulting names are joined with ", ".
     */
    private static String getCombinedHostTypeString(Map host) {
        if (host == null) {
            return null;
        }
        List hostTypeNames = new ArrayList();
        int hostTypeMaskToMonitor = WatchdogConfig.getAllPossibleHostsTypeMaskToMonitor();

        int hostType = WatchdogUtils.toInt(WatchdogUtils.getValue(host, propertyHostTable.TYPE));

        //now keep only the host types in which we are interested
        hostType &= hostTypeMaskToMonitor;

        //list only host types supported by the BAC version installed.
        List hostTypes = WatchDogSiteScopeApi.separateHostTypes(hostType);

        for (Iterator enumHostTypes = hostTypes.iterator(); enumHostTypes.hasNext();) {
            int hostSingleType = WatchdogUtils.toInt(enumHostTypes.next().toString());
            String hostDisplay = WatchdogConfig.getHostTypeDisplayString(hostSingleType);

            String databaseAddition = "";
            // 512 is the database server host type
            if (hostSingleType == 512) {
                 // append the types of the host's databases
                 databaseAddition = _getDatabaseTypeDisplay((List)host.get(propertyHostTable.DATABASES));
            }
            hostTypeNames.add(hostDisplay + databaseAddition);
        }

        return WatchdogUtils.arrayToString(hostTypeNames, ", ");
    }
    
    /**
     * Joins the display names of the distinct non-null database types after ": " with "+" between
     * them; types 2 and 3 give ": SQL+Oracle" (order follows the set). With no non-null type the
     * final cut leaves just ":".
     */
    private static String _getDatabaseTypeDisplay(List databases) {
        List databaseTypes = getDatabaseTypesFromDatabases(databases);
        String databaseTypeDisplay = ": ";
        for (Iterator enumDatabaseTypes = databaseTypes.iterator(); enumDatabaseTypes.hasNext();) {
            Object databaseType = enumDatabaseTypes.next();
            if (databaseType == null) {
                continue;
            }
            databaseTypeDisplay += _getDatabaseTypeDisplayString(
                                    WatchdogUtils.toInt(databaseType.toString())) + "+";
        }
        
        //remove trailing "+"
        return databaseTypeDisplay.substring(0, databaseTypeDisplay.length() - 1);
    }

    private static String _getDatabaseTypeDisplayString(int databaseType) {
        // A type code outside 1-4 has no entry in the map, so the code itself is shown.
        Object display = _databaseTypeDisplayMap.get(new Integer(databaseType));
        return (display != null) ? display.toString() : String.valueOf(databaseType);
    }
    
}
