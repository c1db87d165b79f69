package at.privatra.sdk.token

/**
 * Sorts the given card menu sections inside of the menu based on the order of the given cards.
 *
 * @param cards The sort order of the cards based on their position in this list.
 * @return The [BCCardMenu] with it's [BCCardMenu.cardSection] being sorted according to the given [cards]. If no [cards] where provided they will be unsorted.
 */
fun BCCardMenu.sortByCards(cards: List<BCCard>?): BCCardMenu {
    val sortedSections = if (cards != null) {
        val sortedContractIds = cards.map { it.contractId }.withIndex()
        // With duplicate contract ids, the last index wins.
        val sortedContractIdsMap = sortedContractIds.associateBy({ it.value }, { it.index })
        // Sections whose uniqueId matches no card get a null key. sortedBy puts those first and
        // keeps their relative order.
        this.cardSection?.sortedBy { sortedContractIdsMap[it.uniqueId] }
    } else null

    // Falls back to the unsorted sections when cards or cardSection is null.
    return BCCardMenu(walletSection = walletSection,
        cardSection = sortedSections?.toList() ?: cardSection)
}
