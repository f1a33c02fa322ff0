/*
 * Recursive-descent parser over one buffered string. The constructor reads the whole input, then
 * SQLSelectField walks it with a single shared cursor, position, through expression, term and
 * factor, each level building oapi_expression_tree nodes bottom-up. Operator precedence comes from
 * that nesting, so * and / bind tighter than + and -, and each loop folds to the left. Every
 * helper skips whitespace through peek or name before looking, and errors carry the cursor
 * position and the full text. The cursor is never reset, so an instance parses one field.
 */
package com.melsaro.infra.sqlparser;

import com.melsaro.infra.openapi.oapi_expression_tree;
import com.melsaro.infra.openapi.oapi_expression_tree_list;
import com.melsaro.infra.openapi.oapi_field;
import com.melsaro.infra.xdr_utils.Variant;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a select field of the query language into its wire form, e.g.
 * "max(page_id) as reportItemId" or "sum(nvl(a, 0)) / sum(b) as ratio".
 * Grammar: field := expression [as alias]; expression := term (('+'|'-') term)*;
 * term := factor (('*'|'/') factor)*; factor := number | 'text' | name | name '(' [expression
 * (',' expression)*] ')' | '(' expression ')'. Function names map to the engine's function
 * codes (avg 0, max 1, min 2, sum 3, count 4, nvl 1400, if 1450; + 1101, - 1102, / 1103,
 * * 1104).
 */
public class SQLParser {

    /**
     * Keys are lower case, and factor lowercases a name before the lookup, so SUM( and Sum( also
     * resolve to 3.
     */
    private static final Map FUNCTIONS = new HashMap();

    static {
        FUNCTIONS.put("avg", new Integer(0));
        FUNCTIONS.put("max", new Integer(1));
        FUNCTIONS.put("min", new Integer(2));
        FUNCTIONS.put("sum", new Integer(3));
        FUNCTIONS.put("count", new Integer(4));
        FUNCTIONS.put("nvl", new Integer(1400));
        FUNCTIONS.put("if", new Integer(1450));
    }

    /**
     * Codes for the binary operators; each becomes a node with exactly two arguments, left then
     * right.
     */
    private static final int PLUS = 1101;
    private static final int MINUS = 1102;
    private static final int DIVIDE = 1103;
    private static final int MULTIPLY = 1104;

    private final String text;
    /**
     * Index of the next unread character in text; every helper advances it.
     */
    private int position;

    public SQLParser(InputStream stream) {
        this(new InputStreamReader(stream));
    }

    public SQLParser(Reader reader) {
        StringBuffer buffer = new StringBuffer();
        char[] chunk = new char[1024];
        try {
            int read;
            // read returns -1 at the end of input, which stops the loop. A read failure becomes an
            // unchecked IllegalArgumentException, unlike the checked ParseException.
            while ((read = reader.read(chunk)) > 0) {
                buffer.append(chunk, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the text to parse: " + e.getMessage());
        }
        text = buffer.toString();
    }

    /** Parses the whole text as one select field. */
    public oapi_field SQLSelectField() throws ParseException {
        oapi_field field = new oapi_field().set_expression_tree(expression());
        skipSpaces();
        // Any text left after the expression must be 'as' (in any case) followed by an alias; for
        // "max(x) y", name returns "y" and the 'as' check fails.
        if (position < text.length()) {
            String word = name();
            if (!word.equalsIgnoreCase("as")) {
                throw error("'as' expected");
            }
            field.set_alias(name());
        }
        // Anything after the alias, such as a second alias word, is rejected here.
        skipSpaces();
        if (position < text.length()) {
            throw error("end of field expected");
        }
        return field;
    }

    private oapi_expression_tree expression() throws ParseException {
        oapi_expression_tree left = term();
        while (true) {
            char c = peek();
            if (c != '+' && c != '-') {
                return left;
            }
            position++;
            // Left fold: "a - b - c" becomes minus(minus(a, b), c), that is 1102 with arguments
            // [1102(a, b), c].
            left = node(c == '+' ? PLUS : MINUS, left, term());
        }
    }

    private oapi_expression_tree term() throws ParseException {
        oapi_expression_tree left = factor();
        while (true) {
            char c = peek();
            if (c != '*' && c != '/') {
                return left;
            }
            position++;
            left = node(c == '*' ? MULTIPLY : DIVIDE, left, factor());
        }
    }

    private oapi_expression_tree factor() throws ParseException {
        char c = peek();
        if (c == '(') {
            position++;
            oapi_expression_tree inner = expression();
            expect(')');
            return inner;
        }
        if (c == '\'') {
            return new oapi_expression_tree().set_element(new Variant().set_as_string(quoted()));
        }
        // A leading digit or dot means a number. A sign cannot start a factor, so "-1" reaches
        // name() and fails with 'name expected'.
        if (Character.isDigit(c) || c == '.') {
            try {
                return number();
            } catch (NumberFormatException e) {
                throw error("malformed number");
            }
        }
        String word = name();
        // A name not followed by '(' is a field reference, kept as a string leaf.
        if (peek() != '(') {
            return new oapi_expression_tree().set_element(new Variant().set_as_string(word));
        }
        Integer function = (Integer) FUNCTIONS.get(word.toLowerCase());
        if (function == null) {
            throw error("unknown function " + word);
        }
        position++;
        oapi_expression_tree node = new oapi_expression_tree().set_function(function.intValue())
                .set_arguments(new oapi_expression_tree_list());
        // An immediate ')' gives an empty argument list, as in count(); the number of arguments is
        // not matched against the function.
        if (peek() != ')') {
            node.get_arguments().add(expression());
            while (peek() == ',') {
                position++;
                node.get_arguments().add(expression());
            }
        }
        expect(')');
        return node;
    }

    private oapi_expression_tree node(int function, oapi_expression_tree left, oapi_expression_tree right) {
        oapi_expression_tree node = new oapi_expression_tree().set_function(function)
                .set_arguments(new oapi_expression_tree_list());
        node.get_arguments().add(left);
        node.get_arguments().add(right);
        return node;
    }

    private oapi_expression_tree number() {
        int start = position;
        while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.')) {
            position++;
        }
        String digits = text.substring(start, position);
        // A dot anywhere makes a double, so "2.5" gives 2.5 and "2" gives an int. "1.2.3", a lone
        // "." or an int beyond Integer range throws NumberFormatException, which factor reports as
        // 'malformed number'.
        Variant value = digits.indexOf('.') >= 0 ? new Variant().set_as_double(Double.parseDouble(digits))
                : new Variant().set_as_int(Integer.parseInt(digits));
        return new oapi_expression_tree().set_element(value);
    }

    private String quoted() throws ParseException {
        position++;
        StringBuffer value = new StringBuffer();
        while (true) {
            if (position >= text.length()) {
                throw error("unterminated string");
            }
            char c = text.charAt(position++);
            // Two quotes in a row stand for one quote: the second is skipped and the first
            // appended, so 'it''s' reads as it's.
            if (c == '\'') {
                if (position < text.length() && text.charAt(position) == '\'') {
                    position++;
                } else {
                    return value.toString();
                }
            }
            value.append(c);
        }
    }

    private String name() throws ParseException {
        skipSpaces();
        int start = position;
        // Letters, digits and underscores are allowed. A name may start with a digit here, but
        // factor reaches name only after ruling digits out.
        while (position < text.length() && (Character.isLetterOrDigit(text.charAt(position)) || text.charAt(position) == '_')) {
            position++;
        }
        if (start == position) {
            throw error("name expected");
        }
        return text.substring(start, position);
    }

    private void expect(char c) throws ParseException {
        if (peek() != c) {
            throw error("'" + c + "' expected");
        }
        position++;
    }

    /** The next character that is not a space, 0 at the end; the position is moved to it. */
    private char peek() {
        skipSpaces();
        // Returns 0 at the end, which matches none of the characters callers look for, so each
        // loop simply stops.
        return position < text.length() ? text.charAt(position) : 0;
    }

    private void skipSpaces() {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            position++;
        }
    }

    private ParseException error(String message) {
        return new ParseException(message + " at position " + position + " of \"" + text + "\"");
    }
}
