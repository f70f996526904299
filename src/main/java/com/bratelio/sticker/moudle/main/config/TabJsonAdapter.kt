/*
 * Converts Tab objects to and from JSON objects for Moshi. It reads fields by name through one
 * options table and hands each value to a per-type adapter built once from the Moshi instance
 * passed in. fromJson collects each field into a local and tracks in a bit mask which defaulted
 * constructor parameters were actually present. It then builds the Tab either through the primary
 * constructor or through Kotlin's default-arguments constructor, which it finds by reflection and
 * caches. hotSaveKey is not a constructor argument: it is applied to the type property after
 * construction, and toJson writes type back under that same name, so reading and writing stay
 * symmetric.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TabJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Tab>() {

    /**
     * The order of these names fixes the indexes that selectName returns in fromJson, so inserting
     * or reordering a name means renumbering every when branch to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "key", "uiStyle", "hotStyle", "isAnim",
        "url", "children", "redDotCount", "redDotTapBehavior", "redDotStyle", "activityTagTitle",
        "activityTag", "waAction", "span", "hotSaveKey")

    /**
     * Shared by title, key and hotSaveKey; the callers reject any null result with unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Primitive int adapter reused for every non-null Int field: uiStyle, hotStyle, redDotCount,
     * redDotTapBehavior, redDotStyle and waAction.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE,
        emptySet(), "uiStyle")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(java.lang.Boolean.TYPE,
        emptySet(), "isAnim")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Nested tabs are parsed recursively through whatever Tab adapter this Moshi instance resolves
     * for the list elements.
     */
    private val childrenAdapter: JsonAdapter<List<Tab>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Tab::class.java), emptySet(), "children")

    /**
     * Boxed Integer adapter for span, the only Int field that may be null, matching the Integer
     * class slot in the reflective constructor signature.
     */
    private val spanAdapter: JsonAdapter<Int?> =
        moshi.adapter(Integer::class.java, emptySet(), "span")

    @Volatile
    private var cachedConstructor: Constructor<Tab>? = null

    override fun fromJson(reader: JsonReader): Tab {
        var title: String? = null
        var key: String? = null
        // These zero, false and null starting values only fill slots; when a field is absent its
        // mask bit stays set, and the default-arguments constructor replaces the slot with the
        // parameter's declared default.
        var uiStyle: Int? = 0
        var hotStyle: Int? = 0
        var isAnim_: Boolean? = false
        var url_: String? = null
        var children_: List<Tab>? = null
        var redDotCount: Int? = 0
        var redDotTapBehavior: Int? = 0
        var redDotStyle: Int? = 0
        var activityTagTitle: String? = null
        var activityTag: String? = null
        var waAction: Int? = 0
        var span: Int? = null
        var hotSaveKey: String? = null
        // Bit i set means constructor parameter i was not seen. The mask starts as -1 with all
        // bits set, and branches 2 to 13 clear bits 2 to 13. Bits 0 and 1, for title and key, are
        // never cleared because those parameters have no default and are checked separately.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 marks a name outside the options table, and its value is skipped so unknown
            // fields are tolerated. A name repeated in the input is read again and the later value
            // wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        // An explicit JSON null for a required field fails here, unlike an absent
                        // field, which fails later with missingProperty.
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    key = stringAdapter.fromJson(reader)
                    if (key == null) {
                        throw Util.unexpectedNull("key", "key", reader)
                    }
                }
                2 -> {
                    uiStyle = intAdapter.fromJson(reader)
                    if (uiStyle == null) {
                        throw Util.unexpectedNull("uiStyle", "uiStyle", reader)
                    }
                    // Clears bit 2, the position of uiStyle in the constructor parameter list;
                    // each later branch clears the bit matching its own parameter position.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    hotStyle = intAdapter.fromJson(reader)
                    if (hotStyle == null) {
                        throw Util.unexpectedNull("hotStyle", "hotStyle", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    isAnim_ = booleanAdapter.fromJson(reader)
                    if (isAnim_ == null) {
                        throw Util.unexpectedNull("isAnim", "isAnim", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // url, children, activityTagTitle, activityTag and span accept null, so a JSON
                    // null is stored and still counts as present.
                    url_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    children_ = childrenAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    redDotCount = intAdapter.fromJson(reader)
                    if (redDotCount == null) {
                        throw Util.unexpectedNull("redDotCount", "redDotCount", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    redDotTapBehavior = intAdapter.fromJson(reader)
                    if (redDotTapBehavior == null) {
                        throw Util.unexpectedNull("redDotTapBehavior", "redDotTapBehavior", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    redDotStyle = intAdapter.fromJson(reader)
                    if (redDotStyle == null) {
                        throw Util.unexpectedNull("redDotStyle", "redDotStyle", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    activityTagTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    activityTag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    waAction = intAdapter.fromJson(reader)
                    if (waAction == null) {
                        throw Util.unexpectedNull("waAction", "waAction", reader)
                    }
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    span = spanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    // hotSaveKey must be non-null when present, but it is not a constructor
                    // parameter, so it clears no mask bit.
                    hotSaveKey = stringAdapter.fromJson(reader)
                    if (hotSaveKey == null) {
                        throw Util.unexpectedNull("hotSaveKey", "hotSaveKey", reader)
                    }
                }
            }
        }
        reader.endObject()
        val instance: Tab
        // 0xffffc003 is -1 with bits 2 through 13 cleared, meaning all twelve defaulted parameters
        // were present. For example, input with only title, key and url clears just bit 5, giving
        // 0xffffffdf, so the reflective branch runs instead.
        if (mask0 == 0xffffc003.toInt()) {
            // Every defaulted parameter was read, so the primary constructor is called directly
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            if (key == null) {
                throw Util.missingProperty("key", "key", reader)
            }
            // On this path every Int and Boolean local was read and passed its null check, so the
            // casts cannot meet null.
            instance = Tab(title, key, uiStyle as Int, hotStyle as Int, isAnim_ as Boolean, url_,
                children_, redDotCount as Int, redDotTapBehavior as Int, redDotStyle as Int, activityTagTitle,
                activityTag, waAction as Int, span)
        } else {
            // Some defaulted parameters are missing; the synthetic constructor applies defaults by mask
            val localConstructor: Constructor<Tab> = this.cachedConstructor ?: Tab::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Integer.TYPE, Integer.TYPE, java.lang.Boolean.TYPE, String::class.java,
                List::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                String::class.java, String::class.java, Integer.TYPE, Integer::class.java,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The looked-up signature is the fifteen Tab parameters followed by an int mask
                // and the DefaultConstructorMarker, the shape Kotlin gives its default-arguments
                // constructor.
                this.cachedConstructor = it
            }
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            } else if (key == null) {
                throw Util.missingProperty("key", "key", reader)
            } else {
                // mask0 tells the constructor which slots to replace with defaults, and the
                // trailing null fills the marker parameter.
                instance =
                    localConstructor.newInstance(title, key, uiStyle, hotStyle, isAnim_, url_,
                        children_, redDotCount, redDotTapBehavior, redDotStyle, activityTagTitle,
                        activityTag, waAction, span, mask0, null)
            }
        }
        // An absent hotSaveKey falls back to the type the constructor produced, so the assignment
        // below leaves type unchanged in that case.
        if (hotSaveKey == null) {
            hotSaveKey = instance.type
        }
        // type is set after construction because hotSaveKey is not among the constructor
        // arguments.
        return instance.apply {
            this.type = hotSaveKey
        }
    }

    /**
     * Throws on a null Tab instead of writing JSON null, so nullable values need nullSafe(). Every
     * property is written, and type goes out under the hotSaveKey name so that fromJson can read
     * it back.
     */
    override fun toJson(writer: JsonWriter, value_: Tab?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("uiStyle")
        intAdapter.toJson(writer, value_.uiStyle)
        writer.name("hotStyle")
        intAdapter.toJson(writer, value_.hotStyle)
        writer.name("isAnim")
        booleanAdapter.toJson(writer, value_.isAnim)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("children")
        childrenAdapter.toJson(writer, value_.children)
        writer.name("redDotCount")
        intAdapter.toJson(writer, value_.redDotCount)
        writer.name("redDotTapBehavior")
        intAdapter.toJson(writer, value_.redDotTapBehavior)
        writer.name("redDotStyle")
        intAdapter.toJson(writer, value_.redDotStyle)
        writer.name("activityTagTitle")
        nullableStringAdapter.toJson(writer, value_.activityTagTitle)
        writer.name("activityTag")
        nullableStringAdapter.toJson(writer, value_.activityTag)
        writer.name("waAction")
        intAdapter.toJson(writer, value_.waAction)
        writer.name("span")
        spanAdapter.toJson(writer, value_.span)
        writer.name("hotSaveKey")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 25 is exactly the length of GeneratedJsonAdapter(Tab).
        return StringBuilder(25).apply {
            append("GeneratedJsonAdapter(")
            append("Tab")
            append(')')
        }.toString()
    }
}
