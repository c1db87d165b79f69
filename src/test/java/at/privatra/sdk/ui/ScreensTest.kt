/*
 * Checks single screens and view services of the example application under Robolectric through a
 * ScreensHost: settings, the tutorial, a settings cell's holder, the generic chooser, the progress
 * dialog and the camera and location permission dialogs. Most tests take services straight from
 * the Koin container, drive them, and then look for text among the shown views. Events meant for
 * the host are collected by registering a local broadcast receiver for an action and turning each
 * Intent into an event with toBCUiEvent. Some tests detach and attach a fragment to rebuild its
 * view, or pause the activity and save its state, to check behaviour across those lifecycle
 * changes.
 */
package at.privatra.sdk.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import at.privatra.sdk.example.ExampleApplication
import at.privatra.sdk.token.BCCardMenuItemType
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTutorial
import at.privatra.sdk.token.BCTutorialPage
import at.privatra.sdk.token.await
import at.privatra.sdk.token.onboardCard
import at.privatra.sdk.ui.business.models.BCUiCameraPermissionError
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.models.BCUiLocationPermissionError
import at.privatra.sdk.ui.business.models.GenericChooserModel
import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiTrackingEvent
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventIsLoading
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.notification.toBCUiEvent
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.databinding.BcuiCellSettingsBinding
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetFragment
import at.privatra.sdk.ui.features.genericchooser.GenericChooserFragment
import at.privatra.sdk.ui.features.genericchooser.GenericChooserViewEventOnSelected
import at.privatra.sdk.ui.features.loader.BCUiLoadingFragment
import at.privatra.sdk.ui.features.settings.BCUiSettingsFragment
import at.privatra.sdk.ui.features.settings.SettingsCellViewHolder
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialEvent
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialEventOnOnboarding
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialFragment
import at.privatra.sdk.ui.injection.KoinContext
import at.privatra.sdk.ui.presentation.viewservices.device.DeviceService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.presentation.views.progress.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ScreensTest {

    /** The SDK's events of [action], as the host receives them (local broadcasts). */
    private fun ScreensHost.events(action: String): List<BCUiEvent> = mutableListOf<BCUiEvent>().also { events ->
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            // The list is returned empty and grows only as broadcasts arrive after registration,
            // so tests call events before they trigger anything. Intents that toBCUiEvent maps to
            // null are dropped.
            override fun onReceive(context: Context, intent: Intent) { intent.toBCUiEvent()?.let { events += it } }
        }, IntentFilter(action))
    }

    @Test
    fun settingsListTheStandInsMenusBesideTheSdksOwnItemsSoundFollowsItsSwitchAndALinkOpensInASheet() {
        val host = ScreensHost()
        host.openWallet()
        // The card is onboarded after the wallet opens, and the settings list must still show it
        // by name.
        onboardCard(BCTokenManager.Instance.get(), "Alpine")

        host.click(R.id.iconSettings)
        host.until("settings") { host.viewWithText("Portal") != null }
        assertTrue(host.fragments().any { it is BCUiSettingsFragment })
        val texts = host.texts()
        // The list of texts is the failure message, so a failed check shows everything that was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Privatra ID", "Cards", "Alpine", "Limit per payment", "Portal")))
        assertTrue(texts.toString(), texts.containsAll(listOf("Sound", "Vibration", "Change PIN", "Reset app")))

        val user = KoinContext.koin.get<UserRepository>()
        val device = KoinContext.koin.get<DeviceService>()
        // The tone record is cleared first, so the counts below start from zero.
        ShadowToneGenerator.reset()
        device.playSound("YES")
        // With sound on, one sound request plays exactly one tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)

        // The switch sits in the same row as the Sound label, which is the label's parent.
        val soundRow = host.viewWithText("Sound")!!.parent as View
        soundRow.findViewById<View>(R.id.cellSwitch).performClick()
        assertFalse(user.canPlaySound)
        device.playSound("YES")
        // With the switch off, canPlaySound is false and a second request adds no tone: the count
        // stays at 1.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)

        // a link row opens its page in a bottom sheet, which its close button dismisses
        host.clickText("Portal")
        // A sheet counts as open only while its dialog is showing, because a dismissed
        // BottomSheetFragment may still be listed for a moment.
        fun sheet() = host.fragments().filterIsInstance<BottomSheetFragment>().firstOrNull { it.dialog?.isShowing == true }
        host.until("portal sheet") { sheet() != null }
        host.click(R.id.closeButton)
        host.until("sheet closed") { sheet() == null }
    }

    @Test
    fun tutorialFromTheStandInPagesForwardAndItsOnboardingButtonPostsItsEvent() {
        val host = ScreensHost()
        val tutorial = await<BCTutorial> { BCTokenManager.Instance.get().requestTutorial(it) }
        // The receiver is registered before the fragment is shown, so no event is missed.
        val events = host.events(BCUiTutorialEvent.actionName)
        host.activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, BCUiTutorialFragment.createInstance(tutorial)).commitNow()

        host.until("first page") { host.viewWithText("Pay with your phone") != null }
        host.clickText("Continue")
        // The pages are indexed from 0, so the second page is index 1.
        host.until("second page") { host.views().filterIsInstance<ViewPager2>().single().currentItem == 1 }
        host.clickText("Add card")
        host.until("onboarding event") { events.isNotEmpty() }
        // The onboarding button sends exactly one event, and it is the onboarding one.
        assertTrue(events.single() is BCUiTutorialEventOnOnboarding)
    }

    @Test
    fun aTutorialWhoseViewWasMadeAgainStillTurnsOnePageOnContinue() {
        val host = ScreensHost()
        val tutorial = await<BCTutorial> { BCTokenManager.Instance.get().requestTutorial(it) }
        val first = tutorial.pages.first()
        // The added page reuses the first page's primary button, so the tutorial now has three
        // pages in the order first, second, then the original second page.
        val second = BCTutorialPage(null, "Second page", null, null, null, first.primaryButton, null)
        val fragment = BCUiTutorialFragment.createInstance(BCTutorial(listOf(first, second, tutorial.pages[1]),
            tutorial.paginationPrimaryColor, tutorial.paginationSecondaryColor))
        val fragments = host.activity.supportFragmentManager
        fragments.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        // the view is destroyed and made again while the fragment lives, as on the back stack
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()

        host.until("first page") { host.viewWithText("Pay with your phone") != null }
        host.clickText("Continue")
        // After the rebuild, one Continue must move from index 0 to exactly 1, and it is checked
        // at once, without waiting.
        assertEquals(1, host.views().filterIsInstance<ViewPager2>().single().currentItem)
    }

    @Test
    fun aToggleRowsHolderBoundToAnotherToggleLeavesTheFirstRowAsItWas() {
        val host = ScreensHost()
        val switched = mutableListOf<String>()
        // Each toggle records its title when its custom action runs, so any action that fires
        // shows up in switched.
        fun toggle(title: String, on: Boolean) = BCCardMenuSectionItem(null, displayTitle = title,
            itemType = BCCardMenuItemType.TOGGLE, toggleEnabled = on).apply { customActionBlock = { switched += title } }
        val sound = toggle("Sound", true)
        val holder = SettingsCellViewHolder(BcuiCellSettingsBinding.inflate(LayoutInflater.from(host.activity)))
        // The holder is first bound to the row that is on.
        holder.bind(sound) { _, _ -> }
        // the list recycles the holder for a row that is off
        holder.bind(toggle("Vibration", false)) { _, _ -> }
        assertTrue(sound.toggleEnabled)
        // Binding the holder to an off row must not flip the first item or run any action.
        assertEquals(emptyList<String>(), switched)
    }

    @Test
    fun chooserReturnsThePickedItem() {
        val host = ScreensHost()
        val items = listOf(GenericChooserModel("Main account"), GenericChooserModel("Savings"))
        val picked = mutableListOf<Int>()
        KoinContext.koin.get<NotificationRepository>().genericChooserViewEvent
            .subscribe { picked += (it as GenericChooserViewEventOnSelected).index }
        val chooser = GenericChooserFragment.createInstance("Pay from", null)
        host.activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, chooser).commitNow()
        // The items are handed over only after the fragment is committed.
        chooser.update(items)

        host.clickText("Savings")
        host.until("selection") { picked.isNotEmpty() }
        // The index must point at the clicked row in items.
        assertEquals("Savings", items[picked.single()].title)
    }

    @Test
    fun progressShowsTheLoadingViewAndTellsTheHost() {
        val host = ScreensHost()
        val events = host.events(BCUiTrackingEvent.actionName)
        val progress = KoinContext.koin.get<ProgressService>()
        // The loading view counts as shown only while a BCUiLoadingFragment inside a
        // ProgressDialog has a view on screen.
        fun loadingShown() = host.fragments().filterIsInstance<ProgressDialog>()
            .flatMap { it.childFragmentManager.fragments }.any { it is BCUiLoadingFragment && it.view?.isShown == true }

        progress.progressVisible.accept(true)
        host.until("loading view") { loadingShown() }
        progress.progressVisible.accept(false)
        host.until("loading view gone") { !loadingShown() }
        // distinct folds repeated events into one, so the host must have been told true and then
        // false, in that order.
        assertEquals(listOf(true, false), events.filterIsInstance<BCUiTrackingEventIsLoading>().map { it.loading }.distinct())
    }

    @Test
    fun deniedCameraPermissionIsExplainedAndAPermanentlyDeniedOneOffersTheSettings() {
        val host = ScreensHost()
        host.openWallet()
        val packageManager = shadowOf(host.activity.packageManager)

        // denied before: the SDK explains why it needs the camera, then asks again
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        host.click(R.id.iconScanCode)
        host.until("explanation") { host.viewWithText("Example needs the camera") != null }
        host.clickText("Continue")
        host.until("explanation closed") { host.viewWithText("Example needs the camera") == null }

        // the user denies it for good
        val request = shadowOf(host.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The flag is cleared before the denial arrives, so the denial reads as permanent.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        // The result is delivered by hand, as the system would deliver it after the user's choice.
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        host.until("settings offer") { host.viewWithText("Camera access denied") != null }
        host.clickText("Settings")
        host.until("dialog closed") { host.viewWithText("Camera access denied") == null }
        // The Settings button opens the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            shadowOf(host.activity.application).nextStartedActivity.action)
    }

    @Test
    fun permissionDialogsCancelledTellTheCaller() {
        val host = ScreensHost()
        host.openWallet()
        val providers = KoinContext.koin.get<ProviderRepository>()
        val errors = mutableListOf<BCUiError>()

        // the camera, denied for good: its dialog's Cancel reports the error
        providers.cameraProvider.requestCameraPermission({}, { errors += it })
        host.until("permission request") { shadowOf(host.activity).lastRequestedPermission != null }
        val request = shadowOf(host.activity).lastRequestedPermission
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        // The rationale flag is off by default, so this denial reads as permanent and the settings
        // offer appears.
        host.until("settings offer") { host.viewWithText("Camera access denied") != null }
        host.clickText("Cancel")
        // Cancel reports the camera error exactly once.
        assertEquals(listOf<BCUiError>(BCUiCameraPermissionError.INSTANCE), errors)

        // location allowed but turned off: the location is answered at once (no default location: an error),
        // and the location service's Cancel reports the error
        errors.clear()
        shadowOf(host.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(host.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        // With location off, the error comes back at once while the dialog is still opening.
        providers.locationProvider.getLocation({ errors.clear() }, { errors += it }, true)
        host.until("location dialog") { host.viewWithText("Location is off") != null }
        assertEquals(listOf<BCUiError>(BCUiLocationPermissionError.INSTANCE), errors)
        host.clickText("Cancel")
        providers.locationProvider.requestLocationService({ errors.clear() }, { errors += it })
        host.until("location dialog") { host.viewWithText("Location is off") != null }
        host.clickText("Cancel")
        // Two errors in total means the Cancel on the dialog from getLocation added none, while
        // the Cancel after requestLocationService added one.
        assertEquals(listOf<BCUiError>(BCUiLocationPermissionError.INSTANCE, BCUiLocationPermissionError.INSTANCE), errors)
    }

    @Test
    fun aDialogAskedForAsTheAppIsSentAwayLeavesTheLaterDialogsShown() {
        val host = ScreensHost()
        host.openWallet()
        shadowOf(host.activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        // the scanner is tapped as the app is sent away: its explanation comes after the app's state is saved
        host.until("scan icon") { host.views().any { it.id == R.id.iconScanCode } }
        // The icon is clicked on the view itself, so the pause below follows the tap with nothing
        // in between.
        host.views().first { it.id == R.id.iconScanCode }.performClick()
        // The state is saved right after the tap, so the explanation is asked for only after the
        // activity has saved its state.
        host.controller.pause().saveInstanceState(Bundle())
        // The main looper is run fifty times with short sleeps, so work posted from other threads
        // gets its turn.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // No dialog is shown while the state is saved.
        assertEquals(null, host.viewWithText("Example needs the camera"))
        // back in the app, the scanner's explanation shows
        host.controller.resume()
        host.click(R.id.iconScanCode)
        // After resume, a new tap must show the explanation, so the request dropped earlier leaves
        // later dialogs working.
        host.until("explanation") { host.viewWithText("Example needs the camera") != null }
    }
}
