/*
 * Holds one user's data, filled either from explicit values or from the current row of a result
 * set. Both explicit-value constructors set the permission to 0 and fetch the IntegrationManager;
 * the result set constructor reads the columns and leaves that manager null. getPermission reports
 * through the manager when one is present and otherwise writes a debug log with a stack trace,
 * then returns the stored permission.
 */
package com.melsaro.topaz.tmc.bizobjects.user;

import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * <br><br>
 * The implementation of the UserTBO interface.
 *
 * @see UserTBO
 */
public class UserTBOImpl implements UserTBO
{
    /** Construction time constructor without password data. */
    public UserTBOImpl(int userID,
                       String userLogin,
                       String userName,
                       String userLastLogin)
    {
        // Delegates with an empty password and encoding type 0.
        this(userID, userLogin, userName, userLastLogin,"", 0);
    }

    /** Construction time constructor. */
    public UserTBOImpl(int userID,
                       String userLogin,
                       String userName,
                       String userLastLogin,
                       String userPassword,
                       int userPasswordEncodingType)
    {
        _id = userID;
        _login = userLogin;
        _name = userName;
        // No permission argument reaches this constructor, so instances built from explicit values
        // always report 0.
        _permission = 0;
        _lastLogin = userLastLogin;
        _password = userPassword;
        _passwordEncodingType = userPasswordEncodingType;
        _integrationManagerInst = IntegrationManager.getInstance();
    }

    /**
     * Constructor of UserTBOImpl.
     *
     * @param rs the result set to construct the instance from. Does not advance the cursor.
     */
    UserTBOImpl(ResultSet rs)
    {
        try
        {
            _id = rs.getInt("USER_ID");
            _login = rs.getString("USER_LOGIN");
            _name = rs.getString("USER_NAME");

            // USER_PERMISSIONS gets its own try because UserTBOFactory.addQueryFields does not
            // select that column. When the read fails, the permission falls back to 0 and the
            // remaining columns are still read.
            try
            {
                _permission = rs.getInt("USER_PERMISSIONS");
            }
            catch (SQLException e)
            {
                _permission = 0;
            }

            _lastLogin = rs.getString("USER_LASTENTERED");
            _password = rs.getString("USER_PASSWORD");
            _passwordEncodingType = rs.getInt("USER_DBETYPE");
        }
        catch (SQLException sqle)
        {
            // The error is only logged and not rethrown. Fields read before the failing column
            // keep their values, and the rest stay at their defaults of 0 or null.
            _cat.error("Couldn't consruct UserTBOImpl", sqle);
        }
    }

    public int getID()
    {
        return _id;
    }

    public String getLogin()
    {
        return _login;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * No longer supported; permissions are handled by TAS.
     */
    public int getPermission()
    {
        // API isn't supported anymore
        if(_integrationManagerInst != null)
        {
            _integrationManagerInst.apiNotSupported("TMC TAS integration: no 'get permissions' is not supported from Topaz 5.0, please use TAS instead");
        }
        else
        {
            _cat.debug("TMC TAS integration: API not supported anymore (see stack-trace for caller info)", new Throwable());
        }

        return _permission;
    }

    public String getLastLoginAsString()
    {
        return _lastLogin;
    }

    public String getPassword()
    {
        return _password;
    }

    public int getDbeType()
    {
        return _passwordEncodingType;
    }

    /**
     * Because the field is transient it is null after deserialization, so getPermission then takes
     * the debug-log branch.
     */
    private transient IntegrationManager _integrationManagerInst;
    private int _id;
    private String _login;
    private String _name;
    private int _permission;
    private String _lastLogin;
    private String _password;
    private int _passwordEncodingType;
    private static Category _cat = Log4jCategoryFactory.getInstance(UserTBOImpl.class);

    static final long serialVersionUID = -2104360665068348040L;
}
