/*
 * Holds one request: a context and an operation that must not be null, an optional message and a
 * synchronous flag, all under a random string ID created at construction. Every constructor chains
 * to the four-argument one, which is the only place fields are set, because all setters are
 * private. The customer ID is read through the context, and the digest is derived from the ID.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;

public class CmdbReqestImpl extends CmdbBean implements CmdbRequest{

	/*
	 * A simple random string ID of the request.
	 */
	private String _id;

	/*
	 * A string that states what's doing or does what
	 */
	private String _message;

	private CmdbContext _context;

	private CmdbOperation _operation;
	
	private boolean _isSynchronic;

	/**
	 * Defaults the message to "N/A" and, through the next constructor, makes the request
	 * synchronous.
	 */
	public CmdbReqestImpl(CmdbContext context, CmdbOperation operation) {
		this("N/A",context,operation);
	}

	public CmdbReqestImpl(String message, CmdbContext context, CmdbOperation operation) {
		this(message, context, operation, true);	
	}

	
	/**
	 * Validation happens in the setters, so a null context or operation throws
	 * IllegalArgumentException after the ID has already been assigned.
	 */
	public CmdbReqestImpl(String message, CmdbContext context, CmdbOperation operation, boolean isSynchronic) {
		setId(AbstractCMDBIDFactory.createRandomStringID());
		setMessage(message);
		setContext(context);
		setOperation(operation);
		setSynchronic(isSynchronic);
	}

	public String getID() {
		return getId();
	}
	
	public String getMessage() {
		return _message;
	}
	
	/**
	 * Delegates to the context, which the constructor has already checked is non-null.
	 */
	public CmdbCustomerID getCustomerID() {
		return getContext().getCustomerID();
	}

	public String toString() {
		return "{request: ID='"+ getID()+"' "+
				"Message='"+getMessage()+"' "+
				"Operation='"+getOperation()+"' " +
				"Context='"+getContext()+"' " +
				"Customer ID='"+getCustomerID()+"'}";
				
	}

	
	/**
	 * A digest is generated from the ID on each call rather than stored in a field.
	 */
	public CmdbDigest getDigest() {
		return  CmdbDigestFactory.generateDigest(getID());
	}

	public CmdbContext getContext() {
		return _context;
	}

	private void setContext(CmdbContext context) {
		if (context == null){
			throw new IllegalArgumentException("Attempt to set 'null' CmdbContext to request");
		}
		_context = context;
	}
	
	private String getId() {
		return _id;
	}

	private void setId(String id) {
		if (id == null){
			throw new IllegalArgumentException("Attempt to set 'null' ID to request");
		}
		
        _id = id;
    }

	/**
	 * No null check here, so the message may be null and then prints as null in toString.
	 */
	private void setMessage(String message) {
		_message = message;
	}

	public CmdbOperation getOperation() {
		return _operation;
	}

	private void setOperation(CmdbOperation operation) {
		if (operation == null){
			throw new IllegalArgumentException("Attempt to set 'null' operation to request");
		}
		_operation = operation;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.manage.CmdbRequest#isSynchronic()
	 */
	public boolean isSynchronic() {
		return _isSynchronic;
	}

	private void setSynchronic(boolean isSynchronic) {
		_isSynchronic = isSynchronic;
	}
}
