/*
 * Turns condition and logical operators into strings and back. It also marshals objects with a
 * JiBX binding into indented UTF-8 XML text and parses such text back into objects.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.util;

import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;

import java.io.StringReader;
import java.io.StringWriter;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * Helpers for converting objects to and from XML using JiBX bindings.
 */
public class XmlBindingUtil {

    public static String serializeConditionOperator(ConditionOperator conditionOperator){
        return conditionOperator.getName();
    }

    public static ConditionOperator deserializeConditionOperator(String conditionOperator){
        return ConditionOperator.fromString(conditionOperator);
    }

    public static String serializeLogicalOperator(LogicalOperator logicalOperator){
        return logicalOperator.toString();
    }

    public static LogicalOperator deserializeLogicalOperator(String logicalOperator){
        return LogicalOperator.fromString(logicalOperator);
    }

    /**
     * This function assumes that all object can be marshaled using JiBX
     * @param obj the object to marshal
     * @return XML marshaled 
     */
    public static String marshalToXml(Object obj){
        StringWriter xml = new StringWriter();
        try {
            // The binding factory is looked up from the runtime class, so obj must not be null and
            // its class must have a JiBX binding.
            IBindingFactory bfact = BindingDirectory.getFactory(obj.getClass());
            IMarshallingContext mctx = bfact.createMarshallingContext();
            mctx.setIndent(4);
            // Passing null for the standalone flag leaves that attribute out of the XML
            // declaration.
            mctx.marshalDocument(obj, "UTF-8", null, xml);
        } catch (JiBXException e) {
            // The JiBXException is wrapped in an unchecked exception that carries only its text,
            // not the exception itself as a cause.
            throw new RuntimeException("cannot convert to XML class " + obj.getClass() + " details [ " +  e + " ]");
        }
        return xml.toString();
    }

    public static Object unmarshal(Class clazz, String xml){
        Object obj = null;
        try {
             IBindingFactory bfact = BindingDirectory.getFactory(clazz);
             IUnmarshallingContext uctx = bfact.createUnmarshallingContext();
             // Reads the whole document from the string with no forced encoding and returns a
             // plain Object that the caller must cast to clazz.
             obj = uctx.unmarshalDocument(new StringReader(xml), null );
        } catch (JiBXException e) {
             throw new RuntimeException("cannot parse XML for class " + clazz + ", details: "+e);
        }
        return obj;
    }

}
