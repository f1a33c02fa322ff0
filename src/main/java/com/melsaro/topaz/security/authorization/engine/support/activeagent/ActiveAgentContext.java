/*
 * Declares the active-agent authorization context: a fixed context name plus public Operation
 * constants that callers use as permission keys. Each constant pairs a resource type from
 * ResourceTypes (profile, script or transaction) with an operation name, and all of them apply to
 * single instances rather than to a whole type. The context returns no integration adapter, and it
 * cannot resolve resource ids: that call always throws.
 */
package com.melsaro.topaz.security.authorization.engine.support.activeagent;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.support.enums.ResourceTypes;

public class ActiveAgentContext extends AuthorizationContext {
  
  /**
   * Fixed so that serialized forms of this context stay readable; changing the value makes
   * previously serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = -7803458750292389579L;

  @Override
  public IntegrationAdapter getIntegrationAdapter(){
    // Returns null, so any caller asking this context for an adapter must be ready to receive
    // none.
    return null;
  }

  public String getAuthorizationContextName(){
    // Names this context; the same string distinguishes it from other AuthorizationContext
    // subclasses such as the admin-center one.
    return "ACTIVE_AGENT";
  }
  
  public FullyQualifiedResourceId getFullyQualifiedResourceId(ResourceId resource)
  throws UnknownResourceException{
    // Every call ends here, so the declared UnknownResourceException is never thrown; callers get
    // an unchecked UnsupportedOperationException instead.
    throw new UnsupportedOperationException(
					    "this is a demo implementation!!!");
  }
  
  /**
   * Profile operations follow. In each constant the operation name string matches the field name,
   * the resource type is the string form of ResourceTypes.PROFILE, and
   * OperationApplies.TO_INSTANCE ties the check to a specific profile.
   */
  public static final Operation RUN_STOP_PROFILE = new Operation(ResourceTypes.PROFILE.toString(), "RUN_STOP_PROFILE", OperationApplies.TO_INSTANCE );

  public static final Operation DOWNTIME_PROFILE = new Operation(ResourceTypes.PROFILE.toString(), "DOWNTIME_PROFILE", OperationApplies.TO_INSTANCE );  
  
  public static final Operation DELETE_PROFILE = new Operation(ResourceTypes.PROFILE.toString(), "DELETE_PROFILE", OperationApplies.TO_INSTANCE ); 

  public static final Operation EDIT_PROFILE = new Operation(ResourceTypes.PROFILE.toString(), "EDIT_PROFILE", OperationApplies.TO_INSTANCE ); 

  public static final Operation VIEW_PROFILE = new Operation(ResourceTypes.PROFILE.toString(), "VIEW_PROFILE", OperationApplies.TO_INSTANCE ); 

  public static final Operation APPLY_CHANGES = new Operation(ResourceTypes.PROFILE.toString(), "APPLY_CHANGES", OperationApplies.TO_INSTANCE ); 
  
  /**
   * Like the other profile operations, these are initialized once when the class loads and are
   * shared by every caller.
   */
  public static final Operation CHANGE_TRANSACTION_ORDERING = new Operation(ResourceTypes.PROFILE.toString(), "CHANGE_TRANSACTION_ORDERING", OperationApplies.TO_INSTANCE );
  
  public static final Operation ASSIGN_UNASSIGN_HOST = new Operation(ResourceTypes.PROFILE.toString(), "ASSIGN_UNASSIGN_HOST", OperationApplies.TO_INSTANCE );
  
  public static final Operation ASSIGN_UNASSIGN_TRANSACTION = new Operation(ResourceTypes.PROFILE.toString(), "ASSIGN_UNASSIGN_TRANSACTION", OperationApplies.TO_INSTANCE );
  
  public static final Operation UPLOAD_SCRIPT = new Operation(ResourceTypes.PROFILE.toString(), "UPLOAD_SCRIPT", OperationApplies.TO_INSTANCE );
  
  public static final Operation DOWNLOAD_SCRIPT = new Operation(ResourceTypes.PROFILE.toString(), "DOWNLOAD_SCRIPT", OperationApplies.TO_INSTANCE );
  
  public static final Operation CHANGE_GMT_OFFSET = new Operation(ResourceTypes.PROFILE.toString(), "CHANGE_GMT_OFFSET", OperationApplies.TO_INSTANCE ); 
  

  
  // ===========  SCRIPT Operations ======================================================
  public static final Operation DELETE_SCRIPT = new Operation(ResourceTypes.SCRIPT.toString(), "DELETE_SCRIPT", OperationApplies.TO_INSTANCE ); 
  
  
  // ===========  TRANSACTION Operations ======================================================
  public static final Operation EDIT_COLOR = new Operation(ResourceTypes.TRANSACTION.toString(), "EDIT_COLOR", OperationApplies.TO_INSTANCE );  
  
  public static final Operation EDIT_THRESHOLDS = new Operation(ResourceTypes.TRANSACTION.toString(), "EDIT_THRESHOLDS", OperationApplies.TO_INSTANCE ); 
  
  public static final Operation EDIT_TIMED_OUT = new Operation(ResourceTypes.TRANSACTION.toString(), "EDIT_TIMED_OUT", OperationApplies.TO_INSTANCE ); 
  
  public static final Operation EDIT_DESCRIPTIONS = new Operation(ResourceTypes.TRANSACTION.toString(), "EDIT_DESCRIPTIONS", OperationApplies.TO_INSTANCE );  
  
  
  /**
   * Read access to a transaction instance, kept separate from the EDIT_ operations above so that
   * viewing can be granted without editing.
   */
  public static final Operation VIEW_TRANSACTION = new Operation(ResourceTypes.TRANSACTION.toString(), "VIEW_TRANSACTION", OperationApplies.TO_INSTANCE );

}
