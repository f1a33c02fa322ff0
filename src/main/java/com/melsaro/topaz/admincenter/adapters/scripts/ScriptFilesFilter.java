package com.melsaro.topaz.admincenter.adapters.scripts;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tms.utils.files.INIFileParser;
import com.melsaro.util.io.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

/**************************************************************************
 * @fileoverview The ScriptFilesFilter class filters out extra (un-needed) files inside the script folder.
 * The class searches for files that are necessary to the script. 
 * This class tries to identify and delete those extra files. 
 ***************************************************************************/
public class ScriptFilesFilter {
	private String _scriptName = null; 
	private File _baseFolder = null;
	private HashSet _scriptFiles = null;
	private String _baseFolderPath = null;
	private boolean _initialized = false; 
	private HashSet _neededExtensions = null;  
	private String _protocolDir = null;
	private String _topazHome = null;
	private INIFileParser _usrFileParser = null;	  
	//Related to .USR file content
	private static final String CONF_FILES_SECTION ="CfgFiles";
	private static final String DEFAULT_CONFIG_FILE ="DefaultCfg";
	private static final String RUNLOGIC_FILES_SECTION ="RunLogicFiles";
	private static final String ACTION_FILES_SECTION ="Actions";		
	public static final String GENERAL_SECTION ="General";
	private static final String EXTRA_FILES_SECTION ="ExtraFiles";
	//Similar to extra files section
	private static final String MANUALLY_EXTRA_FILES_SECTION ="ManuallyExtraFiles";
	
	private static final String DATA_FILE ="Data";
	private static final String PARAMETERS_FILE_KEY ="ParameterFile";	
	private static final String PARAMETER_TYPE_KEY ="Type";
	private static final String PARAMETER_TYPE_TABLE_VAL ="\"Table\"";
	private static final String PARAMETER_TABLE_FILE_KEY="Table";
	private static final String PARAMETER_TABLE_LOCATION_KEY ="TableLocation";
	private static final String PARAMETER_LOCAL_TABLE_VAL="\"Local\"";	
	public static final String SCRIPT_TYPE_KEY = "Type";
	public static final String SCRIPT_TYPE_MULTI_VAL = "Multi";
	private static final String SCRIPT_TYPE_QUICK_TEST = "Tulip";
	public static final String SCRIPT_ACTIVE_PROTOCOL_KEY="ActiveTypes";
	private static final String SCRIPT_TYPE_SAP="sap";

	//Related to lrp file
	private static final String LRP_EXTENSION=".lrp";
	private static final String LRP_EXTRA_FILE_EXT_SECTION="Vugen";
	private static final String LRP_EXTRA_FILE_EXT_KEY="RunTimeExtraFileExt";	
	
	//Logger.
 	private static Log logger = LogFactory.getEasyLog(ScriptFilesFilter.class);		
 	
	//Constructor receives target execution directory, and script name
	public ScriptFilesFilter(File targetDir, String scriptName){
		_baseFolder = targetDir;
		_baseFolderPath = _baseFolder.getAbsolutePath();
		_scriptName = scriptName;
		_scriptFiles = new HashSet();
		_usrFileParser = new INIFileParser();	
		_neededExtensions = new HashSet();
		// If topaz.home is not set, the path starts with "null", no .lrp file is found, and no
		// protocol extensions are added.
		_topazHome = System.getProperty("topaz.home");
		_protocolDir = new StringBuffer().append(_topazHome).append(File.separator).append("dat").append(File.separator).append("protocols").toString();	
	}
	
	
	/**
	 * Returns the absolute paths of the files needed by the script. 
	 * */
	public String[] getFilteredFileList() throws IOException {
		fillScriptFileList();
		// Order of the paths is not defined, since they come from a HashSet.
		String[] filePaths = (String[])_scriptFiles.toArray(new String[0]);
		return filePaths; 
	}

	
	/**
	 * Deletes the extra files from the agent execution directory
	 * 
	 * Algorithm : 
	 * 1. Build a list of all the needed files (as computed by the filter) 
	 * 2. Build a complete list of all the files (and folders) in the script folder
	 * 3. Delete all the files that are not in the needed files list - meaning they are extra.
	 * */
	public void deleteExtraFiles() throws IOException {
		//Fill the needed files list.	
		fillScriptFileList();
		ArrayList scriptTree = new ArrayList(); 
		//Read all the files and dir in the script folder recursively
		FileUtils.getRecursiveDir(_baseFolder,scriptTree);
		// Needed entries are files only, so any folder holding no needed file can be removed once
		// empty; folders that still hold files are never deleted.
		File[] treeFiles = (File[])scriptTree.toArray(new File[0]);
		for(int i=0;i<treeFiles.length;i++){
			File currFile = treeFiles[i];
			// A path is kept only if its absolute path string matches exactly one built by
			// addFileToMap, so a file named with different case or separators in the .usr file is
			// treated as extra.
			if ((!_scriptFiles.contains(currFile.getAbsolutePath())) 
					&& ((currFile.isFile() ) || (currFile.isDirectory() && (currFile.listFiles().length ==0)))  //Delete if File is not in list of needed files, or if folder is empty. 
					){
				//Delete the files
				currFile.delete();
			}
		}
	}	

	/**
	 * Fills a map with all the needed files
	 * This map will be used to get only the needed files 
	 * This map will also be used to delete extra files 
	 * */
	private void fillScriptFileList() throws IOException{
		// Results are computed once per instance, so later changes to the .usr file or folder are
		// not seen; deleteExtraFiles after getFilteredFileList reuses the same needed set.
		if (_initialized){
			return;
		}
		
		String scriptFileName = new StringBuffer().append(_scriptName).append(".usr").toString(); 
		// The .usr file sits in the base folder as scriptName + ".usr"; if it cannot be loaded the
		// IOException passes to the caller and _initialized stays false.
		_usrFileParser.load(new StringBuffer().append(_baseFolderPath).append(File.separator).append(scriptFileName).toString());
		
		
		//1. Add the script usr file, and default.cfg
		addFileToMap(scriptFileName);
		// default.cfg is always kept, even when DefaultCfg names another file.
		addFileToMap("default.cfg");
		//2. Add files from each Key of [Actions] section(global, init, action ...)
	 	addFilesFromSection(ACTION_FILES_SECTION);
		//3. Add cfg files
		addFilesFromSection(CONF_FILES_SECTION);	 
		//3a. Add the default.cfg file
		addFileFromKey(GENERAL_SECTION,DEFAULT_CONFIG_FILE);
		//4. Add Run Logic files
		addFilesFromSection(RUNLOGIC_FILES_SECTION);
		//5. Add the parameters usr file
		addFileFromKey(GENERAL_SECTION,PARAMETERS_FILE_KEY);
		//6. Add the output parameters files , of type Local.
		addParameterFiles();
		//7. Add extra files specified in the extra files section.
		addExtraFilesSection();
		//8. Add files specified in the active protocols definition.lrp files
		addFilesSpecifiedByDefinition();
		//9. Add special cases
		addSpecialCases();		
		
		_initialized = true; 
	}
	
	private void addSpecialCases(){
		// The key is looked up in lower case here but in its given case in
		// addFilesSpecifiedByDefinition, so the result depends on how the parser treats key case.
		String scriptType = _usrFileParser.getSectionKey(GENERAL_SECTION,SCRIPT_TYPE_KEY.toLowerCase());
		// Only sap scripts keep the file named by the General Data key.
		if (null != scriptType && SCRIPT_TYPE_SAP.equalsIgnoreCase(scriptType)){
			addFileFromKey(GENERAL_SECTION,DATA_FILE);
		}
	}
	
	/**
	 * Given a section name, adds files for all the values found in this section
	 * */
	private void addFilesFromSection(String sectionName){
		String[] sectionKeys =  _usrFileParser.getSectionKeys(sectionName);
		for (int i=0;i <sectionKeys.length;i++){
			String keyName = sectionKeys[i];	
			String value = _usrFileParser.getSectionKey(sectionName,keyName);
			// Each key's value, not its name, is the file name; empty values are skipped.
			if (value != null && value.length()>0){
				//The value is actually the file name.
				String sectionFile = value;
				addFileToMap(sectionFile);
			}
		}	
	}
	
	/**
	 * Given a section name and key name, adds the file for the value of the key. 
	 * */
	private void addFileFromKey(String sectionName, String keyName){
		String keyValue = _usrFileParser.getSectionKey(sectionName,keyName);
		if (keyValue != null && keyValue.length()>0){
			addFileToMap(keyValue);
		}		

	}

	
	/**
	 * Parses following sections in the parameters file: 
	 * 
	 * [Param1]
	 * Type="Random"
	 * .
	 * .
	 * .
	 * 
	 * And checks if the type is "Table".
	 * If Type is "Table" and the table location is "Local", add the "Table" key's value as a file. 
	 * */
	private void addParameterFiles() throws IOException {
		String paramFileName = _usrFileParser.getSectionKey(GENERAL_SECTION,PARAMETERS_FILE_KEY);
		INIFileParser paramParser = new INIFileParser();
		// With no ParameterFile key no parameter tables are added; the parser made above is simply
		// unused.
		if(paramFileName == null || paramFileName.length()==0){
			return;
		}		
		String paramFilePath = new StringBuffer().append(_baseFolderPath).append(File.separator).append(paramFileName).toString();
		//Load the parameters file 
		paramParser.load(paramFilePath);
		//Get all the [section] names
		String[] paramsSections =paramParser.getINISections();
		//For each section get the "Type" key
		for (int i=0;i<paramsSections.length;i++){
			String sectionName = paramsSections[i];
			if ((sectionName == null) || (sectionName.length()==0)){
				continue;
			}
			String paramType = paramParser.getSectionKey(sectionName,PARAMETER_TYPE_KEY);
			// The raw values keep their double quotes, so the compare is against "\"Table\"" and
			// "\"Local\"", ignoring case.
			if ((paramType != null) && (paramType.equalsIgnoreCase(PARAMETER_TYPE_TABLE_VAL))){
				String tableLocation = paramParser.getSectionKey(sectionName,PARAMETER_TABLE_LOCATION_KEY);
				if ((tableLocation!=null) && (tableLocation.equalsIgnoreCase(PARAMETER_LOCAL_TABLE_VAL))){//make sure it is the "local" output table
					String tableFile = paramParser.getSectionKey(sectionName,PARAMETER_TABLE_FILE_KEY);
					if (tableFile != null){
						//Strip the tableFile from the enclosing double quotes		
						tableFile = tableFile.replace('\"',' ');
						tableFile =tableFile.trim();
						addFileToMap(tableFile);
					}
				}
			}
		}
	}

	/**
	 * Add extra files, specified by the extra files section in the .USR file. 
	 * */	
	private void addExtraFilesSection(){
		String[] extraFilesSectionKeys =  _usrFileParser.getSectionKeys(EXTRA_FILES_SECTION);
		String[] manuallyExtraFilesSectionKeys =  _usrFileParser.getSectionKeys(MANUALLY_EXTRA_FILES_SECTION);
		// Only the keys of both sections name files, their values are not read; duplicates across
		// the two sections appear once.
		String[] sectionKeys = merge(extraFilesSectionKeys,manuallyExtraFilesSectionKeys);
		for (int i=0;i <sectionKeys.length;i++){
			String sectionKey = sectionKeys[i];				
			if (sectionKey != null && sectionKey.length()>0){
				addFileToMap(sectionKey);
			}
		}		
	}
	
	/**
	 * Adds the relativeFilePath to the file absolute path list 
	 * */
	private void addFileToMap(String relativeFilePath){
		// Paths in the .usr file use backslashes; converting them to the platform separator lets
		// the stored path match File.getAbsolutePath on non-Windows hosts, e.g. "data\\a.dat"
		// becomes "data/a.dat".
		relativeFilePath = relativeFilePath.replace('\\',File.separatorChar);
		// Entries are absolute path strings, base folder + separator + relative name; the set
		// removes duplicates such as default.cfg added both directly and through DefaultCfg.
		_scriptFiles.add(new StringBuffer().append(_baseFolderPath).append(File.separator).append(relativeFilePath).toString());
	}
	
	/**
	 * Add files specified in lrp file
	 * This file is found under the protocols directory, and the name of the file is {Script Type}.lrp	
	 * */
	private void addFilesSpecifiedByDefinition() throws IOException{
		String scriptType = _usrFileParser.getSectionKey(GENERAL_SECTION,SCRIPT_TYPE_KEY);
		if (scriptType == null){
			logger.error("Unable to determine script type in .USR file. Unable to add protocol specific files");	
			return;
		}
		// Tulip scripts take no protocol extensions, so no .lrp file is read for them.
		if (SCRIPT_TYPE_QUICK_TEST.equals(scriptType)){
			return; 
		}else if (SCRIPT_TYPE_MULTI_VAL.equals(scriptType)){
			String activeTypes = _usrFileParser.getSectionKey(GENERAL_SECTION,SCRIPT_ACTIVE_PROTOCOL_KEY);
			if (activeTypes == null){
				logger.error("Unable to determine active script types in .USR file. Unable to add protocol specific files");
				return;
			}
			// ActiveTypes lists protocol names separated by commas; each picks its own .lrp file,
			// and their extensions are merged into one set.
			StringTokenizer st = new StringTokenizer(activeTypes,",");
			while(st.hasMoreTokens()){
				String atype = st.nextToken().trim();	
				String lrpFile = new StringBuffer().append(_protocolDir).append(File.separator).append(atype).append(LRP_EXTENSION).toString();
				fillNeededExtensions(lrpFile);
			}
		} else{
			String lrpFile = new StringBuffer().append(_protocolDir).append(File.separator).append(scriptType).append(LRP_EXTENSION).toString();
			fillNeededExtensions(lrpFile);
		}
		if (_neededExtensions.isEmpty()){ 
			return; 
		}
		File dir = new File(_baseFolderPath);
		if (dir.isDirectory()){
			FilenameFilter fnameFilter = new FileFilterLrpExtensions();
			// Only the top level of the script folder is scanned; matching files in subfolders are
			// not added.
			File[] filesWithMatchedExtensions = dir.listFiles(fnameFilter);
			for (int i= 0; i < filesWithMatchedExtensions.length;i++){
				File fileWithMatchedExtension= filesWithMatchedExtensions[i]; 				
				addFileToMap(fileWithMatchedExtension.getName());
			}
		}
	}

	/**
	 * An inner class implementation of the java.io.FilenameFilter interface 
	 * This class implements filtering according to needed extensions 
	 * This class is used by addFilesSpecifiedByDefinition function
	 * */	
	private class FileFilterLrpExtensions implements java.io.FilenameFilter{
		public boolean accept(File dir, String name){
			int extensionStarts = name.lastIndexOf(".");
			// A name with no dot, or a leading dot only (e.g. ".hidden"), has no extension and is
			// rejected.
			if (extensionStarts > 0){
				//Needed extensions are stored without the dot char
				String realExt = name.substring(extensionStarts + 1);
				// Only the text after the last dot is compared, case sensitive, so "a.tar.gz"
				// matches only "gz".
				return _neededExtensions.contains(realExt);
			} else{
				return false; 
			}
		}
	}
	
	
	private void fillNeededExtensions(String lrpFile) throws IOException{
		File lrpFilePath = new File(lrpFile);
		if (!lrpFilePath.exists() ){
			logger.error("Cannot find .lrp file. File does not exist. Unable to add protocol specific files");
			return;
		}
		INIFileParser lrpFileParser = new INIFileParser();
		lrpFileParser.load(lrpFile);
		String extString = lrpFileParser.getSectionKey(LRP_EXTRA_FILE_EXT_SECTION,LRP_EXTRA_FILE_EXT_KEY);
		if (extString == null || extString.length() ==0){
			return;
		}else{
			StringTokenizer st = new StringTokenizer(extString,",");
			while(st.hasMoreTokens()){
				// Each token is expected to start with a dot, which is cut off; e.g. " .vuc" gives
				// "vuc". An empty token, such as from ",,", throws
				// StringIndexOutOfBoundsException.
				String ext = st.nextToken().trim().substring(1);//remove the dot char
				_neededExtensions.add(ext);
			}
		}
	}
	
	/**
	 * Used for testing only
	 * */
	private static void main (String[] args){
		
		ScriptFilesFilter scriptFilesFilter = new ScriptFilesFilter(new File("d:/VUgenScripts/Tests/Dogbert_People_params"),"Dogbert_People_params");
		long start = 0L; 
		long end = 0L;
		try{
			///////Test method getFilteredFileList/////////////////
			System.out.println("start getFiltered list method");
			start = System.currentTimeMillis();
			String[] filteredList = scriptFilesFilter.getFilteredFileList();
			end = System.currentTimeMillis();
			System.out.println("getFilteredFileList method took " + (end - start)); 
			for (int i =0;i<filteredList.length;i++){
				System.out.println("file:" + filteredList[i]);
			}
			//////////Test method deleteExtraFiles/////////////////
			start = System.currentTimeMillis();
			scriptFilesFilter.deleteExtraFiles();
			end = System.currentTimeMillis();
			System.out.println("deleteExtraFiles mthod took " + (end - start)); 
		} catch(Exception e){
			e.printStackTrace();
		} 

	}
	
	
	/**
	 * Merge two arrays into an HashSet and then return it as an array.
	 * Used to merge the manually extra files and extra files section
	 * */
	public static String[] merge(String[] arr1,String[] arr2){
		// First convert the arrays into HashSet.
		HashSet st = new HashSet();
		for (int i=0;i<arr1.length;i++){
			st.add(arr1[i]);
		}
		for (int i=0;i<arr2.length;i++){
			st.add(arr2[i]);
		}
		// Order of the result is not defined, since it comes from a HashSet; callers should not
		// depend on it.
		return (String[]) st.toArray(new String[0]);
	}
	
}
