package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.localSettings

// RowLink is a tappable settings row with an optional leading icon, a title, an
// optional subtitle and a selected state that swaps in accent colours.

@Composable
fun RowLink(
    modifier: Modifier,
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit,
    painter: Painter? = null,
    selected: Boolean = false
) {

    val settingsConfiguration = localSettings.current
    val isDarkTheme = isSystemInDarkTheme()
    // An unselected row adds no background, so whatever sits behind it shows through.
    val backgroundModifier = if (selected) {
        Modifier.background(settingsConfiguration.flavorColors.settingsBackgroundAccent)
    } else {
        Modifier
    }

    // ripple
    val interactionSource = remember { MutableInteractionSource() }
    // A selected row in light theme ripples in primary to match its accent. In dark theme it uses
    // onSurface, the same as an unselected row.
    val rippleColor = if (selected) {
        if (!isDarkTheme) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface
        }
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    val indication = rememberRipple(color = rippleColor)
    // The comparison is strict, so a width of exactly 500dp still gets the narrow 16dp insets.
    val isMinimumWidthSatisfied = settingsConfiguration.width > 500.dp

    // Modifier order matters here. The accent background and the click target come before the
    // caller's modifier, so any padding the caller passes stays inside the coloured, tappable area
    // rather than around it.
    Box(
        modifier = backgroundModifier
            .clickable(
                interactionSource = interactionSource,
                indication = indication
            ) {
                onClick()
            }
            .then(modifier),
        contentAlignment = Alignment.TopStart,
    ) {

        // The Column takes weight 1, which pins the arrow to the end edge. Long titles and
        // subtitles are ellipsized instead of pushing the arrow out.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(
                    start = if (isMinimumWidthSatisfied) 24.dp else 16.dp,
                    end = if (isMinimumWidthSatisfied) 24.dp else 16.dp,
                    top = 0.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // link-icon
            if (painter != null) {
                // The leading icon, title and selection bar share one rule: primary only when
                // selected in light theme, otherwise settingsTitle. Keep the three in step.
                val iconColor = if(selected) {
                    if(!isDarkTheme) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        settingsConfiguration.flavorColors.settingsTitle
                    }
                } else {
                    settingsConfiguration.flavorColors.settingsTitle
                }
                Icon(
                    painter = painter,
                    contentDescription = "Arrow Right",
                    modifier = Modifier.padding(
                        start = 0.dp,
                        end = 16.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    ),
                    tint = iconColor,
                )
            }
            // row-column
            Column(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        end = if (isMinimumWidthSatisfied) 24.dp else 16.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // link-title
                val titleColor = if (selected) {
                    if (!isDarkTheme) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        settingsConfiguration.flavorColors.settingsTitle
                    }
                } else {
                    settingsConfiguration.flavorColors.settingsTitle
                }

                Text(
                    text = title,
                    color = titleColor,
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // only render subtitle if one exists
                if (subtitle != null) {

                    // The subtitle sits 8dp below the title and is also limited to one line.
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(
                            start = 0.dp,
                            end = 0.dp,
                            top = 8.dp,
                            bottom = 0.dp
                        ),
                        color = settingsConfiguration.flavorColors.settingsSubtitle,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }

            // arrow
            val arrowIconRight = painterResource(R.drawable.ic_arrow_right)
            val arrowColor = if(selected) {
                // Unlike the title and icon, a selected arrow uses settingsTitleAccent in both
                // themes.
                settingsConfiguration.flavorColors.settingsTitleAccent
            } else {
                settingsConfiguration.flavorColors.settingsArrow
            }

            Icon(
                painter = arrowIconRight,
                contentDescription = "Arrow Right",
                modifier = Modifier,
                tint = arrowColor
            )
        }

        if(selected) {
            val lineColor = if(!isDarkTheme) {
                MaterialTheme.colorScheme.primary
            } else {
                settingsConfiguration.flavorColors.settingsTitle
            }
            // This 2dp bar at the leading edge marks the selected row. It is drawn after the Row,
            // so it sits on top of the content.
            VerticalDivider(
                modifier = Modifier.align(Alignment.CenterStart),
                thickness = 2.dp,
                color = lineColor
            )
        }
    }
}
