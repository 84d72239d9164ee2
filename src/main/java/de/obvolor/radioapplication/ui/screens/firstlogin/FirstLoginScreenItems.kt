/*
 * Defines two composable lazy-list item bodies for the first-login screen: a user image and the
 * login headline title.
 */
package de.obvolor.radioapplication.ui.screens.firstlogin

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.ImageUser
import de.obvolor.radioapplication.ui.components.TextTitle

/**
 * The LazyItemScope receiver means this lambda only runs inside a lazy list item, for example
 * item(content = welcomeItem).
 */
internal val welcomeItem: @Composable LazyItemScope.() -> Unit = {
    ImageUser(modifier = Modifier.padding(top = 48.dp))
}

/**
 * Padding puts 24 dp above the headline and 12 dp below it.
 */
internal val guideItem: @Composable LazyItemScope.() -> Unit = {
    TextTitle(
        modifier = Modifier.padding(top = 24.dp, bottom = 12.dp),
        text = stringResource(id = R.string.login_headline)
    )
}
