package com.melsaro.topaz.site.pcbd;

/**
 * A class that holds parameters for download file by breakdown.
 *
 */
public class AuthenticationParameters {
	private String userName;
	private String password;

	/**
	 * Constructor which sets the authentication data.
	 * @param userName the user name
	 * @param password the password
	 */
	public AuthenticationParameters (String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Get the user name
	 * @return the user name
	 */
	public String getUserName() {
		return (userName);
	}

	/**
	 * Get the password
	 * @return the password
	 */
	public String getPassword() {
		return (password);
	}

	/**
	 * Gets the authentication portion of the URI.
	 * @return the authentication portion of the URI (with trailing '@')
	 */
	public String getBasicAuthenticationString() {
		// Both fields are trimmed, so a null user name or password throws here; callers must pass
		// empty strings instead.
		String username = userName.trim();
		String password = this.password.trim();
		// A blank user name yields "" so no "@" is added; a blank password still gives "user:@".
		if (username.length() > 0) {
			StringBuffer SB = new StringBuffer();

			SB.append (username);
			SB.append (":");
			SB.append (password);
			SB.append ("@");
			return SB.toString();
		}
		else
			return ("");
	}
}
