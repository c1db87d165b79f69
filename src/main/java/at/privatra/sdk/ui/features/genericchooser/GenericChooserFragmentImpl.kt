/*
 * Hosts the chooser screen. The fragment arguments carry the title and items into the view model,
 * whose items relay drives the list, and a tapped row becomes a selection notification through the
 * view model. onCreateView inflates the layout and embeds a loading view obtained from the
 * provider repository. onViewCreated reads the arguments and subscribes to the items. View-bound
 * subscriptions are cleared in onDestroyView, while the fragment-level set is disposed in
 * onDestroy.
 */
package at.privatra.sdk.ui.features.genericchooser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.GenericChooserModel
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.databinding.BcuiFragmentGenericChooserBinding
import at.privatra.sdk.ui.features.provider.BCUiLoadingIndicatorStyle
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.isDarkMode
import at.privatra.sdk.ui.presentation.extensions.setDivider
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject

/**
 * Fragment displaying a list of items to choose from
 */
internal class GenericChooserFragmentImpl : GenericChooserFragment(), KoinComponent {

    private val viewModel: GenericChooserViewModel by viewModel()
    private var binding by viewLifecycleLazy {
        BcuiFragmentGenericChooserBinding.inflate(layoutInflater, null, false)
    }
    private val providerRepository by inject<ProviderRepository>()

    /**
     * Assigned in onCreate, so it must not be used before that call.
     */
    private lateinit var disposables: CompositeDisposable
    /**
     * clear rather than dispose keeps this set usable when the view is created again, for example
     * after returning from the back stack.
     */
    private val viewDisposables = CompositeDisposable()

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
        // This replaces the lazily created binding with one inflated against the real container.
        binding = BcuiFragmentGenericChooserBinding.inflate(inflater, container, false)
        val loadingViewProvider = providerRepository.loadingViewProvider
        // The indicator style is the opposite of the theme: dark mode gives LIGHT and light mode
        // gives DARK. A null context counts as not dark, so it gives DARK.
        val loadingStyle = if (context?.isDarkMode() == true) {
            BCUiLoadingIndicatorStyle.LIGHT
        } else {
            BCUiLoadingIndicatorStyle.DARK
        }
        // If the provider or its loading view is null, view creation stops with an exception.
        val loadingFragment = loadingViewProvider?.getLoadingView(loadingStyle)
            ?: throw Exception("Loading view provider provider not set!")

        // The transaction is skipped when the loading fragment is already attached, so the same
        // instance is not added twice. commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        if (!loadingFragment.isAdded) {
            childFragmentManager.beginTransaction()
                .apply {
                    replace(R.id.loadingContainer, loadingFragment)
                }
                .commitAllowingStateLoss()
        }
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are read again on every view creation, so items pushed through update are
        // overwritten by the argument list whenever the view is recreated.
        arguments?.let {
            viewModel.title = it.getString(EXTRA_TITLE)
            viewModel.update(it.getParcelableArrayList<GenericChooserModel>(EXTRA_MODEL)?.toList())
        }
        binding.title.text = viewModel.title
        // BehaviorRelay replays its latest list, so subscribing builds the list at once, and every
        // later emission builds it again.
        viewDisposables.add(
            viewModel.items.subscribeMain {
                binding.recyclerView.initialize(it)
            }
        )
    }

    override fun update(items: List<GenericChooserModel>) {
        viewModel.update(items)
    }

    /**
     * Sets up the list with a new adapter for the given items and a divider
     */
    private fun RecyclerView.initialize(items: List<GenericChooserModel>?) {
        layoutManager = LinearLayoutManager(requireContext())
        if (items != null) {
            // With a null list, the previous adapter stays in place.
            adapter = GenericChooserAdapter(items) { viewModel.onSelected(it) }
        }
        setDivider(resources.getDimension(R.dimen.bcui_margin).toInt())
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_MODEL = "EXTRA_MODEL"

        /**
         * Getter for the fragment
         *
         * @param title title shown above the list
         * @param list list of model objects that the fragment can display
         *
         * @return [GenericChooserFragment] instance
         */
        fun createInstance(title: String, list: List<GenericChooserModel>?): GenericChooserFragment =
            GenericChooserFragmentImpl().apply {
                // A null list is stored as null here and becomes an empty list once it reaches the
                // view model.
                arguments = Bundle(2).apply {
                    putString(EXTRA_TITLE, title)
                    // The list is copied into an ArrayList because putParcelableArrayList takes an
                    // ArrayList.
                    putParcelableArrayList(EXTRA_MODEL, list?.let { ArrayList(it) })
                }
            }
    }
}
