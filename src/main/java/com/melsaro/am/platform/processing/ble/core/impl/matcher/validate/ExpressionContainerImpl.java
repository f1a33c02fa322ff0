/*
 * Mutable holder for one expression to validate: an id, the XML expression text, and the status
 * code and extra info that a validator writes back into it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.validate;

import com.melsaro.am.platform.processing.ble.bambino.ExpressionContainer;

public class ExpressionContainerImpl implements ExpressionContainer
{
    private String cmdbId;
    private String xmlExpr;
    private String addInfo;
    private int status;

    /**
     * Leaves id, expression and info null, with status 0.
     */
    public ExpressionContainerImpl() {
      this(null, null);
    }

    public ExpressionContainerImpl(final String cmdbId, final String xmlExpr){
      this(cmdbId, xmlExpr, 0,null);
    }

    public ExpressionContainerImpl(final String cmdbId, final String xmlExpr, final int status, final String addInfo) {
      this.cmdbId = cmdbId;
      this.xmlExpr = xmlExpr;
      this.addInfo = addInfo;
      this.status = status;
    }

    public String getCmdbId() {
      return cmdbId;
    }

    public void setCmdbId(final String cmdbId) {
      this.cmdbId = cmdbId;
    }

    public String getXmlExpr() {
      return xmlExpr;
    }

    public void setXmlExpr(final String xmlExpr) {
      this.xmlExpr = xmlExpr;
    }

    public String getAddInfo() {
      return addInfo;
    }

    public void setAddInfo(final String addInfo) {
      this.addInfo = addInfo;
    }

    public int getStatus() {
      return status;
    }

    public void setStatus(final int status) {
      this.status = status;
    }

    /**
     * Produces one line ending in a newline, e.g. "CmdbID:42 Status1 addInfo:null
     * selector:<expr>"; null fields print as "null".
     */
    public String toString(){
     return new StringBuffer().append("CmdbID:").append(getCmdbId()).append(" Status")
        .append(getStatus()).append(" addInfo:").append(getAddInfo()).append(" selector:")
              .append(getXmlExpr()).append("\n").toString();
    }

    /**
     * Returns every field to the state the no-argument constructor gives, so the same object can
     * be refilled and validated again.
     */
    public void clear() {
      cmdbId = null;
      xmlExpr = null;
      addInfo = null;
      status = 0;
    }
}
