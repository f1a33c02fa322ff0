package com.melsaro.am.platform.processing.ble.filtering;

import java.io.Serializable;

/**
 * identify a specific result by node id, dimension id and objective id
 */
public final class ResultIdentifier implements Serializable
{
  /**
   * Every field may be null, since the no-argument constructor leaves all of them unset.
   */
  private String _nodeKey1;
  private String _nodeKey2;
  private String _dimKey1;
  private String _dimKey2;
  /**
   * Stored under the constructor name dimRuleParam but read and written through
   * getRuleParameterKey and setRuleParameterKey.
   */
  private String _dimRuleParam;
  private String _objKey;

  /**
   * Constructor
   * @param nodeKey1    node key1
   * @param nodeKey2    node key2
   * @param dimKey1     dimension key1
   * @param dimKey2     dimension key2
   * @param dimRuleParam dimension rule parameter, currently relevant to classic UXL
   * @param objKey      objective key
   */
  public ResultIdentifier(
    String nodeKey1,
    String nodeKey2,
    String dimKey1,
    String dimKey2,
    String dimRuleParam,
    String objKey)
  {
    // Values are stored as given, with no null or empty check and no normalisation.
    _nodeKey1 = nodeKey1;
    _nodeKey2 = nodeKey2;
    _dimKey1 = dimKey1;
    _dimKey2 = dimKey2;
    _dimRuleParam = dimRuleParam;
    _objKey = objKey;
  }

  /**
   * default Constructor
   */
  public ResultIdentifier()
  {
  }

  /** get node key1 */
  public String getNodeKey1()
  {
    return _nodeKey1;
  }

  /** set node key1 */
  public void setNodeKey1(String nodeKey1)
  {
    _nodeKey1 = nodeKey1;
  }

  /** get node key2 */
  public String getNodeKey2()
  {
    return _nodeKey2;
  }

  /** set node key2 */
  public void setNodeKey2(String nodeKey2)
  {
    _nodeKey2 = nodeKey2;
  }

  /** get dimension key1 */
  public String getDimKey1()
  {
    return _dimKey1;
  }

  /** set dimension key1 */
  public void setDimKey1(String dimKey1)
  {
    _dimKey1 = dimKey1;
  }

  /** get dimension key2 */
  public String getDimKey2()
  {
    return _dimKey2;
  }

  /** set dimension key2 */
  public void setDimKey2(String dimKey2)
  {
    _dimKey2 = dimKey2;
  }

  /** get objective key */
  public String getObjKey()
  {
    return _objKey;
  }

  /** set objective key */
  public void setObjKey(String objKey)
  {
    _objKey = objKey;
  }

  /**
   * @return the dimension rule parameter key
   */
  public String getRuleParameterKey()
  {
    return _dimRuleParam;
  }
  
  /**
   * set the dimension rule parameter - applicable only to Classic UXL dimensions
   * @param dimRuleParam the dimension rule parameter key to set
   */
  public void setRuleParameterKey(String dimRuleParam)
  {
    _dimRuleParam = dimRuleParam;
  }
}
