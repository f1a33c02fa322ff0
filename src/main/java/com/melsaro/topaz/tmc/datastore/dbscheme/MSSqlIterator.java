package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;

/**
 * MSSQL specific parser for SQL scripts, a simple parse mechanism for feeding JDBC statements.
 * Notes:<ul>
 * <li>the parsed MSSQL script must be split by 'GO' lines.
 * <li>all lines between two GOs make up one statement.
 *
 * </ul>
 */
public class MSSqlIterator implements SqlIterator
{
    /** reader of the script file. */
    private BufferedReader _sqlReader;
    /** next statement. */
    private String _currStatement;
    /** The line separator on this platform. */
    private String _lineSeparator;
    /**
     * Set nowhere in the class; the end of the script is marked only by _currStatement being null.
     */
    private boolean _readerFinished = false;
/**
 * Constructor, takes a Stream that contains a MSSQL script.
 * @param msSqlScript InputStream of the MSSQL custom script, where statements are separated by GO lines.
 * @throws IOException can't read the file
 * @throws TMCException illegal script
 */
public MSSqlIterator(InputStream msSqlScript)
    throws IOException, TMCException
{
    _lineSeparator = System.getProperty("line.separator");
    // A separator is needed to rejoin lines; without it a line ending in a keyword would merge
    // with the next line's first word.
    if (_lineSeparator == null || _lineSeparator.equals("")){
        Log4jCategoryFactory.getInstance(MSSqlIterator.class).info("Failed to find platform's line.separator",new Throwable());
        _lineSeparator = "\n";
    }
    _sqlReader = new BufferedReader(new InputStreamReader(msSqlScript));
    // The first statement is read ahead here, so hasNext works on an already parsed value and an
    // empty script is seen at once.
    _currStatement = _findNextStatement();
}

/**
 * Checks if there is more statments in the orig script.
 * @return true - more to parse, false -nothing more
 */
public boolean hasNext() {
    return (_currStatement != null);
}
/**
 * Iterator to the next statement in the parsed file.
 * @return the next statment to parse.
 * @throws NoSuchElementException parse failed
 * @throws TMCException illegal statement
 */
public String nextStatement()
    throws NoSuchElementException, TMCException
{
    // One-statement look-ahead: the held statement is returned and the following one is read
    // before returning.
    String lastStatement = _currStatement;
    try {
	    _currStatement = _findNextStatement();
        return lastStatement;
    } catch (IOException ioe) {
        throw new NoSuchElementException("Can't read from the InputStream, the thrown message is:\n "
        + EnhString.getStackTrace(ioe));
    }

}
/**
 * Iterator to the next statement in the parsed file.
 * same as nextStatement, except of returning a generic object (no enforcing cast to String).
 * @return the next statment to parse.
 * @throws NoSuchElementException parse failed
 */
public Object next()
    throws NoSuchElementException
{
    try {
        return nextStatement();
    }
    catch (TMCException tmce) {
        throw new NoSuchElementException("Can't parse the next statement. Thrown message:\n"
            + EnhString.getStackTrace(tmce));
    }
}
/**
 * This method will read from the BufferedReader (until next GO) and will find the next script statement.
 * @return found next script statement, or null at the end of the script.
 * @throws TMCException
 * @throws IOException
 */
private String _findNextStatement()
    throws TMCException, IOException
{

    boolean sqlFound=false;
    StringBuffer statement=new StringBuffer();
    String currLine=_sqlReader.readLine();
    if (currLine == null ) {
        return null;
    }
    while (currLine != null) {
        // GO is matched ignoring case and surrounding spaces; the GO line itself is never part of
        // a statement.
        if (currLine.trim().equalsIgnoreCase("go")) {

            // Two GO lines in a row yield an empty statement.
            return (statement.toString());
            }
        statement.append(currLine + _lineSeparator);
        currLine = _sqlReader.readLine();
    }
    // Text after the last GO still counts as a statement, as does a trailing part with no GO at
    // all.
    return statement.toString();
}
/**
 * Not implemented. The parsed statements are removed anyway (remove is not relevant here).
 *@exception java.lang.UnsupportedOperationException cannot remove
 */
public void remove(){
    throw new java.lang.UnsupportedOperationException
        ("The parsed statements are removed anyway (remove is not relevant here)");
}
} // end Class MSSqlIterator
