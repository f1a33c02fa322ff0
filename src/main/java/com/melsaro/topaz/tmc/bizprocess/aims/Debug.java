/*
 * Writes debug-level log4j messages for plain strings, for database queries rendered by toDB, and
 * for DOM elements serialized to XML text. Instance methods log to a category named by the
 * constructor argument and always call log. The static methods share one category named after
 * Debug and return early when the static _debug flag is 0. Creating any instance sets _debug back
 * to 1, which turns the static methods on for all callers.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Debug
{
    static int  _debug = 1;
    private Category _cat;
    static Class debugClass;
    /**
     * Set in the static initializer; debugClass is filled by loadClass on first use, and a missing
     * class becomes NoClassDefFoundError.
     */
    private static Category _statCat = Category.getInstance((debugClass==null ? (debugClass = loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Debug")) : debugClass).getName());

    public Debug(String className){_cat = Category.getInstance(className);_debug = 1;}
    public Category getCategory(){return _cat;}
    public void     debug(String str)                    {_cat.log(Priority.DEBUG, str);}
    public void     debug(DatabaseQuery query)           {
        StringBuffer buff = new StringBuffer();
        query.toDB(buff, 100);
        _cat.log(Priority.DEBUG, buff.toString());
    }
    public void     debug(Element root)                  {
        try
        {
          // Serializes root with an OutputFormat taken from its owner document; if serialization
          // throws IOException, no message is logged.
          StringWriter out       = new StringWriter();
          Document     document  = root.getOwnerDocument();
          OutputFormat format    = new OutputFormat(document);
          XMLSerializer xmlout   = new XMLSerializer(out, format);
          xmlout.serialize(root);
          _cat.log(Priority.DEBUG, out.toString());
        }
        catch(IOException ioex)
        {
        }
    }

    public static void debugString(String str)
    {
        if(_debug == 0) return;
        _statCat.log(Priority.DEBUG, str);
    }
    public static void debugQuery(DatabaseQuery query)
    {
        if(_debug == 0) return;
        StringBuffer buff = new StringBuffer();
        query.toDB(buff, 100);
        _statCat.log(Priority.DEBUG, buff.toString());
    }
    public static void debugXML(Element root)
    {
        if(_debug == 0) return;
        try
        {
          StringWriter out       = new StringWriter();
          Document     document  = root.getOwnerDocument();
          OutputFormat format    = new OutputFormat(document);
          XMLSerializer xmlout   = new XMLSerializer(out, format);
          xmlout.serialize(root);
          _statCat.log(Priority.DEBUG, out.toString());
        }
        catch(IOException ioex)
        {
        }
    }


    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
