package io.privonor.wave

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Draws the ad screen behind transparent system bars (edge to edge), one implementation per API
 * level.
 */
internal interface SystemBarController {
    /**
     * A dark flag gets light bar icons: each isAppearanceLight setting is the negation of its
     * flag.
     */
    fun applyBarStyles(
        statusBarStyle: ThemeColors,
        navigationBarStyle: ThemeColors,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean,
    )

    /**
     * Window-level layout setup such as the cutout mode; nothing happens below API 28.
     */
    fun applyToWindow(window: Window)
}

/** Below API 26 the bars are left as the theme sets them. */
internal open class DefaultSystemBarController : SystemBarController {
    override fun applyBarStyles(
        statusBarStyle: ThemeColors, navigationBarStyle: ThemeColors, window: Window, view: View,
        statusBarIsDark: Boolean, navigationBarIsDark: Boolean,
    ) {}

    override fun applyToWindow(window: Window) {}
}

/**
 * Only bar styles change from API 26; applyToWindow is still inherited as a no-op.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal open class Api26SystemBarController : DefaultSystemBarController() {
    override fun applyBarStyles(
        statusBarStyle: ThemeColors, navigationBarStyle: ThemeColors, window: Window, view: View,
        statusBarIsDark: Boolean, navigationBarIsDark: Boolean,
    ) {
        // Content is laid out behind the bars, so the ad view has to apply the insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = statusBarStyle.colorFor(statusBarIsDark)
        window.navigationBarColor = navigationBarStyle.colorFor(navigationBarIsDark)
        WindowInsetsControllerCompat(window, view).run {
            isAppearanceLightStatusBars = !statusBarIsDark
            isAppearanceLightNavigationBars = !navigationBarIsDark
        }
    }
}

@RequiresApi(Build.VERSION_CODES.P)
internal open class Api28SystemBarController : Api26SystemBarController() {
    override fun applyToWindow(window: Window) {
        // Content may extend into display cutouts on the short edges only.
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

@RequiresApi(Build.VERSION_CODES.Q)
internal open class Api29SystemBarController : Api28SystemBarController() {
    override fun applyBarStyles(
        statusBarStyle: ThemeColors, navigationBarStyle: ThemeColors, window: Window, view: View,
        statusBarIsDark: Boolean, navigationBarIsDark: Boolean,
    ) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // From API 29 the fallback colors are used instead of colorFor.
        window.statusBarColor = statusBarStyle.fallbackColorFor(statusBarIsDark)
        window.navigationBarColor = navigationBarStyle.fallbackColorFor(navigationBarIsDark)
        // No system scrim behind the status bar, so the chosen color shows unchanged.
        window.isStatusBarContrastEnforced = false
        // The navigation bar gets a contrast scrim only when its fallback color is 0, fully
        // transparent.
        window.isNavigationBarContrastEnforced = navigationBarStyle.fallbackColor == 0
        WindowInsetsControllerCompat(window, view).run {
            isAppearanceLightStatusBars = !statusBarIsDark
            isAppearanceLightNavigationBars = !navigationBarIsDark
        }
    }
}

@RequiresApi(Build.VERSION_CODES.R)
internal open class Api30SystemBarController : Api29SystemBarController() {
    override fun applyToWindow(window: Window) {
        // From API 30 content extends into cutouts on every edge; bar styles come from the API 29
        // version.
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
    }
}

/** Whether the given [Resources] or [Context] is in night mode. */
internal object DarkModeDetector : (Any?) -> Boolean {
    override fun invoke(source: Any?): Boolean {
        // Accepts Resources or Context; anything else, including null, reports false.
        val configuration = (source as? Resources ?: (source as? Context)?.resources)?.configuration ?: return false
        // Only the night bits of uiMode are compared, so an undefined night mode counts as light.
        return configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
