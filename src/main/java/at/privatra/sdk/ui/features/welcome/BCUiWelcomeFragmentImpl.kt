/*
 * Shows the welcome screen: a looping video, localized instruction texts and a continue button
 * whose click asks the view model to go on to the legal or PIN view. Navigation flows from the
 * view model's navigationRequest into NavigationService, which is subscribed in onCreate and
 * disposed in onDestroy. Colors, background transparency and the video come from settings and the
 * view model, with bundled defaults when they are absent.
 */
package at.privatra.sdk.ui.features.welcome

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.databinding.BcuiFragmentWelcomeBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.presentation.extensions.setBackgroundColorRes
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class BCUiWelcomeFragmentImpl : BCUiWelcomeFragment(), KoinComponent {
    private lateinit var disposables: CompositeDisposable
    private val viewModel by viewModel<BCUiWelcomeViewModel>()
    /**
     * parametersOf(this) passes this fragment to the service's factory.
     */
    private val navigationService: NavigationService by inject { parametersOf(this) }
    private val settingsRepository: SettingsRepository by inject()
    private var binding: BcuiFragmentWelcomeBinding by viewLifecycleLazy {
        BcuiFragmentWelcomeBinding.inflate(
            layoutInflater,
            null,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applies the SDK theme to the hosting activity before this fragment inflates any view.
        activity?.setTheme(R.style.BCUi_Theme)

        // Must exist before the service is added below. The service itself is the disposable that
        // ends its subscription.
        disposables = CompositeDisposable()

        navigationService.apply {
            // Subscribes to the view model's requests, so calls such as toLegalOrPinView lead to
            // navigation.
            subscribeViewRequest(viewModel.navigationRequest)
            disposables.add(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Replaces the lazily built binding with one inflated against the real container.
        binding = BcuiFragmentWelcomeBinding.inflate(inflater, container, false)
        binding.let {
            // Uses a transparent background when the host config asks for it, otherwise the SDK
            // white.
            it.welcomeRootContainer.setBackgroundColorRes(
                if (settingsRepository.config.enableTransparentBackground)
                    android.R.color.transparent
                else
                    R.color.privatra_white
            )
            return it.root
        }
    }

    override fun onDestroy() {
        // Disposing ends the navigation subscription made in onCreate.
        disposables.dispose()
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        // Playback stops while the fragment is paused.
        binding.video.pause()
    }

    override fun onResume() {
        super.onResume()
        // Both onStart and onResume restart playback, so the video resumes after the app returns
        // from the background.
        binding.video.start()
    }

    override fun onStart() {
        super.onStart()
        binding.video.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonFinish.setOnClickListener {
            viewModel.toLegalOrPinView()
        }

        // Default title color, replaced below when a primary color is configured.
        binding.title.setTextColor(ContextCompat.getColor(requireContext(), R.color.privatra_blue))
        // Every label goes through getCustomString rather than plain resource lookup.
        binding.title.text = context?.getCustomString(R.string.bcui_welcome_page_title)
        binding.messageTop.text = context?.getCustomString(R.string.bcui_welcome_page_message_top)
        binding.instructionsTitle.text = context?.getCustomString(R.string.bcui_welcome_page_instructions_title)
        binding.instructionsStep1.text = context?.getCustomString(R.string.bcui_welcome_page_instructions_step_1)
        binding.instructionsStep2.text = context?.getCustomString(R.string.bcui_welcome_page_instructions_step_2)
        binding.instructionsBottom.text = context?.getCustomString(R.string.bcui_welcome_page_instructions_bottom)
        binding.buttonFinish.text = context?.getCustomString(R.string.bcui_welcome_page_continue_button)


        // Set custom colors if available
        viewModel.welcomePagePrimaryColor?.let { color ->
            val drawable = GradientDrawable().apply {
                setColor(color)
                cornerRadius = 12.dpToPx.toFloat()
            }

            binding.instructionsStep1Bubble.background = drawable
            binding.instructionsStep2Bubble.background = drawable
            binding.title.setTextColor(color)
            // Tinting recolors the button's own background instead of replacing its shape.
            binding.buttonFinish.backgroundTintList = ColorStateList.valueOf(color)
        }

        // Apply secondary color to text elements
        viewModel.welcomePageSecondaryColor?.let { color ->
            binding.instructionsStep1Bubble.setTextColor(color)
            binding.instructionsStep2Bubble.setTextColor(color)
            binding.buttonFinish.setTextColor(color)

        }

        // A configured video URI wins. Otherwise the bundled raw welcome clip is addressed through
        // an android.resource URI built from the package name.
        viewModel.welcomePageVideo?.let {
            binding.video.setVideoURI(it)
        } ?: run {
            binding.video.setVideoURI(
                Uri.parse("android.resource://${requireContext().packageName}/${R.raw.welcome}")
            )
        }

        // Clips drawing to the view's outline, as given by its background shape.
        binding.video.clipToOutline = true

        // Looping is set once the media player is ready, so the clip replays until onPause.
        binding.video.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
        }
    }

    /**
     * Converts dp to px with the system density and truncates the result: 12 at density 2.625
     * gives 31.5, stored as 31.
     */
    val Int.dpToPx: Int
        get() = (this * Resources.getSystem().displayMetrics.density).toInt()

    companion object {
        fun createInstance(): BCUiWelcomeFragment {
            return BCUiWelcomeFragmentImpl()
        }
    }
}
