/*
 * Returns the given full height unchanged as the slide-in start offset.
 */
package de.obvolor.radioapplication.ui.navigation

internal object PermissionsSlideOffset : (Int) -> Int {
    override fun invoke(offset: Int): Int = offset
}
