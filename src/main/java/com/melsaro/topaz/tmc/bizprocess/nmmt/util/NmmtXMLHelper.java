/*
 * Static DOM helpers that find the Document owning a node and serialize a Document or Element with
 * the Xerces XMLSerializer, in UTF-8 and without indenting, either to an OutputStream or to a
 * String. Serialization errors are swallowed, so callers get partial or empty output rather than
 * an exception. Null arguments make the dump methods do nothing.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NmmtXMLHelper
{

    /**
     * Returns node.getOwnerDocument(), or the node itself when it is a Document, since a
     * Document's owner document is null in DOM. NmmtSessionBuilder.biuldXML catches the
     * NullPointerException thrown here.
     */
    public static Document getDocumentByNode(Node node) throws NullPointerException
    {
        if (null == node)
            throw new NullPointerException("node parameter is null!!!");

        Document doc = node.getOwnerDocument();

        if (null == doc)
        {
            try
            {
                doc = (Document)node;
            }
            catch (ClassCastException ex)
            {
                // Turns the cast failure into a NullPointerException, so a null node and a
                // non-Document node with no owner fail with one exception type.
                throw new NullPointerException("Node hasn't assigned document!!!");
            }
        }//if

        return doc;

    }//getDocumentByNode

    public static void dumpDocument(Document doc, OutputStream out)
    {
        if (null != doc && null != out)
        {
            // The third OutputFormat argument turns indenting off, and the writer's charset
            // matches the declared encoding, UTF-8.
            XMLSerializer serializer = new XMLSerializer(new OutputStreamWriter(out, StandardCharsets.UTF_8),
                                                        new OutputFormat("xml", "UTF-8", false));

            try
            {
                serializer.serialize(doc);
            }
            catch (Exception ignore)
            {
            }
        }
    }//dumpDocument

    public static void dumpElement(Element elem, OutputStream out)
    {
        if (null != elem && null != out)
        {
            XMLSerializer serializer = new XMLSerializer(new OutputStreamWriter(out, StandardCharsets.UTF_8),
                                                        new OutputFormat("xml", "UTF-8", false));
            try
            {
                serializer.serialize(elem);
            }
            catch (Exception ignore)
            {
            }
        }
    }//dumpElement

    public static String DocumentToString(Document doc)
    {
        StringWriter sw = new StringWriter();

        if (null != doc)
        {
            XMLSerializer serializer = new XMLSerializer(sw, new OutputFormat("xml", "UTF-8", false));

            try
            {
                serializer.serialize(doc);
            }
            catch (Exception ignore)
            {
            }
        }


        // Empty when doc is null; after a swallowed error it holds whatever was written before the
        // error.
        return sw.toString();
    }//DocumentToString

    public static String ElementToString(Element elem)
    {
        StringWriter sw = new StringWriter();
        if (null != elem)
        {
            XMLSerializer serializer = new XMLSerializer(sw, new OutputFormat("xml", "UTF-8", false));
            try
            {
                serializer.serialize(elem);
            }
            catch (Exception ignore)
            {
            }
        }

        return sw.toString();
    }//ElementToString

}//NmmtXMLHelper
