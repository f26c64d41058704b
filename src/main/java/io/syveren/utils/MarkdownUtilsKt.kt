/*
 * Builds a Markwon renderer and renders a markdown string into a TextView. The renderer supports
 * task lists, tables and Glide-loaded images. HTML is handled only by the six custom tag handlers.
 * Every link click is passed to the caller's Interaction. After parsing, postProcessDetails turns
 * each DetailsParsingSpan into a collapsible section. Each click changes the span's state and
 * reruns postProcessDetails on the same SpannableStringBuilder, which is then set on the view
 * again.
 */
package io.syveren.utils

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.ImagesPlugin
import io.noties.markwon.image.glide.GlideImagesPlugin
import io.syveren.App
import io.syveren.R
import org.commonmark.node.SoftLineBreak

/**
 * Its main and bg values go through Color.parseColor, which throws IllegalArgumentException for a
 * string it cannot parse.
 */
private val appOption = App.appOptions



/**
 * A new Markwon instance is built on every call, so the theme colours and link handling always
 * match the current appOption and interaction.
 */
fun startMarkdown(context: Activity, dataString: String, textView: TextView, interaction: Interaction, position: Int, itemData: Map<*, *>) {
	val markwon = Markwon.builder(context)
		.usePlugin(CorePlugin.create())
		.usePlugin(TaskListPlugin.create(Color.parseColor(appOption.main),Color.parseColor(appOption.main),Color.parseColor(appOption.bg)))
		.usePlugin(TablePlugin.create(context))

		.usePlugin(ImagesPlugin.create())
		.usePlugin(GlideImagesPlugin.create(context))
		.usePlugin(GlideImagesPlugin.create(Glide.with(context)))
		.usePlugin(HtmlPlugin.create()
			.addHandler(DetailsTagHandler())
			.addHandler(CenterTagHandler())
			.addHandler(EndTagHandler())
			.addHandler(PTagHandler())
			.addHandler(SpanTagHandler())
			.addHandler(BrTagHandler()))

		.usePlugin(object : AbstractMarkwonPlugin() {
			override fun configure(registry: MarkwonPlugin.Registry) {
				super.configure(registry)

				// With the built-in HTML tag handlers removed, only the handlers added above
				// produce spans for HTML tags.
				registry.require(HtmlPlugin::class.java) { htmlPlugin -> htmlPlugin.excludeDefaults(true) }
			}

			override fun configureVisitor(builder: MarkwonVisitor.Builder) {
				// A single newline in the source then shows as a line break instead of being
				// joined into one line.
				builder.on(SoftLineBreak::class.java) { visitor, _ -> visitor.forceNewLine() }
			}

			override fun configureTheme(builder: MarkwonTheme.Builder) {
				builder.codeTypeface(context.resources.getFont(R.font.pretendard_regular))
				builder.linkColor(Color.BLUE)
				builder.isLinkUnderlined(true)
			}

			override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
				// This replaces the default link opening, so no link opens by itself; each click
				// only reaches interaction.onButtonItemClick.
				builder.linkResolver { view, link ->
						val output = mutableMapOf<String,Any>()
					if(link.contains("\${oid:")){
						output["type"] = "read"
						// The 6 is the length of the oid marker, so for a link "a${oid:42}" the id
						// read up to the next closing brace is "42".
						val itemId = link.substring(link.indexOf("\${oid:") + 6, link.indexOf("}", link.indexOf("\${oid:") + 6))
						output["itemId"] = itemId
						if(link.contains("\${metaCode:")){
							// The 11 skips the metaCode marker in the same way, so
							// "${metaCode:X1}" yields "X1".
							val metaCode = link.substring(link.indexOf("\${metaCode:") + 11, link.indexOf("}", link.indexOf("\${metaCode:") + 11))
							output["metaCode"] = metaCode
						}
					}else{
						output["type"] = "link"
						output["url"] = link
					}

					// The caller receives the map under the "action" key, with type "read" plus
					// itemId and an optional metaCode, or type "link" plus url.
					val onclickAction = mutableMapOf("action" to output)
					interaction.onButtonItemClick( onclickAction, position, itemData as MutableMap<String, Any>)
				}
			}


		})
		.build()

	// This runs only when no blank line already follows a ">". Each ">\n" is then doubled, so
	// "<p>a</p>\nb" becomes "<p>a</p>\n\nb" and the text after an HTML line starts its own block.
	val note = if(dataString.contains(">\n")&&!dataString.contains(">\n\n")) dataString.replace(">\n", ">\n\n") else dataString

	postProcessDetails(context, SpannableStringBuilder(markwon.toMarkdown(note)), textView, markwon)
}


/**
 * Rewrites the text in place according to each details span's state and sets it on the view. Click
 * handlers call this again on the same builder.
 */
fun postProcessDetails(context:Activity, spanned: SpannableStringBuilder, view: TextView, markwon: Markwon) {
	val spans = spanned.getSpans(0, spanned.length, DetailsParsingSpan::class.java)

	if(spans.size > 1) {
		// Sorting by start processes the sections in reading order.
		spans.sortBy { spanned.getSpanStart(it) }
	}

	var mSpanned = spanned
	for(span in spans) {
		val deetsSpanStart = mSpanned.getSpanStart(span)
		val deetsSpanEnd = mSpanned.getSpanEnd(span)
		val summaryStart = mSpanned.getSpanStart(span.summary)
		val summaryEnd = mSpanned.getSpanEnd(span.summary)

		// A span whose start or end is -1 is no longer attached to this text.
		if(deetsSpanStart == -1 || deetsSpanEnd == -1) {
			continue
		}

		val prefix = when(span.state) {
			DetailsSpanState.CLOSED -> {
				"▶ " + span.summary.text + "\n\n"
			}
			DetailsSpanState.OPENED -> {
				"▼ " + span.summary.text + "\n\n"
			}
			DetailsSpanState.DORMANT -> {
				""
			}
		}

		when(span.state) {
			DetailsSpanState.CLOSED -> {
				// A DORMANT span is left alone by later passes until a click gives it a new state.
				span.state = DetailsSpanState.DORMANT
				// The hidden body, from the summary's end to the section's end, is taken before
				// the replace below deletes it. The click handler keeps it for reinserting later.
				val innerSpanned =
					mSpanned.subSequence(summaryEnd, deetsSpanEnd) as SpannableStringBuilder
				// The summary and body become a header only. For the summary "Info" the header is
				// "▶ Info\n\n", which is 8 characters long.
				mSpanned.replace(summaryStart, deetsSpanEnd, prefix)
				mSpanned.setSpan(
					span.summary,
					deetsSpanStart,
					deetsSpanStart + prefix.length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				)

				mSpanned.setSpan(object : ClickableSpan() {
					override fun onClick(widget: View) {
						span.state = DetailsSpanState.OPENED
						val spanStart = mSpanned.getSpanStart(this)
						val spanEnd = mSpanned.getSpanEnd(this)
						mSpanned.removeSpan(this)
						// The saved body goes back right after the header, and the details span is
						// stretched to cover both.
						mSpanned.insert(spanEnd, innerSpanned)
						mSpanned.removeSpan(span)
						mSpanned.setSpan(
							span,
							spanStart,
							spanEnd + innerSpanned.length,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
						)

						// These are the spans that touch the header's end. Those ending exactly
						// there are stretched over the inserted body, except the summary span.
						val innerSpans: Array<out Any> =
							mSpanned.getSpans(spanEnd, spanEnd, Any::class.java)
						val copy = ArrayList<Any>()

						/* Keep only the spans that end where the summary ended */
						for(thisSpan in innerSpans) {
							if(mSpanned.getSpanEnd(thisSpan) == spanEnd) {
								copy.add(thisSpan)
							}
						}

						for(thisSpan in copy) {
							if(thisSpan is DetailsSummarySpan) {
								continue
							}
							val tSpanStart = mSpanned.getSpanStart(thisSpan)
							mSpanned.removeSpan(thisSpan)
							mSpanned.setSpan(
								thisSpan,
								tSpanStart,
								spanEnd + innerSpanned.length,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
							)
						}
						// The span is now OPENED, so the next pass swaps the header to "▼".
						postProcessDetails(context, mSpanned, view, markwon)
					}

					override fun updateDrawState(ds: TextPaint) {
						ds.color = Color.BLACK
						ds.typeface = context.resources.getFont(R.font.pretendard_bold)
					}
				},
					deetsSpanStart,
					deetsSpanStart + prefix.length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
			DetailsSpanState.OPENED -> {
				span.state = DetailsSpanState.DORMANT
				// Only the summary range is replaced, so the body stays visible under the header.
				mSpanned.replace(summaryStart, summaryEnd, prefix)
				mSpanned.setSpan(
					span.summary,
					deetsSpanStart,
					deetsSpanStart + prefix.length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				)

				mSpanned.setSpan(object : ClickableSpan() {
					override fun onClick(widget: View) {
						// Setting CLOSED makes the next pass cut the body out again.
						span.state = DetailsSpanState.CLOSED
						mSpanned.removeSpan(this)
						postProcessDetails(context, mSpanned, view, markwon)
					}

					override fun updateDrawState(ds: TextPaint) {
						ds.color = Color.BLACK
						ds.typeface = context.resources.getFont(R.font.pretendard_bold)
					}
				},
					deetsSpanStart,
					deetsSpanStart + prefix.length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
			DetailsSpanState.DORMANT -> {

			}
		}

	}

	// Each pass sets the spans on the view again, so a click shows up right away.
	markwon.setParsedMarkdown(view, mSpanned)
}
