/*
 * Defines the predefined attribute qualifier definitions as interface constants, each built once
 * when the interface is initialised and then shared by all users. Each one takes a name equal to
 * its constant's identifier, a display name that swaps each underscore for a space, and a
 * description of the qualifier's meaning. For example, READ_ONLY_ATTRIBUTE gets the display name
 * "READ ONLY ATTRIBUTE". Since the implementation's getDeepReadOnlyCopy returns the instance
 * itself, a read only copy of any of these constants is the constant.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition;

/**
 * Here is the predefine attribute qualifier definitions of CMDB
 */
public interface CmdbAttributeQualifierDefs {
    /**
     * The qualifier that marks an attribute as part of an instance's identity: the values of all
     * attributes carrying it together make the object ID.
     */
    public static final CmdbAttributeQualifierDef ID_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("ID_ATTRIBUTE", "ID ATTRIBUTE",
                "the values of the id attributes of an instance make its object ID");
    public static final CmdbAttributeQualifierDef REQUIRED_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("REQUIRED_ATTRIBUTE", "REQUIRED ATTRIBUTE",
                "every instance must have a value of this attribute");
    public static final CmdbAttributeQualifierDef STATIC_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("STATIC_ATTRIBUTE", "STATIC ATTRIBUTE",
                "the attribute belongs to the class, not to its instances");
    public static final CmdbAttributeQualifierDef CALCULATED_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("CALCULATED_ATTRIBUTE", "CALCULATED ATTRIBUTE",
                "the value of this attribute is calculated from other values");
    public static final CmdbAttributeQualifierDef CONSTRAINED_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("CONSTRAINED_ATTRIBUTE", "CONSTRAINED ATTRIBUTE",
                "the values of this attribute are constrained");
    public static final CmdbAttributeQualifierDef FINAL_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("FINAL_ATTRIBUTE", "FINAL ATTRIBUTE",
                "final attribute cannot be overridden");
    public static final CmdbAttributeQualifierDef HIDDEN_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("HIDDEN_ATTRIBUTE", "HIDDEN ATTRIBUTE",
                "scope of hidden attribute is only for internal usage");
    public static final CmdbAttributeQualifierDef READ_ONLY_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("READ_ONLY_ATTRIBUTE", "READ ONLY ATTRIBUTE",
                "the value of this attribute cannot be changed by the user");
    public static final CmdbAttributeQualifierDef UNIQUE_INDEXED_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("UNIQUE_INDEXED_ATTRIBUTE", "UNIQUE INDEXED ATTRIBUTE",
                "the values of this attribute are unique and indexed");
    public static final CmdbAttributeQualifierDef ENCRYPTED_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("ENCRYPTED_ATTRIBUTE", "ENCRYPTED ATTRIBUTE",
                "the value of this attribute is stored encrypted");
    /**
     * The last of the eleven definitions; a new one follows the same pattern, with a name matching
     * its constant's identifier.
     */
    public static final CmdbAttributeQualifierDef CHANGE_NOTIFICATION_ATTRIBUTE =
        new CmdbAttributeQualifierDefImpl("CHANGE_NOTIFICATION_ATTRIBUTE", "CHANGE NOTIFICATION ATTRIBUTE",
                "a change of this attribute's value is notified");
}
