/*
 * Concrete class model definition that JiBX can also read from and write to XML. On unmarshalling,
 * the body of a Class-Model element is read as three child sections in fixed order: Type-Defs,
 * Classes, Valid-Links. Each element is appended to the matching collection through BindingUtil.
 * Type definitions and valid links that are immutable beans are first replaced by the object the
 * shared CmdbClassModelCache returns. Marshalling walks the same collections in the same order,
 * and equality compares them pairwise.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Class Model.
 *
 *
 */
class CmdbClassModelDefinitionImpl extends AbstractClassModelDefinition implements IUnmarshallable, IMarshallable {

    /**
     * Leaves the collections as the protected base constructor sets them; the JiBX new-instance
     * hook uses this constructor before filling the collections from XML.
     */
    CmdbClassModelDefinitionImpl()
    {
    }

    public CmdbClassModelDefinitionImpl(CmdbClasses classes,
                                        CmdbValidLinks validLinks,
                                        CmdbTypeDefs typeDefs) {
        super(classes, validLinks, typeDefs);
    }

    CmdbClassModelDefinitionImpl(CmdbClassModelDefinition classModelDefinition) {
        this(classModelDefinition, false);
    }

    /**
     * When doTopologicalSort is true, the classes follow the order from
     * CmdbClassModelUtil.sortedClasses before being rebuilt; the one-argument form passes false.
     */
    CmdbClassModelDefinitionImpl(CmdbClassModelDefinition classModelDefinition,
                                 boolean doTopologicalSort) {
        super(classModelDefinition, doTopologicalSort);
    }

    /**
     * Returns this instance itself rather than a copy, so every caller asking for a deep copy
     * shares the same object.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return this;
    }

    /**
     * Accepts any CmdbClassModelDefinition, not only this class, and compares type definitions,
     * classes and valid links in that order through their equals. Two nulls in the same slot count
     * as equal, one null does not. Example: another implementation whose three getters return
     * collections equal to this one's is equal.
     */
    public boolean equals(Object obj){
    	if (obj == this){
    		return true;
    	}
    	if (obj == null){
    		return false;
    	}
        if(!(obj instanceof CmdbClassModelDefinition)){
            return false;
        }

    	CmdbClassModelDefinition classModel = (CmdbClassModelDefinition)obj;
    	if (this.getAllTypeDefs()!=null) {
    		if (!this.getAllTypeDefs().equals(classModel.getAllTypeDefs())) {
    			return false;
    		}
    	} else {
    		if (classModel.getAllTypeDefs() != null) {
    			return false;
    		}
    	}
    	if (this.getAllClassDefinitiones()!=null) {
    		if (!this.getAllClassDefinitiones().equals(classModel.getAllClassDefinitiones())) {
    			return false;
    		}
    	} else {
    		if (classModel.getAllClassDefinitiones() != null) {
    			return false;
    		}
    	}
    	if (this.getAllValidLinks()!=null) {
    		if (!this.getAllValidLinks().equals(classModel.getAllValidLinks())) {
    			return false;
    		}
    	} else {
    		if (classModel.getAllValidLinks() != null) {
    			return false;
    		}
    	}
    	return true;
    }

    /**
     * Iteration for marshalling and adding during unmarshalling are delegated to BindingUtil,
     * applied to whatever collection the getter currently returns.
     */
    private Iterator getTypeDefsIterator() {
        return BindingUtil.invokeGetIterator(getAllTypeDefs());
    }

    /**
     * Immutable beans are replaced by what the singleton cache's obtainObject returns, so the
     * collection receives the cache's object; other values are added unchanged. Classes skip this
     * step in addClass.
     */
    private void addTypeDef(Object typeDef) {
        if (typeDef instanceof CmdbImmutableBean) {
            typeDef = CmdbClassModelCache.getInstance().obtainObject((CmdbImmutableBean)typeDef);
        }

        BindingUtil.invokeAdd(getAllTypeDefs(), typeDef);
    }

    private Iterator getClassesIterator() {
        return BindingUtil.invokeGetIterator(getAllClassDefinitiones());
    }

    private void addClass(Object cmdbClass) {
        BindingUtil.invokeAdd(getAllClassDefinitiones(), cmdbClass);
    }

    private Iterator getValidLinksIterator() {
        return BindingUtil.invokeGetIterator(getAllValidLinks());
    }

    private void addValidLink(Object validLink) {
        if (validLink instanceof CmdbImmutableBean) {
            validLink = CmdbClassModelCache.getInstance().obtainObject((CmdbImmutableBean)validLink);
        }

        BindingUtil.invokeAdd(getAllValidLinks(), validLink);
    }

    /**
     * Names the binding factory class JiBX associates with this type.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

     /**
      * Returns the same index that unmarshal and marshal pass to the context when looking up this
      * class's unmarshaller and marshaller.
      */
     public int JiBX_getIndex() {
        return 4;
    }

     public static CmdbClassModelDefinitionImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbClassModelDefinitionImpl();
    }

     /**
      * Expects the Type-Defs, Classes and Valid-Links elements in exactly that order. Each loop
      * unmarshals child elements until the section's end tag, so an empty section adds nothing.
      * This object stays pushed on the context while the sections are read and is popped at the
      * end.
      */
     public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.parsePastStartTag(null, "Type-Defs");
        while(!ctx.isEnd()) {
            addTypeDef(ctx.unmarshalElement());
        }
        ctx.parsePastEndTag(null, "Type-Defs");
        ctx.parsePastStartTag(null, "Classes");
        while(!ctx.isEnd()) {
            addClass(ctx.unmarshalElement());
        }
        ctx.parsePastEndTag(null, "Classes");
        ctx.parsePastStartTag(null, "Valid-Links");
        while(!ctx.isEnd()) {
            addValidLink(ctx.unmarshalElement());
        }
        ctx.parsePastEndTag(null, "Valid-Links");
        ctx.popObject();
    }

    /**
     * Hands the work to the unmarshaller the context holds at this class's index instead of
     * parsing here.
     */
    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(4).unmarshal(this, ctx);
    }

    /**
     * Writes the three sections in the same order the unmarshal method reads them, so the output
     * can be read back. Every item must implement IMarshallable; otherwise a JiBXException naming
     * the item's class, or NULL for a null item, stops marshalling.
     */
    public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        MarshallingContext mCtx;
        Object item;
        mCtx = ctx.startTag(0, "Type-Defs");
        Iterator iter = getTypeDefsIterator();
        while(iter.hasNext()) {
            item = iter.next();
            if(item instanceof IMarshallable) {
                ((IMarshallable)item).marshal(ctx);
            } else {
                throw new JiBXException(new StringBuffer("Collection item of type ").append(item
                    != null ? item.getClass().getName() : "NULL").append(
                    " has no binding defined").toString());
            }
        }
        mCtx.endTag(0, "Type-Defs");
        mCtx = ctx.startTag(0, "Classes");
        Iterator iter1 = getClassesIterator();
        while(iter1.hasNext()) {
            item = iter1.next();
            if(item instanceof IMarshallable) {
                ((IMarshallable)item).marshal(ctx);
            } else {
                throw new JiBXException(new StringBuffer("Collection item of type ").append(item
                    != null ? item.getClass().getName() : "NULL").append(
                    " has no binding defined").toString());
            }
        }
        mCtx.endTag(0, "Classes");
        ctx.startTag(0, "Valid-Links");
        Iterator iter2 = getValidLinksIterator();
        while(iter2.hasNext()) {
            item = iter2.next();
            if(item instanceof IMarshallable) {
                ((IMarshallable)item).marshal(ctx);
            } else {
                throw new JiBXException(new StringBuffer("Collection item of type ").append(item
                    != null ? item.getClass().getName() : "NULL").append(
                    " has no binding defined").toString());
            }
        }
        mCtx.endTag(0, "Valid-Links");
        ctx.popObject();
    }

    /**
     * Looks up the marshaller by this class's index and name and lets it write the element.
     */
    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(4, "com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelDefinitionImpl").marshal(this, ctx);
    }
}
