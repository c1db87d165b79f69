package at.privatra.sdk.ui.presentation.viewservices.permission

import android.content.pm.PackageManager

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import at.privatra.sdk.ui.presentation.viewservices.ViewRequest

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import timber.log.Timber

/**
 * Default implementation of the `PermissionService`.
 *
 * @property fragment Fragment which will be used for a permission requesting.
 * mandatory for requesting permission evaluation.
 */
class PermissionServiceImpl(private val fragment: Fragment? = null) : PermissionService {

    private var pendingRequest: PermissionRequest? = null

    private val disposables = CompositeDisposable()

    /**
     * Registered at construction because androidx accepts registerForActivityResult only before
     * the fragment is created. With no fragment there is no launcher.
     */
    private val permissionLauncher =
            fragment?.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
                    ::onPermissionRequestResult)

    override fun isDisposed(): Boolean =
        disposables.isDisposed

    /**
     * Reports false when there is no fragment, activity or application context, so an unknown
     * state counts as not granted.
     */
    override fun isPermissionGranted(permission: String): Boolean {
        fragment?.activity?.let { activity ->
            activity.applicationContext?.let {
                return ContextCompat.checkSelfPermission(it, permission) ==
                        PackageManager.PERMISSION_GRANTED
            }
        }

        return false
    }

    /**
     * Subscribe notifications of the assigned `viewRequest` to the assigned view service.
     */
    override fun subscribePermissionRequest(
            viewRequest: ViewRequest<PermissionRequest>) {
        // The subscription goes into disposables so dispose() ends it. Every notification runs
        // through executePermissionRequest.
        val disposable = viewRequest.notifications
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Timber.d("Permission request $it was received")
                    executePermissionRequest(it)
                }

        disposables.add(disposable)
    }

    /**
     * Callback method called on permission request result.
     *
     * @param result Received result.
     */
    private fun onPermissionRequestResult(result: Map<String, Boolean>) {
        // Get permission result list
        val deniedPermissions = result
                .filter { !it.value } // Keep only denied permissions
                .map { it.key }
                .toTypedArray()

        // One denied entry makes the whole request DENIED, and an empty map counts as GRANTED. For
        // example, {CAMERA: true, LOCATION: false} gives DENIED. A denied permission that the
        // system no longer asks for ("Do not ask again") gives PERMANENTLY_DENIED.
        val activity = fragment?.activity
        val permissionResult = when {
            deniedPermissions.isEmpty() -> PermissionRequest.PermissionResult.GRANTED
            activity != null && deniedPermissions.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                PermissionRequest.PermissionResult.PERMANENTLY_DENIED
            else -> PermissionRequest.PermissionResult.DENIED
        }

        // Answers whichever request was set last, because each executed request overwrites
        // pendingRequest.
        pendingRequest?.result?.invoke(permissionResult)
    }

    /**
     * Execute permission request by evaluating permission(s) availability
     * and verifying user approval state.
     *
     * If permission defined within the request is not granted the
     * platform's permission request is initiated.
     *
     * @param request The request to execute.
     */
    private fun executePermissionRequest(request: PermissionRequest) {
        val activity = fragment?.activity
        // Without an activity the request is dropped and its result callback is never invoked.
        if(activity == null) {
            return
        }

        // Set pending request
        pendingRequest = request

        // Evaluate permissions and check if they are already granted
        val filtered = request.permissions.asSequence()
                .filter { it.isNotBlank() && ContextCompat.checkSelfPermission(activity, it) !=
                        PackageManager.PERMISSION_GRANTED }
                .toMutableList()

        // Evaluate whether the permission and "rationale" should be shown
        // or "do not ask again" is not checked.
        // This is an implementation specific for Android platform
        val rationalePermissions = mutableListOf<String>()
        val otherPermissions = mutableListOf<String>()
        filtered.forEach {
            // Android returns false both before the first ask and after "Do not ask again", so
            // both cases land in otherPermissions.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) {
                otherPermissions.add(it)
            } else {
                rationalePermissions.add(it)
            }
        }

        when {
            // Filtered list is empty when request actually passed
            filtered.isEmpty() -> {
                // Answered synchronously and no dialog is launched.
                request.result(PermissionRequest.PermissionResult.GRANTED)
            }

            // Rationale should be shown to user in order to be able to grant permission: the user
            // denied it before (a permanent denial is told by the platform dialog's result)
            request.askPermissionRationale && rationalePermissions.isNotEmpty() -> {
                // The launcher is not started here; the caller decides whether to request again.
                request.result(PermissionRequest.PermissionResult.ASK_PERMISSION_RATIONALE)
            }

            else -> permissionLauncher?.launch(filtered.toTypedArray())
        }
    }

    override fun dispose() {
        disposables.dispose()
    }
}
