/*
 * Maps table names to Oracle sequence names. The map is read once from an XML file in the resource
 * directory, where each child element of the root gives TABLE_NAME and SEQUENCE_NAME attributes. A
 * shared instance is created on first use by either static method. Tables with no entry get the
 * table name with "_seq" appended.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.HashMap;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OracleSequenceHelper
{
    private static final String SEQ_XML = "OracleSequences.xml";
    protected HashMap m_seqHash = new HashMap();
    protected Category _category = Log4jCategoryFactory.getInstance(OracleSequenceHelper.class);
    protected Log _logger = LogFactory.getEasyLog(OracleSequenceHelper.class);
    protected static OracleSequenceHelper singleton = null;
    
    public OracleSequenceHelper()
    {
        TMCUtil.getTMCResourceDir();
        String seqXMLFile = TMCUtil.getTMCResourceDir() + "/" + SEQ_XML;
        try
        {
            Element seqElem = new DOMParser(false).parse(seqXMLFile).getDocumentElement();
            NodeList rows = seqElem.getChildNodes();
            for(int i =0 ; i < rows.getLength() ; i++)
            {
                // Skips non-element children such as the whitespace text between rows.
                if(rows.item(i).getNodeType() == Element.ELEMENT_NODE)
                {                        
                    Element currSeq = (Element)rows.item(i);                
                    String tableName = currSeq.getAttribute("TABLE_NAME");
                    String seqName = currSeq.getAttribute("SEQUENCE_NAME");
                    // Keys and names are stored lower case; lookups lower-case the given table
                    // name before matching.
                    m_seqHash.put(tableName.toLowerCase(), seqName.toLowerCase());  
                }                
            }
        }
        catch (Exception e)
        {            
            // Any failure while reading is logged and swallowed; entries read before the failure
            // stay, and the remaining tables fall back to the default name.
            _logger.error("Error in getting sequence name.", e);           
        }
    }
    
    public static OracleSequenceHelper getInstance()
    {
        if(singleton == null)
            singleton = new OracleSequenceHelper();
        return singleton;
    }
    
    /**
     * Static shortcut that creates the shared instance if needed and looks the name up in it.
     */
    public static String getSequenceName(String tableName)
    {
        if(singleton == null)
            singleton = new OracleSequenceHelper();
        return singleton.m_getSequenceName(tableName);           
    }
    
    private String m_getSequenceName(String tableName)
    {
        // Matching ignores case: "Orders" finds the key "orders". With no entry, the fallback
        // keeps the caller's case, giving "Orders_seq".
        String seqName = (String)m_seqHash.get(tableName.toLowerCase());        
        if(seqName == null)
            seqName = tableName + "_seq";
        return seqName;
    }

}
