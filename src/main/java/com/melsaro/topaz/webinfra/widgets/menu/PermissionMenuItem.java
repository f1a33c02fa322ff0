package com.melsaro.topaz.webinfra.widgets.menu;

import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * This is a base class for <code>MenuItem<code> descendants that handle
 * permissions. This class is abstract to define an interface but implemant
 * some basic behaviors.
 * It extedend the <code>MenuItem<code> class and contains three permission
 * containers:
 * 1. Users permissions.
 * 2. Customers permissions.
 * 3. Profiles permissions.
 */

public abstract class PermissionMenuItem extends MenuItem {
  /**
   * XML attribute to represent the user permission
   */
  final protected static String USER_PERMISSIONS_ATTR = "userPermission";
  /**
   * XML attribute to represent the customer dependency
   */
  final protected static String CUSTOMER_PERMISSIONS_ATTR = "customerDependency";
  /**
   * XML attribute to represent the profile dependency
   */
  final protected static String PROFILE_PERMISSIONS_ATTR = "profilesDependency";

  /**
   * The array of user permission
   */
  protected String[] users_permissions = {};
  /**
   * The array of profile permission
   */
  protected String[] profiles_permissions = {};
  /**
   * The array of customer permission
   */
  protected String[] customers_permissions = {};

  //the permitted users for this item
  protected int[] permitted_users = {};

  /**
  * Get array with user permissions
  *@return userPermission array
  */
  public String[] getUserPermissions() {
    return users_permissions;
  }

  /**
  * Set the user permission array to supplied one
  *@param users_permissions the new user permission array
  */
  public void setUserPemissions(String[] users_permissions){
    this.users_permissions =users_permissions;
  }

  /**
  * Get array with customer permissions
  *@return customerPermission array
  */
  public String[] getCustomerPermissions() {
    return customers_permissions;
  }

  /**
  * Set the customer permission array to supplied one
  *@param customers_permissions the new customer permission array
  */
  public void setCustomerPemissions(String[] customers_permissions){
    this.customers_permissions =customers_permissions;
  }

  /**
  * Get array with profile permissions
  *@return profilePermission array
  */
  public String[] getProfilePermissions() {
    return profiles_permissions;
  }

  /**
  * Set the profile permission array to supplied one
  *@param profiles_permissions the new profile permission array
  */
  public void setProfilePemissions(String[] profiles_permissions){
    this.profiles_permissions =profiles_permissions;
  }

  /**
  * Get array with permitted users for this item
  *@return the permitted user keyset for this item
  */
  public int[] getPermittedUsers() {
    return permitted_users;
  }

  /**
  * Set the permitted user array to supplied one
  *@param permitted_users the new permitted user keyset
  */
  public void setPermittedUsers(int[] permitted_users){
    this.permitted_users = permitted_users;
  }

  /**
  * specialized cration of the menu item
  * thatuses the XML DOM model (The XML layout)
  * to produce the objects from (from the config file)
  *
  * @param elem the DOM element that represents the menu item
  */
  public void initItemFromXML(Element elem) {
    super.initItemFromXML(elem);
    String atr="";

    // Each permission list is replaced only when its attribute is present. Otherwise the current
    // value, an empty array by default, is kept.
    if(elem.hasAttribute(PROFILE_PERMISSIONS_ATTR)){
      atr=elem.getAttribute(PROFILE_PERMISSIONS_ATTR);
      parseProfilePermisions(atr);
    }

    if (elem.hasAttribute(USER_PERMISSIONS_ATTR))
    {
      atr=elem.getAttribute(USER_PERMISSIONS_ATTR);
      parseUserPermisions(atr);
    }

    if (elem.hasAttribute(CUSTOMER_PERMISSIONS_ATTR))
    {
      atr=elem.getAttribute(CUSTOMER_PERMISSIONS_ATTR);
      parseCustomerPermisions(atr);
    }
  }

  /**
  * Split a given string by a given separator using a STringTokenizer object
  * @param str - to parse
  * @param delim separator to cut the string by
  * @return an ordered array containing the splitted stings
  */
  protected static String[] split(String str, String delim)
  {
    int ind=0;
    String val = null;
    // StringTokenizer drops empty tokens, so "a,,b" gives {"a","b"} and "" gives an empty array.
    StringTokenizer st = new StringTokenizer(str,delim);
    String[] arrStrings= new String[st.countTokens()];

    while (st.hasMoreTokens()) {
      val = st.nextToken();
      arrStrings[ind]=val;
      ind++;
    }
    return arrStrings;
  }

  /**
  * Merge a given array of string to a single string, using the separator
  * @param arr - the array of strings
  * @param delim the separator string to place between the array elements
  * @return the string merging of the whole array
  */
  protected static String merge(String[] arr, String delim)
  {
    StringBuffer buff= new StringBuffer();
    int i;

    // The loop stops before the last element so that no trailing separator is written. For
    // example, {"a","b","c"} with "," gives "a,b,c".
    for (i=0; i<arr.length - 1; i++)
    {
      buff.append(arr[i]);
      buff.append(delim);
    }

    // After the loop, i equals length - 1, which indexes the last element. An empty array gives
    // "".
    if (arr.length > 0) buff.append(arr[i]);

    return buff.toString();
  }

  /**
  * parse the profile permission from the given string,
  * The string is a comma separated list of profiles
  * stored under the profilesDependency attribute in the menu
  * @param str the string to parse
  */
  protected void parseProfilePermisions(String str){
    setProfilePemissions(split(str,","));
  }

  /**
  * parse the user permission from the given string,
  * The string is a comma separated list of user permissions
  * stored under the userPermission attribute in the menu
  * @param str the string to parse
  */
  protected void parseUserPermisions(String str)
  {
    setUserPemissions(split(str,","));
  }

  /**
  * parse the customer permission from the given string,
  * The string is a comma separated list of customer dependencies
  * stored under the customerDependency attribute as its value
  * @param str the string to parse
  */
  protected void parseCustomerPermisions(String str)
  {
    setCustomerPemissions(split(str,","));
  }

  /**
  * add the provided array of permission values to the provided DOM Element
  * @param elem the XML DOM element to add the attributes to
  * @param arr the array of values to be merged to the Element
  * @param attr_name the attribute name to put the value in
  */
  protected void addPermissionsToElement(Element elem, String[] arr, String attr_name)
  {
   // An empty list writes no attribute, so reading the element back leaves the default empty array
   // in place.
   if (arr.length > 0)
   {
     String result = merge(arr,",");
     elem.setAttribute(attr_name,result);
   }
  }

  protected void configureElement(Element elem)
  {
    // The attribute names written here are the same ones initItemFromXML reads, so an element can
    // be written out and parsed back.
    super.configureElement(elem);

    addPermissionsToElement(elem,profiles_permissions,
                            PROFILE_PERMISSIONS_ATTR);

    addPermissionsToElement(elem,users_permissions,
                            USER_PERMISSIONS_ATTR);

    addPermissionsToElement(elem,customers_permissions,
                            CUSTOMER_PERMISSIONS_ATTR);
  }

  /**
  * Create a copy of this object with its own copies
  * of the permission arrays.
  * @see Object.clone()
  */
  public Object clone() throws CloneNotSupportedException
  {
    // The three permission arrays get their own copies, so the clone used by MenuTree does not
    // share them with the original. The permitted_users array is not copied.
    PermissionMenuItem item = (PermissionMenuItem)super.clone();

    System.arraycopy(profiles_permissions, 0,
                     item.profiles_permissions = new String[profiles_permissions.length],
                     0, profiles_permissions.length);

    System.arraycopy(users_permissions, 0,
                     item.users_permissions = new String[users_permissions.length],
                     0, users_permissions.length);

    System.arraycopy(customers_permissions, 0,
                     item.customers_permissions = new String[customers_permissions.length],
                     0, customers_permissions.length);

    return item;
  }
}
