package de.obvolor.radioapplication.ui.screens.home

/**
 * Returns the index unchanged, so each position stands for itself.
 */
internal object IndexIdentity : (Int) -> Int {
    override fun invoke(index: Int): Int = index
}
