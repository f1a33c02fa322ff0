package com.melsaro.topaz.cmdb.shared.common.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.XmlBindingUtil;
import com.melsaro.topaz.cmdb.shared.util.ObjectSerialization;

import java.io.IOException;

/**
 * The memento for LogicalExpressions. The expression can be persisted either as xml or binary.
 *
 */
public abstract class LogicalExpressionMemento extends AbstractTqlMemento {


    protected LogicalExpressionMemento() {
        super();
    }

    protected LogicalExpressionMemento(DataFactory factory) {
        super(factory);
    }


    /**
     * Gets the property name that holds the xml representation of this logical expression.
     *
     * @return
     */
    public abstract String getExpressionPropertyName();

    /**
     *  Gets the implementation class that is used to instantiate the logical expression.
     *  The returns value is used to unmarshal the condition.
     *
     * @return
     */
    public abstract Class getImlementationClass();
    /**
     * Converts the logical expression to CMDB properties.
     * Uses the method getExpressionAsXml() by default.
     *
     * Override to store the expression in binary (for example).
     *
     * @param condition
     */
    public CmdbProperties getExpressionData(CmdbBeanData condition){
        // The expression is stored as a single XML property named by getExpressionPropertyName(),
        // which fromCmdbGraph reads back under the same name.
        CmdbProperty expProperty = CmdbPropertyFactory.createXmlProperty(getExpressionPropertyName(),getExpressionAsXml(condition));
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(expProperty);
        return properties;
    }


    /**
     * Converts the logical expression to a graph.
     * @param condition - the logical expression
     * @param graphType
     * @return
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData condition, int graphType){
        // graphType is not used here, so the graph always holds exactly one object carrying the
        // expression properties.
        CmdbObject object = createObject(getType(), getExpressionData(condition));
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(object);
        return graph;
    }

    /**
     * Reads only the iterator's current object and returns null when the expression property is
     * missing or empty.
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphIterator){
        CmdbProperty prop = null;
        CmdbObject obj = graphIterator.getCurrentObject();
        prop = obj.getProperty(getExpressionPropertyName());
        if(prop == null || prop.isValueEmpty()){
            return null;
        }else{
            // Unmarshals into getImlementationClass(), so that class must match what
            // getExpressionAsXml produced.
            return (CmdbBeanData)XmlBindingUtil.unmarshal(getImlementationClass(),(String)prop.getValue());
        }

    }

    /**
     * Returns the logical expression as xml representation. The xml is created by using jaxb marshalling.
     * @param condition
     * @return
     */
    public String getExpressionAsXml(CmdbBeanData condition){
        return XmlBindingUtil.marshalToXml(condition);
    }

    /**
     * Returns the expression as binary array.
     * @param condition
     * @return
     */
    public byte[] getExpressionBytes(CmdbBeanData condition){
        // On an IOException this prints the exception and returns null, so callers must handle a
        // null array.
        try{
            return ObjectSerialization.objectToBytes(false,condition);
        }catch(IOException e){
            System.out.println(e);
            return null;

        }
    }

    /**
     * Used by toCmdbGraph as the type of the created object.
     */
    public abstract String getType();

}
