/*
 * Names the database tables and columns that data-access code refers to, in two parallel forms:
 * plain String constants grouped by schema in Mng, Prof, Inventory and TMS, and Table and Field
 * objects from the tmc sql package grouped in MngObj, ProfObj, InventoryObj and TMSObj. Each table
 * constant has a nested class with the same name plus _cols that lists that table's columns. In
 * MngObj and TMSObj each Field takes its column name from the matching String constant and its
 * owner from the matching Table object, while InventoryObj and all Table constructors repeat the
 * names as literals. No methods exist; the only state is these statics, set once when each holder
 * class is first initialized. A renamed table, or a renamed Inventory column, therefore has to be
 * changed in both forms together.
 */
package com.melsaro.topaz.tms.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

/**
 * Serves only as a namespace: it is final, declares no fields or methods of its own, and every
 * name is reached through one of its eight nested holder classes.
 */
public final class TMSScheme {

  /**
   * Holds the five table names of the Mng group and, in one nested class per table, their column
   * names. Each value is the same text as its identifier. They are compile-time constants, so the
   * compiler copies the text into every class that reads them, and after a value changes those
   * classes must be recompiled or they keep the old text.
   */
  public static final class Mng {

    /**
     * Table names for this group. MngObj builds its Table objects from its own literals rather
     * than from these fields, so renaming a table here leaves the MngObj Table with the old name
     * until its literal is edited as well.
     */
    public static final String TMS_TICKET_SUBSCRIPTION = "TMS_TICKET_SUBSCRIPTION";
    public static final String TMS_TICKET_TYPES = "TMS_TICKET_TYPES";
    public static final String TMS_TICKET_TEMPLATES = "TMS_TICKET_TEMPLATES";
    public static final String TMS_SYSTEM_TICKETS = "TMS_SYSTEM_TICKETS";
    public static final String TMS_IMPORT_ENTITIES_MAP = "TMS_IMPORT_ENTITIES_MAP";

    /**
     * Five column names of TMS_IMPORT_ENTITIES_MAP. The class is an inner class rather than a
     * static one, which Java accepts because each member is a constant String, and it is only read
     * for its statics. MngObj.TMS_IMPORT_ENTITIES_MAP_cols reads each of these constants to name
     * its Field objects, so a change here reaches those Fields once both classes are recompiled.
     */
    public final class TMS_IMPORT_ENTITIES_MAP_cols {
      public static final String TIE_REMOTE_ENTITY_ID      = "TIE_REMOTE_ENTITY_ID";
      public static final String TIE_LOCAL_ENTITY_ID       = "TIE_LOCAL_ENTITY_ID";
      public static final String TIE_ENTITY_TYPE           = "TIE_ENTITY_TYPE";
      public static final String TIE_CUSTOMER_ID           = "TIE_CUSTOMER_ID";
      public static final String TIE_REMOTE_ENTITY_PATH    = "TIE_REMOTE_ENTITY_PATH";
    }

    /**
     * Fourteen column names of TMS_SYSTEM_TICKETS, each also wrapped as a Field under the same
     * identifier in MngObj.TMS_SYSTEM_TICKETS_cols. Adding a constant here does not add a Field;
     * the object layer needs its own matching line, or code that works only with Field objects
     * will not know the column.
     */
    public final class TMS_SYSTEM_TICKETS_cols {
      public static final String TST_TICKET_ID        = "TST_TICKET_ID";
      public static final String TST_TICKET_TYPE      = "TST_TICKET_TYPE";
      public static final String TST_ENTITY_ID        = "TST_ENTITY_ID";
      public static final String TST_DESCRIPTION      = "TST_DESCRIPTION";
      public static final String TST_SR_NUMBER        = "TST_SR_NUMBER";
      public static final String TST_INTERNAL_PROBLEM = "TST_INTERNAL_PROBLEM";
      public static final String TST_SEVERITY         = "TST_SEVERITY";
      public static final String TST_STATUS           = "TST_STATUS";
      public static final String TST_EMAIL_SUBJECT    = "TST_EMAIL_SUBJECT";
      public static final String TST_EMAIL_TEXT       = "TST_EMAIL_TEXT";
      public static final String TST_START_DATE       = "TST_START_DATE";
      public static final String TST_END_DATE         = "TST_END_DATE";
      public static final String TST_LAST_UPDATED     = "TST_LAST_UPDATED";
      public static final String TST_UPDATE_USER      = "TST_UPDATE_USER";
    }

    /**
     * Eight column names of TMS_TICKET_SUBSCRIPTION. The five filter columns are separate
     * constants numbered one to five, not an array, so code that handles all of them has to name
     * each in turn, and a sixth filter column would need a new constant here and a new Field in
     * MngObj.TMS_TICKET_SUBSCRIPTION_cols.
     */
    public final class TMS_TICKET_SUBSCRIPTION_cols {
      public static final String TTS_CUSTOMER_ID       = "TTS_CUSTOMER_ID";
      public static final String TTS_TICKET_TYPE       = "TTS_TICKET_TYPE";
      public static final String TTS_FILTER1           = "TTS_FILTER1";
      public static final String TTS_FILTER2           = "TTS_FILTER2";
      public static final String TTS_FILTER3           = "TTS_FILTER3";
      public static final String TTS_FILTER4           = "TTS_FILTER4";
      public static final String TTS_FILTER5           = "TTS_FILTER5";
      public static final String TTS_RECIPIENT_ID      = "TTS_RECIPIENT_ID";
    }

    /**
     * Five column names of TMS_TICKET_TEMPLATES. They share the TTT_ prefix with
     * TMS_TICKET_TYPES_cols, so the prefix alone does not tell the table; the enclosing class
     * does. No identifier appears in both classes, for example this side has TTT_TICKET_TYPE and
     * the other TTT_TYPE_ID, so static-importing both causes no ambiguous name.
     */
    public final class TMS_TICKET_TEMPLATES_cols {
      public static final String TTT_TEMPLATE_ID   = "TTT_TEMPLATE_ID";
      public static final String TTT_TICKET_TYPE   = "TTT_TICKET_TYPE";
      public static final String TTT_TEMPLATE_NAME = "TTT_TEMPLATE_NAME";
      public static final String TTT_TEMPLATE_TEXT = "TTT_TEMPLATE_TEXT";
      public static final String TTT_TEMPLATE_SUBJECT = "TTT_TEMPLATE_SUBJECT";
    }

    /**
     * Five column names of TMS_TICKET_TYPES: an id, a name and three names ending in _QUERY.
     * MngObj.TMS_TICKET_TYPES_cols wraps all five as Field objects bound to the
     * MngObj.TMS_TICKET_TYPES table object.
     */
    public final class TMS_TICKET_TYPES_cols {
      public static final String TTT_TYPE_ID                 = "TTT_TYPE_ID";
      public static final String TTT_NAME                    = "TTT_NAME";
      public static final String TTT_EMAIL_QUERY             = "TTT_EMAIL_QUERY";
      public static final String TTT_WEB_QUERY               = "TTT_WEB_QUERY";
      public static final String TTT_VALUES_QUERY            = "TTT_VALUES_QUERY";
    }
  }

  /**
   * Declares no members, and ProfObj is its empty counterpart, so a table added to this group
   * needs its name and _cols class here and its Table and Field objects in ProfObj.
   */
  public static final class Prof {

  }

  /**
   * Holds the twenty-eight Inventory table names and one _cols class per table. Column identifiers
   * repeat across these classes, OBJECTID in eight of them and ID in four, so code should name the
   * enclosing class; static-importing two classes that both declare a name makes a bare use of
   * that name a compile error. InventoryObj does not read these constants but repeats each value
   * as a literal.
   */
  public static final class Inventory {

    /**
     * Four of these twenty-eight names, ACCOUNTS, CONTACTS, CONTACTTYPE and OBJECTCONTACTS, lack
     * the INVENTORY prefix, so code that picks Inventory tables by that prefix would skip them.
     */
    public static final String ACCOUNTS = "ACCOUNTS";
    public static final String CONTACTS = "CONTACTS";
    /**
     * The text CONTACTTYPE is also the value of the column constant CONTACTS_cols.CONTACTTYPE; the
     * two stay apart only through their holders, a table name here and a column of CONTACTS there.
     */
    public static final String CONTACTTYPE = "CONTACTTYPE";
    public static final String INVENTORYAUDIT = "INVENTORYAUDIT";
    public static final String INVENTORYCIRCUITS = "INVENTORYCIRCUITS";
    public static final String INVENTORYCIRCUITSOLD = "INVENTORYCIRCUITSOLD";
    /**
     * INVENTORYCONTACTS and the three names after it are four separate tables:
     * INVENTORYCONTACTS_OLD, INVENTORYCONTACTS1 and INVENTORYCONTACTSORIG declare the same fifteen
     * columns in the same order, while INVENTORYCONTACTS declares its own nine.
     */
    public static final String INVENTORYCONTACTS = "INVENTORYCONTACTS";
    public static final String INVENTORYCONTACTS_OLD = "INVENTORYCONTACTS_OLD";
    public static final String INVENTORYCONTACTS1 = "INVENTORYCONTACTS1";
    public static final String INVENTORYCONTACTSORIG = "INVENTORYCONTACTSORIG";
    public static final String INVENTORYDEVICES = "INVENTORYDEVICES";
    public static final String INVENTORYFARMS = "INVENTORYFARMS";
    public static final String INVENTORYFREEIP = "INVENTORYFREEIP";
    public static final String INVENTORYFWS = "INVENTORYFWS";
    public static final String INVENTORYIMAGES = "INVENTORYIMAGES";
    public static final String INVENTORYMACHINES = "INVENTORYMACHINES";
    /**
     * INVENTORYMACHINESORIG and INVENTORYMACHINES are separate tables whose column classes share
     * only three names, MACHINEID, MACHINELABEL and MACHINESTATUS.
     */
    public static final String INVENTORYMACHINESORIG = "INVENTORYMACHINESORIG";
    public static final String INVENTORYNETWORKS = "INVENTORYNETWORKS";
    public static final String INVENTORYNICS = "INVENTORYNICS";
    public static final String INVENTORYOBJECTRELATIONS = "INVENTORYOBJECTRELATIONS";
    public static final String INVENTORYOBJECTS = "INVENTORYOBJECTS";
    public static final String INVENTORYOBJECTTYPES = "INVENTORYOBJECTTYPES";
    public static final String INVENTORYPROPERTIES = "INVENTORYPROPERTIES";
    public static final String INVENTORYPROVIDERS = "INVENTORYPROVIDERS";
    public static final String INVENTORYROUTERS = "INVENTORYROUTERS";
    public static final String INVENTORYSWITCHES = "INVENTORYSWITCHES";
    public static final String INVENTORYTRANSACTIONS = "INVENTORYTRANSACTIONS";
    public static final String OBJECTCONTACTS = "OBJECTCONTACTS";

    /**
     * Twenty-nine column names of ACCOUNTS. Twenty-five start with ACC_ and four start with
     * TMP_ACC_, so selecting this table's columns by the ACC_ prefix would drop those four.
     * InventoryObj.ACCOUNTS_cols declares Field objects for the same twenty-nine names.
     */
    public final class ACCOUNTS_cols {
      public static final String ACC_AW_PORTION_OVER_YEAR = "ACC_AW_PORTION_OVER_YEAR";
      public static final String ACC_ACCOUNTMANAGER = "ACC_ACCOUNTMANAGER";
      public static final String ACC_ANNOUNCEMENTS = "ACC_ANNOUNCEMENTS";
      public static final String ACC_COMMENT = "ACC_COMMENT";
      public static final String ACC_CUSTOMER_ID = "ACC_CUSTOMER_ID";
      public static final String ACC_CUSTOMER_NAME = "ACC_CUSTOMER_NAME";
      public static final String ACC_CUSTOMER_NAMEOLD = "ACC_CUSTOMER_NAMEOLD";
      public static final String ACC_CUSTOMER_PRIMARY_CONTACT = "ACC_CUSTOMER_PRIMARY_CONTACT";
      public static final String ACC_CUSTOMER_SECONDARY_CONTACT = "ACC_CUSTOMER_SECONDARY_CONTACT";
      public static final String ACC_CUSTOMER_TYPE = "ACC_CUSTOMER_TYPE";
      public static final String ACC_EXPIRATION_DATE = "ACC_EXPIRATION_DATE";
      public static final String ACC_HOW_LONG = "ACC_HOW_LONG";
      public static final String ACC_NUMBER_OF_LOCATIONS_SOLD = "ACC_NUMBER_OF_LOCATIONS_SOLD";
      public static final String ACC_NUMBER_OF_TRANSACTIONS_SOLD = "ACC_NUMBER_OF_TRANSACTIONS_SOLD";
      public static final String ACC_OLD_ACC_ACCOUNTMANAGER = "ACC_OLD_ACC_ACCOUNTMANAGER";
      public static final String ACC_PAYMENT_POLICY = "ACC_PAYMENT_POLICY";
      public static final String ACC_PLANNED_MAINTENANCE = "ACC_PLANNED_MAINTENANCE";
      public static final String ACC_PO_AMOUNT = "ACC_PO_AMOUNT";
      public static final String ACC_PO_DATE = "ACC_PO_DATE";
      public static final String ACC_REGION = "ACC_REGION";
      public static final String ACC_RENEWAL = "ACC_RENEWAL";
      public static final String ACC_RENEWAL_QUARTER = "ACC_RENEWAL_QUARTER";
      public static final String ACC_SALES_REPRESENTATIVE = "ACC_SALES_REPRESENTATIVE";
      public static final String ACC_SUDDEN_OUTAGE = "ACC_SUDDEN_OUTAGE";
      public static final String ACC_TYPE_OF_SALE = "ACC_TYPE_OF_SALE";
      /**
       * The four TMP_ACC_ names echo four ACC_ names above, ACC_ACCOUNTMANAGER, ACC_HOW_LONG,
       * ACC_OLD_ACC_ACCOUNTMANAGER and ACC_PAYMENT_POLICY, but each is a distinct column with its
       * own constant.
       */
      public static final String TMP_ACC_ACCOUNTMANAGER = "TMP_ACC_ACCOUNTMANAGER";
      public static final String TMP_ACC_HOW_LONG = "TMP_ACC_HOW_LONG";
      public static final String TMP_ACC_OLD_ACC_ACCOUNTMANAGER = "TMP_ACC_OLD_ACC_ACCOUNTMANAGER";
      public static final String TMP_ACC_PAYMENT_POLICY = "TMP_ACC_PAYMENT_POLICY";
    }

    /**
     * Nineteen column names of CONTACTS: the fifteen shared by INVENTORYCONTACTS_OLD,
     * INVENTORYCONTACTS1 and INVENTORYCONTACTSORIG, plus CONTACTEMAIL2, CONTACTEMAIL3,
     * CONTACTGROUP and CONTACTTYPE. Code copying rows between CONTACTS and one of those tables can
     * match fifteen columns by identical name, and the four extra ones have no counterpart there.
     */
    public final class CONTACTS_cols {
      public static final String CONTACTADDRESSLINE1 = "CONTACTADDRESSLINE1";
      public static final String CONTACTADDRESSLINE2 = "CONTACTADDRESSLINE2";
      public static final String CONTACTADDRESSLINE3 = "CONTACTADDRESSLINE3";
      public static final String CONTACTCELLULAR = "CONTACTCELLULAR";
      public static final String CONTACTCOMMENTS = "CONTACTCOMMENTS";
      public static final String CONTACTCUSTOMERID = "CONTACTCUSTOMERID";
      public static final String CONTACTEMAIL = "CONTACTEMAIL";
      public static final String CONTACTEMAIL2 = "CONTACTEMAIL2";
      public static final String CONTACTEMAIL3 = "CONTACTEMAIL3";
      public static final String CONTACTFAX = "CONTACTFAX";
      public static final String CONTACTGROUP = "CONTACTGROUP";
      public static final String CONTACTID = "CONTACTID";
      public static final String CONTACTNAME = "CONTACTNAME";
      public static final String CONTACTNPA = "CONTACTNPA";
      public static final String CONTACTPAGER = "CONTACTPAGER";
      public static final String CONTACTPERSON = "CONTACTPERSON";
      public static final String CONTACTPHONE = "CONTACTPHONE";
      /**
       * Same text as the table name Inventory.CONTACTTYPE, but here it names a column of CONTACTS.
       */
      public static final String CONTACTTYPE = "CONTACTTYPE";
      public static final String CONTACTWEB = "CONTACTWEB";
    }

    /**
     * Two column names of CONTACTTYPE, the only Inventory column class whose names use the CONT_
     * prefix; its id column is CONT_TYPEID, not the CONTACTTYPE text that CONTACTS uses.
     */
    public final class CONTACTTYPE_cols {
      public static final String CONT_TYPEID = "CONT_TYPEID";
      public static final String CONT_TYPENAME = "CONT_TYPENAME";
    }

    /**
     * Seven column names of INVENTORYAUDIT. ID, OBJECTID and FIELDNAME recur with the same text in
     * other Inventory classes, FIELDNAME for example in INVENTORYTRANSACTIONS_cols, so each is
     * tied to this table only through the Field objects in InventoryObj.INVENTORYAUDIT_cols.
     */
    public final class INVENTORYAUDIT_cols {
      public static final String DATETIME = "DATETIME";
      public static final String DESCRIPTION = "DESCRIPTION";
      public static final String FIELDNAME = "FIELDNAME";
      public static final String ID = "ID";
      public static final String NEWVALUE = "NEWVALUE";
      public static final String OBJECTID = "OBJECTID";
      public static final String USERLOGIN = "USERLOGIN";
    }

    /**
     * Twenty-three column names of INVENTORYCIRCUITS, every one starting with CIRCUIT. Six begin
     * with CIRCUITCONTRACT, and five of those six endings, all but SCAN, also appear in
     * INVENTORYFARMS_cols as CONTRACTCOMMENT, CONTRACTNOTICE, CONTRACTRENEWAL, CONTRACTSTART and
     * CONTRACTTERM.
     */
    public final class INVENTORYCIRCUITS_cols {
      public static final String CIRCUITACCOUNTMANAGER = "CIRCUITACCOUNTMANAGER";
      public static final String CIRCUITAVALONLINK = "CIRCUITAVALONLINK";
      public static final String CIRCUITBANDWIDTHCOST = "CIRCUITBANDWIDTHCOST";
      public static final String CIRCUITCOMMENT = "CIRCUITCOMMENT";
      public static final String CIRCUITCONTRACTCOMMENT = "CIRCUITCONTRACTCOMMENT";
      public static final String CIRCUITCONTRACTNOTICE = "CIRCUITCONTRACTNOTICE";
      public static final String CIRCUITCONTRACTRENEWAL = "CIRCUITCONTRACTRENEWAL";
      public static final String CIRCUITCONTRACTSCAN = "CIRCUITCONTRACTSCAN";
      public static final String CIRCUITCONTRACTSTART = "CIRCUITCONTRACTSTART";
      public static final String CIRCUITCONTRACTTERM = "CIRCUITCONTRACTTERM";
      public static final String CIRCUITCUSTOMERID = "CIRCUITCUSTOMERID";
      public static final String CIRCUITDNSPRIM = "CIRCUITDNSPRIM";
      public static final String CIRCUITDNSSECOND = "CIRCUITDNSSECOND";
      public static final String CIRCUITFARMID = "CIRCUITFARMID";
      public static final String CIRCUITID = "CIRCUITID";
      public static final String CIRCUITIP = "CIRCUITIP";
      public static final String CIRCUITLOCALLOOPCOST = "CIRCUITLOCALLOOPCOST";
      public static final String CIRCUITLOCATION = "CIRCUITLOCATION";
      public static final String CIRCUITPROVIDERID = "CIRCUITPROVIDERID";
      public static final String CIRCUITSERIALID = "CIRCUITSERIALID";
      public static final String CIRCUITSUPPORTCOMMENT = "CIRCUITSUPPORTCOMMENT";
      public static final String CIRCUITSUPPORTCONTACT = "CIRCUITSUPPORTCONTACT";
      public static final String CIRCUITTYPE = "CIRCUITTYPE";
    }

    /**
     * Twenty-one column names of INVENTORYCIRCUITSOLD. Nine carry the same text as columns of
     * INVENTORYCIRCUITS, such as CIRCUITID and CIRCUITIP, but others differ, for example
     * CUSTOMERID here against CIRCUITCUSTOMERID there, and FARMID against CIRCUITFARMID, so moving
     * data between the two tables cannot match every column by name.
     */
    public final class INVENTORYCIRCUITSOLD_cols {
      public static final String CIRCUITACCOUNTMANAGER = "CIRCUITACCOUNTMANAGER";
      public static final String CIRCUITAVALONLINK = "CIRCUITAVALONLINK";
      public static final String CIRCUITBANDWIDTHCOST = "CIRCUITBANDWIDTHCOST";
      public static final String CIRCUITCONTRACT = "CIRCUITCONTRACT";
      public static final String CIRCUITENDCONTRACT = "CIRCUITENDCONTRACT";
      public static final String CIRCUITID = "CIRCUITID";
      public static final String CIRCUITIP = "CIRCUITIP";
      public static final String CIRCUITLOCALLOOPCOST = "CIRCUITLOCALLOOPCOST";
      public static final String CIRCUITLOCATION = "CIRCUITLOCATION";
      public static final String CIRCUITNAME = "CIRCUITNAME";
      public static final String CIRCUITPROVIDERID = "CIRCUITPROVIDERID";
      public static final String CIRCUITREGION = "CIRCUITREGION";
      public static final String CIRCUITSUPPORT = "CIRCUITSUPPORT";
      public static final String CIRCUITTYPE = "CIRCUITTYPE";
      public static final String CUSTOMERID = "CUSTOMERID";
      public static final String FARMID = "FARMID";
      public static final String ID = "ID";
      public static final String NOTES = "NOTES";
      public static final String OBJECTID = "OBJECTID";
      public static final String PRIMARYDNS = "PRIMARYDNS";
      public static final String SECONDARYDNS = "SECONDARYDNS";
    }

    /**
     * Nine column names of INVENTORYCONTACTS. It has a single CONTACTADDRESS where the other
     * contact classes have three address lines, and it lacks CONTACTCELLULAR, CONTACTNPA,
     * CONTACTPAGER and CONTACTWEB, so of its nine names eight match columns of
     * INVENTORYCONTACTS_OLD.
     */
    public final class INVENTORYCONTACTS_cols {
      public static final String CONTACTADDRESS = "CONTACTADDRESS";
      public static final String CONTACTCOMMENTS = "CONTACTCOMMENTS";
      public static final String CONTACTCUSTOMERID = "CONTACTCUSTOMERID";
      public static final String CONTACTEMAIL = "CONTACTEMAIL";
      public static final String CONTACTFAX = "CONTACTFAX";
      public static final String CONTACTID = "CONTACTID";
      public static final String CONTACTNAME = "CONTACTNAME";
      public static final String CONTACTPERSON = "CONTACTPERSON";
      public static final String CONTACTPHONE = "CONTACTPHONE";
    }

    /**
     * Fifteen column names of INVENTORYCONTACTS_OLD, the same list in the same order as
     * INVENTORYCONTACTS1_cols and INVENTORYCONTACTSORIG_cols; the classes are kept separate so
     * each name set belongs to its own table.
     */
    public final class INVENTORYCONTACTS_OLD_cols {
      public static final String CONTACTADDRESSLINE1 = "CONTACTADDRESSLINE1";
      public static final String CONTACTADDRESSLINE2 = "CONTACTADDRESSLINE2";
      public static final String CONTACTADDRESSLINE3 = "CONTACTADDRESSLINE3";
      public static final String CONTACTCELLULAR = "CONTACTCELLULAR";
      public static final String CONTACTCOMMENTS = "CONTACTCOMMENTS";
      public static final String CONTACTCUSTOMERID = "CONTACTCUSTOMERID";
      public static final String CONTACTEMAIL = "CONTACTEMAIL";
      public static final String CONTACTFAX = "CONTACTFAX";
      public static final String CONTACTID = "CONTACTID";
      public static final String CONTACTNAME = "CONTACTNAME";
      public static final String CONTACTNPA = "CONTACTNPA";
      public static final String CONTACTPAGER = "CONTACTPAGER";
      public static final String CONTACTPERSON = "CONTACTPERSON";
      public static final String CONTACTPHONE = "CONTACTPHONE";
      public static final String CONTACTWEB = "CONTACTWEB";
    }

    /**
     * Fifteen column names of INVENTORYCONTACTS1, identical to the lists for INVENTORYCONTACTS_OLD
     * and INVENTORYCONTACTSORIG; a change to one of these three tables has to be made only in its
     * own class.
     */
    public final class INVENTORYCONTACTS1_cols {
      public static final String CONTACTADDRESSLINE1 = "CONTACTADDRESSLINE1";
      public static final String CONTACTADDRESSLINE2 = "CONTACTADDRESSLINE2";
      public static final String CONTACTADDRESSLINE3 = "CONTACTADDRESSLINE3";
      public static final String CONTACTCELLULAR = "CONTACTCELLULAR";
      public static final String CONTACTCOMMENTS = "CONTACTCOMMENTS";
      public static final String CONTACTCUSTOMERID = "CONTACTCUSTOMERID";
      public static final String CONTACTEMAIL = "CONTACTEMAIL";
      public static final String CONTACTFAX = "CONTACTFAX";
      public static final String CONTACTID = "CONTACTID";
      public static final String CONTACTNAME = "CONTACTNAME";
      public static final String CONTACTNPA = "CONTACTNPA";
      public static final String CONTACTPAGER = "CONTACTPAGER";
      public static final String CONTACTPERSON = "CONTACTPERSON";
      public static final String CONTACTPHONE = "CONTACTPHONE";
      public static final String CONTACTWEB = "CONTACTWEB";
    }

    /**
     * Fifteen column names of INVENTORYCONTACTSORIG, matching INVENTORYCONTACTS_OLD_cols and
     * INVENTORYCONTACTS1_cols name for name.
     */
    public final class INVENTORYCONTACTSORIG_cols {
      public static final String CONTACTADDRESSLINE1 = "CONTACTADDRESSLINE1";
      public static final String CONTACTADDRESSLINE2 = "CONTACTADDRESSLINE2";
      public static final String CONTACTADDRESSLINE3 = "CONTACTADDRESSLINE3";
      public static final String CONTACTCELLULAR = "CONTACTCELLULAR";
      public static final String CONTACTCOMMENTS = "CONTACTCOMMENTS";
      public static final String CONTACTCUSTOMERID = "CONTACTCUSTOMERID";
      public static final String CONTACTEMAIL = "CONTACTEMAIL";
      public static final String CONTACTFAX = "CONTACTFAX";
      public static final String CONTACTID = "CONTACTID";
      public static final String CONTACTNAME = "CONTACTNAME";
      public static final String CONTACTNPA = "CONTACTNPA";
      public static final String CONTACTPAGER = "CONTACTPAGER";
      public static final String CONTACTPERSON = "CONTACTPERSON";
      public static final String CONTACTPHONE = "CONTACTPHONE";
      public static final String CONTACTWEB = "CONTACTWEB";
    }

    /**
     * Nine column names of INVENTORYDEVICES, each starting with DEVICE. The names pair an IP
     * column with a NID column, DEVICEIP with DEVICENID and DEVICEISPIP with DEVICEISPNID, and the
     * same pairing of names appears in the firewall, machine, NIC, router and switch column
     * classes.
     */
    public final class INVENTORYDEVICES_cols {
      public static final String DEVICECOMMENTS = "DEVICECOMMENTS";
      public static final String DEVICEFARMID = "DEVICEFARMID";
      public static final String DEVICEID = "DEVICEID";
      public static final String DEVICEIP = "DEVICEIP";
      public static final String DEVICEISPIP = "DEVICEISPIP";
      public static final String DEVICEISPNID = "DEVICEISPNID";
      public static final String DEVICENAME = "DEVICENAME";
      public static final String DEVICENID = "DEVICENID";
      public static final String DEVICESTATUS = "DEVICESTATUS";
    }

    /**
     * Twenty-six column names of INVENTORYFARMS, eleven of them starting with FARM. Its FARMID has
     * the same text as FARMID in INVENTORYCIRCUITSOLD_cols and INVENTORYNETWORKS_cols, while the
     * circuit, device, firewall, machine, router and switch classes use prefixed names such as
     * CIRCUITFARMID and SWITCHFARMID, so farm ids across tables cannot be matched through one
     * column name.
     */
    public final class INVENTORYFARMS_cols {
      public static final String ACCOUNTMANAGERDETAILS = "ACCOUNTMANAGERDETAILS";
      public static final String BANDWIDTHCOSTS = "BANDWIDTHCOSTS";
      public static final String CONTRACTCOMMENT = "CONTRACTCOMMENT";
      public static final String CONTRACTNOTICE = "CONTRACTNOTICE";
      public static final String CONTRACTRENEWAL = "CONTRACTRENEWAL";
      public static final String CONTRACTSTART = "CONTRACTSTART";
      public static final String CONTRACTTERM = "CONTRACTTERM";
      public static final String COSTPERRACK = "COSTPERRACK";
      public static final String FARMADDRESS = "FARMADDRESS";
      public static final String FARMCONTRACT = "FARMCONTRACT";
      public static final String FARMID = "FARMID";
      public static final String FARMLOCALNETWORK = "FARMLOCALNETWORK";
      public static final String FARMLOCALSUBNETMASK = "FARMLOCALSUBNETMASK";
      public static final String FARMNOTES = "FARMNOTES";
      public static final String FARMPHONE = "FARMPHONE";
      public static final String FARMPHYSICALLOCATION = "FARMPHYSICALLOCATION";
      public static final String FARMSUPPORTCOMMENT = "FARMSUPPORTCOMMENT";
      public static final String FARMSUPPORTCONTACT = "FARMSUPPORTCONTACT";
      public static final String FARMVISIO = "FARMVISIO";
      public static final String LINKAVALON = "LINKAVALON";
      public static final String LOCALVLAN = "LOCALVLAN";
      public static final String NUMBERRACKS = "NUMBERRACKS";
      public static final String OBJECTID = "OBJECTID";
      public static final String PROJECTMANAGERDETAILS = "PROJECTMANAGERDETAILS";
      public static final String RACKID = "RACKID";
      public static final String UPLINKTYPE = "UPLINKTYPE";
    }

    /**
     * Three column names of INVENTORYFREEIP. NETWORK_ID is written with an underscore, unlike
     * NETWORKID in INVENTORYNETWORKS_cols and INVENTORYMACHINESORIG_cols, so the two spellings
     * name different columns and neither constant can stand in for the other.
     */
    public final class INVENTORYFREEIP_cols {
      public static final String ID = "ID";
      public static final String IP = "IP";
      public static final String NETWORK_ID = "NETWORK_ID";
    }

    /**
     * Twenty-three column names of INVENTORYFWS, each starting with FW. Two IP and NID pairs
     * appear by name, FWIP with FWNID and FWELOIP with FWELONID, while FWMIP has no NID partner in
     * this class.
     */
    public final class INVENTORYFWS_cols {
      public static final String FWBACKUPNAME = "FWBACKUPNAME";
      public static final String FWCHECKPOINTVER = "FWCHECKPOINTVER";
      public static final String FWCOMMENT = "FWCOMMENT";
      public static final String FWCONSOLE = "FWCONSOLE";
      public static final String FWELOIP = "FWELOIP";
      public static final String FWELONID = "FWELONID";
      public static final String FWENCRYPTIONLEVEL = "FWENCRYPTIONLEVEL";
      public static final String FWFARMID = "FWFARMID";
      public static final String FWID = "FWID";
      public static final String FWIP = "FWIP";
      public static final String FWLABEL = "FWLABEL";
      public static final String FWLICEXPIRATION = "FWLICEXPIRATION";
      public static final String FWMEMORY = "FWMEMORY";
      public static final String FWMIP = "FWMIP";
      public static final String FWMODEL = "FWMODEL";
      public static final String FWNAME = "FWNAME";
      public static final String FWNID = "FWNID";
      public static final String FWOS = "FWOS";
      public static final String FWROLE = "FWROLE";
      public static final String FWROUTINGCONFIG = "FWROUTINGCONFIG";
      public static final String FWSERIAL = "FWSERIAL";
      public static final String FWSTATUS = "FWSTATUS";
      public static final String FWWARRANTYEXP = "FWWARRANTYEXP";
    }

    /**
     * Sixteen column names of INVENTORYIMAGES. IMAGEID has the same text as IMAGEID in
     * INVENTORYMACHINESORIG_cols, whereas INVENTORYMACHINES_cols names its image column
     * MACHINEIMAGE.
     */
    public final class INVENTORYIMAGES_cols {
      public static final String ANTIVIRUS = "ANTIVIRUS";
      public static final String BROWSER = "BROWSER";
      public static final String CREATIONDATE = "CREATIONDATE";
      public static final String IMAGECOMMENTS = "IMAGECOMMENTS";
      public static final String IMAGEID = "IMAGEID";
      public static final String IMAGENAME = "IMAGENAME";
      public static final String MANAGEMENTSOFT = "MANAGEMENTSOFT";
      public static final String OTHER = "OTHER";
      public static final String PCANYWHERE = "PCANYWHERE";
      public static final String SERVERMODEL = "SERVERMODEL";
      public static final String SERVEROS = "SERVEROS";
      public static final String SERVICEPACK1 = "SERVICEPACK1";
      public static final String SERVICEPACK2 = "SERVICEPACK2";
      public static final String VERSION = "VERSION";
      public static final String WINMEDIAPLAYER = "WINMEDIAPLAYER";
      public static final String WINZIP = "WINZIP";
    }

    /**
     * Forty-one column names of INVENTORYMACHINES. Ten of them are DUMMY1 to DUMMY10, declared in
     * text order, so DUMMY10 comes straight after DUMMY1; nothing here builds these names from a
     * counter, and each is used only through its own constant.
     */
    public final class INVENTORYMACHINES_cols {
      public static final String DUMMY1 = "DUMMY1";
      public static final String DUMMY10 = "DUMMY10";
      public static final String DUMMY2 = "DUMMY2";
      public static final String DUMMY3 = "DUMMY3";
      public static final String DUMMY4 = "DUMMY4";
      public static final String DUMMY5 = "DUMMY5";
      public static final String DUMMY6 = "DUMMY6";
      public static final String DUMMY7 = "DUMMY7";
      public static final String DUMMY8 = "DUMMY8";
      public static final String DUMMY9 = "DUMMY9";
      /**
       * The remaining thirty-one names all start with MACHINE, including three that pair by name
       * with a NID column: MACHINEDRAC with MACHINEDRACNID, MACHINEISPIP with MACHINEISPNID and
       * MACHINEMGMTIP with MACHINEMGMTNID.
       */
      public static final String MACHINECALIBRATIONPROFILE = "MACHINECALIBRATIONPROFILE";
      public static final String MACHINECPU = "MACHINECPU";
      public static final String MACHINEDRAC = "MACHINEDRAC";
      public static final String MACHINEDRACNID = "MACHINEDRACNID";
      public static final String MACHINEFARMID = "MACHINEFARMID";
      public static final String MACHINEID = "MACHINEID";
      public static final String MACHINEIMAGE = "MACHINEIMAGE";
      public static final String MACHINEINSTANCEDIAGNOSTICINSTALLED = "MACHINEINSTANCEDIAGNOSTICINSTALLED";
      public static final String MACHINEINSTCOUNT = "MACHINEINSTCOUNT";
      public static final String MACHINEISPIP = "MACHINEISPIP";
      public static final String MACHINEISPNID = "MACHINEISPNID";
      public static final String MACHINELABEL = "MACHINELABEL";
      public static final String MACHINELOCATIONSTRING = "MACHINELOCATIONSTRING";
      public static final String MACHINELOGICAL_C = "MACHINELOGICAL_C";
      public static final String MACHINELOGICAL_D = "MACHINELOGICAL_D";
      public static final String MACHINEMEMORY = "MACHINEMEMORY";
      public static final String MACHINEMGMTIP = "MACHINEMGMTIP";
      public static final String MACHINEMGMTNID = "MACHINEMGMTNID";
      public static final String MACHINENAME = "MACHINENAME";
      public static final String MACHINENOTES = "MACHINENOTES";
      public static final String MACHINEOS = "MACHINEOS";
      public static final String MACHINESERIAL = "MACHINESERIAL";
      public static final String MACHINESERVERMODEL = "MACHINESERVERMODEL";
      public static final String MACHINESITESCOPEFARM = "MACHINESITESCOPEFARM";
      public static final String MACHINESITESCOPEMONITOR = "MACHINESITESCOPEMONITOR";
      public static final String MACHINESPECIALSETTINGS = "MACHINESPECIALSETTINGS";
      public static final String MACHINESTATUS = "MACHINESTATUS";
      public static final String MACHINETMSHOSTID = "MACHINETMSHOSTID";
      public static final String MACHINETOPAZVER = "MACHINETOPAZVER";
      public static final String MACHINETYPE = "MACHINETYPE";
      public static final String MACHINEWARRANTYEXP = "MACHINEWARRANTYEXP";
    }

    /**
     * Thirty-one column names of INVENTORYMACHINESORIG. Most are unprefixed, CPU, MEMORY and OS
     * for example, where INVENTORYMACHINES_cols has MACHINECPU, MACHINEMEMORY and MACHINEOS, so
     * code reading both tables has to pick the right constant for each.
     */
    public final class INVENTORYMACHINESORIG_cols {
      public static final String AWHOSTID = "AWHOSTID";
      public static final String CAGE = "CAGE";
      public static final String CALIBRATIONPROFILE = "CALIBRATIONPROFILE";
      public static final String CPU = "CPU";
      public static final String DRACADDRESS = "DRACADDRESS";
      public static final String HOSTNAME = "HOSTNAME";
      public static final String IMAGEID = "IMAGEID";
      public static final String INSTANCECOUNT = "INSTANCECOUNT";
      public static final String INTERNETIP = "INTERNETIP";
      public static final String LANIP = "LANIP";
      public static final String LOCATIONSTRING = "LOCATIONSTRING";
      public static final String MACHINEID = "MACHINEID";
      public static final String MACHINELABEL = "MACHINELABEL";
      public static final String MACHINESTATUS = "MACHINESTATUS";
      public static final String MACHINETYPEID = "MACHINETYPEID";
      public static final String MEMORY = "MEMORY";
      public static final String NETWORKID = "NETWORKID";
      public static final String NOTES = "NOTES";
      public static final String OBJECTID = "OBJECTID";
      public static final String OS = "OS";
      public static final String OSBUILD = "OSBUILD";
      public static final String RACK = "RACK";
      public static final String SERVERTYPE = "SERVERTYPE";
      public static final String SERVICEPROVIDERID = "SERVICEPROVIDERID";
      public static final String SITESCOPEFARM = "SITESCOPEFARM";
      public static final String SITESCOPEMONITOR = "SITESCOPEMONITOR";
      public static final String SPECIALSETTINGS = "SPECIALSETTINGS";
      public static final String TOPAZVERSION = "TOPAZVERSION";
      public static final String WAPREPLAYVERSION = "WAPREPLAYVERSION";
      public static final String WEBREPLAYVERSION = "WEBREPLAYVERSION";
      public static final String WEBTRACEVERSION = "WEBTRACEVERSION";
    }

    /**
     * Twenty column names of INVENTORYNETWORKS. Three of them start with CIRCUIT but belong to
     * this table, not to INVENTORYCIRCUITS; only the enclosing class shows the owner, and in
     * InventoryObj the Field carries the INVENTORYNETWORKS table object.
     */
    public final class INVENTORYNETWORKS_cols {
      public static final String CIRCUITINTERFACEIP = "CIRCUITINTERFACEIP";
      public static final String CIRCUITINTERFACEMASK = "CIRCUITINTERFACEMASK";
      public static final String CIRCUITVLANID = "CIRCUITVLANID";
      public static final String FARMID = "FARMID";
      public static final String NETWORKDEFAULTGATEWAY = "NETWORKDEFAULTGATEWAY";
      public static final String NETWORKID = "NETWORKID";
      public static final String NETWORKINTERNAL = "NETWORKINTERNAL";
      public static final String NETWORKLOCATION = "NETWORKLOCATION";
      public static final String NETWORKNAME = "NETWORKNAME";
      public static final String NETWORKNOTES = "NETWORKNOTES";
      public static final String NETWORKPOOLIP = "NETWORKPOOLIP";
      public static final String NETWORKPOOLMASK = "NETWORKPOOLMASK";
      public static final String NETWORKPROTECTED = "NETWORKPROTECTED";
      public static final String NETWORKPROVIDERID = "NETWORKPROVIDERID";
      public static final String NETWORKREGION = "NETWORKREGION";
      /**
       * There are secondary and tertiary DNS columns here but no column named for a primary one,
       * while INVENTORYCIRCUITSOLD_cols has PRIMARYDNS and INVENTORYCIRCUITS_cols has
       * CIRCUITDNSPRIM.
       */
      public static final String NETWORKSECONDARYDNS = "NETWORKSECONDARYDNS";
      public static final String NETWORKTERTIARYDNS = "NETWORKTERTIARYDNS";
      public static final String NETWORKTYPE = "NETWORKTYPE";
      public static final String NETWORKUNNUMBERED = "NETWORKUNNUMBERED";
      public static final String OBJECTID = "OBJECTID";
    }

    /**
     * Six column names of INVENTORYNICS, each starting with NIC. NICDEVICEID ends in the same text
     * as INVENTORYDEVICES_cols.DEVICEID, but as a constant it is separate from it.
     */
    public final class INVENTORYNICS_cols {
      public static final String NICDEVICEID = "NICDEVICEID";
      public static final String NICID = "NICID";
      public static final String NICIP = "NICIP";
      public static final String NICNAME = "NICNAME";
      public static final String NICNID = "NICNID";
      public static final String NICTYPE = "NICTYPE";
    }

    /**
     * Three column names of INVENTORYOBJECTRELATIONS: RELATIONID plus PARENTOBJECTID and
     * CHILDOBJECTID, both of which end in the OBJECTID text that INVENTORYOBJECTS_cols declares.
     */
    public final class INVENTORYOBJECTRELATIONS_cols {
      public static final String CHILDOBJECTID = "CHILDOBJECTID";
      public static final String PARENTOBJECTID = "PARENTOBJECTID";
      public static final String RELATIONID = "RELATIONID";
    }

    /**
     * Three column names of INVENTORYOBJECTS. OBJECTID here has the same text as the OBJECTID
     * constant in seven other Inventory column classes; only the enclosing class, or the Table
     * bound into the matching Field, tells them apart.
     */
    public final class INVENTORYOBJECTS_cols {
      public static final String OBJECTID = "OBJECTID";
      public static final String OBJECTNAME = "OBJECTNAME";
      public static final String OBJECTTYPE = "OBJECTTYPE";
    }

    /**
     * Three column names of INVENTORYOBJECTTYPES. The type id column here is TYPEID, while
     * INVENTORYOBJECTS_cols names its column OBJECTTYPE, so no single constant names both.
     */
    public final class INVENTORYOBJECTTYPES_cols {
      public static final String TYPEID = "TYPEID";
      public static final String TYPENAME = "TYPENAME";
      public static final String TYPETABLE = "TYPETABLE";
    }

    /**
     * Three column names of INVENTORYPROPERTIES: an id, a name and a value.
     */
    public final class INVENTORYPROPERTIES_cols {
      public static final String PROPERTYID = "PROPERTYID";
      public static final String PROPERTYNAME = "PROPERTYNAME";
      public static final String PROPERTYVALUE = "PROPERTYVALUE";
    }

    /**
     * Four column names of INVENTORYPROVIDERS. Other classes name provider columns differently,
     * CIRCUITPROVIDERID in both circuit classes, NETWORKPROVIDERID and SERVICEPROVIDERID, none of
     * them equal to PROVIDERID here.
     */
    public final class INVENTORYPROVIDERS_cols {
      public static final String PROVIDERCOLOR = "PROVIDERCOLOR";
      public static final String PROVIDERCOMMENTS = "PROVIDERCOMMENTS";
      public static final String PROVIDERID = "PROVIDERID";
      public static final String PROVIDERNAME = "PROVIDERNAME";
    }

    /**
     * Eleven column names of INVENTORYROUTERS. After the ROUTER prefix their endings are the same
     * as those in INVENTORYSWITCHES_cols except that the switch class also has NPORTS.
     */
    public final class INVENTORYROUTERS_cols {
      public static final String ROUTERCOMMENT = "ROUTERCOMMENT";
      public static final String ROUTERFARMID = "ROUTERFARMID";
      public static final String ROUTERID = "ROUTERID";
      public static final String ROUTERIOS = "ROUTERIOS";
      public static final String ROUTERIP = "ROUTERIP";
      public static final String ROUTERLABEL = "ROUTERLABEL";
      public static final String ROUTERMODEL = "ROUTERMODEL";
      public static final String ROUTERNAME = "ROUTERNAME";
      public static final String ROUTERNID = "ROUTERNID";
      public static final String ROUTERSTATUS = "ROUTERSTATUS";
      public static final String ROUTERWARRANTYEXP = "ROUTERWARRANTYEXP";
    }

    /**
     * Twelve column names of INVENTORYSWITCHES, parallel to INVENTORYROUTERS_cols with the extra
     * SWITCHNPORTS.
     */
    public final class INVENTORYSWITCHES_cols {
      public static final String SWITCHCOMMENT = "SWITCHCOMMENT";
      public static final String SWITCHFARMID = "SWITCHFARMID";
      public static final String SWITCHID = "SWITCHID";
      public static final String SWITCHIOS = "SWITCHIOS";
      public static final String SWITCHIP = "SWITCHIP";
      public static final String SWITCHLABEL = "SWITCHLABEL";
      public static final String SWITCHMODEL = "SWITCHMODEL";
      public static final String SWITCHNAME = "SWITCHNAME";
      public static final String SWITCHNID = "SWITCHNID";
      public static final String SWITCHNPORTS = "SWITCHNPORTS";
      public static final String SWITCHSTATUS = "SWITCHSTATUS";
      public static final String SWITCHWARRANTYEXP = "SWITCHWARRANTYEXP";
    }

    /**
     * Ten column names of INVENTORYTRANSACTIONS. ID, OBJECTID and FIELDNAME have the same text as
     * columns of INVENTORYAUDIT, so the two classes must not be swapped when building a query for
     * one of these tables.
     */
    public final class INVENTORYTRANSACTIONS_cols {
      public static final String FIELDNAME = "FIELDNAME";
      public static final String FIELDVALUE = "FIELDVALUE";
      public static final String ID = "ID";
      public static final String OBJECTID = "OBJECTID";
      public static final String OPERATION = "OPERATION";
      public static final String SESSIONID = "SESSIONID";
      public static final String STAMP = "STAMP";
      public static final String TABLENAME = "TABLENAME";
      public static final String TRANSACTIONID = "TRANSACTIONID";
      public static final String USERNAME = "USERNAME";
    }

    /**
     * Four column names of OBJECTCONTACTS. Its CONTACTID has the same text as CONTACTID in
     * CONTACTS_cols and in the four contact-table classes, and its OBJECTID the same text as
     * OBJECTID in seven other classes.
     */
    public final class OBJECTCONTACTS_cols {
      public static final String COMMENTS = "COMMENTS";
      public static final String CONTACTID = "CONTACTID";
      public static final String OBJECTCONTACTID = "OBJECTCONTACTID";
      public static final String OBJECTID = "OBJECTID";
    }
  }

  /**
   * Holds six table names and their column classes. Five names start with TMS_; ACTION_AUTHORIZERS
   * does not. TMSObj builds a Field for each column listed here by reading these constants.
   */
  public static final class TMS {

    public static final String TMS_INST_DIAGNOSTICS        = "TMS_INST_DIAGNOSTICS";
    public static final String TMS_PROF_VER                = "TMS_PROF_VER";
    public static final String TMS_PROF_VER_DETAILS        = "TMS_PROF_VER_DETAILS";
    public static final String TMS_CUSTOMER_EXP_ALS        = "TMS_CUSTOMER_EXP_ALS";
    public static final String TMS_EXPORTED_ALERTS         = "TMS_EXPORTED_ALERTS";
    public static final String ACTION_AUTHORIZERS          = "ACTION_AUTHORIZERS";

    /**
     * Six column names of TMS_INST_DIAGNOSTICS, each starting with TID_;
     * TMSObj.TMS_INST_DIAGNOSTICS_cols wraps all six.
     */
    public final class TMS_INST_DIAGNOSTICS_cols {
      public static final String TID_ID                      = "TID_ID";
      public static final String TID_LOC_NAME                = "TID_LOC_NAME";
      public static final String TID_SERVER_IP               = "TID_SERVER_IP";
      public static final String TID_PORT                    = "TID_PORT";
      public static final String TID_USER_NAME               = "TID_USER_NAME";
      public static final String TID_USER_PASS               = "TID_USER_PASS";
    }

    /**
     * Six column names of TMS_PROF_VER, each starting with TPV_.
     */
    public final class TMS_PROF_VER_cols {
      public static final String TPV_ID                      = "TPV_ID";
      public static final String TPV_LABEL                   = "TPV_LABEL";
      public static final String TPV_USER_ID                 = "TPV_USER_ID";
      public static final String TPV_CUST_ID                 = "TPV_CUST_ID";
      public static final String TPV_PROFILE_ID              = "TPV_PROFILE_ID";
      public static final String TPV_DATE_TIME               = "TPV_DATE_TIME";
    }

    /**
     * Three column names of TMS_PROF_VER_DETAILS, each starting with TPVD_.
     */
    public final class TMS_PROF_VER_DETAILS_cols {
      public static final String TPVD_PV_ID                  = "TPVD_PV_ID";
      public static final String TPVD_DATA                   = "TPVD_DATA";
      public static final String TPVD_DATA_TYPE              = "TPVD_DATA_TYPE";
    }

    /**
     * Two column names of TMS_CUSTOMER_EXP_ALS, each starting with CEA_.
     */
    public final class TMS_CUSTOMER_EXP_ALS_cols {
      public static final String CEA_CUST_ID                = "CEA_CUST_ID";
      public static final String CEA_NUMERATOR              = "CEA_NUMERATOR";
    }

    /**
     * Five column names of TMS_EXPORTED_ALERTS, each starting with EX_. EX_CUST_ID and CEA_CUST_ID
     * have different text, so the two tables use different constants for their customer id
     * columns.
     */
    public final class TMS_EXPORTED_ALERTS_cols {
      public static final String EX_NUMERATOR               = "EX_NUMERATOR";
      public static final String EX_DATE_TIME               = "EX_DATE_TIME";
      public static final String EX_TOPAZ_ALARM_ID          = "EX_TOPAZ_ALARM_ID";
      public static final String EX_CUST_ID                 = "EX_CUST_ID";
      public static final String EX_COMMAND                 = "EX_COMMAND";
    }

    /**
     * Three column names of ACTION_AUTHORIZERS. Unlike its neighbours this class is declared
     * static and not final, so it can be reached without an enclosing TMS object and can be
     * extended; neither affects the constant values it holds.
     */
    public static class ACTION_AUTHORIZERS_cols {
      public static final String AA_ID                = "AA_ID";
      public static final String AA_NAME              = "AA_NAME";
      public static final String AA_MAIL              = "AA_MAIL";
    }
  }

  /**
   * Holds a Table object for each Mng table and a Field object for each Mng column. The Table
   * objects are created from string literals and the Field names from the Mng constants. All
   * fields here are static but not final, so a later assignment would replace the object that
   * readers see, while Fields already built keep the Table they received.
   */
  public static final class MngObj {
    /**
     * These five Table objects are created once, when MngObj is first initialized, and each Field
     * in the nested classes holds a reference to the one present at that moment.
     */
    public static Table TMS_TICKET_SUBSCRIPTION = new Table("TMS_TICKET_SUBSCRIPTION");
    public static Table TMS_TICKET_TYPES = new Table("TMS_TICKET_TYPES");
    public static Table TMS_TICKET_TEMPLATES = new Table("TMS_TICKET_TEMPLATES");
    public static Table TMS_SYSTEM_TICKETS = new Table("TMS_SYSTEM_TICKETS");
    public static Table TMS_IMPORT_ENTITIES_MAP = new Table("TMS_IMPORT_ENTITIES_MAP");

    /**
     * Five Field objects for TMS_IMPORT_ENTITIES_MAP. Reading one of them first initializes this
     * class, and its initializers read MngObj.TMS_IMPORT_ENTITIES_MAP, which initializes MngObj
     * and creates all five Table objects before the first Field is built, so no Field receives a
     * null table.
     */
    public static class TMS_IMPORT_ENTITIES_MAP_cols {
      /**
       * The column name comes from the Mng constant, which the compiler inlines as the text
       * TIE_CUSTOMER_ID; the second argument ties this Field to the import-map table object.
       */
      public static Field TIE_CUSTOMER_ID = new Field(TMSScheme.Mng.TMS_IMPORT_ENTITIES_MAP_cols.TIE_CUSTOMER_ID, MngObj.TMS_IMPORT_ENTITIES_MAP);
      public static Field TIE_ENTITY_TYPE = new Field(TMSScheme.Mng.TMS_IMPORT_ENTITIES_MAP_cols.TIE_ENTITY_TYPE, MngObj.TMS_IMPORT_ENTITIES_MAP);
      public static Field TIE_LOCAL_ENTITY_ID = new Field(TMSScheme.Mng.TMS_IMPORT_ENTITIES_MAP_cols.TIE_LOCAL_ENTITY_ID, MngObj.TMS_IMPORT_ENTITIES_MAP);
      public static Field TIE_REMOTE_ENTITY_ID = new Field(TMSScheme.Mng.TMS_IMPORT_ENTITIES_MAP_cols.TIE_REMOTE_ENTITY_ID, MngObj.TMS_IMPORT_ENTITIES_MAP);
      public static Field TIE_REMOTE_ENTITY_PATH = new Field(TMSScheme.Mng.TMS_IMPORT_ENTITIES_MAP_cols.TIE_REMOTE_ENTITY_PATH, MngObj.TMS_IMPORT_ENTITIES_MAP);
    }

    /**
     * Fourteen Field objects for TMS_SYSTEM_TICKETS, one for each constant in
     * Mng.TMS_SYSTEM_TICKETS_cols and under the same identifier, each bound to
     * MngObj.TMS_SYSTEM_TICKETS.
     */
    public static class TMS_SYSTEM_TICKETS_cols {
      public static Field TST_DESCRIPTION = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_DESCRIPTION, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_EMAIL_SUBJECT = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_EMAIL_SUBJECT, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_EMAIL_TEXT = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_EMAIL_TEXT, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_END_DATE = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_END_DATE, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_ENTITY_ID = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_ENTITY_ID, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_INTERNAL_PROBLEM = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_INTERNAL_PROBLEM, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_LAST_UPDATED = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_LAST_UPDATED, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_SEVERITY = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_SEVERITY, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_SR_NUMBER = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_SR_NUMBER, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_START_DATE = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_START_DATE, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_STATUS = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_STATUS, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_TICKET_ID = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_TICKET_ID, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_TICKET_TYPE = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_TICKET_TYPE, MngObj.TMS_SYSTEM_TICKETS);
      public static Field TST_UPDATE_USER = new Field(TMSScheme.Mng.TMS_SYSTEM_TICKETS_cols.TST_UPDATE_USER, MngObj.TMS_SYSTEM_TICKETS);
    }

    /**
     * Eight Field objects for TMS_TICKET_SUBSCRIPTION, including the five numbered filter columns,
     * all bound to MngObj.TMS_TICKET_SUBSCRIPTION.
     */
    public static class TMS_TICKET_SUBSCRIPTION_cols {
      public static Field TTS_CUSTOMER_ID = new Field(TMSScheme.Mng.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID, MngObj.TMS_TICKET_SUBSCRIPTION);
      public static Field TTS_FILTER1 = new Field(TMSScheme.Mng.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1, MngObj.TMS_TICKET_SUBSCRIPTION);
      public static Field TTS_FILTER2 = new Field(TMSScheme.Mng.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER2, MngObj.TMS_TICKET_SUBSCRIPTION);
      public static Field TTS_FILTER3 = new Field(TMSScheme.Mng.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER3, MngObj.TMS_TICKET_SUBSCRIPTION);
      public static Field TTS_FILTER4 = new Field(TMSScheme.Mng.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER4, MngObj.TMS_TICKET_SUBSCRIPTION);
      public static Field TTS_FILTER5 = new Field(TMSScheme.Mng.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER5, MngObj.TMS_TICKET_SUBSCRIPTION);
      public static Field TTS_RECIPIENT_ID = new Field(TMSScheme.Mng.TMS_TICKET_SUBSCRIPTION_cols.TTS_RECIPIENT_ID, MngObj.TMS_TICKET_SUBSCRIPTION);
      public static Field TTS_TICKET_TYPE = new Field(TMSScheme.Mng.TMS_TICKET_SUBSCRIPTION_cols.TTS_TICKET_TYPE, MngObj.TMS_TICKET_SUBSCRIPTION);
    }

    /**
     * Five Field objects for TMS_TICKET_TEMPLATES, bound to MngObj.TMS_TICKET_TEMPLATES; despite
     * the shared TTT_ prefix they carry a different Table from the ticket-type Fields below.
     */
    public static class TMS_TICKET_TEMPLATES_cols {
      public static Field TTT_TEMPLATE_ID = new Field(TMSScheme.Mng.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_ID, MngObj.TMS_TICKET_TEMPLATES);
      public static Field TTT_TEMPLATE_NAME = new Field(TMSScheme.Mng.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_NAME, MngObj.TMS_TICKET_TEMPLATES);
      public static Field TTT_TEMPLATE_SUBJECT = new Field(TMSScheme.Mng.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_SUBJECT, MngObj.TMS_TICKET_TEMPLATES);
      public static Field TTT_TEMPLATE_TEXT = new Field(TMSScheme.Mng.TMS_TICKET_TEMPLATES_cols.TTT_TEMPLATE_TEXT, MngObj.TMS_TICKET_TEMPLATES);
      public static Field TTT_TICKET_TYPE = new Field(TMSScheme.Mng.TMS_TICKET_TEMPLATES_cols.TTT_TICKET_TYPE, MngObj.TMS_TICKET_TEMPLATES);
    }

    /**
     * Five Field objects for TMS_TICKET_TYPES, bound to MngObj.TMS_TICKET_TYPES and named by the
     * constants in Mng.TMS_TICKET_TYPES_cols.
     */
    public static class TMS_TICKET_TYPES_cols {
      public static Field TTT_EMAIL_QUERY = new Field(TMSScheme.Mng.TMS_TICKET_TYPES_cols.TTT_EMAIL_QUERY, MngObj.TMS_TICKET_TYPES);
      public static Field TTT_NAME = new Field(TMSScheme.Mng.TMS_TICKET_TYPES_cols.TTT_NAME, MngObj.TMS_TICKET_TYPES);
      public static Field TTT_TYPE_ID = new Field(TMSScheme.Mng.TMS_TICKET_TYPES_cols.TTT_TYPE_ID, MngObj.TMS_TICKET_TYPES);
      public static Field TTT_VALUES_QUERY = new Field(TMSScheme.Mng.TMS_TICKET_TYPES_cols.TTT_VALUES_QUERY, MngObj.TMS_TICKET_TYPES);
      public static Field TTT_WEB_QUERY = new Field(TMSScheme.Mng.TMS_TICKET_TYPES_cols.TTT_WEB_QUERY, MngObj.TMS_TICKET_TYPES);
    }
  }

  /**
   * Declares no members, matching the empty Prof group.
   */
  public static final class ProfObj {

  }

  /**
   * Holds a Table object for each of the twenty-eight Inventory tables and Field objects for their
   * columns. Unlike MngObj and TMSObj, every name here, table or column, is a literal rather than
   * a read of the Inventory constants, so the compiler does not link the two layers and an edit to
   * a name in Inventory must be repeated here.
   */
  public static final class InventoryObj {

    /**
     * These Table fields are static but not final; code could assign a new Table to one, and Field
     * objects built earlier would keep the Table they were created with.
     */
    public static Table ACCOUNTS = new Table("ACCOUNTS");
    public static Table CONTACTS = new Table("CONTACTS");
    public static Table CONTACTTYPE = new Table("CONTACTTYPE");
    public static Table INVENTORYAUDIT = new Table("INVENTORYAUDIT");
    public static Table INVENTORYCIRCUITS = new Table("INVENTORYCIRCUITS");
    public static Table INVENTORYCIRCUITSOLD = new Table("INVENTORYCIRCUITSOLD");
    public static Table INVENTORYCONTACTS = new Table("INVENTORYCONTACTS");
    public static Table INVENTORYCONTACTS_OLD = new Table("INVENTORYCONTACTS_OLD");
    public static Table INVENTORYCONTACTS1 = new Table("INVENTORYCONTACTS1");
    public static Table INVENTORYCONTACTSORIG = new Table("INVENTORYCONTACTSORIG");
    public static Table INVENTORYDEVICES = new Table("INVENTORYDEVICES");
    public static Table INVENTORYFARMS = new Table("INVENTORYFARMS");
    public static Table INVENTORYFREEIP = new Table("INVENTORYFREEIP");
    public static Table INVENTORYFWS = new Table("INVENTORYFWS");
    public static Table INVENTORYIMAGES = new Table("INVENTORYIMAGES");
    public static Table INVENTORYMACHINES = new Table("INVENTORYMACHINES");
    public static Table INVENTORYMACHINESORIG = new Table("INVENTORYMACHINESORIG");
    public static Table INVENTORYNETWORKS = new Table("INVENTORYNETWORKS");
    public static Table INVENTORYNICS = new Table("INVENTORYNICS");
    public static Table INVENTORYOBJECTRELATIONS = new Table("INVENTORYOBJECTRELATIONS");
    public static Table INVENTORYOBJECTS = new Table("INVENTORYOBJECTS");
    public static Table INVENTORYOBJECTTYPES = new Table("INVENTORYOBJECTTYPES");
    public static Table INVENTORYPROPERTIES = new Table("INVENTORYPROPERTIES");
    public static Table INVENTORYPROVIDERS = new Table("INVENTORYPROVIDERS");
    public static Table INVENTORYROUTERS = new Table("INVENTORYROUTERS");
    public static Table INVENTORYSWITCHES = new Table("INVENTORYSWITCHES");
    public static Table INVENTORYTRANSACTIONS = new Table("INVENTORYTRANSACTIONS");
    public static Table OBJECTCONTACTS = new Table("OBJECTCONTACTS");

    /**
     * Twenty-nine Field objects for ACCOUNTS, each built from a literal equal to the matching
     * Inventory.ACCOUNTS_cols constant and bound to InventoryObj.ACCOUNTS. Reading any of them
     * first initializes this class, whose initializers read InventoryObj.ACCOUNTS and so cause
     * InventoryObj to create all twenty-eight Table objects beforehand.
     */
    public static class ACCOUNTS_cols {
      public static Field ACC_AW_PORTION_OVER_YEAR = new Field("ACC_AW_PORTION_OVER_YEAR", InventoryObj.ACCOUNTS);
      public static Field ACC_ACCOUNTMANAGER = new Field("ACC_ACCOUNTMANAGER", InventoryObj.ACCOUNTS);
      public static Field ACC_ANNOUNCEMENTS = new Field("ACC_ANNOUNCEMENTS", InventoryObj.ACCOUNTS);
      public static Field ACC_COMMENT = new Field("ACC_COMMENT", InventoryObj.ACCOUNTS);
      public static Field ACC_CUSTOMER_ID = new Field("ACC_CUSTOMER_ID", InventoryObj.ACCOUNTS);
      public static Field ACC_CUSTOMER_NAME = new Field("ACC_CUSTOMER_NAME", InventoryObj.ACCOUNTS);
      public static Field ACC_CUSTOMER_NAMEOLD = new Field("ACC_CUSTOMER_NAMEOLD", InventoryObj.ACCOUNTS);
      public static Field ACC_CUSTOMER_PRIMARY_CONTACT = new Field("ACC_CUSTOMER_PRIMARY_CONTACT", InventoryObj.ACCOUNTS);
      public static Field ACC_CUSTOMER_SECONDARY_CONTACT = new Field("ACC_CUSTOMER_SECONDARY_CONTACT", InventoryObj.ACCOUNTS);
      public static Field ACC_CUSTOMER_TYPE = new Field("ACC_CUSTOMER_TYPE", InventoryObj.ACCOUNTS);
      public static Field ACC_EXPIRATION_DATE = new Field("ACC_EXPIRATION_DATE", InventoryObj.ACCOUNTS);
      public static Field ACC_HOW_LONG = new Field("ACC_HOW_LONG", InventoryObj.ACCOUNTS);
      public static Field ACC_NUMBER_OF_LOCATIONS_SOLD = new Field("ACC_NUMBER_OF_LOCATIONS_SOLD", InventoryObj.ACCOUNTS);
      public static Field ACC_NUMBER_OF_TRANSACTIONS_SOLD = new Field("ACC_NUMBER_OF_TRANSACTIONS_SOLD", InventoryObj.ACCOUNTS);
      public static Field ACC_OLD_ACC_ACCOUNTMANAGER = new Field("ACC_OLD_ACC_ACCOUNTMANAGER", InventoryObj.ACCOUNTS);
      public static Field ACC_PAYMENT_POLICY = new Field("ACC_PAYMENT_POLICY", InventoryObj.ACCOUNTS);
      public static Field ACC_PLANNED_MAINTENANCE = new Field("ACC_PLANNED_MAINTENANCE", InventoryObj.ACCOUNTS);
      public static Field ACC_PO_AMOUNT = new Field("ACC_PO_AMOUNT", InventoryObj.ACCOUNTS);
      public static Field ACC_PO_DATE = new Field("ACC_PO_DATE", InventoryObj.ACCOUNTS);
      public static Field ACC_REGION = new Field("ACC_REGION", InventoryObj.ACCOUNTS);
      public static Field ACC_RENEWAL = new Field("ACC_RENEWAL", InventoryObj.ACCOUNTS);
      public static Field ACC_RENEWAL_QUARTER = new Field("ACC_RENEWAL_QUARTER", InventoryObj.ACCOUNTS);
      public static Field ACC_SALES_REPRESENTATIVE = new Field("ACC_SALES_REPRESENTATIVE", InventoryObj.ACCOUNTS);
      public static Field ACC_SUDDEN_OUTAGE = new Field("ACC_SUDDEN_OUTAGE", InventoryObj.ACCOUNTS);
      public static Field ACC_TYPE_OF_SALE = new Field("ACC_TYPE_OF_SALE", InventoryObj.ACCOUNTS);
      /**
       * The four TMP_ACC_ Fields belong to the same ACCOUNTS table object as the ACC_ Fields
       * above.
       */
      public static Field TMP_ACC_ACCOUNTMANAGER = new Field("TMP_ACC_ACCOUNTMANAGER", InventoryObj.ACCOUNTS);
      public static Field TMP_ACC_HOW_LONG = new Field("TMP_ACC_HOW_LONG", InventoryObj.ACCOUNTS);
      public static Field TMP_ACC_OLD_ACC_ACCOUNTMANAGER = new Field("TMP_ACC_OLD_ACC_ACCOUNTMANAGER", InventoryObj.ACCOUNTS);
      public static Field TMP_ACC_PAYMENT_POLICY = new Field("TMP_ACC_PAYMENT_POLICY", InventoryObj.ACCOUNTS);
    }

    /**
     * Nineteen Field objects for CONTACTS, bound to InventoryObj.CONTACTS. The CONTACTTYPE Field
     * here is a column of CONTACTS and is not related to the CONTACTTYPE Table object declared in
     * this class.
     */
    public static class CONTACTS_cols {
      public static Field CONTACTADDRESSLINE1 = new Field("CONTACTADDRESSLINE1", InventoryObj.CONTACTS);
      public static Field CONTACTADDRESSLINE2 = new Field("CONTACTADDRESSLINE2", InventoryObj.CONTACTS);
      public static Field CONTACTADDRESSLINE3 = new Field("CONTACTADDRESSLINE3", InventoryObj.CONTACTS);
      public static Field CONTACTCELLULAR = new Field("CONTACTCELLULAR", InventoryObj.CONTACTS);
      public static Field CONTACTCOMMENTS = new Field("CONTACTCOMMENTS", InventoryObj.CONTACTS);
      public static Field CONTACTCUSTOMERID = new Field("CONTACTCUSTOMERID", InventoryObj.CONTACTS);
      public static Field CONTACTEMAIL = new Field("CONTACTEMAIL", InventoryObj.CONTACTS);
      public static Field CONTACTEMAIL2 = new Field("CONTACTEMAIL2", InventoryObj.CONTACTS);
      public static Field CONTACTEMAIL3 = new Field("CONTACTEMAIL3", InventoryObj.CONTACTS);
      public static Field CONTACTFAX = new Field("CONTACTFAX", InventoryObj.CONTACTS);
      public static Field CONTACTGROUP = new Field("CONTACTGROUP", InventoryObj.CONTACTS);
      public static Field CONTACTID = new Field("CONTACTID", InventoryObj.CONTACTS);
      public static Field CONTACTNAME = new Field("CONTACTNAME", InventoryObj.CONTACTS);
      public static Field CONTACTNPA = new Field("CONTACTNPA", InventoryObj.CONTACTS);
      public static Field CONTACTPAGER = new Field("CONTACTPAGER", InventoryObj.CONTACTS);
      public static Field CONTACTPERSON = new Field("CONTACTPERSON", InventoryObj.CONTACTS);
      public static Field CONTACTPHONE = new Field("CONTACTPHONE", InventoryObj.CONTACTS);
      public static Field CONTACTTYPE = new Field("CONTACTTYPE", InventoryObj.CONTACTS);
      public static Field CONTACTWEB = new Field("CONTACTWEB", InventoryObj.CONTACTS);
    }

    /**
     * Two Field objects for CONTACTTYPE, bound to the InventoryObj.CONTACTTYPE table object.
     */
    public static class CONTACTTYPE_cols {
      public static Field CONT_TYPEID = new Field("CONT_TYPEID", InventoryObj.CONTACTTYPE);
      public static Field CONT_TYPENAME = new Field("CONT_TYPENAME", InventoryObj.CONTACTTYPE);
    }

    /**
     * Seven Field objects for INVENTORYAUDIT. Their ID, OBJECTID and FIELDNAME carry the same name
     * text as Fields in other classes here, but each is paired with the INVENTORYAUDIT table
     * object, which is what sets them apart.
     */
    public static class INVENTORYAUDIT_cols {
      public static Field DATETIME = new Field("DATETIME", InventoryObj.INVENTORYAUDIT);
      public static Field DESCRIPTION = new Field("DESCRIPTION", InventoryObj.INVENTORYAUDIT);
      public static Field FIELDNAME = new Field("FIELDNAME", InventoryObj.INVENTORYAUDIT);
      public static Field ID = new Field("ID", InventoryObj.INVENTORYAUDIT);
      public static Field NEWVALUE = new Field("NEWVALUE", InventoryObj.INVENTORYAUDIT);
      public static Field OBJECTID = new Field("OBJECTID", InventoryObj.INVENTORYAUDIT);
      public static Field USERLOGIN = new Field("USERLOGIN", InventoryObj.INVENTORYAUDIT);
    }

    /**
     * Twenty-three Field objects for INVENTORYCIRCUITS, each name a literal that must match the
     * constant of the same identifier in Inventory.INVENTORYCIRCUITS_cols.
     */
    public static class INVENTORYCIRCUITS_cols {
      public static Field CIRCUITACCOUNTMANAGER = new Field("CIRCUITACCOUNTMANAGER", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITAVALONLINK = new Field("CIRCUITAVALONLINK", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITBANDWIDTHCOST = new Field("CIRCUITBANDWIDTHCOST", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITCOMMENT = new Field("CIRCUITCOMMENT", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITCONTRACTCOMMENT = new Field("CIRCUITCONTRACTCOMMENT", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITCONTRACTNOTICE = new Field("CIRCUITCONTRACTNOTICE", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITCONTRACTRENEWAL = new Field("CIRCUITCONTRACTRENEWAL", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITCONTRACTSCAN = new Field("CIRCUITCONTRACTSCAN", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITCONTRACTSTART = new Field("CIRCUITCONTRACTSTART", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITCONTRACTTERM = new Field("CIRCUITCONTRACTTERM", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITCUSTOMERID = new Field("CIRCUITCUSTOMERID", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITDNSPRIM = new Field("CIRCUITDNSPRIM", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITDNSSECOND = new Field("CIRCUITDNSSECOND", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITFARMID = new Field("CIRCUITFARMID", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITID = new Field("CIRCUITID", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITIP = new Field("CIRCUITIP", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITLOCALLOOPCOST = new Field("CIRCUITLOCALLOOPCOST", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITLOCATION = new Field("CIRCUITLOCATION", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITPROVIDERID = new Field("CIRCUITPROVIDERID", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITSERIALID = new Field("CIRCUITSERIALID", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITSUPPORTCOMMENT = new Field("CIRCUITSUPPORTCOMMENT", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITSUPPORTCONTACT = new Field("CIRCUITSUPPORTCONTACT", InventoryObj.INVENTORYCIRCUITS);
      public static Field CIRCUITTYPE = new Field("CIRCUITTYPE", InventoryObj.INVENTORYCIRCUITS);
    }

    /**
     * Twenty-one Field objects for INVENTORYCIRCUITSOLD, bound to
     * InventoryObj.INVENTORYCIRCUITSOLD. Nine share their identifier with Fields in
     * INVENTORYCIRCUITS_cols above, but they are separate objects tied to a different table.
     */
    public static class INVENTORYCIRCUITSOLD_cols {
      public static Field CIRCUITACCOUNTMANAGER = new Field("CIRCUITACCOUNTMANAGER", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITAVALONLINK = new Field("CIRCUITAVALONLINK", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITBANDWIDTHCOST = new Field("CIRCUITBANDWIDTHCOST", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITCONTRACT = new Field("CIRCUITCONTRACT", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITENDCONTRACT = new Field("CIRCUITENDCONTRACT", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITID = new Field("CIRCUITID", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITIP = new Field("CIRCUITIP", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITLOCALLOOPCOST = new Field("CIRCUITLOCALLOOPCOST", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITLOCATION = new Field("CIRCUITLOCATION", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITNAME = new Field("CIRCUITNAME", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITPROVIDERID = new Field("CIRCUITPROVIDERID", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITREGION = new Field("CIRCUITREGION", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITSUPPORT = new Field("CIRCUITSUPPORT", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CIRCUITTYPE = new Field("CIRCUITTYPE", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field CUSTOMERID = new Field("CUSTOMERID", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field FARMID = new Field("FARMID", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field ID = new Field("ID", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field NOTES = new Field("NOTES", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field OBJECTID = new Field("OBJECTID", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field PRIMARYDNS = new Field("PRIMARYDNS", InventoryObj.INVENTORYCIRCUITSOLD);
      public static Field SECONDARYDNS = new Field("SECONDARYDNS", InventoryObj.INVENTORYCIRCUITSOLD);
    }

    /**
     * Nine Field objects for INVENTORYCONTACTS, bound to InventoryObj.INVENTORYCONTACTS.
     */
    public static class INVENTORYCONTACTS_cols {
      public static Field CONTACTADDRESS = new Field("CONTACTADDRESS", InventoryObj.INVENTORYCONTACTS);
      public static Field CONTACTCOMMENTS = new Field("CONTACTCOMMENTS", InventoryObj.INVENTORYCONTACTS);
      public static Field CONTACTCUSTOMERID = new Field("CONTACTCUSTOMERID", InventoryObj.INVENTORYCONTACTS);
      public static Field CONTACTEMAIL = new Field("CONTACTEMAIL", InventoryObj.INVENTORYCONTACTS);
      public static Field CONTACTFAX = new Field("CONTACTFAX", InventoryObj.INVENTORYCONTACTS);
      public static Field CONTACTID = new Field("CONTACTID", InventoryObj.INVENTORYCONTACTS);
      public static Field CONTACTNAME = new Field("CONTACTNAME", InventoryObj.INVENTORYCONTACTS);
      public static Field CONTACTPERSON = new Field("CONTACTPERSON", InventoryObj.INVENTORYCONTACTS);
      public static Field CONTACTPHONE = new Field("CONTACTPHONE", InventoryObj.INVENTORYCONTACTS);
    }

    /**
     * Fifteen Field objects for INVENTORYCONTACTS_OLD. This class and the next two differ only in
     * the Table argument on every line, so when one is written from another each of the fifteen
     * table references has to be changed.
     */
    public static class INVENTORYCONTACTS_OLD_cols {
      public static Field CONTACTADDRESSLINE1 = new Field("CONTACTADDRESSLINE1", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTADDRESSLINE2 = new Field("CONTACTADDRESSLINE2", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTADDRESSLINE3 = new Field("CONTACTADDRESSLINE3", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTCELLULAR = new Field("CONTACTCELLULAR", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTCOMMENTS = new Field("CONTACTCOMMENTS", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTCUSTOMERID = new Field("CONTACTCUSTOMERID", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTEMAIL = new Field("CONTACTEMAIL", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTFAX = new Field("CONTACTFAX", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTID = new Field("CONTACTID", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTNAME = new Field("CONTACTNAME", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTNPA = new Field("CONTACTNPA", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTPAGER = new Field("CONTACTPAGER", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTPERSON = new Field("CONTACTPERSON", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTPHONE = new Field("CONTACTPHONE", InventoryObj.INVENTORYCONTACTS_OLD);
      public static Field CONTACTWEB = new Field("CONTACTWEB", InventoryObj.INVENTORYCONTACTS_OLD);
    }

    /**
     * Fifteen Field objects for INVENTORYCONTACTS1, the same names as the classes before and after
     * it but bound to InventoryObj.INVENTORYCONTACTS1.
     */
    public static class INVENTORYCONTACTS1_cols {
      public static Field CONTACTADDRESSLINE1 = new Field("CONTACTADDRESSLINE1", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTADDRESSLINE2 = new Field("CONTACTADDRESSLINE2", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTADDRESSLINE3 = new Field("CONTACTADDRESSLINE3", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTCELLULAR = new Field("CONTACTCELLULAR", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTCOMMENTS = new Field("CONTACTCOMMENTS", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTCUSTOMERID = new Field("CONTACTCUSTOMERID", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTEMAIL = new Field("CONTACTEMAIL", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTFAX = new Field("CONTACTFAX", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTID = new Field("CONTACTID", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTNAME = new Field("CONTACTNAME", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTNPA = new Field("CONTACTNPA", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTPAGER = new Field("CONTACTPAGER", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTPERSON = new Field("CONTACTPERSON", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTPHONE = new Field("CONTACTPHONE", InventoryObj.INVENTORYCONTACTS1);
      public static Field CONTACTWEB = new Field("CONTACTWEB", InventoryObj.INVENTORYCONTACTS1);
    }

    /**
     * Fifteen Field objects for INVENTORYCONTACTSORIG, bound to
     * InventoryObj.INVENTORYCONTACTSORIG.
     */
    public static class INVENTORYCONTACTSORIG_cols {
      public static Field CONTACTADDRESSLINE1 = new Field("CONTACTADDRESSLINE1", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTADDRESSLINE2 = new Field("CONTACTADDRESSLINE2", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTADDRESSLINE3 = new Field("CONTACTADDRESSLINE3", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTCELLULAR = new Field("CONTACTCELLULAR", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTCOMMENTS = new Field("CONTACTCOMMENTS", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTCUSTOMERID = new Field("CONTACTCUSTOMERID", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTEMAIL = new Field("CONTACTEMAIL", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTFAX = new Field("CONTACTFAX", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTID = new Field("CONTACTID", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTNAME = new Field("CONTACTNAME", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTNPA = new Field("CONTACTNPA", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTPAGER = new Field("CONTACTPAGER", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTPERSON = new Field("CONTACTPERSON", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTPHONE = new Field("CONTACTPHONE", InventoryObj.INVENTORYCONTACTSORIG);
      public static Field CONTACTWEB = new Field("CONTACTWEB", InventoryObj.INVENTORYCONTACTSORIG);
    }

    /**
     * Nine Field objects for INVENTORYDEVICES, bound to InventoryObj.INVENTORYDEVICES.
     */
    public static class INVENTORYDEVICES_cols {
      public static Field DEVICECOMMENTS = new Field("DEVICECOMMENTS", InventoryObj.INVENTORYDEVICES);
      public static Field DEVICEFARMID = new Field("DEVICEFARMID", InventoryObj.INVENTORYDEVICES);
      public static Field DEVICEID = new Field("DEVICEID", InventoryObj.INVENTORYDEVICES);
      public static Field DEVICEIP = new Field("DEVICEIP", InventoryObj.INVENTORYDEVICES);
      public static Field DEVICEISPIP = new Field("DEVICEISPIP", InventoryObj.INVENTORYDEVICES);
      public static Field DEVICEISPNID = new Field("DEVICEISPNID", InventoryObj.INVENTORYDEVICES);
      public static Field DEVICENAME = new Field("DEVICENAME", InventoryObj.INVENTORYDEVICES);
      public static Field DEVICENID = new Field("DEVICENID", InventoryObj.INVENTORYDEVICES);
      public static Field DEVICESTATUS = new Field("DEVICESTATUS", InventoryObj.INVENTORYDEVICES);
    }

    /**
     * Twenty-six Field objects for INVENTORYFARMS. The FARMID Field here and the FARMID Fields for
     * INVENTORYCIRCUITSOLD and INVENTORYNETWORKS share name text but hold different Table objects.
     */
    public static class INVENTORYFARMS_cols {
      public static Field ACCOUNTMANAGERDETAILS = new Field("ACCOUNTMANAGERDETAILS", InventoryObj.INVENTORYFARMS);
      public static Field BANDWIDTHCOSTS = new Field("BANDWIDTHCOSTS", InventoryObj.INVENTORYFARMS);
      public static Field CONTRACTCOMMENT = new Field("CONTRACTCOMMENT", InventoryObj.INVENTORYFARMS);
      public static Field CONTRACTNOTICE = new Field("CONTRACTNOTICE", InventoryObj.INVENTORYFARMS);
      public static Field CONTRACTRENEWAL = new Field("CONTRACTRENEWAL", InventoryObj.INVENTORYFARMS);
      public static Field CONTRACTSTART = new Field("CONTRACTSTART", InventoryObj.INVENTORYFARMS);
      public static Field CONTRACTTERM = new Field("CONTRACTTERM", InventoryObj.INVENTORYFARMS);
      public static Field COSTPERRACK = new Field("COSTPERRACK", InventoryObj.INVENTORYFARMS);
      public static Field FARMADDRESS = new Field("FARMADDRESS", InventoryObj.INVENTORYFARMS);
      public static Field FARMCONTRACT = new Field("FARMCONTRACT", InventoryObj.INVENTORYFARMS);
      public static Field FARMID = new Field("FARMID", InventoryObj.INVENTORYFARMS);
      public static Field FARMLOCALNETWORK = new Field("FARMLOCALNETWORK", InventoryObj.INVENTORYFARMS);
      public static Field FARMLOCALSUBNETMASK = new Field("FARMLOCALSUBNETMASK", InventoryObj.INVENTORYFARMS);
      public static Field FARMNOTES = new Field("FARMNOTES", InventoryObj.INVENTORYFARMS);
      public static Field FARMPHONE = new Field("FARMPHONE", InventoryObj.INVENTORYFARMS);
      public static Field FARMPHYSICALLOCATION = new Field("FARMPHYSICALLOCATION", InventoryObj.INVENTORYFARMS);
      public static Field FARMSUPPORTCOMMENT = new Field("FARMSUPPORTCOMMENT", InventoryObj.INVENTORYFARMS);
      public static Field FARMSUPPORTCONTACT = new Field("FARMSUPPORTCONTACT", InventoryObj.INVENTORYFARMS);
      public static Field FARMVISIO = new Field("FARMVISIO", InventoryObj.INVENTORYFARMS);
      public static Field LINKAVALON = new Field("LINKAVALON", InventoryObj.INVENTORYFARMS);
      public static Field LOCALVLAN = new Field("LOCALVLAN", InventoryObj.INVENTORYFARMS);
      public static Field NUMBERRACKS = new Field("NUMBERRACKS", InventoryObj.INVENTORYFARMS);
      public static Field OBJECTID = new Field("OBJECTID", InventoryObj.INVENTORYFARMS);
      public static Field PROJECTMANAGERDETAILS = new Field("PROJECTMANAGERDETAILS", InventoryObj.INVENTORYFARMS);
      public static Field RACKID = new Field("RACKID", InventoryObj.INVENTORYFARMS);
      public static Field UPLINKTYPE = new Field("UPLINKTYPE", InventoryObj.INVENTORYFARMS);
    }

    /**
     * Three Field objects for INVENTORYFREEIP; the literal NETWORK_ID keeps the underscore used in
     * Inventory.INVENTORYFREEIP_cols.
     */
    public static class INVENTORYFREEIP_cols {
      public static Field ID = new Field("ID", InventoryObj.INVENTORYFREEIP);
      public static Field IP = new Field("IP", InventoryObj.INVENTORYFREEIP);
      public static Field NETWORK_ID = new Field("NETWORK_ID", InventoryObj.INVENTORYFREEIP);
    }

    /**
     * Twenty-three Field objects for INVENTORYFWS, bound to InventoryObj.INVENTORYFWS.
     */
    public static class INVENTORYFWS_cols {
      public static Field FWBACKUPNAME = new Field("FWBACKUPNAME", InventoryObj.INVENTORYFWS);
      public static Field FWCHECKPOINTVER = new Field("FWCHECKPOINTVER", InventoryObj.INVENTORYFWS);
      public static Field FWCOMMENT = new Field("FWCOMMENT", InventoryObj.INVENTORYFWS);
      public static Field FWCONSOLE = new Field("FWCONSOLE", InventoryObj.INVENTORYFWS);
      public static Field FWELOIP = new Field("FWELOIP", InventoryObj.INVENTORYFWS);
      public static Field FWELONID = new Field("FWELONID", InventoryObj.INVENTORYFWS);
      public static Field FWENCRYPTIONLEVEL = new Field("FWENCRYPTIONLEVEL", InventoryObj.INVENTORYFWS);
      public static Field FWFARMID = new Field("FWFARMID", InventoryObj.INVENTORYFWS);
      public static Field FWID = new Field("FWID", InventoryObj.INVENTORYFWS);
      public static Field FWIP = new Field("FWIP", InventoryObj.INVENTORYFWS);
      public static Field FWLABEL = new Field("FWLABEL", InventoryObj.INVENTORYFWS);
      public static Field FWLICEXPIRATION = new Field("FWLICEXPIRATION", InventoryObj.INVENTORYFWS);
      public static Field FWMEMORY = new Field("FWMEMORY", InventoryObj.INVENTORYFWS);
      public static Field FWMIP = new Field("FWMIP", InventoryObj.INVENTORYFWS);
      public static Field FWMODEL = new Field("FWMODEL", InventoryObj.INVENTORYFWS);
      public static Field FWNAME = new Field("FWNAME", InventoryObj.INVENTORYFWS);
      public static Field FWNID = new Field("FWNID", InventoryObj.INVENTORYFWS);
      public static Field FWOS = new Field("FWOS", InventoryObj.INVENTORYFWS);
      public static Field FWROLE = new Field("FWROLE", InventoryObj.INVENTORYFWS);
      public static Field FWROUTINGCONFIG = new Field("FWROUTINGCONFIG", InventoryObj.INVENTORYFWS);
      public static Field FWSERIAL = new Field("FWSERIAL", InventoryObj.INVENTORYFWS);
      public static Field FWSTATUS = new Field("FWSTATUS", InventoryObj.INVENTORYFWS);
      public static Field FWWARRANTYEXP = new Field("FWWARRANTYEXP", InventoryObj.INVENTORYFWS);
    }

    /**
     * Sixteen Field objects for INVENTORYIMAGES, bound to InventoryObj.INVENTORYIMAGES.
     */
    public static class INVENTORYIMAGES_cols {
      public static Field ANTIVIRUS = new Field("ANTIVIRUS", InventoryObj.INVENTORYIMAGES);
      public static Field BROWSER = new Field("BROWSER", InventoryObj.INVENTORYIMAGES);
      public static Field CREATIONDATE = new Field("CREATIONDATE", InventoryObj.INVENTORYIMAGES);
      public static Field IMAGECOMMENTS = new Field("IMAGECOMMENTS", InventoryObj.INVENTORYIMAGES);
      public static Field IMAGEID = new Field("IMAGEID", InventoryObj.INVENTORYIMAGES);
      public static Field IMAGENAME = new Field("IMAGENAME", InventoryObj.INVENTORYIMAGES);
      public static Field MANAGEMENTSOFT = new Field("MANAGEMENTSOFT", InventoryObj.INVENTORYIMAGES);
      public static Field OTHER = new Field("OTHER", InventoryObj.INVENTORYIMAGES);
      public static Field PCANYWHERE = new Field("PCANYWHERE", InventoryObj.INVENTORYIMAGES);
      public static Field SERVERMODEL = new Field("SERVERMODEL", InventoryObj.INVENTORYIMAGES);
      public static Field SERVEROS = new Field("SERVEROS", InventoryObj.INVENTORYIMAGES);
      public static Field SERVICEPACK1 = new Field("SERVICEPACK1", InventoryObj.INVENTORYIMAGES);
      public static Field SERVICEPACK2 = new Field("SERVICEPACK2", InventoryObj.INVENTORYIMAGES);
      public static Field VERSION = new Field("VERSION", InventoryObj.INVENTORYIMAGES);
      public static Field WINMEDIAPLAYER = new Field("WINMEDIAPLAYER", InventoryObj.INVENTORYIMAGES);
      public static Field WINZIP = new Field("WINZIP", InventoryObj.INVENTORYIMAGES);
    }

    /**
     * Forty-one Field objects for INVENTORYMACHINES, including DUMMY1 to DUMMY10 in the same text
     * order as Inventory.INVENTORYMACHINES_cols.
     */
    public static class INVENTORYMACHINES_cols {
      public static Field DUMMY1 = new Field("DUMMY1", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY10 = new Field("DUMMY10", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY2 = new Field("DUMMY2", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY3 = new Field("DUMMY3", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY4 = new Field("DUMMY4", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY5 = new Field("DUMMY5", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY6 = new Field("DUMMY6", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY7 = new Field("DUMMY7", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY8 = new Field("DUMMY8", InventoryObj.INVENTORYMACHINES);
      public static Field DUMMY9 = new Field("DUMMY9", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINECALIBRATIONPROFILE = new Field("MACHINECALIBRATIONPROFILE", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINECPU = new Field("MACHINECPU", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEDRAC = new Field("MACHINEDRAC", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEDRACNID = new Field("MACHINEDRACNID", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEFARMID = new Field("MACHINEFARMID", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEID = new Field("MACHINEID", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEIMAGE = new Field("MACHINEIMAGE", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEINSTANCEDIAGNOSTICINSTALLED = new Field("MACHINEINSTANCEDIAGNOSTICINSTALLED", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEINSTCOUNT = new Field("MACHINEINSTCOUNT", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEISPIP = new Field("MACHINEISPIP", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEISPNID = new Field("MACHINEISPNID", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINELABEL = new Field("MACHINELABEL", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINELOCATIONSTRING = new Field("MACHINELOCATIONSTRING", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINELOGICAL_C = new Field("MACHINELOGICAL_C", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINELOGICAL_D = new Field("MACHINELOGICAL_D", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEMEMORY = new Field("MACHINEMEMORY", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEMGMTIP = new Field("MACHINEMGMTIP", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEMGMTNID = new Field("MACHINEMGMTNID", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINENAME = new Field("MACHINENAME", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINENOTES = new Field("MACHINENOTES", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEOS = new Field("MACHINEOS", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINESERIAL = new Field("MACHINESERIAL", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINESERVERMODEL = new Field("MACHINESERVERMODEL", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINESITESCOPEFARM = new Field("MACHINESITESCOPEFARM", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINESITESCOPEMONITOR = new Field("MACHINESITESCOPEMONITOR", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINESPECIALSETTINGS = new Field("MACHINESPECIALSETTINGS", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINESTATUS = new Field("MACHINESTATUS", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINETMSHOSTID = new Field("MACHINETMSHOSTID", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINETOPAZVER = new Field("MACHINETOPAZVER", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINETYPE = new Field("MACHINETYPE", InventoryObj.INVENTORYMACHINES);
      public static Field MACHINEWARRANTYEXP = new Field("MACHINEWARRANTYEXP", InventoryObj.INVENTORYMACHINES);
    }

    /**
     * Thirty-one Field objects for INVENTORYMACHINESORIG. MACHINEID, MACHINELABEL and
     * MACHINESTATUS share name text with Fields in INVENTORYMACHINES_cols but are bound to this
     * table.
     */
    public static class INVENTORYMACHINESORIG_cols {
      public static Field AWHOSTID = new Field("AWHOSTID", InventoryObj.INVENTORYMACHINESORIG);
      public static Field CAGE = new Field("CAGE", InventoryObj.INVENTORYMACHINESORIG);
      public static Field CALIBRATIONPROFILE = new Field("CALIBRATIONPROFILE", InventoryObj.INVENTORYMACHINESORIG);
      public static Field CPU = new Field("CPU", InventoryObj.INVENTORYMACHINESORIG);
      public static Field DRACADDRESS = new Field("DRACADDRESS", InventoryObj.INVENTORYMACHINESORIG);
      public static Field HOSTNAME = new Field("HOSTNAME", InventoryObj.INVENTORYMACHINESORIG);
      public static Field IMAGEID = new Field("IMAGEID", InventoryObj.INVENTORYMACHINESORIG);
      public static Field INSTANCECOUNT = new Field("INSTANCECOUNT", InventoryObj.INVENTORYMACHINESORIG);
      public static Field INTERNETIP = new Field("INTERNETIP", InventoryObj.INVENTORYMACHINESORIG);
      public static Field LANIP = new Field("LANIP", InventoryObj.INVENTORYMACHINESORIG);
      public static Field LOCATIONSTRING = new Field("LOCATIONSTRING", InventoryObj.INVENTORYMACHINESORIG);
      public static Field MACHINEID = new Field("MACHINEID", InventoryObj.INVENTORYMACHINESORIG);
      public static Field MACHINELABEL = new Field("MACHINELABEL", InventoryObj.INVENTORYMACHINESORIG);
      public static Field MACHINESTATUS = new Field("MACHINESTATUS", InventoryObj.INVENTORYMACHINESORIG);
      public static Field MACHINETYPEID = new Field("MACHINETYPEID", InventoryObj.INVENTORYMACHINESORIG);
      public static Field MEMORY = new Field("MEMORY", InventoryObj.INVENTORYMACHINESORIG);
      public static Field NETWORKID = new Field("NETWORKID", InventoryObj.INVENTORYMACHINESORIG);
      public static Field NOTES = new Field("NOTES", InventoryObj.INVENTORYMACHINESORIG);
      public static Field OBJECTID = new Field("OBJECTID", InventoryObj.INVENTORYMACHINESORIG);
      public static Field OS = new Field("OS", InventoryObj.INVENTORYMACHINESORIG);
      public static Field OSBUILD = new Field("OSBUILD", InventoryObj.INVENTORYMACHINESORIG);
      public static Field RACK = new Field("RACK", InventoryObj.INVENTORYMACHINESORIG);
      public static Field SERVERTYPE = new Field("SERVERTYPE", InventoryObj.INVENTORYMACHINESORIG);
      public static Field SERVICEPROVIDERID = new Field("SERVICEPROVIDERID", InventoryObj.INVENTORYMACHINESORIG);
      public static Field SITESCOPEFARM = new Field("SITESCOPEFARM", InventoryObj.INVENTORYMACHINESORIG);
      public static Field SITESCOPEMONITOR = new Field("SITESCOPEMONITOR", InventoryObj.INVENTORYMACHINESORIG);
      public static Field SPECIALSETTINGS = new Field("SPECIALSETTINGS", InventoryObj.INVENTORYMACHINESORIG);
      public static Field TOPAZVERSION = new Field("TOPAZVERSION", InventoryObj.INVENTORYMACHINESORIG);
      public static Field WAPREPLAYVERSION = new Field("WAPREPLAYVERSION", InventoryObj.INVENTORYMACHINESORIG);
      public static Field WEBREPLAYVERSION = new Field("WEBREPLAYVERSION", InventoryObj.INVENTORYMACHINESORIG);
      public static Field WEBTRACEVERSION = new Field("WEBTRACEVERSION", InventoryObj.INVENTORYMACHINESORIG);
    }

    /**
     * Twenty Field objects for INVENTORYNETWORKS, including the three CIRCUIT-named columns, all
     * bound to InventoryObj.INVENTORYNETWORKS.
     */
    public static class INVENTORYNETWORKS_cols {
      public static Field CIRCUITINTERFACEIP = new Field("CIRCUITINTERFACEIP", InventoryObj.INVENTORYNETWORKS);
      public static Field CIRCUITINTERFACEMASK = new Field("CIRCUITINTERFACEMASK", InventoryObj.INVENTORYNETWORKS);
      public static Field CIRCUITVLANID = new Field("CIRCUITVLANID", InventoryObj.INVENTORYNETWORKS);
      public static Field FARMID = new Field("FARMID", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKDEFAULTGATEWAY = new Field("NETWORKDEFAULTGATEWAY", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKID = new Field("NETWORKID", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKINTERNAL = new Field("NETWORKINTERNAL", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKLOCATION = new Field("NETWORKLOCATION", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKNAME = new Field("NETWORKNAME", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKNOTES = new Field("NETWORKNOTES", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKPOOLIP = new Field("NETWORKPOOLIP", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKPOOLMASK = new Field("NETWORKPOOLMASK", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKPROTECTED = new Field("NETWORKPROTECTED", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKPROVIDERID = new Field("NETWORKPROVIDERID", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKREGION = new Field("NETWORKREGION", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKSECONDARYDNS = new Field("NETWORKSECONDARYDNS", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKTERTIARYDNS = new Field("NETWORKTERTIARYDNS", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKTYPE = new Field("NETWORKTYPE", InventoryObj.INVENTORYNETWORKS);
      public static Field NETWORKUNNUMBERED = new Field("NETWORKUNNUMBERED", InventoryObj.INVENTORYNETWORKS);
      public static Field OBJECTID = new Field("OBJECTID", InventoryObj.INVENTORYNETWORKS);
    }

    /**
     * Six Field objects for INVENTORYNICS, bound to InventoryObj.INVENTORYNICS.
     */
    public static class INVENTORYNICS_cols {
      public static Field NICDEVICEID = new Field("NICDEVICEID", InventoryObj.INVENTORYNICS);
      public static Field NICID = new Field("NICID", InventoryObj.INVENTORYNICS);
      public static Field NICIP = new Field("NICIP", InventoryObj.INVENTORYNICS);
      public static Field NICNAME = new Field("NICNAME", InventoryObj.INVENTORYNICS);
      public static Field NICNID = new Field("NICNID", InventoryObj.INVENTORYNICS);
      public static Field NICTYPE = new Field("NICTYPE", InventoryObj.INVENTORYNICS);
    }

    /**
     * Three Field objects for INVENTORYOBJECTRELATIONS, bound to
     * InventoryObj.INVENTORYOBJECTRELATIONS.
     */
    public static class INVENTORYOBJECTRELATIONS_cols {
      public static Field CHILDOBJECTID = new Field("CHILDOBJECTID", InventoryObj.INVENTORYOBJECTRELATIONS);
      public static Field PARENTOBJECTID = new Field("PARENTOBJECTID", InventoryObj.INVENTORYOBJECTRELATIONS);
      public static Field RELATIONID = new Field("RELATIONID", InventoryObj.INVENTORYOBJECTRELATIONS);
    }

    /**
     * Three Field objects for INVENTORYOBJECTS; their OBJECTID is one of eight OBJECTID Fields in
     * this class group, each carrying a different Table.
     */
    public static class INVENTORYOBJECTS_cols {
      public static Field OBJECTID = new Field("OBJECTID", InventoryObj.INVENTORYOBJECTS);
      public static Field OBJECTNAME = new Field("OBJECTNAME", InventoryObj.INVENTORYOBJECTS);
      public static Field OBJECTTYPE = new Field("OBJECTTYPE", InventoryObj.INVENTORYOBJECTS);
    }

    /**
     * Three Field objects for INVENTORYOBJECTTYPES, bound to InventoryObj.INVENTORYOBJECTTYPES.
     */
    public static class INVENTORYOBJECTTYPES_cols {
      public static Field TYPEID = new Field("TYPEID", InventoryObj.INVENTORYOBJECTTYPES);
      public static Field TYPENAME = new Field("TYPENAME", InventoryObj.INVENTORYOBJECTTYPES);
      public static Field TYPETABLE = new Field("TYPETABLE", InventoryObj.INVENTORYOBJECTTYPES);
    }

    /**
     * Three Field objects for INVENTORYPROPERTIES, bound to InventoryObj.INVENTORYPROPERTIES.
     */
    public static class INVENTORYPROPERTIES_cols {
      public static Field PROPERTYID = new Field("PROPERTYID", InventoryObj.INVENTORYPROPERTIES);
      public static Field PROPERTYNAME = new Field("PROPERTYNAME", InventoryObj.INVENTORYPROPERTIES);
      public static Field PROPERTYVALUE = new Field("PROPERTYVALUE", InventoryObj.INVENTORYPROPERTIES);
    }

    /**
     * Four Field objects for INVENTORYPROVIDERS, bound to InventoryObj.INVENTORYPROVIDERS.
     */
    public static class INVENTORYPROVIDERS_cols {
      public static Field PROVIDERCOLOR = new Field("PROVIDERCOLOR", InventoryObj.INVENTORYPROVIDERS);
      public static Field PROVIDERCOMMENTS = new Field("PROVIDERCOMMENTS", InventoryObj.INVENTORYPROVIDERS);
      public static Field PROVIDERID = new Field("PROVIDERID", InventoryObj.INVENTORYPROVIDERS);
      public static Field PROVIDERNAME = new Field("PROVIDERNAME", InventoryObj.INVENTORYPROVIDERS);
    }

    /**
     * Eleven Field objects for INVENTORYROUTERS, bound to InventoryObj.INVENTORYROUTERS.
     */
    public static class INVENTORYROUTERS_cols {
      public static Field ROUTERCOMMENT = new Field("ROUTERCOMMENT", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERFARMID = new Field("ROUTERFARMID", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERID = new Field("ROUTERID", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERIOS = new Field("ROUTERIOS", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERIP = new Field("ROUTERIP", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERLABEL = new Field("ROUTERLABEL", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERMODEL = new Field("ROUTERMODEL", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERNAME = new Field("ROUTERNAME", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERNID = new Field("ROUTERNID", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERSTATUS = new Field("ROUTERSTATUS", InventoryObj.INVENTORYROUTERS);
      public static Field ROUTERWARRANTYEXP = new Field("ROUTERWARRANTYEXP", InventoryObj.INVENTORYROUTERS);
    }

    /**
     * Twelve Field objects for INVENTORYSWITCHES, the router set of names plus SWITCHNPORTS.
     */
    public static class INVENTORYSWITCHES_cols {
      public static Field SWITCHCOMMENT = new Field("SWITCHCOMMENT", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHFARMID = new Field("SWITCHFARMID", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHID = new Field("SWITCHID", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHIOS = new Field("SWITCHIOS", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHIP = new Field("SWITCHIP", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHLABEL = new Field("SWITCHLABEL", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHMODEL = new Field("SWITCHMODEL", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHNAME = new Field("SWITCHNAME", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHNID = new Field("SWITCHNID", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHNPORTS = new Field("SWITCHNPORTS", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHSTATUS = new Field("SWITCHSTATUS", InventoryObj.INVENTORYSWITCHES);
      public static Field SWITCHWARRANTYEXP = new Field("SWITCHWARRANTYEXP", InventoryObj.INVENTORYSWITCHES);
    }

    /**
     * Ten Field objects for INVENTORYTRANSACTIONS, bound to InventoryObj.INVENTORYTRANSACTIONS
     * rather than to the audit table whose Fields share three of these names.
     */
    public static class INVENTORYTRANSACTIONS_cols {
      public static Field FIELDNAME = new Field("FIELDNAME", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field FIELDVALUE = new Field("FIELDVALUE", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field ID = new Field("ID", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field OBJECTID = new Field("OBJECTID", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field OPERATION = new Field("OPERATION", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field SESSIONID = new Field("SESSIONID", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field STAMP = new Field("STAMP", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field TABLENAME = new Field("TABLENAME", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field TRANSACTIONID = new Field("TRANSACTIONID", InventoryObj.INVENTORYTRANSACTIONS);
      public static Field USERNAME = new Field("USERNAME", InventoryObj.INVENTORYTRANSACTIONS);
    }

    /**
     * Four Field objects for OBJECTCONTACTS, bound to InventoryObj.OBJECTCONTACTS.
     */
    public static class OBJECTCONTACTS_cols {
      public static Field COMMENTS = new Field("COMMENTS", InventoryObj.OBJECTCONTACTS);
      public static Field CONTACTID = new Field("CONTACTID", InventoryObj.OBJECTCONTACTS);
      public static Field OBJECTCONTACTID = new Field("OBJECTCONTACTID", InventoryObj.OBJECTCONTACTS);
      public static Field OBJECTID = new Field("OBJECTID", InventoryObj.OBJECTCONTACTS);
    }
  }

  /**
   * Holds Table objects for the six TMS tables and Field objects for their columns. As in MngObj,
   * each Field name is read from the matching TMSScheme.TMS constant while the Table names are
   * literals, so renaming a column needs only the constant and a recompile, but renaming a table
   * also needs the literal here.
   */
  public static final class TMSObj {

    /**
     * Created once when TMSObj is first initialized; every Field below keeps the Table object
     * assigned at that time.
     */
    public static Table TMS_INST_DIAGNOSTICS        = new Table("TMS_INST_DIAGNOSTICS");
    public static Table TMS_PROF_VER                = new Table("TMS_PROF_VER");
    public static Table TMS_PROF_VER_DETAILS        = new Table("TMS_PROF_VER_DETAILS");
    public static Table TMS_CUSTOMER_EXP_ALS        = new Table("TMS_CUSTOMER_EXP_ALS");
    public static Table TMS_EXPORTED_ALERTS         = new Table("TMS_EXPORTED_ALERTS");
    public static Table ACTION_AUTHORIZERS          = new Table("ACTION_AUTHORIZERS");

    /**
     * Six Field objects for TMS_INST_DIAGNOSTICS. Reading any of them initializes this class,
     * whose initializers read TMSObj.TMS_INST_DIAGNOSTICS and so create all six TMSObj tables
     * first.
     */
    public static class TMS_INST_DIAGNOSTICS_cols {
      public static Field TID_ID                      = new Field(TMSScheme.TMS.TMS_INST_DIAGNOSTICS_cols.TID_ID, TMSObj.TMS_INST_DIAGNOSTICS );
      public static Field TID_LOC_NAME                = new Field(TMSScheme.TMS.TMS_INST_DIAGNOSTICS_cols.TID_LOC_NAME, TMSObj.TMS_INST_DIAGNOSTICS );
      public static Field TID_SERVER_IP               = new Field(TMSScheme.TMS.TMS_INST_DIAGNOSTICS_cols.TID_SERVER_IP, TMSObj.TMS_INST_DIAGNOSTICS );
      public static Field TID_PORT                    = new Field(TMSScheme.TMS.TMS_INST_DIAGNOSTICS_cols.TID_PORT, TMSObj.TMS_INST_DIAGNOSTICS );
      public static Field TID_USER_NAME               = new Field(TMSScheme.TMS.TMS_INST_DIAGNOSTICS_cols.TID_USER_NAME, TMSObj.TMS_INST_DIAGNOSTICS );
      public static Field TID_USER_PASS               = new Field(TMSScheme.TMS.TMS_INST_DIAGNOSTICS_cols.TID_USER_PASS, TMSObj.TMS_INST_DIAGNOSTICS );
    }

    /**
     * Six Field objects for TMS_PROF_VER, named by the TPV_ constants and bound to
     * TMSObj.TMS_PROF_VER.
     */
    public static class TMS_PROF_VER_cols {
      public static Field TPV_ID                      = new Field(TMSScheme.TMS.TMS_PROF_VER_cols.TPV_ID, TMSObj.TMS_PROF_VER);
      public static Field TPV_LABEL                   = new Field(TMSScheme.TMS.TMS_PROF_VER_cols.TPV_LABEL, TMSObj.TMS_PROF_VER);
      public static Field TPV_USER_ID                 = new Field(TMSScheme.TMS.TMS_PROF_VER_cols.TPV_USER_ID, TMSObj.TMS_PROF_VER);
      public static Field TPV_CUST_ID                 = new Field(TMSScheme.TMS.TMS_PROF_VER_cols.TPV_CUST_ID, TMSObj.TMS_PROF_VER);
      public static Field TPV_PROFILE_ID              = new Field(TMSScheme.TMS.TMS_PROF_VER_cols.TPV_PROFILE_ID, TMSObj.TMS_PROF_VER);
      public static Field TPV_DATE_TIME               = new Field(TMSScheme.TMS.TMS_PROF_VER_cols.TPV_DATE_TIME, TMSObj.TMS_PROF_VER);
    }

    /**
     * Three Field objects for TMS_PROF_VER_DETAILS, bound to TMSObj.TMS_PROF_VER_DETAILS.
     */
    public static class TMS_PROF_VER_DETAILS_cols {
      public static Field TPVD_PV_ID                  = new Field(TMSScheme.TMS.TMS_PROF_VER_DETAILS_cols.TPVD_PV_ID, TMSObj.TMS_PROF_VER_DETAILS);
      public static Field TPVD_DATA                   = new Field(TMSScheme.TMS.TMS_PROF_VER_DETAILS_cols.TPVD_DATA, TMSObj.TMS_PROF_VER_DETAILS);
      public static Field TPVD_DATA_TYPE              = new Field(TMSScheme.TMS.TMS_PROF_VER_DETAILS_cols.TPVD_DATA_TYPE, TMSObj.TMS_PROF_VER_DETAILS);
    }

    /**
     * Two Field objects for TMS_CUSTOMER_EXP_ALS, bound to TMSObj.TMS_CUSTOMER_EXP_ALS.
     */
    public static class TMS_CUSTOMER_EXP_ALS_cols {
      public static Field CEA_CUST_ID                  = new Field(TMSScheme.TMS.TMS_CUSTOMER_EXP_ALS_cols.CEA_CUST_ID, TMSObj.TMS_CUSTOMER_EXP_ALS);
      public static Field CEA_NUMERATOR                = new Field(TMSScheme.TMS.TMS_CUSTOMER_EXP_ALS_cols.CEA_NUMERATOR, TMSObj.TMS_CUSTOMER_EXP_ALS);
    }

    /**
     * Five Field objects for TMS_EXPORTED_ALERTS, bound to TMSObj.TMS_EXPORTED_ALERTS.
     */
    public static class TMS_EXPORTED_ALERTS_cols {
      public static Field EX_NUMERATOR                  = new Field(TMSScheme.TMS.TMS_EXPORTED_ALERTS_cols.EX_NUMERATOR, TMSObj.TMS_EXPORTED_ALERTS);
      public static Field EX_DATE_TIME                  = new Field(TMSScheme.TMS.TMS_EXPORTED_ALERTS_cols.EX_DATE_TIME, TMSObj.TMS_EXPORTED_ALERTS);
      public static Field EX_TOPAZ_ALARM_ID             = new Field(TMSScheme.TMS.TMS_EXPORTED_ALERTS_cols.EX_TOPAZ_ALARM_ID, TMSObj.TMS_EXPORTED_ALERTS);
      public static Field EX_CUST_ID                    = new Field(TMSScheme.TMS.TMS_EXPORTED_ALERTS_cols.EX_CUST_ID, TMSObj.TMS_EXPORTED_ALERTS);
      public static Field EX_COMMAND                    = new Field(TMSScheme.TMS.TMS_EXPORTED_ALERTS_cols.EX_COMMAND, TMSObj.TMS_EXPORTED_ALERTS);
    }

    /**
     * Three Field objects for ACTION_AUTHORIZERS, reading the constants of the static
     * TMS.ACTION_AUTHORIZERS_cols class and bound to TMSObj.ACTION_AUTHORIZERS.
     */
    public static class ACTION_AUTHORIZERS_cols {
      public static Field AA_ID                 = new Field(TMSScheme.TMS.ACTION_AUTHORIZERS_cols.AA_ID, TMSObj.ACTION_AUTHORIZERS);
      public static Field AA_NAME               = new Field(TMSScheme.TMS.ACTION_AUTHORIZERS_cols.AA_NAME, TMSObj.ACTION_AUTHORIZERS);
      public static Field AA_MAIL               = new Field(TMSScheme.TMS.ACTION_AUTHORIZERS_cols.AA_MAIL, TMSObj.ACTION_AUTHORIZERS);
    }
  }
}
