/*
 * Validates a class-model diff as it is reported, one callback per change, and throws
 * ClassModelDiffValidationException when a change may not be deployed. Every callback first
 * increments a per-deployment diff counter. Read-only changes are always rejected. Structural
 * changes build a list of constraint codes from the qualifiers involved and ask a
 * ConstraintChecker, obtained from ClassModelChangesValidatorFactory for the affected class or
 * type definition, whether each code holds. An attribute size change only sets a flag;
 * onFinishDeployment then fails the deployment if that change came with any other diff, so
 * onStartDeployment must run first to reset the counter and flag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.impl.ClassModelDiffValidationConstraintsFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Class to hold shared implementation for the ClassModel validators subscribers.
 */
abstract class AbstractClassModelValidatorSubscriber implements ClassModelDiffSubscriber {

	/**
	 * Optional collaborator. When null, as with the one-argument constructor, the constraint
	 * checkers are built with the factory overloads that take no subsystem manager.
	 */
	private SubsystemManager _subsystemManager;

	/**
	 * The class model as it was before the diff. It is never null, and doUpdateAttributeValueSize
	 * uses it to find the original class and attribute whose size is being changed.
	 */
	private CmdbClassModel _classModel;

	/**
	 * Number of diff callbacks received since the last onStartDeployment. Each counting callback
	 * increments it before validating, so a change that then throws has still been counted.
	 */
	private int _diffAmount;

	/**
	 * Set by updateAttributeValueSize. Together with _diffAmount it lets onFinishDeployment reject
	 * a deployment where a size change is mixed with other diffs.
	 */
	private boolean _isChangeAttributeSizeDiff;

	/**
	 * C'tor.
	 *
	 * @param classModel The original class model
	 */
	protected AbstractClassModelValidatorSubscriber(CmdbClassModel classModel) {
		// Passes a null subsystem manager, which makes both createConstraintChecker methods choose
		// the factory overload without one.
		this(null, classModel);
	}

	/**
	 * C'tor
	 *
	 * @param subsystemManager The SubsystemManager
	 * @param classModel 	   The original class model
	 */
	protected AbstractClassModelValidatorSubscriber(SubsystemManager subsystemManager, CmdbClassModel classModel) {
		// setClassModel throws IllegalArgumentException on a null model. The counter and flag
		// start at 0 and false, the same state that onStartDeployment restores.
		setSubsystemManager(subsystemManager);
		setClassModel(classModel);
		setDiffAmount(0);
		setChangeAttributeSizeDiff(false);
	}

	/**
	 * Checks the given constraints.
	 *
	 * @param constraints 	 Given constraints to check.
	 * @param cmdbClass
	 * @return True - the constraints are satisfied, False - otherwise.
	 */
	protected boolean checkConstraints(ClassModelDiffConstraintCodes constraints, CmdbClass cmdbClass) {
		// A new checker is built for each call. isConstraintViolated calls this once per single
		// code, so a failed class removal creates one checker for the whole list plus one for each
		// of its four codes.
		ConstraintChecker constraintChecker = createConstraintChecker(cmdbClass);
		return checkConstraintsWithChecker(constraints, constraintChecker);
	}

	/**
	 * Checks the given constraints.
	 *
	 * @param constraints 	 Given constraints to check.
	 * @param cmdbTypeDef
	 * @return True - the constraints are satisfied, False - otherwise.
	 */
	protected boolean checkConstraints(ClassModelDiffConstraintCodes constraints, CmdbTypeDef cmdbTypeDef) {
		ConstraintChecker constraintChecker = createConstraintChecker(cmdbTypeDef);
		return checkConstraintsWithChecker(constraints, constraintChecker);
	}

	/**
	 * Checks the given constraints with the given constraint checker..
	 *
	 * @param constraints 	   		Given constraints to check.
	 * @param constraintChecker		General constraint checker.
	 * @return True - the constraints are satisfied, False - otherwise.
	 */
	private boolean checkConstraintsWithChecker(ClassModelDiffConstraintCodes constraints, ConstraintChecker constraintChecker) {
		// Stops at the first unsatisfied code, and later codes are not evaluated. An empty list
		// returns true, so an operation whose qualifiers added no code always passes. With
		// [INSTANCES_EXIST, PATTERNS_EXIST], if the instances code fails, the patterns code is
		// never asked.
		ReadOnlyIterator iter = constraints.getIterator();
		while (iter.hasNext()) {
			ClassModelDiffConstraintCode constraintCode = (ClassModelDiffConstraintCode)iter.next();
			if (!constraintCode.isConstraintSatisfied(constraintChecker)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates a constraint checker.
	 *
	 * @return An instance of a constraint checker.
	 */
	protected ConstraintChecker createConstraintChecker(CmdbClass cmdbClass) {
		// Picks the factory overload that matches whether a subsystem manager was supplied at
		// construction.
		if (getSubsystemManager() == null) {
			return ClassModelChangesValidatorFactory.createConstraintChecker(cmdbClass);
		} else {
			return ClassModelChangesValidatorFactory.createConstraintChecker(cmdbClass, getSubsystemManager());
		}
	}

	/**
	 * Creates a constraint checker.
	 *
	 * @return An instance of a constraint checker.
	 */
	protected ConstraintChecker createConstraintChecker(CmdbTypeDef cmdbTypeDef) {
		// Same choice as the class version, but the checker is built for a type definition instead
		// of a class.
		if (getSubsystemManager() == null) {
			return ClassModelChangesValidatorFactory.createConstraintChecker(cmdbTypeDef);
		} else {
			return ClassModelChangesValidatorFactory.createConstraintChecker(cmdbTypeDef, getSubsystemManager());
		}
	}

	/**
	 * Checks if it's possible to do the add attribute operation.
	 *
	 * @param cmdbClass 	  The cmdb class
	 * @param cmdbAttribute	  The added attribute
	 */
	protected void checkAddAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// Only REQUIRED, ID, CONSTRAINED and UNIQUE_INDEXED qualifiers add a code, and each adds
		// the same instances-exist code. An attribute with none of them leaves the list empty, and
		// the check passes.
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		if (cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		if (cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		if (cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		if (cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.UNIQUE_INDEXED_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			// The message embeds the list's string form, and the exception carries the list
			// itself.
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 * Checks if it's possible to do the remove class operation.
	 *
	 * @param cmdbClass 	The cmdb class
	 */
	protected void checkRemoveClass(CmdbClass cmdbClass) {
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		// Removing a class needs all four codes to hold: no instances, patterns, enrichments or
		// descendants.
		constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_PATTERNS_EXIST);
		constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_ENRICHMENTS_EXIST);
		constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST);
		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			// The message is built by rechecking each code on its own through
			// isConstraintViolated. It therefore names every failing reason, not only the first
			// one where checkConstraintsWithChecker stopped.
			StringBuffer errMsg = new StringBuffer();
			errMsg.append("The following constraints prevenets the class removal: [");
			if (isConstraintViolated(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST, cmdbClass)) {
				errMsg.append("instances, exist, ");
			}
			if (isConstraintViolated(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_PATTERNS_EXIST, cmdbClass)) {
				errMsg.append("patterns exist, ");
			}
			if (isConstraintViolated(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_ENRICHMENTS_EXIST, cmdbClass)) {
				errMsg.append("enrichments exist, ");

			}
			if (isConstraintViolated(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST, cmdbClass)) {
				errMsg.append("descendents exist, ");
			}
			errMsg.append("]");
			throw new ClassModelDiffValidationException(errMsg.toString(), constraints);
		}
	}

	/**
	 * Check if the given constraint code is violated in the given instance of a cmdbClass.
	 *
	 * @param diffConstraintCode	The given constraint code.
	 * @param cmdbClass				The class instance to which we check the constraint violation.
	 * @return	True -  if the constraint is violated, otherwise - false.
	 */
	private boolean isConstraintViolated(ClassModelDiffConstraintCode diffConstraintCode, CmdbClass cmdbClass) {
		// Wraps the single code in a new one-element list and inverts the satisfied result.
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		constraints.add(diffConstraintCode);
		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		return !isConstraintsSatisfied;
	}

	/**
	 * Checks if it's possible to do the removal of an attribute operation.
	 *
	 * @param cmdbAttribute The attribute to remove
	 * @param cmdbClass		The cmdb class
	 */
	protected void checkRemoveAttribute(CmdbAttribute cmdbAttribute, CmdbClass cmdbClass) {
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		// The patterns and enrichments codes are always added and are built around the attribute,
		// so the checker can look for that specific attribute. The instances code is added only
		// for ID or CONSTRAINED attributes; REQUIRED and UNIQUE_INDEXED add nothing on removal.
		constraints.add(ClassModelDiffValidationConstraintsFactory.createPatternsConstraintCode(ClassModelDiffValidationException.CONSTRAINT_CODE_NOT_ALLOWED_IF_PATTERNS_CONTAIN_ATTRIBUTE, cmdbAttribute));
		constraints.add(ClassModelDiffValidationConstraintsFactory.createPatternsConstraintCode(ClassModelDiffValidationException.CONSTRAINT_CODE_NOT_ALLOWED_IF_ENRICHMENTS_CONTAIN_ATTRIBUTE, cmdbAttribute));
		if (cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		if (cmdbAttribute.getQualifierByName(CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 * Checks if it's possible to do an addition of a class qualifier operation.
	 *
	 * @param cmdbClassQualifiers	The class qualifiers
	 * @param cmdbClass				The class
	 */
	protected void checkAddClassQualifiers(CmdbClassQualifiers cmdbClassQualifiers, CmdbClass cmdbClass) {
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		// Each qualifier is matched by name against the known definitions. A name that matches
		// none of them adds no code.
		ReadOnlyIterator iter = cmdbClassQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbClassQualifier cmdbClassQualifier = (CmdbClassQualifier)iter.next();
			// FINAL adds the descendants code. ABSTRACT, RANDOM_GENERATED_ID and
			// ID_CLASS_NAME_OVERRIDE each add the instances code.
			if (CmdbClassQualifierDefs.FINAL_CLASS.getName().equals(cmdbClassQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST);
			}
			if (CmdbClassQualifierDefs.ABSTRACT_CLASS.getName().equals(cmdbClassQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
			if (CmdbClassQualifierDefs.RANDOM_GENERATED_ID_CLASS.getName().equals(cmdbClassQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
			if (CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName().equals(cmdbClassQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
		}

		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 * Checks if it's possible to do an removal of a class qualifier operation.
	 *
	 * @param cmdbClassQualifiers	The class qualifiers
	 * @param cmdbClass				The class
	 */
	protected void checkRemoveClassQualifiers(CmdbClassQualifiers cmdbClassQualifiers, CmdbClass cmdbClass) {
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		ReadOnlyIterator iter = cmdbClassQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbClassQualifier cmdbClassQualifier = (CmdbClassQualifier)iter.next();
			// On removal only the two ID-related qualifiers are checked. Removing FINAL or
			// ABSTRACT adds no constraint and passes.
			if (CmdbClassQualifierDefs.RANDOM_GENERATED_ID_CLASS.getName().equals(cmdbClassQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
			if (CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName().equals(cmdbClassQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
		}

		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 * Checks if it's possible to do the add attribute qualifiers operation.
	 *
	 * @param cmdbAttributeQualifiers	The attribute qualifiers
	 * @param cmdbClass					The class
	 */
	protected void checkAddAttributeQualifiers(CmdbAttributeQualifiers cmdbAttributeQualifiers, CmdbClass cmdbClass) {
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier cmdbAttributeQualifier = (CmdbAttributeQualifier)iter.next();
			// The throw happens inside the loop, so any codes gathered from earlier qualifiers are
			// dropped and no constraint check runs.
			if (CmdbAttributeQualifierDefs.FINAL_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				//constraint checker currently does not support final attribute.
				throw new UnsupportedOperationException("Final attribute validation is not supported.");
			}
			if (CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
			if (CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
			if (CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				// STATIC adds the plain not-allowed code rather than the instances code the other
				// qualifiers here use.
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
			}
			if (CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
			if (CmdbAttributeQualifierDefs.UNIQUE_INDEXED_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
		}

		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 * Checks if it's possible to do the remove attribute qualifiers operation.
	 *
	 * @param cmdbAttributeQualifiers	The attribute qualifiers
	 * @param cmdbClass					The class
	 */
	protected void checkRemoveAttributeQualifiers(CmdbAttributeQualifiers cmdbAttributeQualifiers, CmdbClass cmdbClass) {
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier cmdbAttributeQualifier = (CmdbAttributeQualifier)iter.next();
			// Removal checks ID, STATIC and CONSTRAINED. Removing REQUIRED or UNIQUE_INDEXED adds
			// no code.
			if (CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
			if (CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
			}
			if (CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName().equals(cmdbAttributeQualifier.getName())) {
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
			}
		}

		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 * Checks if it's possible to do the remove typeDef operation.
	 *
	 * @param cmdbTypeDef	The cmdb type def
	 */
	protected void checkRemoveTypeDef(CmdbTypeDef cmdbTypeDef) {
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		// Goes through the type-definition overload of checkConstraints, so the checker is built
		// for the type definition, not for a class.
		constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_ATTRIBUTES_CONTAIN_TYPEDEF);
		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbTypeDef);
		if (!isConstraintsSatisfied) {
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 * Update class name
	 *
	 * @param cmdbClass 	  CMDB class
	 */
	public void updateClassName(CmdbClass cmdbClass) {
		// Counted before throwing, like the other read-only updates below. This callback always
		// fails the change.
		incrementDiffAmount();
		throw new ClassModelDiffValidationException("Class name is read only.", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	}

	/**
	 * Update class type
	 *
	 * @param cmdbClass 	  CMDB class
	 */
	public void updateClassType(CmdbClass cmdbClass) {
		incrementDiffAmount();
		throw new ClassModelDiffValidationException("Class type is read only.", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	}

	/**
	 * updateAttributeName
	 *
	 * @param cmdbClass 	  CMDB class
	 * @param cmdbAttribute   CMDB attribute
	 */
	public void updateAttributeName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		incrementDiffAmount();
		throw new ClassModelDiffValidationException("Attribute name is read only.", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	}

	/**
	 * updateAttributeType
	 *
	 * @param cmdbClass 	 CMDB class
	 * @param cmdbAttribute  CMDB attribute
	 */
	public void updateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		incrementDiffAmount();
		throw new ClassModelDiffValidationException("Attribute type is read only.", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
	}

	/**
	 * Not defined diff
	 */
	public void notDefinedDiff(String message) {
		incrementDiffAmount();
		// Carries the caller's message with the not-defined code.
		throw new ClassModelDiffValidationException(message, ClassModelDiffValidationException.ACTION_NOT_DEFINED);
	}

	/**
	 * Method, valid-link and method-qualifier changes are only counted; nothing is validated for
	 * them here.
	 */
	public void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		incrementDiffAmount();
	}

	public void addValidLink(CmdbValidLink cmdbValidLink) {
		incrementDiffAmount();
	}

	public void updateMethodAddQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) {
		incrementDiffAmount();
	}

	public void updateMethodRemoveQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) {
		incrementDiffAmount();
	}

	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifier cmdbMethodQualifier) {
		incrementDiffAmount();
	}


	/**
	 * Unlike the protected check methods, this public callback counts and validates in one place.
	 * It uses the same four qualifiers as checkAddAttribute, read through the override's qualifier
	 * set.
	 */
	public void addAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		incrementDiffAmount();
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		if (cmdbAttributeOverride.getQualifiers().getQualifierByName(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		if (cmdbAttributeOverride.getQualifiers().getQualifierByName(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		if (cmdbAttributeOverride.getQualifiers().getQualifierByName(CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		if (cmdbAttributeOverride.getQualifiers().getQualifierByName(CmdbAttributeQualifierDefs.UNIQUE_INDEXED_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}

		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 * Checks if it's possible to do a remove attribute override operation.
	 *
	 * @param cmdbAttributeOverride		The attribute override
	 * @param cmdbClass					The class
	 */
	protected void checkRemoveAttributeOverride(CmdbAttributeOverride cmdbAttributeOverride, CmdbClass cmdbClass) {
		// Follows the same instance rule as checkRemoveAttribute: only ID and CONSTRAINED
		// qualifiers add the instances code.
		ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
		if (cmdbAttributeOverride.getQualifiers().getQualifierByName(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}
		if (cmdbAttributeOverride.getQualifiers().getQualifierByName(CmdbAttributeQualifierDefs.CONSTRAINED_ATTRIBUTE.getName()) != null) {
			constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST);
		}

		boolean isConstraintsSatisfied = checkConstraints(constraints, cmdbClass);
		if (!isConstraintsSatisfied) {
			throw new ClassModelDiffValidationException("These constraints need to be checked in order to do the required action. " + "Constraints [" + constraints + "]", constraints);
		}
	}

	/**
	 *  UpdateAttributeOverrideAddQualifier
	 */
	public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		// Override qualifier changes reuse the plain attribute-qualifier rules against the owning
		// class. The override argument itself is not consulted.
		incrementDiffAmount();
		checkAddAttributeQualifiers(cmdbAttributeQualifiers, cmdbClass);

	}

	/**
	 * UpdateAttributeOverrideRemoveQualifier
	 */
	public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		incrementDiffAmount();
		checkRemoveAttributeQualifiers(cmdbAttributeQualifiers, cmdbClass);
	}

	/**
	 * Only counts the change and raises the flag; this callback does not compare sizes.
	 */
	public void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// update the difference amount to making sure that no other changes
		// existed in this deployment as well. we can't allow change in the
		// attribute size and then add another change to it
		incrementDiffAmount();
		setChangeAttributeSizeDiff(true);
	}
	/**
	 * Updates the given attribute according to to the update size rules.
	 *
	 * @param cmdbClass
	 * @param cmdbAttribute
	 */
	protected void doUpdateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// for an update of Attribute size we need following checks:
		// (getting the original attribute from the source class model (stored in the 'classModel' variable)
		// 1. the new size must be bigger then existed, exception otherwise (for all the attributes)
		// 2. for attribute with type string, the max value of the attribute must be <= 4000.
		// 3. for attribute with type bytes, the max value of the attribute must be <= 2000.
		CmdbClass originalClass = getClassModel().getClass(cmdbClass.getName());
		// If the class or the attribute is missing from the original model, no size rule is
		// applied.
		if (originalClass != null) {
			CmdbAttribute originalAttribute = originalClass.getAttributeByName(cmdbAttribute.getName());
			if (originalAttribute != null) {
				checkUpdatedAttributeSize(originalAttribute, cmdbAttribute);
			}
		}
	}

	/**
	 * Checks if the new attribute size is valid and update is possible.
	 *
	 * @param originalAttribute	 The current attribute
	 * @param cmdbAttribute		 The new attribute
	 */
	private void checkUpdatedAttributeSize(CmdbAttribute originalAttribute, CmdbAttribute cmdbAttribute) {
		// Only string and bytes attributes are size-checked; other types pass without comparison.
		if (isAttributeTypeRelevantForUpdateSize(cmdbAttribute)) {
			// A null size limit falls back to the defaults in getAttributeSize. A string with no
			// limit that becomes limited to 40 compares 40 < 50 and throws.
			int originalSize = getAttributeSize(originalAttribute);
			int newSize = getAttributeSize(cmdbAttribute);
			if (newSize < originalSize) {
				throw new ClassModelDiffValidationException("Can't set the attribute size to a shorter value then it was. " + "OriginalSize=" + originalSize + ". NewSize=" + newSize, ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
			}
			// The type-specific limits run only after the shrink check has passed.
			if (CmdbSimpleTypes.CmdbString.getName().equals(cmdbAttribute.getType())) {
				checkUpdatedAttributeStringSize(originalSize, newSize);
			}
			if (CmdbSimpleTypes.CmdbBytes.getName().equals(cmdbAttribute.getType())) {
				checkUpdatedAttributeBytesSize(originalSize, newSize);
			}
		}
	}

	private boolean isAttributeTypeRelevantForUpdateSize(CmdbAttribute cmdbAttribute) {
		return (CmdbSimpleTypes.CmdbString.getName().equals(cmdbAttribute.getType()) || CmdbSimpleTypes.CmdbBytes.getName().equals(cmdbAttribute.getType()));
	}

	private void checkUpdatedAttributeBytesSize(int originalSize, int newSize) {
		// Applies only when growing from below 2000 to above it. Original 1000 and new 2500
		// throws. Original 3000 and new 3500 passes. A new size of exactly 2000 passes.
		if ((originalSize < 2000) && (newSize > 2000)) {
			throw new ClassModelDiffValidationException("Can't set bytes attribute size to a value bigger then =2000. " + "NewSize=" + newSize, ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
	}

	private void checkUpdatedAttributeStringSize(int originalSize, int newSize) {
		// Any new string size above 4000 throws, whatever the original size was. For example, 4001
		// fails and 4000 passes.
		if (newSize > 4000) {
			throw new ClassModelDiffValidationException("Can't set string attribute size to a value bigger then =4000. " + "NewSize=" + newSize, ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
	}

	private int getAttributeSize(CmdbAttribute cmdbAttribute) {
		// Defaults when no limit is set are 50 for strings, 16 for bytes, and Integer.MAX_VALUE
		// for other types. An attribute whose limit goes from 100 to unset is therefore read as
		// 100 to 50 and is rejected as a shrink.
		int attributeSize = 0;
		if (cmdbAttribute.getSizeLimit() == null) { //default size
			if (CmdbSimpleTypes.CmdbString.getName().equals(cmdbAttribute.getType())) {
				attributeSize = 50;
			} else if (CmdbSimpleTypes.CmdbBytes.getName().equals(cmdbAttribute.getType())) {
				attributeSize = 16;
			} else { // non size related attributes
				attributeSize = Integer.MAX_VALUE;
			}
		} else {
			// The limit object's int value is used as is.
			attributeSize = cmdbAttribute.getSizeLimit().intValue();
		}
		return attributeSize;
	}

	/**
	 * Counts the change, then applies the class-qualifier add rules against the same class.
	 */
	public void updateClassAddQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers) {
		incrementDiffAmount();
		checkAddClassQualifiers(cmdbClassQualifiers, cmdbClass);
	}

	/**
	 * Counts the change, then applies the class-qualifier removal rules.
	 */
	public void updateClassRemoveQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers) {
		incrementDiffAmount();
		checkRemoveClassQualifiers(cmdbClassQualifiers, cmdbClass);
	}

	/**
	 * Only the qualifier set and the class reach the check; the new and old attribute arguments
	 * are not passed on.
	 */
	public void updateAttributeAddQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		incrementDiffAmount();
		checkAddAttributeQualifiers(cmdbAttributeQualifiers, cmdbClass);
	}

	/**
	 * Counts the change, then applies the attribute-qualifier removal rules.
	 */
	public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		incrementDiffAmount();
		checkRemoveAttributeQualifiers(cmdbAttributeQualifiers, cmdbClass);
	}

	/**
	 * Qualifier data-item changes and added type definitions are only counted.
	 */
	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbClassQualifier cmdbClassQualifier) {
		incrementDiffAmount();
	}

	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttributeQualifier cmdbAttributeQualifiery) {
		incrementDiffAmount();
	}

	public void addTypeDef(CmdbTypeDef typeDef) {
		incrementDiffAmount();
	}

	/**
	 * Each isFactory overload reads the factory-created flag straight from the given model
	 * element, giving one method name for every element type.
	 */
	protected boolean isFactory(CmdbClass cmdbClass) {
		return cmdbClass.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbAttribute cmdbAttribute) {
		return cmdbAttribute.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbAttributeOverride cmdbAttributeOverride) {
		return cmdbAttributeOverride.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbMethod cmdbMethod) {
		return cmdbMethod.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbValidLink cmdbValidLink) {
		return cmdbValidLink.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbClassQualifierDef classQualifier) {
		return classQualifier.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbMethodQualifierDef methodQualifier) {
		return methodQualifier.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbAttributeQualifierDef attributeQualifier) {
		return attributeQualifier.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbTypeDef typeDef) {
		return typeDef.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbListEntry listEntry) {
		return listEntry.isCreatedByFactory();
	}

	protected boolean isFactory(CmdbEnumEntry enumEntry) {
		return enumEntry.isCreatedByFactory();
	}

	/**
	 * Each isModifiedByUser overload reads the user-modified flag straight from the element.
	 */
	protected boolean isModifiedByUser(CmdbClass cmdbClass) {
		return cmdbClass.isModifiedByUser();
	}

	protected boolean isModifiedByUser(CmdbAttributeOverride cmdbAttributeOverride) {
		return cmdbAttributeOverride.isModifiedByUser();
	}

	protected boolean isModifiedByUser(CmdbMethod cmdbMethod) {
		return cmdbMethod.isModifiedByUser();
	}


	/**
	 * getSubsystem, getID, getCustomerID, startUp and shutdown each throw
	 * UnsupportedOperationException when called.
	 */
	public CmdbConstants.Subsystem getSubsystem() {
		throw new UnsupportedOperationException();
	}

	public ChangeListenerID getID() {
		throw new UnsupportedOperationException();
	}

	public CmdbCustomerID getCustomerID() {
		throw new UnsupportedOperationException();
	}

	public void startUp() {
		throw new UnsupportedOperationException();
	}

	public void shutdown() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Callback for start deployment. If interested to control the flow when deploy is started override this method but do call it. Must be called.
	 */
	public void onStartDeployment() {
		// Resets the per-deployment state. Without this reset, the count and flag from an earlier
		// deployment would carry over, and a lone size change could be rejected.
		setDiffAmount(0);
		setChangeAttributeSizeDiff(false);
	}

	/**
	 * Callback for finish deployment . If interested to control the flow when deploy is finished override this method but do not forget to call it. Must be called.
	 */
	public void onFinishDeployment() {
		// Applies only when a size change was seen. A count above 1 means at least one other diff
		// came with it: a size change plus one added type definition gives 2 and throws, while a
		// size change alone gives 1 and passes.
		if(isChangeAttributeSizeDiff()){
			if(getDiffAmount() > 1){
				ClassModelDiffConstraintCodes constraints = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
				constraints.add(ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
				throw new ClassModelDiffValidationException("Change attribute size is allowed only as a single diff but there were " + getDiffAmount() + " diffs.", constraints);
			}
		}
	}

	private SubsystemManager getSubsystemManager() {
		return _subsystemManager;
	}

	private void setSubsystemManager(SubsystemManager subsystemManager) {
		_subsystemManager = subsystemManager;
	}

	protected CmdbClassModel getClassModel() {
		return _classModel;
	}

	private void setClassModel(CmdbClassModel classModel) {
		// A null model is rejected because doUpdateAttributeValueSize dereferences it.
		if (classModel == null) {
			throw new IllegalArgumentException("classModel was null");
		}

		_classModel = classModel;
	}

	private int getDiffAmount() {
		return _diffAmount;
	}

	protected void incrementDiffAmount() {
		// Goes through the setter, so if the int count ever wrapped past Integer.MAX_VALUE to a
		// negative value, IllegalArgumentException would be thrown.
		setDiffAmount(getDiffAmount() + 1);
	}

	private void setDiffAmount(int diffAmount) {
		// The counter is never allowed to go below zero.
		if (diffAmount < 0) {
			throw new IllegalArgumentException("diffAmount was negative=" + diffAmount);
		}

		_diffAmount = diffAmount;
	}

	private boolean isChangeAttributeSizeDiff() {
		return _isChangeAttributeSizeDiff;
	}

	private void setChangeAttributeSizeDiff(boolean changeAttributeSizeDiff) {
		_isChangeAttributeSizeDiff = changeAttributeSizeDiff;
	}
}
