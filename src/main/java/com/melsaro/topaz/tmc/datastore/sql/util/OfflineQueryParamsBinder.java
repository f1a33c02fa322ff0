package com.melsaro.topaz.tmc.datastore.sql.util;

import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.util.DbContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is a helper class that binds off line parameters of a given DatabaseQuery.
 *
 * The user should set up this helper with the given DatabaseQuery and an environment DbContext,
 * no more references to the query is needed. This class should be used whenever the user wishes to rebind the
 * parameters of the given DatabaseQuery object without going through the JDBC features of prepared statement reuse...
 * So, the scenario is as follows:
 * 1) instantiante a QueryParamsBinder and set it up with the wanted DatabaseQuery/environment
 * 2) when ever the user wants to execute the given query, he sends it to one of the methods here that receive
 * parameters in return for sql statement as a plain String.
 *
 *
 */
public class OfflineQueryParamsBinder
{
    //Members
    /**
     * A list of meta data strings, representation of the original template used to create this parameters binder.
     */
    private String[] _sqlTemplateTokens;
    private List _paramsOrder; //BoundParamaeter objects split the sql statement at each
    private int _estimatedFinalSqlLength;
    private int _numOfTokens; //caching for internal speed up
    private DbContext _dbCtx;
    private int _dbType;


    /**
     * Constants
     */
    private static String DELIMITER = "?";
    private static final int AVG_PARAM_SIZE = 10;
    private static final int SIZE_SAFTY_LENGTH_VALUE = 50;

    /**
     * C'tor, creates the template strings out of the given DatabaseQuery.
     *
     * @param query
     *            DatabaseQuery object whose SQL is used as the template.
     * @param dbCtx
     *            DbContext object representing DB to which the executed query will go to.
     */
    public OfflineQueryParamsBinder(DatabaseQuery query, DbContext dbCtx)
    {
        _dbCtx = dbCtx;
        // A null dbCtx throws here. The SQL is rendered once for this database type and reused for
        // every bind.
        _dbType = dbCtx.getDbType();

        // _initTemplate also sets _paramsOrder; the i-th bound parameter is taken to belong to the
        // i-th '?' token.
        _sqlTemplateTokens = _initTemplate(query, _dbType);
        _numOfTokens = _sqlTemplateTokens.length;
    }


    //--------------------- Bindings Methods --------------------------------
    /**
     * Binds the given set of parameters to the previously initiated SelectQuery and returns the set of parameters in a
     * final SQL String statement.
     *
     * @param params
     *            Vector object holding the set of parameters to bind. First element in the vector is the UserState Object.
     * @return String represents the final SQL query syntax with the set of parameters bound.
     */
    public String bindParams(Vector params)
    {
        Enumeration paramsEnum = params.elements();
        // The first element is the user state and is skipped; an empty Vector binds nothing.
        if(paramsEnum.hasMoreElements())
        {
            //pop the user state
            paramsEnum.nextElement();
        }
        return bindParams(paramsEnum);
    }

    /**
     * Binds the given set of parameters to the previously initiated SelectQuery and returns the set of parameters in a
     * final SQL String statement.
     *
     * @param params
     *            Enumeration Object of the parameters to bind.
     * @return String represents the final SQL query syntax with the set of parameters bound.
     */
    public String bindParams(Enumeration params)
    {
        Map mappedParams = new HashMap(_paramsOrder.size());
        Iterator boundNamesIterator = _paramsOrder.iterator();
        // Values are paired with bound parameters in order and pairing stops at the shorter one;
        // unmatched parameters later bind as empty text and extra values are ignored.
        while( boundNamesIterator.hasNext() && params.hasMoreElements())
        {
            BoundParameter paramName = (BoundParameter)boundNamesIterator.next();
            Object paramValue = params.nextElement();
            mappedParams.put(paramName, paramValue);
        }
        return bindParams(mappedParams);
    }

    /**
     * Binds the given set of parameters to the previously initiated SelectQuery and returns the set of parameters in a
     * final SQL String statement.
     *
     * @param values
     *            Map object holding the set of parameters to bind. the keys are the BoundParameter Objects the
     *            initiated query has, or their names.
     * @return String represents the final SQL query syntax with the set of parameters bound.
     *
     */
    public String bindParams(Map values)
    {
        StringBuffer rslt = new StringBuffer(_estimatedFinalSqlLength);
        Iterator params = _paramsOrder.iterator();
        for(int i = 0; i < _numOfTokens; i++)
            if (_sqlTemplateTokens[i].equals(DELIMITER))
            {
                // Every '?' token takes the next bound parameter, including a '?' inside literal
                // text, so the number of '?' tokens must not exceed the number of bound parameters
                // or this throws NoSuchElementException.
                Object currParam = params.next();
                Object currParamValue = values.get(currParam);
                if(currParamValue == null)
                {
                    // A value mapped to null under the BoundParameter key is also looked up by the
                    // parameter name.
                    currParamValue = values.get(((BoundParameter)currParam).getName());
                }
                //Check for the toDb interface
                if(currParamValue instanceof SupportsDatabases)
                {
                    ((SupportsDatabases)currParamValue).toDB(rslt, _dbType);
                }
                else if(currParamValue instanceof String)
                //a String has to be delimited by qutoes
                {
                    // Strings are rendered by SQLString for this database type instead of being
                    // appended raw.
                    new SQLString((String)currParamValue, true).toDB(rslt, _dbType);
                }
                else
                //do regular toString, a null value is appended as empty text
                {
                    rslt.append((currParamValue == null)? "": currParamValue.toString());
                }
            }
            else
            {
                rslt.append(_sqlTemplateTokens[i]);
            }
        // The next buffer is sized from this result plus 50; for example a 140-character statement
        // gives 190.
        _estimatedFinalSqlLength = rslt.length()+SIZE_SAFTY_LENGTH_VALUE;
        if(SQLStatementsLogger.isDebugEnabled())
            SQLStatementsLogger.debug("Offline binding statement: " + rslt);
        return rslt.toString();
    }



    /**
     * Binds the given set of parameters to the previously initiated SelectQuery and returns the set of parameters in a
     * final SQL String statement.
     *
     * @param params
     *            an array of ints holding the set of parameters to bind. this method is suitable for setting up the new
     *            final SQL String only for those of @BoundParameters that hold Integers as properties.
     * @return String represents the final SQL query syntax with the set of parameters bound.
     */
    public String bindParams(int[] params)
    {
        StringBuffer rslt = new StringBuffer(_estimatedFinalSqlLength);
        int paramsIdx = 0; //use the given set of parameters at their given order
        // Values are used in position order and appended unquoted; an array shorter than the
        // number of '?' tokens throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i < _numOfTokens; i++)
            if (_sqlTemplateTokens[i].equals(DELIMITER))
                rslt.append(params[paramsIdx++]);
            else
                rslt.append(_sqlTemplateTokens[i]);
        _estimatedFinalSqlLength = rslt.length()+SIZE_SAFTY_LENGTH_VALUE;
        return rslt.toString();
    }

    /////////////////////// Private Methods ///////////////////////////////////
    /**
     * Given a databaseQuery instance, it initiates the sql template, BoundParameters order and estimated size needed.
     *
     * @param query
     *            the DatabaseQuery to process.
     * @param dbType
     *            the database type to which the query will go to. This value should have the same value as the one
     *            attached to the dbCtx reference of this object.
     * @return String[] representing the template
     */
    private String[] _initTemplate(DatabaseQuery query,int dbType)
    {
    	String originalSqlStatement = query.toDB(new StringBuffer(), dbType).toString();

        //store parameters binding order
        _paramsOrder = query.getBoundParams();


        if(SQLStatementsLogger.isDebugEnabled())
                SQLStatementsLogger.debug("Original SQL statement is: " +originalSqlStatement);

        //split the statement at each delimiter, keeping the delimiters as tokens
    	StringTokenizer tokenizedSql = new StringTokenizer(originalSqlStatement,DELIMITER, true);

        //create the template...
        int numOfTokens = tokenizedSql.countTokens();
        String[] rslt = new String[numOfTokens];
        int i = 0;
        while(tokenizedSql.hasMoreTokens())
        {
            rslt[i] = tokenizedSql.nextToken();
            i++;
        }
        // Roughly half the tokens are '?'. For example "a?b?c?d" of length 100 gives 7 tokens, 7/2
        // = 3 parameters and an estimate of 100 + 3*10 = 130.
        _estimatedFinalSqlLength = originalSqlStatement.length() + ((numOfTokens/2)*AVG_PARAM_SIZE);
        return rslt;
    }
}
