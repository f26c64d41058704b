package io.syveren.ui.ohmyapp.multi

import io.syveren.AppHost
import io.syveren.R
import org.junit.Assert.assertTrue

/** Steps the multi screen tests share: a multi screen opened from the home tab. */
internal object MultiSteps {
    /** Kim logs in automatically; the home tab runs a "multiList" action for [metaCode] with [record] as the row's data. */
    fun open(metaCode: String, record: Map<String, Any?> = mapOf()): OhmyMultiBasicFragment {
        val main = AppHost.loggedIn("kim@example.com")
        AppHost.home(main).action(mapOf("type" to "multiList", "metaCode" to metaCode), 0, record.toMutableMap())
        val screen = AppHost.next(main) as OhmyMultiBasicActivity
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment
        assertTrue(AppHost.runUntil { (fragment.binding.rvList.adapter?.itemCount ?: 0) > 0 })
        AppHost.runUntil(1000) { false }
        return fragment
    }
}
