/*
 * Pairs an RSA cipher transformation with an AES one for each mode, in the algorithm/mode/padding
 * form. The first mode pairs PKCS1 RSA with ECB AES, and the second pairs OAEP RSA with CBC AES.
 * Both getters must cover every constant, because the throw after each switch is reached only when
 * a constant has no case.
 */
package at.privatra.sdk.token;

import kotlin.NoWhenBranchMatchedException;

public enum BCSecurityMode {

    RSA_ECB_PKCS1PADDING_AND_AES_EBC_PKCS7PADDING, RSA_ECB_OAEPPADDING_AND_AES_CBC_PKCS7PADDING;

    public final String getAESTransformation() {
        switch (this) {
            case RSA_ECB_PKCS1PADDING_AND_AES_EBC_PKCS7PADDING:
                return "AES/ECB/PKCS7Padding";
            case RSA_ECB_OAEPPADDING_AND_AES_CBC_PKCS7PADDING:
                return "AES/CBC/PKCS7Padding";
        }

        throw new NoWhenBranchMatchedException();
    }

    public final String getRSATransformation() {
        switch (this) {
            case RSA_ECB_PKCS1PADDING_AND_AES_EBC_PKCS7PADDING:
                return "RSA/ECB/PKCS1Padding";
            case RSA_ECB_OAEPPADDING_AND_AES_CBC_PKCS7PADDING:
                return "RSA/ECB/OAEPPadding";
        }

        throw new NoWhenBranchMatchedException();
    }
}
