/*
 * Drives the chat screens under Robolectric against the backend that AppHost serves: the logged-in
 * user works the app, while a second member talks to the same chat websocket through an OkHttp
 * client, so each side can check what the other receives. Helpers walk the real navigation (bottom
 * menu, chat tab, room list, row taps), catch the intent a screen starts and relaunch it after a
 * parcel round trip. The fields snapshot the shared room document and the ids held in five
 * collections when the test instance is built, and restore() puts them back after every test, so
 * tests may add messages, rooms, members and timeline records freely. A test that reads the second
 * member's frames must call leeConnects() before opening a room, and leeSays() needs that socket
 * to exist. The assistant tests launch OhmyChatGPTActivity directly with the extras a feed action
 * would pass.
 */
package io.syveren.ui.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.dialog.OhmyChatInviteUsersFragment
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatFragment
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatRoomListFragment
import io.syveren.ui.ohmyapp.chatgpt.OhmyChatGPTActivity
import io.syveren.ui.ohmyapp.OhmyVideoFullScreenActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.bson.Document
import org.bson.types.ObjectId
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer
import java.util.concurrent.CopyOnWriteArrayList
import io.syveren.AppHost.live

/** Chat over the stand-in's websocket, Kim in the app and Lee on a second socket; and the assistant. */
@RunWith(RobolectricTestRunner::class)
class OhmyChatTest {
    /**
     * One handle on the backend's collections; store() gives the documents the backend itself
     * reads and writes, so changing them in place changes what the app will be served.
     */
    private val backend = AppHost.backend()
    /**
     * Hex ids of the users in the seeded data, kept as strings because socket frames and intent
     * extras carry them that way; they are wrapped in ObjectId wherever they are compared with
     * stored documents.
     */
    private val kim = "65a000000000000000000001"
    private val lee = "65a000000000000000000002"
    private val sora = "65a0000000000000000000d1"
    private val yuna = "65a0000000000000000000c1"
    /**
     * Re-read on every access instead of cached, so each use sees the live document; first()
     * throws NoSuchElementException if the room is missing from the store.
     */
    private val room get() = backend.store("_chatRooms").first { it["_id"] == ObjectId("65a0000000000000000014a1") }
    /**
     * Document(room) copies only the top-level map, so the joinUsers list and the unread document
     * are copied again; otherwise the backend's in-place edits during a test would also change
     * this snapshot and restore() would put back the edited values.
     */
    private val saved = Document(room).let { r -> Document(r).append("joinUsers", ArrayList(r.getList("joinUsers", Any::class.java))).append("unread", Document(r.get("unread", Document::class.java))) }
    /**
     * JUnit builds a new instance for each test, so this records, per collection, the ids present
     * before that test; restore() deletes every document whose id is missing from these sets.
     */
    private val before = listOf("_chatRooms", "_chatMessages", "chatGptMessages", "_eventFlow", "_docTimeline").associateWith { c -> backend.store(c).map { it["_id"] }.toSet() }
    private var leeSocket: WebSocket? = null
    /**
     * OkHttp calls onMessage on its own thread while the test thread scans this list, so a
     * copy-on-write list lets both run without locking or a ConcurrentModificationException.
     */
    private val leeHears = CopyOnWriteArrayList<JSONObject>()

    /**
     * Starts each test with an empty list of tracked screens, so restore() and the waits below see
     * only screens this test opened.
     */
    @Before
    fun clean() = AppHost.screens.clear()

    /** The chat room a screen opens (other screens it starts on the way are passed over). */
    private fun opened(from: Activity): OhmyChatListActivity {
        // Set by the wait below once a started intent names the chat room screen.
        var intent: Intent? = null
        assertTrue(AppHost.runUntil {
            // The screen itself is asked first, then the application, since a start may go through
            // either context; nextStartedActivity removes the intent it returns, so intents for
            // other screens are consumed and dropped on the way.
            val started = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity
            if (started?.component?.className == OhmyChatListActivity::class.java.name) intent = started
            intent != null
        })
        val parcel = android.os.Parcel.obtain() // extras travel as the system carries them (a list arrives as an ArrayList)
        // The intent is written whole into the parcel and read back after rewinding to position 0;
        // without setDataPosition(0), createFromParcel would start reading at the end of the
        // written data.
        intent!!.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The recreated intent is launched as a real activity, and the parcel goes back to the
        // pool only after the intent has been read out of it.
        return AppHost.launch(Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() })
    }

    /** Screens end here, as they would once left: their replies from the shared socket stop with them. */
    @After
    fun restore() {
        // Each live screen is destroyed on its own and runCatching keeps one failing destroy from
        // skipping the rest, the socket close and the restore of the documents.
        AppHost.screens.filter { !it.isDestroyed }.forEach { runCatching { androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) } }
        // Code 1000 is the normal-closure status of a websocket close; the safe call leaves tests
        // that never connected a second member untouched.
        leeSocket?.close(1000, null)
        Thread.sleep(300) // frames already sent reach the stand-in before the documents are put back
        // putAll overwrites the fields the snapshot holds; a field added during the test that the
        // snapshot lacks stays in the room.
        room.putAll(saved)
        // Only documents created during the test are removed; documents that existed before keep
        // whatever changes the test made, apart from the room restored just above.
        before.forEach { (c, ids) -> live(c).removeIf { it["_id"] !in ids } }
    }

    /**
     * Returns only after the app's own chat websocket reports connected, so a room opened next can
     * send and receive at once.
     */
    private fun loggedIn(): MainActivity =
        AppHost.loggedIn("kim@example.com").also { assertTrue(AppHost.runUntil { App.appOptions.isWebSocketConnect == true }) }

    /** Lee, on a second socket, the way the app's chat listener talks to the backend. */
    private fun leeConnects() {
        // The listener only records frames as JSON; a text frame that is not JSON would throw
        // inside OkHttp's thread rather than in the test.
        leeSocket = OkHttpClient().newWebSocket(Request.Builder().url("wss://api.example/ws/chat").build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { leeHears.add(JSONObject(text)) }
        })
        // The connect command registers this socket with the backend as the lee user.
        leeSays("connect", JSONObject())
        // Waiting for the backend's connect reply before returning means later frames from the app
        // are not sent before this socket is registered, which would make them miss it.
        assertTrue(AppHost.runUntil { leeHears.any { it["command"] == "connect" } })
    }

    /**
     * Every frame is a JSON object with command, body and token, the token being the lee user's id
     * string; the !! throws if leeConnects() has not run first.
     */
    private fun leeSays(command: String, body: JSONObject) =
        leeSocket!!.send(JSONObject(mapOf("command" to command, "body" to body, "token" to lee)).toString())

    /** The chat tab as the bottom menu opens it ("Chat" is the fourth entry). */
    private fun chatTab(main: MainActivity): OhmyChatFragment {
        // Setting selectedItemId runs the menu's selection handling as a tap would, which swaps
        // the fragment shown in mainContainer.
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 3
        var chat: OhmyChatFragment? = null
        // The safe cast yields null while another fragment still fills the container, so the wait
        // continues until the chat fragment is in place and its view exists.
        assertTrue(AppHost.runUntil { chat = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? OhmyChatFragment; chat?.view != null })
        return chat!!
    }

    /**
     * The people list is looked up inside chatFrame, so the rvList id is resolved within that
     * frame's content.
     */
    private fun rows(root: View): RecyclerView = root.findViewById<View>(R.id.chatFrame).findViewById(R.id.rvList)

    /**
     * Only rows currently attached to the list are searched, so a row scrolled out of view is not
     * found and the wait fails.
     */
    private fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        assertTrue(AppHost.runUntil {
            // A row matches when any text AppHost.texts collects from it equals the given text
            // exactly.
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v -> text in AppHost.texts(v) }; found != null
        })
        return found!!
    }

    /** Kim's room list, the chat tab's second tab. */
    private fun roomsTab(chat: OhmyChatFragment): RecyclerView {
        // Clicking the radio button swaps chatFrame's child fragment from people to rooms; the
        // wait below picks up the new fragment only once its view is created.
        chat.requireView().findViewById<View>(R.id.rbRoom).performClick()
        var rooms: OhmyChatRoomListFragment? = null
        assertTrue(AppHost.runUntil { rooms = chat.childFragmentManager.findFragmentById(R.id.chatFrame) as? OhmyChatRoomListFragment; rooms?.view != null })
        return rooms!!.requireView().findViewById(R.id.rvList)
    }

    /** The room with Lee, opened from Kim's room list. */
    private fun openRoom(main: MainActivity): OhmyChatListActivity {
        // Goes menu, chat tab, rooms tab, then taps the row showing the other member's name, the
        // same path a user takes.
        row(roomsTab(chatTab(main)), "jun").performClick()
        // The room screen is started by the main screen, so opened() catches its intent there and
        // launches it.
        val screen = opened(main)
        // The last seeded message showing means the room's history has loaded and the screen is
        // ready to send.
        assertTrue(AppHost.runUntil { "See you at six" in AppHost.texts(screen) })
        return screen
    }

    /**
     * Sets the field and presses the send icon; empty or blank text is passed on as is, so callers
     * can test the empty-input rule.
     */
    private fun send(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.etMessage).setText(text)
        screen.findViewById<View>(R.id.ivSend).performClick()
    }

    @Test
    fun theChatTabListsPeopleAndMyRoomsWithTheirUnreadCounts() {
        // The room row further down shows the seeded unread count, so the room must keep its
        // stored unread values when this test starts.
        val main = loggedIn()
        val chat = chatTab(main)
        val people = rows(chat.requireView())
        // The wait covers the people list loading from the backend; a single text dump of the list
        // must hold all three names.
        assertTrue(AppHost.runUntil { AppHost.texts(people).containsAll(listOf("jun", "sora", "yuna")) })
        // One seeded user must not appear among the people listed for the logged-in user.
        assertFalse("minji" in AppHost.texts(people))
        // The header count is the string resource formatted with the adapter's own item count, so
        // header and list cannot drift apart.
        assertEquals(chat.getString(R.string.str_friend_count).format(people.adapter!!.itemCount), chat.requireView().findViewById<TextView>(R.id.tvFirendCount).text)

        val withLee = row(roomsTab(chat), "jun")
        // The unread value of the room with the second member is read from the row's badge as
        // text.
        assertEquals("2", withLee.findViewById<TextView>(R.id.tvUnreadCount).text)
        assertEquals("See you at six", withLee.findViewById<TextView>(R.id.tvLastMessage).text)
    }

    @Test
    fun inARoomKimSeesTheHistoryAndTheMembersAndMessagesGoBothWays() {
        // The avatar is emptied in the user store before login, so the room renders that member as
        // having no photo.
        backend.store("_users").first { it["_id"] == ObjectId(lee) }["avatar"] = listOf<Any>() // Lee has no photo
        val main = loggedIn()
        // The second member connects before the room opens, so frames sent from the room are
        // already heard.
        leeConnects()
        val screen = openRoom(main)
        assertTrue(AppHost.texts(screen).contains("Dinner tonight?"))
        // The member strip shows both members of the seeded room.
        assertTrue(AppHost.runUntil { screen.findViewById<RecyclerView>(R.id.rvUserList).adapter?.itemCount == 2 })

        send(screen, "Six is fine")
        // The frame the second member hears nests the message under body.message; content must
        // equal the sent text exactly.
        assertTrue(AppHost.runUntil { leeHears.any { it.optJSONObject("body")?.optJSONObject("message")?.optString("content") == "Six is fine" } })
        // The sender's own screen also shows the message once it has gone through the socket.
        assertTrue(AppHost.runUntil { "Six is fine" in AppHost.texts(screen) })

        // A text frame that is not JSON is skipped: no crash notice, and the room still hears Lee.
        io.syveren.utils.responseSocketText.set("not json")
        // After the app's socket receives a frame that is not JSON, the latest toast must not be
        // the unknown-error notice.
        assertTrue(ShadowToast.getTextOfLatestToast() != screen.getString(R.string.msg_error_unknown))
        // roomId is the room's ObjectId in string form, matching the form the room screen filters
        // incoming messages by.
        leeSays("sendMessage", JSONObject(mapOf("roomId" to room["_id"].toString(), "message" to JSONObject(mapOf("content" to "Great", "type" to "text")))))
        assertTrue(AppHost.runUntil { "Great" in AppHost.texts(screen) })
        // getInteger returns null while the logged-in user has no unread entry, so the wait
        // continues until the count is stored as exactly 0 after the incoming message is read in
        // the open room.
        assertTrue(AppHost.runUntil { room.get("unread", Document::class.java).getInteger(kim) == 0 })
    }

    @Test
    fun anImageOpensZoomedAVideoFullScreenAndAFileDownloadsFromTheRoom() {
        val main = loggedIn()
        leeConnects()
        val screen = openRoom(main)
        // Base of the file addresses the second member sends; the tests compare whole addresses
        // built on it.
        val files = "https://api.example/files/none/"
        // Extra pairs are spread into the message map next to content and type, so a video can
        // carry a thumbnail and a file a fileName.
        fun leeSends(type: String, content: String, vararg extra: Pair<String, String>) = leeSays("sendMessage", JSONObject(mapOf("roomId" to room["_id"].toString(),
            "message" to JSONObject(mapOf("content" to content, "type" to type, *extra)))))
        // Finds the first received media row and taps it; the row kind is told apart by the video
        // icon, VISIBLE for a video and GONE for an image, so a row without that icon view never
        // matches.
        fun opens(video: Boolean): Intent {
            val list = screen.findViewById<RecyclerView>(R.id.rvList)
            var view: View? = null
            assertTrue(AppHost.runUntil {
                view = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
                    row.findViewById<View>(R.id.ivReciveVideoIcon)?.visibility == (if (video) View.VISIBLE else View.GONE)
                }; view != null
            })
            // The tap goes to the received-media container, which opens the viewer.
            view!!.findViewById<View>(R.id.lyReciveImageItem).performClick()
            var intent: Intent? = null
            // The viewer intent is taken from the room screen's queue of started activities.
            assertTrue(AppHost.runUntil { intent = shadowOf(screen).nextStartedActivity; intent != null })
            return intent!!
        }
        leeSends("image", files + "photo.png")
        // For an image the viewer is the zoom screen, handed the content address in the url extra.
        assertEquals(OhmyImageZoomActivity::class.java.name to files + "photo.png", opens(false).let { it.component!!.className to it.getStringExtra("url") })
        leeSends("video", files + "clip.mp4", "thumbnail" to files + "clip.png")
        // For a video the full-screen player gets the clip's content address, not its thumbnail.
        assertEquals(OhmyVideoFullScreenActivity::class.java.name to files + "clip.mp4", opens(true).let { it.component!!.className to it.getStringExtra("url") })

        // Media permissions are granted up front, so the download starts without a permission
        // request first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO)
        leeSends("file", files + "menu.pdf", "fileName" to "menu.pdf")
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(AppHost.runUntil { "menu.pdf" in AppHost.texts(list) })
        (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.lyReciveFileComment) }.first { it != null }.performClick()
        // The shadow of the screen's DownloadManager records each enqueued request for inspection.
        val downloads = shadowOf(screen.getSystemService(android.app.DownloadManager::class.java))
        // The tap on the file comment enqueues asynchronously, so the wait covers the gap before
        // any request exists.
        assertTrue(AppHost.runUntil { downloads.requestCount > 0 })
        // The request is looked up by the id the screen stored when it enqueued it; its address is
        // the file content and its title is the fileName.
        assertEquals(files + "menu.pdf" to "menu.pdf", shadowOf(downloads.getRequest(screen.downloadId)).let { it.uri.toString() to it.title.toString() })
    }

    @Test
    fun aFileAndAVideoPickedInARoomUploadWithProgressAndLeeReceivesThem() {
        val main = loggedIn()
        leeConnects()
        val screen = openRoom(main)
        App.appOptions.fileUploadMaxByte = "10485760" // the size limit the room checks a pick against
        // Media permissions are granted first so the upload buttons go straight to the picker.
        shadowOf(screen.application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO)
        val picker = android.content.ComponentName("com.example.files", "com.example.files.Picker") // a file manager on the device
        // Registering an activity with a GET_CONTENT filter for both types gives the picker intent
        // something to resolve to on the Robolectric device.
        shadowOf(screen.packageManager).addActivityIfNotPresent(picker)
        shadowOf(screen.packageManager).addIntentFilterForActivity(picker, android.content.IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_OPENABLE); addDataType("application/*"); addDataType("video/*")
        })
        // The authority follows the package name plus ".fileprovider", as
        // FileProvider.getUriForFile needs it to match the provider declaration.
        val authority = screen.packageName + ".fileprovider"
        // The app's own file provider as declared in its manifest (Robolectric starts none).
        Robolectric.buildContentProvider(androidx.core.content.FileProvider::class.java).create(screen.packageManager.resolveContentProvider(authority, android.content.pm.PackageManager.GET_META_DATA)!!)
        /** [button] asks the file manager for [type]; [name] is picked there; returns the message Lee gets. */
        fun picks(button: Int, type: String, name: String): JSONObject {
            // The button click must lead to a GET_CONTENT request for a result; peek checks it
            // exists, then the next line takes it off the queue.
            screen.findViewById<View>(button).performClick()
            assertTrue(AppHost.runUntil { shadowOf(screen).peekNextStartedActivityForResult() != null })
            val pick = shadowOf(screen).nextStartedActivityForResult.intent
            // The picker's action and MIME type are compared as one pair so a mismatch shows both
            // values.
            assertEquals(Intent.ACTION_GET_CONTENT to type, pick.action to pick.type)
            // A 3000-byte file is written into the app's private files dir; the byte values wrap
            // around as toByte() is applied past 127.
            val file = java.io.File(screen.filesDir, name).apply { writeBytes(ByteArray(3000) { it.toByte() }) }
            val uri = androidx.core.content.FileProvider.getUriForFile(screen, authority, file)
            shadowOf(screen.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() } // read as a stream (this JVM can't close a provider's descriptor)
            // Handing RESULT_OK and the content uri to the screen stands in for the user choosing
            // the file.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
            var sent: JSONObject? = null
            // The upload is done once the second member hears a message whose content is a files
            // address ending in the picked name.
            assertTrue(AppHost.runUntil {
                sent = leeHears.mapNotNull { it.optJSONObject("body")?.optJSONObject("message") }
                    .firstOrNull { it.optString("content").let { c -> c.startsWith("https://api.example/files/") && c.endsWith("/$name") } }; sent != null
            })
            return sent!!
        }
        val menu = picks(R.id.lyFileUpload, "application/*", "menu.pdf")
        // A picked document arrives as type "file" with fileName equal to the picked name.
        assertEquals("file" to "menu.pdf", menu.getString("type") to menu.getString("fileName"))
        // Reads the progress and total labels fresh on each call, since both change as the upload
        // advances.
        val shown = { listOf(R.id.tvProgress, R.id.tvTotalBytes).map { screen.findViewById<TextView>(it).text.toString() } }
        // The wait ends when the total is shown in KB and the progress text equals it, meaning all
        // 3000 bytes were reported as sent; on failure the message lists both texts.
        assertTrue(shown().toString(), AppHost.runUntil { shown().let { (sent, total) -> total.endsWith("KB") && sent == total } })
        val clip = picks(R.id.lyVideoUpload, "video/*", "clip.mp4")
        // For a picked video the thumbnail field carries the same address as the content, so the
        // pair ("video", content) must equal (type, thumbnail).
        assertEquals("video" to clip.getString("content"), clip.getString("type") to clip.getString("thumbnail"))
    }

    /** [button] opens the image picker the app uses; a photo is picked in it. */
    private fun picksAPhoto(screen: Activity, button: Int) {
        // Camera and media access are granted so the gallery picker opens without a permission
        // prompt.
        shadowOf(screen.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_IMAGES)
        AppHost.pickInGallery(screen, screen.findViewById(button))
    }

    @Test
    fun aPhotoPickedInARoomIsUploadedAndLeeReceivesIt() {
        val main = loggedIn()
        leeConnects()
        picksAPhoto(openRoom(main), R.id.lyImageUpload)
        assertTrue(AppHost.runUntil {
            // The uploaded photo must arrive as an image message whose content matches a files
            // address holding a one-word folder and an optimized_ name with digits.
            leeHears.any { it.optJSONObject("body")?.optJSONObject("message")?.run { optString("type") == "image" && optString("content").matches(Regex("https://api.example/files/\\w+/optimized_\\d+.jpg")) } == true }
        })
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        val screen = openRoom(loggedIn())
        // The message count before sending; the backend's store size is what must stay unchanged.
        val count = backend.store("_chatMessages").size
        listOf("", "  ").forEach { text ->
            ShadowToast.reset()
            // Sent once as an empty string and once as spaces only; both count as no message.
            send(screen, text)
            // Each attempt must raise the ask-for-a-message toast; the toast list is reset per
            // attempt so the first toast cannot satisfy the second wait.
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.msg_input_message) })
        }
        // Neither attempt reached the backend.
        assertEquals(count, backend.store("_chatMessages").size)
    }

    @Test
    fun tappingAPersonOpensARoomWithThem() {
        val main = loggedIn()
        val chat = chatTab(main)
        // Waiting for a known row makes sure the people list and its meta have loaded before the
        // search runs on them.
        row(rows(chat.requireView()), "sora") // the people list (and its meta) has loaded
        val search = chat.requireView().findViewById<EditText>(R.id.etTextSearch)
        search.setText("sora")
        // The search runs on the keyboard's search action, not on each typed character.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // The filtered list must keep the searched name and drop the seeded room partner.
        assertTrue(AppHost.runUntil { AppHost.texts(rows(chat.requireView())) .let { "sora" in it && "jun" !in it } })
        row(rows(chat.requireView()), "sora").performClick()
        val screen = opened(main)
        // single() throws unless exactly one room was created during this test, so the tap must
        // not make duplicate rooms.
        val made = backend.store("_chatRooms").single { it["_id"] !in before["_chatRooms"]!! }
        // Membership is compared as sets, so the stored order does not matter.
        assertEquals(setOf(ObjectId(kim), ObjectId(sora)), made.getList("joinUsers", ObjectId::class.java).toSet())
        // The screen opened is the new room, identified by the roomId extra in string form.
        assertEquals(made["_id"].toString(), screen.intent.getStringExtra("roomId"))
    }

    /** The invite sheet shown in [fm], once it lists people. */
    private fun sheet(fm: androidx.fragment.app.FragmentManager): View {
        var view: View? = null
        assertTrue(AppHost.runUntil {
            // The sheet is found by type among the manager's fragments; its view is null until it
            // is created.
            view = fm.fragments.filterIsInstance<OhmyChatInviteUsersFragment>().firstOrNull()?.view
            (view?.findViewById<RecyclerView>(R.id.rvList)?.childCount ?: 0) >= 3
        })
        // Returned only once at least three people are listed, so pick() finds the rows it taps.
        return view!!
    }

    private fun pick(sheet: View, vararg names: String) {
        // Each named person is selected by tapping their row's item view, found by the exact name.
        names.forEach { row(sheet.findViewById(R.id.rvList), it).findViewById<View>(R.id.lyRefItem).performClick() }
        // With a condition that never holds, this call returns only when its limit runs out,
        // leaving time for selections to register before confirming.
        AppHost.runUntil(500) { false }
        // Confirming the sheet sends the selection on to whatever opened it.
        sheet.findViewById<View>(R.id.btnOk).performClick()
    }

    @Test
    fun aGroupIsMadeWithThePeoplePickedOnThePeopleTab() {
        val main = loggedIn()
        val chat = chatTab(main)
        assertTrue(AppHost.runUntil { "sora" in AppHost.texts(rows(chat.requireView())) })
        // The create button sits in the people fragment inside chatFrame.
        chat.requireView().findViewById<View>(R.id.chatFrame).findViewById<View>(R.id.lyCircleBtnCreate).performClick()
        // The invite sheet is shown by the nested fragment in chatFrame, so it is looked up in
        // that fragment's child manager, not the chat tab's.
        pick(sheet(chat.childFragmentManager.findFragmentById(R.id.chatFrame)!!.childFragmentManager), "sora", "yuna")
        val screen = opened(main)
        val made = backend.store("_chatRooms").single { it["_id"] !in before["_chatRooms"]!! }
        // The group holds the two picked people and the logged-in user, compared as sets of
        // ObjectIds.
        assertEquals(setOf(kim, sora, yuna).map { ObjectId(it) }.toSet(), made.getList("joinUsers", ObjectId::class.java).toSet())
        assertEquals(made["_id"].toString(), screen.intent.getStringExtra("roomId"))
    }

    @Test
    fun peopleInvitedToARoomJoinItAndTheMembersAreTold() {
        val main = loggedIn()
        leeConnects()
        val screen = openRoom(main)
        // Both current members must be shown before inviting, so the later join can be seen
        // against a known starting state.
        assertTrue(AppHost.runUntil { screen.findViewById<RecyclerView>(R.id.rvUserList).adapter?.itemCount == 2 })
        screen.findViewById<View>(R.id.lyAddUser).performClick()
        pick(sheet(screen.supportFragmentManager), "yuna")
        // The invited user appears in the stored room's joinUsers once the invite is processed.
        assertTrue(AppHost.runUntil { ObjectId(yuna) in room.getList("joinUsers", ObjectId::class.java) })
        // The other member hears a message of type join on the socket.
        assertTrue(AppHost.runUntil { leeHears.any { it.optJSONObject("body")?.optJSONObject("message")?.optString("type") == "join" } })
    }

    @Test
    fun leavingARoomTakesKimOutOfItAndLeeIsTold() {
        val main = loggedIn()
        leeConnects()
        val screen = openRoom(main)
        // Leaving asks for confirmation first; the pause below lets the dialog appear before
        // AppHost confirms it.
        screen.findViewById<View>(R.id.tvExitRoom).performClick()
        AppHost.runUntil(1000) { false }
        AppHost.confirmDialog()
        // The room screen closes itself once the exit goes through.
        assertTrue(AppHost.runUntil { screen.isFinishing })
        // Only the other member is left, and the list must be exactly that one id.
        assertEquals(listOf(ObjectId(lee)), room.getList("joinUsers", ObjectId::class.java))
        // The remaining member hears a message of type exit.
        assertTrue(AppHost.runUntil { leeHears.any { it.optJSONObject("body")?.optJSONObject("message")?.optString("type") == "exit" } })
    }

    /** Lee's row in the room's member drawer. */
    private fun leeInTheDrawer(screen: OhmyChatListActivity): View {
        // The more icon opens the member drawer.
        screen.findViewById<View>(R.id.ivMore).performClick()
        val members = screen.findViewById<RecyclerView>(R.id.rvUserList)
        var jun: View? = null
        assertTrue(AppHost.runUntil {
            // While the drawer's list has no attached rows, it is measured at 1080 wide and at
            // most 1920 high and laid out by hand, which makes the RecyclerView create and bind
            // its rows.
            if (members.childCount == 0) members.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)); layout(0, 0, 1080, measuredHeight) }
            // The member row is matched by the exact name shown in its tvChatName.
            jun = (0 until members.childCount).map { members.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvChatName).text == "jun" }; jun != null
        })
        return jun!!
    }

    @Test
    fun aMemberIsReportedWithTheReasonPickedFromTheDrawer() {
        val screen = openRoom(loggedIn())
        // The report entry asks for confirmation before starting the reason picker.
        leeInTheDrawer(screen).findViewById<View>(R.id.tvReport).performClick()
        AppHost.runUntil(1000) { false }
        AppHost.confirmDialog()
        var request: Intent? = null
        assertTrue(AppHost.runUntil { request = shadowOf(screen).nextStartedActivity; request != null })
        // The requested radio dialog is launched as its own activity so its buttons can be used.
        val radio = AppHost.launch<RadioDialogActivity>(request!!)
        // OK is pressed without choosing, so the reason sent is the one already selected when the
        // dialog opens.
        radio.findViewById<View>(R.id.btnOk).performClick()
        AppHost.runUntil(500) { false }
        // The radio screen's result code and intent are passed to the room screen as its activity
        // result, which sends the report.
        shadowOf(screen).receiveResult(request, shadowOf(radio).resultCode, shadowOf(radio).resultIntent)
        // The report record names the reported member by plain id string and carries the reason
        // "Spam".
        assertTrue(AppHost.runUntil { backend.store("_docTimeline").any { it["component"] == "_report" && it["documentId"] == lee && it["reason"] == "Spam" } })
    }

    @Test
    fun aMemberIsBlockedFromTheRoomsMemberDrawer() {
        // A live reference to the logged-in user's stored document, so the later wait sees the
        // block as soon as the backend writes it.
        val me = backend.store("_users").first { it["_id"] == ObjectId(kim) }
        val screen = openRoom(loggedIn())
        leeInTheDrawer(screen).findViewById<View>(R.id.tvBlockUser).performClick()
        AppHost.runUntil(1000) { false }
        AppHost.confirmDialog()
        // blockedUsers may be absent, so an empty list is the default; the block is found by the
        // _id of an entry.
        assertTrue(AppHost.runUntil { me.getList("blockedUsers", Document::class.java, listOf()).any { it["_id"] == ObjectId(lee) } })
    }

    /** The assistant as a feed item's `chatGPT` action opens it, with the name and avatar from the action's options. */
    private fun assistant(): OhmyChatGPTActivity {
        // The assistant needs a logged-in session and socket; the returned main screen itself is
        // not used here.
        loggedIn()
        val screen = AppHost.launch<OhmyChatGPTActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyChatGPTActivity::class.java)
            .putExtra("chatAvatar", "").putExtra("chatName", "Helper").putExtra("title", "Ask me").putExtra("isToolbar", true))
        // The seeded history is loaded once its last line is shown.
        assertTrue(AppHost.runUntil { "A short poem in three lines." in AppHost.texts(screen) })
        return screen
    }

    @Test
    fun theAssistantShowsTheHistoryAndAnswersAQuestionThroughTheEventFlow() {
        val screen = assistant()
        // The toolbar title, the assistant's name and an earlier question are all among the
        // screen's texts.
        assertTrue(AppHost.texts(screen).containsAll(listOf("Ask me", "Helper", "What is a haiku?")))
        send(screen, "How tall is Everest")
        // The answer is matched by its beginning, which quotes a word from the question.
        assertTrue(AppHost.runUntil { AppHost.texts(screen).any { it.startsWith("You asked about \"Everest\"") } })
        // The question was stored as an ask message with the exact text typed.
        assertTrue(backend.store("chatGptMessages").any { it["type"] == "ask" && it["message"] == "How tall is Everest" })
    }

    @Test
    fun aPhotoIsSentToTheAssistantAndOpensZoomed() {
        val screen = assistant()
        picksAPhoto(screen, R.id.ivImageSend)
        // The uploaded photo shows up as a file record in the timeline tagged with the assistant's
        // message meta code.
        fun upload() = backend.store("_docTimeline").firstOrNull { it["metaCode"] == "chatGptMessages" && it["component"] == "_file" }
        assertTrue(AppHost.runUntil { upload() != null })
        // The photo's address is the webPath inside that record's json document, used next to
        // match the sent message.
        val url = (upload()!!["json"] as Document).getString("webPath")
        // The photo is sent to the assistant as an ask whose message is that address.
        assertTrue(AppHost.runUntil { backend.store("chatGptMessages").any { it["type"] == "ask" && it["message"] == url } })

        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        var image: View? = null
        // The sent photo is the first row whose sent-image container is visible.
        assertTrue(AppHost.runUntil { image = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.lySendImageItem)?.visibility == View.VISIBLE }; image != null })
        image!!.findViewById<View>(R.id.ivSendImage).performClick()
        var zoom: Intent? = null
        assertTrue(AppHost.runUntil { zoom = shadowOf(screen).nextStartedActivity; zoom != null })
        // Tapping it opens the zoom screen with the same address.
        assertEquals(OhmyImageZoomActivity::class.java.name to url, zoom!!.component!!.className to zoom!!.getStringExtra("url"))
    }

    /** With access to photos alone, a photo the server never got leaves the picker open for the next one. */
    @Test
    fun aPhotoTheAssistantCouldNotUploadLeavesThePickerOpen() {
        val screen = assistant()
        // Camera and photos are granted but not video access.
        shadowOf(screen.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        // With the backend stopped, the upload cannot reach the server.
        BackendServer.stop()
        try {
            AppHost.pickInGallery(screen, screen.findViewById(R.id.ivImageSend))
            // A failed upload shows at least one toast; the finally block restarts the backend
            // even if this wait fails, so later tests have a server.
            assertTrue(AppHost.runUntil { ShadowToast.shownToastCount() > 0 })
        } finally {
            BackendServer.start()
        }
        // A second pick must still go through, so the failed upload must not have left the picker
        // unusable.
        AppHost.pickInGallery(screen, screen.findViewById(R.id.ivImageSend))
    }

    @Test
    fun anEmptyQuestionIsNotSentToTheAssistant() {
        val screen = assistant()
        // Each question goes through the event flow, so its size before is what must stay
        // unchanged.
        val asked = backend.store("_eventFlow").size
        send(screen, "  ")
        // A blank question raises the same ask-for-a-message toast as the chat room.
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.msg_input_message) })
        assertEquals(asked, backend.store("_eventFlow").size)
    }

    @Test
    fun aFileSentWithAPathOnlyDownloadsFromTheAppServer() {
        val main = loggedIn()
        leeConnects()
        val screen = openRoom(main)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO)
        // The content is a bare path with no scheme or host.
        leeSays("sendMessage", JSONObject(mapOf("roomId" to room["_id"].toString(), "message" to JSONObject(mapOf("content" to "files/none/menu.pdf", "type" to "file", "fileName" to "menu.pdf")))))
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(AppHost.runUntil { "menu.pdf" in AppHost.texts(list) })
        (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.lyReciveFileComment) }.first { it != null }.performClick()
        val downloads = shadowOf(screen.getSystemService(android.app.DownloadManager::class.java))
        assertTrue(AppHost.runUntil { downloads.requestCount > 0 })
        // The download address is that path joined to the app server's base rather than used as it
        // stands.
        assertEquals("https://app-server.example/files/none/menu.pdf", shadowOf(downloads.getRequest(screen.downloadId)).uri.toString())
    }
}
