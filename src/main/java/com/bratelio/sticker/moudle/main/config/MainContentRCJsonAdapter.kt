/*
 * Reads and writes MainContentRC as JSON with Moshi. Names are matched by index through the
 * options table, and each field is decoded by its own adapter. navigations and hovers are required
 * and must be non-null. The three style fields keep their data-class defaults when absent:
 * presence is tracked in a bit mask, and that mask decides whether the plain constructor or the
 * cached default-arguments constructor is used.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MainContentRCJsonAdapter(moshi: Moshi) : JsonAdapter<MainContentRC>() {
    /**
     * The order here fixes the indexes that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("navigations", "hovers", "hover_style", "nav_style", "maker_btn_style")
    private val navigationsAdapter: JsonAdapter<List<MainNavigation>> = moshi.adapter(Types.newParameterizedType(List::class.java, MainNavigation::class.java), emptySet(), "navigations")
    private val hoversAdapter: JsonAdapter<List<MainHover>> = moshi.adapter(Types.newParameterizedType(List::class.java, MainHover::class.java), emptySet(), "hovers")
    private val hoverStyleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "hover_style")
    /**
     * Serves both nav_style and maker_btn_style, since both are Int?.
     */
    private val navStyleAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "nav_style")

    @Volatile
    private var constructorRef: Constructor<MainContentRC>? = null

    override fun fromJson(reader: JsonReader): MainContentRC {
        reader.beginObject()
        var navigations: List<MainNavigation>? = null
        var hovers: List<MainHover>? = null
        var hoverStyle: String? = null
        var navStyle: Int? = null
        var makerBtnStyle: Int? = null
        // All bits start set, meaning use the default. Reading a field clears its bit: 4, 8 and 16
        // for parameters 2, 3 and 4. With all three present the mask is -1 with 28 cleared, giving
        // -29.
        var _mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required list throws immediately rather than at construction.
                0 -> navigations = navigationsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("navigations", "navigations", reader)

                1 -> hovers = hoversAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hovers", "hovers", reader)

                2 -> {
                    // A present but null value still clears the bit, so it stays null instead of
                    // falling back to "shrink".
                    hoverStyle = hoverStyleAdapter.fromJson(reader)
                    _mask = _mask and 4.inv()
                }

                3 -> {
                    navStyle = navStyleAdapter.fromJson(reader)
                    _mask = _mask and 8.inv()
                }

                4 -> {
                    // maker_btn_style is read with the same Int? adapter as nav_style.
                    makerBtnStyle = navStyleAdapter.fromJson(reader)
                    _mask = _mask and 16.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // -29: hover_style, nav_style and maker_btn_style were all present
        if (_mask == -29) {
            return MainContentRC(
                navigations = navigations ?: throw Util.missingProperty("navigations", "navigations", reader),
                hovers = hovers ?: throw Util.missingProperty("hovers", "hovers", reader),
                hover_style = hoverStyle,
                nav_style = navStyle,
                maker_btn_style = makerBtnStyle,
            )
        }
        // Otherwise use the synthetic defaults constructor so that missing values take their defaults
        val localConstructor: Constructor<MainContentRC> = this.constructorRef
            ?: MainContentRC::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each set bit in _mask makes the constructor use that parameter's default. For example,
        // if only hover_style was absent, the mask is -1 & ~24 with bit 4 still set, so
        // hover_style becomes "shrink". The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            navigations ?: throw Util.missingProperty("navigations", "navigations", reader),
            hovers ?: throw Util.missingProperty("hovers", "hovers", reader),
            hoverStyle,
            navStyle,
            makerBtnStyle,
            _mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: MainContentRC?) {
        // A null value is rejected; the message points to nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes all five fields in a fixed order that mirrors the options table.
        writer.beginObject()
        writer.name("navigations")
        navigationsAdapter.toJson(writer, value.navigations)
        writer.name("hovers")
        hoversAdapter.toJson(writer, value.hovers)
        writer.name("hover_style")
        hoverStyleAdapter.toJson(writer, value.hover_style)
        writer.name("nav_style")
        navStyleAdapter.toJson(writer, value.nav_style)
        writer.name("maker_btn_style")
        navStyleAdapter.toJson(writer, value.maker_btn_style)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        append("MainContentRC")
        append(')')
    }
}
