/*
 * Hosts a stack of child fragments in a full-height bottom sheet dialog with a title, a back
 * button and a close button. The model from the arguments initializes the view model in
 * onViewCreated. The view model then drives the title, back navigation and dismissal through
 * streams subscribed on the main thread. Those subscriptions live in one CompositeDisposable that
 * is created in onCreate and disposed in onDestroy. Dialog back presses and the back button both
 * go to the view model, whose navigateBack stream ends in popBackStack.
 */
package at.privatra.sdk.ui.features.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BottomSheetModel
import at.privatra.sdk.ui.databinding.BcuiFragmentBottomSheetBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.height
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BottomSheetFragmentImpl : BottomSheetFragment(), KoinComponent {

    companion object {
        private const val EXTRA_MODEL = "EXTRA_MODEL"

        /**
         * The model is stored in the arguments so it is restored with the fragment, and bindData
         * reads it back under the same key.
         */
        fun createInstance(model: BottomSheetModel): BottomSheetFragment {
            return BottomSheetFragmentImpl().apply {
                this.arguments = Bundle(1).apply {
                    putParcelable(EXTRA_MODEL, model)
                }
            }
        }

        /**
         * Throws if the bundle has no model under EXTRA_MODEL, so a fragment built without
         * createInstance fails when its view is created.
         */
        private fun bindData(arguments: Bundle, viewModel: BottomSheetViewModel) {
            val model = arguments.getParcelable<BottomSheetModel>(EXTRA_MODEL)
                ?: throw Exception("Bottom sheet model no set!")

            viewModel.initialize(model)
        }
    }

    /**
     * Reads the binding, so it is only valid while the fragment's view exists.
     */
    override fun isNavigationBarVisible(): Boolean = binding.toolbar.isVisible

    private lateinit var disposables: CompositeDisposable
    /**
     * Tied to the view lifecycle; onCreateView assigns a binding inflated against the real
     * container, which replaces this fallback.
     */
    private var binding by viewLifecycleLazy { BcuiFragmentBottomSheetBinding.inflate(layoutInflater, null, false) }

    private val viewModel: BottomSheetViewModel by viewModel()

    override fun setNavigationBarVisible(visible: Boolean) {
        binding.toolbar.isVisible = visible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This also changes the hosting activity's theme, not only the dialog's.
        activity?.setTheme(R.style.BCUi_Theme)
        setStyle(STYLE_NORMAL, R.style.BCUi_Theme_BottomSheetDialogStyle)

        disposables = CompositeDisposable()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        // Overriding back stops the dialog from dismissing itself, so the view model decides,
        // through navigateBack or dismiss, what a back press does.
        return object : BottomSheetDialog(context, theme) {

            override fun onBackPressed() {
                // Let the view model handle back press.
                viewModel.onBackPressed()
            }
        }
            .apply {
                // Do not dismiss bottom sheet if user touches dialog background.
                setCanceledOnTouchOutside(false)
            }
            .apply {
                // Replace the sheet background with the expanded shape appearance when fully expanded.
                behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                            // The new drawable copies fill, tint, elevation and stroke from the
                            // current background, so only the corner shape changes when the sheet
                            // reaches the expanded state.
                            val defaultShapePathModel = ShapeAppearanceModel.builder(
                                this@BottomSheetFragmentImpl.context,
                                0,
                                R.style.BCUi_ShapeAppearanceOverlay_BottomSheet
                            ).build()
                            val oldBackground: MaterialShapeDrawable =
                                bottomSheet.background as MaterialShapeDrawable
                            val expandedBottomSheetBackground = MaterialShapeDrawable(defaultShapePathModel).apply {
                                initializeElevationOverlay(this@BottomSheetFragmentImpl.context)
                                fillColor = oldBackground.fillColor
                                tintList = oldBackground.tintList
                                elevation = oldBackground.elevation
                                strokeWidth = oldBackground.strokeWidth
                                strokeColor = oldBackground.strokeColor
                            }

                            ViewCompat.setBackground(bottomSheet, expandedBottomSheetBackground)
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // No-op
                    }
                })
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BcuiFragmentBottomSheetBinding.inflate(inflater, container, false)

        // Opens the sheet fully expanded once shown, instead of at its peek height.
        dialog?.setOnShowListener { shownDialog ->
            (shownDialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return binding.root
    }

    /**
     * The view model is told first, and then the disposal stops every title, navigation and
     * dismiss subscription.
     */
    override fun onDestroy() {
        viewModel.onDismissed()
        disposables.dispose()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        val bottomSheetDialog = dialog
        if (bottomSheetDialog != null) {
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // Forces the sheet to full height. When the height helper reports the view's
                // height, that height becomes the peek height and a new layout is requested.
                bottomSheet.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                view?.height {
                    behavior.peekHeight = it
                    view?.requestLayout()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the view model's content is read below, because initialize is what
        // supplies it.
        arguments?.let { bindData(it, viewModel) }

        disposables.add(
            viewModel.title.subscribeMain { title ->
                binding.title.also {
                    it.text = title
                    // An empty or null title keeps its layout space, since isInvisible hides the
                    // view without removing it.
                    it.isInvisible = title.isNullOrEmpty()
                }
            }
        )

        binding.backButton.setOnClickListener { viewModel.onBackPressed() }
        binding.closeButton.setOnClickListener { viewModel.onClosePressed() }

        // Shows the initial content without a title; showFragment adds it as the first back-stack
        // entry.
        viewModel.content?.run { showFragment(null, this) }

        disposables.add(
            viewModel.navigateBack.subscribeMain {
                popBackStack()
            }
        )

        disposables.add(
            viewModel.dismiss.subscribeMain {
                dismissAllowingStateLoss()
            }
        )

        // Touches that reach the content container itself are consumed, so they are not passed to
        // the views behind it.
        binding.content.setOnTouchListener { _, _ -> true }
    }

    override fun popBackStack() {
        // For example, with 2 entries one is popped synchronously and the view model gets the
        // fragment now on top. With 1 or 0 entries the sheet is dismissed instead, so it never
        // pops its last content.
        if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStackImmediate()
            viewModel.popBackStack(childFragmentManager.fragments.lastOrNull())
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun showFragment(title: String?, content: Fragment, clearTop: Boolean) {
        val fragmentName = content::class.java.name
        // Entries are named by class name, so a second instance of an already-stacked class is
        // ignored, whatever its arguments.
        val fragmentIsShown = (0 until childFragmentManager.backStackEntryCount).find {
            childFragmentManager.getBackStackEntryAt(it).name == fragmentName
        } != null

        if (!fragmentIsShown) {
            // popBackStack is queued rather than immediate, so it runs before the replace
            // transaction that is committed below.
            if (clearTop) {
                childFragmentManager.popBackStack()
                viewModel.popBackStack()
            }
            viewModel.update(title, content)
            // This only has an effect if the content already has a view; a new fragment has none
            // yet.
            content.view?.layoutParams?.height = viewModel.contentHeight
            childFragmentManager.beginTransaction()
                .replace(R.id.content, content)
                .addToBackStack(content::class.java.name)
                .commitAllowingStateLoss()
        }
    }
}
