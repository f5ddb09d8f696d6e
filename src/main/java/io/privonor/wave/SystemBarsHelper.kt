/*
 * Window helpers for the system bars. One hides the status and navigation bars through
 * WindowInsetsControllerCompat. The other applies status and navigation bar colors through a
 * SystemBarController chosen by API level. By default the status bar is transparent and the
 * navigation bar uses a light or dark scrim. The file-level cachedController keeps only the pre-O
 * fallback controller between calls.
 */
package io.privonor.wave

import android.graphics.Color
import android.os.Build
import android.view.Window
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

private val LIGHT_NAVIGATION_BAR_SCRIM_COLOR = Color.argb(230, 255, 255, 255)
private val DARK_NAVIGATION_BAR_SCRIM_COLOR = Color.argb(128, 27, 27, 27)
private var cachedController: SystemBarController? = null

/**
 * Hides the status and navigation bars of this window.
 */
internal fun Window.hideSystemBars() {
    try {
        WindowInsetsControllerCompat(
            /* window = */ this,
            /* view = */ decorView
        ).hide(WindowInsetsCompat.Type.systemBars())
    } catch (e: Exception) {
        e.handleException(emptyList())
    }
}

internal fun applyStyles(
    window: Window,
    statusBarStyle: ThemeColors = ThemeColors.Defaults.create(Color.TRANSPARENT, Color.TRANSPARENT),
    navigationBarStyle: ThemeColors = ThemeColors.Defaults.create(
        LIGHT_NAVIGATION_BAR_SCRIM_COLOR,
        DARK_NAVIGATION_BAR_SCRIM_COLOR
    )
) {
    val decorView = window.decorView
    // On O and above a new controller is built on every call, because only the fallback controller
    // is stored.
    val controller = cachedController ?: run {
        val newController: SystemBarController = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Api30SystemBarController()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> Api29SystemBarController()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Api28SystemBarController()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Api26SystemBarController()
            // Only the fallback controller is kept for later calls
            else -> DefaultSystemBarController().also { cachedController = it }
        }

        newController
    }
    controller.applyBarStyles(
        statusBarStyle,
        navigationBarStyle,
        window,
        decorView,
        false,
        false
    )
    // Applied after the bar styles, so the window receives the styles just set.
    controller.applyToWindow(window)
}
