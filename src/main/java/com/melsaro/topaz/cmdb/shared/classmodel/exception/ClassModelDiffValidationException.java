package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.impl.ClassModelDiffValidationConstraintsFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

/**
 * Diff validation failure that always carries at least one constraint code; no constructor accepts
 * a null code group.
 */
public class ClassModelDiffValidationException extends CmdbException
{
	private ClassModelDiffConstraintCodes _constraintCodes;

	/**
	 * Placeholder attribute used only to build the attribute based codes 204 and 205 below.
	 */
	private static CmdbAttribute mockAttribute = CmdbAttributeFactory.createAttribute("name",CmdbSimpleTypes.CmdbString);
	/**
	 * Codes 100 and 101 are plain codes; codes from 200 up come from the specialised factory
	 * methods that tie them to a model check.
	 */
	public static final ClassModelDiffConstraintCode ACTION_NOT_DEFINED = ClassModelDiffValidationConstraintsFactory.createConstraintCode(100);
	public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED = ClassModelDiffValidationConstraintsFactory.createConstraintCode(101);

	public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST = ClassModelDiffValidationConstraintsFactory.createInstancesConstraintCode(200);
	public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_PATTERNS_EXIST = ClassModelDiffValidationConstraintsFactory.createPatternsConstraintCode(201);
	public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_ENRICHMENTS_EXIST = ClassModelDiffValidationConstraintsFactory.createEnrichmentsConstraintCode(202);
	public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST = ClassModelDiffValidationConstraintsFactory.createDescendentsExistConstraintCode(203);
	public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_PATTERNS_CONTAIN_ATTRIBUTE =
		ClassModelDiffValidationConstraintsFactory.createPatternsConstraintCode(204,mockAttribute);
	/**
	 * Code 205 is built with the enrichments factory method, the counterpart of the one used for 204.
	 */
	public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_ENRICHMENTS_CONTAIN_ATTRIBUTE =
		ClassModelDiffValidationConstraintsFactory.createEnrichmentsConstraintCode(205,mockAttribute);

	/**
	 * Plain int copies of codes 204 and 205 for callers that compare numbers instead of code
	 * objects.
	 */
	public static final int CONSTRAINT_CODE_NOT_ALLOWED_IF_PATTERNS_CONTAIN_ATTRIBUTE = 204;
	public static final int CONSTRAINT_CODE_NOT_ALLOWED_IF_ENRICHMENTS_CONTAIN_ATTRIBUTE = 205;

	public static final ClassModelDiffConstraintCode ACTION_NOT_ALLOWED_IF_ATTRIBUTES_CONTAIN_TYPEDEF = ClassModelDiffValidationConstraintsFactory.createTypedefUsageConstraintCode(206);

	public ClassModelDiffValidationException(ClassModelDiffConstraintCodes constraintCodes)
	{
		setErrorCodes(constraintCodes);
	}

	/**
	 * A single code is wrapped in a new group so getConstraintsCodes never returns null.
	 */
	public ClassModelDiffValidationException(ClassModelDiffConstraintCode constraintCode)
	{
		ClassModelDiffConstraintCodes constraintCodes = createErrorCodes(constraintCode);
		setErrorCodes(constraintCodes);
	}

	public ClassModelDiffValidationException(String message, ClassModelDiffConstraintCodes constraintCodes)
	{
		super(message);
		setErrorCodes(constraintCodes);
	}

	public ClassModelDiffValidationException(String message, ClassModelDiffConstraintCode constraintCode)
	{
		super(message);
		ClassModelDiffConstraintCodes constraintCodes = createErrorCodes(constraintCode);
		setErrorCodes(constraintCodes);
	}

	public ClassModelDiffValidationException(String message, Throwable cause, ClassModelDiffConstraintCodes constraintCodes)
	{
		super(message, cause);
		setErrorCodes(constraintCodes);
	}

	public ClassModelDiffValidationException(String message, Throwable cause, ClassModelDiffConstraintCode constraintCode)
	{
		super(message, cause);
		ClassModelDiffConstraintCodes constraintCodes = createErrorCodes(constraintCode);
		setErrorCodes(constraintCodes);
	}

	public ClassModelDiffValidationException(Throwable cause, ClassModelDiffConstraintCodes constraintCodes)
	{
		super(cause);
		setErrorCodes(constraintCodes);
	}

	public ClassModelDiffValidationException(Throwable cause, ClassModelDiffConstraintCode constraintCode)
	{
		super(cause);
		ClassModelDiffConstraintCodes constraintCodes = createErrorCodes(constraintCode);
		setErrorCodes(constraintCodes);
	}

	private ClassModelDiffConstraintCodes createErrorCodes(ClassModelDiffConstraintCode constraintCode)
	{
		ClassModelDiffConstraintCodes constraintCodes = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		constraintCodes.add(constraintCode);
		return constraintCodes;
	}

	public ClassModelDiffConstraintCodes getConstraintsCodes()
	{
		return this._constraintCodes ;
	}

	/**
	 * Rejects null so every constructor leaves the exception with a code group.
	 */
	private void setErrorCodes(ClassModelDiffConstraintCodes constraintCodes)
	{
		if (constraintCodes == null)
		{
			throw new IllegalArgumentException("constraintCodes was null");
		}
		_constraintCodes = constraintCodes;
	}
}
