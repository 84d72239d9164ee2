/*
 * Gives the bottom sheet's corner radius from its state.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class SetupNavGraphSheetCorners(
    private val sheetState: ModalBottomSheetState,
): () -> Dp {
    override fun invoke(): Dp {
        // Uses targetValue rather than the current value, so the corners flatten as soon as the
        // sheet starts heading to Expanded. They go back to 16.dp as soon as it starts heading
        // anywhere else.
        return if (sheetState.targetValue == ModalBottomSheetValue.Expanded) 0.dp else 16.dp
    }
}
