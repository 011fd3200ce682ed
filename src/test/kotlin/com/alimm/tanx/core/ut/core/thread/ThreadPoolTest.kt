/*
 * Checks that removeTask withdraws a delayed runnable from both CacheAddThreadPool and
 * FileThreadPool, while a second runnable posted alongside it still runs. The delays wait on the
 * main looper's clock, which the test moves forward. Each pool's executor is then drained before
 * the counter is read.
 */
package com.alimm.tanx.core.ut.core.thread

import android.os.Looper
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThreadPoolTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun removeTaskCancelsADelayedTaskInBothPools() {
        val ran = AtomicInteger()
        val task = Runnable { ran.incrementAndGet() }
        val kept = Runnable { ran.addAndGet(10) }
        CacheAddThreadPool.postDelayed(task, 1000)
        FileThreadPool.postDelayed(task, 1000)
        CacheAddThreadPool.postDelayed(kept, 1000)
        FileThreadPool.postDelayed(kept, 1000)
        CacheAddThreadPool.removeTask(task)
        FileThreadPool.removeTask(task)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // each pool has one worker, so a task submitted now runs after any task handed on before it
        CacheAddThreadPool.sExecutor.submit {}.get()
        FileThreadPool.sExecutor.submit {}.get()
        // Each run of kept adds 10, so 20 means kept ran once in each pool and task never ran. A
        // surviving task would give 21 or 22.
        assertEquals(20, ran.get())
    }
}
