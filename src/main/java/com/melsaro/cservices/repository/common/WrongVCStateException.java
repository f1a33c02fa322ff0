/*
 * Builds a version-control state error from a numeric ID, turning the inputs into message
 * arguments for one of two bundle keys.
 */
package com.melsaro.cservices.repository.common;

// General exception for version control state wrong errors
public class WrongVCStateException extends CRSServerException {
	private static final String NOT_OWNER_ERROR = "server.WrongVCStateException.NOT_OWNER_ERROR";
	private static final String NO_VCINFO_ERROR = "server.WrongVCStateException.NO_VCINFO_ERROR";
	
	/**
	 * Nulls become empty strings so these arguments never print as null. The order userName, id,
	 * owner fills placeholders {0}, {1} and {2}; for example, an id of 7 gives {1} = 7.
	 */
	private static String[] argsNotOwner(int id, String owner, String userName) {
		String[] args = new String[3];
		args[0] = (userName == null) ? "" : userName;
	    args[1] = String.valueOf(id);
	    args[2] = (owner == null) ? "" : owner;
	    return args;
	}
	
	private static String[] argsNoVCInfo(int id) {
		String[] args = new String[1];
	    args[0] = String.valueOf(id);
	    return args;
	}
	
	public WrongVCStateException(int id, String owner, String userName) {
		super(NOT_OWNER_ERROR, argsNotOwner(id, owner, userName));
	}
	
	public WrongVCStateException(int id, Throwable e) {
		super(NO_VCINFO_ERROR, argsNoVCInfo(id), e);
	}
}
