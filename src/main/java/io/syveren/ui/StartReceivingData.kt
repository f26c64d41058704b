/*
 * Runs a blocking read loop over App.inputStream, gathering bytes until isCut reports a complete
 * JSON value, then posts the decoded UTF-8 string to the UI thread. There Jackson turns it into a
 * map. An "action" or "chain" payload is then routed to that screen's bluetoothAction or
 * bluetoothChain. The route depends on the simple class name of App.foreground.foregroundActivity,
 * and on some screens on which fragment sits in R.id.mainContainer. The caller's buffer and bytes
 * counter are overwritten on every read, and the loop returns only at end of stream or on an
 * IOException.
 */
package io.syveren.ui

import android.util.Log
import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.core.async.ByteArrayFeeder
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.App
import io.syveren.R
import io.syveren.ui.dialog.RowDialogActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets

/**
 * Reads JSON messages from the input stream and hands "action" and "chain"
 * messages to the screen currently in the foreground.
 */
internal suspend fun BaseActivity.receiveData(
    bytes: Ref.IntRef,
    buffer: ByteArray
) {
    // Outlives single reads so one message can be built up over several of them; it is emptied
    // only after a message is taken out of it.
    val received = ByteArrayOutputStream()
    try {
        // Each read blocks until bytes arrive. Its count goes into bytes so only that many bytes
        // are kept, and -1 at end of stream ends the loop.
        while (App.inputStream.read(buffer).also { bytes.element = it } != -1) {
            // A message longer than buffer, or split across two reads, is gathered in received
            // until its last byte has arrived, and only then handed on as one message.
            received.write(buffer, 0, bytes.element)
            // isCut reparses everything gathered so far on each read, so a message arriving in n
            // pieces is parsed n times; bytes that are not JSON pass straight through and fail
            // later in readValue.
            if (isCut(received.toByteArray())) continue
            // The string is built before posting to the UI thread because the next read reuses
            // buffer and received.
            val incomingMessage = received.toString(Charsets.UTF_8.name())
            // Emptying here makes the next read start a new message; the posted copy lives on in
            // incomingMessage.
            received.reset()
            try {
                // Parsing and dispatch run on the main thread because they touch activities and
                // fragments; the inner catch logs any parse or cast error there so it does not
                // escape into the UI thread.
                runOnUiThread { try {

                    val mapper = ObjectMapper()
                    // With Jackson's defaults, nested objects come back as maps and arrays as
                    // lists, which the casts below rely on; a top-level array or scalar cannot
                    // become a Map and throws into the log.
                    val params = mapper.readValue(incomingMessage, Map::class.java)
                    // Read once for the whole action branch, while the chain branch rereads
                    // App.foreground for every entry.
                    val foreground = App.foreground

                    // A message holding both keys is handled as an action only, and one holding
                    // neither is ignored.
                    if (params.containsKey("action")) {
                        val actionParams = params["action"] as Map<*, *>
                        // Matching on simple class names means a screen not listed here gets no
                        // action and raises no error.
                        when (foreground.foregroundActivity.javaClass.simpleName) {
                            "MainActivity" -> {
                                // The fragment's toString is searched for the class name, and with
                                // no fragment in the container it yields "null", so neither branch
                                // runs; "OhmyMultiBasicFragment" does not contain
                                // "OhmyBasicFragment", so a multi fragment falls to the second
                                // check.
                                if ((foreground.foregroundActivity as MainActivity)
                                        .supportFragmentManager
                                        .findFragmentById(R.id.mainContainer)
                                        .toString()
                                        .contains("OhmyBasicFragment")
                                ) {
                                    ((foreground.foregroundActivity as MainActivity)
                                        .supportFragmentManager
                                        .findFragmentById(R.id.mainContainer) as OhmyBasicFragment)
                                        .bluetoothAction(
                                            actionParams
                                        )
                                } else if ((foreground.foregroundActivity as MainActivity)
                                        .supportFragmentManager
                                        .findFragmentById(R.id.mainContainer)
                                        .toString()
                                        .contains("OhmyMultiBasicFragment")
                                ) {
                                    ((foreground.foregroundActivity as MainActivity)
                                        .supportFragmentManager
                                        .findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment)
                                        .bluetoothAction(
                                            actionParams
                                        )
                                }
                            }

                            "OhmyBasicActivity" -> {
                                ((foreground.foregroundActivity as OhmyBasicActivity)
                                    .supportFragmentManager
                                    .findFragmentById(R.id.mainContainer) as OhmyBasicFragment)
                                    .bluetoothAction(
                                        actionParams
                                    )
                            }

                            "OhmyDetailActivity" -> {
                                (foreground.foregroundActivity as OhmyDetailActivity).bluetoothAction(
                                    actionParams
                                )
                            }

                            "OhmyMultiBasicActivity" -> {
                                ((foreground.foregroundActivity as OhmyMultiBasicActivity)
                                    .supportFragmentManager
                                    .findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment)
                                    .bluetoothAction(
                                        actionParams
                                    )
                            }

                            "OhmyCrudActivity" -> {
                                (foreground.foregroundActivity as OhmyCrudActivity).bluetoothAction(
                                    actionParams
                                )
                            }

                            "RowDialogActivity" -> {
                                (foreground.foregroundActivity as RowDialogActivity).bluetoothAction(
                                    actionParams
                                )
                            }
                        }
                    } else if (params.containsKey("chain")) {
                        // A chain value that is not an object throws ClassCastException here, and
                        // a missing send list fails the cast on the next line; both end in the log
                        // with nothing dispatched.
                        val chainParams = params["chain"] as Map<*, *>
                        val sendParams = chainParams["send"] as List<Map<*, *>>

                        // Entries are dispatched one at a time in list order, so a send list of
                        // three entries makes three calls.
                        for (sendParam in sendParams) {
                            // The multi-list and edit screens read chain.send from what they are
                            // given, so they get a message holding this entry alone.
                            val sendMessage = mapOf("chain" to mapOf("send" to listOf(sendParam)))

                            // Only the multi-list fragment inside MainActivity takes chains there,
                            // and OhmyBasicActivity and RowDialogActivity get none;
                            // OhmyDetailActivity receives the bare entry rather than the wrapped
                            // message.
                            when (App.foreground.foregroundActivity.javaClass.simpleName) {
                                "MainActivity" -> {
                                    if ((App.foreground.foregroundActivity as MainActivity)
                                            .supportFragmentManager
                                            .findFragmentById(R.id.mainContainer)
                                            .toString()
                                            .contains("OhmyMultiBasicFragment")
                                    ) {
                                        ((App.foreground.foregroundActivity as MainActivity)
                                            .supportFragmentManager
                                            .findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment)
                                            .bluetoothChain(
                                                sendMessage
                                            )
                                    }
                                }

                                "OhmyDetailActivity" -> {
                                    (App.foreground.foregroundActivity as OhmyDetailActivity).bluetoothChain(sendParam)
                                }

                                "OhmyMultiBasicActivity" -> {
                                    (((App.foreground.foregroundActivity as OhmyMultiBasicActivity).supportFragmentManager.findFragmentById(
                                        R.id.mainContainer
                                    ) as OhmyMultiBasicFragment)).bluetoothChain(
                                        sendMessage
                                    )
                                }

                                "OhmyCrudActivity" -> {
                                    (App.foreground.foregroundActivity as OhmyCrudActivity).bluetoothChain(sendMessage)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("BaseActivity", e.stackTraceToString())
                } }
            } catch (e: Exception) {
                // Catches a failure while posting to the UI thread; errors inside the posted block
                // are handled by the inner catch and never reach here.
                Log.e("BaseActivity", e.stackTraceToString())
            }
        }
    } catch (e: IOException) {
        // An IOException from read ends the whole loop and the function returns, dropping any
        // bytes still gathered in received.
        e.printStackTrace()
    }
}

/**
 * True while the bytes are the start of a JSON object whose end has not arrived yet: the
 * non-blocking parser then asks for more input with the object still open. A whole message, a
 * bare value and bytes that are no JSON at all are not cut.
 */
private fun isCut(bytes: ByteArray): Boolean {
    // A fresh parser per call keeps no state between checks, and it is fed the whole gathered
    // array, not only the latest read.
    val parser = JsonFactory().createNonBlockingByteArrayParser()
    (parser.nonBlockingInputFeeder as ByteArrayFeeder).feedInput(bytes, 0, bytes.size)
    return try {
        var token = parser.nextToken()
        // endOfInput is never signalled, so once every byte is consumed the parser answers
        // NOT_AVAILABLE, which stops the loop.
        while (token != null && token != JsonToken.NOT_AVAILABLE) token = parser.nextToken()
        // Example: {"a":1 stops inside the object, so this returns true and the caller waits;
        // {"a":1} stops back at root, so it returns false and the message is posted.
        token == JsonToken.NOT_AVAILABLE && !parser.parsingContext.inRoot()
    } catch (e: JsonProcessingException) {
        // Malformed bytes count as complete, so they are posted, fail to parse and are logged, and
        // received is emptied rather than kept growing.
        false
    }
}
