package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.comparator;

import java.util.Comparator;

/**
 * An interface marking classes comparing CmdbMethod objects.
 */
public interface CmdbMethodComparator extends Comparator {
}
