package com.melsaro.topaz.cmdb.shared.notification.filter;

/**
 * <p/>
 * Description: extend this interface for JMS filters <p>
 *
 */
public interface CmdbNotificationJMSFilter extends CmdbNotificationFilter
{
    /**
     * Does the selector has predicates and filters messages
     *
     * @return  the method returns true if selector does not contain any predications,
     *          i.e. no filtering is done
     */
    boolean isEmpty();

    /**
     * return selector for JMS messages
     *
     * @return selector
     */
    public String getSelector();
}
