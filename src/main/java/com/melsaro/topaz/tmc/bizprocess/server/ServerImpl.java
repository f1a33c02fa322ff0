package com.melsaro.topaz.tmc.bizprocess.server;

import com.melsaro.topaz.tmc.bizobjects.dimensions.Dimensions;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Now;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCFloatResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.TopazFormatsConverter;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * 
 * Implements ServerTBP - server operations: for example get server or database
 * timing: - local, GMT, etc. - dimensions information: get dimensions groups or
 * dimensions
 * <p>
 * 
 */
public class ServerImpl extends TopazStatelessBizProcessDecorator implements
		ServerTBP {
	
	/**
	 * The logger is keyed by this class; the first use loads the class by name through loadClass
	 * and caches it in serverImplClass.
	 */
	protected transient Category _category = Log4jCategoryFactory.getInstance(
			( serverImplClass == null ? ( serverImplClass = loadClass( "com.melsaro.topaz.tmc.bizprocess.server.ServerImpl" ) ) : serverImplClass ) ) ;
	static Class serverImplClass;

	/**
	 * Returns server local date and time
	 * 
	 * @return TMCDateResponse holds the request status (failed or success) and
	 *         the server date and time
	 */

	public TMCDateResponse getServerLocalTime() throws java.rmi.RemoteException {
		return new TMCDateResponse(new Date());
	}

	/**
	 * Returns server GMT (Greenwich Mean Time) date and time
	 * 
	 * @return TMCDateResponse holds the request status (failed or success) and
	 *         the server GMT date and time
	 */

	public TMCDateResponse getServerGMTTime() throws java.rmi.RemoteException {
		Date date = new Date();
		TimeZone tz = TimeZone.getDefault();
		// The zone offset in effect at this instant, including daylight saving, is subtracted.
		// Example: offset +2h, local 14:00 gives 12:00.
		date.setTime(date.getTime() - tz.getOffset(date.getTime()));
		return new TMCDateResponse(date);
	}

	/**
	 * Returns database local date and time
	 * 
	 * @return TMCDateResponse holds the request status (failed or success) and
	 *         the DB date and time
	 */

	public TMCDateResponse getDatabaseLocalTime()
			throws java.rmi.RemoteException {
		StringBuffer sql = new StringBuffer(30);
		SelectQuery select = DatabaseQueryFactory.createSelect();
		QueryExecutor executor = null;
		Date retDate = new Date();
		Now now = new Now();
		DbContext dbCtx = TMCUtil.getManagementDbContext();
		int dbType = dbCtx.getDbType();
		try {
			sql.append("SELECT ");
			now.toDB(sql, dbType);
			// Oracle needs a FROM clause, so the Now expression is selected from DUAL; other
			// databases take a bare SELECT.
			if (DatabaseProducts.isOracle(dbType)) {
				sql.append(" FROM DUAL");
			}
			select.setSql(sql.toString());
			executor = QueryExecutorFactory.create(dbCtx, select);
			ResultSet rs = executor.executeAndGetResultSet();
			// If the query returns no row, retDate keeps the server's own current time and the
			// call still reports success.
			if (rs.next()) {
				Timestamp dbDate = rs.getTimestamp(1);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(dbDate.getTime());

				// apply the server's current DST offset to the database time
				Calendar cal2 = Calendar.getInstance();
				// Replacing the DST field re-derives the instant using the server's current DST
				// offset rather than the one in effect at the database timestamp.
				cal.set(Calendar.DST_OFFSET, cal2.get(Calendar.DST_OFFSET));
				retDate.setTime(cal.getTimeInMillis());
			}
		} catch (SQLException sqle) {
			// SQL errors return a failed response without logging; any other exception is logged
			// before returning a failed response.
			return new TMCDateResponse(sqle, "Failed to getDatabaseLocalTime");
		} catch (Exception e) {
			String msg = "Unexpected Exception thrown is com.melsaro.topaz.tmc.bizprocess.server.ServerImpl.getDatabaseLocalTime";
			_category.error(msg, e);
			return new TMCDateResponse(e, msg);
		} finally {
			// Both objects are recycled on every path; executor may still be null if creation
			// failed.
			DSUtil.recycle(select);
			DSUtil.recycle(executor);
		}
		return new TMCDateResponse(retDate);
	}

	/**
	 * Returns database local date and time
	 * 
	 * @param dateFormatType
	 *            is used to specify the date format returned in TBP response,
	 *            example for the format options: use
	 *            DateFormatHandler.PRE40_DATE_FORMAT
	 * 
	 * @return TMCStringResponse holds the request status (failed or success) and
	 *         the DB date and time
	 */

	public TMCStringResponse getDatabaseLocalTime(int dateFormatType)
			throws java.rmi.RemoteException {
		TMCStringResponse resp;
		TMCDateResponse dateResp = getDatabaseLocalTime();
		if (dateResp.isSuccess()) {
			resp = new TMCStringResponse(TopazFormatsConverter.toDateFormat(
					dateResp.getDate(), dateFormatType));
		} else {
			// The failure ID and description are carried over, so callers see the same error as
			// the Date variant.
			resp = new TMCStringResponse(dateResp.getFailureID(), dateResp
					.getDescription());
		}
		return resp;
	}

	/**
	 * Returns database GMT (Greenwich Mean Time) date and time
	 * 
	 * @return TMCDateResponse holds the request status (failed or success) and
	 *         the DB GMT date and time
	 */

	public TMCDateResponse getDatabaseGMTTime() throws java.rmi.RemoteException {
		TMCDateResponse resp = getDatabaseLocalTime();
		if (resp.isSuccess()) {
			Date date = resp.getDate();
			TimeZone tz = TimeZone.getDefault();
			// The Date is changed in place and then stored again; like the server variant, the
			// offset in effect at that instant, including daylight saving, is removed.
			date.setTime(date.getTime() - tz.getOffset(date.getTime()));
			resp.setRetVal(date);
		}
		return resp;
	}

	/**
	 * Returns the database GMT offset in hours, derived from the difference
	 * between the server clock and the database clock (rounded to half an
	 * hour) and the server's raw time zone offset.
	 * 
	 * @return TMCFloatResponse holds the request status (failed or success) and
	 *         the database offset relative to GMT
	 * 
	 */
	public TMCFloatResponse getDataGMTOffset() throws java.rmi.RemoteException {
		final double hourInMS = 3600000;
		TMCDateResponse resp = getDatabaseLocalTime();
		TMCFloatResponse resultResponse = null;
		if (resp.isSuccess()) {

			Date DBCurrentTime = resp.getDate();
			long currentTime = System.currentTimeMillis();
			// Positive when the server clock is ahead of the database clock.
			double diffTimeInHours = ((currentTime - DBCurrentTime.getTime()) / hourInMS);
			// Rounds to the nearest half hour. Example: a difference of 2.4h gives 5 steps, so
			// 2.5h.
			long stepNum = Math.round(diffTimeInHours / 0.5);
			/* normalize difference time hour to half hour */
			diffTimeInHours = stepNum * 0.5;
			// Server raw offset minus the clock difference, in hours. Example: raw offset +2h,
			// server 2.5h ahead gives -0.5.
			float result = (float) (((TimeZone.getDefault().getRawOffset()) - diffTimeInHours
					* hourInMS) / hourInMS);
			resultResponse = new TMCFloatResponse(result);
		} else {
			resultResponse = new TMCFloatResponse(resp.getFailureID(), resp
					.getFailure().getDescription());
		}
		return resultResponse;
	}

	/**
	 * 
	 * Returns the database GMT offset in hours, derived from the difference
	 * between the server clock and the database clock (rounded to half an
	 * hour) and the server's current time zone offset.
	 * 
	 * @return TMCFloatResponse holds the request status (failed or success) and
	 *         the database offset relative to GMT
	 */
	public TMCFloatResponse getDatabaseGMTOffset() throws RemoteException{
		final double hourInMS = 3600000;
		TMCDateResponse resp = getDatabaseLocalTime();
		TMCFloatResponse resultResponse = null;
		if (resp.isSuccess()) {

			Date DBCurrentTime = resp.getDate();
			long currentTime = System.currentTimeMillis();
			double diffTimeInHours = ((currentTime - DBCurrentTime.getTime()) / hourInMS);
			long stepNum = Math.round(diffTimeInHours / 0.5);
			/* normalize difference time hour to half hour */
			diffTimeInHours = stepNum * 0.5;
			// Unlike getDataGMTOffset, this uses the offset at currentTime, which includes
			// daylight saving when it applies.
			float result = (float) (((TimeZone.getDefault().getOffset(currentTime)) - diffTimeInHours
					* hourInMS) / hourInMS);
			resultResponse = new TMCFloatResponse(result);
		} else {
			resultResponse = new TMCFloatResponse(resp.getFailureID(), resp
					.getFailure().getDescription());
		}
		return resultResponse;
	}
	
	/**
	 * Returns the difference between the database time and the caller user time.
	 * 
	 * @param userCurrentTime -
	 *            the user's current time as a Topaz date string
	 * 
	 * @return TMCFloatResponse holds the request status (failed or success) and
	 *         the difference in hours, rounded to a quarter hour
	 */
	public TMCFloatResponse getDBUserTimeDiff(String userCurrentTime)
			throws java.rmi.RemoteException {
		final double hourInMS = 3600000;
		TMCDateResponse resp = getDatabaseLocalTime();
		TMCFloatResponse resultResponse = null;
		if (resp.isSuccess()) {

			Date DBCurrentTime = resp.getDate();
			Date userCurrentDate = TopazFormatsConverter
					.topazDateStrToDate(userCurrentTime);
			// Positive when the database clock is ahead of the user's clock.
			double diffTimeInHours = (DBCurrentTime.getTime() - userCurrentDate
					.getTime())
					/ hourInMS;
			// Rounds to the nearest quarter hour. Example: 1.1h gives 4 steps, so 1.0h; 1.2h gives
			// 5 steps, so 1.25h.
			long stepNum = Math.round(diffTimeInHours / 0.25);
			// normalize difference time hour to quater hour
			diffTimeInHours = stepNum * 0.25;
			resultResponse = new TMCFloatResponse((float) diffTimeInHours);
		} else {
			resultResponse = new TMCFloatResponse(resp.getFailureID(), resp
					.getFailure().getDescription());
		}
		return resultResponse;
	}
	
	/**
	 * Returns the difference between the database time and the caller user time.
	 *  
	 * @param userTimeZone - the user's timezone
	 * 						 
	 * @return TMCFloatResponse holds the request status (failed or success) and
	 *         the user offset relative to the database.
	 * 
	 * @throws RemoteException
	 */
	public TMCFloatResponse getDBUserTimeDiff( TimeZone userTimeZone )
				throws RemoteException
	{
		// The requested time is the current time, so the DST correction in
		// getDBUserTimeDiffForDate never changes the result here.
		Date currentTime = new Date(System.currentTimeMillis());
		
		return getDBUserTimeDiffForDate(userTimeZone, currentTime);
	}

	
	/**
	 * Returns the difference between the database time and the caller user time.
	 *  
	 * @param userTimeZone -	the user's timezone
	 * @param requestedTime - a requested time that we need to get offset for.						 
	 * 						 
	 * @return TMCFloatResponse holds the request status (failed or success) and
	 *         the user offset relative to the database.
	 * 
	 * @throws RemoteException
	 */
	public TMCFloatResponse getDBUserTimeDiffForDate(TimeZone userTimeZone, Date requestedTime)
	  throws RemoteException
	{
		final double hourInMS = 3600000;
		final String dbDSTAdpats = "daylightsaving.database.adapts";
		
		TMCFloatResponse response = null;
		
		// The user's time is formatted in userTimeZone and parsed back, turning the zone offset
		// into a shift of the Date that can be subtracted from the database time.
		Date currentTime = new Date(System.currentTimeMillis());
		
		// get user's current time in topaz format
		String userCurrentTime = 
			TopazFormatsConverter.toTopazPre40DateFormat(currentTime, userTimeZone);
		
		/* The offset is rounded to a quarter hour below */ 
		TMCDateResponse dbLocalTimeResp = getDatabaseLocalTime();
		if ( dbLocalTimeResp.isSuccess() ) 
		{
			// get DB's current time
			Date DBCurrentTime = dbLocalTimeResp.getDate();
			
			// get user's current time
			Date userCurrentDate = TopazFormatsConverter.topazDateStrToDate(userCurrentTime);
				
			// Positive when the database clock is ahead of the user's wall clock.
			double diffTimeInHours = (DBCurrentTime.getTime() - userCurrentDate.getTime()) / hourInMS;
			long stepNum = Math.round(diffTimeInHours / 0.25);
			// normalize difference time hour to quater hour
			diffTimeInHours = stepNum * 0.25;
			response = new TMCFloatResponse((float)diffTimeInHours);
			
		} 
		else
		{
			response = new TMCFloatResponse(dbLocalTimeResp.getFailureID(),
						dbLocalTimeResp.getFailure().getDescription());
		}
		
		// When the database adapts to daylight saving, correct the offset by one
		// hour if the requested time and the current time differ in DST state.
		if ( TopazConfiguration.getInstance().get(dbDSTAdpats,"false").equals("true")
		  && response.isSuccess() )
		{
			float timeDiff = response.floatValue();
			
			// The important part here is actual DST offset of requested time
			// (not current!), that's why we use 'requestedTime' here.
			boolean isRequestedTimeInDST = userTimeZone.inDaylightTime(requestedTime);
			
			// now check if we are in DST right now
			currentTime = new Date(System.currentTimeMillis());
			boolean isCurrnetTimeInDST = userTimeZone.inDaylightTime(currentTime);
			
			// Requested time in DST but not now: the user's wall clock at that time is one hour
			// ahead, so the difference shrinks by one hour. Example: 3.0 becomes 2.0.
			if (isRequestedTimeInDST && !isCurrnetTimeInDST)
			{
				response = new TMCFloatResponse(timeDiff - 1.0f);
			}
			else
			if (!isRequestedTimeInDST && isCurrnetTimeInDST)
			{
				// Now in DST but the requested time is not: the difference grows by one hour.
				response = new TMCFloatResponse(timeDiff + 1.0f);
			}
			
		}
		
		return response;
	}

	/**
	 * Gets a list of all the dimension groups metaInfo in a XML format
	 * 
	 * @return list of all the dimension groups metaInfo in XML format
	 */
	public TMCElementResponse getDimensionGroupsList()
			throws java.rmi.RemoteException {

		Dimensions dimensions = new DimensionsImpl();
		Element rslt = dimensions.getDimensionGroupsMetaInfo();
		return new TMCElementResponse(rslt);
	}

	/**
	 * Gets a list of all the dimension metaInfo in a XML format
	 * 
	 * @return list of all the dimension metaInfo in XML
	 */
	public TMCElementResponse getDimensionsList()
	throws java.rmi.RemoteException {
		Dimensions dimensions = new DimensionsImpl();
		Element rslt = dimensions.getDimensionsMetaInfo();
		return new TMCElementResponse(rslt);
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError, an Error, so field initialisation needs no
	 * checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
