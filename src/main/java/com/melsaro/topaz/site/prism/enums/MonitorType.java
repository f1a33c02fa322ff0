/*
 * Defines a fixed set of shared monitor-type constants, each wrapping a type code string that
 * toString returns. parse turns a code back into the matching constant, so callers can compare
 * results with ==. getMonitorAdminType and getMonitorAdminConatiners depend on that identity to
 * map the pages, transactions and end-users kinds to admin types. Every other kind throws from
 * both methods.
 */
package com.melsaro.topaz.site.prism.enums;

import com.melsaro.monitoring.repository.MonitorAdminType;

public class MonitorType
{

    private MonitorType(String monitorType)
    {
        this.monitorType = monitorType;
    }

    public String toString()
    {
        return monitorType;
    }

    /**
     * Returns a new instance that holds the same code, so toString still matches. The copy is not
     * == to any constant, so the identity checks in getMonitorAdminType and
     * getMonitorAdminConatiners do not recognise it.
     */
    public Object clone()
    {
        return new MonitorType(monitorType);
    }

    /**
     * Does an exact, case-sensitive match against the codes of the constants below and returns the
     * shared constant. Any other code gives null. A null argument throws NullPointerException from
     * equals.
     */
    public static MonitorType parse(String monitorTypeName)
    {
        if(monitorTypeName.equals("rum_page_t"))
            return PAGES;
        if(monitorTypeName.equals("rum_eu_t"))
            return END_USERS;
        if(monitorTypeName.equals("rum_trans_t"))
            return TRANSACTIONS;
        if(monitorTypeName.equals("rum_server_t"))
            return SERVERS;
        if(monitorTypeName.equals("rum_pop_page_t"))
            return POPULAR_PAGES;
        if(monitorTypeName.equals("rum_active_eu_t"))
            return ACTIVE_END_USERS;
        if(monitorTypeName.equals("rum_slow_eu_t"))
            return SLOW_END_USERS;
        if(monitorTypeName.equals("rum_slow_comp_t"))
            return SLOW_COMPONENTS;
        if(monitorTypeName.equals("rum_bro_links_t"))
            return BROKEN_LINKS;
        else
            return null;
    }

    /**
     * Only PAGES, TRANSACTIONS and END_USERS have an admin type. Every other constant, and any
     * clone, throws UnsupportedOperationException.
     */
    public MonitorAdminType getMonitorAdminType()
    {   
       if(this==PAGES)
          return MonitorAdminType.RUM_PAGE;
       else if(this==TRANSACTIONS)
          return MonitorAdminType.RUM_TRANSACTION;
       else if(this==END_USERS)
          return MonitorAdminType.RUM_DOMAIN;
       else 
          throw new UnsupportedOperationException("Monitor type does not exist in admin.");
    }

    /**
     * Builds a new array on each call: three container types for pages and transactions, two for
     * end users. Other kinds throw, as in getMonitorAdminType.
     */
    public MonitorAdminType[] getMonitorAdminConatiners()
    {
       if(this==PAGES)
          return new MonitorAdminType[]{MonitorAdminType.RUM_APPLICATIONS_CONTAINER,MonitorAdminType.RUM_PAGES_CONTAINER_GROUP,MonitorAdminType.RUM_PAGES_CONTAINER};
       else if(this==TRANSACTIONS)
          return new MonitorAdminType[]{MonitorAdminType.RUM_APPLICATIONS_CONTAINER,MonitorAdminType.RUM_TRANSACTIONS_CONTAINER_GROUP,MonitorAdminType.RUM_TRANSACTIONS_CONTAINER};
       else if(this==END_USERS)
          return new MonitorAdminType[]{MonitorAdminType.RUM_DOMAINS_CONTAINER_GROUP,MonitorAdminType.RUM_DOMAINS_CONTAINER};
       else 
          throw new UnsupportedOperationException("Monitor type does not exist in admin.");
    }


    /**
     * Type code compared by parse and returned by toString.
     */
    private String monitorType;
    public static final MonitorType PAGES = new MonitorType("rum_page_t");
    public static final MonitorType END_USERS = new MonitorType("rum_eu_t");
    public static final MonitorType TRANSACTIONS = new MonitorType("rum_trans_t");
    public static final MonitorType SERVERS = new MonitorType("rum_server_t");
    public static final MonitorType POPULAR_PAGES = new MonitorType("rum_pop_page_t");
    public static final MonitorType ACTIVE_END_USERS = new MonitorType("rum_active_eu_t");
    public static final MonitorType SLOW_END_USERS = new MonitorType("rum_slow_eu_t");
    public static final MonitorType SLOW_COMPONENTS = new MonitorType("rum_slow_comp_t");
    public static final MonitorType BROKEN_LINKS = new MonitorType("rum_bro_links_t");

}
