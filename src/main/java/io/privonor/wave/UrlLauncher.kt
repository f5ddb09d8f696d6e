/*
 * Opens a URL string either in the store app or through any activity that handles a view intent,
 * choosing the store path when isMarketUri matches. Every route builds an ACTION_VIEW intent,
 * checks resolveActivity, and only then calls onLaunch and starts the activity, either directly or
 * through an ActivityResultLauncher. A false result means no activity matched the intent.
 */
package io.privonor.wave

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher

// 它的作用就是调用 app 商店的 app 详情页，或者浏览器打开网址
// 后面的扩展方法都是同一套逻辑，处理要打开的 uri
// 核心功能就是根据 intent 触发跳转

private fun Context.startIfResolvable(intent: Intent, onLaunch: () -> Unit): Boolean {
    // onLaunch runs before startActivity, so it has already fired if starting the activity then
    // throws.
    return if (intent.resolveActivity(packageManager) == null) {
        false
    } else {
        onLaunch()
        startActivity(intent)
        true
    }
}

/**
 * True when the scheme is market or the host is play.google.com, so an https link to that host
 * takes the store path while one to any other host does not.
 */
fun Uri.isMarketUri(): Boolean = scheme == "market" || host == "play.google.com"

private fun Context.startViewIntent(uri: Uri, onLaunch: () -> Unit) =
    startIfResolvable(Intent(Intent.ACTION_VIEW, uri), onLaunch)

fun Context.openUri(uri: Uri, launcher: ActivityResultLauncher<Intent>, onLaunch: () -> Unit): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, uri)

    intent.putExtra("overlay", true)
    intent.putExtra("callerId", packageName)
    // Pinning the package means resolveActivity finds nothing when that store app is missing, and
    // the call returns false rather than opening a browser.
    intent.setPackage("com.android.vending")

    return launchIntent(launcher, intent, onLaunch)
}

fun Context.launchIntent(launcher: ActivityResultLauncher<Intent>, intent: Intent, onLaunch: () -> Unit): Boolean {
    return if (intent.resolveActivity(packageManager) == null) {
        false
    } else {
        onLaunch()
        launcher.launch(intent)
        true
    }
}

fun Context.openUri(uri: Uri, onLaunch: () -> Unit): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.setPackage("com.android.vending")

    return startIfResolvable(intent, onLaunch)
}

fun Context.openUrl(
    url: String,
    launcher: ActivityResultLauncher<Intent>,
    onLaunch: () -> Unit = {}
): Boolean {
    return try {
        val uri = Uri.parse(url)

        when {
            uri.isMarketUri() -> openUri(uri, launcher, onLaunch)

            else -> startViewIntent(uri, onLaunch)
        }
    } catch (e: Exception) {
        // Any exception from parsing or launching ends here: it is logged with the url when a
        // logger exists, and the call still returns true.
        ErrorLogger.logger()?.error("Unknown error trying to launch url inline")
            ?.withTags(ErrorContext.current())
            ?.withThrowable(e)
            ?.put("Url", url)
            ?.log()
        true
    }
}

fun Context.openUrl(url: String, onLaunch: () -> Unit = {}): Boolean {
    return try {
        val uri = Uri.parse(url)

        when {
            uri.isMarketUri() -> openUri(uri, onLaunch)

            else -> startViewIntent(uri, onLaunch)
        }
    } catch (e: Exception) {
        ErrorLogger.logger()?.error("Unknown error trying to launch url")
            ?.withTags(ErrorContext.current())
            ?.withThrowable(e)
            ?.put("Url", url)
            ?.log()
        true
    }
}
