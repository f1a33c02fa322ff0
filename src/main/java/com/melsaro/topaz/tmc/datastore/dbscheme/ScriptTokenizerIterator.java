package com.melsaro.topaz.tmc.datastore.dbscheme;

import java.util.Iterator;

/**
* Implements Iterator interface on a ArrayScript description string.
* totally unsychronized
*/
public class ScriptTokenizerIterator implements Iterator{
    
    // Usually case sensitive and no need to create, get and parse _ignoreCaseString
    private String _scriptString;
    private String _ignoreCaseString;
    private String _delimiter;
    private int _currIdx;
    private int _strLen;
    private boolean _ignoreCase = false;
    
    
    public ScriptTokenizerIterator(String scriptStr, String delimiter) {
        this(scriptStr, delimiter, false);
    }
    public ScriptTokenizerIterator(String scriptStr, String delimiter, boolean ignoreCase) {
        _ignoreCase = ignoreCase;
        _scriptString = scriptStr;
        _delimiter = delimiter;
        if(_ignoreCase){
            _ignoreCaseString = _scriptString.toUpperCase();
            _delimiter = _delimiter.toUpperCase();
        }
        _currIdx = 0;
        _strLen = _scriptString.length();
    }
    
    public boolean hasNext() {
        // Stays true while text remains after the last delimiter, so trailing text forms a last
        // token.
        return (_currIdx < _strLen);
    }
    
    public Object next() {
        if(!hasNext()){
            throw new IndexOutOfBoundsException("No more items to read or Iterator is empty.");
        }
        // An empty or null delimiter yields the whole string once; an empty script string yields
        // nothing because hasNext is false from the start.
        if(null == _delimiter || _delimiter.equals("")){
            // No delimiter, returning the whole string as is
            _currIdx = _strLen + 1; // For next hasNext() to return false
            return _scriptString;
        }
        int startIdx = _currIdx;
        if(_ignoreCase){
            _currIdx = _ignoreCaseString.indexOf(_delimiter, _currIdx);
        }
        else{
            _currIdx = _scriptString.indexOf(_delimiter, _currIdx);
        }
        // No further delimiter means the rest of the string is the last token.
        if(_currIdx == -1){
            _currIdx = _strLen;
        }
        // The end index is the delimiter position, so the token ends just before the delimiter;
        // e.g. "ab;cd" with ";" returns "ab", then "cd".
        String rslt = _scriptString.substring(startIdx, _currIdx);
        // Skips past the delimiter; at the end of the string this goes beyond _strLen, so hasNext
        // turns false.
        _currIdx += _delimiter.length();
        return rslt;
    }
    
    public void remove() {
        throw new java.lang.UnsupportedOperationException("Method remove() not supported in this implementation.");
    }
    
}
