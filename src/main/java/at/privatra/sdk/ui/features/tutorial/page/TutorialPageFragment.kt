/*
 * Shows one tutorial page. createInstance stores the page in the arguments bundle. onViewCreated
 * passes it to the view model through bindData, then copies the view model's image, text, colors
 * and optional buttons onto the views inflated in onCreateView. Button clicks are not handled
 * here: they go to the tutorial view model of the parent fragment, so this fragment must be nested
 * inside another fragment.
 */
package at.privatra.sdk.ui.features.tutorial.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import at.privatra.sdk.token.BCTutorialPage
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.databinding.BcuiFragmentTutorialPageBinding
import at.privatra.sdk.ui.features.base.BCUiBaseFragment
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialViewModel
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.loadInto
import at.privatra.sdk.ui.presentation.extensions.setBackgroundColorRes
import at.privatra.sdk.ui.presentation.views.button.Button
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

class TutorialPageFragment : BCUiBaseFragment(), KoinComponent {

    private var binding: BcuiFragmentTutorialPageBinding by viewLifecycleLazy {
        BcuiFragmentTutorialPageBinding.inflate(layoutInflater, null, false)
    }
    private val viewModel by viewModel<TutorialPageViewModel>()
    /**
     * The view model comes from the parent fragment's scope, so pages hosted by the same parent
     * share one instance. It is resolved lazily on the first click, and requireParentFragment
     * throws if there is no parent fragment.
     */
    private val parentViewModel by lazy { requireParentFragment().getViewModel<BCUiTutorialViewModel>() }
    private lateinit var disposables: CompositeDisposable
    private val settingsRepository by inject<SettingsRepository>()

    companion object {
        private const val EXTRA_TUTORIAL_PAGE: String = "EXTRA_TUTORIAL_PAGE"

        fun createInstance(tutorialPage: BCTutorialPage): TutorialPageFragment {
            return TutorialPageFragment().apply {
                // Sized for the single entry it holds.
                arguments = Bundle(1).apply {
                    putParcelable(EXTRA_TUTORIAL_PAGE, tutorialPage)
                }
            }
        }

        private fun bindData(bundle: Bundle, viewModel: TutorialPageViewModel) {
            // A bundle without the page throws here. A fragment created without createInstance but
            // with some arguments therefore fails in onViewCreated.
            val tutorialPage = bundle.getParcelable<BCTutorialPage>(EXTRA_TUTORIAL_PAGE)
                ?: throw Exception("Tutorial page not set!")
            // Runs on every view creation, and each run overwrites all page fields with the same
            // page's values.
            viewModel.init(tutorialPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTheme(R.style.BCUi_Theme)
        disposables = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated against the container without attaching, because the fragment
        // manager attaches the returned root.
        binding = BcuiFragmentTutorialPageBinding.inflate(inflater, container, false)
        // The background is transparent when the settings config enables it, and white otherwise.
        @ColorRes val backgroundColor: Int = if (settingsRepository.config.enableTransparentBackground) android.R.color.transparent else R.color.privatra_white
        binding.tutorialPageRootContainer.setBackgroundColorRes(backgroundColor)
        return binding.root
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, bindData is skipped and the view model keeps what it holds, which is
        // all nulls on a first creation.
        arguments?.let { bindData(it, viewModel) }
        // The image is loaded only when the page has a URL. Otherwise the image view keeps its
        // layout default.
        viewModel.imageUrl?.let { Glide.get(requireContext()).loadInto(it, binding.image) }
        binding.title.text = viewModel.title
        binding.message.text = viewModel.message
        // Blue is set first as the default, so a title color from the page overrides it only when
        // present.
        binding.title.setTextColor(ContextCompat.getColor(requireContext(), R.color.privatra_blue))
        viewModel.titleColor?.let { binding.title.setTextColor(it) }
        viewModel.textColor?.let { binding.message.setTextColor(it) }
        // The container is emptied before any button is added, so it ends up holding only the
        // page's buttons: secondary first, then primary, and none if the page has neither.
        binding.buttonContainer.removeAllViews()
        viewModel.secondaryButton?.let { secondaryButton ->
            val model = BCUiDialogModel.ActionModel(
                title = secondaryButton.title,
                type = BCUiDialogModel.ActionModel.Type.CANCEL,
            ).apply {
                // The click passes the page's own button object, so the parent view model decides
                // the outcome.
                action = { parentViewModel.onButtonClicked(secondaryButton) }
            }
            val button = Button.createInstance(
                context = requireContext(),
                actionModel = model,
                textColor = secondaryButton.fontColor,
            )
            binding.buttonContainer.addView(button)
        }
        viewModel.primaryButton?.let { primaryButton ->
            val model = BCUiDialogModel.ActionModel(
                title = primaryButton.title,
                type = BCUiDialogModel.ActionModel.Type.PRIMARY,
            ).apply {
                action = { parentViewModel.onButtonClicked(primaryButton) }
            }
            val button = Button.createInstance(
                context = requireContext(),
                actionModel = model,
                textColor = primaryButton.fontColor,
                backgroundTint = primaryButton.backgroundColor,
            )
            binding.buttonContainer.addView(button)
        }
    }
}
