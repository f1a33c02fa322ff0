// Stand-in for the Remedy AR System Java API (not served): which form properties to fetch
package com.remedy.arsys.api;

public class SchemaCriteria
{
    private boolean m_bRetrieveAll;

    public void setRetrieveAll(boolean bRetrieveAll) { m_bRetrieveAll = bRetrieveAll; }
}
