/*
 * Returns true when the list holds at least one element.
 */
package at.privatra.sdk.ui.business.card

internal object NonEmptyListPredicate : (List<*>) -> Boolean {
    override operator fun invoke(value: List<*>): Boolean {
        return value.any()
    }
}
