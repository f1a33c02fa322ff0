/*
 * Simple type "blob" bound to byte[] whose values cannot be parsed from strings.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.util.Map;

public class CmdbBlobType extends AbstractSimpleType {
	
	static Class byteArrayClass;
	
	/**
	 * Registers the instance by name only, not in a class-to-type map.
	 */
	CmdbBlobType(Map cmdbSimpleTypesMap){
		this();
		cmdbSimpleTypesMap.put(getName(), this);
	}
	
	CmdbBlobType() {
		// "[B" is the JVM name of byte[]; the lookup result is cached in the static field after
		// the first construction.
		super("blob", "blob",
                 "simple type",
                 ((byteArrayClass == null)? (byteArrayClass = classForName("[B")) :
             							byteArrayClass));
	}

	protected void concreteAccept(TypeVisitor typeVisitor) {
		typeVisitor.visit(this);
	}

	public Object valueOf(String valueString) {
		throw new UnsupportedOperationException(
                    "bytes cannot be parsed from string !!!");
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	

}
