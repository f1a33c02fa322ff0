/*
 * Immutable pair of long start and end values with value equality and a matching hashCode, so
 * instances work as map keys or set members.
 */
package com.melsaro.am.platform.processing.ble.core;

public class TimePeriod
{
    private final long _start;
    private final long _end;

    public TimePeriod( long start, long end )
    {
        _start = start;
        _end = end;
    }

    public long start()
    {
        return _start;
    }

    public long end()
    {
        return _end;
    }

    public boolean equals( Object o )
    {
        if ( this == o )
            return true;
        if ( !( o instanceof TimePeriod ) )
            return false;

        final TimePeriod tp = ( TimePeriod ) o;

        // Equal only when both bounds match exactly.
        if ( _start != tp._start || _end != tp._end )
            return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        // Folds each 64-bit value into 32 bits by XORing its high and low halves, then combines
        // the two with multiplier 29; start 1 and end 2 give 29 * 1 + 2 = 31.
        result = ( int ) ( _start ^ ( _start >>> 32 ) );
        result = 29 * result + ( int ) ( _end ^ ( _end >>> 32 ) );
        return result;
    }

    public String toString()
    {
        return new StringBuffer().
                append( "Start = " ).append( _start ).append( ", End = " ).append( _end ).
                toString();
    }
}
