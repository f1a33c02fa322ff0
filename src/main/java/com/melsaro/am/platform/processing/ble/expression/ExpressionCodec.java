/*
 * Converts between a tree of ExpressionNode and ExpressionLeaf objects and XML made of nested
 * CompositeSelector elements that hold Selector elements. Encoding walks the tree recursively into
 * a StringBuffer. Decoding feeds the input to one shared SAX parser, whose handler builds the tree
 * on a fixed-size static stack. The parser, handler, stack, root and flag are static and shared by
 * every decode call, so decode runs callers one at a time under a lock on the parser and resets
 * that state before and after each parse. Any parse or validation failure reaches the caller as
 * ExpressionDecodeException.
 */
package com.melsaro.am.platform.processing.ble.expression;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.apache.crimson.jaxp.SAXParserFactoryImpl;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

public class ExpressionCodec {
    private static final String COMPOSITE_SELECTOR_TAG = "CompositeSelector";
    private static final String SELECTOR_TAG = "Selector";

    private static final String SELECTOR_KEY_ATTR = "key";
    private static final String SELECTOR_OP_ATTR = "op";
    private static final String SELECTOR_TYPE_ATTR   = "type";
    private static final String SELECTOR_VALUE_ATTR = "value";

    private static final String CSELECTOR_LOP_ATTR = "logicalOp";

    /**
     * Bounds both CompositeSelector nesting and the size of _stack: indices 0 to 6 are usable, so
     * at most seven composites can be open at once.
     */
    private static final int MAX_STACK_DEPTH = 7;
    private static final String TABULATION = "";
    private static final String NEWLINE = "";

    /**
     * Holds the composites open during a parse, innermost at _idx; _idx is -1 when none is open.
     */
    private static final ExpressionNode[] _stack = new ExpressionNode[MAX_STACK_DEPTH];
    private static final DefaultHandler _handler = new ExpressionSAXHandler();
    
    private static ExpressionNode _rootNode;
    private static SAXParser _parser = null;
    private static int _idx;
    /**
     * True between the start and end of a Selector element, so any element nested inside it is
     * rejected.
     */
    private static boolean _inSelector;

    static {
        try {
            _parser = new SAXParserFactoryImpl().newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The string is turned into bytes with the platform default charset before parsing.
     */
    public static ExpressionNode decode(String str) throws ExpressionDecodeException {
        return decode(new ByteArrayInputStream(str.getBytes()));
    }
    
    public static ExpressionNode decode(byte[] bytes) throws ExpressionDecodeException {
        return decode(new ByteArrayInputStream(bytes));
    }

    public static ExpressionNode decode(InputStream expressionStream) throws ExpressionDecodeException {
        // Concurrent decodes must run one at a time because they all write the same static stack,
        // index, flag and root.
        synchronized(_parser) {
            _inSelector = false;
            // -1 marks an empty stack; the first CompositeSelector start pushes at index 0.
            _idx = -1;
            try {
                _parser.parse(expressionStream, _handler);
                // By this point the handler has stored the outermost CompositeSelector in
                // _rootNode as it closed.
                return _rootNode;
            } catch(Exception ex) {
                // Parser errors and the handler's own runtime exceptions for invalid content are
                // both wrapped here.
                throw new ExpressionDecodeException("Failed to decode Expression", ex);
            } finally {
                // Clearing the root and stack after success or failure keeps the shared fields
                // from holding on to the last tree between calls.
                _rootNode = null;
                Arrays.fill(_stack, null);
            }
        }
    }

    public static byte[] encode(ExpressionNode root) throws ExpressionEncodeException {
        return toXML(root).getBytes();
    }

    public static void encode(ExpressionNode root, OutputStream stream) throws ExpressionEncodeException {
        try {
            stream.write(toXML(root).getBytes());
        } catch (IOException e) {
            throw new ExpressionEncodeException("Failed to encode Expression " + root + ":", e);
        }
    }

    /**
     * Produces the XML that decode reads back, starting the recursion at level 0 with the base
     * indent.
     */
    public static String toXML(ExpressionNode root) {
        StringBuffer ret = new StringBuffer();
        encodeRec(root, ret, TABULATION, 0);
        return ret.toString();
    }

    /**
     * Writes one CompositeSelector for node, with its leaves as Selector elements first and then
     * each child one level deeper. For example, an AND node with one leaf and an empty OR child
     * yields an open AND tag, the Selector, a self-closed OR tag, then the closing AND tag.
     */
    private static void encodeRec(ExpressionNode node, StringBuffer ret, String indent, int level) {
        ret.append(indent).append('<').append(COMPOSITE_SELECTOR_TAG)
                .append(' ').append(CSELECTOR_LOP_ATTR).append("=\"").append(node.getOperation()).append('\"');

        ArrayList exprs = node.getExpressions();
        ArrayList leaves = node.getLeafs();
        // A node with neither children nor leaves becomes a self-closing tag and gets no end tag
        // below; a null list and an empty list count the same.
        boolean isEmpty = (exprs == null || exprs.isEmpty()) && (leaves == null || leaves.isEmpty());
        if (isEmpty) {
            ret.append("/>");
            if (level > 0) {
                ret.append(NEWLINE);
            }
        } else {
            ret.append(">");
        }

        // Key and value are escaped because they are free text, while op and type are written by
        // their fixed names.
        if (leaves != null && !leaves.isEmpty()) {
            for(Iterator iter = leaves.iterator(); iter.hasNext();) {
                ExpressionLeaf leaf = (ExpressionLeaf)iter.next();
                ret.append(indent).append(NEWLINE).append(
                        "<").append(SELECTOR_TAG).
                        append(' ').append(SELECTOR_KEY_ATTR).append("=\"").append(escapeAttribute(leaf.getKey())).append("\" ").
                        append(SELECTOR_OP_ATTR).append("=\"").append(leaf.getOperation()).append("\" ").
                        append(SELECTOR_TYPE_ATTR).append("=\"").append(leaf.getType()).append("\" ").
                        append(SELECTOR_VALUE_ATTR).append("=\"").append(escapeAttribute(leaf.getValueText())).append("\"/>");
            }
        }

        if (exprs != null && !exprs.isEmpty()) {
            String nextIndent = new StringBuffer().append(indent).append(TABULATION).toString();
            int nextLevel = level + 1;
            for(Iterator iter = exprs.iterator(); iter.hasNext();) {
                ExpressionNode child = (ExpressionNode)iter.next();
                encodeRec(child, ret, nextIndent, nextLevel);
            }
        }

        if (!isEmpty) {
            ret.append(indent).append("</").append(COMPOSITE_SELECTOR_TAG).append(">");
            if (level > 0) {
                ret.append(NEWLINE);
            }
        }
    }

    /**
     * Replaces XML special characters, and also tab, line feed and carriage return, with entities
     * so the text survives inside a double-quoted attribute. Without the control-character
     * entities, an XML parser normalises those characters to spaces.
     */
    private static String escapeAttribute(String text) {
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&apos;"); break;
                case '\n': buf.append("&#10;"); break;
                case '\r': buf.append("&#13;"); break;
                case '\t': buf.append("&#9;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Builds the tree from SAX events: a CompositeSelector start pushes a node, a Selector start
     * adds a leaf to the node on top, and a CompositeSelector end pops the node and attaches it to
     * its parent. Whitespace-only text is allowed, and anything else throws with the parser
     * location.
     */
    private static final class ExpressionSAXHandler extends DefaultHandler {
        private Locator _locator;

        public ExpressionSAXHandler() {
        }

        // external entities are never loaded
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        public final void setDocumentLocator(Locator locator) {
            _locator = locator;
        }

        public final void startDocument() {
        }

        public final void endDocument() {
        }

        public final void startPrefixMapping(String prefix, String uri) {
        }

        public final void endPrefixMapping(String prefix) {
        }

        public final void endElement(String nsURI, String lName, String qName) {
            if (COMPOSITE_SELECTOR_TAG.equals(qName)) {
                // Pop the finished node; if another composite is still open, the node becomes that
                // parent's child, otherwise it is the document root.
                ExpressionNode node = _stack[_idx];
                _stack[_idx--] = null;
                if (_idx >= 0) {
                    _stack[_idx].addNode(node);
                } else {
                    _rootNode = node;
                }
            } else if (SELECTOR_TAG.equals(qName)) {
                _inSelector = false;
            }
        }

        public final void startElement(String nsURI, String lName, String qName, Attributes atts) {
            // Any start tag while a Selector is open means the Selector has content, which the
            // format forbids.
            if (_inSelector) { // do not allow nesting in 'Selector' tag
                throw new IllegalArgumentException("Selector does not allow nesting tags or text " + printLocation());
            }
            if (SELECTOR_TAG.equals(qName)) {
                // -1 means no CompositeSelector is open, so the leaf would have no node to belong
                // to.
                if (_idx == -1) {
                    throw new IllegalStateException("Selector tag is outside of the CompositeSelector tag " + printLocation());
                }
                _inSelector = true;
                // Counting only catches a fifth attribute; an unknown name among four or fewer
                // leaves a mandatory one missing, which is caught below.
                if (atts.getLength() > 4) {
                    throw new IllegalArgumentException("Only 'key', 'op', 'type' and 'value' attributes are allowed in 'Selector' tag " + printLocation());
                }
                String key = atts.getValue(SELECTOR_KEY_ATTR);
                // Both lookups return null for absent or unregistered names, so one null check
                // covers both cases.
                Operation op = Operation.getOperationByName(atts.getValue(SELECTOR_OP_ATTR));
                ValueType type = ValueType.getTypeByName(atts.getValue(SELECTOR_TYPE_ATTR));
                String value = atts.getValue(SELECTOR_VALUE_ATTR);
                // The error names the first problem in the order op, type, key, value.
                if (op == null || type == null || key == null || value == null) {
                    if (op == null) {
                        throw new IllegalArgumentException("Selector mandatory 'op' attribute is missing or invalid: '" + atts.getValue(SELECTOR_OP_ATTR)+"' " + printLocation());
                    } else if (type == null) {
                        throw new IllegalArgumentException("Selector mandatory 'type' attribute is missing or invalid: '" + atts.getValue(SELECTOR_TYPE_ATTR)+"' " + printLocation());
                    } else if (key == null) {
                        throw new IllegalArgumentException("Selector mandatory 'key' attribute is missing or invalid: '" + atts.getValue(SELECTOR_KEY_ATTR)+"' " + printLocation());
                    } else {
                        throw new IllegalArgumentException("Selector mandatory 'value' attribute is missing or invalid: '" + atts.getValue(SELECTOR_VALUE_ATTR)+"' " + printLocation());
                    }
                }
                _stack[_idx].addLeaf(new ExpressionLeaf(key, op, type, value));
            } else if (COMPOSITE_SELECTOR_TAG.equals(qName)) {
                // With _idx at 6 all seven slots are used, so an eighth nested CompositeSelector
                // is refused before ++_idx could run past the array.
                if (_idx >= MAX_STACK_DEPTH - 1) { // the stack holds at most MAX_STACK_DEPTH nodes
                    throw new UnsupportedOperationException("Nesting is too deep: > " + MAX_STACK_DEPTH + " " + printLocation());
                }
                LogicalOp lop = LogicalOp.getOperationByName(atts.getValue(CSELECTOR_LOP_ATTR));
                if (lop == null) {
                    throw new IllegalArgumentException("CompositeSelector mandatory 'logicalOp' attribute is missing or invalid: '" + atts.getValue(CSELECTOR_LOP_ATTR)+"' " + printLocation());
                }
                _stack[++_idx] = new ExpressionNode(lop);
            } else {
                throw new IllegalArgumentException("Unknown element '" + qName + "' " + printLocation());
            }
        }

        private String printLocation() {
            // Gives "(line: N col: M)", drops the column part when it is -1, and gives an empty
            // string when the line is unknown.
            return _locator.getLineNumber() != -1 ? "(line: "+_locator.getLineNumber()+(_locator.getColumnNumber()==-1 ? "" : (" col: "+_locator.getColumnNumber())) + ")" : "";
        }

        public final void characters(char[] ch, int start, int length) {
            int i = start+length;
            // Scans the chunk from its end: the first non-whitespace character fails the parse,
            // while pure whitespace between tags passes.
            while (i-- > start) {
                if (!Character.isWhitespace(ch[i])) {
                    throw new IllegalArgumentException("No text allowed is expression XML: '" + new String(ch, start, length).trim() + "' " + printLocation());
                }
            }
        }

        public final void ignorableWhitespace(char[] ch, int start, int length) {
        }

        public final void processingInstruction(String target, String data) {
        }

        public final void skippedEntity(String name) {
        }
    }

}
