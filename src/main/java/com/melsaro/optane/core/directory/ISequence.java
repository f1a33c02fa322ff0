package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.CTdException;

import java.util.List;
import java.util.Map;

/**
 * This interface specifies the contract to be implemented by a directory
 * item that contains database counter sequences.<p>
 *
 * When a directory item implements this interface, the directory has access
 * to set of methods that should be used for getting access to the sequences
 * defined for  a certain database.<p>
 */
public interface ISequence
{
    /**
     * Get the range of sequence values of the specified counter sequence.
     * The specified amount of new values is returned which means that
     * the sequence's value will be updated accordingly.<p>
     *
     * @param sequenceName Name of the sequence
     * @param amount Number of new sequence values to obtain (must be > 0)
     * @return First value of the obtained range : it means that the
     *   values returned are [value, value + 1, value + 2, ..., value + (amount - 1)]
     *   and the sequence's actual value is value + (amount - 1).
     */
    public int getRangeOfSequences(String sequenceName, int amount)
        throws CTdException;
    
    /**
     * Get the next value of the specified sequence.<p>
     *
     * @param sequenceName Name of the sequence
     */
    public int getNextSequenceValue(String sequenceName)
        throws CTdException;
    
    /**
     * Get the current value of the specified sequence.<p>
     *
     * @param sequenceName Name of the sequence
     */
    public int getSequenceValue(String sequenceName)
        throws CTdException;
    
    /**
     * Initialize specified sequence to 0<p>
     *
     * @param sequenceName Name of the sequence
     */
    public void initializeSequenceValue(String sequenceName)
        throws CTdException;
    
    /************ Bulk Interafce Methods **************************************/
    /**
     * Get the current values of the specified sequences.<p>
     *
     * A map is returned; it has an entry for each sequence name.
     * The key is the name of the sequence, the value is the sequence value,
     * saved in an Integer object.<p>
     *
     * By convenience, the following special case is allowed:
     * the name of the sequence is "all".
     * It means that all the sequence values are wanted.<p>
     *
     * @param sequenceNames list of the sequence names to retrieve (Strings)
     * @return Map where the key is the sequence name, the value its value (Integer)
     */
    public Map getMultipleSequenceValues(List sequenceNames) 
        throws CTdException;
    
    /**
     * Read sequences in<p>
     */
    public void readSequencesIn()
        throws CTdException;
}
