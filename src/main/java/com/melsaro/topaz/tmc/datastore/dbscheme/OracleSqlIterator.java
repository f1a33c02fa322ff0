package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.util.EnhString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;

/** This class in an implementation of an iterator which know how to separate SQL statements from a *stream* of Oracle
 * SQL script statements. There is no rigid separation between the statements ... each can be ended by either ';' or
 * '/', or not be ended at all (!). There can be more than one ';' or '/' in a statement (as those chars may appear
 * inside the text of a statement). There can also be PLSQL or SQL statements amid statements which should be
 * ignored (such as 'spool ...' or 'prompt ...'). The statements which should be parsed should preserve the order in
 * the script. Each next() command lookup the NEXT statement which *should be returned* in the WIDER CONTEXT.
 *
 * The solution is based on scanning the InputStream till a closing sign for the SQL command is found, while trying to
 * not find closing signs which are inside the text of a SQL command (for example, a ';' sign within an insert
 * statement).
 */
public class OracleSqlIterator implements SqlIterator {

    /**
     * Reader over the whole script. It is read line by line and never rewound, so statements come
     * out in script order.
     */
    private BufferedReader _sqlReader;

    private String _currStatement;

    //The rules used to determine when a statement is ended. If an line matches the _startRule String, then
    //all the input scanned till there is a closing sign (_endRule) should be stripped
    private SqlScriptRule[] _rules = new SqlScriptRule[]{
        new SqlScriptRule("select ", ";/", true),
        new SqlScriptRule("alter ", ";/", true),
        new SqlScriptRule("insert ", ";/", true),
        new SqlScriptRule("update ", ";/", true),
        new SqlScriptRule("create trigger", "/", true),
        new SqlScriptRule("create or replace", "/", true),
        new SqlScriptRule("create ", ";/", true),
        new SqlScriptRule("spool ", null, false), //This is expected to be written at a single line
        new SqlScriptRule("prompt ", null, false), //This is expected to be written at a single line
        new SqlScriptRule("/*", "*/", false), //Multi-line comment
        new SqlScriptRule("exit", ";/", false),
        new SqlScriptRule("", null, false), //Any other line is skipped as a single line
        new SqlScriptRule("commit", null, false)
    };

    //Set to true if original InputStream doesn't have more data.
    private boolean _readerFinished = false;

    public OracleSqlIterator(InputStream plSqlScript) throws IOException, TMCException {
        _sqlReader = new BufferedReader(new InputStreamReader(plSqlScript));
        // Reads one statement ahead so hasNext() can answer without reading. An empty script
        // leaves this null, and hasNext() is false from the start.
        _currStatement = _findNextStatement();
    }

    public boolean hasNext() { return _currStatement != null; }

    public String nextStatement() throws NoSuchElementException, TMCException {
        // Returns the statement read ahead, then reads the following one.
        String lastStatement = _currStatement;
        try {
            _currStatement = _findNextStatement();
        } catch (IOException ioe) {
            throw new NoSuchElementException("Can't read from the InputStream, the thrown message is:\n " +
                EnhString.getStackTrace(ioe));
        }
        return lastStatement;
    }

    public Object next() throws NoSuchElementException {
        try {
            return nextStatement();
        } catch (TMCException tmce) {
            throw new NoSuchElementException("Can't parse the next statement. Thrown message:\n" +
                        EnhString.getStackTrace(tmce));
        }
    }

    /** Removing is not supported, as parsed statements are not kept. */
    public void remove() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("The parsed statements are removed anyway (remove is not relevant " +
                                                "here)");
    }

    private String _findNextStatement() throws TMCException, IOException {
        boolean sqlFound = false;
        String currLine = null;
        StringBuffer statement = null;
        SqlScriptRule rule;

        while (!sqlFound && !_readerFinished) {
            // The stream ended between statements, so iteration ends here.
            if ((currLine = _sqlReader.readLine()) == null) return null;

            rule = _findMatchingRule(currLine);

            //At this point we have the starting line and the rule which should be applied on it, so we need to find the
            //ending line, and decide which answer to return at the end
            statement = new StringBuffer();
            boolean endRuleFound = false;
            do {
                // Lines are joined with '\n', so a statement spanning lines keeps its line breaks.
                statement.append(currLine + "\n");

                if (currLine == null) _readerFinished = true;
                endRuleFound = (currLine != null) && rule.endRuleMatch(currLine);
                // A block that starts but never reaches its end rule makes the whole script fail,
                // not just that block.
                if (_readerFinished && !endRuleFound)
                    throw new TMCException("The stream was finished, but failed to find the ending of the last " +
                                           "statement");

                // The first line may already satisfy the end rule, as in "select 1 from dual;",
                // and then nothing more is read.
                if (!endRuleFound) currLine = _sqlReader.readLine();
            } while (!endRuleFound);

            // Blocks that are not SQL, such as prompt, spool, comments and unknown lines, are
            // dropped, and the outer loop scans on for the next block.
            sqlFound = rule.isSql();
            if (_readerFinished && !sqlFound) return null;
        }

        //We have a statement!!! We now call to trim (no need for deletion()), and delete the ending ';' or '/'
        //We assume that if one of those exists, all the '\n' (which we inserted) and other whitespaces should be in
        //front of it, so parsing is done from the end.
        String statementStr = statement.toString().trim();
        // Only one trailing terminator is removed. For example "insert into t values (1);" becomes
        // "insert into t values (1)", while "end;\n/" trims to "end;\n".
        if (statementStr.endsWith("/") || statementStr.endsWith(";"))
            statementStr = statementStr.substring(0, (statementStr.length() - 1));
        return statementStr;
    }

    private SqlScriptRule _findMatchingRule(String firstLine) throws TMCException {
        // Matching ignores case and leading whitespace. For example "  SELECT x" matches the
        // "select " rule.
        firstLine = firstLine.trim().toLowerCase(); //No need to manipulate on the real string
        for (int i=0; i<_rules.length; i++) {
            if (_rules[i].startRuleMatch(firstLine)) return _rules[i];   
        }
        throw new TMCException("No matching rule found for current line");
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Private Types
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    //The rule to apply on a SQL statement when it should be parsed. This is declared as private inner class, as
    //the start rule logic implemented here is not likely to be suitable for any other SQL statements than the ones
    //that are handled here. Note that for a single line statement, the end rule is null
    private class SqlScriptRule {
        private String _startRule;
        private String _endRule;
        private boolean _isSql;
        public SqlScriptRule(String startRule, String endRule, boolean isSql) {
            _startRule = startRule;
            _endRule = endRule;
            _isSql = isSql;
        }

        public boolean isSql() { return _isSql; }

        //When checking the start rule, we assume that the candidate string have no whitespaces as prefix
        public boolean startRuleMatch(String firstLine) {
            if (firstLine.startsWith(_startRule)) return true;
            return false;
        }

        //The line ends the statement if it ends with the whole end rule, or its last char is one of the end rule chars
        public boolean endRuleMatch(String currLine) {
            // With no end rule the starting line is the whole block.
            if (_endRule == null) return true;
            currLine = currLine.trim().toLowerCase();
            // Blank lines never end a block, so they are kept inside it.
            if (currLine.equals("")) return false;
            if (currLine.endsWith(_endRule) || (_endRule.indexOf(currLine.charAt(currLine.length() - 1)) != -1))
                return true;
            return false;
        }
    }
}
