/*
 * Gives out processors that turn attribute texts for a CMDB class into typed values. The factory
 * is one shared instance. Each processor keeps one class; on each call it either uses that class
 * or looks up the class named in the call in the model passed with that call, then converts each
 * listed attribute's text with that attribute's resolved type.
 */
package com.melsaro.am.platform.cmdbext.processing;

import com.melsaro.am.platform.cmdbext.validation.classes.ClassValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Creates the input processors of CMDB classes.
 */
public class ClassInputProcessorFactory {

    private static final ClassInputProcessorFactory _instance = new ClassInputProcessorFactory();

    private ClassInputProcessorFactory() {
    }

    public static ClassInputProcessorFactory getInstance() {
        return _instance;
    }

    /**
     * The processor converts with the attribute types of the given class, and of the class named
     * in each call when that is another one.
     */
    public ClassInputProcessor createProcessorForClass(CmdbClassModel classModel, CmdbClass cmdbClass) {
        // Only the class is kept; the class model given here is not stored, and the model given to
        // each call is used instead.
        return new TypeConvertingProcessor(cmdbClass);
    }

    private static class TypeConvertingProcessor implements ClassInputProcessor {

        private final CmdbClass _cmdbClass;

        TypeConvertingProcessor(CmdbClass cmdbClass) {
            _cmdbClass = cmdbClass;
        }

        public Map processAndValidateNew(Set attributeNames, String className, CmdbClassModel classModel,
                                         Map namesAndValues, Map processedValues)
                throws ClassProcessingException, ClassValidationException {
            CmdbClass cmdbClass = _cmdbClass;
            // A null className keeps the stored class; a different name, say "node" when the
            // stored class is "host", is looked up in the model given to this call.
            if (className != null && (cmdbClass == null || !className.equals(cmdbClass.getName()))) {
                cmdbClass = ((CmdbClassModelQuery) classModel).getClass(className);
            }
            if (cmdbClass == null) {
                throw new ClassValidationException("Unknown CMDB class " + className);
            }
            // When the caller passes a map, entries are added to it in place, so after an
            // exception the names converted before the failing one are already in it.
            Map result = processedValues == null ? new HashMap() : processedValues;
            for (Iterator names = attributeNames.iterator(); names.hasNext();) {
                String name = (String) names.next();
                CmdbAttribute attribute = cmdbClass.getAttributeByName(name);
                if (attribute == null) {
                    throw new ClassValidationException("Class " + cmdbClass.getName() + " has no attribute " + name);
                }
                String text = (String) namesAndValues.get(name);
                // A listed name with no text has still been checked against the class above, but
                // it gets no entry.
                if (text == null) {
                    continue;
                }
                try {
                    result.put(name, attribute.getResolvedType().valueOf(text));
                } catch (RuntimeException e) {
                    throw new ClassProcessingException("Value '" + text + "' is not valid for attribute " + name
                            + " of class " + cmdbClass.getName(), e);
                }
            }
            return result;
        }
    }
}
