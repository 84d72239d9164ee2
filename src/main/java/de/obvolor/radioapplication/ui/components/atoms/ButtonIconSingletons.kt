/*
 * Supplies a preview lambda that draws ButtonIcon with a left-arrow icon and a click handler that
 * does nothing.
 */
package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import de.obvolor.radioapplication.R

/**
 * The scope argument is unused; the second Boolean sets visible and the third sets outlined.
 */
object ButtonIconSingletons {
    // Preview content for ButtonIcon
    val preview: @Composable (ColumnScope, Boolean, Boolean) -> Unit = {
        _, enabled, selected ->
        ButtonIcon(
            onClick = {},
            painter = painterResource(id = R.drawable.ic_slim_arrow_left),
            visible = enabled,
            outlined = selected,
        )
    }
}
