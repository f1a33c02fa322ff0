package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetInstancesCount;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl.EnrichmentQueryGetEnrichmentNamesUsingAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl.EnrichmentQueryGetEnrichmentNamesUsingClasses;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetClassAffectedPatterns;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPropertyAffectedPatterns;

import java.util.ArrayList;

/**
 * Class defining the server side constraint checker for a cmdb class.
 */
class ServerClassConstraintCheckerImpl extends AbstractServerConstraintChecker
{
    /**
     * Every failed check is logged at error level, even though it is reported only as a false
     * result.
     */
    private static final Log _logger = LogFactory.getEasyLog(ServerClassConstraintCheckerImpl.class);

    CmdbClass _cmdbClass;

    /**
     * A null class throws IllegalArgumentException here, so every check can read the class without
     * a null test.
     */
    ServerClassConstraintCheckerImpl(CmdbClass cmdbClass, SubsystemManager subsystemManager)
    {
        super(subsystemManager);
        setCmdbClass(cmdbClass);
    }

    /**
     * Checks if class has instances.
     * @return true if class has no instances and the check is successful, false if class has instances and
     * the check fails.
     */
    public boolean checkInstances()
    {

        // The count query runs against the server through the subsystem manager and is read back
        // after it executes.
        ModelQueryGetInstancesCount getInstancesCount = new ModelQueryGetInstancesCount(getCmdbClass().getName());
        getSubsystemManager().executeOperation(getInstancesCount);
        // Any count above zero fails; with 3 instances the log shows 3 and the method returns
        // false.
        boolean hasInstances = getInstancesCount.getInstancesCount() > 0;
        if(hasInstances)
        {
            // The count is read a second time for the message, from the query already run.
            _logger.error("Class [" + getCmdbClass().getName() + "] has " + getInstancesCount.getInstancesCount() + " instances and the check instances constraint failed.");
        }
        return !(hasInstances);
    }

    /**
     * Checks if class is used in tql patterns.
     * @return true if class is not used in any patterns and the check is successful, false if class is used in
     * one or more patterns and the check fails.
     */
    public boolean checkPatterns()
    {
        TqlQueryGetClassAffectedPatterns getClassAffectedPatterns = new TqlQueryGetClassAffectedPatterns(getCmdbClass().getName());
        getSubsystemManager().executeOperation(getClassAffectedPatterns);
        // One or more matching patterns fail the check; an empty list passes.
        ArrayList patternNames = getClassAffectedPatterns.getPatternNames();
        boolean hasPatterns = patternNames.size() > 0;
        if(hasPatterns)
        {
            _logger.error("Class [" + getCmdbClass().getName() + "] has " + patternNames.size() + " patterns [" + patternNames + "] and the check patterns constraint failed.");
        }
        return !(hasPatterns);
    }

    /**
     * Checks if attribute of class is used in tql patterns.
     * @return true if attribute is not used in any patterns and the check is successful, false if attribute is used in
     * one or more patterns and the check fails.
     */
    public boolean checkPatterns(CmdbAttribute cmdbAttribute)
    {
        // The query is scoped to both the attribute name and this class name.
        TqlQueryGetPropertyAffectedPatterns getPropertyAffectedPatterns = new TqlQueryGetPropertyAffectedPatterns(cmdbAttribute.getName(), getCmdbClass().getName());
        getSubsystemManager().executeOperation(getPropertyAffectedPatterns);
        ArrayList patternNames = getPropertyAffectedPatterns.getPatternNames();
        boolean hasPatterns = patternNames.size() > 0;
        if(hasPatterns)
        {
            _logger.error("Class [" + getCmdbClass().getName() + "], Attribute [" + cmdbAttribute.getName() + "] has " + patternNames.size() + " patterns [" + patternNames + "] and the check patterns constraint failed.");
        }
        return !(hasPatterns);
    }

    /**
     * Checks if class is used in any enrichments.
     * @return true if class is not used in any enrichments and the check is successful, false if class is used in
     * one or more enrichments and the check fails.
     */
    public boolean checkEnrichments()
    {
        // Enrichment names come back as string property values; only their number decides the
        // result.
        EnrichmentQueryGetEnrichmentNamesUsingClasses getEnrichmentsNames = new EnrichmentQueryGetEnrichmentNamesUsingClasses(getCmdbClass().getName());
        getSubsystemManager().executeOperation(getEnrichmentsNames);
        CmdbStringPropertyValues enrichmentNames = getEnrichmentsNames.getEnrichmentNames();
        boolean hasEnrichments = enrichmentNames.size() > 0;
        if(hasEnrichments)
        {
            _logger.error("Class [" + getCmdbClass().getName() + "] has " + enrichmentNames.size() + " enrichments [" + enrichmentNames + "] and the check enrichments constraint failed.");
        }
        return !(hasEnrichments);
    }

    /**
     * Checks if attribute of class is used in any enrichments.
     * @return true if attribute is not used in any enrichments and the check is successful, false if attribute is used in
     * one or more enrichments and the check fails.
     */
    public boolean checkEnrichments(CmdbAttribute cmdbAttribute)
    {
        // Both the class name and the attribute name are passed, so matching is per class and
        // attribute.
        EnrichmentQueryGetEnrichmentNamesUsingAttributes getEnrichmentsNames = new EnrichmentQueryGetEnrichmentNamesUsingAttributes(getCmdbClass().getName(), cmdbAttribute.getName());
        getSubsystemManager().executeOperation(getEnrichmentsNames);
        CmdbStringPropertyValues enrichmentNames = getEnrichmentsNames.getEnrichmentNames();
        boolean hasEnrichments = enrichmentNames.size() > 0;
        if(hasEnrichments)
        {
            _logger.error("Class [" + getCmdbClass().getName() + "] Attribute [" + cmdbAttribute.getName() + "] has " + enrichmentNames.size() + " enrichments [" + enrichmentNames + "] and the check enrichments constraint failed.");
        }
        return !(hasEnrichments);
    }

    /**
     * Checks if class has descendent classes, that is, if the class is a leaf class.
     * @return true if class is a leaf class and the check is successful, false if class
     * has descendents and the check fails.
     */
    public boolean checkDescendentsExist()
    {
        // Leaf status is read from the subsystem's synchronized class model, not the model held by
        // the validator.
        CmdbClassModel classModel = getSubsystemManager().getSynchronizedClassModel();
        boolean isLeaf = classModel.isLeaf(getCmdbClass().getName());
        if(!isLeaf)
        {
            _logger.error("Class [" + getCmdbClass().getName() + "] has descendents in class model and the check descendents constraint failed.");
        }
        // True means no descendents; a class with any subclass fails.
        return isLeaf;
    }


    /**
    * Method that returns the cmdb class.
    * @return the cmdb class that this checker is checking constraints.
    */
    private CmdbClass getCmdbClass()
    {
        return _cmdbClass;
    }

    /**
     * Method that sets the cmdb class.
     *
     * @param cmdbClass -	cmdb class that this checker is checking constraints.
     * @throws IllegalArgumentException -	if cmdbClass is null
     */
    private void setCmdbClass(CmdbClass cmdbClass)
    {
        // Enforces the non-null rule for every checker built through the constructor.
        if (cmdbClass == null)
            throw new IllegalArgumentException("cmdbClass was null");

        _cmdbClass = cmdbClass;
    }
}
