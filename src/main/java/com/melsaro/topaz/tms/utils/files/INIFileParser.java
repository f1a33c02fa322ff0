package com.melsaro.topaz.tms.utils.files;

import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.io.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * This class is used for parsing .ini files
 */
public class INIFileParser {
    private static Category _category = Log4jCategoryFactory.getInstance(INIFileParser.class);

    /**
     * content of the tms ini file, contains array list with key order of every section
     */
    private HashMap m_hmFileContent = new HashMap();

    /**
     * contains the order of sections in ini file
     */
    private ArrayList m_alFileOrder = new ArrayList();

    /**
     * the path of the ini file on disk
     */
    private String m_INIFilePath = null;

    private static final String SECTION_ORDER = "_KeysOrder";

    /**
     * open the ini file and read it into internal object
     *
     * @param filePath - the file path
     * @throws IOException - in case reading failed
     */
    public void load(String filePath) throws IOException {
        if (_category.isEnabledFor(Priority.INFO))
            _category.info("INIFileParser:load parsing file name=" + filePath);

        // Only this method and save(String) set the path that save() writes back to.
        m_INIFilePath = filePath;

        //Remove the old content
        m_hmFileContent = new HashMap();
        m_alFileOrder = new ArrayList();

        //open the file
        LineNumberReader lnr = new LineNumberReader(new FileReader(m_INIFilePath));
        String strLine = lnr.readLine();
        // Empty means no section yet: lines before the first header are either file-level comments
        // or dropped.
        String currSection = "";
        while (strLine != null) {
            strLine = strLine.trim();
            if (_category.isEnabledFor(Priority.INFO))
                _category.info("INIFileParser:load next line to be parse is:" + strLine);

            // A line must both start with [ and end with ]; the name between is trimmed, so "[
            // Main ]" opens section "Main". Reopening an existing name replaces its map and adds
            // the name to the file order a second time.
            if (strLine.startsWith("[") && strLine.endsWith("]")) {
                //This is a new section
                currSection = strLine.substring(1, strLine.length() - 1).trim();

                //create new map for this section
                HashMap map = new HashMap();

                //create the order list
                map.put(SECTION_ORDER, new ArrayList());

                //set the map to the file content
                m_hmFileContent.put(currSection, map);

                //set the order of the section
                m_alFileOrder.add(currSection);

                if (_category.isEnabledFor(Priority.INFO))
                    _category.info("INIFileParser:load the line identified as a section and set as active name=" + currSection);
            } else if (isLineComment(currSection, strLine)) {
                //This is a comment
                if (currSection.length() > 0) {
                    HashMap mp = (HashMap) m_hmFileContent.get(currSection);
                    ArrayList al = (ArrayList) (mp.get(SECTION_ORDER));

                    //set the comment for the order
                    al.add(strLine);
                } else
                    //set the comment for the order of the file level
                    m_alFileOrder.add(strLine);

                if (_category.isEnabledFor(Priority.INFO))
                    _category.info("INIFileParser:load the line identified as a comment.");
            } else if (currSection.length() > 0) {
                //This is a key value pair
                if (strLine.startsWith("\"") && strLine.substring(1).indexOf("\"=") > 0) {
                    //This key should use as is - inside " are , or =
                    int index = strLine.substring(1).indexOf("\"=") + 1;
                    HashMap mp = (HashMap) m_hmFileContent.get(currSection);
                    ArrayList al = (ArrayList) (mp.get(SECTION_ORDER));

                    if (index > -1) {
                        String key = strLine.substring(1, index);
                        String value = strLine.substring(index + 2);

                        // Only in quoted form does a repeated key keep its first value; continue
                        // skips the reader advance at the bottom, so the next line is read here.
                        if (mp.containsKey(key)) {
                            //Skip this record - its already defined
                            strLine = lnr.readLine();
                            continue;
                        } else
                            mp.put(key, value);

                        //set the key for the order
                        al.add(key);

                        if (_category.isEnabledFor(Priority.INFO))
                            _category.info("INIFileParser:load the line identified as legal key=" + key + " value=" + value);
                    } else {
                        //Ignore the error - keep the line as is
                        al.add(strLine);
                        if (_category.isEnabledFor(Priority.INFO))
                            _category.info("INIFileParser:load the line identified as illegal because the key should end with \"=");
                    }
                } else {
                    // Plain form splits at the first =, so "k=a=b" gives key k, value a=b; the key
                    // is not trimmed. A repeated plain key overwrites the value and is listed
                    // again in the order.
                    int index = strLine.indexOf("=");
                    HashMap mp = (HashMap) m_hmFileContent.get(currSection);
                    ArrayList al = (ArrayList) (mp.get(SECTION_ORDER));
                    if (index > -1) {
                        String key = strLine.substring(0, index);
                        String value = strLine.substring(index + 1);
                        mp.put(key, value);

                        //set the key for the order
                        al.add(key);

                        if (_category.isEnabledFor(Priority.INFO))
                            _category.info("INIFileParser:load the line identified as legal key=" + key + " value=" + value);
                    } else {
                        //Malformed line - keep it as is
                        al.add(strLine);

                        if (_category.isEnabledFor(Priority.INFO))
                            _category.info("INIFileParser:load the line identified as illegal because the key should end with =");
                    }
                }
            } else if (strLine.length() > 0)
                if (_category.isEnabledFor(Priority.INFO))
                    _category.info("INIFileParser:load the line identified as illegal because it was written before the first active section, therefore it will be skipped");
            strLine = lnr.readLine();
        }

        lnr.close();
    }

    /**
     * Stray empty declaration with no effect.
     */
    ;

    /**
     * A line starting with # is a comment everywhere except inside the Transactions section, where
     * it is parsed as a key/value line.
     */
    protected boolean isLineComment(String currSection, String strLine) {
        return strLine.startsWith("#") && !(currSection.equals("Transactions")) ? true : false;
    }

    ;

    /**
     * save the ini file to other location (create a new file + add the content)
     *
     * @param filePath file path
     * @throws Exception if i/o error occured
     */
    public void save(String filePath) throws Exception {
        m_INIFilePath = filePath;
        save();
    }

    /**
     * Rebuilds the file: order entries with no section map are file-level comments written as is;
     * section keys containing = are quoted so load reads them back whole.
     */
    public String toString() {

        StringBuffer sbFileContent = new StringBuffer();

        Iterator it = m_alFileOrder.iterator();
        while (it.hasNext()) {

            String key = (String) it.next();

            //check if this record is comment of the file
            if (!m_hmFileContent.containsKey(key)) {
                sbFileContent.append(key).append("\n");
                continue;
            }

            //perform an entry
            sbFileContent.append("[").append(key).append("]").append("\n");

            //write the entry values ordered
            HashMap entryMap = (HashMap) m_hmFileContent.get(key);

            Iterator itContent = ((ArrayList) entryMap.get(SECTION_ORDER)).iterator();
            while (itContent.hasNext()) {
                String key2 = (String) itContent.next();
                String value = (String) entryMap.get(key2);

                // Entries with no value are comments or malformed lines kept from load.
                if (value == null) {
                    //Write as is
                    sbFileContent.append(key2).append("\n");
                } else if (key2.indexOf("=") > -1) {
                    //Need to use the special way of coding this key
                    sbFileContent.append("\"").append(key2).append("\"=").append(value).append("\n");
                } else {
                    //Key without = inside
                    sbFileContent.append(key2).append("=").append(value).append("\n");
                }
            }
        }

        //return the result
        return sbFileContent.toString();
    }

    /**
     * save the current ini file content to file on disk
     *
     * @throws Exception if i/o error occured
     */
    public void save() throws Exception {
        //write the data to string
        String fileContent = toString();

        if (_category.isEnabledFor(Priority.INFO)) {
            _category.info("INIFileParser:save Save the ini file to the path=" + m_INIFilePath + "\nData " + fileContent.toString().length() + ":\n" + fileContent.toString());
        }

        //delete file of disk if exists
        File fl = new File(m_INIFilePath);
        // The result of delete is ignored; a missing file is not an error here.
        fl.delete();

        //write the content to disk
        FileUtils.writeToFile(m_INIFilePath, fileContent.toString());
    }

    /**
     * Set section value
     *
     * @param section  - the section name
     * @param keyName  - the key name
     * @param keyValue - value to set
     */
    public void setKey(String section, String keyName, String keyValue) {
        HashMap map;
        // A new section is added at the end of the file order.
        if (!m_hmFileContent.containsKey(section)) {
            //create new section
            map = new HashMap();

            //create the order list
            map.put(SECTION_ORDER, new ArrayList());

            //set the map to the file content
            m_hmFileContent.put(section, map);

            //set the order
            m_alFileOrder.add(section);

        } else
            map = (HashMap) m_hmFileContent.get(section);

        // Keeps each key once in the order list; setting an existing key changes only its value
        // and keeps its place.
        if (!map.containsKey(keyName)) {
            //set the key name to the order list
            ArrayList alOrder = (ArrayList) map.get(SECTION_ORDER);
            alOrder.add(keyName);
        }

        map.put(keyName, keyValue);
    }

    /**
     * check if section exists
     *
     * @param section section name to check
     * @return boolean if exists
     */
    public boolean isContainSection(String section) {
        return m_hmFileContent.containsKey(section);
    }

    /**
     * check if key exists in the specified section
     *
     * @param section section to get
     * @param keyName key name to get value for
     * @return boolean if exists
     */
    public boolean isContainKey(String section, String keyName) {
        if (!m_hmFileContent.containsKey(section))
            return false;

        return ((HashMap) m_hmFileContent.get(section)).containsKey(keyName);
    }

    /**
     * get value for key in specific section
     *
     * @param section section
     * @param keyName key name to get value for
     * @return the key value of null if no exist
     */
    public String getSectionKey(String section, String keyName) {
        if (!m_hmFileContent.containsKey(section))
            return null;

        return (String) ((HashMap) m_hmFileContent.get(section)).get(keyName);
    }

    /**
     * get the section key names for specific section
     *
     * @param section section to get
     * @return array of keys
     */
    public String[] getSectionKeys(String section) {

        //create target array list
        ArrayList al = new ArrayList();

        if (m_hmFileContent.containsKey(section)) {
            //write the entry values ordered
            HashMap entryMap = (HashMap) m_hmFileContent.get(section);

            Iterator itContent = ((ArrayList) entryMap.get(SECTION_ORDER)).iterator();
            while (itContent.hasNext()) {
                String key = (String) itContent.next();
                // Skipping null values leaves out comments and malformed lines held in the order
                // list.
                String value = (String) entryMap.get(key);
                if (value != null)
                    al.add(key);
            }
        }

        //return array list
        return (String[]) al.toArray(new String[]{});
    }

    /**
     * get all section names in ini file
     *
     * @return String[]  section names
     */
    public String[] getINISections() {
        // Comes from the map, so order is not file order, and each section's SECTION_ORDER key
        // lives in the inner map, not here.
        return (String[]) m_hmFileContent.keySet().toArray(new String[]{});
    }

    /**
     * remove key name in specific section
     *
     * @param section section to delete key from
     * @param keyName key name to delete
     */
    public void removeKey(String section, String keyName) {
        if (!m_hmFileContent.containsKey(section))
            return;

        HashMap map = (HashMap) m_hmFileContent.get(section);
        map.remove(keyName);

        ArrayList alOrder = (ArrayList) map.get(SECTION_ORDER);
        // Removes the first matching entry only; a key listed twice by load keeps its second
        // listing as a plain line.
        alOrder.remove(keyName);
    }

    /**
     * remove section from the ini file
     *
     * @param section section name to remove
     */
    public void removeSection(String section) {
        m_hmFileContent.remove(section);
        // Removes only the first listing of the section name from the file order.
        m_alFileOrder.remove(section);
    }
}
