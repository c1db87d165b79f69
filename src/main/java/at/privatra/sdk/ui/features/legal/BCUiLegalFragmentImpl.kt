/*
 * Shows the legal screen: a title, a body with links, and a button whose tap asks the view model
 * to move to the PIN view. onCreate sets the theme and connects the view model's navigation
 * requests to the navigation service, and that subscription lasts until onDestroy disposes it.
 * onCreateView inflates the binding and picks a transparent or white background from the settings
 * config. onViewCreated fills in the texts and the optional page colors. The body text is set once
 * right away and again on each emission of the view model's legal data, which is observed only
 * while the view exists.
 */
package at.privatra.sdk.ui.features.legal

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.databinding.BcuiFragmentLegalBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.setBackgroundColorRes
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.ui.utils.rx.plusAssign

import org.koin.core.parameter.parametersOf

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class BCUiLegalFragmentImpl : BCUiLegalFragment(), KoinComponent {

    private var binding: BcuiFragmentLegalBinding by viewLifecycleLazy { BcuiFragmentLegalBinding.inflate(layoutInflater, null, false) }
    private val viewModel by viewModel<BCUiLegalViewModel>()
    private val navigationService by inject<NavigationService> { parametersOf(this) }
    private val settingsRepository by inject<SettingsRepository>()

    private lateinit var disposables: CompositeDisposable

    companion object {
        fun createInstance(): BCUiLegalFragment = BCUiLegalFragmentImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the theme in onCreate applies it before onCreateView inflates the layout.
        activity?.setTheme(R.style.BCUi_Theme)
        disposables = CompositeDisposable()
        navigationService.subscribeViewRequest(viewModel.navigationRequest)
        // Adding the service to the disposables means the subscription made above is disposed in
        // onDestroy along with the fragment.
        disposables += navigationService
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BcuiFragmentLegalBinding.inflate(inflater, container, false)

        // When the transparent flag is set, whatever lies behind the fragment shows through;
        // otherwise the screen gets a solid white background.
        val backgroundColorRes = when (settingsRepository.config.enableTransparentBackground) {
            true -> android.R.color.transparent
            false -> R.color.privatra_white
        }
        binding.legalRootContainer.setBackgroundColorRes(backgroundColorRes)

        return binding.root
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission of legal (the first sync) refreshes the linked text. Observing with
        // viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.legal.observe(viewLifecycleOwner) {
            binding.text.setText(viewModel.text, TextView.BufferType.SPANNABLE)
        }
        binding.title.text = viewModel.title
        // LinkMovementMethod makes taps on clickable spans in the text trigger them, which a plain
        // TextView ignores.
        binding.text.movementMethod = LinkMovementMethod.getInstance()
        binding.text.setText(viewModel.text, TextView.BufferType.SPANNABLE)
        binding.button.text = viewModel.button

        // Colors
        viewModel.pagePrimaryColor?.toInt()?.let {
            val roundCornerDrawable = GradientDrawable().apply {
                setColor(it)
                cornerRadius = 12.dpToPx.toFloat()
            }

            // Update title text color
            binding.title.setTextColor(it)

            // Update button with primary color
            binding.button.backgroundTintList = ColorStateList.valueOf(it)
        }
        // The secondary color only recolors the button's label; when it is null, the layout's
        // default text color stays.
        viewModel.pageSecondaryColor?.let {
            binding.button.setTextColor(it.toInt())
        }

        binding.button.setOnClickListener {
            viewModel.toPinView()
        }
    }

    /**
     * Converts dp to pixels with the system display density and truncates the result, so 12 dp at
     * density 2.625 gives 31.5, which becomes 31 px.
     */
    val Int.dpToPx: Int
        get() {
            val density = Resources.getSystem().displayMetrics.density
            return (this * density).toInt()
        }
}
