package com.melsaro.topaz.tmc.bizobjects.profile;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * <br><br>
 * The implementation of the ProfileTBO interface.
 *
 * @see ProfileTBO
 */
public class ProfileTBOImpl implements ProfileTBO
{
    ProfileTBOImpl(final int profileID,
                   final String profileName,
                   final int profileType,
                   final int profileState)
    {
        _id = profileID;
        _name = profileName;
        _type = profileType;
        _state = profileState;
    }

    /**
     * Constructor of ProfileTBOImpl.
     *
     * @param rs the result set to construct the instance from. The cursor is not advanced.
     */
    ProfileTBOImpl(ResultSet rs)
    {
        // If any column read fails, the error is only logged and the remaining fields keep their
        // defaults (zero, or null for the name), so a partly filled profile is still returned.
        try
        {
            // Column names must match those added by ProfileTBOFactory.addQueryFields.
            _id = rs.getInt("SESSION_ID");
            _name = rs.getString("SESSION_NAME");
            _type = rs.getInt("SESSION_TYPE_ID");
            _state = rs.getInt("SESSION_ACTION");
        }
        catch (SQLException sqle)
        {
            _cat.error("Couldn't consruct ProfileTBOImpl", sqle);
        }
    } // ProfileTBOImpl

    /**
     * @return the id of the profile.
     */
    public int getID()
    {
		return _id;
    } // getID


    /**
     * @return the human understandable name of the profile.
     */
    public String getName()
    {
		return _name;
    } // getName

    /**
     * @return the profile type.
     */
    public int getType()
    {
        return _type;
    }

    /**
     * @return the profile state.
     */
    public int getState()
    {
        return _state;
    }

    private int _id;
    private String _name = null;
    private int _type;
    private int _state;
	private static Category _cat = Log4jCategoryFactory.getInstance(ProfileTBOImpl.class);
} // class ProfileTBOImpl
