package com.melsaro.topaz.cmdb.shared.model.graph.util.impl;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbDataEqualizer;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbPropertyEqualizer;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Compares two data items by ID, type, property count and then each property. Property comparison
 * goes through the property equalizer passed in, so callers can change how values match.
 */
public class CmdbAbstractDataEqualizer extends CmdbAbstractEqualizer implements CmdbDataEqualizer
{
  private CmdbPropertyEqualizer _propertyEqualizer = null;

  protected CmdbAbstractDataEqualizer(CmdbPropertyEqualizer propertyEqualizer)
  {
    super();
    setPropertyEqualizer(propertyEqualizer);
  }

  public static CmdbDataEqualizer create(CmdbPropertyEqualizer propertyEqualizer)
  {
    return new CmdbAbstractDataEqualizer(propertyEqualizer);
  }

  /**
   * The default equalizer compares properties with plain equals on each property.
   */
  public static CmdbDataEqualizer create()
  {
    return new CmdbAbstractDataEqualizer(CmdbAbstractPropertyEqualizer.create());
  }

  /**
   * The checks run from cheapest to costliest and stop at the first mismatch. The identity and
   * null checks come first so later steps never dereference a null.
   */
  public boolean isEqual(CmdbData data1, CmdbData data2)
  {
    // if same instance then equal
    if (data1 == data2)
      return true;
    // if one of the data instances is null but not both
    if ((data1 == null) || (data2 == null))
      return false;

    // compare ID
    if (!CmdbData.Utils.extractID(data1).equals(CmdbData.Utils.extractID(data2)))
      return false;

    // compare type
    if (!data1.getType().equals(data2.getType()))
      return false;

    // compare properties amount
    if (data1.getPropertiesAmount() != data2.getPropertiesAmount())
      return false;

    // compare properties
    if (!isPropertiesEqual(data1, data2))
      return false;

    return true;
  }

  /**
   * Check if properties are equal.
   * @param data1
   * @param data2
   * @return true if all properties of the first data are equal to the ones of the second data.
   */
  protected boolean isPropertiesEqual(CmdbData data1,
      CmdbData data2)
  {
    // compare properties
	ReadOnlyIterator propertiesIter1 = data1.getPropertiesIterator();
    while (propertiesIter1.hasNext())
    {
      CmdbProperty property1 = (CmdbProperty) propertiesIter1.next();
      // Properties are paired by key, so the order in which properties are iterated does not
      // affect the result.
      CmdbProperty property2 = data2.getProperty(property1.getKey());
      if (!getPropertyEqualizer().isEqual(property1, property2))
        return false;
    }
    return true;
  }

  protected CmdbPropertyEqualizer getPropertyEqualizer()
  {
    return _propertyEqualizer;
  }

  private void setPropertyEqualizer(CmdbPropertyEqualizer propertyEqualizer)
  {
    _propertyEqualizer = propertyEqualizer;
  }

}
