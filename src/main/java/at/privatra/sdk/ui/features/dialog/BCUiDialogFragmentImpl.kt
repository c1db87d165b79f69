/*
 * Shows a dialog described by a parcelable model: createInstance stores the model in the
 * arguments, and onViewCreated hands it to the view model and fills icon, title, message and
 * buttons from it. In onCreate the injected navigation service subscribes to the view model's
 * navigation requests and is kept in disposables, which are released in onDestroy.
 */
package at.privatra.sdk.ui.features.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.databinding.BcuiFragmentDialogBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.views.button.Button
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class BCUiDialogFragmentImpl : BCUiDialogFragment(), KoinComponent {

    private val viewModel: BCUiDialogViewModel by viewModel()

    private val navigationService: NavigationService by inject {
        // Hands this fragment to the service's factory.
        parametersOf(this)
    }

    /**
     * Replaced in onCreateView by a binding inflated against the real container.
     */
    private var binding by viewLifecycleLazy { BcuiFragmentDialogBinding.inflate(layoutInflater, null, false) }
    /**
     * Created in onCreate and disposed in onDestroy, so it spans the fragment's whole lifetime
     * rather than its view's.
     */
    private lateinit var disposables: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, which runs before the view is inflated.
        activity?.setTheme(R.style.BCUi_Theme)
        disposables = CompositeDisposable()

        navigationService.subscribeViewRequest(viewModel.navigationRequest)
        disposables.add(navigationService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BcuiFragmentDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the getters below, since they read the view model's lateinit
        // dialogModel; without arguments it is skipped and the first getter throws.
        arguments?.let { bindData(it, viewModel) }

        // icon
        binding.icon.setImageDrawable(viewModel.getIcon())
        if (viewModel.getLimitIconSize()) {
            // Caps the icon height at 72 dp converted to pixels.
            binding.icon.maxHeight = requireContext().dpToPx(72)
        }

        // title
        binding.title.text = viewModel.getTitle()

        // message
        binding.message.text = viewModel.getMessage()

        // action buttons

        viewModel.getButtons().forEach { button ->
            binding.buttonContainer.addView(Button.createInstance(requireContext(), button))
        }
    }

    companion object {
        private const val EXTRA_MODEL = "EXTRA_MODEL"

        fun createInstance(dialogModel: BCUiDialogModel): BCUiDialogFragment {
            return BCUiDialogFragmentImpl().apply {
                // Bundle sized for its single entry, the model under EXTRA_MODEL.
                arguments = Bundle(1).apply { putParcelable(EXTRA_MODEL, dialogModel) }
            }
        }

        /**
         * Throws if the arguments hold no model under EXTRA_MODEL.
         */
        private fun bindData(arguments: Bundle, viewModel: BCUiDialogViewModel) {
            val dialogModel =
                arguments.getParcelable<BCUiDialogModel>(EXTRA_MODEL) ?: throw Exception("Dialog model no set!")
            viewModel.dialogModel = dialogModel
        }
    }
}
