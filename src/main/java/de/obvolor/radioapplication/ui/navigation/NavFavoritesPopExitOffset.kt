package de.obvolor.radioapplication.ui.navigation

/**
 * Offset for the exit transition of the [NavFavoritesPopExit] screen content
 * (the full height)
 */
internal object NavFavoritesPopExitOffset : Function1<Int, Int> {

    /**
     * Full height: 900 px tall content travels 900 px down.
     */
    override operator fun invoke(fullHeight: Int) = fullHeight
}
