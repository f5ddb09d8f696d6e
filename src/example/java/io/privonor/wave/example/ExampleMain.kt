package io.privonor.wave.example

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** Runs the example host app under Robolectric against the stand-in backend, then ends. */
fun main() {
    // The exit code is 0 only when the run had no failures, so a script can check the result.
    val result = JUnitCore.runClasses(ExampleRun::class.java)
    result.failures.forEach { println("[example] failed: ${it.trace}") }
    println("[example] done: ${if (result.wasSuccessful()) "ran to the end" else "stopped by an error"}")
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
