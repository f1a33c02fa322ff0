package com.melsaro.infra.config.metadata;

import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.tree.MDNode;
import com.melsaro.infra.config.metadata.tree.MDNodeList;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The metadata service over the metadata document of the installation,
 * &lt;topaz.home&gt;/conf/metadata.xml: each element is a metadata node of the same name, with its
 * attributes and child elements. A query path (e.g. "/dc", "dc/flat") names nodes from the
 * document element down, one name a level; the answer is every node at the end of the path. The
 * document is read on each request, so a reload sees its changes.
 */
public class MetaDataImpl implements MetaData {

    static final String METADATA_FILE = "metadata.xml";

    public MDResponse proceedRequest(MDRequest request) throws MDException {
        return new MDResponse(getMetaData(request));
    }

    public MDNodeList getMetaData(MDRequest request) throws MDException {
        File file = new File(TopazConfiguration.getTopazConfigurationDir(), METADATA_FILE);
        // A missing file, or a parse that yields no document, ends in MDException instead of an
        // empty answer.
        Document document = file.isFile() ? XMLUtil.parseXMLFile(file.getPath()) : null;
        if (document == null) {
            throw new MDException("Cannot read the metadata document " + file);
        }
        MDNodeList forest = new MDNodeList();
        // The walk starts from the document element. The first name in the path is therefore
        // matched against that element's children.
        forest.add(toNode(document.getDocumentElement()));
        // For example, "/dc/flat" splits into "", "dc" and "flat". The answer holds every "flat"
        // child of every "dc" child.
        String[] names = request.getQuery().getPath().split("/");
        for (int i = 0; i < names.length; i++) {
            // Empty segments from leading or doubled slashes are skipped. A path of "/" leaves the
            // document element as the answer.
            if (names[i].length() > 0) {
                MDNodeList next = new MDNodeList();
                for (int j = 0; j < forest.getLength(); j++) {
                    MDNodeList children = forest.item(j).getChildren(names[i]);
                    for (int k = 0; k < children.getLength(); k++) {
                        next.add(children.item(k));
                    }
                }
                // Once a level matches nothing, the forest stays empty, and the request answers
                // with an empty list rather than an error.
                forest = next;
            }
        }
        return forest;
    }

    /**
     * The whole element subtree is copied on every request. Text, comments and other non-element
     * nodes are dropped.
     */
    private static MDNode toNode(Element element) {
        MDNode node = new MDNode(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            node.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                node.addChild(toNode((Element) children.item(i)));
            }
        }
        return node;
    }
}
