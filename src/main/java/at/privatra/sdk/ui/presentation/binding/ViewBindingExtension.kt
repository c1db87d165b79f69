package at.privatra.sdk.ui.presentation.binding

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Provides a lazily created value bound to the fragment's view lifecycle. The value is created by
 * [initialise] when the property is first accessed. When the observed lifecycle is destroyed,
 * [onDestroyCallback] is invoked and the value is cleared, so [initialise] is called again at the
 * next access.
 */
fun <T : Any> Fragment.viewLifecycleLazy(onDestroyCallback: (() -> Unit)? = null, initialise: () -> T): ReadWriteProperty<Fragment, T> =
        object : ReadWriteProperty<Fragment, T>, DefaultLifecycleObserver {

            private var cachedContent: T? = null
            private var lifecycleOwner: LifecycleOwner? = null

            init {
                // Each new view owner replaces the previous one, which is detached first, so only
                // the current view's destruction clears the value.
                viewLifecycleOwnerLiveData.observe(this@viewLifecycleLazy) { owner ->
                    lifecycleOwner?.lifecycle?.removeObserver(this)
                    lifecycleOwner = owner
                    // The owner is null once the view is destroyed, so no observer is added until
                    // a new view exists.
                    owner?.lifecycle?.addObserver(this)
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super<DefaultLifecycleObserver>.onDestroy(owner)
                onDestroyCallback?.invoke()
                // Cleared after the callback, so the next access calls initialise again for the
                // new view.
                cachedContent = null
            }

            override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
                return cachedContent ?: initialise().also { cachedContent = it }
            }

            override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
                cachedContent = value
            }
        }
