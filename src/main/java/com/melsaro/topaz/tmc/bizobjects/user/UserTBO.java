package com.melsaro.topaz.tmc.bizobjects.user;

import java.io.Serializable;

/**
 * This is the base interface suitable for objects whose <b>implementation</b>
 * is in the form of business objects.
 * A <code>UserTBO</code> object represents a human <code>user</code>
 * from the business point of view. It holds user-related data.
 * <p>
 * A typical example of such an object is a <code>UserTBO</code>
 * object which exposes an ID(int), a name(String), a Login(String),
 * etc.
 * Please see <code>UserTBOImpl</code> class for more details.
 * <p>
 * Please note that the <b>implementation</b> of <code>UserTBO</code>
 * in order to be a business object, does not have to hold or contain
 * any business logic related operations, but rather hold and represent
 * user-related data from the business point of view.
 *
 * @see UserTBOImpl
 * @see UserTBOFactory
 */
public interface UserTBO extends Serializable
{
    /**
     * @return the id of the user.
     */
    int getID();


    /**
     * @return the human user login string.
     */
    String getLogin();

    /**
     * @return the human understandable name of the user.
     */
    String getName();

    /**
     * @return the permission of the user.
     */
    int getPermission();

    /**
     * @return the last login as a formatted string.
     */
    String getLastLoginAsString();

    /**
     * @return password of the user.
     */
    String getPassword();

    /**
     * @return user's DBE encoding type. Used for authenticating the user.
     */
    int getDbeType();



}
