package com.melsaro.am.platform.processing.ble.core.impl.matcher.selector;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a string on a whole multi-character delimiter, unlike java.util.StringTokenizer, which
 * treats each delimiter character separately. Only one delimiter occurrence is skipped before each
 * token, so adjacent delimiters give a token that begins with the second one.
 */
public class INSelectorStringTokenizer
      implements Enumeration {
  
    /**
     * The initial string that has been given in the constructor.
     */
    private String _str;

    /**
     * The delimiter as string
     */
    private String _delimiter;

    /**
     * The delimiter length
     */
    private int _delimLength;

    /**
     * Current position in the string
     */
    private int _currentPosition;

    /**
     * New position in the string. This is private variable that
     * stores a calculated for nextToken() value to skip recalculation
     * of it in hasMoreXXX() method calls.
     */
    private int _newPosition;

    /**
     * The maximum position in the string. Set to the size of the string.
     */
    private int _maxPosition;
        
    /**
     * Constructs a string tokenizer for the specified string. The tokenizer 
     * splits the string on the given delimiter string.
     *
     * @param str the string to be parsed.
     * @param delimiter the delimiter.
     */
    public INSelectorStringTokenizer(String str, String delimiter) {
        this._str = str;
        this._delimiter = delimiter;
        this._delimLength = this._delimiter.length();
        this._currentPosition = 0;
        this._newPosition = -1;
        this._maxPosition = this._str.length();
    }


    public boolean hasMoreElements() {
        // The computed start of the next token is cached so that the following nextToken call does
        // not scan again.
        this._newPosition = this.skipDelimiters(this._currentPosition);
        
        return this._newPosition < this._maxPosition;
    }
    
    
    public boolean hasMoreTokens() {
        // It is the same, so let's not reinvent the walking bicycle
        return hasMoreElements();
    }    
    
    
    /**
     * Counts from the current position without moving the tokenizer or changing its cached
     * position.
     */
    public int countTokens() {
        int currpos = this._currentPosition;

        int count = 0;

        while (currpos < this._maxPosition) {
            currpos = this.skipDelimiters(currpos);

            if (currpos >= this._maxPosition) {
                break;
            }

            currpos = this.scanToken(currpos);

            count++;
        }

        return count;
    }


    public Object nextElement() {
        return this.nextToken();
    }


    public String nextToken() {
        // The cache is used only when hasMoreElements ran just before; -1 marks that no cached
        // value exists.
        this._currentPosition = this._newPosition >= 0 ? this._newPosition : 
            this.skipDelimiters(this._currentPosition);

        // Mention that the new position has NOT been calculated as of yet.
        this._newPosition = -1;

        if (this._currentPosition >= this._maxPosition) {
            throw new NoSuchElementException();
        }

        int start = this._currentPosition;

        this._currentPosition = this.scanToken(this._currentPosition);

        return this._str.substring(start, this._currentPosition);
    }


    private int skipDelimiters(int startPos) {
        if (this._delimiter == null) {
            throw new IllegalArgumentException("No null delimiter allowed here");
        }

        int position = startPos;

        // Start searching early enough to find a delimiter overlapping startPos
        int startSearchAt = startPos - this._delimLength + 1;
        if (startSearchAt < 0) {
            startSearchAt = 0; 
        }

        int nextDelim = this._str.indexOf(this._delimiter, startSearchAt);
        // A delimiter is skipped only if it covers startPos; one found further on is the end of
        // the next token instead.
        if (nextDelim != -1 && nextDelim < (startPos + 1)) {
            position = nextDelim + this._delimLength;
        }

        return position;
    }


    private int scanToken(int startPos) {
        // Scan the next token
        int nextDelim = this._maxPosition;
        
        // If no delimiter remains, the token runs to the end of the string.
        int index = this._str.indexOf(this._delimiter, startPos);
        if (index != -1) {
            nextDelim = index; 
        }

        return nextDelim;
    }
    
}
