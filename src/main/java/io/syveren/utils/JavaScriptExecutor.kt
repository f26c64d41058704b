/*
 * Runs a snippet of JavaScript in a throwaway WebView and delivers the value of `result` to the
 * callback. The code is wrapped into an HTML page whose script calls the injected jsInterface
 * bridge. That bridge reposts the value to the main thread, invokes the callback and destroys the
 * WebView.
 */
package io.syveren.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView

object JavaScriptExecutor {

    interface JavaScriptCallback {
        fun onResult(result: String)
    }

    fun executeJavaScript(context: Context, jsCode: String?, callback: JavaScriptCallback) {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true

        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun onResult(result: String) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    callback.onResult(result)
                    webView.destroy()
                }
            }
        }, "jsInterface")

        // Assign the second-to-last statement to `result` so it can be passed back
        val wrappedJsCode = if (jsCode.isNullOrEmpty() || !jsCode.contains(";")) {
            "var result = $jsCode"
        } else {
            val codeItems = jsCode.split(";")
            // For "a = 1; a + 1;" the split is ["a = 1", " a + 1", ""], so the script becomes "a =
            // 1; var result =  a + 1;".
            jsCode.replace(codeItems[codeItems.lastIndex-1], "var result = ${codeItems[codeItems.lastIndex-1]}")
        }

        webView.loadDataWithBaseURL(
            null,
            "<html><body><script>$wrappedJsCode; window.jsInterface.onResult(result);</script></body></html>",
            "text/html",
            "UTF-8",
            null
        )
    }
}
