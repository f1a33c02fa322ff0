/*
 * Grants authorization rights to one subject according to a numeric permission level, as an
 * upgrade step behind TopazAuthorizationUpgrade. Callers set the subject, the namespace (parsed as
 * a customer id), the permission level and the TMS flag first, then call upgrade(), which reads
 * that state. Every upgrade grants view on the enterprise and on the customer, then grants the
 * role or operations that the level selects. An AuthorizationException stops the sequence, becomes
 * the message returned by getErrorLogMessage, and makes upgrade return false.
 */
package com.melsaro.topaz.security.authorization.engine.spi.upgrade;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationUpgrade;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.CustomerAdministrator;
import com.melsaro.topaz.security.authorization.engine.support.roles.Operator;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.security.authorization.engine.support.roles.TopazAdministrator;

import java.util.ArrayList;

public class TasUpgrader implements TopazAuthorizationUpgrade
{
	private SubjectWrapper subjectWrapper = null;	
	/**
	 * Stays -1 until setNamespace runs, and the namespace must be a decimal integer or
	 * Integer.parseInt throws NumberFormatException.
	 */
	private int customerId = -1;		
	Customer customerResourceItem = null;
	/**
	 * Defaults to 0, which matches no case in the switch, so a subject upgraded without
	 * setUserPermissionLevel gets only the two view grants.
	 */
	private int permisisonsLevel = 0;
	private boolean isTMS = false;
	private String errorMessage = null;
	
	/**
	 * Level codes compared with permisisonsLevel; DEMO_USER, VIEWER and REGULAR_USER have no case
	 * of their own, so they reach default and keep only the view grants.
	 */
	static final int DEMO_USER = 3;
	static final int VIEWER = 5;
	static final int REGULAR_USER = 10;
	static final int ADMINISTRATOR = 30;
	static final int OPERATOR = 70;
	static final int SUPERUSER = 99;

	public void setSubjectWrapper(SubjectWrapper subject)
	{
		subjectWrapper = subject;
	}

	public void setNamespace(String namespace)
	{
		customerId =  Integer.parseInt(namespace);
		customerResourceItem  = Customer.getCustomer(customerId);
	}
	
	public void setProfileIDs(ArrayList profileIDs)
	{
	}
	
	private boolean upgrade(TopazSubject subject,int permissions)
	{
		TopazAuthorizationManagement mng = new TopazAuthorizationManagement(new TopazAuthorizationContext());
		try {
			mng.applyTasPermissions(subject,Enterprise.getEnterprise(),Enterprise.VIEW.getAsArray(),Permissions.GRANT);
			mng.applyTasPermissions(subject,customerResourceItem,Customer.VIEW.getAsArray(),Permissions.GRANT);
			switch (permissions) {
				case SUPERUSER:
					mng.applyPermissions(subject,Enterprise.getEnterprise(),SuperUser.getInstance(),Permissions.GRANT);
					break;
				case OPERATOR:
					mng.applyPermissions(subject, Enterprise.getEnterprise(), Operator.getInstance(),Permissions.GRANT);
					break;
				case ADMINISTRATOR:
				{
					// With the TMS flag the administrator role is granted on the customer, plus
					// user operations on its USER attribute in the PLATFORM_CONFIGURATION context;
					// without the flag, TopazAdministrator is granted on the enterprise.
					if (isTMS) {
						mng.applyPermissions(subject, customerResourceItem, CustomerAdministrator.getInstance(), Permissions.GRANT);
						TopazAuthorizationManagement platformMng = new TopazAuthorizationManagement(AuthorizationContextFactory.getAuthorizationContext("PLATFORM_CONFIGURATION"));
						// ORs the binary codes of ADD, CHANGE, REMOVE, VIEW and FULL_CONTROL into
						// one mask and turns it back into operations, which getOperations then
						// binds to the USER type.
						TopazOperation[] topazOperations = TopazOperation.getTopazOperations(TopazOperation.ADD.getBinary() | TopazOperation.CHANGE.getBinary() | TopazOperation.REMOVE.getBinary() | TopazOperation.VIEW.getBinary() | TopazOperation.FULL_CONTROL.getBinary());
						FullyQualifiedResourceId userResourceID = FullyQualifiedResourceId.resourceAttribute(customerResourceItem,"USER");
						platformMng.applyPermissions(subject, userResourceID,TopazOperation.getOperations(topazOperations,"USER"), Permissions.GRANT);
					}
					else
					{
						mng.applyPermissions(subject, Enterprise.getEnterprise(), TopazAdministrator.getInstance(),	Permissions.GRANT);
					}
			}
			default:
				break;
	        }
	        return true;
	      }
	      catch (AuthorizationException e)
	      {
	        // Example: "Failed to upgrade subject 42. " followed by the exception text; the field
	        // keeps it for getErrorLogMessage.
	        errorMessage = new StringBuffer().append("Failed to upgrade subject ").append(subject.getTopazSubjectId()).append(". ").append(e.getMessage()).toString();
	      }
		return false;
	}
	
	 public boolean upgrade()
	  {
	    // Casts the wrapper to TopazSubject, so setSubjectWrapper must receive a TopazSubject or
	    // this throws ClassCastException.
	    return upgrade((TopazSubject)subjectWrapper,this.permisisonsLevel);
	  }
	
	/*
	*Error log message can be returned to the caller of the Upgrade() method
	*/
	public String getErrorLogMessage() 
	{
		return errorMessage;
	}
	
	/*
	*A failure of this upgrader is never reported as fatal
	*/
	public boolean isFatal()
	{
		return false;
	}
	
	/*
	*Versions are not used by this upgrader
	*/
	public void setVersions(String currentTasVersion, String currentMetdataVersion) {}
	
	public void setUserPermissionLevel(int userPermissionLevel)
	{
		permisisonsLevel = userPermissionLevel;
	}
	
	public void setIsTMS(boolean _isTMS) {
		isTMS=_isTMS; 
	}
	
				
}
