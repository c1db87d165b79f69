/*
 * Card screen fragment that applies the SDK theme to the host activity, inflates the card layout
 * and adds a card container child fragment once. It binds each header view model emitted by the
 * card view model to the header view. Subscriptions tied to the view go in viewDisposables, and
 * those tied to the fragment go in disposables.
 */
package at.privatra.sdk.ui.features.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiFragmentCardBinding
import at.privatra.sdk.ui.features.card.cardcontainer.CardContainerFragment
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.koin.androidx.viewmodel.ext.android.viewModel

internal class BCUiCardFragmentImpl : BCUiCardFragment(), KoinComponent {

    private lateinit var disposables: CompositeDisposable
    private val viewDisposables = CompositeDisposable()
    private var binding by viewLifecycleLazy { BcuiFragmentCardBinding.inflate(layoutInflater, null, false) }
    private val viewModel: BCUiCardViewModel by viewModel()

    companion object {
        fun createInstance(): BCUiCardFragment {
            return BCUiCardFragmentImpl()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // apply the SDK theme to the hosting activity
        activity?.setTheme(R.style.BCUi_Theme)
        // Created here and disposed in onDestroy; the view's subscriptions go to viewDisposables,
        // cleared with the view.
        disposables = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated against the container for its layout params without attaching, because the
        // fragment manager adds the returned root itself.
        binding = BcuiFragmentCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Uses clear rather than dispose, so the same container accepts subscriptions again when
        // the view is recreated.
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Ends the fragment-wide subscriptions; a new container is created only in the next
        // onCreate.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize card container fragment only if it's not already added (a recreated view
        // keeps the child fragment)
        val fragment = CardContainerFragment.createInstance()
        if (childFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved,
            // though the change may then not be restored.
            childFragmentManager
                .beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .commitAllowingStateLoss()
        }

        // set card header view model
        viewDisposables.add(viewModel.cardHeaderViewModel.subscribe { cardHeaderViewModel ->
            binding.cardHeader.viewModel = cardHeaderViewModel
        })
    }
}
