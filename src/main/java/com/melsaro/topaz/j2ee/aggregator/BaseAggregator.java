package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.comm.HashedSample;
import com.melsaro.topaz.j2ee.configuration.CalculatorList;
import com.melsaro.topaz.j2ee.configuration.CheckSampleResult;
import com.melsaro.topaz.j2ee.configuration.Path;
import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a fixed ring of time buckets, where index 0 is the current bucket and higher indices are
 * older. Incoming samples or whole buckets are merged into index 0, and the ring rotates when a
 * timestamp passes the current bucket's end. A single-bucket aggregator never rotates. Its one
 * bucket's interval is moved instead.
 */
public abstract class BaseAggregator 
{
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	
	public static final String BUCKET_TIMESTAMP = "BucketTimeStamp";
		
	/** Hashtable that includes intances of all aggregators Key is the aggregator name*/
	protected static Hashtable _instance = null;
	
	/** 
	* Check if there aggregator with a given key in the hashtable
	* @param name name of the aggregator
	* @return Returns true if an instance with the given name exists
	*/
	public static boolean hasInstance(String name)
	{
		if(_instance == null) return false;
		
		return _instance.containsKey(name);
	}
	
	/**
	 * Returns true whenever the table exists, even if no entry had that name.
	 */
	public static boolean removeInstance(String name)
	{
		if(_instance == null)
		{
			return false;
		}
		
		_instance.remove(name);
		return true;
	}
	
	/** Variable which holds number of buckets*/
	protected int mTimeDepth=0;
	
	/** Variable which holds time interval in a single bucket*/
	protected long mTimeInterval=0;
	
	protected long mLastTimeStamp=0;
	
	/**
	 * Array of time buckets. Bucket status values: 0 free, 1 holds samples,
	 * 2 waiting for calculation, 3 calculated.
	 */
	protected Bucket[] mAggregationNodes;
	
	/**
	 * Static, so every aggregator shares one cached time. initTopazTime() in any subclass
	 * refreshes it for all of them.
	 */
	protected static long mTopazTime = 0;
	protected static long mLastTimeInited = 0;
	
	protected boolean mIgnoreSampleTimeStamp = false;
	
	/**
	 * timeDepth is the number of buckets and must be at least 1. A depth of 1 selects the
	 * single-bucket mode used throughout.
	 */
	protected BaseAggregator(int timeDepth, int timeInterval)
	{
		mTimeDepth=timeDepth;
		mTimeInterval=timeInterval;
		mAggregationNodes=new Bucket[timeDepth];
		for(int i=0;i<timeDepth;i++)
		{
			mAggregationNodes[i]=new Bucket(0,0);
		}
	}
	
	/**
	 * Reads the end time of the current bucket under the ring lock, so it does not see a
	 * half-finished rotation.
	 */
	public long getLastTimeTo()
	{
		synchronized(mAggregationNodes)
		{
			return mAggregationNodes[0].getTimeTo();
		}
	}
	
	protected abstract void initTopazTime();
	
	public static long getTopazTime()
	{
		return mTopazTime;
	}
	
	/**
	 * Reads from the current bucket without locking. A concurrent rotation may swap index 0
	 * between calls.
	 */
	public Object getData(String[] obj, String value) throws Exception
	{
		Object ret = mAggregationNodes[0].getValue(obj,value);
		return ret;
	}
	
	public void setIgnoreSampleTimeStamp(boolean ignore)
	{
		mIgnoreSampleTimeStamp = ignore;
	}
	
	/**
	* Returns the specified number of node names sorted by a certain value  
	* @param what array of Strings which finds the leaf to start sorting on  //maybe change. return a tree of sorted nodes??
	* @param number number of nodes to return
	* @param order sort order
	* @param sortBy Attribute by which to sort
	* @return Returns an array of node names; entries stay null if fewer nodes are found
	*/
	public String[] getNodeIdsSortedBy(String[] what, int number, int order, String sortBy, long lastTimeStamp, String usingCalculator)
	{
		//take data from aggregration nodes 
		//sort it by attribute - no use of search filter at the moment
		//getLast aggregration data
		String[] retArray = new String[number];
		
		CalculatorList calcList = new CalculatorList();
		
		try
		{
			Class cls = Class.forName(usingCalculator);
			Calculator calc = (Calculator)(cls.newInstance());
			calcList.addCalculator(calc);  
		}
		catch (Exception e)
		{
			JDebug.printError("Could not init calculator",e);
		}
		
		synchronized(mAggregationNodes)
		{
			Node sortRoot = new Node("SortNode");
			
			for(int i=0;i < mAggregationNodes.length;i++)
			{
				// Only calculated buckets contribute. Waiting or filling buckets would give
				// partial values.
				if(mAggregationNodes[i].getStatus() == Bucket.BUCKET_CALCULATED)
				{
					try{
						
						Node ntsort = mAggregationNodes[i].getNode(what);
						Set sortedNames = ntsort.getSubNodeNames();
						
						Iterator iter = sortedNames.iterator(); 
						
						while(iter.hasNext())
						{
							String currName = (String)iter.next();
							
							if(sortRoot.getSubNode(currName) == null)
							{
								sortRoot.addSubNode(new Node(currName));
							}
							
							Node currSortedNode = sortRoot.getSubNode(currName);
							
							Node node_i = new Node(Integer.toString(i));
							currSortedNode.addSubNode(node_i);
							
							// The same calculator list is set again for each name. Setting it
							// repeatedly leaves the result unchanged.
							currSortedNode.setCalculators(calcList);
							
							Object nodeValueI = ntsort.getSubNode(currName).getValue(sortBy);
							
							
							node_i.setValue(sortBy,nodeValueI);
						}						
										
					}
					catch(Exception e)
					{
						JDebug.printDebug("Could not sort" + e);
					}
				}
			}
			
			sortRoot.calculate();
			try
			{
				// Sorting reads mSubNodes directly. The roll-up must already have run, so
				// calculate() comes first.
				ArrayList retObj  = new ArrayList(sortRoot.mSubNodes.values());
				
				NodeComparator comp = new NodeComparator(sortBy, order);
				Collections.sort(retObj,comp);
				
				for(int i=0;i<retObj.size() && i < number;i++)
				{
					retArray[i]=(String)((Node)retObj.get(i)).getValue("ID");
					
					if(JDebug.isDebug())
					{
						JDebug.printDebug("------- " + i + " " + retArray[i] + " " + ((Node)retObj.get(i)).getValue(sortBy));
					}
				}
				
			} 
			catch (Exception e)
			{		  
				JDebug.printError("could not get node ",e);
			}	
		}
		return retArray;
	}
	
	/**
	* Returns the specified number of node names sorted by a certain value  
	* @param what array of Strings which finds the leaf to start sorting on  //maybe change. return a tree of sorted nodes??
	* @param number number of nodes to return
	* @param order sort order
	* @param sortBy Attribute by which to sort
	* @return Returns an array of node names; entries stay null if fewer nodes are found
	*/
	public String[] getNodeIdsSortedBy(String[] what, int number, int order, String sortBy, long lastTimeStamp, String usingCalculator, String parameterName, Object parameterValue)
	{
		//take data from aggregration nodes 
		//sort it by attribute - no use of search filter at the moment
		//getLast aggregration data
		String[] retArray = new String[number];
		
		CalculatorList calcList = new CalculatorList();
		
		try
		{
			Class cls = Class.forName(usingCalculator);
			Calculator calc = (Calculator)(cls.newInstance());
			calc.setParam(parameterName, parameterValue);
			calcList.addCalculator(calc);  
		}
		catch (Exception e)
		{
			JDebug.printError("Could not init calculator",e);
		}
		
		synchronized(mAggregationNodes)
		{
			Node sortRoot = new Node("SortNode");
			
			for(int i=0;i < mAggregationNodes.length;i++)
			{
				if(mAggregationNodes[i].getStatus() == Bucket.BUCKET_CALCULATED)
				{
					try{
						
						Node ntsort = mAggregationNodes[i].getNode(what);
						Set sortedNames = ntsort.getSubNodeNames();
						
						Iterator iter = sortedNames.iterator(); 
						
						while(iter.hasNext())
						{
							String currName = (String)iter.next();
							
							if(sortRoot.getSubNode(currName) == null)
							{
								sortRoot.addSubNode(new Node(currName));
							}
							
							Node currSortedNode = sortRoot.getSubNode(currName);
							
							Node node_i = new Node(Integer.toString(i));
							currSortedNode.addSubNode(node_i);
							
							currSortedNode.setCalculators(calcList);
							
							Object nodeValueI = ntsort.getSubNode(currName).getValue(sortBy);
							
							
							node_i.setValue(sortBy,nodeValueI);
						}						
										
					}
					catch(Exception e)
					{
						JDebug.printDebug("Could not sort" + e);
					}
				}
			}
			
			sortRoot.calculate();
			try
			{
				ArrayList retObj  = new ArrayList(sortRoot.mSubNodes.values());
				
				NodeComparator comp = new NodeComparator(sortBy, order);
				Collections.sort(retObj,comp);
				
				for(int i=0;i<retObj.size() && i < number;i++)
				{
					retArray[i]=(String)((Node)retObj.get(i)).getValue("ID");
					
					if(JDebug.isDebug())
					{
						JDebug.printDebug("------- " + i + " " + retArray[i] + " " + ((Node)retObj.get(i)).getValue(sortBy));
					}
				}
				
			} 
			catch (Exception e)
			{		  
				JDebug.printError("could not get node ",e);
			}	
		}
		return retArray;
	}
	
	/**
	   * Returns only names of nodes that have calculation done for them
	   * @param what finds the leaf to start sorting on
	   * @param number number of nodes to return
	   * @param order sort order
	   * @param sortBy attribute by which to sort
	   * @return Returns an array of node names; entries stay null if fewer nodes are found
	   */
	  public String[] getNodeIdsSortedBy(String[] what, int number, int order, String sortBy)
	  {
	    String[] retArray=new String[number];
	    synchronized(mAggregationNodes)
	    {
	      Bucket lastCalculatedBucket=null;

	      boolean calcBucketFound=false;
	      int i=0;
	      // If no bucket is calculated the loop leaves i equal to the array length.
	      // calcBucketFound stays false, so that index is never used.
	      if(mAggregationNodes.length!=1)
	        for(i=0;i<mAggregationNodes.length;i++)
	        {
	          if(mAggregationNodes[i].getStatus()==Bucket.BUCKET_CALCULATED)
	          {
	            calcBucketFound=true;
	            break;
	          }
	        }
	      else
	        calcBucketFound=true;

	      JDebug.printInfo("Calculated bucket found = " + calcBucketFound + " " + i);
	      if(calcBucketFound)
	      {
	        lastCalculatedBucket=mAggregationNodes[i]; //get last calculated bucket
	        //get a node from it with a given finder (String[])
	        try
	        {
	          Node nt=lastCalculatedBucket.getNode(what);
	          //from this node select subnodes and sort them
	          ArrayList retObj  = new ArrayList(nt.mSubNodes.values());
	          NodeComparator comp = new NodeComparator(sortBy, order);
	          Collections.sort(retObj,comp);
	          for(int j=0;j<retObj.size() && j < number;j++)
	          {
	            retArray[j]=(String)((Node)retObj.get(j)).getValue("ID");
	            
	            if(JDebug.isDebug())
	            {
	              JDebug.printDebug("------- " + j + " " + retArray[j] + " " + ((Node)retObj.get(j)).getValue(sortBy));
	            }
	          }
	          //return the array of names, do I need to check if the number of 
	          //requested nodes is equal to the number of found nodes?
	        }
	        catch (Exception e) 
	        {
	          JDebug.printError("could not get node ",e);
	        }
	      }
	    }
	    return retArray;
	  }  

	  /**
	   * Returns node according to find parameters what will point to stub node
	   * @param what find parameter it will find node that represents stub
	   * @return node will be returned or null 
	   * @todo return clone of node or reference?
	   */
	  public Node getNode(String[] what) throws Exception
	  {    
		  Bucket curbucket = mAggregationNodes[0];
		  return curbucket.getNode(what);
	  }
	  
	  
	  /**
	   * Scans from the oldest bucket toward the newest for one that is calculated. Index 0 is
	   * never consulted, so a calculated current bucket alone gives false.
	   */
	  public boolean hasNode(String[] what,long lastTimeStamp) throws Exception
	  {
		  synchronized(mAggregationNodes)
		  {
			  int i=mAggregationNodes.length-1;

			  while(i>0 && mAggregationNodes[i].getStatus()!=Bucket.BUCKET_CALCULATED)
			  {
				  --i;
			  }
			  
			  if(i!=0)
			  {
				  return mAggregationNodes[i].hasNode(what);
			  }
			  else
			  {
				  return false;
			  }		
		  }
	  }
	  
	  public boolean hasNode(String[] what) throws Exception
	  {
		  return mAggregationNodes[0].hasNode(what);	
	  }
	  
	  /**
	   * Returns node according to find parameters what will point to stub node
	   * @param what find parameter it will find node that represents stub
	   * @return node will be returned or null 
	   */
	  public Node getNodeCopy(String[] what,int depth) throws Exception
	  {    
	    //return subnode for now
	    //is this the one that we want?
	    Bucket curbucket = mAggregationNodes[0];
	    Node ntret = curbucket.getNodeCopy(what,depth);
	    return ntret;
	  }  
	  
	  public Set getSubNodeNames(String[] what) throws Exception
	  {
		  Node node = getNode(what);
		  return node.getSubNodeNames();
	  }

	  /** Add bucket to buckets chain*/
	  protected void addBucket(Bucket b)
	  {
	    long timeTo=b.getTimeTo();
	    if(getTopazTime() == 0)
	    {
	      initTopazTime();
	    }
	    
	    // Timestamps more than 60 units past the cached time are checked again against a refreshed
	    // time before being rejected. This catches a cached value that is stale as opposed to a
	    // source clock that is ahead.
	    if(timeTo > (getTopazTime() + 60))
	    {
	      initTopazTime();
	      
	      if(timeTo > (getTopazTime() + 60))
	      {
	    	  JDebug.printError("SiteScope time not consistent with Topaz Time");
	    	  return;
	      }
	    }
	    
	    
	    
	    // A zero end time is rejected only after the clock check above has already run.
	    if(timeTo==0)
	    {
	      JDebug.printError("Wrong timestamp ");
	      return;
	    }
	    
	    if(timeTo>mLastTimeStamp)
	    {
	      mLastTimeStamp=timeTo;
	    }
	    
	    boolean rotate=false;
	    //TODO: find a way to check if addBucket is valid for specified type bucket aggregator (space aggregator should fail over time invocation)
	    if(mAggregationNodes.length<2)
	    {
	      JDebug.printError("Can not make over time dependancies with single bucket");
	      return;
	    }
	    // Rotation: each pass shifts every bucket one slot toward the end, dropping the oldest,
	    // and opens a new current bucket at index 0. It loops until index 0 covers timeTo, so a
	    // timestamp several intervals ahead creates several empty buckets in between.
	    while(timeTo>mAggregationNodes[0].getTimeTo())
	    {
	      synchronized(mAggregationNodes)
	      {
	        JDebug.printInfo("Will rotate samples");
	        rotate=true;
	        // The arraycopy overlaps source and destination. System.arraycopy handles that as if
	        // copying through a temporary array, so slot i+1 gets the old slot i and the old last
	        // bucket is discarded.
	        System.arraycopy(mAggregationNodes,0,mAggregationNodes,1,mAggregationNodes.length-1);
	        long from=mAggregationNodes[1].getTimeTo();
	        long to=from+mTimeInterval;
	        // A previous end of 0 means the aggregator has never held a time range. The new bucket
	        // is then centred on the incoming timestamp. For example, with timeTo 1000 and
	        // interval 60 the bucket runs from 970 to 1030.
	        if(from==0)
	        {
	          from=timeTo-(mTimeInterval/2);
	          to=from+mTimeInterval;
	        }
	        mAggregationNodes[0]=new Bucket(from,to);
	      }
	    }
	    // Every bucket behind the current one that still holds samples (status 1) is marked
	    // waiting (status 2). Only status-2 buckets are picked up by calculate().
	    for(int i=1;i<mAggregationNodes.length;i++)
	      if(mAggregationNodes[i].getStatus()==Bucket.BUCKET_HASSAMPLES)
	        mAggregationNodes[i].setStatus(Bucket.BUCKET_CLOSED);  
	    
	    if(rotate)
	      calculate();
	    // Data is merged only while the current bucket is free or filling. A current bucket that
	    // is already waiting or calculated is left untouched.
	    if(mAggregationNodes[0].getStatus()==Bucket.BUCKET_UNINITIALIZED || mAggregationNodes[0].getStatus()==Bucket.BUCKET_HASSAMPLES)
	    {
	      addBucket(mAggregationNodes[0].getRoot(),b.getRoot(),b.getTimeTo());
	      mAggregationNodes[0].setStatus(Bucket.BUCKET_HASSAMPLES);
	    }
	  }
	  
	  public boolean hasBucketInStatus(int status)
	  {
		  synchronized(mAggregationNodes)
		  {
			  for(int i=mAggregationNodes.length-1;i>=0;i--)
			  {
				  if(mAggregationNodes[i].getStatus() == status)
			      {
			        return true;
			      }
			  }
		  }
		  
		  return false;
	  }

	  /**
	   * Copies the values of the source tree into the destination tree
	   * @param node1 destination node
	   * @param node2 source node
	   * @param timeStamp time stamp of the source bucket
	   * @todo If we add Hash as integrity check, need to update it here
	   */
	  protected void addBucket(Node node1, Node node2,long timeStamp)
	  {
	    Set subnames=node2.getSubNodeNames();
	    Iterator it=subnames.iterator();
	    
	    while(it.hasNext())
	    {
	    	String currName=(String)it.next();
	    	Node n2node=node2.getSubNode(currName);
	    	Node n1node= node1.getSubNode(currName);
	    	
	    	if(n2node.getSubNodesNum()<1) //node does not have subnodes
	    	{
	    		//get values and copy it over to new node
	    		n1node=new Node(Long.toString(timeStamp));
	    		node1.addSubNode(n1node);
	    		n1node.setValue("TimeStamp",new Long(timeStamp));
	    		Iterator it1=n2node.mValues.keySet().iterator();
	    		
	    		while(it1.hasNext())
	    		{
	    			String valueType=(String)it1.next();
	    			if(!valueType.equals("TimeStamp"))
	    			{
	    				n1node.setValue(valueType,n2node.getValue(valueType));
	    			}
	    		}
	    	}
	    	else
	    	{
	    		//if node exists, simply add value pairs
	    		if(n1node==null) 
	    		{
	    			//if node does not exist, create it and copy all values
	    			n1node=new Node(currName);	    		
	    			node1.addSubNode(n1node);
	    		}
	    		
	    		Iterator it1=n2node.mValues.keySet().iterator();
	    		while(it1.hasNext())
	    		{
	    			String valueType=(String)it1.next();
	    			if(!valueType.equals("TimeStamp"))
	    			{
	    				n1node.setValue(valueType,n2node.getValue(valueType));
	    			}
	    		}
	    		addBucket(n1node,n2node,timeStamp);
	    	}
	    }	
	  }  
	  
	  /**
	   * Add single sample to nodes 
	   * @todo When we add some integrity check we have to update them here
	   */
	  protected void addSample(Path path,HashedSample hs)
	  {
		long timeStamp=hs.getTimeStamp();
		if(!mIgnoreSampleTimeStamp)
		{
			if(getTopazTime() == 0)
			{
				initTopazTime();
			}
			    
			if(timeStamp > (getTopazTime() + 60))
			{
				initTopazTime();
				      
				if(timeStamp > (getTopazTime() + 60))
				{
					JDebug.printError("SiteScope time not consistent with Topaz Time");
					return;
				}
			}
	    
			if(timeStamp==0)
			{
				JDebug.printError("Wrong timestamp ");
			    return;
			}
	    
			if(timeStamp>mLastTimeStamp)
			{
				mLastTimeStamp=timeStamp;
			}	
		}
		 
		boolean rotate=false;
		
	    // Multi-bucket ring rotates. A single bucket just moves its interval to end at the new
	    // timestamp.
	    if(mAggregationNodes.length>1)//does last check once it is ensured our sample is in this bucket 
	    {	    
		    while(timeStamp>mAggregationNodes[0].getTimeTo())
		    {
		    	synchronized(mAggregationNodes)
		    	{
		    		JDebug.printInfo("Will rotate samples");
		    		rotate=true;
		    		System.arraycopy(mAggregationNodes,0,mAggregationNodes,1,mAggregationNodes.length-1);
			        long from=mAggregationNodes[1].getTimeTo();
			        long to=from+mTimeInterval;
				        if(from==0)
				        {
				          from=timeStamp-(mTimeInterval/2);
				          to=from+mTimeInterval;
				        }
			        mAggregationNodes[0]=new Bucket(from,to);
		    	}
		    }
	    }
	    else // single bucket scenario
	    {
	    	long to=timeStamp;
	        long from=timeStamp-mTimeInterval;
	        
	        if(timeStamp>mAggregationNodes[0].getTimeTo())
	        {
	        	if(JDebug.isDebug())
	        	{
	        		JDebug.printDebug("Calculating...");	
	        	}
	        	// from is 0 only when timeStamp equals the interval length. It is then recentred,
	        	// as in rotation.
	        	if(from==0) //we just want finest granularity required (supposing that we receive samples at the right time)
		           {
		          	  //this might happen when we received finest granularity sample for the first time
		          	  //and there is 0 as timefrom in that bucket
		          	  from=timeStamp-(mTimeInterval/2);
		          	  to=from+mTimeInterval;
		           }
	        	mAggregationNodes[0].setInterval(from,to);
	        }
	    }
	    
	    for(int i=1;i<mAggregationNodes.length;i++)
	    {
	      if(mAggregationNodes[i].getStatus()== Bucket.BUCKET_HASSAMPLES)
	      {
	        mAggregationNodes[i].setStatus(Bucket.BUCKET_CLOSED);
	      }
	    }
	      
	    if(rotate)
	    {
	      calculate();
	    }
	    
	    if(mAggregationNodes[0].getStatus()==Bucket.BUCKET_UNINITIALIZED || mAggregationNodes[0].getStatus()==Bucket.BUCKET_HASSAMPLES)
	    {
	      addSample(path,hs,mAggregationNodes[0].getRoot());
	      mAggregationNodes[0].setStatus(Bucket.BUCKET_HASSAMPLES);
	    }
	  }

	  
	  /**
	   * Adds a chunk of data with associated paths on the nodes to the aggregator. 
	   * @param list samples list
	   */
	  public void addChunk(ArrayList list)
	  {
	      // Bucket times are in seconds, so they are scaled to milliseconds for Date.
	      Date d=new Date(mAggregationNodes[0].getTimeTo()*1000);
	      
	      long start = 0;
	      
	      if(JDebug.isDebug())
	      {
	    	  JDebug.printDebug("Singleton!!! "+this+" timeto is "+d);
	    	  start = System.currentTimeMillis();
	      }
	      
	      for(int i=0;i<list.size();i++)
	      {
			  CheckSampleResult csr=(CheckSampleResult)list.get(i);
			  HashedSample hs=csr.getSample();
			   
			  ArrayList arList = csr.getPathList();
			  
			  for(int j = 0; j < arList.size(); j++)
			  {
				  Path stub_path = (Path)arList.get(j);					  
				  addSample(stub_path,hs);
			  }

	      }
	      
	      if(mAggregationNodes.length == 1)
	      {
	    	  	this.calculate();
	      }
	      
	      if(JDebug.isDebug())
	      {
	    	  long end = System.currentTimeMillis() - start;
	    	  JDebug.printDebug("Chunk insertion took " + end + "ms");
	      }
	      
	      
	  }
	  
	  /**
	   * Rotates the ring up to the shared cached time even when no samples arrive, so finished
	   * buckets still get calculated. It needs at least two buckets, because a single bucket would
	   * index past the array.
	   */
	  public void checkRotate()
	  {
		  long timeStamp = BaseAggregator.getTopazTime();
		  
		  boolean rotate=false;
			    
		    while(timeStamp>mAggregationNodes[0].getTimeTo())
		    {
		    	synchronized(mAggregationNodes)
		    	{
		    		JDebug.printInfo("Will rotate samples");
		    		rotate=true;
		    		System.arraycopy(mAggregationNodes,0,mAggregationNodes,1,mAggregationNodes.length-1);
			        long from=mAggregationNodes[1].getTimeTo();
			        long to=from+mTimeInterval;
				        if(from==0)
				        {
				          from=timeStamp-(mTimeInterval/2);
				          to=from+mTimeInterval;
				        }
			        mAggregationNodes[0]=new Bucket(from,to);
		    	}
		    }
		    
		    for(int i=1;i<mAggregationNodes.length;i++)
		    {
		      if(mAggregationNodes[i].getStatus()== Bucket.BUCKET_HASSAMPLES)
		      {
		        mAggregationNodes[i].setStatus(Bucket.BUCKET_CLOSED);
		      }
		    }
		    
		    if(rotate)
		    {
		      calculate();
		    }	  	
	  }
	  
	  /**
	   * Pre-creates path nodes in the current bucket, with calculators and properties, so queries
	   * find them before any sample arrives. Existing nodes keep their settings. A null list is
	   * ignored.
	   */
	  public void createTreeStub(ArrayList paths)
	  {
		  if (paths == null)
		  {
			  return;
		  }
		  
		  synchronized(mAggregationNodes)
		  {
			    for(int pathArrIter = 0; pathArrIter < paths.size(); pathArrIter++)
			    {
			    	Path path = (Path)paths.get(pathArrIter);
			    	
					  Node rootNode = mAggregationNodes[0].getRoot();
					  Node currentNode = rootNode;
					  Node subNode = null;
					
					  for(int i = 0; i < path.size(); i++)
					  {
					//	get path Entity
						  String id = path.getPathEntity(i).getPathEntityStr();
						  
						  if(currentNode.getSubNode(id) == null)
						  {
							//if it doesn't exist create a new node
							  subNode = new Node(id);
							
							//set node values
							  subNode.setCalculators(path.getPathEntity(i).getCalculatorList());
							  Set nodeAttributes = path.getPathEntity(i).getPropertiesEntries();
							  Iterator nodeAttributesIter = nodeAttributes.iterator();
							  
							  while(nodeAttributesIter.hasNext())
							  {
							    Map.Entry entry = (Map.Entry)nodeAttributesIter.next();
							    subNode.setValue((String) entry.getKey(),entry.getValue());
							    
							    if(JDebug.isDebug())
							    {
								    JDebug.printDebug("****************************************************");
								    JDebug.printDebug("***** ADDING node attribute - " + entry.getKey() + " -> " + entry.getValue());
								    JDebug.printDebug("****************************************************");
							    }
							    
							  }
							  currentNode.addSubNode(subNode);
							  currentNode = subNode;
							  subNode = null;
						  }
						  else
						  {
							  //else get the node
							  currentNode = currentNode.getSubNode(id);
						  }
					  }
			    }
		  }
	  }

	  /**
	   * Add single sample to tree starting at root and adding path
	   * @param path path independent of aggregators
	   * @param hs sample we are adding
	   * @param root node from where to start
	   */
	  protected void addSample(Path path,HashedSample hs, Node root)
	  {
		  Node currentNode = root;
		  Node subNode = null;
		  
		  for(int i = 0; i < path.size(); i++)
		  {
			  //get path Entity
			  String id = path.getPathEntity(i).getPathEntityStr();
			  if(currentNode.getSubNode(id) == null)
			  {
				  //if it doesn't exist create a new node
				  subNode = new Node(id);
				  
				  // The lock is on a node that was just created. Concurrent callers can still both
				  // find the id missing and each add a node.
				  synchronized(subNode)
				  {
					  //set node values
					  subNode.setCalculators(path.getPathEntity(i).getCalculatorList());  
					  Set nodeAttributes = path.getPathEntity(i).getPropertiesEntries();
					  Iterator nodeAttributesIter = nodeAttributes.iterator();
					  while(nodeAttributesIter.hasNext())
			    	   {
			    		   Map.Entry entry = (Map.Entry)nodeAttributesIter.next();
			    		   subNode.setValue((String)(entry.getKey()), entry.getValue());
			    	   }
					    
					   currentNode.addSubNode(subNode);
					   currentNode = subNode;
					   subNode = null;
				  }
			  }
			  else
			  {
				  //else get the node
				  currentNode = currentNode.getSubNode(id);
			  }
		  
		  }
	
		  Set valueKeys = hs.getValueTypes();
		  Iterator valuesIterator = valueKeys.iterator();
		  
		  synchronized(currentNode)
		  {
			  while(valuesIterator.hasNext())
			  {
			    String key = (String)valuesIterator.next();
			    
			    currentNode.setValue(key,hs.getValue(key));
			  }
		  }
		  
	  }
	  
	  /**
	   * Refreshes the shared time, then calculates every waiting bucket and marks it calculated.
	   * The single bucket is recalculated every time, whatever its status.
	   */
	  public void calculate()
	  {
		 JDebug.printInfo("In calculate !!!! =  " + mAggregationNodes.length);
		    
		    synchronized(mAggregationNodes)
		    {
		    	initTopazTime();	    	
		    	if(mAggregationNodes.length!=1)
		    	{
		    		for(int i=0;i<mAggregationNodes.length;i++)
		    		{
		    			JDebug.printInfo("Calculating bucket #"+i+" for timeframe " + mAggregationNodes[i].getTimeFrom()+" - " +mAggregationNodes[i].getTimeTo() + " ");
		    						    	
		    			if(mAggregationNodes[i].getStatus()==Bucket.BUCKET_CLOSED)
		    			{
		    				long start1 = System.currentTimeMillis();
		    				mAggregationNodes[i].getRoot().calculate();
		            
		    				mAggregationNodes[i].setStatus(Bucket.BUCKET_CALCULATED);
		    				long end1 = System.currentTimeMillis();
		    				JDebug.printInfo("Calculate took " + (end1 - start1) + "ms");
		    				//TODO: make sure here you make hashes in stub nodes
		    			}
		    			JDebug.printInfo(Integer.toString(mAggregationNodes[i].getStatus()));
		    		}
		    	}
		    	else
		    	{
		    		mAggregationNodes[0].getRoot().calculate();
		    	}
		    }
	  }
	  
	  /**
	   * Returns one map per calculated bucket, from older to newer, skipping the current bucket at
	   * index 0. A nonzero lastTimeStamp keeps only buckets ending after it. If nothing is newer,
	   * the result is empty.
	   */
	  public ArrayList getData(String[] stubFinder,String[] javaprofilerValues,long lastTimeStamp)
	  { 
		  ArrayList retData=new ArrayList();
		  
		  synchronized(mAggregationNodes)
		  {
		    int i=1;
		    
		    if(lastTimeStamp==0)
		    	i=mTimeDepth-1;
		    	    
		    else //if last timestamp is defined
		    {
		    	i=mAggregationNodes.length-1;
		    	while(i>0 && mAggregationNodes[i].getTimeTo()<=lastTimeStamp )
		    		--i;
		    }
		    
		    if(i==0) 
		    {
		    	return new ArrayList();
		    }
		    
		    Object obj=null;
		    HashMap mp=null;
		    
		    for(int j=i;j>0;--j)
		    {
			    if(mAggregationNodes[j].getStatus()==Bucket.BUCKET_CALCULATED)
			    {
			      mp=new HashMap();		      	
			      
			      try
			      {		    
			    	  int k=0;
			    	  while(k< javaprofilerValues.length)
			    	  {
			    		  obj=null;
			    		  // The special key returns the bucket's end time instead of a stored
			    		  // value.
			    		  if(BUCKET_TIMESTAMP.equals(javaprofilerValues[k]))
			    		  {
			    			  obj=new Long(mAggregationNodes[j].getTimeTo());
			    		  }
			    		  else
			    		  {
			    			  obj=mAggregationNodes[j].getValue(stubFinder,javaprofilerValues[k]);
			    		  }
			    		  mp.put(javaprofilerValues[k],obj);
			    		  ++k;
			    	  }
			    	  retData.add(mp);	         
			      }
			      catch(Exception e)
			      {
			          // A lookup failure drops that whole bucket's map and keeps the other
			          // buckets.
			          JDebug.printWarning("Value not found!!!");
			          continue;
			      }
			    }
		    }
		  }
		  
		  return retData;
      }   

}
