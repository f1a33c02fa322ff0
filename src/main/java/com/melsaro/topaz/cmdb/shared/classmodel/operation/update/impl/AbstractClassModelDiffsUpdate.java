/*
 * Runs a class-model update as a fixed sequence over a modifiable class model. First the subclass
 * steps preProcess, findDiffs, setCreatorAndModifier and updateCloneClassModel run. Then the diffs
 * are validated, written through the manager's class-model DAO, committed and published, and
 * finally handed to post-process subscribers. Subclasses compute the diffs and change the model,
 * while this class owns the ordering and the failure handling. The diffs and the initiator are the
 * state shared between steps, and getDiffs returns null until a subclass calls setDiffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.extension.impl.PostProcessExtensionFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl.ClassModelChangesValidatorFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract class AbstractClassModelDiffsUpdate extends AbstractClassModelUpdate
{
    private static Log _logger = LogFactory.getEasyLog(AbstractClassModelDiffsUpdate.class);

    private ClassModelDiffs _diffs;
    private ClassModelDiffInitiator _initiator;

    public AbstractClassModelDiffsUpdate(ClassModelDiffInitiator initiator)
    {
        setInitiator(initiator);
    }

    /**
     * Final so subclasses cannot reorder steps. findDiffs must run before setCreatorAndModifier,
     * because a subclass may publish getDiffs there.
     */
    public final void classmodelUpdateExecute(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel, CmdbResponse response) throws CmdbException
    {
        // preProcess runs outside the try block, so an exception from it triggers none of the
        // rollback or reload handling below.
        preProcess(manager, modifiableClassModel);

        try
        {
            findDiffs(manager, modifiableClassModel);
            setCreatorAndModifier(manager, modifiableClassModel);
            updateCloneClassModel(manager, modifiableClassModel);
            // The guard keeps getUpdateDescription from running when debug is off. A subclass may
            // build an expensive description, such as marshalled XML.
            if(_logger.isDebugEnabled())
            {
                _logger.debug("Changes: " + getUpdateDescription());
                logDiffs();
            }

            // Validation runs before updatePersistency, so diffs rejected by the validator never
            // reach the DAO.
            validate(manager, modifiableClassModel);
            updatePersistency(manager, modifiableClassModel);
            
            commitUpdatesAndPublish(manager, modifiableClassModel, response);
            postProcess(manager, modifiableClassModel);
        }
        catch (ClassModelDiffValidationException e)
        {
            // Only the manager's pending updates are rolled back here; unlike the other failures,
            // the model is not reloaded by startUp.
            manager.rollBackUpdates();
            throw e;
        }
        catch (CmdbDalException e)
        {
            // On a DAO failure the model is first reloaded through startUp, then pending updates
            // are rolled back, and the exception is rethrown.
            reloadClassModelFromPersistency(manager, modifiableClassModel);
            manager.rollBackUpdates();
            throw e;
        }
        catch (CmdbResponseException e)
        {
            // A response failure is handled the same way as a DAO failure: reload, roll back,
            // rethrow.
            reloadClassModelFromPersistency(manager, modifiableClassModel);
            manager.rollBackUpdates();
            throw e;
        }
    }

    /**
     * Runs only after a successful commit and publish, and sends the same diffs to the subscriber
     * built by PostProcessExtensionFactory.
     */
    private void postProcess(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        ClassModelDiffSubscriber postProcess = PostProcessExtensionFactory.create(manager);
        ChangesPublisher.publish(postProcess, getDiffs());
    }

    protected abstract String getUpdateDescription();

    /**
     * Logs each atomic diff between two marker lines, or logs a single line when the diff set is
     * empty.
     */
    private void logDiffs()
    {
        ReadOnlyIterator iter = getDiffs().getChangesIterator();
        if(!iter.hasNext())
        {
            _logger.debug("There are no diffs in this update");
        }
        else
        {
            _logger.debug("*******************************Diffs:");
            while(iter.hasNext())
            {
                ClassModelAtomicDiff atomicDiff = (ClassModelAtomicDiff)iter.next();
                _logger.debug(atomicDiff.toString());
            }
            _logger.debug("*******************************");
        }
    }

    protected abstract void setCreatorAndModifier(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel);

    protected abstract void preProcess(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel);
    protected abstract void updateCloneClassModel(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel);
    protected abstract void findDiffs(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel);

    /**
     * Publishes every diff to a validator that matches the initiator; rejection surfaces as an
     * exception from publish.
     */
    protected void validate(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        ClassModelDiffSubscriber validator = getValidator(manager);
        ChangesPublisher.publish(validator, getDiffs());
    }

    protected void updatePersistency(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        manager.getClassModelDAO().update(getDiffs());
    }

    /**
     * FACTORY gets the factory validator. Every other initiator gets the user validator, and
     * setInitiator leaves USER as the only other value.
     */
    protected ClassModelDiffSubscriber getValidator(SubsystemManager manager)
    {
        if(ClassModelDiffInitiator.FACTORY.equals(getInitiator()))
            return ClassModelChangesValidatorFactory.createFactoryInitiatorValidator(manager, manager.getSynchronizedClassModel());
        else
            return ClassModelChangesValidatorFactory.createUserInitiatorValidator(manager, manager.getSynchronizedClassModel());
    }

    protected void commitUpdatesAndPublish(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel, CmdbResponse response)
    {
        // The changes are read from the clone before the commit call, then published with the
        // response's context after it.
        CmdbChanges changes = manager.getClassModelClone().getChanges();
        // Persistence already happened in updatePersistency, so the commit here is only in memory.
        manager.commitUpdatesWithoutSavingToPersistency();
        publishChanges(changes, response.getContext());
    }

    /**
     * Reloading is done by restarting the manager through startUp.
     */
    protected void reloadClassModelFromPersistency(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        manager.startUp();
    }

    protected ClassModelDiffs getDiffs()
    {
        return _diffs;
    }

    /**
     * Rejects null, so after a subclass calls this, getDiffs is never null.
     */
    protected void setDiffs(ClassModelDiffs diffs)
    {
        if(diffs == null)
            throw new IllegalArgumentException("diffs was null");

        _diffs = diffs;
    }

    protected ClassModelDiffInitiator getInitiator()
    {
        return _initiator;
    }

    /**
     * Accepts only FACTORY or USER; null or any other initiator throws IllegalArgumentException.
     */
    private void setInitiator(ClassModelDiffInitiator initiator)
    {
        if(initiator == null)
            throw new IllegalArgumentException("initiator was null");
        if(!(ClassModelDiffInitiator.FACTORY.equals(initiator) || ClassModelDiffInitiator.USER.equals(initiator)))
            throw new IllegalArgumentException("initiator was not factory not user initiator.");

        _initiator = initiator;
    }
}
