/*
 * Fetches database descriptors from the process object returned by DatabasesFactory and hands them
 * back as a DbContext array. Both public list methods go through _getDatabasesList, whose flag
 * picks either every database or only the default ones. Each call creates its own process object
 * and releases it in a finally block, even when the call fails. getDBContext builds on the full
 * list and scans it by name. A failure response is logged at debug level and yields an empty array
 * instead of an exception.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesFactory;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class DatabasesAdapter
{
    private static Category _category = Log4jCategoryFactory.getInstance(DatabasesAdapter.class);

    public DatabasesAdapter()
    {
    }

    public static DbContext[] getDatabasesList()
        throws  NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
       return _getDatabasesList(false);
    }

    public static DbContext[] getDefaultDatabasesList()
        throws  NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
       return _getDatabasesList(true);
    }

    /**
     * The flag picks getAllDefaultDBs when true and getAllDBs(false) when false. Success returns
     * the response list in its original order.
     */
    public static DbContext[] _getDatabasesList(boolean onlyDefaultDBs)
        throws  NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {

        ArrayList dbList = new ArrayList();

        DatabasesTBP dbTbp = null;
        boolean resp = false;
        try
        {
            dbTbp = DatabasesFactory.create();
            TMCListResponse tmcResp = null;
            if (onlyDefaultDBs)
            {
                tmcResp = dbTbp.getAllDefaultDBs();
            }
            else
            {
                tmcResp = dbTbp.getAllDBs(false);
            }
            resp = tmcResp.isSuccess();
            // A failure response returns a zero-length array, and the finally block still releases
            // the process object.
            if (resp == false)
            {
                _category.debug(tmcResp.getDescription());
                return new DbContext[0];
            }
            List list = tmcResp.getList();
            for (int i=0; i< list.size(); i++)
            {
            	// Each list element must be a DbContext; any other element type throws
            	// ClassCastException here.
            	DbContext obj = (DbContext) list.get(i);

                dbList.add(obj);
            }
        }
        finally
        {
            // dbTbp is still null here if DatabasesFactory.create() threw.
            AdaptersUtil.removeEJBObject(dbTbp, _category);
        }

        return  (DbContext[]) dbList.toArray(new DbContext[0]);
    }

    public static DbContext getDBContext(String dbName)
        throws  NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {

        // Each lookup refetches the full list, not the default one, so every call makes a new
        // round trip to the process.
        DbContext[] dbs = getDatabasesList();

        for (int i=0; i<dbs.length; i++)
        {

            // The match is by exact, case-sensitive equals; if no name matches, the loop ends and
            // null is returned.
            if (dbs[i].getDbName().equals(dbName))
            {
                return dbs[i];
            }
        }

        return null;
	}
}
