/*
 * Adapts a key function taking index and item into one taking only an index, by reading the item
 * from the list.
 */
package de.obvolor.radioapplication.ui.screens.home

import de.obvolor.domain.model.PageElement

private class HomeItemsIndexedKey(private val key: (index: Int, item: PageElement) -> Any, private val items: List<PageElement>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
