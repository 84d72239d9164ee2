package de.obvolor.data

import androidx.test.core.app.ApplicationProvider
import de.obvolor.radioapplication.koin.dataModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

private var last: KoinApplication? = null

/**
 * A private Koin with the app's dataModule (the data classes themselves are internal). Koin keeps a
 * single's instance in the module, so the previous one is closed first; tests call closeDataKoin().
 */
fun dataKoin(): Koin {
    closeDataKoin()
    return koinApplication {
        androidContext(ApplicationProvider.getApplicationContext())
        modules(dataModule)
    }.also { last = it }.koin
}

fun closeDataKoin() {
    last?.close()
    last = null
}
