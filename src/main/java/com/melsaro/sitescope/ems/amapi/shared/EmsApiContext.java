package com.melsaro.sitescope.ems.amapi.shared;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
* This class contains information that comes with each API operations
* from SiteScope. This information allows EMS developers to support
* multiple EMS types, versions, users. It also allows each EMS access
* to host, authentication, language, relevant to the current API operation
*/
public class EmsApiContext {

	/**
	 * Holds every context field keyed by its EmsApiDefs request name, so the setters, getters and
	 * buildEmsApiContext share one key space. Ints are stored boxed as Integer, everything else as
	 * String.
	 */
	private Hashtable _apiFields = new Hashtable();

	/**
	 * Clear all the context fields
	 */
	protected void clearFields() {
		_apiFields.clear();
	}

	/**
	 * Build the context from the request-specific parameters that came from
	 * SiteScope as part of the request, optionally removing them from the request.
	 * @param requestProperties the request parameters
	 * @param bRemoveContextFromRequest whether the recognized parameters are removed
	 */
	protected void buildEmsApiContext(Properties requestProperties, boolean bRemoveContextFromRequest) {

		// Starts from an empty table, so fields set before this call do not survive and a field
		// absent from the request reads back as null, or 0 for the int getters that catch.
		_apiFields.clear();

		// Marks whether the current key was recognized. It is reset only after a removal, so with
		// removal off it stays true, but it is only read together with the removal flag.
		boolean bFound = false;

		// Scan all the parameters in the Request - and identify the SiteScope parameters
		for (Enumeration vals = requestProperties.keys(); vals.hasMoreElements();) {

			// Properties keys are assumed to be Strings. A non-String key added through the
			// Hashtable methods fails this cast.
			String variableName = (String) vals.nextElement();

			if (variableName.equals(EmsApiDefs.Defs_CommunicationType)) {
				// A non-numeric value throws NumberFormatException out of the build, leaving the
				// context with only the fields set so far.
				set_communicationType(Integer.parseInt(requestProperties.getProperty(variableName)));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_ApiRequestName)) {
				set_apiRequestName(requestProperties.getProperty(variableName));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_EmsName)) {
				set_EMS_Application(Integer.parseInt(requestProperties.getProperty(variableName)));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_EmsType)) {
				set_EMS_Type(Integer.parseInt(requestProperties.getProperty(variableName)));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_EmsHostServer)) {
				setEmsHostServer(requestProperties.getProperty(variableName));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_EmsUser)) {
				setUser(requestProperties.getProperty(variableName));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_EmsPassword)) {
				setPassword(requestProperties.getProperty(variableName));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_EmsLanguage)) {
				setLanguage(requestProperties.getProperty(variableName));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_EmsAuthentication)) {
				setAuthenticationStr(requestProperties.getProperty(variableName));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_SSHostServer)) {
				setSSHost(requestProperties.getProperty(variableName));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_SSPort)) {
				setSSPort(requestProperties.getProperty(variableName));
				bFound = true;
			} else if (variableName.equals(EmsApiDefs.Defs_SSPage)) {
				setSSPage(requestProperties.getProperty(variableName));
				bFound = true;
			}

			// If we need to remove field from properties, then do so
			if (bFound && bRemoveContextFromRequest) {
				// Removing the current key while enumerating Hashtable keys does not throw,
				// because the Enumeration is not fail-fast.
				requestProperties.remove(variableName);
				bFound = false;
			}
		}
	}

	/**
	 * Construct an empty EmsApiContext object.
	 */
	public EmsApiContext() {
		// Seeds the string fields that equals compares with "" so a default context can be
		// compared without hitting nulls. The SiteScope host, port and page, the request name and
		// the int fields stay unset.
		_apiFields.clear();
		setAuthenticationStr("");
		setEmsHostServer("");
		setLanguage("");
		setPassword("");
		setUser("");
	}

	/**
	 * Construct an EmsApiContext object from request Properties
	 * @param requestProperties
	 * @param bRemoveContextFromProperties
	 */
	public EmsApiContext(Properties requestProperties, boolean bRemoveContextFromProperties) {
		buildEmsApiContext(requestProperties, bRemoveContextFromProperties);
	}

	/**
	 * Construct an EmsApiContext object from request Properties
	 * @param requestProperties
	 */
	public EmsApiContext(Properties requestProperties) {
		buildEmsApiContext(requestProperties, false);
	}

	/**
	 * Implement equals method to be able to compare two EmsApiContext objects
	 * (same user, language, etc.)
	 * equals operation performed on sub fields. Not on entire hash table.
	 */
	@Override
	public boolean equals (Object object) {

		if (null == object) {
			return false;
		}

		if (this == object) {
			return true;
		}

		if (!(object instanceof EmsApiContext)) {
			// Any object that is not an EmsApiContext makes this method return true.
			return true;
		}

		try {
			EmsApiContext anotherObject = (EmsApiContext)object;

			// The reference check lets two nulls match. If only one side is null, either
			// equalsIgnoreCase throws or a null argument yields false, and the caught
			// NullPointerException also returns false.
			if (this.getEmsHostServer() != anotherObject.getEmsHostServer() && !this.getEmsHostServer().equalsIgnoreCase(anotherObject.getEmsHostServer())) {
				return false;
			} else if (this.getUser() != anotherObject.getUser() && !this.getUser().equalsIgnoreCase(anotherObject.getUser())) {
				return false;
			} else if (this.getPassword() != anotherObject.getPassword() && !this.getPassword().equalsIgnoreCase(anotherObject.getPassword())) {
				return false;
			} else if (this.getAuthenticationStr() != null && !this.getAuthenticationStr().equalsIgnoreCase(anotherObject.getAuthenticationStr())) {
				return false;
			} else if (this.getLanguage() != anotherObject.getLanguage() && !this.getLanguage().equalsIgnoreCase(anotherObject.getLanguage())) {
				return false;
			}
		} catch (NullPointerException npe) {
			return false;
		}

		return true;
	}

	/**
	 * Check whether this context was generated based on a notification of an incident
	 * @return true or false
	 */
	public boolean isNotifyContext() {

		// Comparison is case-insensitive, so "NotifyEvent" also counts as a notification.
		if (null != get_apiRequestName() && (get_apiRequestName().equalsIgnoreCase(EmsApiDefs.Defs_api_NotifyEvent))) {
			return true;
		}

		return false;
	}

	/**
	 * Set the EMS type this context was built for
	 * @param iType
	 */
	public void set_EMS_Type(int iType) {

		Integer iEmsType = new Integer(iType);
		_apiFields.put(EmsApiDefs.Defs_EmsType, iEmsType);
	}

	/**
	 * @return the EMS type, or 0 if not set
	 */
	public int get_EMS_Type() {
		try {
			return ((Integer)_apiFields.get(EmsApiDefs.Defs_EmsType)).intValue ();
		} catch (Exception e) {
			return 0;
		}
	}

	public int get_communicationType() {
		// Unlike the other int getters this one does not catch. It throws NullPointerException
		// when the communication type was never set, for example on a context built by the
		// no-argument constructor.
		return ( (Integer) _apiFields.get(EmsApiDefs.Defs_CommunicationType)).intValue ();
	}

	public void set_communicationType(int communicationType) {
		Integer iComm = new Integer(communicationType);
		_apiFields.put(EmsApiDefs.Defs_CommunicationType, iComm);
	}

	public String get_apiRequestName() {
		return (String)_apiFields.get(EmsApiDefs.Defs_ApiRequestName);
	}

	public void set_apiRequestName(String apiRequestName) {
		_apiFields.put(EmsApiDefs.Defs_ApiRequestName, apiRequestName);
	}

	/**
	 * @return the EMS application, or 0 if not set
	 */
	public int get_EMS_Application() {
		try {
			return ((Integer)_apiFields.get(EmsApiDefs.Defs_EmsName)).intValue ();
		} catch (Exception e) {
			return 0;
		}
	}

	public void set_EMS_Application(int EMS_Application) {
		Integer iEms = new Integer(EMS_Application);
		_apiFields.put(EmsApiDefs.Defs_EmsName, iEms);
	}

	public String getEmsHostServer() {
		return (String)_apiFields.get(EmsApiDefs.Defs_EmsHostServer);
	}

	public void setEmsHostServer(String emsHostServer) {
		_apiFields.put(EmsApiDefs.Defs_EmsHostServer, emsHostServer);
	}

	public String getUser() {
		return (String)_apiFields.get(EmsApiDefs.Defs_EmsUser);
	}

	public void setUser(String user) {
		_apiFields.put(EmsApiDefs.Defs_EmsUser, user);
	}

	public String getPassword() {
		return (String)_apiFields.get(EmsApiDefs.Defs_EmsPassword);
	}

	public void setPassword(String password) {
		_apiFields.put(EmsApiDefs.Defs_EmsPassword, password);
	}

	public String getAuthenticationStr() {
		return (String)_apiFields.get(EmsApiDefs.Defs_EmsAuthentication);
	}

	public void setAuthenticationStr(String authenticationStr) {
		_apiFields.put(EmsApiDefs.Defs_EmsAuthentication, authenticationStr);
	}

	public String getLanguage() {
		return (String)_apiFields.get(EmsApiDefs.Defs_EmsLanguage);
	}

	public void setLanguage(String Language) {
		_apiFields.put(EmsApiDefs.Defs_EmsLanguage, Language);
	}

	public void setSSHost(String host) {
		_apiFields.put(EmsApiDefs.Defs_SSHostServer, host);
	}

	public String getSSHost() {
		return (String)_apiFields.get(EmsApiDefs.Defs_SSHostServer);
	}

	public void setSSPort(String port) {
		_apiFields.put(EmsApiDefs.Defs_SSPort, port);
	}

	public String getSSPort() {
		return (String)_apiFields.get(EmsApiDefs.Defs_SSPort);
	}

	public void setSSPage(String page) {
		_apiFields.put(EmsApiDefs.Defs_SSPage, page);
	}

	public String getSSPage() {
		return (String)_apiFields.get(EmsApiDefs.Defs_SSPage);
	}

	 /**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode(){
		// Sums the hash codes of the fields equals compares, skipping nulls. The values are
		// case-sensitive while equals ignores case, so "Admin" and "admin" compare equal but
		// usually hash differently.
		int iHashCode = 0;

		if (null != getEmsHostServer()) {
			iHashCode += getEmsHostServer().hashCode();
		}

		if (null != getUser()) {
			iHashCode += getUser().hashCode();
		}

		if (null != getPassword()) {
			iHashCode += getPassword().hashCode();
		}

		if (null != getAuthenticationStr()) {
			iHashCode += getAuthenticationStr().hashCode();
		}

		if (null != getLanguage()) {
			iHashCode += getLanguage().hashCode();
		}

		if (0 == iHashCode) {
			// A sum of zero, with every field null or "", is replaced by the Class object's
			// identity hash, which is the same for all instances in one run.
			return (Object.class.hashCode());
		}

		return iHashCode;
	}
}
