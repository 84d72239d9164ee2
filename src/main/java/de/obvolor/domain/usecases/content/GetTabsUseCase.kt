/*
 * Contract for the bottom-navigation tabs and their pages.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.model.TabElement

interface GetTabsUseCase {
    suspend fun execute(): List<TabElement>
}
