/*
 * Shows the wallet and card menu items as two lists built from a card menu passed in the fragment
 * arguments. createInstance stores the menu in a bundle. onViewCreated hands it to the view model
 * before reading item lists and section visibilities, so that order must hold. Clicking an item
 * forwards its title and URL to the view model's onLoad.
 */
package at.privatra.sdk.ui.features.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.privatra.sdk.token.BCCardMenu
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiFragmentSettingsBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.setDividerWithViewType

import java.util.LinkedList

import org.koin.androidx.viewmodel.ext.android.viewModel

internal class BCUiSettingsFragmentImpl : BCUiSettingsFragment(), KoinComponent {

    /**
     * onCreateView overwrites this with a binding inflated against the container before
     * onViewCreated reads it.
     */
    private var binding: BcuiFragmentSettingsBinding by viewLifecycleLazy {
        BcuiFragmentSettingsBinding.inflate(layoutInflater, null, false)
    }
    private val viewModel: BCUiSettingsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied to the host activity in onCreate, before onCreateView inflates the
        // layout.
        activity?.setTheme(R.style.BCUi_Theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BcuiFragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments the menu stays unset. Arguments lacking the menu entry throw instead.
        arguments?.let {
            viewModel.cardMenu = it.getParcelable(EXTRA_CARD_MENU)
                ?: throw Exception("Card menu not set!")
        }

        // These view model reads come after cardMenu is assigned above.
        bindList(binding.walletItems, viewModel.getWalletItems())
        binding.walletItems.visibility = viewModel.getWalletSectionVisibility()
        bindList(binding.cardItems, viewModel.getCardItems())
        binding.cardItems.visibility = viewModel.getCardSectionVisibility()
    }

    private fun bindList(view: RecyclerView, items: LinkedList<SettingsItem>?) {
        view.layoutManager = LinearLayoutManager(requireContext())
        // A null list leaves the view without an adapter, but the layout manager, divider and
        // scrolling setting are still applied.
        items?.let {
            val adapter = SettingsAdapter(it) { title, url ->
                viewModel.onLoad(title, url)
            }
            view.adapter = adapter
        }
        view.setDividerWithViewType(0)
        // The list does not take part in nested scrolling with its parent.
        ViewCompat.setNestedScrollingEnabled(view, false)
    }

    companion object {
        private const val EXTRA_CARD_MENU = "EXTRA_CARD_MENU"

        fun createInstance(cardMenu: BCCardMenu): BCUiSettingsFragment {
            return BCUiSettingsFragmentImpl().apply {
                // The capacity of 1 matches the single menu entry stored.
                arguments = Bundle(1).apply {
                    putParcelable(EXTRA_CARD_MENU, cardMenu)
                }
            }
        }
    }
}
