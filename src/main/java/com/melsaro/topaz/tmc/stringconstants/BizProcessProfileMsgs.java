/*
 * Holds the English message texts for profile handling: rights checks, script type and upload,
 * threshold XML parsing, dimension and dimension group reading, and version counter updates.
 * Several texts carry positional placeholders such as {0} and {1}. The two SUBJECT constants are
 * phrases that fit the subject slot of the file-reading message. The private constructor keeps the
 * class from being instantiated.
 */
package com.melsaro.topaz.tmc.stringconstants;

public class BizProcessProfileMsgs {

    private BizProcessProfileMsgs()
    {
    }

    /**
     * user has no rights, for some reason, to open this profile
     */
    public static final String MSG_USER_HAS_NO_RIGHTS_ON_PROFILE =
            "User has no rights for openning this profile.";

    public static final String MSG_SCRIPT_TYPE_NOT_SUPPORTED =
            "The script type is not supported.";

    public static final String MSG_CANNOT_VALIDATE_USER_RIGHTS =
            "An error occurred while trying to check user's rights " +
            "on accessed profile.";

    public static final String MSG_INVALID_THRESHOLDS_XML =
            "Can't parse the generated XML of the thresholds.";

    
    
    /**
     * generic message
     */
    public static final String MSG_CANNOT_READ_PROFILE_INFO =
            "Can't read profile's information from the management's profiles table.";

    public static final String MSG_ERROR_READING_DIMENSION_FOR_PROFILE =
            "Failed reading profile's dimension.";

    public static final String MSG_GET_DIMENSIONS_LIST_ERROR =
            "Can't create a dom object for returning the dimensions list.";

    public static final String MSG_ERROR_READING_DIMENSION =
            "Error reading dimension {0}";
    public static final String MSG_CANNOT_READ_DIMENSION_FOR_GROUP =
            "Can't read dimensions list for group {0}:'{1}'";

    /**
     * Placeholder {0} takes a subject phrase such as one of the two SUBJECT constants below, and
     * {1} takes the file name.
     */
    public static final String MSG_CANNOT_READ_FILE =
            "Can't read {0} from file '{1}'.";
    public static final String SUBJECT_DIMENSION_GROUPS_FILE = "list of dimension groups";
    public static final String SUBJECT_DIMENSIONS_FILE =
            "list of dimensions";

    public static final String MSG_ERROR_READING_DIMENSSION_ITEM = 
            "Error reading dimension item.";

    public static final String MSG_CAN_GET_DIMENSIONS_IDS = 
            "Can't read all dimensions' IDs.";


    
    /**
     * {0} is the profile and {1} the script whose earlier uploaded content could not be read
     * before a further chunk was appended.
     */
    public static final String MSG_CANT_READ_UPLOADED_SCRIPT_FOR_APPENDING  =
            "Failed to read uploaded script before appending new chuck to it, "
            + "for profile {0}, script {1}.";



    /**
     * {1} names the step after which the counter update failed.
     */
    public static final String MSG_CANT_UPDATE_VERSION_COUNTERS_AFTER_1 =
            "Failed to update profile version counter for profile {0} " +
            "after {1}. Agent will receive new information only after " +
            "it's restart, or after next version counter update.";
} // BizProcessProfileMsgs
