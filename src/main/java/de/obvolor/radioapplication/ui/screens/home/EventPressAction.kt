/*
 * Turns a press on a home page item into a callback that sends OnItemPressed; the item must be a
 * PageElement.Element.
 */
package de.obvolor.radioapplication.ui.screens.home

import de.obvolor.domain.model.PageElement

internal class EventPressAction(private val action: (HomeViewModel.Actions) -> Unit, private val item: PageElement) : () -> Unit {
    override fun invoke() {
        action(
            HomeViewModel.Actions.OnItemPressed(item as PageElement.Element)
        )
    }
}
