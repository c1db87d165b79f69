/*
 * Shows a ZXing camera preview for barcode scanning and passes button taps, torch changes and scan
 * results to BCUiScanViewModel. Scanning runs only while the view model reports permissions
 * granted. It pauses and resumes with the fragment's own onPause/onResume and with the view
 * model's onPause and onResume signals. Subscriptions tied to the view go into viewDisposables,
 * which onDestroyView clears; disposables lives from onCreate to onDestroy.
 */
package at.privatra.sdk.ui.features.scan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiFragmentScanBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.ui.utils.rx.subscribeMain
import com.google.zxing.client.android.Intents
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class BCUiScanFragmentImpl : BCUiScanFragment(), KoinComponent {
    private lateinit var disposables: CompositeDisposable
    /**
     * Cleared rather than disposed in onDestroyView, so the same composite takes subscriptions
     * again if the view is recreated.
     */
    private val viewDisposables = CompositeDisposable()
    private val viewModel: BCUiScanViewModel by viewModel()
    private val permissionService: PermissionService by inject { parametersOf(this) }
    private var binding: BcuiFragmentScanBinding by viewLifecycleLazy {
        BcuiFragmentScanBinding.inflate(layoutInflater, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the theme in onCreate, before onCreateView inflates the layout.
        activity?.setTheme(R.style.BCUi_Theme)
        disposables = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BcuiFragmentScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        resumeScanning()
    }

    override fun onPause() {
        super.onPause()
        pauseScanning()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the view model the permission service that Koin creates with this fragment as its
        // parameter.
        viewModel.permissionService = permissionService
        // The view model decides on the torch state and calls back with lambdas that switch the
        // preview's torch on or off.
        binding.flashButtonGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            viewModel.onFlashButtonCheckedChanged(
                group, checkedId, isChecked, { binding.preview.setTorchOn() }, { binding.preview.setTorchOff() })
        }
        binding.bluetoothButton.visibility = if (viewModel.showBlueBuy) View.VISIBLE else View.GONE
        binding.bluetoothButton.setOnClickListener { viewModel.onBluetoothClicked() }
        binding.cancelButton.setOnClickListener { viewModel.onBackPressed() }
        setupCameraPreview()
        // These subscriptions are tied to the view and end when onDestroyView clears
        // viewDisposables.
        viewDisposables.add(viewModel.onPause.subscribeMain { pauseScanning() })
        viewDisposables.add(viewModel.onResume.subscribeMain { resumeScanning() })
    }

    private fun setupCameraPreview() {
        val intent = Intent()
        // Sets an empty prompt and the mixed scan type from ZXing's Intents keys, then hides the
        // viewfinder overlay.
        intent.putExtra(Intents.Scan.PROMPT_MESSAGE, "")
        intent.putExtra(Intents.Scan.SCAN_TYPE, Intents.Scan.MIXED_SCAN)
        binding.preview.initializeFromIntent(intent)
        binding.preview.viewFinder.visibility = View.INVISIBLE
        // Decoding is started only with camera permission; decodeContinuous delivers results to
        // scanCallback until the view is paused, and again after each resume.
        if (viewModel.permissionsGranted) {
            binding.preview.decodeContinuous(viewModel.scanCallback)
        }
    }

    private fun pauseScanning() {
        if (viewModel.permissionsGranted) {
            // Unchecks the flash buttons along with turning the torch off, so the buttons match
            // the torch when scanning resumes.
            binding.flashButtonGroup.clearChecked()
            binding.preview.setTorchOff()
            binding.preview.pause()
            // Hides the paused preview; resumeScanning() shows it again after restarting the
            // camera.
            binding.preview.visibility = View.INVISIBLE
        }
    }

    private fun resumeScanning() {
        if (viewModel.permissionsGranted) {
            binding.preview.resume()
            binding.preview.visibility = View.VISIBLE
        }
    }

    companion object {
        fun createInstance(): BCUiScanFragment = BCUiScanFragmentImpl()
    }
}
