/*
 * Shows the Usercentrics screen over a full-size white box, with a view model resolved from a Koin
 * scope that lives only while this entry is composed. The fixed scope id returns the same scope on
 * every recomposition, and that scope is linked to the activity's scope. A Unit-keyed effect hands
 * the scope to the disposer once, when the entry leaves composition. Completion reported by the
 * screen becomes a navigation request.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.screens.usercentrics.UsercentricsScreen
import de.obvolor.radioapplication.ui.screens.usercentrics.UsercentricsViewModel
import de.obvolor.radioapplication.utils.KoinScopeDisposer
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named

/**
 * Navigation-Screen-Composable für [UsercentricsScreen].
 *
 * Erzeugt/holt den Koin-Scope "usercentrics", verknüpft ihn mit dem Scope der
 * [RadioActivity] und räumt ihn beim Verlassen des Composable-Baums über
 * [KoinScopeDisposer] auf. Nach Abschluss wird zu [Destination.ToNext] navigiert.
 */
internal class NavFirstPermissionsScreen(
    private val navigate: (Destination) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Weißer Hintergrund hinter dem Usercentrics-Screen
        Box(modifier = Modifier.fillMaxSize().background(Color.White))

        val koin = getKoin()
        val usercentricsScope = koin.getOrCreateScope("usercentrics", named("usercentricsScope"))
        // The cast throws for any host context other than RadioActivity. Once linked, definitions
        // from the activity scope resolve through usercentricsScope.
        usercentricsScope.linkTo((LocalContext.current as RadioActivity).scope)
        DisposableEffect(Unit, KoinScopeDisposer(usercentricsScope))

        val datenschutzViewModel: UsercentricsViewModel = koinViewModel(
            scope = usercentricsScope,
        )

        UsercentricsScreen(
            onDone = remember(navigate) { { navigate(Destination.ToNext) } },
            state = datenschutzViewModel.state.collectAsStateWithLifecycle().value,
            actions = datenschutzViewModel.action,
        )
    }
}
