/*
 * Returns the content of a lazy-list item: a full-width, centred login prompt in which only the
 * clickable substring is drawn in the theme's primary colour and sends OnLogin to the action
 * handler.
 */
package de.obvolor.radioapplication.ui.screens.loginwall

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.TextClickable

/**
 * TextClickable gets the clickable substrings and their handlers as two lists, each holding one
 * entry here. The click lambda is remembered per action, so it stays the same across
 * recompositions.
 */
fun LoginWallLoginTextItem(
    action: (LoginWallViewModel.Actions) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    val modifier = Modifier.fillMaxWidth()
    val text = stringResource(R.string.to_login_text)
    val clickableParts = listOf(stringResource(R.string.to_login_text_clickable))
    val onLogin = remember(action) { { action.invoke(LoginWallViewModel.Actions.OnLogin) } }
    TextClickable(
        text,
        clickableParts,
        listOf(onLogin),
        MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center),
        modifier,
        SpanStyle(color = MaterialTheme.colorScheme.primary)
    )
}
