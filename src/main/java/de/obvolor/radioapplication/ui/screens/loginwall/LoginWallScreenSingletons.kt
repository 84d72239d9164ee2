package de.obvolor.radioapplication.ui.screens.loginwall

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.TextTitle

/**
 * These lambda functions are declared within an object to convert them into a Singleton pattern.
 * Instead of Kotlin creating a new lambda function every time its enclosing function recomposes
 * the Singleton is only instantiated once and will be never re-instantiated.
 */
internal object LoginWallScreenSingletons {


    /**
     * Logo at the top of the list. The 48dp top padding is the gap above it. Only the painter is
     * resolved from resources; the description is a fixed string.
     */
    val logoItem : @Composable LazyItemScope.() -> Unit = { // Every item in the LazyColumn has to specify its parents scope
        Image(
            painter = painterResource(R.drawable.ic_radio_logo),
            contentDescription = "Radio Logo Image",
            modifier = Modifier.padding(top=48.dp)
        )
    }

    /**
     * Headline text comes from string resources, so it follows the device locale. Its 24dp top
     * padding is the gap to whatever item sits above it.
     */
    val headlineItem : @Composable LazyItemScope.() -> Unit = {
        TextTitle(
            modifier = Modifier.padding(top=24.dp),
            text = stringResource(R.string.login_headline)
        )
    }

}
