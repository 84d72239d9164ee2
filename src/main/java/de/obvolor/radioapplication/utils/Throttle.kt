package de.obvolor.radioapplication.utils

import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Drops repeated taps: a new block is launched only when the previous one of the same scope has finished. */
object Throttle {
    private val jobs = WeakHashMap<CoroutineScope, Job>()

    fun launchSingle(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit,
    ) {
        synchronized(jobs) {
            if (jobs[scope]?.isActive == true) return
            jobs[scope] = scope.launch(context, block = block)
        }
    }
}
