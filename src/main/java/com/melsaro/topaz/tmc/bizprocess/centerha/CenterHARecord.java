package com.melsaro.topaz.tmc.bizprocess.centerha;

import java.io.Serializable;

/**
 * One active center session as kept in HA_ACTIVE_SESS: its user, its active customer and its
 * serialized login context, so another center can take the session over.
 */
public class CenterHARecord implements Serializable
{
    /** largest serialized login context (in bytes) that is stored */
    public static final int MAX_LOGIN_CTX_LENGTH = 1024 * 1024;

    public int userId;

    public int customerId;

    /**
     * The context is already serialized, so the record carries raw bytes, bounded by
     * MAX_LOGIN_CTX_LENGTH.
     */
    public byte[] serializedLoginContext;
}
