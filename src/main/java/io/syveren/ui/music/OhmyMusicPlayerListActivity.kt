/*
 * Shows the tracks of one album, or the user's liked tracks, as a list and hands them to the
 * shared media controller for playback. onCreate reads the album id, title and like flag from the
 * intent, binds the adapter to musicList and calls getDataFromServer. That method queries the
 * "playlist" collection and fills musicList with a header entry followed by the tracks, then
 * builds mediaLsit with one MediaItem per entry that has a "url". A row tap loads mediaLsit into
 * the controller and opens OhmyMusicPlayerActivity at the matching index. A like tap sends like or
 * dislike when a token exists and otherwise offers login through moveToLogin.
 */
package io.syveren.ui.music

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ActivityMusicPlayerAlbumBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.disLike
import io.syveren.utils.errorLog
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.like
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONObject

class OhmyMusicPlayerListActivity : BaseActivity() {

    companion object {
        const val TAG = "OhmyMusicPlayerListActivity"
    }

    /**
     * Stays empty unless the intent carries "albumId", and is read only by the album-mode $match
     * in getDataFromServer.
     */
    private var albumId: String = ""
    private var albumTitle: String = ""
    private var mBinding: ActivityMusicPlayerAlbumBinding? = null
    private val binding get() = mBinding!!

    private lateinit var viewAdapter: OhmyMusicPlayerMusicListAdapter
    private lateinit var viewManager: LinearLayoutManager

    private var isChangeData = false
    /**
     * When true the screen loads the user's liked playlist entries instead of one album's tracks,
     * and uses the like-specific empty message.
     */
    private var isLike = false
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged. Once data loads, index 0 is a header map with only "albumTitle".
     */
    private var musicList = mutableListOf<Map<String, Any>>()

    /**
     * Playback queue built from the musicList entries that have a "url". The header has no url, so
     * when every track has one, queue index i matches list row i+1.
     */
    private var mediaLsit = mutableListOf<MediaItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMusicPlayerAlbumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(
            toolbar = binding.toolbar
        )

        applySystemBarInsets(binding.root)

        if (intent.hasExtra("albumId")) {
            // hasExtra guards the non-null assertion, so a missing extra leaves the empty default
            // in place.
            albumId = intent.getStringExtra("albumId")!!
        }
        if (intent.hasExtra("albumTitle")) {
            albumTitle = intent.getStringExtra("albumTitle")!!
        }
        if (intent.hasExtra("isLike")) {
            isLike = intent.getBooleanExtra("isLike", false)
        }

        viewAdapter = OhmyMusicPlayerMusicListAdapter(
            this,
            disposable,
            musicList,
            this
        )

        viewManager = LinearLayoutManager(this)

        binding.rvList.also {
            it.adapter = viewAdapter
            it.layoutManager = viewManager
        }
        binding.cbHeaderButton.visibility = View.GONE
        binding.textView56.visibility = View.GONE

        getDataFromServer()
    }

    /**
     * The pipeline skips 0 and limits to 50 rows sorted by _createTime, so at most 50 tracks load
     * and no further page is requested here.
     */
    private fun getDataFromServer() {

        val request = HttpAppClient.appInstance
        val response: Single<FeedDataList>
        val query: MutableMap<String, Any> = mutableMapOf()
        query["\$skip"] = 0
        query["\$limit"] = 50
        query["\$sort"] = mapOf("_createTime" to 1) // -1 최신순, 1 과거순
        var data = JSONObject()

        // Like mode sends the pipeline with a "_like" component to the like-filter endpoint and
        // adds no album $match, so albumId plays no part in this query.
        if (isLike) {
            data = JSONObject(mapOf("pipeline" to query, "component" to "_like"))
            response = request.requestFeedDataForLikeFilter(
                "Bearer ${getToken()}",
                "playlist",
                "playlist",
                data,
                appOption.sysLocale!!
            )
        } else {
            // The album id is wrapped as {"$oid": id} so the server compares it as an ObjectId.
            // For albumId "abc" the match becomes {"$and":[{"albumRef._id":{"$oid":"abc"}}]}.
            query["\$match"] = mapOf(
                "\$and" to listOf(
                    mapOf(
                        "albumRef._id" to mapOf(
                            "\$oid" to albumId
                        )
                    )
                )
            )
            data = JSONObject(mapOf("pipeline" to query))
            response = request.requestFeedData(
                "Bearer ${getToken()}",
                "playlist",
                "playlist",
                data,
                appOption.sysLocale!!
            )
        }
        // The request runs on the io scheduler and its callbacks arrive on the main thread, so
        // they can touch views. addTo ties the subscription to disposable.
        response.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG,it)
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                },
                onSuccess = {
                    try {
                        // A response with no rows leaves the list untouched and shows the
                        // empty-state layout instead.
                        if (it.data.isNotEmpty()) {

                            // Clearing first keeps a single header at index 0 before the tracks
                            // are appended.
                            musicList.clear()
                            musicList.add(
                                mapOf("albumTitle" to albumTitle)
                            )
                            musicList.addAll(it.data.toListOfMaps() as List<Map<String, Any>>)
                            viewAdapter.notifyDataSetChanged()

                            // Artwork for each track comes from the first entry of albumRef.photo.
                            // Its "path" is used as-is when it contains "http", and otherwise it
                            // is prefixed with an https host.
                            musicList.forEach { item ->
                                if (item.containsKey("url")){
                                    var uri: Uri? = null
                                    try {
                                        uri = if (item["albumRef"].toMapAny()["photo"].toListOfMaps()[0]["path"].toString().contains("http")){
                                            Uri.parse(item["albumRef"].toMapAny()["photo"].toListOfMaps()[0]["path"].toString())
                                        } else {
                                            // Relative artwork path: prefix with the configured service host or the default host
                                            Uri.parse("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.example/"}" + item["albumRef"].toMapAny()["photo"].toListOfMaps()[0]["path"])
                                        }
                                    } catch (e: Exception) {
                                        // Any failure while reading the path, such as a missing
                                        // albumRef, an empty photo list or a null service URL,
                                        // falls back to the artwork of a MediaItem built from the
                                        // bare url. Such an item carries empty metadata, so the
                                        // artwork ends up null.
                                        Log.e(TAG, e.stackTraceToString())
                                        uri = MediaItem.fromUri(item["url"].toString()).mediaMetadata.artworkUri
                                    }
                                    Log.e(TAG,"artworkUri : $uri")
                                    // The media id is the track's _id.$oid. Artist and title go
                                    // through toString, so a missing field becomes the text
                                    // "null".
                                    mediaLsit.add(MediaItem.Builder()
                                        .setMediaId(item["_id"].toMapAny()["\$oid"].toString()).setUri(item["url"].toString())
                                        .setMediaMetadata(
                                            MediaMetadata.Builder()
                                                .setArtist(item["artist"].toString())
                                                .setTitle(item["title"].toString())
                                                .setArtworkUri(uri)
                                                .build()
                                        ).build()
                                    )
                                }
                            }

                        } else {
                            // Both empty-state branches show the same layout and differ only in
                            // the title and subtitle texts.
                            if (isLike) {
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.lyEmptyMassage.tvTitle.text = "\uD83E\uDD72"
                                binding.lyEmptyMassage.tvSubTitle.text =
                                    resources.getString(R.string.msg_empty_like_list)
                            } else {
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.lyEmptyMassage.tvTitle.text = "\uD83C\uDFB5"
                                binding.lyEmptyMassage.tvSubTitle.text =
                                    resources.getString(R.string.msg_empty_music_list)
                            }
                        }
                    } catch (e: Exception) {
                        // In like mode a parsing failure shows the like empty state. In album mode
                        // nothing is shown beyond what was added to the lists before the
                        // exception.
                        Log.e(TAG, e.stackTraceToString())
                        if (isLike) {
                            binding.lyEmptyMassage.root.visibility = View.VISIBLE
                            binding.lyEmptyMassage.tvTitle.text = "\uD83E\uDD72"
                            binding.lyEmptyMassage.tvSubTitle.text =
                                resources.getString(R.string.msg_empty_like_list)
                        }
                    }
                }
            )
            .addTo(disposable)
    }

    /**
     * Each tap clears the controller queue and loads the whole of mediaLsit, so the player always
     * receives the full album and takes its start point from the extra.
     */
    override fun onFeedItemClick(item: Map<*, *>, position: Int) {
        super.onFeedItemClick(item, position)
        App.controllerFuture.get().clearMediaItems()
        App.controllerFuture.get().addMediaItems(mediaLsit)

        // The first list entry is the album header, so shift the position by one
        val secondscreen =
            Intent(this, OhmyMusicPlayerActivity::class.java)
        // For example, tapping row 1, the first track after the header, sends position 0.
        secondscreen.putExtra("position", position - 1)
        startActivity(secondscreen)
    }

    override fun onFeedItemLikeClick(
        item: Map<*, *>,
        itemData: Map<*, *>,
        metaCode: String,
        collectionName: String,
        like: Boolean,
        position: Int
    ) {
        super.onFeedItemLikeClick(item, itemData, metaCode, collectionName, like, position)
        // A blank token is treated as not logged in and leads to the login prompt instead of a
        // like request.
        if (getToken()!!.isNotBlank()) {
            // itemData is serialized to JSON and reparsed as a BSON document so that _id can be
            // read as an ObjectId. Its hex string is then wrapped as {"$oid": hex}. If _id is
            // absent or is not an ObjectId, getObjectId throws.
            val data = JSONObject(
                mapOf(
                    "\$oid" to JsonObject(
                        JSONObject(
                            itemData
                        ).toString()
                    ).toBsonDocument().getObjectId("_id").value.toString()
                )
            )

            // like and disLike receive the same collection, meta code and id payload, and only the
            // value of the flag decides which one is sent.
            if (like) {
                like(
                    "playlist",
                    "playlist",
                    data,
                    disposable,
                    this
                )
            } else {
                disLike(
                    "playlist",
                    "playlist",
                    data,
                    disposable,
                    this
                )
            }
        } else {
            // The dialog emits the user's choice. The filter drops cancel, so only a confirm
            // reaches moveToLogin.
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            )
                .filter {
                    it
                }
                .subscribe {
                    if (it) {
                        moveToLogin()
                    }
                }
                .addTo(disposable)
        }
    }

    /**
     * Picks the login screen from two conditions: whether isOhmyapp is true, and whether any of
     * the Google, Kakao, Kakao Sync or Apple flags is set. The email-only screen opens only when
     * all four flags are false. Each flag is asserted non-null, so a null flag throws.
     */
    private fun moveToLogin() {
        Intent(
            this,
            OhmyLoginActivity::class.java
        ).also {
            if (isOhmyapp()) {
                if (!appOption.isGoogle!! && !appOption.isKakao!!
                    && !appOption.isKakaoSync!! && !appOption.isApple!!
                ) {
                    startActivity(
                        Intent(
                            this,
                            OhmySampleEmailLoginActivity::class.java
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this,
                            OhmySampleLoginActivity::class.java
                        )
                    )
                }
            } else {
                if (!appOption.isGoogle!! && !appOption.isKakao!!
                    && !appOption.isKakaoSync!! && !appOption.isApple!!
                ) {
                    startActivity(
                        Intent(
                            this,
                            OhmyEmailLoginActivity::class.java
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this,
                            OhmyIntegratedLoginActivity::class.java
                        )
                    )
                }
            }
        }
    }
}
