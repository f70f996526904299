/*
 * Holds a text sticker's style (font, size, alignment, colors, stroke, shadow) and turns it into
 * the photo editor's color, stroke, shadow and background objects. The companion keeps one shared
 * font registry, fontMap, which starts from innerFontMap and can only grow through addFontMap; its
 * readers and addFontMap are synchronized. It also builds lazy color presets, picks random fonts,
 * alignments and regions, and converts sizes between a 512-px-wide design space and the phone's px
 * or sp. Parcel writing and reading mirror each other field by field, with a 0/1 int flag before
 * each nullable nested value.
 */
package com.bratelio.sticker.moudle.maker

import com.yalantis.ucrop.widgets.photoeditor.BackgroundColor
import com.yalantis.ucrop.widgets.photoeditor.ShadowParams
import com.yalantis.ucrop.widgets.photoeditor.SizeConfig
import com.yalantis.ucrop.widgets.photoeditor.ColorItem
import com.yalantis.ucrop.widgets.photoeditor.TextColor
import core.AppContext
import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import androidx.annotation.Keep
import com.calrolin.common.utils.AppUtils
import com.calrolin.libs.stickerpackuser.R
import java.io.Serializable

@Keep
data class TextStyle(
    var fontFamily: String? = null,
    var fontSize: Float = DEFAULT_FONT_SIZE,
    var align: String? = null,
    var textColor: StyledColor? = null,
    var textBgColor: StyledColor? = null,
    var stroke: String? = null,
    var strokeWidth: Float? = null,
    var textShadow: TextShadow? = null
): Serializable, Parcelable {

    companion object {

        const val ALIGNMENT_START = "start"
        const val ALIGNMENT_CENTER = "center"
        const val ALIGNMENT_END = "end"
        const val DEFAULT_FONT_SIZE = 52F
        const val DEFAULT_STROKE_WIDTH = 8F

        /**
         * 所有可用字体
         */
        private val innerFontMap: Map<Int, Triple<String, String, String>> = mutableMapOf(
            Pair(
                R.font.f,
                Triple("Lemonada", "Lemonada","lemonada.ttf")
            ),
            Pair(
                R.font.h,
                Triple("Piedra", "Piedra", "piedra.ttf")
            ),
            Pair(
                R.font.c,
                Triple("Butcherman", "Butcherman", "butcherman.ttf")
            ),
            Pair(
                R.font.e,
                Triple("Frijole","Frijole","frijole.ttf")
            ),
            Pair(
                R.font.k,
                Triple("VT323","VT323", "vt.ttf")
            ),
            Pair(
                R.font.a,
                Triple("Anton", "Anton", "anton.ttf")
            ),
            Pair(
                R.font.b,
                Triple("Black And White Picture", "BlackWhite", "black_and_white_picture.ttf")
            ),
            Pair(
                R.font.d,
                Triple("Chewy", "Chewy", "chewy.ttf")
            ),
            Pair(
                R.font.i,
                Triple("Ranchers", "Ranchers", "ranchers.ttf")
            ),
            Pair(
                R.font.g,
                Triple("Opensans Extra Bold","ExtraBold","opensans_extrabold.ttf")
            ),
            Pair(
                R.font.j,
                Triple("Roboto Black","Roboto Black","roboto_black.ttf")
            ))

        /**
         * 当前支持的字体（含addFontMap加入的）
         */
        private val fontMap = innerFontMap.map {
            // Drops the file name and keeps (display name, short name) per resource id; the map
            // keeps insertion order, which sets the order of every font list and random pick
            // below.
            Pair(it.key, Pair(it.value.first, it.value.second))
        }.toMap().toMutableMap()

        /**
         * Each entry is one color list: one-color entries come from the resource array, skipping
         * null items, then six gradient lists are inserted at index 2. The addAll needs the array
         * to give at least two colors, or it throws IndexOutOfBoundsException.
         */
        private val sColorsStr: List<List<String>> by lazy {
            arrayListOf<List<String>>(
            ).apply {
                val colorBgs: TypedArray = AppContext.get().resources.obtainTypedArray(R.array.a)
                val size = AppContext.get().resources.getStringArray(R.array.a).size
                for (i in 0 until size) {
                    colorBgs.getString(i)?.let {
                        add(listOf(it))
                    }
                }
                // The TypedArray is recycled only after all reads; it must not be read after this.
                colorBgs.recycle()
                addAll(
                    2,
                    listOf(
                        listOf("#FF006D", "#5900FF"),
                        listOf("#00FF2D", "#00BEFF"),
                        listOf("#FF0000", "#F5FF00"),
                        listOf("#0042FF", "#FF5B00"),
                        listOf("#F7B500", "#B620E0", "#32C5FF"),
                        listOf("#E02020", "#FA6400", "#F7B500", "#6DD400", "#0091FF", "#6236FF", "#B620E0")
                    )
                )
            }
        }

        /**
         * Wraps each color list in a TextColor, in the same order as colorStrs.
         */
        private val sColors: List<ColorItem> by lazy {
            sColorsStr.map{ TextColor(it)}
        }

        /**
         * Four preset regions, one of which randomRegion returns.
         */
        private val randomRegions: ArrayList<Region> by lazy {
            arrayListOf(
                Region(256f, 74f, 1f, 0f),
                Region(256f, 438f, 1f ,0f),
                Region(256f, 90f, 1f, 0f),
                Region(256f, 442f, 1f, 0f)
            )
        }

        const val FONT_WIDTH_SCALE = 2f

        /**
         * The screen width cancels out: 94208/512 = 184, so this is 184 / scaledDensity, e.g. 92
         * sp at density 2. It is computed once, when the companion initializes, so AppContext must
         * be ready by then.
         */
        private var MAX_FONT_SIZE =
            web512PxToPhoneSp(94208f / AppUtils.getScreenWidth(AppContext.get()))

        /**
         * Same cancellation: 22528/512 = 44, so this is 44 / scaledDensity sp.
         */
        private var MIN_FONT_SIZE =
            web512PxToPhoneSp(22528f / AppUtils.getScreenWidth(AppContext.get()))

        @JvmStatic
        val colorStrs: List<List<String>> get() = sColorsStr

        @JvmStatic
        val colors: List<ColorItem> get() = sColors

        @JvmStatic
        val randomAlignment: String get() = listOf(ALIGNMENT_CENTER, ALIGNMENT_END, ALIGNMENT_START).random()

        /**
         * 所有可用字体
         */
        @JvmStatic
        @get:Synchronized
        val assetsFont: Map<Int, Triple<String, String, String>>
            get() = innerFontMap

        @JvmStatic
        val randomRegion: Region
            get() = randomRegions.random()

        /**
         * @return 随机字体资源id
         */
        @JvmStatic
        @get:Synchronized
        val randomFontResId: Int
            get() {
                // fontMap always holds at least the inner fonts, because addFontMap re-adds every
                // old entry, so random() always has an item to pick.
                val fontResIds = fontMap.keys
                return fontResIds.toIntArray().random()
            }

        /**
         * @return 随机字体名字
         */
        @JvmStatic
        @get:Synchronized
        val randomFontNameKey: String
            get() {
                val fonts = fontMap.values
                // Picks a display name, which is the key form that backgroundNameResIDMap and
                // getFontResId use.
                return fonts.map { it.first }.random()
            }

        /** The fonts supported now, by font resource id: (display name, short name). */
        @JvmStatic
        @Synchronized
        fun getFontMap(): Map<Int, Pair<String, String>> = fontMap.toMap()

        // 加入其他支持的字体，已有的字体保留原值
        @JvmStatic
        @Synchronized
        fun addFontMap(map: Map<Int, Pair<String, String>>) {
            // New fonts go in first, then every old entry is put back, so an existing id keeps its
            // old value and new fonts come first in order. Example: old {a: Anton}, map {a: X, z:
            // Y} gives {z: Y, a: Anton}.
            val oldfonts = fontMap.toMap()
            fontMap.clear()
            map.forEach {
                if (!oldfonts.containsKey(it.key)) {
                    fontMap[it.key] = it.value
                }
            }
            fontMap.putAll(oldfonts)
        }

        @JvmStatic
        @Synchronized
        fun fontResIdToName(resId: Int): String {
            // An unknown id gives an empty string, not null.
            return fontMap[resId]?.first ?: ""
        }

        @JvmStatic
        @get:Synchronized
        val fontNameArray: Array<String>
            get() {
                // Short names in map order; index i matches fontResIdArray[i] as long as
                // addFontMap does not run between the two reads.
                val fonts = fontMap.values
                return fonts.map { it.second }.toTypedArray()
            }

        @JvmStatic
        @get:Synchronized
        val fontResIdArray: IntArray
            get() {
                val fontResIds = fontMap.keys
                return fontResIds.toIntArray()
            }

        @JvmStatic
        @get:Synchronized
        val backgroundNameResIDMap: Map<String, Int>
            get() {
                // Maps display name to resource id; if two fonts share a display name, the one
                // later in map order wins.
                val fonts = fontMap.entries
                return fonts.map { it.value.first to it.key }.toMap()
            }

        /**
         * @param sp size
         * @return 将sp的size(px单位),占宽度512px的比例，
         * 所以size/Screen_width
         */
        @JvmStatic
        fun spToWeb512Px(sp: Float): Float {
            // sp times scaledDensity gives px, then it is scaled to the 512 space. Example: 20 sp
            // at density 3 on a 1080 px screen gives 60 * 512 / 1080 ≈ 28.4.
            val screenWidth = AppUtils.getScreenWidth(AppContext.get())
            return sp * 1f * AppContext.get().resources.displayMetrics.scaledDensity * 512 / screenWidth
        }

        /**
         * @param size web
         * @return phone
         */
        @JvmStatic
        fun web512PxToPhonePX(size: Float): Float {
            // Example: 100 in the 512 space on a 1080 px screen gives 210.9 px.
            val screenWidth = AppUtils.getScreenWidth(AppContext.get())
            return size * 1f * screenWidth / 512
        }

        @JvmStatic
        fun phonePxToWeb512Px(size: Float): Float {
            // Inverse of web512PxToPhonePX; converting to Float first keeps the division from
            // truncating.
            val screenWidth = AppUtils.getScreenWidth(AppContext.get()).toFloat()
            return size * 512 / screenWidth
        }

        /**
         * @param size web
         * @return sp phone
         */
        @JvmStatic
        fun web512PxToPhoneSp(size: Float): Float {
            // Inverse of spToWeb512Px: the value is scaled to px, then divided by scaledDensity.
            val screenWidth = AppUtils.getScreenWidth(AppContext.get())
            return size * 1f * screenWidth / 512 / AppContext.get().resources.displayMetrics.scaledDensity
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TextStyle> = object : Parcelable.Creator<TextStyle> {
            // Reads must follow writeToParcel's exact order; each int read is the 0/1 presence
            // flag for the value after it.
            override fun createFromParcel(parcel: Parcel): TextStyle {
                return TextStyle(
                    fontFamily = parcel.readString(),
                    fontSize = parcel.readFloat(),
                    align = parcel.readString(),
                    textColor = if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(parcel),
                    textBgColor = if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(parcel),
                    stroke = parcel.readString(),
                    strokeWidth = if (parcel.readInt() == 0) null else parcel.readFloat(),
                    textShadow = if (parcel.readInt() == 0) null else TextShadow.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<TextStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * fontFamily为空时取第一个字体，不在字体列表中时用Anton
     */
    fun getFontResId(context: Context): Int {
        // A null fontFamily takes the first display name in map order. A name not in the map falls
        // back to the Anton entry, and then to R.font.a if Anton is missing.
        val fontNameResIdMap = backgroundNameResIDMap
        return fontNameResIdMap[fontFamily ?: fontNameResIdMap.keys.firstOrNull() ?: "Anton"] ?: //获取key是否在字体列表中
                    fontNameResIdMap["Anton"] ?:
                    R.font.a
    }

    /**
     * Any other value, including null or an unknown string, centers the text.
     */
    val gravity: Int get() = when(align) {
        ALIGNMENT_START -> Gravity.START
        ALIGNMENT_END -> Gravity.END
        else -> Gravity.CENTER
    }

    val styleTextColor: TextColor get() {
        // The local copy lets the mutable property be smart-cast to non-null.
        val textColor = textColor
        return if (textColor != null)
            TextColor(textColor.colors).also {
                it.degree = textColor.direction
            }
        else TextColor.NORMAL
    }

    /**
     * Stroke width is in the 512 space; it is turned into px and doubled by FONT_WIDTH_SCALE, so a
     * missing width becomes 0. Example: width 8 on a 1080 px screen gives 16.875 * 2 = 33.75 px.
     */
    val styleTextStrokeColor: SizeConfig get() =
        stroke?.let {
            SizeConfig(
                it, web512PxToPhonePX(strokeWidth ?: 0f) * FONT_WIDTH_SCALE)
    } ?: SizeConfig.NORMAL

    /**
     * With no shadow this returns null, unlike the other style getters, which fall back to NORMAL.
     */
    val styleTextShadow: ShadowParams? get() = textShadow?.let {
        ShadowParams(it.dx, it.dy, it.radius, it.color)
    }

    val styleTextBgColor: BackgroundColor get() =
        textBgColor?.let {
            BackgroundColor(it.colors).also { style -> style.degree = it.direction }
        } ?: BackgroundColor.NORMAL

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly because writeString takes null; each nullable object or float
     * is preceded by 1 if present or 0 if absent, which createFromParcel reads back in the same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fontFamily)
        dest.writeFloat(fontSize)
        dest.writeString(align)
        if (textColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            textColor!!.writeToParcel(dest, flags)
        }
        if (textBgColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            textBgColor!!.writeToParcel(dest, flags)
        }
        dest.writeString(stroke)
        if (strokeWidth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(strokeWidth!!)
        }
        if (textShadow == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            textShadow!!.writeToParcel(dest, flags)
        }
    }
}
