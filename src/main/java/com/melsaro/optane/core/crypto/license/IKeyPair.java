/*
 * Base for key pairs. Both key texts stay null until a subclass constructor assigns them.
 */
package com.melsaro.optane.core.crypto.license;

abstract class IKeyPair
{
    protected String m_privateKey = null;
    protected String m_publicKey = null;

    public String getPrivateKey()
    {
        return m_privateKey;
    }

    public String getPublicKey()
    {
        return m_publicKey;
    }
}
