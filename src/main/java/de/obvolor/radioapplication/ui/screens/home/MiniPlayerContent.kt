/*
 * Shows the mini player inside an animated visibility scope. It opens a named Koin scope linked to
 * the hosting activity's scope and resolves MiniPlayerViewModel from it. It then passes that
 * model's state and action callback, with the caller's navigate callback, to a full-width
 * MiniPlayerScreen.
 */
package de.obvolor.radioapplication.ui.screens.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.screens.miniplayer.MiniPlayerScreen
import de.obvolor.radioapplication.ui.screens.miniplayer.MiniPlayerViewModel

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named

@Composable
internal fun AnimatedVisibilityScope.MiniPlayerContent(
    navigate: (RadioNavigationImpl.Destination) -> Unit
) {
    // The mini player scope is linked to the activity scope so its view model can resolve activity dependencies
    val scope = getKoin().getOrCreateScope("miniPlayer", named("miniPlayerScope"))
    // Throws a ClassCastException unless the composition's context is a RadioActivity.
    val activity = LocalContext.current as RadioActivity
    scope.linkTo(activity.scope)
    // Keyed on Unit, so the effect starts once. When this content leaves composition the scope is
    // closed, and a later entry creates a fresh scope under the same id.
    DisposableEffect(Unit) {
        onDispose { scope.close() }
    }

    val vm = koinViewModel<MiniPlayerViewModel>(scope = scope)
    val state = vm.state.collectAsStateWithLifecycle().value
    MiniPlayerScreen(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(colorResource(id = R.color.bg_bottom_nav)), state, vm.action, navigate
    )
}
