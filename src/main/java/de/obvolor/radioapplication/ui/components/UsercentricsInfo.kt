/*
 * Shows an info icon next to text with clickable phrases, which switches once from a short prompt
 * to a longer expanded text. One Boolean state chooses three things: the body string, the list of
 * clickable substrings and the list of click handlers, which TextClickable pairs by position. When
 * collapsed, the single link expands the view; when expanded, the two links call the partner and
 * privacy callbacks passed in by the caller.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.obvolor.radioapplication.R

@Composable
fun UsercentricsInfo(
    modifier: Modifier,
    onQuantyooPartners: () -> Unit,
    onPrivacyInformation: () -> Unit
) {

    // Starts collapsed, and no code here sets it back to false, so expansion lasts while this
    // composable stays in composition.
    val isExpanded = remember { mutableStateOf(false) }

    // The handler order must match elementsToClick. Keying remember on each callback keeps the
    // same lambda until the caller passes a new one.
    val onClicks = if (isExpanded.value) {
        listOf(remember(onQuantyooPartners) { { onQuantyooPartners() } }, remember(onPrivacyInformation) { { onPrivacyInformation() } })
    } else {
        listOf(remember(isExpanded) { { isExpanded.value = true } })
    }

    val elementsToClick = if (isExpanded.value) {
        listOf(
            stringResource(R.string.login_text_expanded_quantyoo_partner),
            stringResource(R.string.login_text_expanded_data_privacy),
        )
    } else {
        listOf(stringResource(R.string.login_text_not_expanded_clickable))
    }

    val text =
        stringResource(if (isExpanded.value) R.string.login_text_expanded else R.string.login_text_not_expanded)

    // Top alignment keeps the icon level with the first line when the text wraps.
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.ic_info),
                contentDescription = null
            )
            // Empty text used as horizontal spacing next to the icon
            Text(
                fontSize = 13.sp,
                text = "",
                modifier = Modifier.width(8.dp)
            )
        }

        TextClickable(
            text = text,
            substrings = elementsToClick,
            onClicks = onClicks,
            textStyle = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
        )
    }
}
