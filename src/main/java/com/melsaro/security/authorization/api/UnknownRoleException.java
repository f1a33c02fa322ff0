package com.melsaro.security.authorization.api;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.Role;

/**
 * UnknownRoleException is thrown by {@link AuthorizationManagement} when
 * role is not defined in the application context at all or not defined for
 * the provided subjects
 */
public class UnknownRoleException extends AuthorizationException {
	/**
	 * Stays null unless the constructor is given a role; no getter exposes it.
	 */
	Role role = null;
	public UnknownRoleException(String message, Role role) {

		super(message);
		this.role = role;
	}
}
