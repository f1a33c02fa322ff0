package com.melsaro.topaz.tmc.bizobjects.servicelevel;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * <br><br>
 * The implementation of the ServiceLevelTBO interface.
 *
 * @see ServiceLevelTBO
 */
public class ServiceLevelTBOImpl implements ServiceLevelTBO
{

	//-------------------------------- Construction and de-construction -----------------------------------
	/**
	* Constructor of ServiceLevelTBOImpl.
	* @param serviceLevelID the id of the service level
	* @param serviceLevelName the name of the service level
	*/
    ServiceLevelTBOImpl(int serviceLevelID,
                        String serviceLevelName)
    {

		_id = serviceLevelID;
        _name = serviceLevelName;
	}

    /**
	* Constructor of ServiceLevelTBOImpl.
	* @param rs the result set to construct the instance from.
    */
	ServiceLevelTBOImpl(ResultSet rs)
    {
		// A failed read is only logged, leaving the id at zero or the name null, and a half-filled
		// object is still created.
		try
		{
            // Column names must match those added by ServiceLevelTBOFactory.addQueryFields.
            _id = rs.getInt("CT_STATUS_ID");
            _name = rs.getString("CT_STATUS_DESC");
		}
		catch(SQLException sqle)
		{
			_cat.error("Couldn't consruct ServiceLevelTBOImpl", sqle);
		}
    }


	/*
	 *@see ServiceLevelTBO.getID()
	 */
    public int getID()
	{
		return _id;
    }


    /*
     * @see ServiceLevelTBO.getName()
     */
    public String getName()
	{
		return _name;
    }

	// ------------------------------------ Implementation data members -------------------------------------------
	/** Service Level ID */
    private int _id;

    /** Service Level Name */
	private String _name = null;

	// ------------------------------------- Class-wide data ---------------------------------------------------------
	private static Category _cat = Log4jCategoryFactory.getInstance(ServiceLevelTBOImpl.class);

}
