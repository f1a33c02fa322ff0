/*
 * Builds one add-or-ignore link operation between a parent and a child object, with the link class
 * and properties given at construction. getModelOperations adds the origin as the "data_origin"
 * property, asks the adapter to create the link and wraps it in a single operation.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CmdbAdapterOperationLinkAdd extends CmdbAdapterOperationAbstract {
	
	private CmdbObjectID _parentId;
	private CmdbObjectID _childID;
	private String _classType;
	/**
	 * May be null from the constructor or the setter; getModelOperations replaces null with an
	 * empty map and writes into this map, so a caller's map gains the origin entry.
	 */
	private Map _linkProperties;
	private String _origin;
	
	public CmdbAdapterOperationLinkAdd (ICMDBAdapter cmdbAdapter, CmdbObjectID parentId, CmdbObjectID childID, 
										String classType, String origin, Map props) {
		super();
		_cmdbAdapter = cmdbAdapter;
		_parentId = parentId;
		_childID = childID;
		_classType = classType;
		_linkProperties = props;
		_origin = origin;
	}
	
	
	public Map getLinkProperties() {
		return _linkProperties;
	}


	public void setLinkProperties(Map linkProperties) {
		this._linkProperties = linkProperties;
	}
	
	
	public ArrayList getModelOperations() throws ClassModelValidationException,CmdbResponseException { 
		
 
		ArrayList cmdbOperations = new ArrayList();

		CmdbLink link = null;
		ModelUpdateAddOrIgnoreLinks addLink = null;

		if (_linkProperties == null){
			_linkProperties = new HashMap();
		}
	    // A null origin leaves the properties untouched; otherwise "data_origin" is written on
	    // every call, overwriting any value the caller supplied.
	    if (_origin != null){
	    	 _linkProperties.put("data_origin", _origin);	
	    }
	    
		// create a link and add it to the cmdb mode operations			
		 link = _cmdbAdapter.createLink(_classType, _parentId, _childID, _linkProperties);
		// save the result in addlink operation
		 addLink= new ModelUpdateAddOrIgnoreLinks(link);

		if (_logger.isDebugEnabled())
			_logger.debug("Added link: type[" + link.getType() + "] id[" + link.getID() + "] ");
				
		cmdbOperations.add(addLink);

		return cmdbOperations;
	}

}
