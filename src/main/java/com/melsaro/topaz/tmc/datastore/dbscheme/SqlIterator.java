package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.TMCException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
* Enhanced Iterator to handle TMCExceptions thrown from next()
* Meant to read SQL script strings.
*/

public interface SqlIterator extends Iterator {
    
    /**
    * Returns the following SQL statement in the script.
    * This method behaves the same as {@link #next()} but
    * throws an exception in case of an error retrieving
    * the next statement. If no more statements
    * exist, an {@link java.util.NoSuchElementException java.util.NoSuchElementException}
    * is thrown.
    *
     * @return the next SQL statement.
    * @throws java.util.NoSuchElementException if no more elements are present
     * @throws TMCException generic TMC Exception
 */
    public String nextStatement() throws NoSuchElementException, TMCException;
}
