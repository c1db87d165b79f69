/*
 * Shows a CODE_128 barcode for a BarcodeViewModel inside a ConstraintLayout. The wrapper gets
 * padding in dark mode or when the SDK config enables a transparent background. Assigning
 * viewModel redraws the barcode and toggles the logo. onSizeChanged redraws again once the view
 * has real dimensions, so the bitmap follows the current size. The settings repository is injected
 * through Koin and is read in init.
 */
package at.privatra.sdk.ui.presentation.views.barcode

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.databinding.BcuiViewBarcodeBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.injection.inject
import com.google.zxing.BarcodeFormat
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.extensions.generateBarcodeBitmap
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.presentation.extensions.isDarkMode
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility

internal class BarcodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), KoinComponent {

    @VisibleForTesting
    internal val binding = BcuiViewBarcodeBinding.inflate(LayoutInflater.from(context), this, true)

    private val settingsRepository: SettingsRepository by inject()

    var viewModel: BarcodeViewModel? = null
        set(value) {
            // The field is stored before updateBarcode runs, because updateBarcode reads
            // viewModel.
            field = value
            updateBarcode()
            // A null model clears the barcode image and leaves the logo visible.
            binding.privatraLogo.setBooleanVisibility(field?.showPrivatraLogo ?: true)
        }

    init {
        // Setting any listener makes the view clickable, so taps are consumed here instead of
        // reaching views behind it.
        setOnClickListener { }

        binding.showBarcodeText.text = context.getCustomString(R.string.bcui_barcodeview_showBarcode)

        if (this.context.isDarkMode() || settingsRepository.config.enableTransparentBackground) {
            // PADDING_BARCODE_DP, 16 dp, is converted to pixels and applied to all four sides.
            val barcodePadding = this.context.dpToPx(PADDING_BARCODE_DP)
            binding.barcodeWrapper.setContentPadding(
                barcodePadding,
                barcodePadding,
                barcodePadding,
                barcodePadding
            )
        }
    }

    @VisibleForTesting
    internal fun updateBarcode() {
        // Before layout, width and height are 0. onSizeChanged redraws once real sizes exist. A
        // null model clears the image. Color.parseColor throws on an unparseable barcodeColor, and
        // a null color falls back to privatra_blue.
        binding.barcode.setImageBitmap(
            viewModel?.longCode?.generateBarcodeBitmap(
                format = BarcodeFormat.CODE_128,
                width = width,
                height = height,
                color = viewModel?.barcodeColor?.let { Color.parseColor(it) }
                    ?: ContextCompat.getColor(context, R.color.privatra_blue)
            )
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs after every size change, including the first layout from 0×0.
        updateBarcode()
    }

    companion object {
        private const val PADDING_BARCODE_DP = 16
    }
}
