/*
 * Returns the given full height unchanged as the slide-out end offset.
 */
package de.obvolor.radioapplication.ui.navigation

internal object PermissionsSlideOutOffset : (Int) -> Int {
    override fun invoke(offset: Int): Int = offset
}
