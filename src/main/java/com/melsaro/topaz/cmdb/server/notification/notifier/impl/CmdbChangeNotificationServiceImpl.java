/*
 * Fans each incoming CmdbChanges batch out to two ArrayList-backed subscriber lists. Fine-grained
 * subscribers receive the changes one at a time, between onStartDeployment and onFinishDeployment
 * calls, while coarse-grained subscribers receive the whole batch through onChanges. Every
 * fine-grained subscriber is served before any coarse-grained one. Registration appends to the
 * matching list, and unsubscribe removes by listener ID from both lists.
 */
package com.melsaro.topaz.cmdb.server.notification.notifier.impl;

import com.melsaro.topaz.cmdb.server.notification.notifier.CmdbChangeNotificationService;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CmdbChangeNotificationServiceImpl extends AbstractCmdbChangeListener implements CmdbChangeNotificationService {

    private List _subscribersFineGrained;
    private List _subscribersCorseGrained;

    public CmdbChangeNotificationServiceImpl(final CmdbConstants.Subsystem subsystem, final CmdbCustomerID customerID) {
        super(subsystem, customerID);
        // Both lists start empty, so dispatch and registration never meet a null list.
        setSubscribersCorseGrained(new ArrayList());
        setSubscribersFineGrained(new ArrayList());
    }

    public void onChanges(CmdbChanges cmdbChanges) {
        // A null batch is ignored and neither list is notified.
        if (cmdbChanges == null) {
            return;
        }
        // This call order makes all fine-grained subscribers finish before the first
        // coarse-grained subscriber sees the batch.
        onChanges4FineGrained(cmdbChanges);
        onChanges4CorseGrained(cmdbChanges);
    }

    private void onChanges4FineGrained(CmdbChanges cmdbChanges) {

        if (this.getSubscribersFineGrained().isEmpty()) {
            return;
        }

        Iterator subscribers = getSubscribersFineGrained().iterator();
        while (subscribers.hasNext()) {
            CmdbChangeListenerFineGrained fineGrainedSubscriber = (CmdbChangeListenerFineGrained) subscribers.next();

            // Each subscriber gets its own start and finish bracket around a full pass over the
            // batch; with two subscribers and three changes the sequence is start, three changes,
            // finish, then the same for the second subscriber.
            fineGrainedSubscriber.onStartDeployment();

            // A new iterator is taken for each subscriber because a single pass uses up the
            // previous one.
            ReadOnlyIterator iterator = cmdbChanges.getChangesIterator();
            while (iterator.hasNext()) {
                CmdbChange change = (CmdbChange) iterator.next();
                // The change receives the subscriber, so the change's own execute method decides
                // what is called on it.
                change.execute(fineGrainedSubscriber);
            }

            fineGrainedSubscriber.onFinishDeployment();
        }
    }

    private void onChanges4CorseGrained(CmdbChanges cmdbChanges) {
        if (this.getSubscribersCorseGrained().isEmpty()) {
            return;
        }

        Iterator subscribers = getSubscribersCorseGrained().iterator();
        while (subscribers.hasNext()) {
            CmdbChangeListenerCorseGrained corseGrainedSubscriber = (CmdbChangeListenerCorseGrained) subscribers.next();
            // The same batch object goes to each coarse-grained subscriber in registration order.
            corseGrainedSubscriber.onChanges(cmdbChanges);
        }
    }

    public void registerSubscriber(CmdbChangeListenerCorseGrained corseGrainedSubscriber) {
        // There is no duplicate check, so registering one listener twice makes it receive each
        // batch twice.
        getSubscribersCorseGrained().add(corseGrainedSubscriber);
    }

    public void registerSubscriber(CmdbChangeListenerFineGrained fineGrainedSubscriber) {
        getSubscribersFineGrained().add(fineGrainedSubscriber);
    }

    public void unsubscribe(ChangeListenerID subscriberID) {
        // Both lists are searched because the ID alone does not show which kind of subscriber it
        // belongs to.
        removeListener(getSubscribersFineGrained(), subscriberID);
        removeListener(getSubscribersCorseGrained(), subscriberID);
    }

    private void removeListener(List listeners, ChangeListenerID subscriberID) {
        Iterator itr = listeners.iterator();
        while (itr.hasNext()) {

            CmdbChangeListener changeListener = (CmdbChangeListener) itr.next();
            if (changeListener.getID().equals(subscriberID)) {
                // Removing through the iterator avoids a ConcurrentModificationException, and
                // returning here removes only the first match, so a listener registered twice
                // stays registered once.
                itr.remove();
                return;
            }

        }
    }

    private List getSubscribersFineGrained() {
        return _subscribersFineGrained;
    }

    private void setSubscribersFineGrained(List subscribersFineGrained) {
        _subscribersFineGrained = subscribersFineGrained;
    }

    private List getSubscribersCorseGrained() {
        return _subscribersCorseGrained;
    }

    private void setSubscribersCorseGrained(List subscribersCorseGrained) {
        _subscribersCorseGrained = subscribersCorseGrained;
    }
}
