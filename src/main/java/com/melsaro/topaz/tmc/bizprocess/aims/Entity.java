/*
 * Base object holding the context these entities share: profile, version string, log category,
 * session id and database context. Constructors fill it from a profile, from a bare DbContext, or
 * by copying another Entity; Agent uses the copying form. removeEntity runs the overridable remove
 * inside a single transaction.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Category;

public class Entity
{


	protected 	ProfileTBP	_profile		= null;
	protected 	String		_topazVersion	= null;
	protected 	Category	_cat;
	protected	int			_sessionId;
	protected	DbContext	_dbCtx;


	protected static final String STAT_STARTING_FUNC = "starting function";


    /**
     * Leaves every field at its Java default: null references and session id 0.
     */
    public Entity()
    {
    	
    }
    
	public Entity(ProfileTBP profile, String topazVersion) throws AIMsIllegalProfileException
	{
		this( profile, topazVersion, "Entity"  );
	}
	
	/**
	 * With no profile, the session id is set to -1.
	 */
	public Entity(DbContext dbcontext)
	{
		_profile = null;
		_topazVersion = null;
		_dbCtx = dbcontext;
		_sessionId = -1;
		
		_cat = Log4jCategoryFactory.getInstance(getClass().getName());
	}
	
	public Entity(Entity entityContext) 
	{
		_profile = entityContext._profile;
		_topazVersion = entityContext._topazVersion;
		_dbCtx = entityContext._dbCtx;
		_sessionId = entityContext._sessionId;
		_cat = Log4jCategoryFactory.getInstance(getClass().getName());
	}
	
	/**
	 * Asks the profile for its id, then for its database context. A failure response at either
	 * step stops construction with AIMsIllegalProfileException carrying the failure's description.
	 * RemoteException and SQLExceptionTMC are rewrapped with a "Profile error: " prefix.
	 */
	public Entity(ProfileTBP profile, String topazVersion, String logCategoryName) throws AIMsIllegalProfileException
	{
		_profile		= profile;
		_topazVersion 	= topazVersion;
			_cat = Log4jCategoryFactory.getInstance(getClass().getName());

		
		// Get the profile id
		TMCResponse 		response = null;

		try
		{
			response = _profile.getProfileID();
		
			if (response.isFailure())
			{
				throw new AIMsIllegalProfileException(((TMCResponseFailure)response).getDescription());
			}
			else
			{
				// The returned value must be an Integer; any other type throws ClassCastException,
				// which is not caught here.
				_sessionId = ((Integer)response.getRetVal()).intValue();
			}
		
			// Get the database context
			response = _profile.getDbContext();

			if (response.isFailure())
			{
				throw new AIMsIllegalProfileException(((TMCResponseFailure)response).getDescription());
			}
			else
			{
				_dbCtx = (DbContext)response.getRetVal();
			}
		}
		
		catch (RemoteException re)
		{
			throw new AIMsIllegalProfileException("Profile error: " + re.getMessage());
		}
		catch (SQLExceptionTMC se)
		{
			throw new AIMsIllegalProfileException("Profile error: " + se.getMessage());
		}

	}


	/**
	 * Positional parameters for a delete by id: slot 0 null, slot 1 the id, slot 2 this entity's
	 * session id. For id 7 in session 42 the vector is [null, 7, 42].
	 */
	public Vector getDeleteByIdParams(Integer id)
	{
		Vector params = new Vector(3);
		params.add(null);
		params.add(id);
		params.add(new Integer(_sessionId));
		return params;
	}


	/**
	 * Commits only when remove returns without SQLException; otherwise it rolls back and rethrows.
	 * recycle runs in every case. The result is true whenever no exception escapes, whatever
	 * remove returned.
	 */
	public boolean removeEntity(Integer entityId) throws SQLException
	{
		QueryHolder qh = new QueryHolder( this );
		qh.startTransaction();
		try
		{
			remove( entityId, qh);
			qh.commitTransaction();
		}
		catch ( SQLException se ){
			qh.rollbackTransaction();
			throw se;
		}
		finally
		{
			qh.recycle();
		}

		return true;
	}

	//Entity derivers would  override this method for calling to their dependent entities
	public boolean remove(Integer entityId, QueryHolder qh) throws SQLException
	{
		return false;
	}


}
