/*
 * Draws one option of a single-choice list as a radio button followed by its label, and tapping
 * anywhere on the full-width row calls onConfirm. selectedItem is read on each composition, so the
 * caller that owns the choice decides which row shows as selected.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** A radio-button row of a single-choice list; the whole row selects. */
@Composable
fun RowOption(
    selectedItem: () -> Boolean,
    onConfirm: () -> Unit,
    item: String,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selectedItem(), onClick = onConfirm, role = Role.RadioButton)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick is null, so the button takes no clicks of its own and the row's selectable
        // modifier handles every tap as one target.
        RadioButton(selected = selectedItem(), onClick = null)
        Text(text = item, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyLarge)
    }
}
