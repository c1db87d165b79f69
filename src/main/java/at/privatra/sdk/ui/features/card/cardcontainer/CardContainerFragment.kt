/*
 * Shows the cards in a ViewPager2 with tabs and back, forward and cancel buttons, driven by the
 * relays and streams of CardContainerViewModel. onViewCreated installs the adapter, then binds the
 * view model streams to the widgets, adding every view subscription to viewDisposables, which
 * onDestroyView clears. Page selection, drag state and button clicks flow back into the view
 * model. When the view goes, the binding's release callback detaches the tab mediator and drops
 * the adapter.
 */
package at.privatra.sdk.ui.features.card.cardcontainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiFragmentCardContainerBinding
import at.privatra.sdk.ui.features.base.BCUiBaseFragment
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.views.viewpager.ZoomOutPageTransformer
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CardContainerFragment : BCUiBaseFragment(), KoinComponent {
    private val viewModel: CardContainerViewModel by viewModel()
    private val progressService: ProgressService by inject { parametersOf(this) }

    private lateinit var disposables: CompositeDisposable
    /**
     * Created once per fragment and cleared, not disposed, in onDestroyView, so a recreated view
     * can add new subscriptions to it.
     */
    private val viewDisposables = CompositeDisposable()

    // binding bound to the view lifecycle; the first callback releases the
    // tab mediator and the adapter together with the view
    private var binding: BcuiFragmentCardContainerBinding by viewLifecycleLazy(
        {
            tabLayoutMediator?.detach()
            tabLayoutMediator = null
            // The pager's adapter and the mediator are released here, and onViewCreated builds
            // fresh instances for each new view.
            binding.viewPager.adapter = null
            cardsAdapter = null
        },
        {
            // Factory for the delegate, inflating without a parent; onCreateView assigns its own
            // binding before the view is used.
            BcuiFragmentCardContainerBinding.inflate(layoutInflater, null, false)
        }
    )

    private var tabLayoutMediator: TabLayoutMediator? = null
    private var cardsAdapter: CardsAdapter? = null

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
        // Inflated against the container so the root gets layout params from it, but not attached,
        // because the fragment returns the root instead.
        binding = BcuiFragmentCardContainerBinding.inflate(inflater, container, false)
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

        // The spinner is shown for every new view; this fragment hides it only when the card list
        // turns out empty.
        progressService.progressVisible.accept(true)

        cardsAdapter = CardsAdapter(this)
        binding.viewPager.adapter = cardsAdapter

        binding.viewPager.setPageTransformer(ZoomOutPageTransformer())

        // distinctUntilChanged stops equal id lists from being resubmitted, so two emissions of
        // [a, b] cause one adapter update.
        viewDisposables.add(viewModel.cardIds.distinctUntilChanged()
            .subscribeMain { cardIds ->
                cardsAdapter?.substituteFragmentContents(cardIds)

                // A null adapter gives null, which is not 0, so the spinner stays.
                if (cardsAdapter?.itemCount == 0) {
                    progressService.progressVisible.accept(false)
                }
            }
        )

        // The resulting onPageSelected reports with skipIndexUpdate true, so the repository's echo
        // of this index is not pushed back here.
        viewDisposables.add(viewModel.currentCardIndex
            .subscribeMain { cardIndex ->
                binding.viewPager.setCurrentItem(cardIndex, true)
            }
        )

        // after the first layout the view pager is clamped to the maximum card height,
        // then the cancel layout is set up
        binding.viewPager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself, so the clamp and the cancel setup run once per
                // view.
                v?.removeOnLayoutChangeListener(this)
                // Without an activity the limit is Int.MAX_VALUE and nothing is clamped; with a
                // 900 px pager and a 600 px limit the height becomes 600.
                val height = activity?.resources?.getDimension(R.dimen.bcui_card_height_max)?.toInt()
                    ?: Int.MAX_VALUE
                if (binding.viewPager.height > height) {
                    binding.viewPager.layoutParams.height = height
                }

                setupCancelLayout()
            }
        })

        // The empty callback gives tabs no text; they only mirror page count and position.
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ -> }
        tabLayoutMediator?.attach()

        viewDisposables.add(viewModel.backButtonEnabled.subscribeMain {
            binding.backButton.isEnabled = it
        })
        binding.backButton.setOnClickListener {
            viewModel.onBackButtonClicked()
        }

        viewDisposables.add(viewModel.forwardButtonEnabled.subscribeMain {
            binding.forwardButton.isEnabled = it
        })
        binding.forwardButton.setOnClickListener {
            viewModel.onForwardButtonClicked()
        }

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Only DRAGGING counts as scrolling; SETTLING and IDLE both report false.
                viewModel.isScrolling.accept(state == ViewPager2.SCROLL_STATE_DRAGGING)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewModel.onPageSelected(position, true)
            }
        })

        viewDisposables.add(viewModel.tabLayoutVisibility.subscribeMain {
            binding.tabLayout.isVisible = it
        })

        // This and the two button streams all write isEnabled, so whichever emits last decides the
        // state.
        viewDisposables.add(viewModel.disableActions.subscribeMain {
            binding.backButton.isEnabled = !it
            binding.forwardButton.isEnabled = !it
        })
    }

    /**
     * Runs after the first layout, so the cancel button is wired only once the pager has been
     * clamped.
     */
    private fun setupCancelLayout() {
        viewDisposables.add(viewModel.showCancel.subscribeMain {
            binding.cancelButton.isVisible = it
        })
        binding.cancelButton.setOnClickListener {
            viewModel.onCancelClicked()
        }
    }

    companion object {
        fun createInstance() = CardContainerFragment()
    }
}
