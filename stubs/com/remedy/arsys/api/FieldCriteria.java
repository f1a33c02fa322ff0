// Stand-in for the Remedy AR System Java API (not served): which field properties to fetch
package com.remedy.arsys.api;

public class FieldCriteria
{
    public static final int FIELD_NAME = 1;

    private boolean m_bRetrieveAll;
    private int m_iPropertiesToRetrieve;

    public void setRetrieveAll(boolean bRetrieveAll) { m_bRetrieveAll = bRetrieveAll; }
    public void setPropertiesToRetrieve(int iProperties) { m_iPropertiesToRetrieve = iProperties; }
}
