/*
 * Builds notification filters for tests of class-model change notifications. Two of the three
 * filters decide a match the same way. They take the first change from the CmdbChanges iterator,
 * hand it a fresh FilterListener through execute, and report whether that listener saw a class
 * removal. FilterListener is the private listener they share; it keeps one flag and ignores every
 * other callback. The third filter returns fixed values and its match always answers false.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.notification.filter;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationJMSFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A static utility class for creating notification filters relevant to CMDB's ClassModel subsystem.
 * <p>
 */
public class CmdbClassModelNotificationFilterFactory
{


    /**
     * Create a jms filter for tests. It has a fixed selector and matches no changes.
     * @return filter to test.
     */
    public static CmdbNotificationFilter createJMSFilterForTest()
    {
        return new CmdbNotificationJMSFilter()
        {
            public String getSelector()
            {
                return "djfnjsnf";
            }

            public boolean isEmpty()
            {
                return false;
            }

            public boolean match(CmdbChanges cmdbChanges)
            {
                return false;
            }
        };
    }

    /**
     * Create a filter for tests that matches when the first change removes a class.
     * @return filter to test.
     */
    public static CmdbNotificationFilter createFilterForTest()
    {
        return new CmdbNotificationFilter()
        {
            public boolean match(CmdbChanges cmdbChanges)
            {
                // Only the first change is examined, so a removal that comes later in the same
                // batch still yields false.
                ReadOnlyIterator itr=cmdbChanges.getChangesIterator();
                CmdbChange change = (CmdbChange)itr.next();
                // A new listener on each call keeps the flag from one match out of the next one.
                FilterListener filterListener = new FilterListener();
                // The change receives the listener through execute, and the result depends only on
                // whether that call reaches onRemoveClass.
                change.execute(filterListener);
                return filterListener.isRemoveClassInviked();
            }
        };
    }

    /**
     * Create a filter to test remote filters.
     * It matches when the first change removes a class.
     * @return filter to test.
     */
    public static CmdbNotificationFilter createRemoteFilterForTest()
    {
        return new CmdbNotificationJMSFilter()
        {
            public boolean match(CmdbChanges cmdbChanges)
            {
                // Same first-change-only rule as the local test filter; only the JMS filter type
                // differs.
                ReadOnlyIterator itr=cmdbChanges.getChangesIterator();
                CmdbChange change = (CmdbChange)itr.next();
                FilterListener filterListener = new FilterListener();
                change.execute(filterListener);
                return filterListener.isRemoveClassInviked();
            }

            // Both selector and emptiness queries throw UnsupportedOperationException, so match is
            // the only usable method on this filter.
            public String getSelector()
            {
                throw new UnsupportedOperationException("");
            }

            public boolean isEmpty()
            {
                throw new UnsupportedOperationException("");
            }
        };
    }

    /**
     * Listener used as a probe: it records whether a class removal was reported and nothing else.
     */
    private static class FilterListener implements CmdbClassModelChangeListenerFineGrained
    {

        /**
         * Starts false and is only ever set to true, never reset, which is why each match creates
         * its own instance.
         */
        private boolean _isRemoveInvoked=false;

        public boolean isRemoveClassInviked()
        {
            return _isRemoveInvoked;
        }

        public void onAddClass(CmdbClassDefinition cmdbClass)
        {
        }
        public void onRemoveClass(CmdbClassDefinition cmdbClass)
        {
            _isRemoveInvoked=true;
        }
        public void onUpdateClass(CmdbClassDefinition cmdbClass)
        {
        }

        public void onAddValidLink(CmdbValidLink validLink)
        {
        }
        public void onUpdateValidLink(CmdbValidLink validLink)
        {
        }
        public void onRemoveValidLink(CmdbValidLink validLink)
        {
        }

        public void onAddTypeDef(CmdbTypeDef typeDef)
        {
        }
        public void onUpdateTypeDef(CmdbTypeDef typeDef)
        {
        }
        public void onRemoveTypeDef(CmdbTypeDef typeDef)
        {
        }

        public void onStartDeployment()
        {
        }
        public void onFinishDeployment()
        {
        }

        /**
         * Subsystem, ID and customer ID are all null, so this listener carries no identity of its
         * own.
         */
        public CmdbConstants.Subsystem getSubsystem()
        {
            return null;
        }

        public ChangeListenerID getID()
        {
            return null;
        }

        public CmdbCustomerID getCustomerID()
        {
            return null;
        }

        /**
         * Lifecycle calls are no-ops; the listener holds no resources.
         */
        public void startUp()
        {
        }

        public void shutdown()
        {
        }
    }
}
