package de.obvolor.radioapplication.utils

import android.app.Activity
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModel
import de.obvolor.radioapplication.features.RadioActivity
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/** DisposableEffect body closing a screen's Koin scope when the screen leaves composition. */
class KoinScopeDisposer(private val scope: Scope) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(effect: DisposableEffectScope): DisposableEffectResult = effect.onDispose { scope.close() }
}

/** Opens (or reuses) the Koin scope [scopeId] of [scopeName], linked to the activity scope, and resolves T in it. */
@Composable
inline fun <reified T : ViewModel> getKoinViewModel(scopeId: String, scopeName: String): T {
    val scope = getKoin().getOrCreateScope(scopeId, named(scopeName))
    scope.linkTo((LocalContext.current as RadioActivity).scope)
    DisposableEffect(Unit, KoinScopeDisposer(scope))
    return koinViewModel(scope = scope)
}

/** Colours the status bar; its icons turn dark on light colours unless [appearanceLight] says otherwise. */
@Composable
fun SetSystemColors(
    color: Color = Color.Transparent,
    statusBarColor: Color = color,
    appearanceLight: Boolean = statusBarColor.luminance() > 0.5f,
) {
    val view = LocalView.current
    SideEffect {
        val window = (view.context as? Activity)?.window ?: return@SideEffect
        @Suppress("DEPRECATION")
        window.statusBarColor = statusBarColor.toArgb()
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = appearanceLight
    }
}

/** Dims the content while an ad popup is shown above it. */
fun Modifier.drawBehindAd(isAdShown: Boolean): Modifier =
    if (isAdShown) drawWithContent { drawContent(); drawRect(Color.Black.copy(alpha = 0.6f)) } else this

/** Slider item width, narrowed on small screens so the neighbour still peeks in. */
@Composable
fun Modifier.sliderWidth(width: Dp, padding: Dp): Modifier =
    width(minOf(width, LocalConfiguration.current.screenWidthDp.dp - padding * 2))
