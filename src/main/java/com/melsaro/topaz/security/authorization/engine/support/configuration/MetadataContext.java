/*
 * Bundles one context's metadata (action, resource, role, group and dependency lists, the context
 * path, the AuthorizationContext and the load operation) into a single object. The getters return
 * the same references the constructor received, so lists are shared with the caller, not copied.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.security.authorization.integration.AuthorizationContext;

import java.util.List;

public class MetadataContext {
  protected List action = null;
  protected List resources = null;
  protected List roles = null;
  protected List groups = null;
  protected String ctxPath = null;
  protected List dependencies = null;
  protected AuthorizationContext ctx = null;
  protected TasMetadataLoaderManager.MetadataLoadOperation metadataLoadOperation;

  /**
   * Arguments are stored without checks, so a null argument makes the matching getter return null.
   */
  public MetadataContext(List action, List resources, List roles, List groups, String ctxPath, List dependencies, AuthorizationContext ctx, final TasMetadataLoaderManager.MetadataLoadOperation metadataLoadOperation) {
    this.action = action;
    this.resources = resources;
    this.roles = roles;
    this.groups = groups;
    this.ctxPath = ctxPath;
    this.dependencies = dependencies;
    this.ctx = ctx;
    this.metadataLoadOperation = metadataLoadOperation;
  }

  public List getActions() {
    return action;
  }

  public List getResources() {
    return resources;
  }

  public List getRoles() {
    return roles;
  }

  /**
   * Getter for property groups.
   * @return Value of property groups.
   */
  public List getGroups() {return groups;}

  public String getCtxPath() {
    return ctxPath;
  }

  public List getDependencies() {
    return dependencies;
  }

  public AuthorizationContext getAuthorizationContext() {
    return ctx;
  }

  public TasMetadataLoaderManager.MetadataLoadOperation getOperation() {
    return metadataLoadOperation;
  }
}
