/*
 * Shows tutorial pages in a ViewPager2 with a TabLayout of tinted page dots, using a BCTutorial
 * passed in the arguments bundle. createInstance stores the tutorial, and onViewCreated copies its
 * pages and pagination colours into the view model through bindData before building the pager
 * adapter from viewModel.pages. The view model's restart and nextPage streams move the pager, and
 * those subscriptions live in viewDisposables until the view is destroyed. The permission service
 * subscribed in onCreate lives in disposables until onDestroy.
 */
package at.privatra.sdk.ui.features.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import at.privatra.sdk.token.BCTutorial
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiFragmentTutorialBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.ui.features.tutorial.page.TutorialPageFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class BCUiTutorialFragmentImpl : BCUiTutorialFragment(), KoinComponent {

    companion object {

        /**
         * The arguments bundle holds one entry, the tutorial, which bindData reads back under the
         * same key, so the two key strings must match.
         */
        fun createInstance(tutorial: BCTutorial): BCUiTutorialFragment {
            val fragment = BCUiTutorialFragmentImpl()
            Bundle(1).apply {
                putParcelable(
                    "EXTRA_TUTORIAL",
                    tutorial
                )
            }.also { fragment.arguments = it }

            return fragment
        }

        /**
         * Throws when the bundle lacks the tutorial, so a fragment built without createInstance
         * fails in onViewCreated; the view model's pages and colours are overwritten on every
         * call, including each time the view is recreated.
         */
        @Throws(Exception::class)
        private fun bindData(bundle: Bundle, viewModel: BCUiTutorialViewModel) {
            val tutorial = bundle.getParcelable<BCTutorial>("EXTRA_TUTORIAL")
                ?: throw Exception("Tutorial not set!")

            viewModel.apply {
                pages = tutorial.pages
                paginationPrimaryColor = tutorial.paginationPrimaryColor
                paginationSecondaryColor = tutorial.paginationSecondaryColor
            }
        }
    }

    private val viewModel: BCUiTutorialViewModel by viewModel()
    /**
     * The fragment itself is passed as the injection parameter of the permission service.
     */
    private val permissionService: PermissionService by inject { parametersOf(this) }

    /**
     * Fragment-lifetime subscriptions, created in onCreate and disposed in onDestroy; a disposed
     * CompositeDisposable disposes anything added later, hence a fresh one per onCreate.
     */
    private lateinit var disposables: CompositeDisposable
    /**
     * View-lifetime subscriptions; clear() in onDestroyView keeps this container usable for the
     * next view, where dispose() would not.
     */
    private val viewDisposables = CompositeDisposable()
    private var viewPagerAdapter: FragmentStateAdapter? = null
    private var tabMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * The first lambda detaches the tab mediator, removes the pager adapter and tab listener and
     * nulls their fields; the second inflates a binding without a parent.
     */
    private var binding: BcuiFragmentTutorialBinding by viewLifecycleLazy(
        {
            tabMediator?.detach()
            tabMediator = null
            binding.viewPager.adapter = null
            viewPagerAdapter = null
            tabSelectedListener?.also { binding.tabLayout.removeOnTabSelectedListener(it) }
            tabSelectedListener = null
        },
        { BcuiFragmentTutorialBinding.inflate(layoutInflater, null, false) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applies the SDK theme to the hosting activity in onCreate, which runs before
        // onCreateView inflates the layout.
        activity?.setTheme(R.style.BCUi_Theme)
        disposables = CompositeDisposable()
        // Subscribes the service to the view model's permission requests and adds the service
        // itself to disposables, so onDestroy disposes it.
        permissionService.apply {
            subscribePermissionRequest(viewModel.permissionRequest)
            disposables.addAll(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates against the container for layout params without attaching, since the fragment
        // manager adds the returned root.
        binding = BcuiFragmentTutorialBinding.inflate(
            inflater, container, false
        )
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
        // A missing arguments bundle skips binding silently, while a bundle without the tutorial
        // makes bindData throw.
        arguments?.also { bindData(it, viewModel) }

        // The item count and the pages are read from the view model when the pager asks, so
        // bindData must have run before the adapter is used.
        viewPagerAdapter = object : FragmentStateAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle
        ) {
            override fun getItemCount(): Int {
                return viewModel.pages.size
            }

            // Each page is a child fragment, created on demand from the page at that position.
            override fun createFragment(position: Int): Fragment {
                return TutorialPageFragment.createInstance(
                    viewModel.pages[position]
                )
            }
        }.also { binding.viewPager.adapter = it }

        // Restart jumps back to the first page, next page advances by one
        Observable.merge(
            viewModel.restart.map { 0 },
            viewModel.nextPage.map { binding.viewPager.currentItem + 1 }
        )
            .subscribe { binding.viewPager.currentItem = it }
            .also { viewDisposables.add(it) }

        binding.tabLayout.isEnabled = false
        var selectedTabColor = ContextCompat.getColor(
            requireContext(),
            R.color.privatra_blue
        )
        var unselectedTabColor = ContextCompat.getColor(
            requireContext(),
            R.color.privatra_light_blue
        )
        // Tutorial colours replace the resource defaults only when non-null: a null primary with a
        // set secondary keeps privatra_blue for the selected dot but uses the tutorial colour for
        // the others.
        viewModel.paginationPrimaryColor?.also { selectedTabColor = it }
        viewModel.paginationSecondaryColor?.also { unselectedTabColor = it }

        // The callback tints each tab's icon as the mediator builds the tabs, comparing its
        // position with the pager's current item; tabs without an icon are skipped, and SRC_ATOP
        // keeps the icon's shape while replacing its colour.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            val tabColor = if (position == binding.viewPager.currentItem) {
                selectedTabColor
            } else {
                unselectedTabColor
            }
            tab.icon?.colorFilter = BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(
                    tabColor,
                    BlendModeCompat.SRC_ATOP
                )
        }.also {
            // attach() builds tabs from the pager's adapter, so the adapter must already be set;
            // the field lets the binding lambda detach it later.
            it.attach()
            tabMediator = it
        }

        object : TabLayout.OnTabSelectedListener {

            /**
             * Repaints every tab rather than just the old and new one, so only the selected tab
             * shows selectedTabColor.
             */
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabCount = binding.tabLayout.tabCount
                for (index in 0 until tabCount) {
                    val indexTab = binding.tabLayout.getTabAt(index)
                    indexTab?.icon?.also {
                        if (indexTab?.isSelected == true) {
                            it.colorFilter = BlendModeColorFilterCompat
                                .createBlendModeColorFilterCompat(
                                    selectedTabColor,
                                    BlendModeCompat.SRC_ATOP
                                )
                        } else {
                            it.colorFilter = BlendModeColorFilterCompat
                                .createBlendModeColorFilterCompat(
                                    unselectedTabColor,
                                    BlendModeCompat.SRC_ATOP
                                )
                        }
                    }
                }
            }

            /**
             * Unselection and reselection need no work because onTabSelected repaints all tabs.
             */
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        }.also {
            // Stored so the binding lambda can remove it from the tab layout.
            tabSelectedListener = it
            binding.tabLayout.addOnTabSelectedListener(it)
        }
    }
}
