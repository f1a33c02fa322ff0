package com.melsaro.sitescope.ems.netiq;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.netiq.configuration.ViewImporter;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQGroup;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQNode;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQSaxHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 *
 *reads the xml stream and returns the root NetIQGroup.
 *the xml is created by the ViewImporter class.
 *also writes the configuration in xml format.
 */
public class NetIQConfigurationHandler {
    private static Log logger = LogFactory.getEasyLog(NetIQConfigurationHandler.class);

    private static final String XML_PARSER_CLASS = "org.apache.xerces.parsers.SAXParser";
    private static final String TEXT_ENCODING_UTF8 = "UTF-8";

    /**
     * this method reads the NetIQ configuration from a local file
     *
     * @param path the path of the file
     * @return the constructed tree
     * @throws NetIQMonitorException
     */
    public NetIQGroup readConfiguration(String path) throws NetIQMonitorException {
        XMLReader parser = null;
        NetIQSaxHandler handler = new NetIQSaxHandler();
        try {
            logger.debug("reading the xml from " + path);
            parser = XMLReaderFactory.createXMLReader(XML_PARSER_CLASS);
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Both external entity features are turned off before parsing, so the reader never
            // opens outside files or URLs named by entities in the topology file.
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(handler);
            FileInputStream fi = new FileInputStream(path);
            // The file is always decoded as UTF-8, the same encoding write() uses, so a file
            // written here reads back unchanged.
            parser.parse(new InputSource(new InputStreamReader(fi, TEXT_ENCODING_UTF8)));
            // The stream is closed only when parsing succeeds; on a SAX or IO failure it stays
            // open until it is collected.
            fi.close();
        } catch (org.xml.sax.SAXException e) {
            String msg = "fail to parse the file, validate the configuration file using the xsd";
            logger.error(msg, e);
            throw new NetIQMonitorException(msg, e);
        } catch (IOException e) {
            String msg = "IOException occurred";
            logger.error(msg, e);
            throw new NetIQMonitorException(msg, e);
        }
        // The handler builds the tree while parsing, so the root is only complete after parse()
        // returns normally.
        return handler.getRoot();
    }

    /**
     * this method do the following:
     *
     * read the configuration from the db to a tree
     * write the tree in xml format to a file
     *
     * @param path where to write the file
     * @param viewID which view to write
     * @throws NetIQMonitorException
     */
    public void writeConfiguration(String path, int viewID, JdbcConnection connection) throws NetIQMonitorException {
        logger.debug("writing configuration, viewid: " + viewID + " path: " + path);
        ViewImporter vi = new ViewImporter(connection);
        // The view is read from the database and linked into a tree before any file is touched, so
        // a failed query leaves no file behind.
        NetIQNode n = vi.getView(viewID);
        write(n, path);
    }

    /**
     * a helper method to write to a file
     *
     * @param n the root of the node
     * @param path where to write the file
     * @throws NetIQMonitorException
     */
    private void write(NetIQNode n, String path) throws NetIQMonitorException {
        StringBuffer buf = new StringBuffer();
        // The whole tree is turned into XML in memory first, so the file gets one single UTF-8
        // write.
        n.toXml(buf);

        FileChannel f;
        FileOutputStream fo;
        ByteBuffer bb;
        try {
            bb = ByteBuffer.wrap(buf.toString().getBytes(TEXT_ENCODING_UTF8));
            fo = new FileOutputStream(path);
            f = fo.getChannel();
            // A FileChannel write can write fewer bytes than remain in the buffer; this makes one
            // call and does not check what is left.
            f.write(bb);
            f.close();
        } catch (IOException e) {
            throw new NetIQMonitorException("fail to write the configuration to file", e);
        }
    }

    /**
     * @param in the source file path
     * @param out the destination file path
     * @param servers the servers to select
     * @throws NetIQMonitorException
     */
    public void selectServers(String in, String out, String[] servers) throws NetIQMonitorException {
        // The same file is read and written, so in and out may be one path; the source is fully
        // parsed before the output is opened.
        NetIQGroup root = readConfiguration(in);
        // A LinkedHashSet drops duplicate server names and keeps the order they were given in.
        LinkedHashSet<String> s = new LinkedHashSet<String>(Arrays.asList(servers));
        root.filter(s);
        write(root, out);
    }
}
