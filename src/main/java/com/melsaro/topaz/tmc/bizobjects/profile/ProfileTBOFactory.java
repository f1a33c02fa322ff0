package com.melsaro.topaz.tmc.bizobjects.profile;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds ProfileTBO instances from plain values or from rows whose columns were added by
 * addQueryFields; the column names read in ProfileTBOImpl must match those fields.
 */
public class ProfileTBOFactory
{
    /**
     * Creates a new ProfileTBO instance.
     *
     * @param profileID the id of the profile
     * @param profileName the human understandable name of the profile
     * @param profileType the profile type
     * @param profileState the profile state
     * @return the newly created profile instance
     */
    public static ProfileTBO create(final int profileID,
                                    final String profileName,
                                    final int profileType,
                                    final int profileState)
    {
        return new ProfileTBOImpl(profileID, profileName, profileType, profileState);
    } // create

    /**
     * Creates a new ProfileTBO instances and populates it with the current row of the result set.
     * Does not advance the cursor.
     *
     * @param rs the result set to construct the instance from
     * @return the newly created profile instance
     */
    public static ProfileTBO create(ResultSet rs)
    {
        return new ProfileTBOImpl(rs);
    } // create

    /**
     * Creates a set of ProfileTBO instances.
     *
     * @param rs the result set to construct the instance from
     * @return list of the newly created profile instances
     */
    public static List createMultiple(ResultSet rs)
    {
        ProfileTBO profile = null;
        List profiles = new ArrayList();

        try
        {
            // The whole remaining result set is read. An SQLException stops the loop and the rows
            // read so far are returned, so a failure gives a partial or empty list rather than an
            // exception.
            while (rs.next())
            {
                profile = create(rs);
                profiles.add(profile);
            } // while
        }
        catch (SQLException sqle)
        {
            _cat.error("Could not create Multiple ProfileTBO List", sqle);
        }
        return profiles;
    } // createMultiple

    /**
     * The four session columns added here are the ones ProfileTBOImpl reads by name; adding or
     * renaming one here needs the same change there.
     */
    public static void addQueryFields(SelectQuery query)
    {
        //
        // Adds the appropriate fields to the specified query,
        // so that a ProfileTBO instance could later be created from the
        // result set.
        query.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
        query.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
        query.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID);
        query.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION);
    }

    /**
     * Shared logger for the static methods; errors are logged here, never rethrown.
     */
    private static Category _cat = Log4jCategoryFactory.getInstance(ProfileTBOFactory.class);
}
