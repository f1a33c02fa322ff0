/*
 * Gives change listeners a writable, model-level view of a customer context's model. The
 * getWritable overloads do no conversion: each casts a rule-level object to its model-level
 * interface. They depend on the object already implementing both, as the slice in
 * CoreSpecialNodeImpl does. The lookup methods fetch the core object by ID from the context model
 * and hand back its model slice. Special nodes can also be walked through an iterator that
 * converts each core node lazily.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;
import com.melsaro.am.platform.processing.ble.core.BLEContextModel;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreSpecialNode;
import com.melsaro.am.platform.processing.ble.model.ModelAccessEditor;
import com.melsaro.am.platform.processing.ble.model.ModelAssociation;
import com.melsaro.am.platform.processing.ble.model.ModelConnection;
import com.melsaro.am.platform.processing.ble.model.ModelDimension;
import com.melsaro.am.platform.processing.ble.model.ModelNode;
import com.melsaro.am.platform.processing.ble.model.ModelObjective;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNode;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNodesIterator;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Iterator;

public class ModelAccessImpl implements ModelAccessEditor {
	
	private BLEContextModel _model;
	
	public ModelAccessImpl(BLECustomerContext context) {
		// The model reference is read once here, so lookups use whatever model the context held at
		// construction.
		_model = context.getModel();
	}
	
   public ModelAssociation getWritable(RuleAssociation assoc){
		// A rule object that does not also implement the model interface makes this cast, and each
		// sibling overload, throw ClassCastException.
		return (ModelAssociation)assoc;
    }
   
   public ModelConnection getWritable(RuleConnection conn){
		return (ModelConnection)conn;
    }
   
   public ModelDimension getWritable(RuleDimension dim){
		return (ModelDimension)dim;
    }
   
   public ModelObjective getWritable(RuleObjective obj){
		return (ModelObjective)obj;
    }
   
   public ModelNode getWritable(RuleNode node){
		return (ModelNode)node;
    }

   public ModelSpecialNode getWritable(RuleSpecialNode node){
	   return (ModelSpecialNode)node;
   }
   
   public ModelAssociation getAssociation(CmdbLinkID assocID){
		// Returns the core object's model slice rather than the core object, so callers only reach
		// model-level operations.
		return _model.getAssociation(assocID).getModelSlice();
    }
   
   public ModelConnection getConnection(CmdbLinkID connID){
		return _model.getConnection(connID).getModelSlice(); 

    }
   
   public ModelDimension getDimension(CmdbObjectID dimID){
		return _model.getDimension(dimID).getModelSlice();
    }
   
   public ModelNode getNode(CmdbObjectID nodeID){
		return _model.getNode(nodeID).getModelSlice();
   }

   public ModelSpecialNodesIterator getAllSpecialNodes(){
	   // No list is copied; conversion happens one element at a time as next() is called.
	   return new ModelSpecialNodesIteratorImpl(_model.getAllSpecialNodes().iterator());
   }
   
   public ModelSpecialNode getSpecialNode(CmdbObjectID nodeID){
	   return _model.getSpecialNode(nodeID).getModelSlice();
   }
   
   private static class ModelSpecialNodesIteratorImpl implements ModelSpecialNodesIterator{

	   Iterator _iter;
	   /**
	    * Expects an iterator whose elements are CoreSpecialNode instances; next() casts each one.
	    */
	   public ModelSpecialNodesIteratorImpl(Iterator iter){
		   _iter = iter;
	   }
	    public boolean hasNext(){
	    	return _iter.hasNext();
	    }
	    
	    public ModelSpecialNode next(){
	    	// Any other element type throws ClassCastException here. An exhausted iterator throws
	    	// whatever the wrapped iterator throws from next().
	    	CoreSpecialNode specialNode = (CoreSpecialNode)_iter.next();
	    	ModelSpecialNode msNode = specialNode.getModelSlice();
	    	
	    	return msNode;
	    }


   }
}
