package de.obvolor.radioapplication.ui.screens.home

/**
 * Starts the slide one full height below its end, so the content rises in from the bottom edge.
 */
internal object FullHeightOffset : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight
}
