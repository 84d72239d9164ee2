package de.obvolor.radioapplication.ui.navigation

/**
 * Offset from the initial position to enter the [NavFirstLoginEnter] screen content
 * 1/12 of the full height
 */
internal object NavFirstLoginEnterOffset : (Int) -> Int {

    /**
     * Integer division truncates: 1200 px gives 100, 1000 px gives 83.
     */
    override operator fun invoke(fullHeight: Int) = fullHeight / 12
}
