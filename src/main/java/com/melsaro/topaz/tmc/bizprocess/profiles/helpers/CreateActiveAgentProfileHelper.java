package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

/**
 * Creates a new A/A profile
 *
 */
public class CreateActiveAgentProfileHelper extends CreateProfileHelper
{
    /**
     * Ctor for a new A/A creation
     * simply call the super's
     * @param newProfileCtx context of the profile to create
     * @throws IllegalStateException if the profile type isn't A/A or J2EE (types 1 and 4, in the newProfileCtx object)
     */
    protected CreateActiveAgentProfileHelper(NewProfileContext newProfileCtx)
    {
        super(newProfileCtx);


        // Only types 1 and 4 are accepted; any other type fails here, before the helper can be
        // used.
        switch(newProfileCtx.profileType)
        {
            case 1:
            case 4:
            break;
            default:
                throw new IllegalStateException("Can't init an ActiveAgent profile for profile of type: " + newProfileCtx.profileType + ".");
        }
    }

//  ---------------------------------------------------------------------------
    
    protected void fillNewProfileData(int newProfileID) throws NewProfileCreationException
    {
        //no A/A specific data is needed
    }
    
//  ---------------------------------------------------------------------------
    
    protected int[] getAggregationMonitorTypes()
    {
        // Matches the default anonymous helper in the factory, which also aggregates types 1 and
        // 4.
        return new int[] {1, 4};
    }
    
 //  ---------------------------------------------------------------------------
  

}
