/*
 * Runs one whole session of the Bluetooth vending flow in the example host under Robolectric.
 * Bluetooth LE is reported as supported, the default adapter as enabled, and the camera as
 * granted. Before each test, a token manager is registered and one card is onboarded. The test
 * then builds the activity, unlocks with the PIN and opens the scanner. It goes through a refused
 * permission request, a purchase at one machine and a machine that refuses the connection. The
 * view helpers collect views from every fragment's root, and tap advances the looper a second
 * before clicking the nearest clickable ancestor.
 */
package at.privatra.sdk.ui.bluebuy

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import at.privatra.sdk.bluetooth.VendingMachineStandIn
import at.privatra.sdk.example.ExampleActivity
import at.privatra.sdk.example.ExampleApplication
import at.privatra.sdk.token.BCLegalRepository
import at.privatra.sdk.token.onboardCard
import at.privatra.sdk.token.registeredTokenManager
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.injection.KoinContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * BlueBuy in the example host, against the token backend and vending machine stand-ins. The SDK keeps its
 * state in process-wide singletons (Koin, the token and Bluetooth managers), so one app session covers the job's
 * paths in turn: the user unlocks with the PIN, opens the scanner from the card header and taps its Bluetooth
 * button, refuses the Bluetooth permissions, allows them, buys at one machine, then tries a busy one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class BluebuyPurchaseTest {
    /**
     * This is the application object that the test and the SDK share.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is set only inside the test, after the startup provider has run, so the helpers that
     * read it cannot be used before then.
     */
    private lateinit var activity: FragmentActivity
    /**
     * This is read from Koin on each use, so it follows whichever Koin the SDK holds at that
     * moment.
     */
    private val cards get() = KoinContext.koin.get<CardRepository>()

    @Before fun walletWithABlueBuyCard() {
        app.applicationInfo.nonLocalizedLabel = "Example" // the host app's label (the example host has no manifest)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The package manager reports Bluetooth LE, so the device counts as supporting it.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The user is registered before the activity exists, so the session opens at the legal
        // terms or the PIN unlock that the test waits for.
        val tm = registeredTokenManager("bluebuy-user")
        // This onboards a single card, which is why the test later waits for exactly one payable
        // account.
        onboardCard(tm, "Snacks", "&blue_buy=true")
    }

    /** The legal repository keeps the first legal provider of the process; later tests set theirs. */
    @After fun forgetTheLegalProvider() {
        // This runs even when the test fails, so the next test in the process does not keep this
        // legal provider.
        BCLegalRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Unlike the hosts' helpers, this recurses into every child manager, whether or not the
     * fragment is added.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
    /**
     * singleOrNull gives null both when no visible fragment has the name and when more than one
     * does.
     */
    private fun fragment(name: String) = fragments(activity.supportFragmentManager).singleOrNull { it.javaClass.simpleName == name && it.isVisible }
    /**
     * This collects every view, hidden ones included, and shown filters them afterwards.
     */
    private fun views(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)
    /**
     * The roots are the activity's decor view and each fragment view's root, which takes in dialog
     * windows. distinct drops the decor view that fragments in the activity share.
     */
    private fun shown(): List<View> = (listOf(activity.window.decorView) + fragments(activity.supportFragmentManager).mapNotNull { it.view?.rootView })
        .distinct().flatMap { views(it) }.filter { it.isShown }
    /**
     * Blank texts are kept here, unlike in the hosts' text lists.
     */
    private fun texts() = shown().filterIsInstance<TextView>().map { it.text.toString() }

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        // The condition is checked before idling, so a condition that is already true returns
        // without running the looper.
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; the screen shows ${texts()}" }
            // This idles without moving the looper clock, so delayed posts run only through tap's
            // one-second advance.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** A second passes (the SDK's buttons ignore taps closer together), then [view] is tapped. */
    private fun tap(view: View?) {
        // Moving the looper clock on a second also runs any posts delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var v = view
        // The loop climbs from the view to the nearest ancestor with a click listener, which is
        // the row or button that holds it.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        // The check fails with the screen's texts when no view was found or none on its path is
        // clickable.
        checkNotNull(v) { "nothing to tap on ${texts()}" }.performClick()
    }

    /**
     * lastOrNull picks the latest match in the traversal, which is the topmost window's view when
     * a dialog repeats a text.
     */
    private fun tap(text: String) = tap(shown().lastOrNull { it is TextView && it.text.toString() == text })
    /**
     * For ids, firstOrNull takes the first match, so a view in the activity's tree comes before
     * one in a dialog.
     */
    private fun tapId(id: Int) = tap(shown().firstOrNull { it.id == id })
    private fun title(id: Int) = app.getString(id)

    /**
     * From the scanner's Bluetooth button to the chosen machine. The app type is MERCHANT_SCAN
     * (CardRepositoryImpl.getAppType), so the paying account is the card shown, without an account chooser.
     */
    private fun chooseMachine(machine: VendingMachineStandIn) {
        tapId(R.id.bluetoothButton)
        waitFor("the machine chooser") { fragment("GenericChooserFragmentImpl") != null }
        // Advertising starts only once the chooser is up, so the scan it started can see the
        // machine.
        machine.advertise()
        // The device name appears in the list once the scan result has arrived.
        waitFor("the machine") { machine.device.name in texts() }
        tap(machine.device.name)
    }

    @Test fun refusedPermissionThenPurchaseThenBusyMachine() {
        // The startup provider runs the SDK's initializer before the activity is built, as an app
        // start would.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Both screens are accepted, because the legal sync may land before or after the first
        // view.
        waitFor("the legal terms or the PIN screen") { "Accept" in texts() || "Enter your PIN" in texts() }
        if ("Accept" in texts()) tap("Accept") // the host's legal terms show if their sync came before the first view
        waitFor("the PIN screen") { "Enter your PIN" in texts() }
        "1234".forEach { tap(it.toString()) }
        // The test waits both for the card's scan icon and for exactly one payable account.
        waitFor("the card ready to pay") { shown().any { it.id == R.id.iconScanCode } && cards.getPayableAccounts().size == 1 }
        tapId(R.id.iconScanCode)
        waitFor("the scanner") { shown().any { it.id == R.id.bluetoothButton } }

        // the user refuses the Bluetooth permissions the button asks for: the permission error shows, no scan starts
        tapId(R.id.bluetoothButton)
        // The request is read from the shadow activity. Nothing is granted, so the request stays
        // pending until it is answered below.
        waitFor("the permission request") { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), asked.requestedPermissions.toSet())
        // The request is answered by hand with every permission denied, in the form a system
        // dialog would deliver it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        waitFor("the permission error") { title(R.string.bcui_permission_bluetooth_denied_title) in texts() }
        // There must be no flow fragment, which shows that no scan started.
        assertEquals(null, fragment("BCUiBluebuyFragmentImpl"))
        // The titles come from the app's string resources, so the test follows whatever wording
        // the screen shows.
        tap(title(R.string.bcui_button_cancel))
        waitFor("the error to close") { title(R.string.bcui_permission_bluetooth_denied_title) !in texts() }

        // a purchase with the card shown, from the machine choice to the product dropped
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The advertised name is what the chooser lists and what chooseMachine taps.
        val seller = VendingMachineStandIn("00:11:22:33:44:55", "VM-0042")
        chooseMachine(seller)
        // The product screen is ready once its RecyclerView's adapter reports two items.
        waitFor("the products") { fragment("ChooseProductFragmentImpl")?.view?.let { views(it) }?.any { it is RecyclerView && it.adapter?.itemCount == 2 } == true }
        val products = views(fragment("ChooseProductFragmentImpl")!!.requireView()).filterIsInstance<RecyclerView>().single()
        // Position 1 is the second product. Its view holder exists because the list was laid out
        // by the wait.
        tap(products.findViewHolderForAdapterPosition(1)!!.itemView)
        waitFor("the payment request") { "Snack Corner" in texts() }
        // Either decimal separator is accepted, because the amount's format depends on the locale.
        assertTrue(texts().toString(), texts().any { "2.20" in it || "2,20" in it })
        // The barcode is read before Continue, so the assertion compares the code shown at payment
        // time with the one the machine received.
        val barcode = cards.getCurrentBarcode()
        tap("Continue")
        waitFor("the flow to close") { fragment("BCUiBluebuyFragmentImpl") == null }
        assertEquals(barcode, seller.paidWith)

        // a machine that refuses the connection
        val busy = VendingMachineStandIn("00:11:22:33:44:66", "VM-0043").apply { refuses = true }
        // With refuses set, the machine turns the connection down, so the flow ends in its error.
        chooseMachine(busy)
        waitFor("the machine's error") { "The machine is serving another customer." in texts() }
        // The machine's own message is shown under the general error title.
        assertTrue(title(R.string.bcui_error_general_title) in texts())
        tap(title(R.string.bcui_button_close))
        // The session ends with the flow closed again, as it was after the purchase.
        waitFor("the flow to close") { fragment("BCUiBluebuyFragmentImpl") == null }
    }
}
