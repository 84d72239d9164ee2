/*
 * Shows a close icon inside a Material 3 icon button that forwards each click to the caller's
 * onClick, plus a preview with a no-op handler.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import de.obvolor.radioapplication.R

@Composable
fun ButtonClose(onClick: () -> Unit) {
    IconButton(
        onClick = { onClick() },
        content = {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "Close"
            )
        }
    )
}

@Preview
@Composable
private fun Preview() {
    ButtonClose(onClick = { })
}
