/*
 * Schedules a payment-success system notification and shows it five seconds later.
 * schedulePaymentSuccess builds the notification, whose tap relaunches the host app. It packs the
 * notification into a broadcast intent aimed at this same receiver and sets an alarm for it. When
 * the alarm fires, onReceive unpacks the notification, makes sure the channel exists and posts it.
 * The custom image provider from the Koin-injected ProviderRepository can override the icon and
 * its colour.
 */
package at.privatra.sdk.ui.presentation.viewservices.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Parcelable
import android.os.SystemClock

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.injection.KoinComponent

import org.koin.core.component.inject

/**
 * Class for showing system notifications.
 */
class NotificationServiceImpl : BroadcastReceiver(), NotificationService, KoinComponent {

    /**
     * Resolved lazily through Koin on first use, which here happens only inside
     * schedulePaymentSuccess.
     */
    private val providerRepository by inject<ProviderRepository>()

    override fun createNotificationChannel(context: Context) {
        // Channels exist only from API 26; below that nothing is created and the builder's
        // priority applies. Repeated calls are harmless because re-creating a channel with the
        // same id only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.bcui_notification_paymentSuccess_channel_name)
            val description = context.getString(R.string.bcui_notification_paymentSuccess_channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                this.description = description
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The extra is read as a Parcelable and then cast with as?, so a missing extra or one of
        // another type leaves this null and nothing is shown.
        val notification = intent.getParcelableExtra<Parcelable>(NOTIFICATION_EXTRA) as? Notification
        if (notification != null) {
            // On O and later a notification posted to a channel that does not exist is not
            // displayed, so the channel is ensured first.
            createNotificationChannel(context)
            // The fixed id 1 means a new payment notification replaces one that is still on
            // screen.
            NotificationManagerCompat.from(context).notify(1, notification)
        }
    }

    override fun schedulePaymentSuccess(context: Context, merchant: String, amount: String) {
        val notificationIntent = Intent(context, NotificationServiceImpl::class.java)
        val message = context.getString(R.string.bcui_notification_paymentSuccess_message, merchant, amount)

        val builder = NotificationCompat
            .Builder(context, CHANNEL_ID)
            .setSmallIcon(providerRepository.customImageProvider?.notificationIcon ?: R.drawable.bcui_ic_privatra_notification)
            .setColor(providerRepository.customImageProvider?.notificationIconBackgroundColor ?: Color.TRANSPARENT)
            .setContentTitle(context.getString(R.string.bcui_notification_paymentSuccess_title))
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_MAX)

        val packageManager = context.packageManager
        // This returns null when the app has no launcher activity; the notification then has no
        // tap action and is not auto-cancelled.
        val launchIntent = packageManager.getLaunchIntentForPackage(context.packageName)
        // NEW_TASK together with CLEAR_TASK makes a tap start the app in a fresh task, discarding
        // the existing activity stack.
        launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        if (launchIntent != null) {
            val contentIntent = PendingIntent.getActivity(
                context,
                0,
                launchIntent, pendingIntentFlags
            )

            builder.setContentIntent(contentIntent)
            builder.setAutoCancel(true)
        }

        val notification = builder.build()
        notificationIntent.putExtra(NOTIFICATION_EXTRA, notification)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and replaces its
        // extras. Because the alarm below uses that same PendingIntent, scheduling again before
        // the alarm fires replaces both the earlier notification and the earlier alarm.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, pendingIntentFlags)
        // Based on time since boot, so wall-clock changes do not shift it; for example,
        // elapsedRealtime 120000 gives a trigger at 125000.
        val futureInMillis = SystemClock.elapsedRealtime() + 5000
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // This index assignment calls set(type, time, pendingIntent); the WAKEUP type wakes the
        // device, and set is inexact, so delivery may come later than five seconds.
        alarmManager[AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis] = pendingIntent
    }

    companion object {
        private const val CHANNEL_ID = "BCUiNotificationServiceChannel"
        private const val NOTIFICATION_EXTRA = "NOTIFICATION_EXTRA"
        /**
         * Shared by both PendingIntents. UPDATE_CURRENT replaces the extras of a matching existing
         * intent, and IMMUTABLE keeps the receiving side from altering it.
         */
        private val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    }
}
