package com.melsaro.topaz.tmc.bizobjects.audit;

public class SiteScopeAuditItem extends TopazAuditItem {

    public SiteScopeAuditItem() {
    }

    /**
     * complete C'tor - all fields of the super are being set.
     * <p/>
     * //@TODO Handle customer id if the user is working
     * under one site scope host which another user is using -
     * its customer id was changed!!!
     */
    public SiteScopeAuditItem(String sAuditText, int siteScopeHostId, int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType) {
        // Must run before setContext, because the base constructor sets CONTEXT_PROFILE.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);

        // Marks SiteScope records in the shared audit table.
        setContext(new Integer(AuditManager.Context.CONTEXT_SITESCOPE_MANAGEMENT));
        // The host id takes LOG_CONTEXT1, the slot other item types use for profile or engine ids.
        setSiteScopeId(siteScopeHostId);
    }

    public void setSiteScopeId(int siteScopeId)
    {
        m_data.put("LOG_CONTEXT1", new Integer(siteScopeId));
    }

    public Integer getSiteScopeId(){
        return ((Integer)m_data.get("LOG_CONTEXT1"));
    }
}
