/*
 * Renders a paged onboarding flow from a state holder. The current page index drives an animated
 * page area, a page counter and back and next controls, and each button press goes back to the
 * caller as an action. One-shot navigation events in the state run inside an effect and are then
 * acknowledged with OnEventFired. On wide screens a tinted, tiled logo watermark fills a triangle
 * at the top right, using the tile bitmap built by the private helper at the end. Spacing grows
 * with screen height, and very tall screens also show a logo in the top start corner.
 */
package de.obvolor.radioapplication.ui.screens.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.compose.ui.platform.LocalContext
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.atoms.ButtonExpandable
import de.obvolor.radioapplication.ui.components.atoms.ButtonIcon
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel.Action
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel.Action.OnEndPressed
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel.Action.OnEventFired
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel.Action.OnNextPressed
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel.Action.OnPreviousPressed
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel.Event
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel.State
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.SetSystemColors
import kotlin.math.roundToInt
import androidx.compose.runtime.LaunchedEffect

/**
 * Holds no state of its own: everything shown comes from state. While pages is non-empty,
 * state.index must lie within it, because the page is looked up by that index.
 */
@Composable
fun OnboardingScreen(
    navigate: (RadioNavigationImpl.Destination) -> Unit,
    state: State,
    action: (Action) -> Unit,
) {
    val primaryContainer = MaterialTheme.colorScheme.primaryContainer
    // Gives the status bar the same colour as the screen background, so the two blend.
    SetSystemColors(statusBarColor = primaryContainer)
    val context = LocalContext.current
    // This flavour colour tints every logo in the watermark tile.
    val waterMarkColor = LocalSettings.current.flavorColors.waterMark
    // systemBarsPadding comes after background, so the colour also fills behind the system bars
    // while the content stays inset.
    val background = Modifier
        .background(primaryContainer)
        .fillMaxSize()
        .systemBarsPadding()

    // Only layouts wider than this threshold get the watermark.
    val isWide = LocalSettings.current.width > 700.dp
    // For example, a height of 950dp gives 32dp. This value sets the column's top and bottom
    // padding, the horizontal padding of the pages and the button row, and the logo inset.
    val padding = when {
        LocalSettings.current.height < 900.dp -> 16.dp
        LocalSettings.current.height < 1000.dp -> 32.dp
        else -> 60.dp
    }

    // The effect is keyed on the event, so it restarts whenever the event changes. None returns
    // early and is never acknowledged. After navigating, OnEventFired is sent so the event can be
    // cleared and is not replayed.
    LaunchedEffect(state.event) {
        when (state.event) {
            Event.NavigateToNext -> navigate(Destination.ToNext)
            Event.None -> return@LaunchedEffect
        }
        action(OnEventFired)
    }

    Box(modifier = background, contentAlignment = Alignment.TopStart) {
        // While pages is empty, only the corner logo can appear, and no page is looked up by
        // index.
        if (state.pages.isNotEmpty()) {
            val paddingModifier = Modifier
                .fillMaxSize()
                .then(
                    if (isWide) {
                        val width = LocalSettings.current.width
                        val height = LocalSettings.current.height
                        // The bitmap, shader and path are built once and reused on every draw
                        // until the cache is invalidated, for example by a size change. The sizes
                        // come from the settings width and height, not from the draw size. Because
                        // this sits before padding, it covers the unpadded area.
                        Modifier.drawWithCache {
                            val img = getBitmapFromVectorDrawable(context, waterMarkColor, width.toPx())
                            // The tile repeats in both directions, so a small bitmap can fill the
                            // whole triangle.
                            val imgShader = ImageShader(img, TileMode.Repeated, TileMode.Repeated)
                            val brush = ShaderBrush(imgShader)
                            // The watermark triangle starts at 57% of the screen width
                            val cornerSize: Float = width.toPx() * 0.57F
                            // The triangle runs along the top edge from 57% of the width to the
                            // right edge, down the right edge, then closes diagonally back. On a
                            // 1400 px screen it starts at 798 px.
                            val clip = Path().apply {
                                moveTo(cornerSize, 0f)
                                lineTo(width.toPx(), 0f)
                                lineTo(width.toPx(), height.toPx())
                                close()
                            }
                            // The watermark is drawn behind, so the page content paints over it.
                            onDrawBehind {
                                drawPath(clip, brush)
                            }
                        }
                    } else Modifier
                )
                .padding(top = padding, bottom = padding)

            Column(
                modifier = paddingModifier,
            ) {
                // The weight gives the page area all the height the button row leaves free.
                val modifier = Modifier
                    .weight(1F)
                    .fillMaxWidth()
                // The transition is chosen by comparing the old index with the new one.
                AnimatedContent(
                    modifier = modifier,
                    targetState = state.index,
                    transitionSpec = {
                        when {
                            // When the index is unchanged, the pages simply crossfade.
                            initialState == targetState -> fadeIn(
                                animationSpec = tween(600),
                            ) togetherWith fadeOut(animationSpec = tween(600))

                            // Moving forward, the new page slides in from the right by its full
                            // width and the old page slides out to the left. The old page fades
                            // out in 300ms, before the 600ms slide ends, while the new one fades
                            // in over 1200ms. The else branch mirrors this for moving back.
                            initialState < targetState -> {
                                (slideInHorizontally(
                                    animationSpec = tween(600),
                                    initialOffsetX = { it },
                                ) + fadeIn(tween(1200)))
                                    .togetherWith(
                                        (slideOutHorizontally(
                                            animationSpec = tween(600),
                                            targetOffsetX = { -it },
                                        ) + fadeOut(tween(300)))
                                    )
                            }

                            else -> {
                                (slideInHorizontally(
                                    animationSpec = tween(600),
                                    initialOffsetX = { -it },
                                ) + fadeIn(tween(1200)))
                                    .togetherWith(
                                        (slideOutHorizontally(
                                            animationSpec = tween(600),
                                            targetOffsetX = { it },
                                        ) + fadeOut(tween(300)))
                                    )
                            }
                        }
                    },
                    label = "pages"
                ) { stateIndex ->
                    val page = state.pages[stateIndex]
                    // stateIndex is the index this copy of the content was created for, so during
                    // a transition the leaving page keeps its own title, subtitle and icon.
                    LazyColumn(
                        modifier = Modifier
                            .padding(horizontal = padding)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                    ) {
                        item {
                            Icon(
                                modifier = Modifier
                                    .padding(bottom = 32.dp)
                                    .background(
                                        color = if (isSystemInDarkTheme()) {
                                            // In dark theme the icon sits on a translucent white
                                            // tile; otherwise it sits on the primary colour at 20%
                                            // alpha.
                                            Color.White.copy(alpha = 0.2F)
                                        } else {
                                            MaterialTheme.colorScheme.primary.copy(alpha = 0.2F)
                                        },
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .size(40.dp),
                                painter = when (stateIndex) {
                                    // Only indices 0 and 1 have their own icons; every index from
                                    // 2 upward shares the third.
                                    0 -> painterResource(R.drawable.ic_onboarding_1)
                                    1 -> painterResource(R.drawable.ic_onboarding_2)
                                    else -> painterResource(R.drawable.ic_onboarding_3)
                                },
                                contentDescription = "",
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                        item {
                            // Titles are always shown in upper case, whatever case the page data
                            // uses.
                            Text(
                                modifier = Modifier.padding(bottom = 32.dp),
                                text = page.title.uppercase(),
                                style = MaterialTheme.typography.displayLarge
                            )
                        }
                        item {
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = page.subtitle,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                    }
                }
                // These three values are recomputed only when the index changes. For example,
                // index 0 of 3 pages gives "1/3".
                val counter by remember(state.index) {
                    derivedStateOf { "${state.index + 1}/${state.pages.size}" }
                }
                // The back button is hidden on the first page.
                val previousVisible by remember(state.index) {
                    derivedStateOf { state.index > 0 }
                }
                // With 3 pages this is true only at index 2. It decides both how the forward
                // button looks and which action it sends.
                val isLastPage by remember(state.index) {
                    derivedStateOf { state.index == state.pages.size - 1 }
                }
                Row(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(horizontal = padding),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The new counter text fades in over 400ms, while the old text disappears at
                    // once because it has no exit animation.
                    AnimatedContent(
                        targetState = counter,
                        transitionSpec = {
                            fadeIn(animationSpec = tween(400)) togetherWith ExitTransition.None
                        },
                        label = "counter",
                        content = { text ->
                            Text(text = text)
                        }
                    )
                    // The spacer pushes the buttons to the end and leaves the counter at the
                    // start.
                    Spacer(modifier = Modifier.weight(1F))
                    ButtonIcon(
                        visible = previousVisible,
                        onClick = {
                            action(OnPreviousPressed)
                        },
                        painter = painterResource(R.drawable.ic_slim_arrow_left),
                        true,
                    )
                    // On the last page the button expands to show "Get Started" and sends
                    // OnEndPressed; on every other page it sends OnNextPressed. Its start padding
                    // uses the same 900dp threshold as padding.
                    ButtonExpandable(
                        modifier = Modifier.padding(start = if (LocalSettings.current.height < 900.dp) 16.dp else 32.dp),
                        onClick = {
                            if (isLastPage) {
                                action(OnEndPressed)
                            } else {
                                action(OnNextPressed)
                            }
                        },
                        expanded = isLastPage,
                        icon = painterResource(R.drawable.ic_slim_arrow_right),
                        text = "Get Started",
                        borderColor = colorResource(R.color.btn_bg)
                    )
                }
            }
        }
        // The logo appears only above 1000dp, where padding is 60dp. It sits outside the pages
        // check, so it shows even with no pages.
        if (LocalSettings.current.height > 1000.dp) {
            Image(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = padding, top = padding)
                    .height(60.dp),
                painter = painterResource(R.drawable.ic_radio_logo),
                contentDescription = "",
            )
        }
    }
}

// Builds one repeatable watermark tile holding four tinted logos in two staggered rows
private fun getBitmapFromVectorDrawable(
    context: Context,
    tint: Color,
    width: Float,
): ImageBitmap {
    // The !! throws a NullPointerException if the drawable cannot be loaded.
    val drawable = ContextCompat.getDrawable(context, R.drawable.wallpaper_logo)!!

    // The tint is set once before any drawing, so all four copies share the colour.
    drawable.setTint(tint.toArgb())
    // This fits seven logo widths across the screen. A 1400 px wide screen gives w = 200, gapX =
    // 30, offsetX = 44 and offsetY = 164. The height follows the drawable's aspect ratio, using
    // integer division; a drawable without an intrinsic size is drawn square.
    val w = (width / 7F).roundToInt()
    val h = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) (w * drawable.intrinsicHeight) / drawable.intrinsicWidth else w

    val gapX = (w * 0.15).roundToInt()
    // gapY is taken from the logo height, while the other spacings are taken from its width.
    val gapY = (h * 0.35).roundToInt()
    val offsetX = (w * 0.22).roundToInt()
    // Despite its name, offsetY is used only as a horizontal shift for the lower row.
    val offsetY = (w * 0.82).roundToInt()

    // Continuing the 1400 px example with a drawable half as tall as it is wide (h = 100, gapY =
    // 35): rowDownPos = -14, rowUpPos = -134, row1Y = 35 and row3Y = 105.
    val rowDownPos = (-offsetX + gapX)
    val rowUpPos = (-offsetY + gapX)
    val row1Y = gapY
    val row3Y = gapY * 3

    // In the example this is (-14, 35, 186, 135), which pokes 14 px past the left edge.
    val rect1 = Rect(rowDownPos, row1Y, rowDownPos + w, row1Y + h)
    // This is rect1 shifted right by the tile width w + gapX, giving 216 to 416 in the example.
    // Its visible 14 px supply exactly the slice rect1 loses on the left when tiles sit side by
    // side.
    val rect2 = Rect(gapX * 2 - offsetX + w, row1Y, gapX * 2 - offsetX + w * 2, row1Y + h)

    // The lower row's top is 3·gapY + h (205 in the example), exactly half a tile height below row
    // 1's top, so the rows are evenly spaced across repeats. Here it is (-134, 205, 66, 305).
    val rect3 = Rect(rowUpPos, row3Y + h, rowUpPos + w, row3Y + h * 2)
    // This is the wrap-around copy of rect3 at 96 to 296. Its visible 96 to 230 span supplies the
    // 134 px rect3 loses on the left.
    val rect4 = Rect(-offsetY + gapX * 2 + w, row3Y + h, -offsetY + gapX * 2 + w * 2, row3Y + h * 2)


    val rects = listOf(
        rect1, rect2, rect3, rect4,
    )

    // In the example the tile is 230 × 340: one logo plus one gap wide, and two rows of h + 2·gapY
    // tall.
    val bitmap = Bitmap.createBitmap(
        w + gapX,
        (h + gapY * 2) * 2, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Each copy is drawn by moving the shared drawable's bounds, and the canvas clips whatever
    // falls outside the bitmap.
    rects.forEach {
        drawable.bounds = it
        drawable.draw(canvas)
    }
    // The result is wrapped as an ImageBitmap so ImageShader can use it.
    return bitmap.asImageBitmap()
}
