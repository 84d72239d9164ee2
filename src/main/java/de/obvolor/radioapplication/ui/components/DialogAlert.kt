/*
 * Wraps a Material 3 AlertDialog with a start-aligned title drawn by TextSliderTitle, confirm and
 * dismiss buttons whose labels default to the localized ok and cancel strings, and optional
 * caller-supplied body content.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.R

@Composable
fun DialogAlert(
    title: String,
    confirmText: String = stringResource(R.string.ok),
    dismissText: String = stringResource(R.string.cancel),
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit = {}
) {
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            ButtonDialog({ onDismiss(); onConfirm() }, text = confirmText)
        },
        dismissButton = {
            ButtonDialog({ onDismiss() }, text = dismissText)

        },
        title = {
            TextSliderTitle(text = title, textAlign = TextAlign.Start)
        },
        text = content
    )
}
