/*
 * Represents removing one type definition; accept forwards it to the subscriber's removeTypeDef
 * callback, and the definition itself is held by the superclass.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

class ClassModelDiffRemoveTypeDef
        extends AbstractClassModelTypeDefDiff
{
    ClassModelDiffRemoveTypeDef(CmdbTypeDef typeDef)
    {
        super(typeDef);
    }

    public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
    {
        classModelDiffSubscriber.removeTypeDef(getTypeDef());
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();

        // Prints the type def's name followed by its full toString form in square brackets.
        buff.append("Remove type def: ").append(getTypeDef().getName()).append(" [").append(getTypeDef().toString()).append("]");

        return buff.toString();
    }
}
