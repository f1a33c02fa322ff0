package com.melsaro.sitescope.ems.core.event.impl;

import java.util.Hashtable;

/**
 * Event whose values can also be read through alias names mapped to the primary keys.
 */
public class AliasedEvent extends SimpleEvent {
    protected Hashtable aliasTable = new Hashtable();
    
    
    public AliasedEvent(String eventKey) {
        super(eventKey);
        
    }

    public AliasedEvent() {
        this("");
    }
    
    /****
     * Set an alias for an event entry key
     * @param key
     * @param alias
     */
    public void setEntryAlias(String key, String alias) {
        // Aliases only point at existing, non-empty keys; a later alias with the same name
        // replaces the earlier one.
        if ((containsKey(key)) && (isValidKey(key))) { // create the alias only
                                                        // if the source key is
                                                        // valid
            aliasTable.put(alias, key);
        }
    }
    
    /***
     * get the value for the provided key AND the aliased key
     */
    public String getValue(String key) {
        
        // Unknown keys fall through to the base lookup and so yield the default empty string.
        return  super.getValue(lookupPrimaryKey(key));
    }

    private String trimKey(String key, String enclosingChars) {
        // Keys shorter than two characters cannot be enclosed, so they are only trimmed.
        if (key.length() < 2) {
            return key.trim();
        }
        int endIndex = key.length()-1;
        char firstChar = key.charAt(0);
        char lastChar  = key.charAt(endIndex);
        if (((firstChar == lastChar) && (enclosingChars.indexOf(firstChar) != -1))) {
            // Strips matching quotes repeatedly, e.g. "'a'" becomes a; the inner call uses the
            // default quote set.
            return trimKey(key.substring(1, endIndex));
        } else {
            return key.trim();
        }
    }
    
    private String trimKey(String key) {
        return trimKey(key,"\"\'");
    }
    
    private String lookupPrimaryKey(String key) {
        String trimmedKey = trimKey(key);
        // A name that is not an alias is used as the primary key itself.
        return ((aliasTable.containsKey(trimmedKey)) ? (String) aliasTable.get(trimmedKey) : trimmedKey);
    }
}
