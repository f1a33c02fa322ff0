/*
 * Fixed set of qualifier definitions shared across the program, each a CmdbClassQualifierDefImpl
 * holding a name, a display name and a description. Interface fields are implicitly public, static
 * and final, so each constant is created once when the interface is initialized and then reused.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition;

/**
 * Here is the predefine qualifier definitions of CMDB
 */
public interface CmdbClassQualifierDefs {
    /**
     * The first argument is the lookup name and equals the constant's own identifier in every
     * entry here; the second is the same text with spaces in place of underscores.
     */
    public static final CmdbClassQualifierDef FINAL_CLASS = new CmdbClassQualifierDefImpl("FINAL_CLASS", "FINAL CLASS",
            "final class cannot be inherited");
    public static final CmdbClassQualifierDef HIDDEN_CLASS = 
    	new CmdbClassQualifierDefImpl("HIDDEN_CLASS", "HIDDEN CLASS", 
	        	"scope of hidden class is only for internal usage");
    public static final CmdbClassQualifierDef ABSTRACT_CLASS = 
    	new CmdbClassQualifierDefImpl("ABSTRACT_CLASS", "ABSTRACT CLASS", 
	        	"this class cannot be instanciated");
    public static final CmdbClassQualifierDef RANDOM_GENERATED_ID_CLASS = 
    	new CmdbClassQualifierDefImpl("RANDOM_GENERATED_ID_CLASS", "RANDOM GENERATED ID CLASS", 
        		"all instances of this class will have random object ID");
    public static final CmdbClassQualifierDef ID_CLASS_NAME_OVERRIDE = 
    	new CmdbClassQualifierDefImpl("ID_CLASS_NAME_OVERRIDE", "ID CLASS NAME OVERRIDE", 
    			"all instances of this class will use the specified class name to generate their id instead of their class name themselves");
	public static final CmdbClassQualifierDef NOTIFY_CHANGES = 
   	 	new CmdbClassQualifierDefImpl("NOTIFY_CHANGES", "NOTIFY CHANGES", 
		 		"all instances of this class will be able to receive notification on change");

	public static final CmdbClassQualifierDef RECURSIVE_DELETE = 
	 	new CmdbClassQualifierDefImpl("RECURSIVE_DELETE", "RECURSIVE DELETE", 
			 		"all last objects related to this link will be deleted on this link deletion");
  }
