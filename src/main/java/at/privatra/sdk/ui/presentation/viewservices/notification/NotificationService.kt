/*
 * Interface for the SDK's notification channel and for the payment success notice built from
 * merchant and amount strings.
 */
package at.privatra.sdk.ui.presentation.viewservices.notification

import android.content.Context

/** Shows the SDK's system notifications. */
interface NotificationService {
    fun createNotificationChannel(context: Context)
    fun schedulePaymentSuccess(context: Context, merchant: String, amount: String)
}
