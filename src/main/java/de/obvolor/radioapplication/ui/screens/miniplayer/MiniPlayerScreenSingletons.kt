package de.obvolor.radioapplication.ui.screens.miniplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.ui.components.atoms.MarqueeText
import de.obvolor.radioapplication.ui.theme.LocalSettings

/**
 * These lambda functions are declared within an object to convert them into a Singleton pattern.
 * Instead of Kotlin creating a new lambda function every time its enclosing function recomposes
 * the Singleton is only instantiated once and will be never re-instantiated.
 */
internal object MiniPlayerScreenSingletons {

    /**
     * Receiver and String parameter match AnimatedContent's content signature, so the String is
     * the target state being shown. The title colour is read from LocalSettings at composition.
     */
    val titleText : @Composable AnimatedContentScope.(String) -> Unit = {
        MarqueeText(
            modifier = Modifier.fillMaxWidth(),
            text = it,
            style = MaterialTheme.typography.titleMedium,
            color = LocalSettings.current.flavorColors.title,
            textAlign = TextAlign.Start
        )
    }

    /**
     * Same shape as titleText, but drawn as the subtitle: bodyMedium style and the subtitle flavour
     * colour. The full width and start alignment keep both lines aligned.
     */
    val subtitleText : @Composable AnimatedContentScope.(String) -> Unit = {
        MarqueeText(
            modifier = Modifier.fillMaxWidth(),
            text = it,
            style = MaterialTheme.typography.bodyMedium,
            color = LocalSettings.current.flavorColors.subtitle,
            textAlign = TextAlign.Start
        )
    }

}
