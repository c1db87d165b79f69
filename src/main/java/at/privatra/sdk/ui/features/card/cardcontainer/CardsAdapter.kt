/*
 * Supplies ViewPager2 with one CardCellFragment per card id. substituteFragmentContents swaps the
 * whole list and calls notifyDataSetChanged. FragmentStateAdapter then uses getItemId and
 * containsItem to decide which existing fragments it keeps.
 */
package at.privatra.sdk.ui.features.card.cardcontainer

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import at.privatra.sdk.ui.features.card.cardcell.CardCellFragment

/**
 * One card cell page per card id. Pages are keyed by their card id, so a changed list keeps the
 * pages of the cards that stay.
 */
internal class CardsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var cardIds: List<String> = emptyList()

    /** Replaces the pages with one per id of [ids]. */
    fun substituteFragmentContents(ids: List<String>) {
        cardIds = ids
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cardIds.size

    override fun createFragment(position: Int): Fragment = CardCellFragment.createInstance(cardIds[position])

    override fun getItemId(position: Int): Long = cardIds[position].hashCode().toLong()

    /**
     * Must agree with getItemId. Otherwise pages that are kept would be dropped and recreated.
     */
    override fun containsItem(itemId: Long): Boolean = cardIds.any { it.hashCode().toLong() == itemId }
}
