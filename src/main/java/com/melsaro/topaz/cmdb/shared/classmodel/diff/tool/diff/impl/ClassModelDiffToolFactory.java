/*
 * Hands out diff tools, each created on first request and then reused from a static field for the
 * life of the class. The class diff tool is built from the attribute tool and the qualifier data
 * tool, and the attribute tool itself is built around that same qualifier data tool, so all of
 * them share one instance. Type definitions are routed to an enum or list tool according to the
 * runtime class of the definition passed in.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.AttributeDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.TypeDefDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;

public class ClassModelDiffToolFactory {

    private static ClassDiffTool _classDiffTool;
    private static AttributeDiffTool _attributeDiffTool;
    private static QualifierDataDiffTool _qualifierDataDiffTool;

    private static CmdbEnumDiffToolImpl _cmdbEnumDiffTool;
    private static CmdbListDiffToolImpl _cmdbListDiffTool;

    /**
     * On the first call this also creates the attribute and qualifier data tools if they do not
     * exist yet.
     */
    public static ClassDiffTool createClassDiffTool() {
        if(_classDiffTool == null) {
            _classDiffTool = new ClassDiffToolImpl(createAttributeDiffTool(), createQualifierDataDiffTool());
        }
        return _classDiffTool;
    }

    public static AttributeDiffTool createAttributeDiffTool() {
        if(_attributeDiffTool == null) {
            _attributeDiffTool = new AttributeDiffToolImpl(createQualifierDataDiffTool());
        }
        return _attributeDiffTool;
    }

    public static QualifierDataDiffTool createQualifierDataDiffTool() {
        if(_qualifierDataDiffTool == null) {
            _qualifierDataDiffTool = new QualifierDataDiffToolImpl();
        }
        return _qualifierDataDiffTool;
    }

    private static TypeDefDiffTool createCmdbEnumDiffTool() {
        if(_cmdbEnumDiffTool == null) {
            _cmdbEnumDiffTool = new CmdbEnumDiffToolImpl();
        }
        return _cmdbEnumDiffTool;
    }

    private static TypeDefDiffTool createCmdbListDiffTool() {
        if(_cmdbListDiffTool == null) {
            _cmdbListDiffTool = new CmdbListDiffToolImpl();
        }
        return _cmdbListDiffTool;
    }

    /**
     * Only the runtime type of the updated definition decides which tool is returned; the enum
     * check comes first, so an object that is both an enum and a list gets the enum tool.
     */
    public static TypeDefDiffTool createTypeDefDiffTool(CmdbTypeDef updatedTypeDef) {
        if(updatedTypeDef instanceof CmdbEnum) {
            return createCmdbEnumDiffTool();
        }
        if(updatedTypeDef instanceof CmdbList) {
            return createCmdbListDiffTool();
        }

        // A null argument fails both instanceof checks and then throws NullPointerException on
        // getClass rather than reaching this message.
        throw new UnsupportedOperationException("Unknown type def java class [" + updatedTypeDef.getClass() + "] !!!");
    }
}
