package de.obvolor.radioapplication.ui.navigation

/**
 * Offset from the initial position to enter the [NavFavoritesEnter] screen content
 * (the full height)
 */
internal object NavFavoritesEnterOffset : Function1<Int, Int> {

    /**
     * Height unchanged: 900 px tall content starts 900 px down.
     */
    override operator fun invoke(fullHeight: Int) = fullHeight
}
