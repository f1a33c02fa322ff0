/*
 * Defines six fixed permission operations and converts between them, bit masks and the
 * authorization library's Operation value objects. Each operation has a name, a distinct
 * power-of-two value (1, 2, 4, 8, 16, 32) and an optional list of operations it includes. VALUES
 * is built once in the static block, after every constant exists, and holds them in the order ADD,
 * CHANGE, VIEW, REMOVE, EXECUTE, FULL_CONTROL. The mask and conversion methods iterate VALUES,
 * while the getTopazOperation methods compare against each constant by name. cloneOperations
 * spreads selected Operation objects across resource items.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class TopazOperation implements Serializable{ 
	  static final long serialVersionUID = -6605330701717388640L;
	  private final String name;
	  private final int binary;
	  /**
	   * Operations this one includes, read by dependOn, equals and hashCode; it is null for ADD
	   * and VIEW, so readers must test for null.
	   */
	  private final TopazOperation[] includes;
	  public static TopazOperation[] ALL;

	  private TopazOperation(String name, TopazOperation[] dependencies,int binary,OperationApplies applies) {
	    this.name = name;
	    includes = dependencies;
	    this.binary = binary;
	  }

	  private TopazOperation(String name, TopazOperation[] dependencies,int binary) {
        this(name, dependencies,binary, OperationApplies.TO_INSTANCE);
	  }

	  /**
	   * Wraps this operation in a one-element array so it can serve as another constant's
	   * included-operations list.
	   */
	  private TopazOperation[] toArray() {
	    TopazOperation[] operations = { this };
	    return operations;
	  }	  
	  
	  public static final TopazOperation ADD = new TopazOperation("ADD",
                                                                  null,1,OperationApplies.TO_TYPE);

	  /**
	   * CHANGE, REMOVE and EXECUTE each include a new VIEW object rather than the VIEW constant.
	   * equals still treats that object as VIEW because name, value and a null include list all
	   * match, so CHANGE.dependOn(VIEW) is true.
	   */
	  public static final TopazOperation CHANGE = new TopazOperation("CHANGE",
	                                                                 new TopazOperation("VIEW",null,2).toArray(),4);

	  public static final TopazOperation VIEW = new TopazOperation("VIEW",
	                                                               null,2);

	  public static final TopazOperation REMOVE = new TopazOperation("REMOVE",
	                                                                 new TopazOperation("VIEW",null,2).toArray(),8);

	  public static final TopazOperation EXECUTE = new TopazOperation("EXECUTE",
	                                                                  new TopazOperation("VIEW",null,2).toArray(),16);

	  /**
	   * Declared after the five constants it lists, so static initialization has already assigned
	   * them when this array is built.
	   */
	  public static final TopazOperation FULL_CONTROL = new TopazOperation("FULLCONTROL", new TopazOperation[]{ADD,CHANGE,VIEW,REMOVE,EXECUTE},32);
	  public static final List VALUES;

	  static{ 
	    // Must run after FULL_CONTROL is assigned. The list is read-only, so callers cannot change
	    // VALUES.
	    TopazOperation[] PRIVATE_VALUES ={ADD,CHANGE,VIEW,REMOVE,EXECUTE,FULL_CONTROL};
	    VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE_VALUES));
	  }
	  
	 /**
	  * Every Operation built here is instance-level, with this constant's name as the
	  * authorization-system name and the given string as the resource name.
	  */
	 public com.melsaro.security.authorization.vo.Operation getOperation(String resourceName)
	 {
	   return new com.melsaro.security.authorization.vo.Operation(resourceName, name,OperationApplies.TO_INSTANCE);
	 }
	
	 public com.melsaro.security.authorization.vo.Operation getOperation(FullyQualifiedResourceId id)
	 {
	   // The resource type of the identifier, not the instance, becomes the resource name.
	   String name = id.getResourceId().getResourceType(); 
	   return getOperation(name);
	 }
	 

	  public String getName() {
	    return name;
	  }

	  public TopazOperation[] getIncludedOperations() {
	    return includes;
	  }

	  public static com.melsaro.security.authorization.vo.Operation[] getOperations(
	                                                                                TopazOperation[] topazOperations,
	                                                                                String resourceName) {
	    // One output per input, in the same order.
	    com.melsaro.security.authorization.vo.Operation[] opr = new com.melsaro.security.authorization.vo.Operation[topazOperations.length];                                                                                     
	    for (int i = 0; i < opr.length; i++) {
	      opr[i] = topazOperations[i].getOperation(resourceName);
	    }
	    return opr;
	  }

	  /**
	   * Matches ignoring case and returns the canonical name, so "fullcontrol" gives
	   * "FULLCONTROL". Only the last test trims, so " View " returns null while " fullcontrol "
	   * matches. Unknown names give null, and a null argument throws NullPointerException.
	   */
	  public static String getOperationName(String operationName) {
	    if (operationName.equalsIgnoreCase("Add")) {
	      return ADD.getName();
	    } else if (operationName.equalsIgnoreCase("Change")) {
	      return CHANGE.getName();
	    } else if (operationName.equalsIgnoreCase("View")) {
	      return VIEW.getName();
	    } else if (operationName.equalsIgnoreCase("Remove")) {
	      return REMOVE.getName();
	    } else if (operationName.equalsIgnoreCase("Execute")) {
	      return EXECUTE.getName();
	    } else if (operationName.trim().equalsIgnoreCase("FullControl")) {
	      return FULL_CONTROL.getName();
	    } else {
	      return null;
	    }
	  }
	  
	  public int hashCode(){
		HashCodeBuilder builder = new HashCodeBuilder()
									.append(name)									
									.append(binary);
		if(includes != null)
			builder=builder.append(includes);
		return builder.toHashCode();
	}
	
	public boolean equals(Object o) {

		if (this == o)
			return true;

		if (!(o instanceof TopazOperation))
			return false;
		
		TopazOperation top =(TopazOperation)o;

		// Operations match on name, value and included list; the == test lets two null lists count
		// as equal.
		return(top.name.equals(name))&&(top.binary==binary)&&((top.includes==includes)||(top.includes.equals(includes)));
	}
	  
	/**
	  * Use to resolve dependencies.
	  * 
	  * @param selectedOperations operation
	  *            that selected.
	  * @param resourceItems on which operations will return.
	  * @return operation that will return.
	  */
	 public static com.melsaro.security.authorization.vo.Operation[] cloneOperations(
	     com.melsaro.security.authorization.vo.Operation[] selectedOperations,
	     ResourceItem[] resourceItems) {
	   // Uses the selection both as the parents kept as they are and as the children cloned onto
	   // items.
	   return cloneOperations(selectedOperations, selectedOperations, resourceItems);
	 }
	 
	 /**
	  * Use to resolve dependencies.
	  *  
	  * @param parentOperations operation that will be used as is.
	  * @param childOperations operations cloned onto each matching resource item.
	  * @param resourceItems on which operations will return.
	  * @return operation that will be childOperations plus parentOperations.
	  */
	 public static com.melsaro.security.authorization.vo.Operation[] cloneOperations(
	     com.melsaro.security.authorization.vo.Operation[] parentOperations,
	     com.melsaro.security.authorization.vo.Operation[] childOperations,
	     ResourceItem[] resourceItems) {

	   // With no items there is nothing to clone onto, and the parent array itself is returned
	   // rather than a copy.
	   if (resourceItems == null || resourceItems.length ==0)
        return parentOperations;
	   // One slot per child per item, plus the parents: 2 parents, 3 children and 2 items give
	   // 3*2+2 = 8.
	   int size = childOperations.length * resourceItems.length + parentOperations.length; 
	   com.melsaro.security.authorization.vo.Operation[] operations = new com.melsaro.security.authorization.vo.Operation[size];
	   //just copy parent operations
	   for (int i = 0; i < parentOperations.length; i++) {
	     operations[i] = parentOperations[i];
	   }
	   for (int i = 0; i < childOperations.length; i++) {
	     com.melsaro.security.authorization.vo.Operation o = childOperations[i];
	     for (int j = 0; j < resourceItems.length; j++) {
	       // Child i on item j lands at parents.length + j*children.length + i, so child 1 on item
	       // 1 goes to 2 + 1*3 + 1 = 6. When the item's operation name does not contain the
	       // child's name, that slot stays null, so callers must skip nulls.
	       if (resourceItems[j].getOperationName().contains(o.getAuthorizationSystemName()))
	         operations[i + parentOperations.length + j * childOperations.length] = o.cloneTo(resourceItems[j].getName());
	     }
	   }
	   return operations;
	 }

  public int getBinary() {
    return binary;
  }

  /**
   * Collects, in VALUES order, each constant for which Binary.isSet on the mask reports its value;
   * the result is never null but may be empty.
   */
  public static TopazOperation[] getTopazOperations(int binaryMask) {
    Iterator iterator = VALUES.iterator();
    ArrayList list = new ArrayList();
    Binary b = new Binary(binaryMask);
    TopazOperation oper; 
    while (iterator.hasNext()) {
      oper = (TopazOperation)iterator.next();
      if (b.isSet(oper.binary)) {
        list.add(oper);
      }
    }
    return (TopazOperation[])list.toArray(new TopazOperation[list.size()]);
  }

  /**
   * Sums the values, which equals the combined mask only when no operation repeats. {CHANGE, VIEW}
   * gives 4+2 = 6, but {VIEW, VIEW} gives 4, which is CHANGE's value.
   */
  public static int getTopazOperationsBinary(TopazOperation[] operations) {
    int binar = 0;
    for (int i = 0; i < operations.length; i++) {
      binar += operations[i].getBinary();
    }
    return binar;
  }


  /**
   * The result comes from Binary.isAllSet called on binary1 with binary2, not from comparing the
   * two ints, so the argument order is passed through as given.
   */
  public static boolean equals(int binary1, int binary2) {
    Binary b = new Binary(binary1);
    return b.isAllSet(binary2);
  }

  /**
   * Looks for an exact, case-sensitive name match in VALUES and throws TopazEngineException when
   * none matches. getTopazOperation below ignores case instead and returns null.
   */
  public static final TopazOperation convertOperation(com.melsaro.security.authorization.vo.Operation operation) throws TopazEngineException {
    String name = operation.getAuthorizationSystemName();
    Iterator i = VALUES.iterator();
    while (i.hasNext()) {
      TopazOperation o = (TopazOperation)i.next();
      if (o.getName().equals(name)) {
        return o;
      }
    }

    throw new TopazEngineException("Operation " + name + "  is illegal in Topaz");
  }

  public boolean dependOn(TopazOperation operation) {
    // Checked through equals, so any object with matching name, value and include list counts.
    // FULL_CONTROL.dependOn(VIEW) is true, and no constant includes itself.
    return includes != null && Arrays.asList(includes).contains(operation);
  }
  
  /**
   * Compares the name with each constant's name, ignoring case, in a fixed order, and returns null
   * when none matches.
   */
  public static TopazOperation getTopazOperation(Operation operation)
  {
    if( operation.getAuthorizationSystemName().equalsIgnoreCase(ADD.getName()) )
    {
      return ADD;
    }
    else if( operation.getAuthorizationSystemName().equalsIgnoreCase(CHANGE.getName()) )
    {
      return CHANGE;
    }
    else if( operation.getAuthorizationSystemName().equalsIgnoreCase(VIEW.getName()) )
    {
      return VIEW;
    }
    else if( operation.getAuthorizationSystemName().equalsIgnoreCase(REMOVE.getName()) )
    {
      return REMOVE;
    }
    else if( operation.getAuthorizationSystemName().equalsIgnoreCase(EXECUTE.getName()) )
    {
      return EXECUTE;
    }
    else if( operation.getAuthorizationSystemName().equalsIgnoreCase(FULL_CONTROL.getName()) )
    {
      return FULL_CONTROL;
    }
    
    return null;
  }
  public static TopazOperation[] getTopazOperation(Operation[] operations)
  {
    // Unknown names leave null at the same index.
    TopazOperation[] o = new TopazOperation[operations.length];
    for( int i = 0; i < operations.length; i++ )
    {
      o[i] = getTopazOperation(operations[i]);
    }
    return o;
  }
  public static boolean contains(Operation[] o, FullyQualifiedResourceId id, TopazOperation fullControl)
  {
    for( int i = 0; i < o.length; i++ )
    {
      // Needs the Operation's resource type key to equal the identifier's resource type, and the
      // operation to equal fullControl. A name matching no constant makes getTopazOperation return
      // null, and the equals call on it then throws NullPointerException.
      if( o[i].getResourceTypeKey().equals(id.getResourceId().getResourceType()) && getTopazOperation(o[i]).equals(fullControl))
      {
        return true;
      }
    }
    return false;
  }
  
  
}
