/*
 * Creates the list and list-entry objects of this package, whose implementation classes are
 * package-private and so are not reachable directly from outside. Modifiable lists and entries are
 * built fresh on each call. A read-only list built from a modifiable one is handed to the
 * class-model cache, and the cache's obtainObject decides which object is returned. The read-only
 * list's implementation class can also be loaded by name on demand.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableListEntry;

public final class CmdbListFactory
{

    public static CmdbModifiableList create(String name, CmdbSimpleType type)
    {
        return new CmdbModifiableListImpl(name, type);
    }


    public static CmdbList create(CmdbModifiableList modifiableList)
    {
        return (CmdbList) CmdbClassModelCache.getInstance().obtainObject(new CmdbListImpl(modifiableList));
    }


    public static CmdbModifiableList createModifiableList(CmdbList cmdbList)
    {
        return new CmdbModifiableListImpl(cmdbList);
    }


    public static CmdbListEntry createListEntry(Object value)
    {
        return new CmdbListEntryImpl(value);
    }


    public static CmdbModifiableListEntry createModifiableListEntry(Object value)
    {
        return new CmdbModifiableListEntryImpl(value);
    }


    /**
     * Copies an entry; a modifiable source yields a plain read-only entry here.
     */
    public static CmdbListEntry createListEntry(CmdbListEntry cmdbListEntry)
    {
        return new CmdbListEntryImpl(cmdbListEntry);
    }


    public static CmdbModifiableListEntry createModifiableListEntry(CmdbListEntry cmdbListEntry)
    {
        return new CmdbModifiableListEntryImpl(cmdbListEntry);
    }

    static Class cmdbListImplClass;

    /**
     * Loads the class on the first call and reuses the stored Class object afterward.
     */
    public static Class getCmdbListImplClass() {
        return cmdbListImplClass == null 
                ? cmdbListImplClass = loadClass("com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListImpl") 
                : cmdbListImplClass;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message, so callers
     * need no checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
