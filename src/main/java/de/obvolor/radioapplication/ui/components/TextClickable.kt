/*
 * Shows text in which the given substrings are styled and clickable, each running the callback at
 * the same position in onClicks. The annotated string tags each match with its list index, and
 * ClickableText maps the tapped offset back through that tag to a callback.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun TextClickable(
    text: String,
    substrings: List<String>,
    onClicks: List<() -> Unit>,
    textStyle: TextStyle,
    modifier: Modifier,
    style: SpanStyle = SpanStyle(
        color = LocalSettings.current.flavorColors.subtitle,
        textDecoration = TextDecoration.Underline,
    )
) {
    val string = buildAnnotatedString {
        append(text)
        // Each found substring is tagged with its index into onClicks
        substrings.withIndex().forEach {
            // Only the first occurrence is linked, and a missing substring is skipped without
            // shifting the indexes of the others.
            val start = text.indexOf(it.value)
            if (start != -1) {
                val end = start + it.value.length
                addStyle(style, start, end)
                addStringAnnotation("Clickable", it.index.toString(), start, end)
            }
        }
    }
    ClickableText(
        text = string,
        modifier = modifier,
        style = textStyle,
        onClick = {
            string.getStringAnnotations("Clickable", it, it).firstOrNull()?.let {
                // The tag is the substring's index, so onClicks needs at least as many entries as
                // substrings.
                onClicks[it.item.toInt()]()
            }
        })
}
