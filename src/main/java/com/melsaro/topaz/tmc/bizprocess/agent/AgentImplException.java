/*
 * Checked exception for the agent business-process layer that carries an integer type code next to
 * a text description. The constructors set both fields once, and they never change afterwards.
 * getShortDescription joins four things into one line: the class name, the symbolic name that
 * getTypeAsString finds for the code, the numeric code and the description. Codes are plain ints,
 * so any value can be passed in, and a code with no case in the switch prints as N/A.
 */
package com.melsaro.topaz.tmc.bizprocess.agent;

// ===================== AgentImplException =====================
public class AgentImplException extends Exception
{
    /*
     * Constants
     */

    // exception types...
    public static final int AIMPL_EX_GENEREAL                       = 0;
    /**
     * Codes come in numbered bands with gaps: 0 to 3, 21 to 24, 31 to 32, and 51. A new code needs
     * both a constant here and a case in getTypeAsString, or its short description shows N/A as
     * the type name.
     */
    public static final int AIMPL_EX_GET_TIME_FAILED                = 1;
    public static final int AIMPL_EX_INVALID_HOST_ID                = 2;
    public static final int AIMPL_EX_INVALID_LOCATION_ID            = 3;
    
    public static final int AIMPL_EX_NO_UNIT                        = 21;
    public static final int AIMPL_EX_NO_UNIT_NAME                   = 22;
    public static final int AIMPL_EX_NO_UNIT_ACTION                 = 23;
    public static final int AIMPL_EX_NO_TASKS                       = 24;
    
    public static final int AIMPL_EX_NO_SCRIPT                      = 31;
    public static final int AIMPL_EX_NO_TRANSACTIONS                = 32;
    
    public static final int AIMPL_EX_BAD_SCHEDULE_STR               = 51;

    /*
     * Members
     */
    private final int    m_type;
    private final String m_description;

    /*
     * Methods
     */
    
    // constructor
    public AgentImplException()
    {
        // This form calls the implicit super(), so getMessage() returns null while m_description
        // holds N/A.
        m_type = AIMPL_EX_GENEREAL;
        m_description = new String("N/A");
    }
    
    // constructor
    public AgentImplException(String exceptionDescription)
    {
        // The description must not be null, because new String(null) on a String argument throws
        // NullPointerException before either field is set.
        super(new String(exceptionDescription));
        
        m_type = AIMPL_EX_GENEREAL;
        m_description = new String(exceptionDescription);
    }
    
    // constructor
    public AgentImplException(String exceptionDescription, final int exceptionType)
    {
        super(new String(exceptionDescription));
        
        // The type is stored as given and is not checked against the constants above.
        m_type = exceptionType;
        m_description = new String(exceptionDescription);
    }
    
    // get a short exception description
    public final String getShortDescription()
    {
        // Example: new AgentImplException("no group", 24) gives
        // AgentImplException.AIMPL_EX_NO_TASKS (type=24): no group.
        String shortDesc = 
            new String("AgentImplException." + getTypeAsString(m_type) +
                       " (type=" + m_type + "): " + m_description);
        return shortDesc;
    }
    
    // convert exception type to string
     private static String getTypeAsString(final int type)
     {
         switch (type)
         {
             case AIMPL_EX_GENEREAL:
                 return new String("AIMPL_EX_GENEREAL");
                 
             case AIMPL_EX_GET_TIME_FAILED:
                 return new String("AIMPL_EX_GET_TIME_FAILED");
             
             case AIMPL_EX_INVALID_HOST_ID:
                 return new String("AIMPL_EX_INVALID_HOST_ID");
                     
             case AIMPL_EX_INVALID_LOCATION_ID:
                 return new String("AIMPL_EX_INVALID_LOCATION_ID");
                         
             case AIMPL_EX_NO_UNIT:
                 return new String("AIMPL_EX_NO_UNIT");
                             
             case AIMPL_EX_NO_UNIT_NAME:
                 return new String("AIMPL_EX_NO_UNIT_NAME");
                                 
             case AIMPL_EX_NO_UNIT_ACTION:
                 return new String("AIMPL_EX_NO_UNIT_ACTION");
                                     
             case AIMPL_EX_NO_TASKS:
                 return new String("AIMPL_EX_NO_TASKS");
            
             case AIMPL_EX_NO_SCRIPT:
                 return new String("AIMPL_EX_NO_SCRIPT");
                     
             case AIMPL_EX_NO_TRANSACTIONS:
                 return new String("AIMPL_EX_NO_TRANSACTIONS");
   
             case AIMPL_EX_BAD_SCHEDULE_STR:
                 return new String("AIMPL_EX_BAD_SCHEDULE_STR");
                                 
             default:
                 break;
         }
 
         // Reached for every code without a case, such as 4, 99 or any negative value, so a wrong
         // code still produces a readable line instead of failing.
         return new String("N/A");
     }
}
