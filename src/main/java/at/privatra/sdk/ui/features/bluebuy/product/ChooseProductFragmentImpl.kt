/*
 * Shows the products of one vending machine in a three-column grid and reports the user's choice.
 * The machine travels in the fragment arguments under "EXTRA_MACHINE". onViewCreated hands it to
 * ChooseProductViewModel before reading products and currency, and that order must hold. The grid
 * adapter is created only once the view width is known, because each cell's height is derived from
 * it. A tapped cell calls viewModel::onSelected, which posts the selection event.
 */
package at.privatra.sdk.ui.features.bluebuy.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.bluebuy.VendingMachine
import at.privatra.sdk.ui.databinding.BcuiFragmentChooseProductBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.extensions.setItemDecoration
import at.privatra.sdk.ui.presentation.extensions.width
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class ChooseProductFragmentImpl : ChooseProductFragment(), KoinComponent {

    companion object {
        fun createInstance(machine: VendingMachine): ChooseProductFragment {
            // The machine is kept in the arguments Bundle so it is available again when the system
            // recreates the fragment.
            return ChooseProductFragmentImpl().apply {
                arguments = Bundle(1).apply {
                    putParcelable("EXTRA_MACHINE", machine)
                }
            }
        }

        /**
         * Throws if the machine parcel is absent, so the screen cannot be shown without one; it
         * runs on every onViewCreated.
         */
        private fun bindData(bundle: Bundle, model: ChooseProductViewModel) {
            model.initialize(
                machine = bundle.getParcelable("EXTRA_MACHINE")
                    ?: throw Exception("Vending machine menu not set!")
            )
        }


    }

    private lateinit var disposables: CompositeDisposable
    private val viewModel by viewModel<ChooseProductViewModel>()
    private var binding by viewLifecycleLazy {
        BcuiFragmentChooseProductBinding.inflate(layoutInflater, null, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTheme(R.style.BCUi_Theme)
        disposables = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BcuiFragmentChooseProductBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the view model's products and currency are read below, since its machine
        // is lateinit.
        arguments?.apply { bindData(bundle = this, model = viewModel) }

        binding.title.text = requireContext().getString(R.string.bcui_blueBuy_productchooserview_title)

        binding.recyclerView.also { container ->
            val products = viewModel.products

            // Sets both the grid span and the divisor for the cell height, so the two stay in
            // step.
            val columns = 3

            container.layoutManager = GridLayoutManager(requireContext(), columns)
            container.setItemDecoration(columns, container.context.dpToPx(8), false)
            // The cells are sized once the width of the grid is known.
            container.width { width ->
                container.adapter = ProductsAdapter(products, viewModel.currency, width / columns, viewModel::onSelected)
            }
        }
    }

}
