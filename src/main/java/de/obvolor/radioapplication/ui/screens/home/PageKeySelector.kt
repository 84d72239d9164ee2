/*
 * Keys each page by its list position alone and ignores the page's content.
 */
package de.obvolor.radioapplication.ui.screens.home

import de.obvolor.domain.model.PageElement

private object PageKeySelector : Function2<Int, PageElement, Any> {
    override fun invoke(index: Int, page: PageElement): Any = index
}
