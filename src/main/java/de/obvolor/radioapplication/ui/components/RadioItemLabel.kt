/*
 * Menu item label showing only the first element of the pair.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RadioItemLabel(item: Pair<String, String>) {
    Text(item.first)
}
