package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;

/**
 * The implementation of the result entry.
 */
class ResultEntryCountImpl extends AbstractResultEntry
{
    /**
     * The size of the results for this pattern element
     */
    private int _size;

    /**
     * Creates the result entry.
     * @param elementNumber the element number
     * @param size the size
     */
    public ResultEntryCountImpl(PatternElementNumber elementNumber, int size)
    {
        super(elementNumber);
        // The size goes through the setter so a negative count is rejected at construction; no
        // other path changes it afterwards.
        setSize(size);
    }

    /**
     * Gets the size of the entry results.
     * @return the size of the entry results
     */
    public int size()
    {
        return getSize();
    }

    /**
     * Gets the hash code.
     * @return the hash code
     */
    @Override
    public int hashCode()
    {
        // Equal entries have equal element numbers and sizes, so they hash alike. Entries whose
        // number and size sum to the same value collide, for example 2@5 and 5@2 both give 133.
        return 19 * getElementNumber().getNumber() + 19 * size();
    }

    /**
     * This equals(Object) implementation checks if the comparing object is ResultEntry.
     * If the objects are of the same type then check element numbers and sizes of the results.
     * @param obj the objects to compare
     * @return the result of objects comparison
     */
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }

        // Any ResultEntry is accepted, not only count entries, so equality holds against other
        // entry kinds with the same element number and size. Those classes must compare the same
        // way for equality to stay symmetric.
        if(!(obj instanceof ResultEntry))
        {
            return false;
        }

        ResultEntry other = (ResultEntry) obj;

        if(!getElementNumber().equals(other.getElementNumber()))
        {
            return false;
        }

        if(size() != other.size())
        {
            return false;
        }

        return true;
    }

    /**
     * Gets the string representation.
     * @return the string representation
     */
    @Override
    public String toString()
    {
        // Gives a form such as "3@10" for element number 3 holding 10 results.
        return new StringBuffer().append(getElementNumber().getNumber()).append("@").append(size()).toString();
    }

    /**
     * Gets the size of the entry results.
     * @return the size of the entry results
     */
    private int getSize()
    {
        return _size;
    }

    /**
     * Sets the size of the entry results.
     * @param size the size of the entry results
     * @throws IllegalArgumentException if size is negative
     */
    private void setSize(int size)
    {
        if( size < 0 )
        {
            throw new IllegalArgumentException("Size was negative = " + size);
        }

        _size = size;
    }
}
