/*
 * Generates and edits the files of a script package that has been unpacked to disk. It fills a
 * placeholder in the Action1.c template with generated call lines for a URL check. It also copies
 * and renames the .usr file and registers transaction names in it, writes and reads modem-speed
 * settings in the .cfg file, and reads the script's types. Every file except the one read by
 * getScriptType is found with getPathBySuffix, a depth-first search that returns the first file
 * whose name ends with a suffix. The methods that start from a stored script unpack it into a
 * per-user temp directory, read from it and then empty that directory. Runtime settings are cached
 * in the HTTP session under the key "Script_<name>_<idp>", and both the write path and the read
 * path store into that cache.
 */
package com.melsaro.topaz.admincenter.adapters.scripts;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;
import com.melsaro.topaz.admincenter.core.utils.StringUtil;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazScript;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptPacker;
import com.melsaro.topaz.tms.utils.files.INIFileParser;
import com.melsaro.util.io.BinaryFile;
import com.melsaro.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ScriptHelper
{
    /**
     * Static, so the static methods of the nested Thresholds class log through it as well.
     */
    private static final Log logger = LogFactory.getEasyLog(ScriptHelper.class);

    public static final String URL_TEMPLATE_SCRIPT_PATH = (new StringBuffer()).append(File.separator).append("dat").append(File.separator).append("templates").append(File.separator).append("BaseScript").toString();
    /**
     * Ends with a separator, so callers append the user id directly: the system temp dir +
     * "/Temp/Scripts/" + "7" gives the unpack directory for user 7.
     */
    public static final String TEMP_SCRIPTS_PATH = (new StringBuffer()).append(File.separator).append("Temp").append(File.separator).append("Scripts").append(File.separator).toString();
    public static final String SELF_SERVICE_SCRIPTS_PREFIX = "SelfServ";
    public static final String OBSERVEER_SCRIPT_SUFFIX = ".obs";
	
    /**
     * Builds a block of lines in a fixed order: start transaction, an optional web_set_user, an
     * optional web_reg_find, web_url, an optional web_find, and end transaction. It then writes
     * the template back with "$$URL_CONTENT$$" replaced by that block. The target is the first
     * Action1.c that getPathBySuffix finds under baseDirectory, which can be a file such as
     * "MyAction1.c", because the match is by suffix.
     */
    public void createSelfServAction1File(
        String baseDirectory,
        String url, 
        String alias,
        boolean isUseAuth,
        String authName, 
        String authPass,
        boolean isUseTextCheck,
        int textCheckFlag,
        String textCheckData 
        ) throws Exception{
		
        StringBuffer sbAction1FileContent = new StringBuffer();
        // The alias and the URL go inside double-quoted literals, so backslashes, quotes and line
        // breaks are escaped first. A null value stays null.
        String cAlias = toCStringLiteralContent(alias);
        String cUrl = toCStringLiteralContent(url);
		
        sbAction1FileContent.append("\tlr_start_transaction(\"").append(cAlias).append("\");\n");

        if(isUseAuth){
            // The backslash is replaced first so that the backslashes added by later replacements
            // are not doubled again. For example, a name "a.b" becomes "a\.b". The password
            // escapes a wider set of characters than the name ('[', ']' and '*' as well).
            authName = StringUtil.replace(authName, "\\", "\\\\");
            authName = StringUtil.replace(authName, ".", "\\.");
            authName = StringUtil.replace(authName, "^", "\\^"); 
            authName = StringUtil.replace(authName, "\"", "\\\"");
            authPass = StringUtil.replace(authPass, "\\", "\\\\");
            authPass = StringUtil.replace(authPass, ".", "\\.");
            authPass = StringUtil.replace(authPass, "^", "\\^");
            authPass = StringUtil.replace(authPass, "[", "\\[");
            authPass = StringUtil.replace(authPass, "]", "\\]");
            authPass = StringUtil.replace(authPass, "*", "\\*");
            authPass = StringUtil.replace(authPass, "\"", "\\\"");
            String strURI = "";
            String tmp = url;
            boolean bIsHttps = false;
            // The test is case-insensitive, and only the scheme prefix is swapped, so the host and
            // any explicit port parse unchanged.
            if (url.toLowerCase().startsWith("https://"))
            {
                tmp = "http://" + url.substring("https://".length());
                bIsHttps = true;
            }
            URL oUrl = new URL (tmp);
            int port = oUrl.getPort();
            if (port == -1)
            {
                port = 80;
            }
            if (port == 80 && bIsHttps)
            {
                port = 443;
            }
            strURI = oUrl.getHost() + ":" +String.valueOf(port);
            sbAction1FileContent.append("\tweb_set_user(\"").append(authName).append("\",\"").append(authPass).append("\",\"").append(strURI).append("\");\n");
        }
        
        if(isUseTextCheck){
            // Only backslashes and quotes are escaped here. Line breaks in the check text are not.
            textCheckData = StringUtil.replace(textCheckData, "\\", "\\\\");
            textCheckData = StringUtil.replace(textCheckData, "\"", "\\\"");
            
            // Flags are tested as bits. A flag of 10 (8|2) gives the plain web_reg_find line, and
            // 12 (8|4) gives the "Fail=Found" form. When both 2 and 4 are set, the exists form
            // wins. When neither is set, no line is written.
            if ((textCheckFlag & ScriptHelper.TextCheckMask.USE_WEB_REG_FIND) > 0)
            {
                if((textCheckFlag & ScriptHelper.TextCheckMask.EXISTS_IN_PAGE) > 0)
                {
                    sbAction1FileContent.append("\tweb_reg_find(\"Text=").append(textCheckData).append("\",LAST);\n");
                }
                else if((textCheckFlag & ScriptHelper.TextCheckMask.NOT_EXISTS_IN_PAGE) > 0)
                {
                    sbAction1FileContent.append("\tweb_reg_find(\"Text=").append(textCheckData).append("\",\"Fail=Found\",LAST);\n");
                }
            }
        }
		
        sbAction1FileContent.append("\tweb_url(\"").append(cAlias).append("\",\"URL=").append(cUrl).append("\",\"Resource=0\",\"RecContentType=text/html\",\"Mode=HTML\",LAST);\n");
		
        // This check is independent of bit 8, so a flag of 26 (16|8|2) writes both a web_reg_find
        // before web_url and a web_find after it. With 16 and neither page bit set, expect is left
        // as an empty string.
        if (isUseTextCheck && (textCheckFlag & ScriptHelper.TextCheckMask.USE_WEB_FIND) > 0)
        {
            String found = "";
            if((textCheckFlag & ScriptHelper.TextCheckMask.EXISTS_IN_PAGE) > 0)
            {
                found = "found";
            }
            else if((textCheckFlag & ScriptHelper.TextCheckMask.NOT_EXISTS_IN_PAGE) > 0)
            {
                found = "notfound";
            }
            sbAction1FileContent.append("\tweb_find(\"Check Text\", ").append("\"expect=").append(found).append("\", ").append("\"matchcase=no\", ").append("\"onfailure=abort\", ").append("\"report=failure\", ").append("\"repeat=no\", ").append("\"what=").append(textCheckData).append("\",LAST);\n");
        }
		
		
        sbAction1FileContent.append("\tlr_end_transaction(\"").append(cAlias).append("\",LR_AUTO);\n");
		
        String filePath = getPathBySuffix(baseDirectory, "Action1.c");

        // Reads the whole template into memory before deleting it. The length is cast to int, so
        // the file must fit that range.
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        BinaryFile bf = new BinaryFile(file);
        bf = new BinaryFile(file);
        bf.setEndian((short) 1);
        bf.setSigned(true);
        long iLength = file.length();
        String strFileContent = bf.readUnsignedString((int)iLength);
        file.close();
        //delete original
        File fl = new File(filePath);
        // The template file is removed and then rewritten at the same path with the placeholder
        // replaced.
        fl.delete();

        String fileBody = StringUtil.replace(strFileContent, "$$URL_CONTENT$$", sbAction1FileContent.toString());
		
        FileUtils.writeToFile(filePath, fileBody);
    }
	
    /**
     * Backslashes are escaped before quotes, CR and LF, so the escapes added later are not escaped
     * again. For example, the input say "hi" followed by a newline becomes say \"hi\"\n.
     */
    private static String toCStringLiteralContent(String value)
    {
        if (value == null)
        {
            return null;
        }
        String result = StringUtil.replace(value, "\\", "\\\\");
        result = StringUtil.replace(result, "\"", "\\\"");
        result = StringUtil.replace(result, "\r", "\\r");
        result = StringUtil.replace(result, "\n", "\\n");
        return result;
    }

    /**
     * Copies the first .usr file found to baseDirectory/newScriptName.usr and removes the source.
     * It then searches again and adds each entry of txArr as a key with an empty value in the
     * [Transactions] section. That second search picks up the copy only when it is the one .usr
     * file getPathBySuffix reaches first.
     */
    public void updateTransactionList(String baseDirectory, String[] txArr, String newScriptName) throws Exception
    {
        // rename usr file name to new script name and save the temp
        String filePath = getPathBySuffix(baseDirectory, ".usr");
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        BinaryFile bf = new BinaryFile(file);
        bf = new BinaryFile(file);
        bf.setEndian((short) 1);
        bf.setSigned(true);
		
        long iLength = file.length();
        String strFileContent = bf.readUnsignedString((int)iLength);
        file.close();
        //save usr original
        String fPath = (new StringBuffer()).append(baseDirectory).append(File.separator).append(newScriptName).append(".usr").toString();
        File f = new File (fPath);
        // Clears any file already at the target path. When the source already has the target name,
        // the content is still in memory and is written back.
        f.delete();
        FileUtils.writeToFile(fPath, strFileContent);
        //delete original
        File fl = new File(filePath);
        // Canonical paths are compared so that, when the source and target are the same file, the
        // file just written is not deleted.
        if (!fl.getCanonicalFile().equals(f.getCanonicalFile()))
        {
            fl.delete();
        }
		
        filePath = getPathBySuffix(baseDirectory, ".usr");		
        if (filePath == null)
        {
            throw new Exception((new StringBuffer()).append(".usr file was not found in the ").append(baseDirectory).append(" path.").toString());
        }
        INIFileParser parser = new INIFileParser();
        parser.load(filePath);
        // An empty array leaves the section unchanged but still saves the file.
        for(int i = 0; i < txArr.length; i++)
        {
            parser.setKey("Transactions", txArr[i], "");
        }
        parser.save();
    }
	
    /**
     * Writes the .cfg first, so if that throws, the session cache is not touched. For example,
     * name "Home" and idp 3 give the key "Script_Home_3", which getScriptRTSettings checks before
     * unpacking anything.
     */
    public void updateRuntimeSettings(String baseDirectory, String scriptName, HttpServletRequest request,int idp, ScriptRunTimeSettings rtSettings) throws Exception{
        updateRuntimeSettings(baseDirectory, scriptName,idp,rtSettings);
        //save in cache
        HttpSession oSession = request.getSession();
        oSession.setAttribute((new StringBuffer()).append("Script_").append(scriptName).append("_").append(String.valueOf(idp)).toString(), rtSettings);		
    }
    /**
     * Writes only the [ModemSpeed] section, storing the flags as "1" or "0" and the speeds as
     * decimal strings. The read side treats only "1" as enabled.
     */
    public void updateRuntimeSettings(String baseDirectory, String scriptName,int idp, ScriptRunTimeSettings rtSettings) throws Exception
    {
        String filePath = getPathBySuffix(baseDirectory, ".cfg");
        if (filePath == null)
        {
            throw new Exception((new StringBuffer()).append(".cfg file was not found in the ").append(baseDirectory).append(" path.").toString());
        } 
        INIFileParser parser = new INIFileParser();
        parser.load(filePath);

        parser.setKey("ModemSpeed", "EnableModemSpeed", rtSettings.getUseModemSpeed() ? "1" : "0");
        parser.setKey("ModemSpeed", "ModemSpeed", String.valueOf(rtSettings.getModemSpeed()));

        parser.setKey("ModemSpeed", "EnableCustomModemSpeed", rtSettings.getUseCustomModemSpeed() ? "1" : "0");
        parser.setKey("ModemSpeed", "CustomModemSpeed", String.valueOf(rtSettings.getCustomModemSpeed()));
		 
        parser.save();
    }
    /**
     * baseDirectory must be an existing directory, because listFiles returns null otherwise and
     * the loop dereferences it. A subdirectory is searched in full before the entries after it.
     * The JDK gives listFiles no fixed order, so with several matches the one returned is not
     * fixed. The match ignores case, so ".usr" also matches "X.USR". Returns null when nothing
     * matches.
     */
    private String getPathBySuffix(String baseDirectory, String suffix)
    {
        File dir = new File(baseDirectory);
        File[] allFiles = dir.listFiles();
        for (int i = 0; i < allFiles.length;i++)
        {
            if ( allFiles[i].isDirectory() )
            {
                String retVal = getPathBySuffix(allFiles[i].getAbsolutePath(), suffix);
                if (retVal != null && retVal.length() > 0)
                {
                    return retVal;
                }
            }
            else if (allFiles[i].getName().toLowerCase().endsWith(suffix.toLowerCase()))
            {
                return allFiles[i].getAbsolutePath();
			
            }
        }
        return null;		
    }
    public String[] getScriptTransactions(String scriptName, int a_nUserId, int idp) throws Exception
    {
        TopazScript ts = ProfileAdapter.getScript(scriptName,idp);
        ScriptPacker sp = new ScriptPacker();
        // The directory is keyed only by user id, so it is shared by every script that user
        // unpacks. It is emptied only after a successful read; if reading throws, the extracted
        // files remain.
        StringBuffer sbScriptPath = new StringBuffer (FileUtils.getSystemTempDir()); 
        sbScriptPath.append(ScriptHelper.TEMP_SCRIPTS_PATH).append(String.valueOf(a_nUserId));
        if(!sp.extractFromString(ts.getScriptData().toString(),sbScriptPath.toString()))
        {
            throw new Exception((new StringBuffer()).append("Unable to extract script name=").append(scriptName).toString());
        }
        String [] retVal = getScriptTransactionsFromDir(sbScriptPath.toString());
        FileUtils.emptyDirectory(sbScriptPath.toString());
        return retVal;
    }
    public String[] getScriptTransactionsFromDir(String path) throws Exception
    {
        String filePath = getPathBySuffix(path, ".usr");
        if ( filePath == null )
        {
            throw new Exception((new StringBuffer()).append(".usr file was not found in the ").append(path).append(" path.").toString());
        }
        INIFileParser parser = new INIFileParser();
        parser.load(filePath);
        // These are the key names that updateTransactionList writes under [Transactions].
        return parser.getSectionKeys("Transactions");	
    }
	
    /**
     * A cached object, when present, is returned as is, without unpacking or reading the .cfg
     * file. A null request skips the cache entirely.
     */
    public ScriptRunTimeSettings getScriptRTSettings(String scriptName, int a_nUserId, int idp, HttpServletRequest request) 
        throws Exception
    {
        //check if script settings are available in session cache
        if (request != null)
        {
            HttpSession oSession = request.getSession();
            Object obj = oSession.getAttribute((new StringBuffer()).append("Script_").append(scriptName).append("_").append(String.valueOf(idp)).toString());
            if (obj != null)
            {
                return (ScriptRunTimeSettings)obj;
            }
        }
        TopazScript ts = ProfileAdapter.getScript(scriptName, idp);
        ScriptPacker sp = new ScriptPacker();
        StringBuffer sbScriptPath = new StringBuffer (FileUtils.getSystemTempDir()); 
        sbScriptPath.append(ScriptHelper.TEMP_SCRIPTS_PATH).append(String.valueOf(a_nUserId));
        if(!sp.extractFromString(ts.getScriptData().toString(),sbScriptPath.toString()))
        {
            throw new Exception((new StringBuffer()).append("Unable to extract script name=").append(scriptName).toString());
        }
		
        // The name and id stored in the result come from the loaded TopazScript, not from the
        // scriptName argument.
        ScriptRunTimeSettings sRTsettings = getScriptRTSettingsFromDir(sbScriptPath.toString(), ts.getScriptName(), ts.getScriptID(),request,idp);
        FileUtils.emptyDirectory(sbScriptPath.toString());
        return sRTsettings;
    }
	
    /**
     * Reads the modem settings from [WEB] and then from [ModemSpeed]. When [ModemSpeed] is
     * present, it resets both flags and its values win. For example, [WEB] EnableModemSpeed=1 with
     * ModemSpeed=28800, plus a [ModemSpeed] section with EnableModemSpeed=0, gives useModemSpeed
     * false while modemSpeed stays 28800. If neither section exists, both flags stay false and
     * both speeds stay 0.
     */
    public ScriptRunTimeSettings getScriptRTSettingsFromDir(String path, String scriptName, int scriptId, HttpServletRequest request,int idp) throws Exception
    {
        String filePath = getPathBySuffix(path, ".cfg");
        if ( filePath == null )
        {
            throw new Exception((new StringBuffer()).append(".cfg file was not found in the ").append(path).append(" path.").toString());
        }		
        ScriptRunTimeSettings sRTsettings = new ScriptRunTimeSettings();
        sRTsettings.setScriptId(scriptId);
        sRTsettings.setScriptName(scriptName);
        INIFileParser parser = new INIFileParser();
        parser.load(filePath);
		
        String strModemSpeed = "";
        if (parser.isContainSection("WEB"))
        {
            //By default,set all regular simulation in false
            sRTsettings.setUseModemSpeed(false);
            sRTsettings.setUseCustomModemSpeed(false);
            if (parser.isContainKey("WEB", "EnableModemSpeed"))
            {
                String strEnabledModemSpeed = parser.getSectionKey("WEB", "EnableModemSpeed");
                if (strEnabledModemSpeed != null && strEnabledModemSpeed.equals("1"))
                {
                    sRTsettings.setUseModemSpeed(true);
                    strModemSpeed = parser.getSectionKey("WEB", "ModemSpeed");
                    // A speed value that is not a decimal integer makes parseInt throw, and the
                    // whole read fails.
                    sRTsettings.setModemSpeed(Integer.parseInt(strModemSpeed));
                }
            }
            if (parser.isContainKey("WEB", "EnableCustomModemSpeed"))
            {
                String strEnabledCustomModemSpeed = parser.getSectionKey("WEB", "EnableCustomModemSpeed");

                if (strEnabledCustomModemSpeed != null && strEnabledCustomModemSpeed.equals("1"))
                {
                    sRTsettings.setUseCustomModemSpeed(true);
                    strModemSpeed = parser.getSectionKey("WEB", "CustomModemSpeed");
                    sRTsettings.setCustomModemSpeed(Integer.parseInt(strModemSpeed));
                }
            }
        }
        // updateRuntimeSettings writes only this section, so after a save these values take
        // precedence over [WEB].
        if (parser.isContainSection("ModemSpeed"))
        {
            sRTsettings.setUseModemSpeed(false);
            sRTsettings.setUseCustomModemSpeed(false);

            if (parser.isContainKey("ModemSpeed", "EnableModemSpeed"))
            {
                String strEnabledModemSpeed = parser.getSectionKey("ModemSpeed", "EnableModemSpeed");
                if (strEnabledModemSpeed != null && strEnabledModemSpeed.equals("1"))
                {
                    sRTsettings.setUseModemSpeed(true);
                    strModemSpeed = parser.getSectionKey("ModemSpeed", "ModemSpeed");
                    sRTsettings.setModemSpeed(Integer.parseInt(strModemSpeed));
                }
            }
            if (parser.isContainKey("ModemSpeed", "EnableCustomModemSpeed"))
            {
                String strEnabledCustomModemSpeed = parser.getSectionKey("ModemSpeed", "EnableCustomModemSpeed");

                if (strEnabledCustomModemSpeed != null && strEnabledCustomModemSpeed.equals("1"))
                {
                    sRTsettings.setUseCustomModemSpeed(true);
                    strModemSpeed = parser.getSectionKey("ModemSpeed", "CustomModemSpeed");
                    sRTsettings.setCustomModemSpeed(Integer.parseInt(strModemSpeed));
                }
            }
        }
		
        //save in session cache
        if (request != null)
        {
            // Caches under the same key format that getScriptRTSettings and updateRuntimeSettings
            // use, so the next lookup for this name and idp skips unpacking.
            HttpSession oSession = request.getSession();
          oSession.setAttribute((new StringBuffer()).append("Script_").append(scriptName).append("_").append(String.valueOf(idp)).toString(), sRTsettings);
        }
		
        return sRTsettings;
    }
	
	
    /*
      Return types available in a script. Format of input:
      targetDir: location of script file (*.usr)
      scriptName: script file name without any extension
    */
	
    public String[] getScriptType(File targetDir, String scriptName) throws IOException{
        // The .usr file is taken directly as targetDir/scriptName.usr, with no recursive search.
        // When Type is missing, or is "Multi" with no ActiveTypes, the error is logged and an
        // empty array is returned.
        ArrayList types = new ArrayList();
        File usrFileName = new File(new StringBuffer().append(targetDir.getCanonicalPath()).append(File.separator).append(scriptName).append(".usr").toString());

        INIFileParser parser = new INIFileParser();
        parser.load(usrFileName.getAbsolutePath());

        String scriptType = parser.getSectionKey("General", "Type");
        if(scriptType == null){
            logger.error("Unable to determine script type in .usr file.");
            return new String[0];
        }
        // The comparison is case-sensitive, so only the exact value "Multi" is split.
        if("Multi".equals(scriptType)){
            String activeTypes = parser.getSectionKey("General", "ActiveTypes");
            if(activeTypes == null){
                logger.error("Unable to determine active script types in .usr file.");
                return new String[0];
            }
            // StringTokenizer skips empty tokens and each token is trimmed, so "A, ,B" would keep
            // "A", "" and "B", while "A,,B" gives ["A","B"].
            StringTokenizer st = new StringTokenizer(activeTypes, ",");
            while(st.hasMoreTokens()){
                String atype = st.nextToken().trim();
                types.add(atype);
            }
        }else{
            types.add(scriptType);
        }
        return (String[]) types.toArray(new String[types.size()]);
    }
	
    public boolean isScriptOfType(File targetDir, String scriptName, String type) throws IOException{
        String[] types = getScriptType(targetDir, scriptName);
        for(int i = 0; i < types.length; ++i){
            // The type is placed inside the regex as a fragment and matched case-insensitively as
            // a substring. For example, "web" matches "Web" and "XWeb". Regex characters in the
            // type, such as '.', act as patterns.
            if(types[i].matches(new StringBuffer().append("(?i).*").append(type).append(".*").toString())){
                return true;
            }
        }
        return false;
    }


	
	
    // inner classes
    public final static class Thresholds implements Serializable {

        /**
         * Passes "8" as the default to the settings lookup. Any exception, including a stored
         * value that does not parse as an int, also gives 8. A new SettingsApi is created on each
         * call.
         */
        public static int getDefaultThresholdGood() {
            SettingsApi settingsApi = SettingsApi.create();
            try {
                return Integer.parseInt(settingsApi.getGlobalVariable("monitoring", "TAC_DEFAULT_THRESHOLD_GOOD", "8"));
            } catch (Exception e) {
                logger.warn("Failed to read setting for context: monitoring, key: TAC_DEFAULT_THRESHOLD_GOOD. Will use 8 seconds as default.", e);
                return 8;
            }
        }

        /**
         * Same pattern with a fallback of 12. The caught exception is not passed to the log.
         */
        public static int getDefaultThresholdPoor() {
            SettingsApi settingsApi = SettingsApi.create();
            try {
                return Integer.parseInt(settingsApi.getGlobalVariable("monitoring", "TAC_DEFAULT_THRESHOLD_POOR", "12"));
            } catch (Exception e) {
                logger.warn("Failed to read setting for context: monitoring, key: TAC_DEFAULT_THRESHOLD_POOR. Will use 12 seconds as default.");
                return 12;
            }
        }

        /**
         * Same pattern with a fallback of 45.
         */
        public static int getDefaultThresholdTimedOut() {
            SettingsApi settingsApi = SettingsApi.create();
            try {
                return Integer.parseInt(settingsApi.getGlobalVariable("monitoring", "TAC_DEFAULT_THRESHOLD_TIMED_OUT", "45"));
            } catch (Exception e) {
                logger.warn("Failed to read setting for context: monitoring, key: TAC_DEFAULT_THRESHOLD_TIMED_OUT. Will use 45 seconds as default.");
                return 45;
            }

        }

    }

    /**
     * The values are distinct bits meant to be ORed together. For example,
     * EXISTS_IN_PAGE|USE_WEB_FIND is 18. None of these constants uses the value 1.
     */
    public final static class TextCheckMask implements Serializable {
        public static final int EXISTS_IN_PAGE = 2;
        public static final int NOT_EXISTS_IN_PAGE = 4;
        public static final int USE_WEB_REG_FIND = 8;
        public static final int USE_WEB_FIND = 16;
	
    }
	
    /**
     * Each modem constant equals the number in its name. DEFAULT_MODEM_EMULATION and MODEM_MAX are
     * both 0, so the two cannot be told apart by value.
     */
    public final static class ModemEmulationTypes implements Serializable {
        public static final int DEFAULT_MODEM_EMULATION = 0;

        public static final int MODEM14400 = 14400;
        public static final int MODEM28800 = 28800;
        public static final int MODEM57600 = 57600;
        public static final int MODEM64000 = 64000;      // 64K
        public static final int MODEM128000 = 128000;    //128K
        public static final int MODEM512000 = 512000;    //512K
        public static final int MODEM_MAX = 0; 
		
    }

}
