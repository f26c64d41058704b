package io.syveren.utils

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler
import java.util.Collections
import java.util.regex.Pattern

/**
 * Turns the color in a span tag's inline style into a text color; with no style or no color, a
 * plain object is returned, which changes nothing.
 */
class SpanTagHandler : SimpleTagHandler() {

    // Обрабатываем только тег "span"
    override fun supportedTags(): Collection<String> = Collections.singleton("span")

    // Переопределяем simple-версию метода getSpans(MarkwonConfiguration, RenderProps, HtmlTag)
    override fun getSpans(
        configuration: MarkwonConfiguration,
        renderProps: RenderProps,
        tag: HtmlTag
    ): Any { // Обратите внимание: возвращаем Any, не Array<Any>
        // извлекаем атрибут "style"
        val style = tag.attributes()["style"] ?: return Any()

        // ищем подстроку вида "color: #RRGGBB" или "color:#RGB" (пробелы после двоеточия необязательны)
        val matcher = Pattern
            .compile("(?<![\\w-])color:\\s*#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})")
            .matcher(style)
        // Only the first match is used. The match is case-sensitive, so "COLOR:" is skipped.
        if (matcher.find()) {
            // в группе 1 будет hex без '#', добавляем его
            val digits = matcher.group(1)
            // Color.parseColor не понимает краткую форму #RGB — разворачиваем её в #RRGGBB
            val hex = if (digits.length == 3) {
                "#" + digits.map { "$it$it" }.joinToString("")
            } else {
                "#" + digits
            }
            // For example, "f0a" becomes "#ff00aa", an opaque color.
            val color = Color.parseColor(hex)
            return ForegroundColorSpan(color)
        }

        // если style не содержит цвет — ничего не меняем
        return Any()
    }
}
