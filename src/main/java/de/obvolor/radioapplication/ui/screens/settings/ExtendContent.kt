/*
 * Wraps the settings content by building a modifier from the scaffold padding plus fillMaxSize,
 * then passing it with state, action and navController to Compact.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

@Composable
fun ExtendContent(
    paddingValues: PaddingValues,
    state: SettingsViewModel.States,
    action: (SettingsViewModel.Actions) -> Unit,
    navController: NavHostController
) {
    // Padding is applied before the fill, so the fill covers only the area left inside that
    // padding.
    val modifier = Modifier
        .padding(paddingValues)
        .fillMaxSize()

    Compact(state, action, navController, modifier)
}
