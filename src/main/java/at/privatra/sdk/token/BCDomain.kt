package at.privatra.sdk.token

import android.content.Context

/**
 * All available domains which are currently supported.
 */
internal enum class BCDomain {
    BCE,
    BCN;

    /**
     * Returns the base endpoint for the given current [context] and [environment].
     */
    fun getBaseEndpoint(context: Context, environment: BCTokenManager.Environment): String {
        if (this == BCE) return environment.getBaseEndpoint(context)
        // The when is exhaustive over Environment. Adding an environment will not compile until it
        // is mapped to an endpoint resource here.
        return when(environment) {
            BCTokenManager.Environment.SANDBOX -> context.getString(R.string.privatra_sdk_token_base_endpoint_bcn_sandbox)
            BCTokenManager.Environment.STAGING -> context.getString(R.string.privatra_sdk_token_base_endpoint_bcn_staging)
            BCTokenManager.Environment.PRODUCTION -> context.getString(R.string.privatra_sdk_token_base_endpoint_bcn_production)
        }
    }
}
