/*
 * Picks and builds the CreateProfileHelper that matches a profile type. Both createInstance
 * overloads first pack their arguments into a NewProfileContext, turning an
 * IllegalArgumentException from it into NewProfileCreationException. They then switch on the type:
 * 1 and 4 give the A/A helper, and 2 gives the AIMs helper. Any other value gives an anonymous
 * helper with no extra data and aggregation types 1 and 4. The overload that takes a user ID list
 * first reports itself to IntegrationManager as unsupported.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.util.ArrayList;

public class CreateProfileFactory
{
    // This class here IS A FACTORY
    private CreateProfileFactory(){} // can't be instantiated

    /*
     * returns an instance of the relevant CreateProfileHelper subclass instance
     */
    public static CreateProfileHelper createInstance(Connection managementConn, DbContext managementDbCtx,
                                                     String profileName, int profileType, Connection profConn, DbContext profDbCtx,
													 int nDbSessionId, ArrayList userIDs, String remark, Integer action,
													 Integer aggrPolicyID, Integer customerID, Integer numOfBuckets, Integer primTimeDiff) throws NewProfileCreationException
    {
        // Reported before any argument is checked, so it happens even for arguments that would
        // fail validation.
        IntegrationManager.getInstance().apiNotSupported("Can't set users permissions in TMC, please set them through TAS");
        CreateProfileHelper result = null;
        NewProfileContext context = null;
        try
        {
            context = new NewProfileContext(managementConn, managementDbCtx, profileName,
                                            profileType, profConn, profDbCtx, nDbSessionId, userIDs, remark, action,
                                            aggrPolicyID, customerID, numOfBuckets, primTimeDiff);

        }
        catch(IllegalArgumentException e)
        {
            // The original exception is kept as the cause behind the general "Invalid parameter"
            // message.
            throw new NewProfileCreationException("Invalid parameter", e);
        }
        switch(profileType)
        {
            case 1:
            case 4:
                result = new CreateActiveAgentProfileHelper(context);
                break;
            case 2:
                // The AIMs helper constructor throws IllegalStateException when the context type
                // is not ProfileTBP.TypesEnum.AIM, and this method does not convert that
                // exception.
                result = new CreateAIMsProfileHelper(context);
                break;
            default:
                // Fallback for any other type value, for example 3 or 0: it returns aggregation
                // types 1 and 4 and adds nothing in fillNewProfileData, like the A/A helper but
                // without its type check.
                result = new CreateProfileHelper(context)
                        {
                            public int[] getAggregationMonitorTypes()
                            {
                                return new int[] {1, 4};
                            }

                            public void fillNewProfileData(int newProfileID)
                            {
                            }
                        };
        }
        return result;
    }

//  ---------------------------------------------------------------------------

    public static CreateProfileHelper createInstance(Connection managementConn, DbContext managementDbCtx,
                                                     String profileName, int profileType, Connection profConn,
                                                     DbContext profDbCtx, int nDbSessionId,
													 String remark, Integer action,
													 Integer aggrPolicyID, Integer customerID, Integer numOfBuckets, Integer primTimeDiff) throws NewProfileCreationException
    {
        CreateProfileHelper result = null;
        NewProfileContext context = null;
        try
        {
            // Same context as in the other overload, but without a user ID list.
            context = new NewProfileContext(managementConn, managementDbCtx, profileName,
                                            profileType, profConn, profDbCtx, nDbSessionId, remark, action,
                                            aggrPolicyID, customerID, numOfBuckets, primTimeDiff);

        }
        catch(IllegalArgumentException e)
        {
            throw new NewProfileCreationException("Invalid parameter", e);
        }
        // Same mapping of types to helpers as in the overload above.
        switch(profileType)
        {
            case 1:
            case 4:
                result = new CreateActiveAgentProfileHelper(context);
                break;
            case 2:
                result = new CreateAIMsProfileHelper(context);
                break;
            default:
                result = new CreateProfileHelper(context)
                        {
                            public int[] getAggregationMonitorTypes()
                            {
                                return new int[] {1, 4};
                            }

                            public void fillNewProfileData(int newProfileID)
                            {
                            }
                        };
        }
        return result;
    }
}
