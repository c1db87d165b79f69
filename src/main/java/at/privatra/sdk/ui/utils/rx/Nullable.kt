/*
 * Mutable generic holder for a single value of type T, which may itself be null.
 */
package at.privatra.sdk.ui.utils.rx

data class Nullable<T>(var value: T)
