package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier;

/**
 * Interface for qualifiers of the modifiable method definition
 */
public interface CmdbModifiableMethodQualifiers extends CmdbMethodQualifiers
{
    /**
     * @return read-only qualifiers container
     */
    CmdbMethodQualifiers getReadOnlyMethodQualifiers();
    /**
     * Add method qualifier
     * @param methodQualifier qualifier
     */
    void add(CmdbMethodQualifier methodQualifier);
    /**
     * Remove method qualifier
     * @param methodQualifier qualifier
     * @return true if method qualifier was removed successfully
     */
    boolean remove(CmdbMethodQualifier methodQualifier);

}
