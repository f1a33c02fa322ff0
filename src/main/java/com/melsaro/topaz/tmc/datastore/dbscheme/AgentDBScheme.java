/*
 * Central dictionary of database table and column names for the agent code, in four nested
 * holders. Prof and Mng hold names as String constants: Prof for the profile tables and Mng for
 * the well known management database. ProfObj and MngObj wrap names in Table objects and bind each
 * column to a Table from the same holder through a Field. Many of those Table and Field names are
 * written as literals instead of being taken from Prof or Mng, so a renamed table or column must
 * be changed wherever its spelling appears.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

/**
 * ===================== AgentDBScheme =============================
 */
public final class AgentDBScheme 
{
    // database profile name space
    public static final class Prof 
    {
        // profile tables
        public static final String GROUPS                   = "GROUPS";
        /**
         * LOCATIONS also exists as MngObj.LOCATIONS, which is built from its own literal and has
         * different columns (L_LOCNAME and L_LOCID instead of LOCATION_ID, LOCATION_NAME and
         * SESSION_ID). The two are not linked in this class.
         */
        public static final String LOCATIONS                = "LOCATIONS";
        public static final String EXT_GROUP_SCHEDULES      = "EXT_GROUP_SCHEDULES";

        // fields
        public static final class ACTIONS_cols 
        {
            /**
             * Prof has column names for ACTIONS and ORGANIZATIONS but no table-name constant for
             * either; ProfObj creates both tables from literals.
             */
            public static final String A_ACTION             = "A_ACTION";
            public static final String A_GROUPID            = "A_GROUPID";
        }

        public static final class GROUPS_cols 
        {
            /**
             * Every String here and in Mng is a compile-time constant that javac copies into each
             * class that reads it. A changed value therefore reaches those classes only after they
             * are recompiled too.
             */
            public static final String G_ID                 = "G_ID";
            /**
             * SESSION_ID repeats in GROUPS and LOCATIONS. Every ProfObj table has a session
             * column: SESSION_ID for ACTIONS, GROUPS and ORGANIZATIONS, and EGS_SESSION_ID for
             * EXT_GROUP_SCHEDULES.
             */
            public static final String SESSION_ID           = "SESSION_ID";
            public static final String G_SCRIPTSLIST        = "G_SCRIPTSLIST";
            public static final String G_SCHEDULE           = "G_SCHEDULE";
            public static final String G_ORGANIZATIONID     = "G_ORGANIZATIONID";
            public static final String G_RUN_MODE           = "G_RUN_MODE";
            public static final String G_RUN_STEP_SEC       = "G_RUN_STEP_SEC";
            public static final String G_TASKS_TIMEOUT_SEC  = "G_TASKS_TIMEOUT_SEC";
        }

        public static final class LOCATIONS_cols 
        {
            public static final String LOCATION_ID          = "LOCATION_ID";
            public static final String LOCATION_NAME        = "LOCATION_NAME";
            public static final String SESSION_ID           = "SESSION_ID";
        }

        public static final class ORGANIZATIONS_cols 
        {
            public static final String ORGANIZATION_NAME    = "ORGANIZATION_NAME";
        }

        public static final class EXT_GROUP_SCHEDULES_cols 
        {
            /**
             * EGS_GUID has no name here; ProfObj.EXT_GROUP_SCHEDULES_cols spells it as a literal.
             */
            public static final String EGS_GROUP_ID         = "EGS_GROUP_ID";
            public static final String EGS_SESSION_ID       = "EGS_SESSION_ID";
            
            public static final String EGS_SCHEDULE         = "EGS_SCHEDULE";
            public static final String EGS_START_OFFSET_SEC = "EGS_START_OFFSET_SEC";
        }

    }  // database profile name space
    
    //
    // database data scheme definitions (dictionaries) stored in well known database
    //
    public static final class MngObj 
    {
        // general tables           
        public static final Table SESSIONS      = new Table(Mng.SESSIONS);
        /**
         * LOCATIONS and TRACE_ROUTE_DEFINITION take their names from literals, and the other three
         * tables take theirs from Mng.
         */
        public static final Table LOCATIONS     = new Table("LOCATIONS");
        public static final Table TRACE_ROUTE_DEFINITION = new Table("TRACE_ROUTE_DEFINITION");
        public static final Table HOSTS         = new Table(Mng.HOSTS);
        public static final Table STAGING_IGNRPROFS = new Table(Mng.STAGING_IGNRPROFS);
        
        // columns for SESSIONS table 
        public static final class SESSIONS_cols 
        {
            /**
             * Reading SESSIONS from the enclosing MngObj initializes MngObj first, so its Table
             * fields are assigned before these Field constructors run. The Mng names are constants
             * and need no class initialization. The same order holds for every _cols class in
             * MngObj and ProfObj.
             */
            public static final Field SESSION_DB_NAME       = new Field(Mng.SESSIONS_cols.SESSION_DB_NAME,      SESSIONS);
            public static final Field SESSION_DB_SERVER     = new Field(Mng.SESSIONS_cols.SESSION_DB_SERVER,    SESSIONS);
            public static final Field SESSION_ID            = new Field(Mng.SESSIONS_cols.SESSION_ID,           SESSIONS);
            public static final Field SESSION_NAME          = new Field(Mng.SESSIONS_cols.SESSION_NAME,         SESSIONS);
            /**
             * SESSION_TYPE_ID and SESSION_CUST_ID have no counterpart in Mng.SESSIONS_cols; this
             * is their only spelling.
             */
            public static final Field SESSION_TYPE_ID       = new Field("SESSION_TYPE_ID",      SESSIONS);
            public static final Field SESSION_CUST_ID       = new Field("SESSION_CUST_ID",      SESSIONS);
        }
       
        // columns for Locations table 
        public static final class LOCATIONS_cols 
        {
            public static final Field L_LOCNAME         = new Field(Mng.LOCATIONS_cols.L_LOCNAME,  LOCATIONS);
            /**
             * L_LOCID exists only as this literal, while L_LOCNAME comes from Mng.LOCATIONS_cols.
             */
            public static final Field L_LOCID           = new Field("L_LOCID", LOCATIONS);
        }
        
        public static final class TRACE_ROUTE_DEFINITION_cols
        {
            public static final Field TRACE_ROUTE_DESTINATION = new Field(Mng.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_DESTINATION, TRACE_ROUTE_DEFINITION);
            /**
             * Only the destination column has a Mng name; PROFILE_ID, HOST_ID and
             * TRACE_ROUTE_ENABLE are literals.
             */
            public static final Field PROFILE_ID                = new Field("PROFILE_ID", TRACE_ROUTE_DEFINITION);
            public static final Field HOST_ID                   = new Field("HOST_ID", TRACE_ROUTE_DEFINITION);
            public static final Field TRACE_ROUTE_ENABLE        = new Field("TRACE_ROUTE_ENABLE", TRACE_ROUTE_DEFINITION);
        }
        
        public static final class HOSTS_cols
        {
            /**
             * Both host columns come from Mng.HOSTS_cols, and H_LASTPINGTIME from there has no
             * Field here.
             */
            public static final Field H_LOCID           = new Field(Mng.HOSTS_cols.H_LOCID, HOSTS);
            public static final Field H_ID              = new Field(Mng.HOSTS_cols.H_ID,HOSTS);

        }

        // columns for STAGING_IGNRPROFS table 
        public static final class STAGING_IGNRPROFS_cols 
        {
            /**
             * This SESSION_ID has the same text as SESSION_ID columns elsewhere but is bound to
             * the STAGING_IGNRPROFS Table, and each new Field is a separate object.
             */
            public static final Field SESSION_ID        = new Field(Mng.STAGING_IGNRPROFS_cols.SESSION_ID, STAGING_IGNRPROFS);
            public static final Field IGNORE_STAGING    = new Field(Mng.STAGING_IGNRPROFS_cols.IGNORE_STAGING,  STAGING_IGNRPROFS);
        }
    
    }  // database data scheme definitions (dictionaries) stored in well known database

    //
    // database data scheme definitions (dictionaries) for profile tables
    //
    public static final class ProfObj 
    {
        // profile tables
        public static final Table ACTIONS               = new Table("ACTIONS");
        /**
         * GROUPS and EXT_GROUP_SCHEDULES reuse the Prof names, while ACTIONS and ORGANIZATIONS
         * come from literals.
         */
        public static final Table GROUPS                = new Table(Prof.GROUPS);
        public static final Table ORGANIZATIONS         = new Table("ORGANIZATIONS");
        public static final Table EXT_GROUP_SCHEDULES   = new Table(Prof.EXT_GROUP_SCHEDULES);

        // columns for ACTIONS table 
        public static final class ACTIONS_cols 
        {
            /**
             * SESSION_ID and A_HOSTID are literals, and A_GROUPID and A_ACTION reuse
             * Prof.ACTIONS_cols.
             */
            public static final Field SESSION_ID        = new Field("SESSION_ID", ACTIONS);
            public static final Field A_HOSTID          = new Field("A_HOSTID", ACTIONS);
            public static final Field A_GROUPID         = new Field(Prof.ACTIONS_cols.A_GROUPID, ACTIONS);
            public static final Field A_ACTION          = new Field(Prof.ACTIONS_cols.A_ACTION, ACTIONS);
        }

        // columns for GROUPS table 
        public static final class GROUPS_cols 
        {
            /**
             * All eight GROUPS columns come from Prof.GROUPS_cols, one Field for each name there.
             * A column added there has no Field until one is declared here.
             */
            public static final Field SESSION_ID            = new Field(Prof.GROUPS_cols.SESSION_ID, GROUPS);
            public static final Field G_ID                  = new Field(Prof.GROUPS_cols.G_ID, GROUPS);
            public static final Field G_SCHEDULE            = new Field(Prof.GROUPS_cols.G_SCHEDULE, GROUPS);
            public static final Field G_SCRIPTSLIST         = new Field(Prof.GROUPS_cols.G_SCRIPTSLIST, GROUPS);
            public static final Field G_ORGANIZATIONID      = new Field(Prof.GROUPS_cols.G_ORGANIZATIONID, GROUPS);
            public static final Field G_RUN_MODE            = new Field(Prof.GROUPS_cols.G_RUN_MODE, GROUPS);
            public static final Field G_RUN_STEP_SEC        = new Field(Prof.GROUPS_cols.G_RUN_STEP_SEC, GROUPS);
            public static final Field G_TASKS_TIMEOUT_SEC   = new Field(Prof.GROUPS_cols.G_TASKS_TIMEOUT_SEC, GROUPS);
        }

        // columns for ORGANIZATIONS table 
        public static final class ORGANIZATIONS_cols 
        {
            /**
             * ORGANIZATION_ID and SESSION_ID are literals; only ORGANIZATION_NAME comes from Prof.
             */
            public static final Field SESSION_ID        = new Field("SESSION_ID", ORGANIZATIONS);
            public static final Field ORGANIZATION_ID   = new Field("ORGANIZATION_ID", ORGANIZATIONS);
            public static final Field ORGANIZATION_NAME = new Field(Prof.ORGANIZATIONS_cols.ORGANIZATION_NAME, ORGANIZATIONS);
        }

        // columns for EXT_GROUP_SCHEDULES table 
        public static final class EXT_GROUP_SCHEDULES_cols 
        {
            /**
             * EGS_GUID is a literal, and the other four columns reuse Prof names.
             */
            public static final Field EGS_GUID              = new Field("EGS_GUID", EXT_GROUP_SCHEDULES);
            public static final Field EGS_GROUP_ID          = new Field(Prof.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID, EXT_GROUP_SCHEDULES);
            public static final Field EGS_SESSION_ID        = new Field(Prof.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, EXT_GROUP_SCHEDULES);
            public static final Field EGS_SCHEDULE          = new Field(Prof.EXT_GROUP_SCHEDULES_cols.EGS_SCHEDULE, EXT_GROUP_SCHEDULES);
            public static final Field EGS_START_OFFSET_SEC  = new Field(Prof.EXT_GROUP_SCHEDULES_cols.EGS_START_OFFSET_SEC, EXT_GROUP_SCHEDULES);
        }

    }  // database data scheme definitions (dictionaries) for profile tables

   
    //
    // Mng
    // database names in well known database
    //
    public static final class Mng 
    {
        //
        // table names
        //
        public static final String SESSIONS                     = "SESSIONS";
        /**
         * Mng has table names only for SESSIONS, HOSTS and STAGING_IGNRPROFS. Its LOCATIONS_cols
         * and TRACE_ROUTE_DEFINITION_cols name columns of tables that MngObj creates from
         * literals.
         */
        public static final String HOSTS                        = "HOSTS";
        public static final String STAGING_IGNRPROFS            = "STAGING_IGNRPROFS";

        //
        // columns in tables
        //
        public static final class SESSIONS_cols 
        {
            public static final String SESSION_ID       = "SESSION_ID";
            public static final String SESSION_NAME     = "SESSION_NAME";
            public static final String SESSION_DB_NAME  = "SESSION_DB_NAME";
            public static final String SESSION_DB_SERVER= "SESSION_DB_SERVER";
        }
            
        public static final class LOCATIONS_cols 
        {
            public static final String L_LOCNAME = "L_LOCNAME";
        }
        
        public static final class TRACE_ROUTE_DEFINITION_cols
        {
            public static final String TRACE_ROUTE_DESTINATION = "TRACE_ROUTE_DESTINATION";
        }
        
        public static final class HOSTS_cols 
        {
            public static final String H_LOCID = "H_LOCID";

            /**
             * H_LASTPINGTIME has no Field in MngObj.HOSTS_cols, so it exists here only as this
             * String.
             */
            public static final String H_LASTPINGTIME = "H_LASTPINGTIME";
            public static final String H_ID = "H_ID";
        }

        public static final class STAGING_IGNRPROFS_cols 
        {
            public static final String SESSION_ID           = "SESSION_ID";
            public static final String IGNORE_STAGING       = "IGNORE_STAGING";
        }

    } // database names in well known database

}  // ===================== AgentDBScheme =====================
