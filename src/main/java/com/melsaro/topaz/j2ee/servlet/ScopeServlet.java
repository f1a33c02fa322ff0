/*
 * Serves the scope applet over HTTP: a GET with a getTime parameter answers with the database
 * local time as one binary long, and any other GET answers with a fixed HTML page. A POST reads a
 * serialized CommVector of GraphPointVectors, replaces each vector's points with aggregated
 * samples newer than the requested time, and writes the same vector back. Static tables, filled
 * through setId, map a graph id to its path and type, and map a joined path-plus-type key back to
 * the id. POST looks up each graph's path and type in these tables, so setId must run for a graph
 * id before that graph is requested.
 */
package com.melsaro.topaz.j2ee.servlet;

import com.melsaro.topaz.j2ee.aggregator.BaseAggregator;
import com.melsaro.topaz.j2ee.aggregator.TopazAggregator;
import com.melsaro.topaz.j2ee.comm.CommVector;
import com.melsaro.topaz.j2ee.comm.GraphPoint;
import com.melsaro.topaz.j2ee.comm.GraphPointVector;
import com.melsaro.topaz.j2ee.engine.DataCollectorEngine;
import com.melsaro.topaz.j2ee.util.JDebug;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that serves graph data and the database time to the Java Scope applet
 */
public class ScopeServlet extends HttpServlet
{
    /**
     * 100 points, each built with value 0.0 and timestamp 0.
     */
    protected GraphPoint[] mTestArray = null;
    protected int mTestArrayIndex = 0;
    /**
     * Stopped in destroy only when it is non-null.
     */
    protected TestFeeder mTestFeeder = null;
    protected TopazAggregator mAggregator;

    protected static Hashtable mIdToPath = null;
    protected static Hashtable mIdToType = null;
    protected static Hashtable mPathToId = null;
    protected static long mIdCounter = 0L;

    public ScopeServlet()
    {
        // Each constructed instance replaces the three static tables with empty ones, so any ids
        // set earlier are dropped.
        mTestArray = new GraphPoint[100];
        mIdToPath = new Hashtable();
        mIdToType = new Hashtable();
        mPathToId = new Hashtable();
        for (int i = 0; i < mTestArray.length; i++)
        {
            mTestArray[i] = new GraphPoint(0.0, 0);
        }
    }

    public void init()
    {
    }

    public void destroy()
    {
        if (mTestFeeder != null)
            mTestFeeder.tryStop();
    }

    /**
     * Returns the current value and then increments it, so the first call returns 0; being
     * synchronized on the class, concurrent callers never get the same value.
     */
    public synchronized static long getIdCounter()
    {
        return mIdCounter++;
    }

    public synchronized static void setId(String id, String path[], String type)
    {
        if (JDebug.isDebug())
            JDebug.printDebug("Will set id " + id + " ... " + path + " ... " + type );

        if(mIdToPath == null)
            mIdToPath = new Hashtable();
        if( mIdToType == null )
            mIdToType = new Hashtable();
        if( mPathToId == null )
            mPathToId = new Hashtable();

        // The key is each path element followed by five asterisks, then the type: path {"a","b"}
        // with type "t" gives "a*****b*****t"; getIdByPath must build it exactly the same way to
        // find the id.
        String concatPath = "";
        for( int i = 0 ; i < path.length ; i++ )
            concatPath += path[i] + "*****";
        concatPath += type;

        if (JDebug.isDebug())
            JDebug.printDebug("Setting ConcatPath is " + concatPath);
        // The array is stored as given; a later call with the same id replaces its path and type,
        // while any earlier joined key still maps to that id.
        mIdToPath.put(id, path);
        mIdToType.put(id, type);
        mPathToId.put(concatPath, id);
    }

    public synchronized static String[] getPath(String id)
    {
        String[] path =  (String[])mIdToPath.get(id);
        if (JDebug.isDebug())
            JDebug.printDebug("Path is " + path);

        return path;
    }

    public synchronized static String getIdByPath(String path[], String type)
    {
        String concatPath = "";
        for( int i = 0 ; i < path.length ; i++ )
            concatPath += path[i] + "*****";
        concatPath += type;

        if (JDebug.isDebug())
            JDebug.printDebug("ConcatPath is " + concatPath);

        // Null when no setId call produced this path and type.
        String id = (String)mPathToId.get(concatPath);
        return id;

    }

    public void doGet(HttpServletRequest req,
	    HttpServletResponse res)
    {
	DataCollectorEngine.init();

        if( JDebug.isDebug() )
        {
            Enumeration parameterNames = req.getParameterNames();
            while( parameterNames.hasMoreElements())
            {
                JDebug.printDebug(parameterNames.nextElement().toString());
            }
        }

        if( req.getParameter("getTime") != null ) {
            try {
                ServerTBP serverTBP = ServerFactory.create();
                // The value is parsed as a decimal long below; a parse failure falls to the catch,
                // which logs it and writes nothing.
                String time = serverTBP.getDatabaseLocalTime(1).getString();
                if( JDebug.isDebug() )
                    JDebug.printDebug("TopazDatabaseLocalTime " + time );
                long topazTime = Long.valueOf(time).longValue();
                // Writes exactly eight big-endian bytes, which the client must read as a single
                // long.
                new DataOutputStream(res.getOutputStream()).writeLong(topazTime);
                res.getOutputStream().flush();
                res.getOutputStream().close();
                if( JDebug.isDebug() )
                    JDebug.printDebug("Written topaz time " + topazTime );

            } catch ( Exception e) {
                JDebug.printError("Got Exception ", e);
            }
        }
        else {
            try {
                res.getOutputStream().println("<HTML><BODY><p test test test></p></BODY></HTML>");
            } catch ( Exception e ) {
                JDebug.printDebug("Got Exception ", e);
            }
        }
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
    {
        DataCollectorEngine.init();
        // Without an aggregator registered under this name, the request ends with no body written.
        if( BaseAggregator.hasInstance("scope_by_type") )
            mAggregator = TopazAggregator.getInstance(31, 15, "scope_by_type");
        else
            return;
        CommVector requestVector = new CommVector();
        try {
            BufferedInputStream binput = new BufferedInputStream(req.getInputStream());


            ObjectInputStream oinput = new ObjectInputStream(binput);

            requestVector.readExternal(oinput);

            // Slot 0 is overwritten per graph with that graph's type; both entries are the keys
            // read from each sample map.
            String typesToGet[] = {"", "BucketTimeStamp"};

            for( int i = 0 ; i < requestVector.size() ; i++)
            {
                GraphPointVector gVector = (GraphPointVector)requestVector.elementAt(i);

                String graphId = gVector.getGraphId();
                // Null when the graph id was never registered through setId.
                typesToGet[0] = (String)mIdToType.get(graphId);

                String[] requestString = (String[])mIdToPath.get(graphId);

                // WARNING: we presently assume that only one point is requested
                if( gVector.size() > 1 ) {
                    JDebug.printError("*********************** Applet sent more than one request point!!!!");
                }

                // An empty vector makes this throw, ending the request in the outer catch.
                GraphPoint point = (GraphPoint) gVector.firstElement();
                ArrayList values = null;
                // the aggregator works in seconds
                long requestPointTimeStamp = point.getTimeStamp()/1000;

                if(mAggregator != null)
                    values = mAggregator.getData(requestString, typesToGet, requestPointTimeStamp);

                else
                    JDebug.printError("Aggregator not working!!!");
                // The request point is cleared, so the vector returned holds only the matching
                // samples.
                gVector.removeAllElements();
                for( int j = 0 ; j < values.size() ; j++ )
                {
                    HashMap sample = (HashMap) values.get(j);
                    // Only samples whose bucket is strictly later than the requested second are
                    // returned; others are logged and skipped.
                    if( ((Long)sample.get("BucketTimeStamp")).longValue() <= requestPointTimeStamp)
                            JDebug.printError("Actual and requested timestamps do not match");
                    else
                    {
                        // The bucket time is converted back to milliseconds, for example 1501
                        // becomes 1501000.
                        GraphPoint gPoint = new GraphPoint( ((Double)sample.get(typesToGet[0])).doubleValue(),
                                ((Long)sample.get(typesToGet[1])).longValue()*1000);
                        gVector.addElement(gPoint);
                        if (JDebug.isDebug())
                            JDebug.printDebug("gVector is " + sample.get(typesToGet[0]) + " , " + sample.get(typesToGet[1]));

                    }
                }

            }

            BufferedOutputStream boutput = new BufferedOutputStream(res.getOutputStream());

            ObjectOutputStream ooutput = new ObjectOutputStream(boutput);

            // The request vector, with each graph's points replaced in place, is sent back in the
            // same serialized form.
            requestVector.writeExternal(ooutput);
            ooutput.flush();
            ooutput.close();
            return;

        } catch ( Exception e ) {
            // Any failure is only logged, and the response may then hold no serialized vector.
            JDebug.printError("Got Exception ", e);
        }
    }
}
