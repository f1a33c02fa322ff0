package com.melsaro.topaz.tmc.bizobjects.user;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds UserTBO instances from plain values or from rows whose columns were added by
 * addQueryFields.
 */
public class UserTBOFactory
{
    /**
     * Creates a new UserTBO instance.
     *
     * @param userID          the id of the user
     * @param userLogin       the human user login string of the user
     * @param userName        the human understandable name of the user
     * @param userPermission  the permission of the user (not used)
     * @param userLastLogin   the last login of the user (a string representation of the date)
     * @return the newly created user instance
     */
    public static UserTBO create(final int userID,
                                 final String userLogin,
                                 final String userName,
                                 final int userPermission,
                                 final String userLastLogin)
    {
        // userPermission is ignored. This form takes no password, so the user gets an empty
        // password and encoding type 0.
        return new UserTBOImpl(userID, userLogin, userName, userLastLogin);
    }

    /**
     * Creates a new UserTBO instance.
     *
     * @param userID          the id of the user
     * @param userLogin       the human user login string of the user
     * @param userName        the human understandable name of the user
     * @param userLastLogin   the last login of the user (a string representation of the date)
     * @param userPassword    the password of the user
     * @param userPasswordEncodingType DBE encoding type of the user
     * @return the newly created user instance
     */
    public static UserTBO create(final int userID,
                                 final String userLogin,
                                 final String userName,
                                 final String userLastLogin,
                                 final String userPassword,
                                 final int userPasswordEncodingType)
    {
        // No permission is passed; UserTBOImpl always sets it to 0 in this constructor.
        return new UserTBOImpl(userID, userLogin, userName, userLastLogin,
                                                    userPassword, userPasswordEncodingType);
    }

    /**
     * Creates a new UserTBO instances and populates it with the current row of the result set.
     * Does not advance the cursor.
     *
     * @param rs the result set to construct the instance from
     * @return the newly created user instance
     */
    public static UserTBO create(ResultSet rs)
    {
        return new UserTBOImpl(rs);
    }

    /**
     * Creates a set of UserTBO instances.
     *
     * @param rs the result set to construct the instance from
     * @return list of the newly created users instance
     */
    public static List createMultiple(ResultSet rs)
    {
        UserTBO user = null;
        List users = new ArrayList();

        try
        {
            // Reads every remaining row. On SQLException the error is logged and the users
            // gathered so far are returned, possibly none.
            while (rs.next())
            {
                user = create(rs);
                users.add(user);
            }
        }
        catch (SQLException sqle)
        {
            _cat.error("Could not create Multiple UserTBO List", sqle);
        }

        return users;
    }

    /**
     * USER_PERMISSIONS is not added here. UserTBOImpl tolerates its absence and falls back to 0,
     * while every other column it reads must be listed here.
     */
    public static void addQueryFields(SelectQuery query)
    {
        //
        // Adds the appropriate fields to the specified query,
        // so that a UserTBO instance could later be created from the
        // result set.
        query.addField(DBScheme.MngObj.USERS_cols.USER_ID);
        query.addField(DBScheme.MngObj.USERS_cols.USER_LOGIN);
        query.addField(DBScheme.MngObj.USERS_cols.USER_NAME);
        query.addField(DBScheme.MngObj.USERS_cols.USER_LASTENTERED);
        query.addField(DBScheme.MngObj.USERS_cols.USER_PASSWORD);
        query.addField(DBScheme.MngObj.USERS_cols.USER_DBETYPE);
    }

    /**
     * Creates a new UserTBO instance.
     *
     * @param userID            the id of the user
     * @param userLogin         the human user login string of the user
     * @param userName          the human understandable name of the user
     * @param userPermission    the permission of the user (not used)
     * @param userLastLogin     the last login of the user (a string representation of the date)
     * @param userPassword      the password of the user
     * @param userPasswordEncodingType DBE encoding type of the user
     * @return the newly created user instance
     */
    public static UserTBO create(final int userID, final String userLogin,
                                                final String userName,
                                                final int userPermission,
                                                final String userLastLogin,
                                                final String userPassword,
                                                final int userPasswordEncodingType)
    {
        // userPermission is ignored here too. Apart from the extra unused argument, this gives the
        // same result as the six-argument create.
        return new UserTBOImpl(userID, userLogin, userName, userLastLogin,
                userPassword, userPasswordEncodingType);

    }

    private static Category _cat = Log4jCategoryFactory.getInstance(UserTBOFactory.class);
}
