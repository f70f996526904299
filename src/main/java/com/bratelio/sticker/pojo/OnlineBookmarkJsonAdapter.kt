/*
 * Converts OnlineBookmark objects to and from JSON objects with twelve fixed keys, handing each
 * value to a Moshi adapter chosen by its type. Writing emits every key in a fixed order. Reading
 * matches keys against the options table and clears one mask bit per key seen. When all twelve
 * keys were seen it calls the plain constructor. Otherwise it calls the default-argument
 * constructor, looked up by reflection once and cached, and passes the mask so that constructor
 * can apply defaults for the unseen parameters.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OnlineBookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmark>() {

    /**
     * The index of each name here is both the case number selectName returns in fromJson and the
     * mask bit cleared for that key, so reordering these strings means renumbering both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "state", "stickerCount", "subscribeCount",
            "authorInfo", "allowSearch", "createTime", "updateTime", "previews",
            "shortId", "subscribeStatus")

    /**
     * Each adapter serves every property of its type; for example, nullableLongAdapter handles
     * state, allowSearch, createTime and updateTime. The name argument is just the first of those
     * properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
	    emptySet(), "id")

    /**
     * The boxed Long class lets JSON null decode to null, whereas the primitive long adapter below
     * expects a number.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
	    emptySet(), "state")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "stickerCount")

    private val nullableOnlineBookmarkAuthorInfoAdapter:
	    JsonAdapter<OnlineBookmarkAuthorInfo?> = moshi.adapter(OnlineBookmarkAuthorInfo::class.java,
	    emptySet(), "authorInfo")

    private val listOfOnlineBookmarkStickerAdapter:
	    JsonAdapter<List<OnlineBookmarkSticker>> =
	    moshi.adapter(Types.newParameterizedType(List::class.java,
                    OnlineBookmarkSticker::class.java), emptySet(), "previews")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
	    emptySet(), "shortId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
	    emptySet(), "subscribeStatus")

    @Volatile
    private var constructorRef: Constructor<OnlineBookmark>? = null

    /**
     * Throws on a null object instead of writing JSON null; otherwise it writes all twelve keys in
     * the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: OnlineBookmark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("state")
        nullableLongAdapter.toJson(writer, value_.state)
        writer.name("stickerCount")
        longAdapter.toJson(writer, value_.stickerCount)
        writer.name("subscribeCount")
        longAdapter.toJson(writer, value_.subscribeCount)
        writer.name("authorInfo")
        nullableOnlineBookmarkAuthorInfoAdapter.toJson(writer, value_.authorInfo)
        writer.name("allowSearch")
        nullableLongAdapter.toJson(writer, value_.allowSearch)
        writer.name("createTime")
        nullableLongAdapter.toJson(writer, value_.createTime)
        writer.name("updateTime")
        nullableLongAdapter.toJson(writer, value_.updateTime)
        writer.name("previews")
        listOfOnlineBookmarkStickerAdapter.toJson(writer, value_.previews)
        writer.name("shortId")
        nullableStringAdapter.toJson(writer, value_.shortId)
        writer.name("subscribeStatus")
        intAdapter.toJson(writer, value_.subscribeStatus)
        writer.endObject()
    }

    /**
     * The capacity of 36 is the exact result length: 21 characters of prefix, 14 of the class name
     * and one closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(36)
                .append("GeneratedJsonAdapter(").append("OnlineBookmark").append(')')
                .toString()
    }

    /**
     * Consumes one JSON object and throws Util.unexpectedNull when a key for a non-null property
     * holds JSON null; nullable properties accept null.
     */
    override fun fromJson(reader: JsonReader): OnlineBookmark {
        // localState receives stickerCount and localStickerCount receives subscribeCount. They and
        // subscribeStatus start at 0 rather than null because the reflective path passes them to
        // primitive long and int parameters, which newInstance cannot fill from null.
        var localState: Long? = 0L
        var localStickerCount: Long? = 0L
        // All bits start set, and each recognised key clears the bit at its options index, so a
        // bit still set marks a property absent from the JSON.
        var mask0: Int = -1
        var id: String? = null
        var name: String? = null
        var state: Long? = null
        var authorInfo: OnlineBookmarkAuthorInfo? = null
        var allowSearch: Long? = null
        var createTime: Long? = null
        var updateTime: Long? = null
        var previews: List<OnlineBookmarkSticker>? = null
        var shortId: String? = null
        var subscribeStatus: Int? = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName returned -1 for a key not in options, so both the name and its
                    // value are consumed to leave the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null)
                    {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null)
                    {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    state = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    localState = this.longAdapter.fromJson(reader)
                    if (localState == null)
                    {
                        throw Util.unexpectedNull("stickerCount", "stickerCount", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    localStickerCount = this.longAdapter.fromJson(reader)
                    if (localStickerCount == null)
                    {
                        throw Util.unexpectedNull("subscribeCount", "subscribeCount", reader)
                    }
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    authorInfo = this.nullableOnlineBookmarkAuthorInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    allowSearch = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    createTime = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    updateTime = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    previews = this.listOfOnlineBookmarkStickerAdapter.fromJson(reader)
                    if (previews == null)
                    {
                        throw Util.unexpectedNull("previews", "previews", reader)
                    }
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    shortId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    subscribeStatus = this.intAdapter.fromJson(reader)
                    if (subscribeStatus == null)
                    {
                        throw Util.unexpectedNull("subscribeStatus", "subscribeStatus", reader)
                    }
                    mask0 = mask0 and 0x00000800.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffff000 means all twelve low bits were cleared, so every key appeared and each
        // non-null one passed its null check, which makes the !! assertions hold. For example,
        // without shortId, bit 0x400 stays set, the mask is 0xfffff400 and the reflective path
        // runs.
        if (mask0 == 0xfffff000.toInt()) {
            return OnlineBookmark (
                id = id!!,
                name = name!!,
                state = state,
                stickerCount = localState!!,
                subscribeCount = localStickerCount!!,
                authorInfo = authorInfo,
                allowSearch = allowSearch,
                createTime = createTime,
                updateTime = updateTime,
                previews = previews!!,
                shortId = shortId,
	        subscribeStatus = subscribeStatus!!,
            )
        }

        // The parameter types mirror the default-argument constructor: the twelve property types,
        // with boxed Long where the value is nullable, then the Int mask and the marker type.
        val localConstructorRef = this.constructorRef ?:
	        OnlineBookmark::class.java.getDeclaredConstructor(String::class.java, String::class.java,
		        Long::class.javaObjectType, Long::class.java, Long::class.java, OnlineBookmarkAuthorInfo::class.java,
		        Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
		        List::class.java, String::class.java, Int::class.java, Int::class.java,
		        Util.DEFAULT_CONSTRUCTOR_MARKER,
	    ).also { this.constructorRef = it }

        // The mask tells the constructor which parameters to fill from defaults, and the trailing
        // null fills the marker parameter.
        return localConstructorRef.newInstance(
            id,
            name,
            state,
            localState,
            localStickerCount,
            authorInfo,
            allowSearch,
            createTime,
            updateTime,
            previews,
            shortId,
	        subscribeStatus,
            mask0,
            null,
        )
    }
}
