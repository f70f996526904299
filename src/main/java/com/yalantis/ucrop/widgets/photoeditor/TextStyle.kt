/*
 * Holds the style of a text item in the photo editor and turns its plain string, color and number
 * fields into rendering objects (gravity, TextColor, BackgroundColor, ShadowParams, SizeConfig),
 * building a new object on every property read. It flattens itself into a Parcel in a fixed field
 * order, and ParcelCreator reads the fields back in that same order. The companion keeps a font
 * registry keyed by font resource id, which addFontMap can extend and whose accessors are
 * synchronized. It also holds lazily built color palettes and preset regions, plus helpers that
 * convert phone pixels and sp to and from a space 512 units wide, scaled by screen width.
 */
package com.yalantis.ucrop.widgets.photoeditor

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import androidx.annotation.Keep
import core.AppContext
import com.calrolin.common.utils.AppUtils
import com.yalantis.ucrop.R
import java.io.Serializable

/**
 * 文字样式配置
 */
@Keep
data class TextStyle(
    var fontFamily: String? = null,//字体
    var fontSize: Float = DEFAULT_FONT_SIZE,
    var align: String? = null,//center,start...
    var textColor: StyledColor? = null,
    var textBgColor: StyledColor? = null,
    var stroke: String? = null,
    var strokeWidth: Float? = null,
    var textShadow: TextShadow? = null
) : Serializable, Parcelable {

    /**
     * Looks the font up by display name. A null fontFamily uses the first name in registry order,
     * which is the first added font once addFontMap has run. An unknown name falls back to the
     * "Anton" entry and then to R.font.anton.
     */
    fun getFontResId(context: Context): Int {
        val nameToResId = getBackgroundNameResIDMap()
        val defaultName = nameToResId.keys.firstOrNull() ?: "Anton"
        return nameToResId[fontFamily ?: defaultName] ?: nameToResId["Anton"] ?: R.font.anton
    }


    /**
     * Any align value other than start or end, including null and unknown strings, gives center.
     */
    val gravity: Int
        get() = when (align) {
            ALIGNMENT_START -> Gravity.START
            ALIGNMENT_END -> Gravity.END
            else -> Gravity.CENTER
        }

    /**
     * Copies the colors and direction of textBgColor into a new BackgroundColor on each read, so
     * changing the result does not change this style.
     */
    val styleTextBgColor: BackgroundColor
        get() {
            textBgColor?.let {
                return BackgroundColor(it.colors).also { itX ->
                    itX.direction = it.direction
                }
            }
            return BackgroundColor.NORMAL
        }

    val styleTextColor: TextColor
        get() {
            textColor?.let {
                return TextColor(it.colors).also { itX ->
                    itX.direction = it.direction
                }
            }
            return TextColor.NORMAL
        }

    /**
     * Null means no shadow; callers must handle a missing ShadowParams.
     */
    val styleTextShadow: ShadowParams?
        get() {
            textShadow?.let { shadow ->
                return ShadowParams(
                    shadow.dx,
                    shadow.dy,
                    shadow.radius,
                    shadow.color,
                )
            }
            return null
        }

    val styleTextStrokeColor: SizeConfig
        get() {
            stroke?.let {
                // Scales strokeWidth from the 512-unit space to pixels and then doubles it. On a
                // 1080 px wide screen, a width of 8 gives 8*1080/512 = 16.875, and doubled that is
                // 33.75 px. A missing width gives 0.
                val strokeWidth = web512PxToPhonePX(strokeWidth ?: 0f) * FONT_WIDTH_SCALE
                return SizeConfig(it, strokeWidth)
            }
            return SizeConfig.NORMAL
        }

    /**
     * Each nullable object or number is preceded by an int flag, 0 for null and 1 for present.
     * Adding, removing or reordering a write here requires the same change in createFromParcel, or
     * every later field is read from the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fontFamily)
        parcel.writeFloat(fontSize)
        parcel.writeString(align)
        if (textColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            textColor!!.writeToParcel(parcel, flags)
        }
        if (textBgColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            textBgColor!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(stroke)
        if (strokeWidth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(strokeWidth!!)
        }
        if (textShadow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            textShadow!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val DEFAULT_FONT_SIZE = 52f
        const val DEFAULT_STROKE_WIDTH = 8f
        const val FONT_WIDTH_SCALE = 2f
        /**
         * Each font maps to a Triple of display name, short name and asset file name. The display
         * name is the key used by getFontResId and getRandomFontNameKey.
         */
        private val innerFontMap = mapOf(
            R.font.anton to Triple("Anton", "Anton", "anton.ttf"),
            R.font.butcherman to Triple("Butcherman", "Butcherman", "butcherman.ttf"),
            R.font.frijole to Triple("Frijole", "Frijole", "frijole.ttf"),
            R.font.lemonada to Triple("Lemonada", "Lemonada", "lemonada.ttf"),
            R.font.piedra to Triple("Piedra", "Piedra", "piedra.ttf"),
            R.font.vt to Triple("VT323", "VT323", "vt.ttf"),
            R.font.black_and_white_picture to Triple(
                "Black And White Picture",
                "BlackWhite",
                "black_and_white_picture.ttf"
            ),
            R.font.chewy to Triple("Chewy", "Chewy", "chewy.ttf"),
            R.font.fruktur to Triple("Fruktur", "Fruktur", "fruktur.ttf"),
            R.font.permanent_marker to Triple("Permanent Marker", "Marker", "permanent_marker.ttf"),
            R.font.ranchers to Triple("Ranchers", "Ranchers", "ranchers.ttf"),
            R.font.black_ops_one to Triple("Black Ops One", "BlackOps", "black_ops_one.ttf"),
            R.font.freckle_face to Triple("Freckle Face", "Freckle", "freckle_face.ttf"),
            R.font.mountains_of_christmas to Triple(
                "Mountains of Christmas",
                "Mountains",
                "mountains_of_christmas.ttf"
            ),
            R.font.rye to Triple("Rye", "Rye", "rye.ttf"),
            R.font.bungee_shade to Triple("Bungee Shade", "BungeeShade", "bungee_shade.ttf"),
            R.font.fredericka_the_great to Triple(
                "Fredericka the Great",
                "Fredericka",
                "fredericka_the_great.ttf"
            ),
            R.font.knewave to Triple("Knewave", "Knewave", "knewave.ttf"),
            R.font.spicy_rice to Triple("Spicy Rice", "SpicyRice", "spicy_rice.ttf"),
            R.font.cherry_bomb_one to Triple("Cherry Bomb One", "CherryBomb", "cherry_bomb_one.ttf"),
        )

        /**
         * Keeps only the display name and short name of each font. It is mutable so that
         * addFontMap can add fonts, and it is never left empty because built-in entries are never
         * removed.
         */
        private val fontMap =
            innerFontMap.map { it.key to (it.value.first to it.value.second) }
                .toMap()
                .toMutableMap()

        /**
         * The screen width cancels out: 94208/width*width/512 = 184, so this equals
         * 184/scaledDensity, for example 92 sp at a scaledDensity of 2. It is computed once when
         * the class loads, so AppContext must already be available then.
         */
        var MAX_FONT_SIZE =
            web512PxToPhoneSp(94208f / AppUtils.getScreenWidth(AppContext.getContext()))
            private set

        /**
         * By the same cancellation this equals 44/scaledDensity, for example 22 sp at a
         * scaledDensity of 2.
         */
        var MIN_FONT_SIZE =
            web512PxToPhoneSp(22528f / AppUtils.getScreenWidth(AppContext.getContext()))
            private set

        const val ALIGNMENT_START = "start"
        const val ALIGNMENT_CENTER = "center"
        const val ALIGNMENT_END = "end"

        /**
         * Builds single-color entries from the text_colors resource and skips any null item, then
         * inserts six gradient lists starting at index 2. The resource must therefore give at
         * least two colors, or addAll throws.
         */
        private val sColorsStr: List<List<String>> by lazy {
            mutableListOf<List<String>>().apply {
                val context = AppContext.getContext()
                val typedArray = context.resources.obtainTypedArray(R.array.text_colors)
                val length = context.resources.getStringArray(R.array.text_colors).size
                for (i in 0 until length) {
                    val color = typedArray.getString(i)
                    color?.run { this@apply.add(listOf(this@run)) }
                }
                // The TypedArray must be released once it has been read.
                typedArray.recycle()
                this.addAll(
                    2,
                    listOf(
                        listOf("#FF006D", "#5900FF"),
                        listOf("#00FF2D", "#00BEFF"),
                        listOf("#FF0000", "#F5FF00"),
                        listOf("#0042FF", "#FF5B00"),
                        listOf("#F7B500", "#B620E0", "#32C5FF"),
                        listOf(
                            "#E02020",
                            "#FA6400",
                            "#F7B500",
                            "#6DD400",
                            "#0091FF",
                            "#6236FF",
                            "#B620E0"
                        )
                    )
                )
            }
        }

        /**
         * Wraps every palette entry, single color or gradient, in a TextColor once and reuses
         * those instances on later calls.
         */
        private val sColors: List<ColorItem> by lazy {
            getColorStrings().map { TextColor(it) }
        }

        /**
         * getRandomRegion returns these same shared instances, so a change made by a caller to a
         * returned Region shows up in later picks.
         */
        private val randomRegions by lazy {
            arrayListOf(
                Region(256f, 74f, 1f, 0f),
                Region(256f, 438f, 1f, 0f),
                Region(256f, 90f, 1f, 0f),
                Region(256f, 442f, 1f, 0f),
            )
        }

        private fun getRandomRegions(): ArrayList<Region> {
            return randomRegions
        }

        private fun getColorGradients(): List<ColorItem> {
            return sColors
        }

        private fun getColorStrings(): List<List<String>> {
            return sColorsStr
        }

        /**
         * Adds fonts from [map]; entries already present keep their values.
         */
        @Synchronized
        @JvmStatic
        fun addFontMap(map: Map<Int, Pair<String, String>>) {
            // Rebuilds the map so that new ids come first in iteration order, followed by all the
            // previous entries. After adding font X to the built-ins, X is first and Anton second,
            // which changes the default font in getFontResId.
            val oldMap = fontMap.toMutableMap()
            fontMap.clear()
            map.entries.forEach {
                if (oldMap.containsKey(it.key).not()) {
                    fontMap[it.key] = it.value
                }
            }
            fontMap.putAll(oldMap)
        }

        @Synchronized
        @JvmStatic
        fun fontResIdToName(resID: Int): String {
            // An id that is not registered gives an empty string.
            return fontMap[resID]?.first ?: ""
        }

        @Synchronized
        @JvmStatic
        fun getAssetsFont(): Map<Int, Triple<String, String, String>> {
            // Returns only the built-in fonts with their asset file names; fonts added through
            // addFontMap are not included.
            return innerFontMap
        }


        @Synchronized
        @JvmStatic
        fun getBackgroundNameResIDMap(): Map<String, Int> {
            // Inverts the registry to map display name to id. If two ids share a display name, the
            // one later in iteration order wins.
            return fontMap.map { it.value.first to it.key }.toMap()
        }

        @JvmStatic
        fun getColorStrs(): List<List<String>> {
            return getColorStrings()
        }

        @JvmStatic
        fun getColors(): List<ColorItem> {
            return getColorGradients()
        }

        @Synchronized
        @JvmStatic
        fun getFontNameArray(): Array<String> {
            // Uses the same map iteration as getFontResIdArray, so index i of both arrays refers
            // to the same font while the registry is unchanged.
            return fontMap.values.map { it.second }.toTypedArray()
        }

        @Synchronized
        @JvmStatic
        fun getFontResIdArray(): IntArray {
            return fontMap.keys.toIntArray()
        }

        @JvmStatic
        fun getRandomAlignment(): String {
            return listOf(ALIGNMENT_CENTER, ALIGNMENT_END, ALIGNMENT_START).random()
        }

        @Synchronized
        @JvmStatic
        fun getRandomFontNameKey(): String {
            return fontMap.values.map { it.first }.random()
        }

        @Synchronized
        @JvmStatic
        fun getRandomFontResId(): Int {
            return fontMap.keys.toIntArray().random()
        }

        @JvmStatic
        fun getRandomRegion(): Region {
            return getRandomRegions().random()
        }

        @JvmStatic
        fun phonePxToWeb512Px(num: Float): Float {
            // Converts pixels into the 512-unit space, for example 540 px on a 1080 px screen
            // gives 256.
            return num * 512 / AppUtils.getScreenWidth(AppContext.getContext())
        }

        @JvmStatic
        fun spToWeb512Px(value: Float): Float {
            val width = AppUtils.getScreenWidth(AppContext.getContext())
            // Converts sp to pixels through scaledDensity, then pixels into the 512-unit space.
            return value * 1f * AppContext.getContext().resources.displayMetrics.scaledDensity * 512 / width
        }

        @JvmStatic
        fun web512PxToPhonePX(num: Float): Float {
            // This is the inverse of phonePxToWeb512Px: 256 on a 1080 px screen gives 540 px.
            return num * 1f * AppUtils.getScreenWidth(AppContext.getContext()) / 512
        }

        @JvmStatic
        fun web512PxToPhoneSp(num: Float): Float {
            // This is the inverse of spToWeb512Px: it gives sp instead of pixels by dividing the
            // pixel result by scaledDensity.
            return num * 1f * AppUtils.getScreenWidth(AppContext.getContext()) / 512 / AppContext.getContext().resources.displayMetrics.scaledDensity
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TextStyle> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<TextStyle> {
        /**
         * Kotlin evaluates the constructor arguments left to right, so each flag is read just
         * before its value, matching the order used in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): TextStyle {
            return TextStyle(
                parcel.readString(),
                parcel.readFloat(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else TextShadow.CREATOR.createFromParcel(
                    parcel
                ),
            )
        }

        /**
         * Creates the empty array Android needs when it unparcels arrays of TextStyle.
         */
        override fun newArray(i: Int): Array<TextStyle?> {
            return arrayOfNulls(i)
        }
    }
}
