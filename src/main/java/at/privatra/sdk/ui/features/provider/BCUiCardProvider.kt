/*
 * Read-only card state: every member is a val, single values may be null, and payableAccounts is a
 * non-null list.
 */
package at.privatra.sdk.ui.features.provider

import at.privatra.sdk.ui.business.models.BCUiPayableAccount

/** The wallet's current card and accounts, as the SDK's screens and the host app read them. */
interface BCUiCardProvider {
    val currentBarcode: String?
    val currentPayableAccount: BCUiPayableAccount?
    val payableAccounts: List<BCUiPayableAccount>
    val currentContractId: String?
    val canPay: Boolean
}
