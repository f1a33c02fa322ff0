/*
 * Holds the common key pair as text. Seven private parts and two public parts are each joined with
 * a line break after every part, including the last. The constructor copies both joined strings
 * into the IKeyPair fields. CLicenseSigner checks every license against this public key first.
 */
package com.melsaro.optane.core.crypto.license;

class CommonKeyPair extends IKeyPair
{
    final String privateKey1="COMMON_PRIVATE_KEY_PART_1_PLACEHOLDER";

    final String privateKey2="COMMON_PRIVATE_KEY_PART_2_PLACEHOLDER";

    final String privateKey3="COMMON_PRIVATE_KEY_PART_3_PLACEHOLDER";

    final String privateKey4="COMMON_PRIVATE_KEY_PART_4_PLACEHOLDER";

    final String privateKey5="COMMON_PRIVATE_KEY_PART_5_PLACEHOLDER";

    final String privateKey6="COMMON_PRIVATE_KEY_PART_6_PLACEHOLDER";

    final String privateKey7="COMMON_PRIVATE_KEY_PART_7_PLACEHOLDER";

    final String publicKey1="MFowDQYJKoZIhvcNAQEBBQADSQAwRgJBAL+G6ga/4cMuUmMSPYyJPdrvQ8QUieTpJP0CSDiz";

    final String publicKey2="WwoxV4BGbAY5PcKO2EIZmsknMtrnLl52hjtXWhHW18eXyjMCARE=";

    /**
     * Field initialisers run before the constructor body, so both joined strings exist before they
     * are assigned below.
     */
    final String privateKey = privateKey1+"\n"+privateKey2+"\n"+privateKey3+"\n"+
            privateKey4+"\n"+privateKey5+"\n"+privateKey6+"\n"+privateKey7+"\n";

    final String publicKey = publicKey1+"\n"+publicKey2+"\n";

    CommonKeyPair()
    {
        m_privateKey = privateKey;
        m_publicKey = publicKey;
    }
}
