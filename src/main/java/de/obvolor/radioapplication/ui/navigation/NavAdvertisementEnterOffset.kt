/*
 * Returns one twelfth of the given full height by integer division, so 1200 gives 100 and 11 gives
 * 0.
 */
package de.obvolor.radioapplication.ui.navigation

object NavAdvertisementEnterOffset: (Int) -> Int {
    override fun invoke(fullHeight: Int): Int {
        return fullHeight / 12
    }
}
