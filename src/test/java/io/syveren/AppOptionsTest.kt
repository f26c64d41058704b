package io.syveren

import io.syveren.utils.dataReturn
import io.syveren.utils.switchCondition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules every part rests on: the stored options and the document expressions of the meta documents. */
@RunWith(RobolectricTestRunner::class)
class AppOptionsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aValueWrittenByOneInstanceIsReadByTheNext() {
        AppOptions(context).token = "token-1"
        AppOptions(context).isAutoLogin = true
        assertEquals("token-1", AppOptions(context).token)
        assertEquals(true, AppOptions(context).isAutoLogin)
    }

    @Test
    fun dataReturnFollowsADottedPathAndReadsMongoLongs() {
        val item = mapOf("document" to mapOf("author" to mapOf("name" to "minji"), "count" to mapOf("\$numberLong" to "42")))
        assertEquals("minji", dataReturn(item, "document.author.name"))
        assertEquals(42.0, dataReturn(item, "document.count"))
        assertNull(dataReturn(item, "document.missing"))
    }

    @Test
    fun switchConditionAppliesTheFirstMatchingCaseElseTheFallback() {
        val rules = listOf(
            mapOf("case" to listOf(mapOf("id" to "document.level", "method" to "gte", "value" to 3)), "apply" to "vip"),
            mapOf("case" to listOf(mapOf("id" to "document.level", "method" to "eq", "value" to "")), "apply" to "guest"),
            mapOf("apply" to "member")
        )
        assertEquals("vip", switchCondition(rules, mapOf("document" to mapOf("level" to 5))))
        assertEquals("guest", switchCondition(rules, mapOf("document" to mapOf("name" to "x"))))
        assertEquals("member", switchCondition(rules, mapOf("document" to mapOf("level" to 1))))
        assertNull(switchCondition(rules.take(1), mapOf("document" to mapOf("level" to 1))))
    }
}
