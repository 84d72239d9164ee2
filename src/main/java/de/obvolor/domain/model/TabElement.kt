package de.obvolor.domain.model

/**
 * A bottom-navigation tab and the page it shows.
 */
data class TabElement(
    val title: String,
    val iconUrl: String,
    val page: Page,
)

data class Page(val items: List<PageElement>)
