/*
 * Shows the snackbars queued on the given SnackbarHostState, each drawn black on white whatever
 * the theme; callers place the host with the modifier and post messages through the state.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Host for the splash's error and warning snackbars. */
@Composable
fun SnackBarError(modifier: Modifier, snackBarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackBarHostState, modifier = modifier) { data ->
        Snackbar(snackbarData = data, containerColor = Color.White, contentColor = Color.Black)
    }
}
