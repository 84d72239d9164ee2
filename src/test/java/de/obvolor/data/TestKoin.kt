package de.obvolor.data

import androidx.compose.runtime.CompositionLocal
import androidx.test.core.app.ApplicationProvider
import de.obvolor.radioapplication.koin.dataModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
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

/**
 * koin-compose keeps the first Koin it read as the default of LocalKoinApplication / LocalKoinScope for
 * the whole JVM; a test that starts the app again (a new Koin) points both defaults at the running one.
 */
fun resetComposeKoin() {
    val holder = CompositionLocal::class.java.getDeclaredField("defaultValueHolder")
    holder.isAccessible = true
    val lazyHolder = Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java)
    holder.set(LocalKoinApplication, lazyHolder.newInstance({ GlobalContext.get() }))
    holder.set(LocalKoinScope,
        lazyHolder.newInstance({ GlobalContext.get().scopeRegistry.rootScope }))
}
