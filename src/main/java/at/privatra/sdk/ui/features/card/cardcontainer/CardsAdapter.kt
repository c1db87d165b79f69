package at.privatra.sdk.ui.features.card.cardcontainer

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import at.privatra.sdk.ui.features.card.cardcell.CardCellFragment

/**
 * One CardCellFragment page per card id. A page is identified by its card id, so a new list keeps
 * the cells of the cards that stay and replaces the others.
 */
internal class CardsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var cardIds: List<String> = emptyList()

    fun substituteFragmentContents(cardIds: List<String>) {
        this.cardIds = cardIds
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cardIds.size

    override fun createFragment(position: Int): Fragment = CardCellFragment.createInstance(cardIds[position])

    override fun getItemId(position: Int): Long = cardIds[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = cardIds.any { it.hashCode().toLong() == itemId }
}
