/*
 * Wraps preview content in a harness with four switches, each backed by remembered state: dark
 * mode feeds the theme, Outlined adds a border around each sample, Visible animates the sample
 * block in and out, and Expanded widens the drawn combinations. Each switch row reads its flag
 * through the matching read helper and flips it through a toggle object remembered against that
 * state. The sample block rereads the flags, so any switch change recomposes it with the new
 * settings.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.ui.theme.RadioTheme

/**
 * Preview harness: draws content for enabled/selected combinations (only enabled and unselected
 * until Expanded is on), in dark mode, outlined and hidden as the switches say.
 */
@Composable
fun TestingPreview(content: @Composable ColumnScope.(enabled: Boolean, selected: Boolean) -> Unit) {
    // The flags live only in the composition, so each starts at these values whenever the harness
    // enters composition and none is saved beyond it.
    val darkMode = remember { mutableStateOf(false) }
    val outlined = remember { mutableStateOf(false) }
    val visible = remember { mutableStateOf(true) }
    val expanded = remember { mutableStateOf(false) }
    RadioTheme(darkTheme = readDarkMode(darkMode)) {
        Surface {
            Column(Modifier.padding(8.dp)) {
                // Keying remember on the state holder keeps one toggle callback per flag across
                // recompositions instead of building a new one each time.
                ToggleRow("Dark mode", readDarkMode(darkMode), remember(darkMode) { ToggleDarkMode(darkMode) })
                ToggleRow("Outlined", readOutlined(outlined), remember(outlined) { ToggleOutlined(outlined) })
                ToggleRow("Visible", readVisible(visible), remember(visible) { ToggleVisible(visible) })
                ToggleRow("Expanded", readExpanded(expanded), remember(expanded) { ToggleExpanded(expanded) })
                AnimatedVisibility(readVisible(visible)) {
                    Column {
                        // Collapsed, a single sample is drawn with enabled=true selected=false;
                        // expanded, four are drawn in this order: true/false, true/true,
                        // false/false, false/true.
                        val states = if (readExpanded(expanded)) listOf(true, false) else listOf(true)
                        states.forEach { enabled ->
                            (if (readExpanded(expanded)) listOf(false, true) else listOf(false)).forEach { selected ->
                                Text("enabled=$enabled selected=$selected", style = MaterialTheme.typography.bodySmall)
                                // When Outlined is on, a 1 dp primary-colour border marks each
                                // sample's bounds.
                                Column(
                                    if (readOutlined(outlined)) Modifier.border(1.dp, MaterialTheme.colorScheme.primary)
                                    else Modifier
                                ) { content(enabled, selected) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The whole row is toggleable and the Switch's onCheckedChange is null, so a tap on the label or
 * the switch flips the flag once through the row.
 */
@Composable
private fun ToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.toggleable(value = checked, onValueChange = onCheckedChange), verticalAlignment = Alignment.CenterVertically) {
        Switch(checked = checked, onCheckedChange = null)
        Text(label, Modifier.padding(start = 8.dp))
    }
}
