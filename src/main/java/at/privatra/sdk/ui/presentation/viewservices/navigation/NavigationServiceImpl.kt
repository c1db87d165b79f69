/*
 * Turns each NavigationRequest into a fragment transaction, a bottom-sheet action or an external
 * Intent. Every in-app change starts from the nearest ancestor BCUiNavigationHandler, found by
 * walking up the parent-fragment chain, and works on that handler's childFragmentManager. Screens
 * replace each other in R.id.fragmentContainer, and the primary navigation fragment marks the
 * current screen for later checks. Bottom sheets are found under the tag "BottomSheet". Requests
 * arrive through subscribeViewRequest on the main thread, and the subscriptions live in one
 * CompositeDisposable until dispose.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BottomSheetModel
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.features.base.BCUiBaseFragment
import at.privatra.sdk.ui.features.bluebuy.BCUiBluebuyFragment
import at.privatra.sdk.ui.features.bluebuy.product.ChooseProductFragment
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetFragment
import at.privatra.sdk.ui.features.card.cardcell.CardCellFragment
import at.privatra.sdk.ui.features.card.cardcontainer.CardContainerFragment
import at.privatra.sdk.ui.features.dialog.BCUiDialogFragment
import at.privatra.sdk.ui.features.genericchooser.GenericChooserFragment
import at.privatra.sdk.ui.features.legal.BCUiLegalFragment
import at.privatra.sdk.ui.features.payment.BCUiPaymentFragment
import at.privatra.sdk.ui.features.payment.BCUiPaymentFragmentImpl
import at.privatra.sdk.ui.features.pin.BCUiPinFragment
import at.privatra.sdk.ui.features.scan.BCUiScanFragment
import at.privatra.sdk.ui.features.settings.BCUiSettingsFragment
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialFragment
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewFragment
import at.privatra.sdk.ui.features.webview.BCUiWebViewFragment
import at.privatra.sdk.ui.features.welcome.BCUiWelcomeFragment
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber

/**
 * The fragment is the starting point for every handler lookup and the source of the Activity; when
 * it is null, executeNavigationRequest throws before doing anything.
 */
internal class NavigationServiceImpl(
  private val fragment: Fragment? = null,
  private val providerRepository: ProviderRepository
) :
  NavigationService {

  companion object {
    /**
     * Returns the fragment itself if it is a handler, otherwise the nearest handler among its
     * parents, or null once the chain ends.
     */
    internal fun findNavigationHandler(fragment: Fragment?): BCUiNavigationHandler? {
      return when (fragment) {
        null -> null
        is BCUiNavigationHandler -> fragment
        else -> findNavigationHandler(fragment.parentFragment)
      }
    }

    /**
     * Looks up the tag in the handler's own manager first, then in the child manager of its
     * current screen; the safe cast yields null if that tag holds another fragment type.
     */
    internal fun findBottomSheet(fragment: Fragment?): BottomSheetFragment? {
      val navigationHandler = findNavigationHandler(fragment)

      val bottomSheetFragment =
        when (navigationHandler) {
          null -> null
          else -> {
            navigationHandler.childFragmentManager.findFragmentByTag(
              "BottomSheet"
            ) ?: navigationHandler.childFragmentManager.primaryNavigationFragment
              ?.childFragmentManager
              ?.findFragmentByTag("BottomSheet")
          }
        }

      return bottomSheetFragment as? BottomSheetFragment
    }

    /**
     * Recurses up through each parent, so bottom sheets reachable from outer handlers are gathered
     * as well as the nearest one.
     */
    private fun collectBottomSheets(fragment: Fragment?, results: ArrayList<BottomSheetFragment>) {
      findBottomSheet(fragment)?.let { results.add(it) }
      fragment?.parentFragment?.let { collectBottomSheets(it, results) }
    }
  }

  /**
   * Holds the view-request subscriptions; isDisposed and dispose act on it.
   */
  private val disposables = CompositeDisposable()

  private fun replaceFragment(
    fragment: BCUiBaseFragment,
    forceReplace: Boolean = false,
    addToBackStack: Boolean = true
  ) {
    // Without a handler, the request is silently dropped.
    val navigationHandler = findNavigationHandler(this.fragment) ?: return
    val currentFragment = navigationHandler.childFragmentManager.primaryNavigationFragment
    // Skips the request if the current screen has the same class, unless forceReplace is set; two
    // ScanNavigationRequests in a row leave one scan screen.
    if (currentFragment?.javaClass != fragment.javaClass || forceReplace) {
      // A screen kept off the back stack first clears the whole stack, so it becomes the base
      // screen; errors from the pop are ignored.
      if (!addToBackStack) {
        try {
          navigationHandler.childFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
          )
        } catch (e: Exception) {}
      }

      val transaction = navigationHandler.childFragmentManager.beginTransaction()

      transaction.replace(R.id.fragmentContainer, fragment)
      if (addToBackStack) {
        // The entry is named after the fragment class; PaymentNavigationRequest searches for this
        // name.
        transaction.addToBackStack(fragment.javaClass.name)
      }

      // Marks the new screen as current, so the class check above, back handling and
      // findBottomSheet see it.
      transaction.setPrimaryNavigationFragment(fragment)
      // Commits even after state has been saved, so the change can be lost on state restore.
      transaction.commitAllowingStateLoss()
    }
  }

  private fun showBottomSheet(
    model: BottomSheetModel,
    clearLastBackStackEntry: Boolean,
    allowForAllNavigationHandlers: Boolean
  ) {
    // Unless allowed for all handlers, nothing is shown when this fragment directly hosts a
    // navigation handler child.
    if (!allowForAllNavigationHandlers) {
      if (fragment?.childFragmentManager?.fragments?.firstOrNull { it is BCUiNavigationHandler } !=
          null
      )
        return
    }

    val navigationHandler = findNavigationHandler(this.fragment) ?: return

    // An open sheet receives the new content; otherwise a new sheet is created under the tag that
    // findBottomSheet searches for.
    val fragment = findBottomSheet(this.fragment)
    if (fragment != null) {
      fragment.showFragment(model.title, model.content, clearLastBackStackEntry)
    } else {
      BottomSheetFragment.createInstance(model).show(navigationHandler.childFragmentManager, "BottomSheet")
    }
  }

  override fun executeNavigationRequest(navRequest: NavigationRequest) {
    // error throws IllegalStateException, which subscribeViewRequest catches and logs.
    val context = fragment?.activity ?: error("Can not execute navigation request, because context is null.")

    when (navRequest) {
      is RootNavigationRequest -> {
        val navigationHandler = findNavigationHandler(fragment)

        navigationHandler?.let {
          (it.childFragmentManager.primaryNavigationFragment as? BCUiPaymentFragmentImpl)?.view?.visibility =
              View.INVISIBLE

          try {
            // Pops back to the first entry; popInclusive removes that entry too. An empty stack
            // makes getBackStackEntryAt throw, and that exception is ignored.
            it.childFragmentManager.popBackStack(
              it.childFragmentManager.getBackStackEntryAt(0).id,
              if (navRequest.popInclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0
            )
          } catch (e: Exception) {}
        }
      }
      is BackNavigationRequest -> {
        val navigationHandler = findNavigationHandler(fragment)

        navigationHandler?.let {
          // On the PIN screen without allowBackFromPin, back closes the Activity instead of
          // leaving the PIN.
          if (it.childFragmentManager.primaryNavigationFragment is BCUiPinFragment &&
              !navRequest.allowBackFromPin
          ) {
            fragment?.activity?.finish()
          } else {
            // A payment screen with no inner screen of its own closes the Activity; the elvis
            // chain returns from executeNavigationRequest.
            if (it.childFragmentManager.primaryNavigationFragment is
                BCUiPaymentFragment) {
              (it.childFragmentManager.primaryNavigationFragment as? BCUiPaymentFragment)
                ?.childFragmentManager
                ?.primaryNavigationFragment
                ?: return fragment?.activity?.finish() ?: Unit
            }

            // In OVERLAY mode back pops while any entry exists; in other modes the last entry
            // stays, so with a count of 1 the Activity closes.
            if (it.childFragmentManager.backStackEntryCount >
                if (it.mode == BCUiNavigationHandler.Mode.OVERLAY) 0 else 1
            ) {
              // The immediate pop updates primaryNavigationFragment before the tutorial check
              // reads it.
              it.childFragmentManager.popBackStackImmediate()

              // A tutorial uncovered by back is hidden and popped as well, so back never lands on
              // it.
              if (it.childFragmentManager.primaryNavigationFragment is BCUiTutorialFragment) {
                val fragment =
                    it.childFragmentManager.primaryNavigationFragment as? BCUiTutorialFragment
                fragment?.view?.visibility = View.INVISIBLE

                it.childFragmentManager.popBackStack()
              }
            } else {
              fragment?.activity?.finish()
            }
          }
        }

      }
      is BackToNavigationRequest -> {
        val navigationHandler = findNavigationHandler(fragment)
        try {
          // Pops down to the newest entry with this name and keeps that entry; errors are ignored.
          navigationHandler?.childFragmentManager?.popBackStack(
            navRequest.name,
            0
          )
        } catch (e: Exception) {}
      }
      is DismissBottomSheet -> {
        findBottomSheet(fragment)?.dismissAllowingStateLoss()
      }
      is DismissBottomSheets -> {
        val bottomSheets = ArrayList<BottomSheetFragment>()
        // Only sheets found from this fragment and its parents are dismissed.
        collectBottomSheets(fragment, bottomSheets)

        bottomSheets.forEach { it.dismissAllowingStateLoss() }
      }
      is BackBottomSheetNavigationRequest -> {
        findBottomSheet(fragment)?.popBackStack()
      }
      is MailtoRequest -> {
        // As for ExternalBrowserRequest, a device without a mail app only logs the failure.
        val intent = Intent(Intent.ACTION_VIEW).apply { data  = Uri.parse(navRequest.url) }

        try {
          ContextCompat.startActivity(context, intent, null)
        } catch (e: Exception) {
          Timber.e(e)
        }
      }
      is PhoneRequest -> {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        val intent = Intent(Intent.ACTION_DIAL).apply { data  = Uri.parse(navRequest.url) }

        try {
          ContextCompat.startActivity(context, intent, null)
        } catch (e: Exception) {
          Timber.e(e)
        }
      }
      is ExternalBrowserRequest -> {
        try {
          ContextCompat.startActivity(
            context,
            Intent(Intent.ACTION_VIEW, Uri.parse(navRequest.url)),
            null
          )
        } catch (e: Exception) {
          Timber.e(e)
        }
      }
      is ShareRequest -> {
        // Unlike the other external requests, a failure here is not caught locally and reaches the
        // catch in subscribeViewRequest.
        Intent(Intent.ACTION_SEND).apply {
          type = "text/html"
          putExtra(Intent.EXTRA_TEXT, navRequest.content)
          addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

          // With a null title, the chooser uses its default heading.
          ContextCompat.startActivity(context, Intent.createChooser(this, null), null)
        }
      }
      is WebViewNavigationRequest -> {
        val fragment = BCUiWebViewFragment.createInstance()
        // The URL is handed to the fragment before it is committed.
        fragment.load(navRequest.url)
        replaceFragment(fragment)
      }
      is TutorialNavigationRequest -> {
        replaceFragment(BCUiTutorialFragment.createInstance(navRequest.tutorial))
      }
      is DialogNavigationRequest -> {
        replaceFragment(BCUiDialogFragment.createInstance(navRequest.model))
      }
      is ScanNavigationRequest -> {
        replaceFragment(BCUiScanFragment.createInstance())
      }
      is SettingsNavigationRequest -> {
        replaceFragment(BCUiSettingsFragment.createInstance(navRequest.cardMenu))
      }
      is PinNavigationRequest -> {
        replaceFragment(BCUiPinFragment.createInstance(navRequest.changePin, navRequest.useBiometrics))
      }
      is WelcomePageNavigationRequest -> {
        // Welcome and legal pages clear the back stack and become the new base screen.
        replaceFragment(BCUiWelcomeFragment.createInstance(), addToBackStack = false)
      }
      is LegalPageNavigationRequest -> {
        replaceFragment(BCUiLegalFragment.createInstance(), addToBackStack = false)
      }
      is ChooseProductNavigationRequest -> {
        replaceFragment(ChooseProductFragment.createInstance(navRequest.machine))
      }
      is GenericChooserNavigationRequest -> {
        // forceReplace makes a second chooser replace the first, so the new title and items
        // appear.
        replaceFragment(
          GenericChooserFragment.createInstance(navRequest.title, navRequest.items),
          forceReplace = true
        )
      }
      is GenericChooserFragmentNavigationRequest -> {
        replaceFragment(navRequest.fragment, forceReplace = true)
      }
      is BottomSheetNavigationRequest -> {
        showBottomSheet(navRequest.model, false, false)
      }
      is ChangePropertyOfCurrentBottomSheetRequest -> {
        findBottomSheet(fragment)?.setNavigationBarVisible(navRequest.isNavigationBarVisible)
      }
      is BottomSheetWebViewNavigationRequest -> {
        val model =
          BottomSheetModel(
            title = navRequest.title,
            hideTitle = navRequest.hideTitle
          ).let {
            // useVasWebView chooses the fragment type; both types load the same URL.
            it.content =
              if (navRequest.useVasWebView) {
                val fragment =
                  BCUiVasWebViewFragment.createInstance(
                    null,
                    navRequest.openedFromMainVas
                  )
                fragment.load(navRequest.url)
                fragment
              } else {
                val fragment = BCUiWebViewFragment.createInstance()
                fragment.load(navRequest.url)
                fragment
              }
            it
          }

        showBottomSheet(model, false, false)
      }
      is BottomSheetDialogNavigationRequest -> {
        val model =
          BottomSheetModel(title = navRequest.title).let {
            it.content = BCUiDialogFragment.createInstance(navRequest.model)
            it
          }

        // Only the dialog sheet passes the caller's flags; the other sheet requests use false for
        // both.
        showBottomSheet(
          model,
          navRequest.clearLastBackStackEntry,
          navRequest.allowForAllNavigationHandlers
        )
      }
      is CardCellNavigationRequest -> {
        replaceFragment(CardCellFragment.createInstance(navRequest.cardId))
      }
      is CardContainerNavigationRequest -> {
        replaceFragment(CardContainerFragment.createInstance())
      }
      is PaymentNavigationRequest -> {
        val paymentTag = BCUiPaymentFragmentImpl::class.java.name
        val navigationHandler = findNavigationHandler(fragment)
        // Scans the back stack from its oldest entry for the name given by replaceFragment to a
        // payment screen.
        val existingPaymentTag =
          navigationHandler?.let {
            val count = it.childFragmentManager.backStackEntryCount
            (0 until count).firstNotNullOfOrNull { i ->
              val backStackName = it.childFragmentManager.getBackStackEntryAt(i).name
              backStackName.takeIf { name -> name == paymentTag }
            }
          }

        // An existing payment entry is reached by popping back to it rather than by opening a
        // second payment screen.
        if (existingPaymentTag != null) {
          executeNavigationRequest(BackToNavigationRequest(existingPaymentTag))
        } else {
          replaceFragment(BCUiPaymentFragment.createInstance())
        }
      }
      is BluebuyNavigationRequest -> {
        val model =
          BottomSheetModel(title = navRequest.title).let {
            it.content = BCUiBluebuyFragment.createInstance(navRequest.vendingMachineSsid)
            it
          }

        showBottomSheet(model, false, false)
      }
    }
  }

  override fun isDisposed(): Boolean =
    disposables.isDisposed

  /**
   * Observes on the main thread because fragment transactions must run there.
   */
  override fun subscribeViewRequest(viewRequest: ViewRequest<NavigationRequest>) {
    val subscription = viewRequest.notifications
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        { navRequest ->
          Timber.d("Navigation request $navRequest was received")
          // A request that fails is logged, and the later requests are still handled.
          try {
            // The try/catch keeps one failing request from ending the stream; an onError from the
            // source still ends it.
            executeNavigationRequest(navRequest)
          } catch (e: Exception) {
            Timber.e(e, "Navigation request failed")
          }
        },
        { error -> Timber.e(error, "Navigation request failed") }
      )

    // Added to disposables so that dispose cancels it.
    disposables.add(subscription)
  }

  override fun dispose() {
    // Once disposed, the CompositeDisposable also disposes any subscription added later.
    disposables.dispose()
  }
}
