/*
 * Builds an XML description of database tables in memory and writes table data chunks to separate
 * XML files. load reads the target locations from properties, creates the directories and opens
 * the map file. Each writeTable call then appends one table element, with its columns, primary key
 * and indexes, under a shared root. close serializes the whole tree into the map file, so load
 * must come first and close last. writeData works apart from that tree: it writes each data chunk
 * it is given to its own numbered file in the table directory, and the reading and borrow-related
 * methods do nothing.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.IMessageTracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * <p>Title: CXMLWriter</p>
 * <p>Description: CXMLWriter - writer to xml file and table data xml file</p>
 *
 */
public class CXMLWriter implements IDBWriter
{
    //map file output
    private PrintStream m_output = null;
    /**
     * Root of the map document; every table element is appended here, and nothing reaches the map
     * file until close serializes this tree.
     */
    private Document m_doc = new Document(new Element("Scheme"));
    /**
     * Element of the table most recently passed to writeTable; the private column, key and index
     * writers add their children to it, so they depend on writeTable having set it first.
     */
    private Element m_currTable = null;

    //directory
    private String m_mapDir;
    /**
     * Name of the map file inside m_mapDir, "map.xml" unless the properties give another.
     */
    private String m_map;
    /**
     * Directory that receives the per-chunk table data files written by writeData.
     */
    private String m_tableDir;

    /**
     * do nothing
     */
    public void loadMetaData(CAbsTablesStructDirectory tablesDir, IMessageTracer tracer, IRequestMetaData metadata, CBaseDBContext dbContext) throws CTdException
    {
    }

    /**
     * open file for writing - called only at the beginning
     */
    public String load(Properties props, boolean create, IApplicationContext appContext) throws CTdException
    {
        CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "load", "Loading writer from props");
        File xmlInputFile = null;
        try
        {
            //read location from properties file
            m_mapDir = props.getProperty("mapdir", File.separator);
            m_map = props.getProperty("map", "map.xml");
            m_tableDir = props.getProperty("tabledir", File.separator);

            //make dirs
            File mf = new File(m_mapDir);
            // mkdirs also creates missing parent directories and is harmless when the directory
            // already exists.
            mf.mkdirs();
            File tf = new File(m_tableDir);
            tf.mkdirs();

            //update the file
            xmlInputFile = new File(m_mapDir, m_map);
            // FileOutputStream truncates an existing map file, so a previous map is replaced as
            // soon as load succeeds rather than when close runs.
            m_output = new PrintStream(new FileOutputStream(xmlInputFile));
            return "";
        }
        catch(Exception e)
        {
            //problem with file
            throw new CTdException("Unable to open file '" + xmlInputFile + "'", e);
        }
    }

    /**
     * close writers io
     */
    public void close() throws CTdException
    {
        try
        {
            //flush data
            XMLOutputter outputter = new XMLOutputter();
            // The whole accumulated tree is written in a single call, so a failure before this
            // point leaves the map file empty.
            outputter.output(m_doc, m_output);
            m_output.close();
        }
        catch(Exception e)
        {
            //problem
            throw new CTdException("Unable to close file", e);
        }
    }

    /**
     * CXMLWriter does not implement reading
     */
    public CTableDescriptor getNextTable() throws CTdException
    {
        // Returning null signals to the caller that this writer has no table to hand back.
        return null;
    }

    /**
     * CXMLWriter does not implement reading
     */
    public CColumnsDescriptor getColumns() throws CTdException
    {
        return null;
    }

    /**
     * do nothing
     */
    public void prepareContext(CColumnsDescriptor columns)
    {
    }

    /**
     * write table - indexes etc.
     */
    public void writeTable(CTableDescriptor tabledesc, CColumnsDescriptor columndesc, CIndexDescriptor primarydesc, CIndexDescriptor indexdesc) throws CTdException
    {
        CLogManager.getLogger(this.getClass().getName()).flow("XMLDBWriter", "writeTable", "Writing table " + tabledesc.getName());
        try
        {
            //print table description
            m_currTable = new Element("t");
            m_currTable.getAttributes().add(new Attribute("name", tabledesc.getName()));
            m_currTable.getAttributes().add(new Attribute("type", tabledesc.getType()));
            // A null schema is written as an empty "schem" attribute rather than being left out.
            m_currTable.getAttributes().add(new Attribute("schem", tabledesc.getSchem() == null ? "" : tabledesc.getSchem()));
            // The table element is attached before its children are built, so a failure part-way
            // through leaves a partly filled table element in the tree.
            m_doc.getRootElement().getChildren().add(m_currTable);

            //print column list
            writeColumns(columndesc);

            //print primary keys
            writePrimaryKey(primarydesc);

            //print index corresponding to table
            indexdesc.removeIndexThatIsPrimaryKey(primarydesc);
            // Writes the indexes that remain after removeIndexThatIsPrimaryKey has been applied
            // with the primary-key descriptor.
            writeIndexes(indexdesc);
        }
        catch(Exception e)
        {
            //problem
            throw new CTdException("Unable print add table to file", e);
        }
    }

    /**
     * write table data into files
     */
    public int writeData(final CTableDescriptor td, CAbsResult result, CColumnsDescriptor targetcolumns, CColumnsDescriptor fromcolumns,
                         int seq, int reqAmount, IMessageTracer tracer, IRequestMetaData metaData, boolean shouldCheckDuplicates, CBaseDBContext dbContext) throws CTdException
    {
        PrintStream ps = null;

        // Only the first chunk of a table (seq 0) clears data files left from earlier runs; later
        // chunks add files alongside it.
        if (seq == 0)
        {
            //first table data - delete old table data files if exists.
            File dir = new File(m_tableDir);
            File[] files = dir.listFiles(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    // Matching ignores case: for table "Orders", both "orders_!000000.xml" and
                    // "ORDERS_!000003.xml" are selected.
                    return name.toLowerCase().startsWith(td.getName().toLowerCase() + "_!");
                }
            });

            //delete all files in this list
            for (int i = files.length; i > 0; i--)
            {
                files[i - 1].delete();
            }
        }

        try
        {
            //pad the sequence number with zeros to six digits
            String num = String.valueOf(seq);
            String suffix = "";
            // Left-pads with zeros to six digits: seq 7 gives "000007" and seq 42 gives "000042",
            // while a seq of seven or more digits is used as it is.
            while ((suffix.length() + num.length()) < 6)
            {
                suffix += "0";
            }

            //create file with table data
            XMLOutputter outputter = new XMLOutputter();
            // The file name is the table name, "_!", then the padded number; for example
            // "Orders_!000003.xml" for seq 3, which is the same pattern the deletion filter above
            // matches.
            ps = new PrintStream(new FileOutputStream(new File(m_tableDir, td.getName() + "_!" + suffix + num + ".xml")));
            // The result must carry a JDOM Document; any other object causes a cast failure, which
            // is reported as a CTdException.
            outputter.output((Document)result.getObject(), ps);
            ps.close();
            // Returns 0 for every successful chunk.
            return 0;
        }
        catch(Exception e)
        {
            throw new CTdException("Cann't write data of table " + td.getName() + " to xml file", e);
        }
        finally
        {
            try
            {
                if (ps != null)
                {
                    // Also runs after the normal close above; a second close on a PrintStream has
                    // no further effect.
                    ps.close();
                }
            }
            catch(Exception ee)
            {
            }
        }
    }

    /**
     * write columns to xml file
     * @param columns columns descriptor
     */
    private void writeColumns(CColumnsDescriptor columns) throws CTdException
    {
        // Columns are written in index order from 0 to size-1, so the order of the "c" elements
        // follows the descriptor.
        int sz = columns.m_data.size();
        for (int i = 0; i < sz; i++)
        {
            writeColumn(columns.getColumn(i));
        }
    }

    /**
     * write table column to xml file
     * @param column DB column to write
     */
    private void writeColumn(CDBColumn column) throws CTdException
    {
        try
        {
            Element col = new Element("c");
            col.getAttributes().add(new Attribute("name", column.m_columnName));
            col.getAttributes().add(new Attribute("code", column.m_sTypeCode));
            col.getAttributes().add(new Attribute("type", column.m_sTypeName));
            col.getAttributes().add(new Attribute("size", "" + column.m_size));
            col.getAttributes().add(new Attribute("decimal", "" + column.m_decimal));
            col.getAttributes().add(new Attribute("null", column.m_nullable ? "Y" : "N"));
            // The "def" attribute appears only when a default value exists, so readers must treat
            // its absence as meaning no default.
            if  (column.m_defValue != null)
            {
                col.getAttributes().add(new Attribute("def", column.m_defValue));
            }
            m_currTable.getChildren().add(col);
        }
        catch(Exception e)
        {
            //problem
            throw new CTdException("Unable print column to file", e);
        }
    }

    /**
     * write table indices to xml file
     * @param desc index descriptor object
     */
    private void writeIndexes(CIndexDescriptor desc) throws CTdException
    {
        try
        {
            // Index elements follow the iteration order of the m_keys map, and each value must be
            // a CMultiDataDescriptor.
            Iterator iter = desc.m_keys.keySet().iterator();
            while (iter.hasNext())
            {
                writeIndex((CMultiDataDescriptor)desc.m_keys.get(iter.next()));
            }
        }
        catch(Exception e)
        {
            //problem
            throw new CTdException("Unable print indexes to file", e);
        }
    }

    /**
     * write table primery key to xml file
     * @param desc index descriptor object
     */
    private void writePrimaryKey(CIndexDescriptor desc) throws CTdException
    {
        // A missing primary-key descriptor writes no "p" element, and the table keeps its other
        // children.
        if (desc == null)
        {
            return;
        }
        try
        {
            Iterator iter = desc.m_keys.keySet().iterator();
            while (iter.hasNext())
            {
                writePrimaryKeyInternal((CMultiDataDescriptor)desc.m_keys.get(iter.next()));
            }
        }
        catch(Exception e)
        {
            //problem
            throw new CTdException("Unable print primery keys to file", e);
        }
    }

    /**
     * write table index to xml file
     * @param desc index desctiption
     */
    private void writeIndex(CMultiDataDescriptor desc) throws CTdException
    {
        try
        {
            Element index = new Element("i");
            index.getAttributes().add(new Attribute("name", desc.m_name.toString()));
            index.getAttributes().add(new Attribute("type", "" + desc.m_type));
            // "unique" is always written as the literal "true" or "false".
            index.getAttributes().add(new Attribute("unique", desc.m_unique ? "true" : "false"));

            //print index columns
            Element col = null;
            int sz = desc.m_data.size();
            for (int i = 0; i < sz; i++)
            {
                col = new Element("c");
                col.getAttributes().add(new Attribute("name", ((CKeyDescriptor)desc.m_data.get(i)).m_name));
                // Only index columns carry an "ascending" attribute; primary-key columns below
                // record just their name.
                col.getAttributes().add(new Attribute("ascending", "" + ((CKeyDescriptor)desc.m_data.get(i)).m_ascending));
                index.getChildren().add(col);
            }
            m_currTable.getChildren().add(index);
        }
        catch(Exception e)
        {
            //problem
            throw new CTdException("Unable print index to file", e);
        }
    }

    /**
     * write table primery key to xml file
     * @param desc primery key desctiption
     */
    private void writePrimaryKeyInternal(CMultiDataDescriptor desc) throws CTdException
    {
        try
        {
            Element primary = new Element("p");
            primary.getAttributes().add(new Attribute("name", desc.m_name.toString()));

            //print primery key columns
            Element col = null;
            int sz = desc.m_data.size();
            for (int i = 0; i < sz; i++)
            {
                col = new Element("c");
                col.getAttributes().add(new Attribute("name", ((CKeyDescriptor)desc.m_data.get(i)).m_name));
                primary.getChildren().add(col);
            }
            // At most one "p" element is added per entry in the primary-key map, each listing its
            // key columns in descriptor order.
            m_currTable.getChildren().add(primary);
        }
        catch(Exception e)
        {
            //problem
            throw new CTdException("Unable print primery key to file", e);
        }
    }

    /**
     * CXMLWriter should not implement
     */
    public void makeTableEmpty() throws CTdException
    {
    }

    /**
     * CXMLWriter should not implement
     */
    public void preBorrow(Map tablesToCopy) throws CTdException
    {
    }

    /**
     * CXMLWriter should not implement
     */
    public void postBorrow(String schema) throws CTdException
    {
    }
}
