package com.melsaro.am.platform.processing.ble.filtering.helper;

import com.melsaro.am.platform.processing.ble.filtering.FilterTrinityDataAccess;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * choose if a dimension is filtered based on its type and contracted infrastructure element
 */
public class DimensionFilter implements Serializable
{
  private static final String CONTRACT_PROPERTY_NAME = "Context";
  /**
   * Null means every type is accepted, while a non-null empty list rejects every dimension.
   * Duplicates may be added.
   */
  private List _types;
  /**
   * Null means every contract is accepted.
   */
  private CmdbObjectID _contract;

  /**
   * add a dimension type to the filter
   * @param type type to be included in filter
   */
  public void addType(Integer type)
  {
    if (_types == null)
      _types = new ArrayList();

    _types.add(type);
  }

  /**
   * remove a dimension type from the filter
   * @param  type dimension type to remove 
   * @return true if type was removed
   */
  public boolean removeType(Integer type)
  {
    if (_types != null)
      return _types.remove(type);

    return false;
  }

  /**
   * add all types to filter
   */
  public void setAllTypes()
  {
    _types = null;
  }

  public void setContract(CmdbObjectID contract)
  {
    _contract = contract;
  }

  public void setAllContracts()
  {
    _contract = null;
  }

  public Iterator getFilterDimesnionTypes()
  {
    // Returns an empty iterator both when all types are accepted and when none are listed, so
    // callers cannot tell these cases apart here.
    return ((_types == null) ? Collections.EMPTY_LIST : _types).iterator();
  }

  public boolean accept(CmdbObjectID nodeID, CmdbObjectID dimID, FilterTrinityDataAccess access)
  {
    if (_contract != null)
    {
      // The contract check runs first, so getDimensionType is only queried for dimensions whose
      // contract matches.
      CmdbObjectID contractValue = (CmdbObjectID) access.getDimensionProperty(nodeID, dimID, CONTRACT_PROPERTY_NAME);

      // A dimension with no contract value is rejected whenever a contract is set.
      if (contractValue == null || !contractValue.equals(_contract))
        return false;
    }

    if (_types != null)
    {
      Integer typeValue = access.getDimensionType(nodeID, dimID);

      // A dimension with no type is rejected whenever a type list is set.
      if (typeValue == null || !_types.contains(typeValue))
        return false;
    }

    return true;
  }
}
