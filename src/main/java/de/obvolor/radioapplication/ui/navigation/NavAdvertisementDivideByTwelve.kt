package de.obvolor.radioapplication.ui.navigation

object NavAdvertisementDivideByTwelve: (Int) -> Int {
    override fun invoke(value: Int): Int {
        // Integer division truncates toward zero: 25 gives 2, -25 gives -2.
        return value / 12
    }
}
