// Stand-in for the Channel Talk SDK's internal asset helpers (io.channel:plugin-android).
package com.zoyi.channel.plugin.android.util

import java.net.URLEncoder

object AssetUtils {
    fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
