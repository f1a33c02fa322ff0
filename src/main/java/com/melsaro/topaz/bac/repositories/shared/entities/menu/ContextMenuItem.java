/*
 * Holds one context menu item: its id, display name, icons, multi flag, and the class names and
 * parameters for a pre-processing and a post-processing step. Pre-processing parameters map each
 * key to a PreProcessParam holding a value and a convert target, while post-processing parameters
 * map keys to plain strings. Callers fill the item through setters and the add methods, and read
 * the pre parameters either whole or split into separate value and convert maps. toString renders
 * the item as XML-like text using the tag and attribute constants below.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.menu;

import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesBundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class ContextMenuItem {
  public static final String CONTEXTMENU_DEF_ITEM_TAG = "ContextMenuItem";
  public static final String PRE_PROCESS_TAG = "PreProcessing";
  public static final String POST_PROCESS_TAG = "PostProcessing";

  public static final String ID_ATTR = "id";
  public static final String DISPLAY_NAME_ATTR = "DisplayName";
  public static final String IMAGE_ATTR = "image";
  public static final String IMAGE_OPEN_ATTR = "imageOpen";
  public static final String CLASS_ATTR = "__class";

  public static final String PARAMS_TAG = "params";
  public static final String PARAM_TAG = "param";
  public static final String KEY_ATTR = "key";
  public static final String VALUE_ATTR = "value";
  public static final String CONVERT_ATTR = "convert_to_key";
  public static final String APPLICABLE_ENTITY_ELEM = "applicableEntities";
  public static final String ENTITY_NODE = "entity";
  public static final String MULTI = "multi";

  private String _displayName;
  private String _imgOpen;
  private String _img;
  private String _id;

  private boolean _multi;

  /**
   * Keys are Strings and values are PreProcessParam; the getters, clone and toString cast entries
   * to those types, so a map given to setPreProcessParams that holds anything else fails with
   * ClassCastException when read.
   */
  private HashMap _preProcessParams = new HashMap();
  private HashMap _postProcessParams = new HashMap();
  private String _preClass;
  private String _postClass;

  public String getId() {
    return _id;
  }

  public void setId(String id) {
    _id = id;
  }

  public String getDisplayName() {
    return _displayName;
  }

  /**
   * Returns the stored name as it is, unlike getDisplayName(Locale), which may replace it with
   * localized text.
   */
  public String getDisplayNameForPersistency() {
    return _displayName;
  }

  /**
   * Treats the stored name as a resource key: a message found by RepositoriesBundle for the locale
   * is returned, and a null lookup falls back to the stored name, so an item without a resource
   * entry still shows its raw name.
   */
  public String getDisplayName(Locale locale) {
    String retVal = RepositoriesBundle.getMessageResource(_displayName, locale);

    if (retVal != null) {
      return retVal;
    }

    return _displayName;
  }

  public void setDisplayName(String displayName) {
    _displayName = displayName;
  }

  public String getImgOpen() {
    return _imgOpen;
  }

  public void setImgOpen(String imgOpen) {
    _imgOpen = imgOpen;
  }

  public String getImg() {
    return _img;
  }

  public void setImg(String img) {
    _img = img;
  }

  /**
   * Hands out the result of ObjectUtils.clone rather than the field, while setPreProcessParams
   * stores the caller's map reference directly.
   */
  public HashMap getPreProcessParams() {
    return ObjectUtils.clone(_preProcessParams);
  }

  /**
   * Builds a new map from each pre-processing key to its param's value; e.g. key a holding a param
   * with value v1 and convert target c1 gives a -> v1 here and a -> c1 from
   * getPreProcessConvertParams.
   */
  public HashMap getPreProcessValueParams() {
    HashMap map = new HashMap();

    for (Iterator iter = _preProcessParams.keySet().iterator(); iter.hasNext();) {
      Object key = iter.next();
      PreProcessParam param = (PreProcessParam) _preProcessParams.get(key);
      map.put(key, param.getValue());
    }
    return map;
  }

  public HashMap getPreProcessConvertParams() {
    HashMap map = new HashMap();

    for (Iterator iter = _preProcessParams.keySet().iterator(); iter.hasNext();) {
      Object key = iter.next();
      PreProcessParam param = (PreProcessParam) _preProcessParams.get(key);
      map.put(key, param.getConvertTo());
    }
    return map;
  }

  public void setPreProcessParams(HashMap preProcessParams) {
    _preProcessParams = preProcessParams;
  }

  public HashMap getPostProcessParams() {
    return ObjectUtils.clone(_postProcessParams);
  }

  public void setPostProcessParams(HashMap postProcessParams) {
    _postProcessParams = postProcessParams;
  }

  public String getPreClass() {
    return _preClass;
  }

  public void setPreClass(String preClass) {
    _preClass = preClass;
  }

  public String getPostClass() {
    return _postClass;
  }

  public void setPostClass(String postClass) {
    _postClass = postClass;
  }

  /**
   * HashMap keeps one value per key, so adding a duplicate key replaces the earlier param.
   */
  public void addPreParam(String key, PreProcessParam param) {
    _preProcessParams.put(key, param);

  }

  public void addPostParam(String key, String value) {
    _postProcessParams.put(key, value);
  }

  public boolean isMulti() {
    return _multi;
  }

  public void setMulti(boolean multi) {
    _multi = multi;
  }

  /**
   * The item starts with multi false, empty parameter maps and null strings.
   */
  public ContextMenuItem() {
    _multi = false;
  }

  /**
   * Post parameters go through ObjectUtils.clone and each pre parameter through
   * PreProcessParam.clone, so the copy holds its own PreProcessParam objects in its own map.
   */
  public Object clone() {
    ContextMenuItem cmi = new ContextMenuItem();

    cmi.setDisplayName(_displayName);
    cmi.setId(_id);
    cmi.setImg(_img);
    cmi.setImgOpen(_imgOpen);
    cmi.setPostClass(_postClass);
    cmi.setPreClass(_preClass);
    cmi.setPostProcessParams(ObjectUtils.clone(_postProcessParams));
    cmi.setMulti(_multi);
    for (Iterator iter = _preProcessParams.keySet().iterator(); iter.hasNext();) {
      String paramKey = (String) iter.next();
      PreProcessParam param = (PreProcessParam) _preProcessParams.get(paramKey);
      cmi.addPreParam(paramKey, (PreProcessParam) param.clone());
    }
    return cmi;
  }

  /**
   * Values are appended without escaping, null fields print as the text null, and params follow
   * HashMap iteration order, which is unspecified.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("  <").append(CONTEXTMENU_DEF_ITEM_TAG).append(" ");
    sb.append(ID_ATTR).append("=\"").append(_id).append("\" ");
    sb.append(DISPLAY_NAME_ATTR).append("=\"").append(_displayName).append("\" ");
    sb.append(MULTI).append("=\"").append(_multi).append("\" ");
    sb.append(IMAGE_ATTR).append("=\"").append(_img).append("\" ");
    sb.append(IMAGE_OPEN_ATTR).append("=\"").append(_imgOpen).append("\">\n");

    sb.append("    <").append(PRE_PROCESS_TAG).append(" ");
    sb.append(CLASS_ATTR).append("=\"").append(_preClass).append("\">\n");
    sb.append("      <").append(PARAMS_TAG).append(">\n");

    // Each pre param becomes a self-closing param element with key, value and convert_to_key
    // attributes; post params below carry only key and value.
    for (Iterator it = _preProcessParams.keySet().iterator(); it.hasNext();) {
      String key = (String) it.next();
      PreProcessParam param = (PreProcessParam) _preProcessParams.get(key);
      sb.append("        <").append(PARAM_TAG).append(" ");
      sb.append(KEY_ATTR).append("=\"").append(key).append("\" ");
      sb.append(VALUE_ATTR).append("=\"").append(param.getValue()).append("\" ");
      sb.append(CONVERT_ATTR).append("=\"").append(param.getConvertTo()).append("\"/>\n");
    }

    sb.append("      </").append(PARAMS_TAG).append(">\n");
    sb.append("    </").append(PRE_PROCESS_TAG).append(">\n");

    sb.append("    <").append(POST_PROCESS_TAG).append(" ");
    sb.append(CLASS_ATTR).append("=\"").append(_postClass).append("\">\n");
    sb.append("      <").append(PARAMS_TAG).append(">\n");

    Iterator postIt = _postProcessParams.keySet().iterator();
    while (postIt.hasNext()) {
      String key = (String) postIt.next();
      String value = (String) _postProcessParams.get(key);
      sb.append("        <").append(PARAM_TAG).append(" ");
      sb.append(KEY_ATTR).append("=\"").append(key).append("\" ");
      sb.append(VALUE_ATTR).append("=\"").append(value).append("\"/>\n");
    }

    sb.append("      </").append(PARAMS_TAG).append(">\n");
    sb.append("    </").append(POST_PROCESS_TAG).append(">\n");

    sb.append("  </").append(ContextMenuItem.CONTEXTMENU_DEF_ITEM_TAG).append(">");

    return sb.toString();
  }
}
