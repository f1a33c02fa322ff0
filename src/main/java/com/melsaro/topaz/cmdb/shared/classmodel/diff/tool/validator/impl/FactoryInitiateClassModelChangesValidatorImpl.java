/*
 * Vets each change in a class-model diff that the factory applies, rejecting changes to entities
 * that are not factory-owned or that a user has edited. Each callback first calls
 * incrementDiffAmount, except updateAttributeValueSize, which calls the base version instead. It
 * then throws ClassModelDiffValidationException when isFactory fails on the target or
 * isModifiedByUser holds for it. Where the change passes, some callbacks go on to an inherited
 * check such as checkRemoveClass or checkRemoveTypeDef. Additions of classes and qualifier
 * definitions are only counted and never rejected here.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Validates that an update initiated by the factory is performed only on factory entities.
 */
class FactoryInitiateClassModelChangesValidatorImpl extends AbstractClassModelValidatorSubscriber
{
    /**
     * Builds the validator from the class model alone and passes it to the base class, with no
     * subsystem manager.
     */
    FactoryInitiateClassModelChangesValidatorImpl(CmdbClassModel classModel)
    {
        super(classModel);
    }

    /**
     * Passes both the subsystem manager and the class model to the base class, for base checks
     * that may need them.
     */
    FactoryInitiateClassModelChangesValidatorImpl(SubsystemManager subsystemManager, CmdbClassModel classModel)
    {
        super(subsystemManager, classModel);
    }


    /**
     * Adding a class is always accepted; only the diff amount call is made.
     */
    @Override
    public void addClass(CmdbClass cmdbClass)
    {
        incrementDiffAmount();
    }

    /**
     * Places no factory restriction of its own on an added attribute and leaves its validation to
     * the inherited checkAddAttribute.
     */
    @Override
    public void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        incrementDiffAmount();
        checkAddAttribute(cmdbClass, cmdbAttribute);
    }

    /**
     * Rejects removal of a class that is not factory-owned before any dependency checks are run on
     * it.
     */
    @Override
    public void removeClass(CmdbClass cmdbClass)
    {
        incrementDiffAmount();
        // A class that fails isFactory is reported as ACTION_NOT_DEFINED, unlike the
        // attribute-level rejections below, which use ACTION_NOT_ALLOWED.
        if (!isFactory(cmdbClass))
        {
            throw new ClassModelDiffValidationException("Factory can't remove user class",
                    ClassModelDiffValidationException.ACTION_NOT_DEFINED);
        }
        // Reached only for factory classes, so checkRemoveClass runs after the ownership test and
        // can still throw on its own terms.
        checkRemoveClass(cmdbClass);
    }

    /**
     * Checks the owning class before the attribute, so the class test decides the error code. A
     * user attribute on a user class fails with ACTION_NOT_DEFINED; a user attribute on a factory
     * class fails with ACTION_NOT_ALLOWED.
     */
    @Override
    public void removeAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        incrementDiffAmount();

        // A user class makes the removal undefined, whatever the attribute's own ownership.
        if (!isFactory(cmdbClass))
        {
            throw new ClassModelDiffValidationException("Factory can't remove attribute from a user class",
                    ClassModelDiffValidationException.ACTION_NOT_DEFINED);
        }

        // Even on a factory class, an attribute that is not factory-owned cannot be removed by the
        // factory.
        if (!isFactory(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't remove a user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        // The inherited removal check runs only once both ownership tests have passed.
        checkRemoveAttribute(cmdbAttribute, cmdbClass);
    }

    /**
     * Mirrors removeAttribute for overrides: the class is tested first (ACTION_NOT_DEFINED), then
     * the override (ACTION_NOT_ALLOWED), then checkRemoveAttributeOverride.
     */
    @Override
    public void removeAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbClass))
        {
            throw new ClassModelDiffValidationException("Factory can't remove attribute override from a user class",
                    ClassModelDiffValidationException.ACTION_NOT_DEFINED);
        }

        // The override's own ownership is tested separately from its class, so a user override on
        // a factory class is still refused.
        if (!isFactory(cmdbAttributeOverride))
        {
            throw new ClassModelDiffValidationException("Factory can't remove a user attribute override",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        checkRemoveAttributeOverride(cmdbAttributeOverride, cmdbClass);
    }

    /**
     * Tests only the override, not the class that holds it. The override must be factory-owned and
     * not flagged as modified by the user.
     */
    @Override
    public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbAttributeOverride))
        {
            throw new ClassModelDiffValidationException("Factory can't update default value to user attribute override",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        // Reads the flag straight from the override rather than through the isModifiedByUser
        // helper used by the other update callbacks.
        if (cmdbAttributeOverride.isModifiedByUser())
        {
            throw new ClassModelDiffValidationException("Factory can't update default value to modified by user attribute override",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }

    }

    /**
     * Same two-step pattern as the other display-name and description updates: the class must be
     * factory-owned, then unmodified by the user, or ACTION_NOT_ALLOWED is thrown.
     */
    public void updateClassDisplayName(CmdbClass cmdbClass)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbClass))
        {
            throw new ClassModelDiffValidationException("Factory can't update user class display name",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        // Protects user edits: a factory class whose display name a user has changed is not
        // overwritten by the factory.
        if (isModifiedByUser(cmdbClass))
        {
            throw new ClassModelDiffValidationException("Factory can't update class display name for class that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    public void updateClassDescription(CmdbClass cmdbClass)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbClass))
        {
            throw new ClassModelDiffValidationException("Factory can't update user class description",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbClass))
        {
            throw new ClassModelDiffValidationException("Factory can't update class description for class that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Tests only the attribute, not its class, so a factory attribute on any class can be renamed
     * if no user has modified it.
     */
    public void updateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't update user attribute display name",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't update attribute display name for attribute that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    public void updateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't update user attribute description",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't update attribute description for attribute that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Same rule for the attribute default value: the attribute must be factory-owned and
     * unmodified by the user.
     */
    public void updateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't update default value to user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't update default value to modified by user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Adds factory ownership and user-modification tests around the base handling of a value-size
     * change.
     */
    @Override
    public void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
    {
        // Calls the base version in place of incrementDiffAmount, so whatever the base does
        // happens before either ownership test can throw.
        super.updateAttributeValueSize(cmdbClass, cmdbAttribute);

        if (!isFactory(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't update attribute size to user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbAttribute))
        {
            throw new ClassModelDiffValidationException("Factory can't update attribute size to modified by user attribute",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        // The size change is handed to doUpdateAttributeValueSize only after both tests pass.
        doUpdateAttributeValueSize(cmdbClass, cmdbAttribute);
    }

    /**
     * Method display name and description follow the attribute pattern: the method must be
     * factory-owned and unmodified by the user; the class argument is not examined.
     */
    public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbMethod))
        {
            throw new ClassModelDiffValidationException("Factory can't update user cmdbMethod display name",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbMethod))
        {
            throw new ClassModelDiffValidationException(
                    "Factory can't update cmdbMethod display name for cmdbMethod that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    public void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbMethod))
        {
            throw new ClassModelDiffValidationException("Factory can't update user cmdbMethod description",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        if (isModifiedByUser(cmdbMethod))
        {
            throw new ClassModelDiffValidationException(
                    "Factory can't update cmdbMethod description for cmdbMethod that was modified by the user",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Removing a method needs only a factory-owned method; there is no user-modification test and
     * no further removal check.
     */
    public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbMethod))
        {
            throw new ClassModelDiffValidationException("Factory can't remove user method",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * A valid link may be removed by the factory only if it is factory-owned; nothing else is
     * checked.
     */
    public void removeValidLink(CmdbValidLink cmdbValidLink)
    {
        incrementDiffAmount();

        if (!isFactory(cmdbValidLink))
        {
            throw new ClassModelDiffValidationException("Factory can't remove user valid link",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Adding class, method or attribute qualifier definitions is always accepted and only counted.
     */
    @Override
    public void addClassQualifierDef(CmdbClassQualifierDef classQualifier)
    {
        incrementDiffAmount();
    }

    @Override
    public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier)
    {
        incrementDiffAmount();
    }

    @Override
    public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier)
    {
        incrementDiffAmount();
    }

    /**
     * Removing an enum entry needs both the enum and the entry to be factory-owned.
     */
    @Override
    public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
    {
        incrementDiffAmount();

        // If either isFactory is false the change is rejected. For example, a factory enum holding
        // a user-added entry cannot lose that entry through the factory.
        if (!(isFactory(cmdbEnum) && isFactory(enumEntry)))
        {
            throw new ClassModelDiffValidationException("Factory can't update user cmdb enum",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * List entry removal uses the same rule as enums: the list and the entry must both be
     * factory-owned.
     */
    @Override
    public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry)
    {
        incrementDiffAmount();

        if (!(isFactory(cmdbList) && isFactory(listEntry)))
        {
            throw new ClassModelDiffValidationException("Factory can't update user cmdb list",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Adding to an enum or a list applies the same two-part ownership test as removing from it,
     * with the same error messages.
     */
    @Override
    public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
    {
        incrementDiffAmount();

        if (!(isFactory(cmdbEnum) && isFactory(enumEntry)))
        {
            throw new ClassModelDiffValidationException("Factory can't update user cmdb enum",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    @Override
    public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry)
    {
        incrementDiffAmount();

        if (!(isFactory(cmdbList) && isFactory(listEntry)))
        {
            throw new ClassModelDiffValidationException("Factory can't update user cmdb list",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
    }

    /**
     * Removing a type definition requires factory ownership first and then runs the inherited
     * dependency check.
     */
    @Override
    public void removeTypeDef(CmdbTypeDef typeDef)
    {
        incrementDiffAmount();

        if (!isFactory(typeDef))
        {
            throw new ClassModelDiffValidationException("Factory can't remove user typedef",
                    ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
        }
        // Called only for factory type definitions, so a user typedef is rejected before
        // checkRemoveTypeDef runs.
        checkRemoveTypeDef(typeDef);
    }
}
