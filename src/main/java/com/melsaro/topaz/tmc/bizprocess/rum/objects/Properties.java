/*
 * Defines a registry of named, typed settings, each a Property that keeps a string, a whole number
 * or a double, with a default value per name. The static block files the named defaults into one
 * shared map. getProperty and getProperties expose that map, and createProperty reads it to learn
 * which type a name's raw text should be parsed into. Property.getLabel turns stored values into
 * display text, showing millisecond values as seconds with two decimals and percents with four;
 * its setters parse text back and use 0 on bad input. The static toXML writes the gsi group
 * settings into a DOM tree as labelled elements.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Properties implements Serializable {
  /**
   * Shared by every caller and keyed by setting name; getProperty returns the very instances
   * stored here, so a setter called on a returned Property changes the value that all later
   * lookups see.
   */
  static HashMap properties = new HashMap();
  
  /**
   * Millisecond settings keep milliseconds in numericValue, while getLabel shows seconds: 8000.0
   * becomes 8.0 and is labelled "8.00".
   */
  public static final Property PAGE_TIME_THRESHOLD            = new Property(Property.TYPE_MILLISECOND, "PAGE_TIME_THRESHOLD", 8000.0);
  public static final Property PAGE_SERVER_TIME_THRESHOLD    = new Property(Property.TYPE_MILLISECOND, "PAGE_SERVER_TIME_THRESHOLD", 2000.0);
  /**
   * Percent settings keep the plain percentage; getLabel pads to four decimals, so 98.0 is
   * labelled "98.0000".
   */
  public static final Property PAGE_AVAILABILTY_THRESHOLD     = new Property(Property.TYPE_PERCENT, "PAGE_AVAILABILTY_THRESHOLD", 98.0);
  public static final Property PAGE_TIME_OUT_THRESHOLD = new Property(Property.TYPE_MILLISECOND, "PAGE_TIME_OUT_THRESHOLD", 120000.0);
  public static final Property TX_NET_TIME_THRESHOLD = new Property(Property.TYPE_MILLISECOND, "TX_NET_TIME_THRESHOLD", 40000.0);
  public static final Property TX_GROSS_TIME_THRESHOLD = new Property(Property.TYPE_MILLISECOND, "TX_GROSS_TIME_THRESHOLD", 600000.0);
  public static final Property TX_TIME_OUT = new Property(Property.TYPE_MILLISECOND, "TX_TIME_OUT", 300000.0);
  public static final Property TX_SERVER_TIME_THRESHOLD = new Property(Property.TYPE_MILLISECOND, "TX_SERVER_TIME_THRESHOLD", 10000.0);
  public static final Property TX_AVAILABILTY_THRESHOLD = new Property(Property.TYPE_PERCENT, "TX_AVAILABILTY_THRESHOLD", 98.0);
  public static final Property SERVER_AVAILABILTY_THRESHOLD = new Property(Property.TYPE_PERCENT, "SERVER_AVAILABILTY_THRESHOLD", 98.0);
  /**
   * The int literal 800 selects the long constructor, because long is more specific than double in
   * overload resolution, so the value lands in intValue. Writing 800.0 would fill numericValue
   * instead, and the integer label would read "0".
   */
  public static final Property LATENCY_THRESHOLD              = new Property(Property.TYPE_INTEGER, "LATENCY_THRESHOLD", 800);
  /**
   * A null literal can only match the String constructor, because the other two take primitives;
   * the label of this setting is therefore null until a value is set.
   */
  public static final Property COMPANY_LOGO_URL               = new Property(Property.TYPE_STRING, "COMPANY_LOGO_URL" ,null);
  public static final Property MAIN_HOST              = new Property(Property.TYPE_STRING, "MAIN_HOST" ,null);
  
  // gsi settings
  public static final Property DAYS_TO_SAVE_PAGES_TX_5_MIN = new Property(Property.TYPE_INTEGER, "DAYS_TO_SAVE_PAGES_TX_5_MIN", 7);
  public static final Property DAYS_TO_SAVE_PAGES_TX_HOUR = new Property(Property.TYPE_INTEGER, "DAYS_TO_SAVE_PAGES_TX_HOUR", 30);
  public static final Property DAYS_TO_SAVE_PAGES_TX_DAYS = new Property(Property.TYPE_INTEGER, "DAYS_TO_SAVE_PAGES_TX_DAYS", 120);
  public static final Property DAYS_TO_SAVE_SLOWEST_DOMAINS = new Property(Property.TYPE_INTEGER, "DAYS_TO_SAVE_SLOWEST_DOMAINS", 7);
  public static final Property DAYS_TO_SAVE_TOP_DOMAINS = new Property(Property.TYPE_INTEGER, "DAYS_TO_SAVE_TOP_DOMAINS", 7);
  public static final Property DAYS_TO_SAVE_SLOWEST_COMPONENTS = new Property(Property.TYPE_INTEGER, "DAYS_TO_SAVE_SLOWEST_COMPONENTS", 7);
  public static final Property DAYS_TO_SAVE_TOP_PAGES = new Property(Property.TYPE_INTEGER, "DAYS_TO_SAVE_TOP_PAGES", 7);
  public static final Property DAYS_TO_SAVE_BROKEN_LINKS = new Property(Property.TYPE_INTEGER, "DAYS_TO_SAVE_BROKEN_LINKS", 7);
  
  /**
   * Boolean settings are kept as a long in intValue; getLabel reports "true" only when it is
   * exactly 1.
   */
  public static final Property RGSI_SLOW_COMPS_ACTIVE = new Property(Property.TYPE_BOOLEAN, "RGSI_SLOW_COMPS_ACTIVE", 1);
  public static final Property RGSI_SLOW_COMPS_TOP = new Property(Property.TYPE_INTEGER, "RGSI_SLOW_COMPS_TOP", 20);
  public static final Property RGSI_SLOW_COMPS_SRV_THRESHOLD = new Property(Property.TYPE_INTEGER, "RGSI_SLOW_COMPS_SRV_THRESHOLD", 0);
  public static final Property RGSI_SLOW_COMPS_MIN_HITS = new Property(Property.TYPE_INTEGER, "RGSI_SLOW_COMPS_MIN_HITS", 1);
  
  public static final Property RGSI_MISSING_COMPS_ACTIVE = new Property(Property.TYPE_BOOLEAN, "RGSI_MISSING_COMPS_ACTIVE", 0);
  public static final Property RGSI_MISSING_COMPS_TOP = new Property(Property.TYPE_INTEGER, "RGSI_MISSING_COMPS_TOP", 20);
  
  public static final Property RGSI_TOP_PAGES_ACTIVE = new Property(Property.TYPE_BOOLEAN, "RGSI_TOP_PAGES_ACTIVE", 1);
  public static final Property RGSI_TOP_PAGES_TOP = new Property(Property.TYPE_INTEGER, "RGSI_TOP_PAGES_TOP", 20);
  
  public static final Property RGSI_TOP_DOMAINS_ACTIVE = new Property(Property.TYPE_BOOLEAN, "RGSI_TOP_DOMAINS_ACTIVE", 1);
  public static final Property RGSI_TOP_DOMAINS_TOP = new Property(Property.TYPE_INTEGER, "RGSI_TOP_DOMAINS_TOP", 100);
  public static final Property RGSI_TOP_DOMAINS_BY = new Property(Property.TYPE_INTEGER, "RGSI_TOP_DOMAINS_BY", 1);
  
  public static final Property RGSI_SLOW_DOMAINS_ACTIVE = new Property(Property.TYPE_BOOLEAN, "RGSI_SLOW_DOMAINS_ACTIVE", 1);
  public static final Property RGSI_SLOW_DOMAINS_LATENCY_THRESHOLD = new Property(Property.TYPE_INTEGER, "RGSI_SLOW_DOMAINS_LATENCY_THRESHOLD", 0);
  public static final Property RGSI_SLOW_DOMAINS_TOP = new Property(Property.TYPE_INTEGER, "RGSI_SLOW_DOMAINS_TOP", 20);
  public static final Property RGSI_SLOW_DOMAINS_MIN_HITS = new Property(Property.TYPE_INTEGER, "RGSI_SLOW_DOMAINS_MIN_HITS", 1);
  
  public static final Property RGSI_SIGNIFICANT_DOMAINS = new Property(Property.TYPE_INTEGER, "RGSI_SIGNIFICANT_DOMAINS", 100);
  
  public static final Property HIDE_SCHEMA_ACTIVE = new Property(Property.TYPE_BOOLEAN, "HIDE_SCHEMA_ACTIVE", 0);
  public static final Property HIDE_HOST_ACTIVE = new Property(Property.TYPE_BOOLEAN, "HIDE_HOST_ACTIVE", 0);
  public static final Property PARAMETERS_CASE_SENSITIVE = new Property(Property.TYPE_INTEGER, "PARAMETERS_CASE_SENSITIVE", 1);
  public static final Property IGNORE_PARAMETERS_ORDER = new Property(Property.TYPE_INTEGER, "IGNORE_PARAMETERS_ORDER", 1);
  public static final Property DEFAULT_END_USERS_TYPE = new Property(Property.TYPE_INTEGER, "DEFAULT_END_USERS_TYPE", 1);
  
  public static final Property USE_DEFAULT_APPLICATION = new Property(Property.TYPE_BOOLEAN, "USE_DEFAULT_APPLICATION", 1);
  
  //start of experience breakdown
  public static final Property RGSI_SOE_ACTIVE = new Property(Property.TYPE_BOOLEAN, "RGSI_SOE_ACTIVE", 1);
  public static final Property RGSI_SOE_PAGES_BACK = new Property(Property.TYPE_INTEGER, "RGSI_SOE_PAGES_BACK", 1);
  //end of experience breakdown
  
  //snapshot mode
  public static final Property RGSI_TRX_SNAPSHOT_MODE_ON = new Property(Property.TYPE_BOOLEAN, "RGSI_TRX_SNAPSHOT_MODE_ON", 0);
  public static final Property DEFAULT_APPLICATION_ID = new Property(Property.TYPE_INTEGER, "DEFAULT_APPLICATION_ID", 0);
  
  static {
    // Static initializers run in textual order, so the map and every constant above already exist
    // when these puts run; moving this block above them would break that.
    properties.put("PAGE_TIME_THRESHOLD", PAGE_TIME_THRESHOLD);
    properties.put("PAGE_SERVER_TIME_THRESHOLD", PAGE_SERVER_TIME_THRESHOLD);
    properties.put("PAGE_AVAILABILTY_THRESHOLD", PAGE_AVAILABILTY_THRESHOLD);
    properties.put("PAGE_TIME_OUT_THRESHOLD", PAGE_TIME_OUT_THRESHOLD);
    properties.put("TX_NET_TIME_THRESHOLD", TX_NET_TIME_THRESHOLD);
    properties.put("TX_GROSS_TIME_THRESHOLD", TX_GROSS_TIME_THRESHOLD);
    properties.put("TX_TIME_OUT", TX_TIME_OUT);
    properties.put("TX_SERVER_TIME_THRESHOLD", TX_SERVER_TIME_THRESHOLD);
    properties.put("TX_AVAILABILTY_THRESHOLD", TX_AVAILABILTY_THRESHOLD);
    properties.put("SERVER_AVAILABILTY_THRESHOLD", SERVER_AVAILABILTY_THRESHOLD);
    properties.put("LATENCY_THRESHOLD", LATENCY_THRESHOLD);
    properties.put("COMPANY_LOGO_URL", COMPANY_LOGO_URL);
    properties.put("MAIN_HOST", MAIN_HOST);
    properties.put("DAYS_TO_SAVE_PAGES_TX_5_MIN", DAYS_TO_SAVE_PAGES_TX_5_MIN);
    properties.put("DAYS_TO_SAVE_PAGES_TX_HOUR", DAYS_TO_SAVE_PAGES_TX_HOUR);
    properties.put("DAYS_TO_SAVE_PAGES_TX_DAYS", DAYS_TO_SAVE_PAGES_TX_DAYS);
    properties.put("DAYS_TO_SAVE_SLOWEST_DOMAINS", DAYS_TO_SAVE_SLOWEST_DOMAINS);
    properties.put("DAYS_TO_SAVE_TOP_DOMAINS", DAYS_TO_SAVE_TOP_DOMAINS);
    properties.put("DAYS_TO_SAVE_SLOWEST_COMPONENTS", DAYS_TO_SAVE_SLOWEST_COMPONENTS);
    properties.put("DAYS_TO_SAVE_TOP_PAGES", DAYS_TO_SAVE_TOP_PAGES);
    properties.put("DAYS_TO_SAVE_BROKEN_LINKS", DAYS_TO_SAVE_BROKEN_LINKS);
    properties.put("RGSI_SLOW_COMPS_ACTIVE", RGSI_SLOW_COMPS_ACTIVE);
    properties.put("RGSI_SLOW_COMPS_TOP", RGSI_SLOW_COMPS_TOP);
    properties.put("RGSI_SLOW_COMPS_SRV_THRESHOLD", RGSI_SLOW_COMPS_SRV_THRESHOLD);
    properties.put("RGSI_SLOW_COMPS_MIN_HITS", RGSI_SLOW_COMPS_MIN_HITS);
    properties.put("RGSI_MISSING_COMPS_ACTIVE", RGSI_MISSING_COMPS_ACTIVE);
    properties.put("RGSI_MISSING_COMPS_TOP", RGSI_MISSING_COMPS_TOP);
    properties.put("RGSI_TOP_PAGES_ACTIVE", RGSI_TOP_PAGES_ACTIVE);
    properties.put("RGSI_TOP_PAGES_TOP", RGSI_TOP_PAGES_TOP);
    properties.put("RGSI_TOP_DOMAINS_ACTIVE", RGSI_TOP_DOMAINS_ACTIVE);
    properties.put("RGSI_TOP_DOMAINS_TOP", RGSI_TOP_DOMAINS_TOP);
    properties.put("RGSI_TOP_DOMAINS_BY", RGSI_TOP_DOMAINS_BY);
    properties.put("RGSI_SLOW_DOMAINS_ACTIVE", RGSI_SLOW_DOMAINS_ACTIVE);
    properties.put("RGSI_SLOW_DOMAINS_LATENCY_THRESHOLD", RGSI_SLOW_DOMAINS_LATENCY_THRESHOLD);
    properties.put("RGSI_SLOW_DOMAINS_TOP", RGSI_SLOW_DOMAINS_TOP);
    properties.put("RGSI_SLOW_DOMAINS_MIN_HITS", RGSI_SLOW_DOMAINS_MIN_HITS);
    properties.put("RGSI_SIGNIFICANT_DOMAINS", RGSI_SIGNIFICANT_DOMAINS);
    properties.put("HIDE_SCHEMA_ACTIVE", HIDE_SCHEMA_ACTIVE);
    properties.put("HIDE_HOST_ACTIVE", HIDE_HOST_ACTIVE);
    properties.put("PARAMETERS_CASE_SENSITIVE", PARAMETERS_CASE_SENSITIVE);
    properties.put("IGNORE_PARAMETERS_ORDER", IGNORE_PARAMETERS_ORDER);
    properties.put("DEFAULT_END_USERS_TYPE", DEFAULT_END_USERS_TYPE);
    properties.put("USE_DEFAULT_APPLICATION", USE_DEFAULT_APPLICATION);
    
    // SOE
    properties.put("RGSI_SOE_ACTIVE", RGSI_SOE_ACTIVE); 
    properties.put("RGSI_SOE_PAGES_BACK", RGSI_SOE_PAGES_BACK); 
    
    //snapshot mode
    properties.put("RGSI_TRX_SNAPSHOT_MODE_ON", RGSI_TRX_SNAPSHOT_MODE_ON); 
    }
  
  /**
   * Builds a gsi_settings element under resultSet and fills it with the settings of five groups,
   * using each Property's label as element text.
   */
  public static void toXML(Property[] props, Document doc, Element resultSet) {
    Element result = doc.createElement("gsi_settings");
    resultSet.appendChild(result);
    // With no properties, gsi_settings is still added but stays empty, and no group elements are
    // created.
    if (props.length == 0) {
      return;
    }
    // The five group elements are created in this fixed order whenever props is non-empty, even if
    // no property belongs to a group, so a group can appear empty.
    Element missingCompsResult = doc.createElement("missing_comps");
    result.appendChild(missingCompsResult);
    Element topPagesResult = doc.createElement("top_pages");
    result.appendChild(topPagesResult);
    Element slowCompsResult = doc.createElement("slow_comps");
    result.appendChild(slowCompsResult);
    Element slowDomainsResult = doc.createElement("slow_domains");
    result.appendChild(slowDomainsResult);
    Element topDomainsResult = doc.createElement("top_domains");
    result.appendChild(topDomainsResult);

    Element propResult = null;
    // Names not listed in the branches below, such as the threshold settings, are skipped. A name
    // given twice yields two elements in its group.
    for (int i = 0; i < props.length; i++) {
      if (props[i].getName().equals("RGSI_MISSING_COMPS_ACTIVE")) {
        propResult = doc.createElement("active");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        // DOM appendChild first detaches a node from its current parent, so the next append moves
        // the element out of gsi_settings and it ends up only under its group.
        result.appendChild(propResult);
        missingCompsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_MISSING_COMPS_TOP")) {
        propResult = doc.createElement("top");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        missingCompsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_TOP_PAGES_ACTIVE")) {
        propResult = doc.createElement("active");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        topPagesResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_TOP_PAGES_TOP")) {
        propResult = doc.createElement("top");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        topPagesResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_SLOW_COMPS_ACTIVE")) {
        propResult = doc.createElement("active");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        slowCompsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_SLOW_COMPS_TOP")) {
        propResult = doc.createElement("top");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        slowCompsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_SLOW_COMPS_MIN_HITS")) {
        propResult = doc.createElement("min_hits");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        slowCompsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_SLOW_DOMAINS_ACTIVE")) {
        propResult = doc.createElement("active");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        slowDomainsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_SLOW_DOMAINS_TOP")) {
        propResult = doc.createElement("top");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        slowDomainsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_SLOW_DOMAINS_MIN_HITS")) {
        propResult = doc.createElement("min_hits");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        slowDomainsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_TOP_DOMAINS_ACTIVE")) {
        propResult = doc.createElement("active");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        topDomainsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_TOP_DOMAINS_TOP")) {
        propResult = doc.createElement("top");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        topDomainsResult.appendChild(propResult);
      } else if (props[i].getName().equals("RGSI_TOP_DOMAINS_BY")) {
        propResult = doc.createElement("by");
        propResult.appendChild(doc.createTextNode(props[i].getLabel()));
        result.appendChild(propResult);
        topDomainsResult.appendChild(propResult);
      }
    }
    
  }

  /**
   * Returns the registered default instance itself, or null for a name that is not in the map.
   */
  public static Property getProperty(String propName) {
    return (Property) properties.get(propName);
  }
  /**
   * Returns the static map itself rather than a copy, so changes made through it also affect
   * getProperty.
   */
  public HashMap getProperties() {
    return properties;
  }
  
  /**
   * Builds a new Property from raw text, typed by the registered default of the same name; the
   * registered default is not changed.
   */
  public static Property createProperty(String name, String value) {
    // A null value becomes a string property whose text is "null", whatever type the name is
    // registered with.
    if (value == null){
      return Properties.createStringProperty(name, "null");}
    Property tmpProp = Properties.getProperty(name);
    if (tmpProp != null) {
      Property prop = null;
      switch (tmpProp.getType()) {
        case Property.TYPE_INTEGER :
          // Parse failures are not caught here: a NumberFormatException from text such as "abc" or
          // "1.5" reaches the caller.
          long lValue = Long.parseLong(value);
          prop = Properties.createIntProperty(name, lValue);
          break;
        case Property.TYPE_NUMERIC :
          double dValue = Double.parseDouble(value);
          prop = Properties.createNumericProperty(name, dValue);
          break;
        case Property.TYPE_MILLISECOND :
          // The text is taken as milliseconds as it stands: "8000" stores 8000.0, which is
          // labelled "8.00". setMilliSecondValue, by contrast, takes seconds.
          dValue = Double.parseDouble(value);
          prop = Properties.createMillisecondsProperty(name, dValue);
          break;
        case Property.TYPE_PERCENT :
          dValue = Double.parseDouble(value);
          prop = Properties.createPercentProperty(name, dValue);
          break;
        case Property.TYPE_BOOLEAN :
          // Boolean text must be a whole number; "1" is later labelled "true", and any other
          // number is labelled "false".
          lValue = Long.parseLong(value);
          prop = Properties.createBooleanProperty(name, lValue);
          break;
        default :
          prop = Properties.createStringProperty(name, value);
        }
      return prop;
    }
  // Names without a registered default always become string properties, keeping the raw text.
  return Properties.createStringProperty(name, value);
  }
  /**
   * Like the factories below it, this one picks the constructor by parameter type: long fills
   * intValue, double fills numericValue and String fills strValue. None of them checks the name
   * against the map.
   */
  public static Property createStringProperty(String name, String value) {
    return new Property(Property.TYPE_STRING, name, value );
  }
  
  public static Property createMillisecondsProperty(String name, double value) {
    return new Property(Property.TYPE_MILLISECOND, name, value );
  }

  public static Property createPercentProperty(String name, double value) {
    return new Property(Property.TYPE_PERCENT, name, value );
  }
  
  public static Property createBooleanProperty(String name, long value) {
    return new Property(Property.TYPE_BOOLEAN, name, value );
  }
  
  public static Property createNumericProperty(String name, double value) {
    return new Property(Property.TYPE_NUMERIC, name, value );
  }
  
  public static Property createIntProperty(String name, long value) {
    return new Property(Property.TYPE_INTEGER, name, value );
  }

  /**
   * One setting value. type decides which of the three value fields is meaningful; the other two
   * keep their defaults of 0 or null.
   */
  public static class Property  implements Serializable {
    private int type;
    private String name;
    private double numericValue;
    private long intValue;
    private String strValue;

    /**
     * getLabel, toXML and createProperty switch on these codes, so a new code needs a case in each
     * of them.
     */
    public static final int TYPE_STRING         = 0;
    public static final int TYPE_INTEGER        = 1;
    public static final int TYPE_NUMERIC        = 2;
    public static final int TYPE_MILLISECOND    = 3;
    public static final int TYPE_PERCENT        = 4;
    public static final int TYPE_BOOLEAN        = 5;

    /**
     * Each constructor sets only its own value field, so the type passed in should match the field
     * that the label reads.
     */
    public Property(int type, String name, double value) {
      this.type = type;
      this.name = name;
      this.numericValue = value;
    }

    public Property(int type, String name, long value) {
      this.type = type;
      this.name = name;
      this.intValue = value;
    }

    public Property(int type, String name, String value) {
      this.type = type;
      this.name = name;
      this.strValue = value;
    }

    public String getName() {
      return name;
    }

    /**
     * Keeps at most padding digits after the decimal point and fills the rest with zeros. Extra
     * digits are cut, not rounded: 1.239 with padding 2 gives "1.23", and 8.0 gives "8." plus "0"
     * plus one more "0", or "8.00".
     */
    private String doubleToString(double value, int padding) {
      String tmp = String.valueOf(value);
      StringBuffer result;
      int index = tmp.indexOf('.');
      if (index > -1) {
        result = new StringBuffer(tmp.substring(0, index + 1));
        // padding counts down as digits are copied, so the loop below appends only the zeros that
        // are still missing.
        for (int i = index+1; i < tmp.length() && padding > 0; i++, padding--) {
          result.append(tmp.charAt(i));
        }
      }
      else {
        result = new StringBuffer(tmp);
      }
      for (int i = 0; i < padding; i++) {
        result.append('0');
      }
      return result.toString();
    }

    /**
     * Text form of the value for display and for the gsi XML; millisecond values are divided by
     * 1000 so they read as seconds.
     */
    public String getLabel() {
      switch (type) {
        case TYPE_STRING      :return strValue;
        case TYPE_INTEGER     :return String.valueOf(intValue);
        case TYPE_NUMERIC     :return String.valueOf(numericValue);
        case TYPE_MILLISECOND :return doubleToString(numericValue / 1000.00, 2);
        case TYPE_PERCENT     :return doubleToString(numericValue, 4);
        case TYPE_BOOLEAN     :return String.valueOf(intValue == 1);
      }
      // Reached only for a type code outside the six constants.
      return "";
    }

    public double getNumericValue() {
      return numericValue;
    }

    public void setNumericValue(double numericValue) {
      this.numericValue = numericValue;
    }

    /**
     * Unparseable or null text sets 0, because Double.parseDouble throws and the exception is
     * caught.
     */
    public void setNumericValue(String numericValue) {
      try {
        this.numericValue = Double.parseDouble(numericValue);
      }
      catch (Exception e) {
        this.numericValue = 0;
      }
    }

    /**
     * Takes seconds and stores milliseconds, the reverse of getLabel's division: 2.5 is stored as
     * 2500.0.
     */
    public void setMilliSecondValue(double numericValue) {
      this.numericValue = numericValue * 1000;
    }

    public void setMilliSecondValue(String miliseconds) {
      try {
        int index = miliseconds.indexOf('.');
        if (index > -1) {
          // Cuts the text to two decimals before parsing, matching the two digits getLabel shows:
          // "1.239" becomes "1.23" and is stored as about 1230.
          if (miliseconds.length() - (index + 1) > 2) {
            miliseconds = miliseconds.substring(0, index + 1 + 2);
          }
        }
        double tmp = Double.parseDouble(miliseconds);
        this.numericValue = tmp * 1000;
      }
      catch (Exception e) {
        // Also reached for null input, since indexOf then throws a NullPointerException.
        this.numericValue = 0;
      }
    }

    public long getIntValue() {
      return intValue;
    }

    public void setIntValue(long intValue) {
      this.intValue = intValue;
    }

    public void setIntValue(String intValue) {
      try {
        // Integer.parseInt is used even though the field is a long, so text outside the int range
        // also fails and yields 0.
        this.intValue = Integer.parseInt(intValue);
      }
      catch (Exception e) {
        this.intValue = 0;
      }
    }

    public String getStrValue() {
      return strValue;
    }

    public void setStrValue(String strValue) {
      this.strValue = strValue;
    }

    public int getType() {
      return type;
    }

    /**
     * Writes the value as an attribute named after the property on the given element. A boolean
     * property matches no case and adds no attribute.
     */
    public void toXML(Element result) {
      switch (type) {
        case TYPE_STRING  :
          result.setAttribute(name, strValue);
          break;
        case TYPE_INTEGER :
          result.setAttribute(name, String.valueOf(intValue));
          break;
        case TYPE_NUMERIC :
        case TYPE_MILLISECOND :
        case TYPE_PERCENT :
          // Writes the raw stored number, not the label: a millisecond value of 8000.0 appears as
          // "8000.0" rather than "8.00".
          result.setAttribute(name, String.valueOf(numericValue));
          break;

      }
    }
  }
}
