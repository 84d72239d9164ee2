/*
 * Maps a list index to the runtime class of the item at that index.
 */
package de.obvolor.radioapplication.ui.screens.home

import de.obvolor.domain.model.PageElement

private class HomeItemsIndexedContentType(
    private val items: List<PageElement>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = items[index]::class.java

}
