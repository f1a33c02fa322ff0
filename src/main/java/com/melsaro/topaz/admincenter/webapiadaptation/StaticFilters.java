package com.melsaro.topaz.admincenter.webapiadaptation;

import com.melsaro.topaz.admincenter.adapters.user.User;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class StaticFilters
{

  /**
   * The dimension group passed to the TMC, and also stored as the dimension ids of every profile's
   * filters.
   */
  public static final int[] AA_DIM_GROUP = { Integer.parseInt("2"), Integer.parseInt("3"), Integer.parseInt("5") };

  static Class staticFiltersClass;

  /**
   * The logger is created from the class looked up by name. A class rename must update this
   * string.
   */
  private static Category _category = Log4jCategoryFactory.getInstance(staticFiltersClass == null
      ? (staticFiltersClass = classForName("com.melsaro.topaz.admincenter.webapiadaptation.StaticFilters"))
      : staticFiltersClass);

  /**
   * the dim you wish to filter
   */
  public int filteredDimIds[];

  /**
   * the fixed values per each dim that we filter
   */
  public int filteredDimValIds[][];

  /**
   * Loads the profile's static filters and stores them through the session wrapper. A TMC failure
   * or a null result stores an empty array, while a RemoteException stores nothing. A non-numeric
   * profId throws NumberFormatException.
   */
  public static void initStaticFilters(String profId, SessionWrapper session)
      throws UserUnknownException, CreateException, InstantiationException, IllegalAccessException,
      ClassNotFoundException, RemoteException, NamingException
  {
    User oUser = session.getUser();
    UserTBP userTBP = null;
    try
    {
      // The finally block releases the UserTBP even when this call throws, so release may receive
      // null. If getUser returned null, it throws NullPointerException.
      userTBP = oUser.getUserTBP();
      try
      {
        // fetch the static filters of the profile for the dimension group
        TMCResponse tmcStaticFiltersRes = userTBP.getStaticFilters(Integer.parseInt(profId), AA_DIM_GROUP);
        int[][] filters;
        if (tmcStaticFiltersRes.isFailure() || tmcStaticFiltersRes.getRetVal() == null)
        {
          _category.log(Priority.ERROR, "Failed to get static filters from the TMC. " + tmcStaticFiltersRes);
          // Filters will be initiated with empty values
          filters = new int[0][0];
        }
        else
        {
          filters = (int[][]) tmcStaticFiltersRes.getRetVal();
        }
        session.setStaticFilters(profId, AA_DIM_GROUP, filters);
      }
      catch (RemoteException e)
      {
        _category.log(Priority.ERROR, "Failed to get static filters from the TMC. ", e);
      }

    }
    finally
    {
      // release the UserTBP instance
      oUser.releaseUserTBP(userTBP);
    }
  }

  public StaticFilters(int filteredDimIds[], int filteredDimValIds[][])
  {
    this.filteredDimIds = filteredDimIds;
    this.filteredDimValIds = filteredDimValIds;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer("Static Filters = ");
    // Stops at the shorter of the two arrays, so an empty value array prints no pairs. The pairs
    // are written as "dimId_valueId".
    for (int i = 0; i < filteredDimIds.length && i < filteredDimValIds.length; i++)
    {
      for (int j = 0; j < filteredDimValIds[i].length; j++)
      {
        buf.append(filteredDimIds[i]).append("_").append(filteredDimValIds[i][j]).append(" ");
      }
    }

    return buf.toString();
  }

  /**
   * Returns the Class object corresponding to the given className. It is functionally equivalent
   * to Class.forName(className), however it only throws unchecked exceptions.
   *
   * @param className
   * @return Class
   * @throws NoClassDefFoundError
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
