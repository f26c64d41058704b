package io.syveren

import android.webkit.ValueCallback
import android.webkit.WebView
import org.json.JSONObject
import org.mozilla.javascript.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Keeps each WebView that was handed a script, so a test can answer it as the device's JavaScript engine would (Robolectric has none). */
@Implements(WebView::class)
class ScriptedWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        asked.add(this)
    }

    /** Runs the last script handed to this WebView with Rhino and gives its callback the result as JSON text. */
    fun answer() {
        val script = Context.enter()
        try {
            script.optimizationLevel = -1
            val value = script.evaluateString(script.initStandardObjects(), lastEvaluatedJavascript, "eval", 1, null)
            lastEvaluatedJavascriptCallback.onReceiveValue(if (value is String) JSONObject.quote(value) else Context.toString(value))
        } finally {
            Context.exit()
        }
    }

    companion object {
        val asked = mutableListOf<ScriptedWebView>()
    }
}
