package com.prineria.plo.utils.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * A fresh scope is built from context on each call, so the job follows no caller's lifecycle.
 * Cancel it through the returned Job.
 */
fun coroutineLaunch(context: CoroutineContext, runner: suspend CoroutineScope.() -> Unit): Job {
    // return a coroutine that will have a children
    return CoroutineScope(context).launch {
        runner()
    }
}

// Runs the function in a coroutine and returns its result
suspend fun <T> asyncTask(function: () -> T): T {
    // function runs on the IO dispatcher while the caller suspends until it returns.
    return withContext(Dispatchers.IO) {
        function()
    }
}

// Inline variant of asyncTask
suspend inline fun <T> awaitAsync(crossinline block: () -> T): T = withContext(Dispatchers.IO) { block() }

fun CoroutineScope.coroutineAsync(runner: suspend CoroutineScope.() -> Any?): Deferred<Any?> {
    // The result is typed Any?, so callers must cast it.
    return async { runner() }
}

// The deferred is created on first access and started on first await
fun lazyPromiseGlobal(block: suspend CoroutineScope.() -> Any?): Lazy<Deferred<Any?>> {
    // GlobalScope is not cancelled with any caller, so the work can outlive the screen that
    // started it.
    return lazy { GlobalScope.async(start = CoroutineStart.LAZY) { block() } }
}

fun lazyPromiseLocal(block: suspend CoroutineScope.() -> Any?): Lazy<Deferred<Any?>> {
    // Runs on Main, and each lazy value gets its own new scope.
    return lazy { CoroutineScope(Dispatchers.Main).async(start = CoroutineStart.LAZY) { block() } }
}
