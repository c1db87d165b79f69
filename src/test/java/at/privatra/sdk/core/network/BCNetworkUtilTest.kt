/*
 * Checks BCNetworkUtil's two answers, connected and bad network, against active networks set on
 * the Robolectric ConnectivityManager shadow.
 */
package at.privatra.sdk.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class BCNetworkUtilTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /**
     * Sets the active network, then returns the pair (isNetworkConnected, isBadNetwork); let only
     * orders the two steps, and its receiver is unused.
     */
    private fun state(info: NetworkInfo?) = connectivity.setActiveNetworkInfo(info).let {
        BCNetworkUtil.isNetworkConnected(context) to BCNetworkUtil.isBadNetwork(context)
    }

    private fun network(type: Int, subtype: Int) =
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED)

    @Test fun reportsNoNetworkAndSlowMobileNetwork() {
        assertEquals(false to false, state(null))
        // A connected mobile network counts as bad on EDGE but not on LTE. Wi-Fi with subtype 0 is
        // good, and no network is neither connected nor bad.
        assertEquals(true to true, state(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE)))
        assertEquals(true to false, state(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)))
        assertEquals(true to false, state(network(ConnectivityManager.TYPE_WIFI, 0)))
    }
}
