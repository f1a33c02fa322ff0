package com.melsaro.topaz.cmdb.shared.model.graph.util.impl;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbDataEqualizer;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbPropertyEqualizer;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.List;

/**
 * 
 * A Utility class that equalize the Include/Exclude list and compares it with Property List of the Data Objects
 * */
public class CmdbDataPropertiesEqualizerImpl extends CmdbAbstractDataEqualizer
{
    /**
     * Both lists are kept by reference and read on every comparison. A null list counts as empty.
     */
    private List _excludedList = null;

    private List _includedList = null;

    protected CmdbDataPropertiesEqualizerImpl(List includedList, List excludedList,
            CmdbPropertyEqualizer propertyEqualizer)
    {
        super(propertyEqualizer);
        setIncludedList(includedList);
        setExcludedList(excludedList);
    }

    /**
     * Create a CmdbDataEqualizer for Data properties object which has both Included and Excluded properties
     * */
    public static CmdbDataEqualizer create(List includedList, List excludedList)
    {
        return new CmdbDataPropertiesEqualizerImpl(includedList, excludedList, CmdbAbstractPropertyEqualizer.create());
    }

    /**
     * Create a CmdbDataEqualizer for Data properties object which has both Included and Excluded properties,
     * using the given property equalizer
     * */
    public static CmdbDataEqualizer create(List includedList, List excludedList,
            CmdbPropertyEqualizer propertyEqualizer)
    {
        return new CmdbDataPropertiesEqualizerImpl(includedList, excludedList, propertyEqualizer);
    }

    /**
     * Create a CmdbDataEqualizer without Included or Excluded properties, using the given property equalizer
     * */
    public static CmdbDataEqualizer create(CmdbPropertyEqualizer propertyEqualizer)
    {
        // With both lists null every key passes isIncluded, so this behaves like the parent's
        // property loop.
        return new CmdbDataPropertiesEqualizerImpl(null, null, propertyEqualizer);
    }

    /**
     * The filter only limits which values are compared. The parent's isEqual still checks ID, type
     * and the total property count, so data whose skipped properties differ only in number still
     * compare unequal.
     */
    protected boolean isPropertiesEqual(CmdbData data1, CmdbData data2)
    {
        // compare properties
        ReadOnlyIterator propertiesIter1 = data1.getPropertiesIterator();
        while (propertiesIter1.hasNext())
        {
            CmdbProperty property1 = (CmdbProperty) propertiesIter1.next();
            // Keys are taken from data1 only. A key skipped here is never looked up in data2.
            if (isIncluded(property1.getKey()))
            {
                CmdbProperty property2 = data2.getProperty(property1.getKey());
                if (!getPropertyEqualizer().isEqual(property1, property2))
                    return false;
            }
        }
        return true;
    }

    /**
     * return true if the property is included in the IncludedList or if the property is not included in the
     * ExcludedList. A null IncludedList or ExcludedList contains nothing.
     * */

    private boolean isIncluded(String value)
    {
        // The included list wins over the excluded list, and keys found in neither list are
        // compared. For example, with included [a] and excluded [a, b], key a is compared, b is
        // skipped and c is compared.
        boolean res = (isInIncludedList(value) || (!isInExcludedList(value)));
        return res;
    }

    private boolean isExcluded(String value)
    {
        boolean res = (isInExcludedList(value) || (!isInIncludedList(value)));
        return res;
    }

    /**
     * returns true if the key is inside the included Property List. If Included list is Null, then we will return
     * false.
     * */
    private boolean isInIncludedList(String value)
    {
        if (getIncludedList() != null)
        {
            return getIncludedList().contains(value);
        }

        return false;
    }

    /**
     * returns true if the key is inside the excluded Property List. If ExcludedList is Null, then we will return
     * false.
     * */
    private boolean isInExcludedList(String value)
    {
        if (getExcludedList() != null)
        {
            return getExcludedList().contains(value);
        }
        return false;
    }

    private List getExcludedList()
    {
        return _excludedList;
    }

    private void setExcludedList(List excludedList)
    {
        this._excludedList = excludedList;
    }

    private List getIncludedList()
    {
        return _includedList;
    }

    private void setIncludedList(List _includedList)
    {
        this._includedList = _includedList;
    }
}
