/*
 * Supplies a preview lambda that draws ButtonText with a fixed label and a click handler that does
 * nothing.
 */
package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * The scope argument is unused; the second Boolean drives visible and the third drives outlined.
 */
object ButtonTextSingletons {
    // Preview content for ButtonText
    val preview: @Composable (ColumnScope, Boolean, Boolean) -> Unit = {
        _, enabled, selected ->
        ButtonText(
            text = "click me!",
            visible = enabled,
            onClick = {},
            outlined = selected,
        )
    }
}
