/*
 * Represents adding one type definition; accept forwards it to the subscriber's addTypeDef
 * callback, and the type def itself is held by the superclass.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

class ClassModelDiffAddTypeDef
        extends AbstractClassModelTypeDefDiff
{
    ClassModelDiffAddTypeDef(CmdbTypeDef typeDef)
    {
        super(typeDef);
    }

    public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
    {
        classModelDiffSubscriber.addTypeDef(getTypeDef());
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();

        // Prints the type def's name, then its full toString form in square brackets.
        buff.append("Add type def: ").append(getTypeDef().getName()).append(" [").append(getTypeDef().toString()).append("]");

        return buff.toString();
    }
}
