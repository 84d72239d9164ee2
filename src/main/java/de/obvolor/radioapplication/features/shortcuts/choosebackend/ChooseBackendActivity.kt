/*
 * Shows a dropdown of the entries in the backends string array and saves the chosen position to
 * shared preferences whenever it changes. onCreate reads the stored index once, clamps it into the
 * array's range and seeds a Compose int state with it. MenuBoxContent shares that state and the
 * expanded flag, and a LaunchedEffect keyed on the index writes each new value back.
 */
package de.obvolor.radioapplication.features.shortcuts.choosebackend

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.MenuBoxContent
import de.obvolor.radioapplication.ui.components.ToggleExpanded
import de.obvolor.radioapplication.ui.components.readExpanded
import de.obvolor.radioapplication.ui.theme.RadioTheme
import org.koin.android.ext.android.inject

/** Debug shortcut: picks the backend (R.array.backends) the next content load uses. */
class ChooseBackendActivity : ComponentActivity() {

    /**
     * Koin resolves this on first access, which happens in onCreate; dataModule binds it as one
     * instance shared across the app.
     */
    private val sharedPreferencesDataSource: SharedPreferencesDataSource by inject()

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each backend string is paired with itself; what gets saved is a position in this list,
        // not the string.
        val radios = ArrayList(resources.getStringArray(R.array.backends).map { it to it })
        // Clamps a stale index: with three backends, 5 becomes 2 and -1 becomes 0. The array must
        // hold at least one entry, because coerceIn rejects the empty range 0..-1.
        val stored = sharedPreferencesDataSource.getBackendIndex().coerceIn(radios.indices)
        setContent {
            RadioTheme {
                Surface(Modifier.fillMaxSize()) {
                    val expanded = remember { mutableStateOf(false) }
                    val radioIndex = remember { mutableIntStateOf(stored) }
                    // The effect also runs on first composition, so the clamped start value is
                    // written back even if the user picks nothing.
                    LaunchedEffect(radioIndex.intValue) { sharedPreferencesDataSource.setBackendIndex(radioIndex.intValue) }
                    Column(Modifier.padding(16.dp)) {
                        Text(stringResource(R.string.choose_backend_title), style = MaterialTheme.typography.headlineMedium)
                        ExposedDropdownMenuBox(expanded = readExpanded(expanded), onExpandedChange = ToggleExpanded(expanded)) {
                            MenuBoxContent(radios = radios, expanded = expanded, radioIndex = radioIndex)
                        }
                    }
                }
            }
        }
    }

    companion object {
        val TAG: String = ChooseBackendActivity::class.java.name
    }
}
