/*
 * Holds the evaluation key pair as text, built the same way as the common pair. CLicenseSigner
 * signs evaluation licenses with its private key. Its public key is used only for licenses
 * carrying evaluation tags that fail the common key check.
 */
package com.melsaro.optane.core.crypto.license;

class EvalKeyPair extends IKeyPair
{
    final String privateKey1="EVAL_PRIVATE_KEY_PART_1_PLACEHOLDER";

    final String privateKey2="EVAL_PRIVATE_KEY_PART_2_PLACEHOLDER";

    final String privateKey3="EVAL_PRIVATE_KEY_PART_3_PLACEHOLDER";

    final String privateKey4="EVAL_PRIVATE_KEY_PART_4_PLACEHOLDER";

    final String privateKey5="EVAL_PRIVATE_KEY_PART_5_PLACEHOLDER";

    final String privateKey6="EVAL_PRIVATE_KEY_PART_6_PLACEHOLDER";

    final String privateKey7="EVAL_PRIVATE_KEY_PART_7_PLACEHOLDER";

    final String publicKey1="MFowDQYJKoZIhvcNAQEBBQADSQAwRgJBAKHQ3HmCAlLPQGAhkeqCKwJ4qB/zDu4t2M0ZLfQq";

    final String publicKey2="h13SU9QSPvPCA6lAkTbKAFCh4nMKbQQarC03/TwKmvzJCLUCARE=";

    final String privateKey = privateKey1+"\n"+privateKey2+"\n"+privateKey3+"\n"+
            privateKey4+"\n"+privateKey5+"\n"+privateKey6+"\n"+privateKey7+"\n";

    final String publicKey = publicKey1+"\n"+publicKey2+"\n";

    EvalKeyPair()
    {
        m_privateKey = privateKey;
        m_publicKey = publicKey;
    }
}
