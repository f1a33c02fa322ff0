package com.melsaro.am.platform.cmdbext.processing;

import com.melsaro.am.platform.cmdbext.validation.classes.ClassValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

import java.util.Map;
import java.util.Set;

/**
 * Turns user input (attribute name to text) for a new object of a CMDB class into typed values.
 */
public interface ClassInputProcessor {

    /**
     * Converts the text of each named attribute with the attribute's type. The typed values are
     * put into processedValues, or into a new map when it is null; that map is returned.
     *
     * @throws ClassValidationException the class or one of the attributes is unknown
     * @throws ClassProcessingException a text is not a value of its attribute's type
     */
    public Map processAndValidateNew(Set attributeNames, String className, CmdbClassModel classModel,
                                     Map namesAndValues, Map processedValues)
            throws ClassProcessingException, ClassValidationException;
}
