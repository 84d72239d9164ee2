/*
 * Renders the notification topics screen as a stateless composable that draws everything from
 * TopicViewModel.UIState and reports every user or lifecycle change through the action callback. A
 * one-shot event in the state opens the system notification settings for this app. The result of
 * that activity comes back as OnBackFromSettings. Once the launch is made, the screen sends
 * OnEventFired. The view model owns all state changes, including the dialog flag and each switch
 * position.
 */
package de.obvolor.radioapplication.ui.screens.topics

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.DialogAlert
import de.obvolor.radioapplication.ui.screens.settings.RowSwitch
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun TopicsScreen(
    values: PaddingValues = PaddingValues(0.dp),
    action: (TopicViewModel.Actions) -> Unit,
    state: TopicViewModel.UIState
) {
    val context = LocalContext.current
    // The callback ignores the result code. Any return from the settings screen sends
    // OnBackFromSettings, whether or not the user changed anything there.
    val activityResultLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            action(TopicViewModel.Actions.OnBackFromSettings)
        })

    // ON_RESUME also fires when the settings activity closes, so OnResume can arrive together with
    // OnBackFromSettings.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { action(TopicViewModel.Actions.OnResume) }

    // Keyed on state.event, so this block reruns only when the event value changes. If the event
    // stays NavigateToSettings, the intent is not launched a second time.
    LaunchedEffect(key1 = state.event) {
        val intent = Intent()

        when (state.event) {
            TopicViewModel.Event.NavigateToSettings -> {
                // Both branches set the same action. API 26 and later pass the package under the
                // platform extra key. Older versions pass the package and uid under the literal
                // keys "app_package" and "app_uid".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                } else {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
                activityResultLauncher.launch(intent)
            }

            // None returns early, so OnEventFired is sent only after a settings launch.
            TopicViewModel.Event.None -> return@LaunchedEffect
        }
        action(TopicViewModel.Actions.OnEventFired)
    }

    // The dialog stays visible while askPermissions is true. Confirm and dismiss are only
    // forwarded as actions, so the dialog closes only when a new state turns the flag off.
    if (state.askPermissions) {
        DialogAlert(
            title = stringResource(id = R.string.dialog_notificastion_title),
            confirmText = stringResource(id = R.string.dialog_notificastion_positive),
            dismissText = stringResource(id = R.string.dialog_notificastion_negative),
            onConfirm = { action(TopicViewModel.Actions.OnNotificationDialogAccepted) },
            onDismiss = { action(TopicViewModel.Actions.OnNotificationDialogDismissed) },
            content = notificationDialogMessage
        )
    }

    // The caller's padding is applied first, then 16dp of vertical padding inside the filled area.
    LazyColumn(
        modifier = Modifier
            .padding(values)
            .fillMaxSize()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        item {
            Text(
                modifier = Modifier.padding(start = 8.dp),
                text = stringResource(id = R.string.settings_notification),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.primary,
            )
        }

        item {
            Text(
                modifier = Modifier.padding(start = 8.dp),
                text = stringResource(id = R.string.settings_notification_enable),
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // The divider is drawn before every item except index 0. For three items that gives two
        // separators, only between rows.
        itemsIndexed(items = state.items) { index, item ->
            if (index > 0)
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    thickness = 1.dp,
                    color = LocalSettings.current.flavorColors.settingsSeparator
                )

            // The switch shows item.isActive from the state, so a click only sends the item back.
            // The switch moves only when a new state with the changed item arrives.
            RowSwitch(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                // Topic keys use "_und_" instead of " & " for display
                title = when (item.name) {
                    "Service_und_Tipps" -> "Service & Tipps"
                    "Aktionen_und_Gewinnspiele" -> "Aktionen & Gewinnspiele"
                    else -> item.name
                },
                switchOn = item.isActive
            ) { action(TopicViewModel.Actions.OnItemClicked(item)) }
        }
    }
}
