package com.melsaro.sitescope.ems.core.probe.expression;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Collection of custom library and statefull function.
 * 
 */
public class CustomOperation
{

	/**
	 * Retreive instance of custom operation object.
	 * @return instance of CustomOperation
	 */
	public static CustomOperation instance()
	{
		// Double-checked locking without a volatile field does not promise that another thread
		// sees a fully built instance.
		if (null == instance_s_)
		{
			synchronized (lock_s_)
			{
				if (null == instance_s_)
				{
					instance_s_ = new CustomOperation();
				}
			}
		}
		return instance_s_;
	}
	
	/**
	 * Insert loadable libraries to specified collection. Do nothing if not collection specified.
	 * @param c collection to add loadable libraries to
	 */
	public void libs (Collection c)
	{
		if (null != c)
		{
			c.addAll (libs_);
		}
	}

	/**
	 * Insert additional allowed types to specified collection. Do nothing if not collection specified.
	 * @param c collection to add allowed types to
	 */
	public void types (Collection c)
	{
		if (null != c)
		{
			c.addAll (types_);
		}
	}
	
	/**
	 * Insert statefull operations map to specified map, so they can be detected. Do nothing if not collection specified.
	 * @param m map to add statefull operations and their signature to
	 */
	public void statefullOps (Map m)
	{
		if (null != m)
		{
			m.putAll (stateOps_);
		}
	}

	/**
	 * Init state
	 */
	protected CustomOperation()
	{
		// Add operations
		libs_.add (ExpressionLibOperations.class);
		
		// Add standard JDK libs
		libs_.add (Math.class);
		libs_.add (Double.class); 
		libs_.add (Integer.class);
		libs_.add (Float.class);
		libs_.add (Boolean.class);
		libs_.add (String.class);
		libs_.add (Date.class);
		
		// Add types if required
		types_.add (String.class);
		
		// Define statefull operations
		Class [] opSign = { String.class };
		stateOps_.put ("getStringProperty", opSign);
		// A null signature marks an operation that takes no arguments.
		stateOps_.put ("random", null);
		stateOps_.put ("exist", opSign);
		stateOps_.put ("print_event", null);
		stateOps_.put ("print_sorted_event", null);
		stateOps_.put ("size", null);
		stateOps_.put ("time", null);
	}

	
	// Loadable libraries, strucutres, classes with operations and static methods
	private final Vector libs_ = new Vector();
	
	// Types, which can be used in expressions set with library instances
	private final Vector types_ = new Vector();
	
	// Statefull operations, and its signatures
	private final HashMap stateOps_ = new HashMap();
	
	// instance of class
	private static CustomOperation instance_s_ = null;
	private static final Object lock_s_ = new Object();

}
