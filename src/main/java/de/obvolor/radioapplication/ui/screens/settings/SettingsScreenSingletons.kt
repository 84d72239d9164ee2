package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

object SettingsScreenSingletons {
  /**
   * The three lambdas draw the same back arrow. The tint is read from LocalSettings.current, so it
   * follows the flavour colours provided above each call site.
   */
  internal val backArrowIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_arrow_left), contentDescription =
        "Back Navigation", tint = LocalSettings.current.flavorColors.settingsTitle)
  }

  /**
   * Same content as backArrowIcon.
   */
  internal val lambda_2: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_arrow_left), contentDescription =
        "Back Navigation", tint = LocalSettings.current.flavorColors.settingsTitle)
  }

  /**
   * Same content as backArrowIcon.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_arrow_left), contentDescription =
        "Back Navigation", tint = LocalSettings.current.flavorColors.settingsTitle)
  }
}
