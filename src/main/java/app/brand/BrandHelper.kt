/*
 * Builds animated WebP brand preset stickers from bundled assets, and adds them to or removes them
 * from sticker packs. buildPresetFile has extractAsset unpack the shared pre.webp animation and
 * the brand's own animation into frame folders under filesDir/brand. It then encodes the pre
 * frames followed by the brand frames into filesDir/brand_preset_<name>.webp. Marker .ok files and
 * the existing output file let repeat calls skip finished work. The first encoded result is also
 * copied to brand_preset_standard.webp, which isStandardPresetEqual compares other files against.
 */
package app.brand

import app.di.ServiceLocator
import logging.Logger
import core.AppContext
import app.remoteconfig.StickerConfig
import com.google.webp.libwebp
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

object BrandHelper {
    @JvmField
    val brands = ServiceLocator.get(StickerConfig::class.java).Constants_DEFAULT_BRAND_LIST()

    @JvmStatic
    fun extractBrandsAsync() {
        // The call returns at once; brands are built one after another inside a single coroutine,
        // and the returned Job is not kept.
        GlobalScope.launch(Dispatchers.IO) {
            brands.forEach {
                buildPresetFile(it)
            }
        }
    }

    /**
     * Unpacks one asset into its own frame folder. For example, "pre.webp" is copied to
     * filesDir/brand/pre.webp and its frames are dumped into filesDir/brand/pre/. Any Throwable is
     * logged and swallowed.
     */
    private fun extractAsset(assetName: String) {
        try {
            Logger.d("brandHelper", "extract: start")
            val assetsRootPath = AppContext.context.filesDir.toString() + "/brand"
            val assetsParentPath = "brand/"

            // CreateFileCallback creates this marker only when the dump finishes, so a failed dump
            // leaves no marker and is tried again on the next call.
            val extraOkFile = File(assetsRootPath, "brand_preset_$assetName.ok")
            if (extraOkFile.exists()) {
                Logger.d("brandHelper", "extract:$assetName already")
                return
            }
            val extractedTempFileFile = File(assetsRootPath, assetName)
            val extractParentDir = File(assetsRootPath)
            if (!extractParentDir.exists()) {
                extractParentDir.mkdirs()
            }
            if (!extractedTempFileFile.exists()) {
                extractedTempFileFile.createNewFile()
            }
            // The asset is written to a real file because WebPDumpAnim takes a file path.
            val stream = AppContext.context.assets.open(assetsParentPath + assetName)
            val buffer = ByteArray(stream.available())
            stream.use {
                it.read(buffer)
            }
            FileOutputStream(extractedTempFileFile).use { fos ->
                fos.write(buffer)
            }

            BitmapUtils.recycle()
            val extractPath = assetsRootPath + "/" +assetName.replace(".webp", "")
            val extractDir = File(extractPath)
            if (!extractDir.exists()) {
                extractDir.mkdirs()
            }
            libwebp.WebPDumpAnim(extractedTempFileFile.absolutePath, extractPath + "/" , CreateFileCallback(extraOkFile))
            Logger.d("brandHelper", "extract:$assetName end")
        } catch (th: Throwable) {
            Logger.e("brandHelper", th)
        }
    }

    /**
     * Returns the encoded preset for assetName, reusing the output file when it already exists.
     * The output's name contains "brand_preset", the text that isPresetSticker and
     * addPresetSticker look for. Returns null when the encoder returns null or anything throws; on
     * a throw, the partial output is deleted so a later call rebuilds it.
     */
    private fun buildPresetFile(assetName: String): File? {
        val directoryPath = AppContext.context.filesDir.toString() + "/brand"
        val resultFile = File(AppContext.context.filesDir, "brand_preset_$assetName.webp")
        try {
            if (!resultFile.exists()) {
                val parentPreDirPath = "$directoryPath/pre"
                val parentPreDir = File(parentPreDirPath)
                val brandDirPath = "$directoryPath/$assetName"
                val brandDir = File(brandDirPath)

                val extraPreP = File(directoryPath, "brand_extract_pre.ok")
                // extractAsset also checks its own marker and returns early when the frames are
                // already unpacked.
                if (!extraPreP.exists()) {
                    extractAsset("pre.webp")
                }
                val extraBrandP = File(directoryPath, "brand_extract_$assetName.ok")
                if (!extraBrandP.exists()) {
                    extractAsset(assetName+".webp")
                }

                val allImagePaths = mutableListOf<String>()
                // Pre frames come first and brand frames after, each group in path order. A
                // missing folder yields an empty list.
                val sortedPreImagePaths = parentPreDir.listFiles()?.map { it.absolutePath }?.sortedWith(PreFileComparator())?: listOf<String>()
                val sortedBrandImagePaths = brandDir.listFiles()?.map { it.absolutePath }?.sortedWith(BrandFileComparator())?: listOf<String>()
                allImagePaths.addAll(sortedPreImagePaths)
                allImagePaths.addAll(sortedBrandImagePaths)
                BitmapUtils.recycle()
                // A null result ends the build with null, and no file is written.
                val resultBytes = libwebp.WebPEncodeAnim(
                    allImagePaths.toTypedArray(),
                    1000 * 7,
                    512,
                    512,
                    50f,
                    NoopWebpCallback()
                )?: return null
                val outPutFileStream = FileOutputStream(resultFile)
                outPutFileStream.use {
                    it.write(resultBytes)
                }
                // Only the first preset encoded while this file is absent becomes the standard
                // reference; later builds never overwrite it.
                val standardImageBrandFile = File(AppContext.context.filesDir, "brand_preset_standard.webp")
                if (!standardImageBrandFile.exists()) {
                    val standFileOs = FileOutputStream(standardImageBrandFile)
                    standFileOs.use {
                        it.write(resultBytes)
                    }
                }
            }
            return resultFile
        } catch (th: Throwable) {
            try {
                resultFile.delete()
            } catch (e: Throwable) {
            }
        }
        return null
    }

    @JvmStatic
    fun getDefaultPresetFile(): File? {
        // When the preset file is absent, this extracts and encodes on the calling thread.
        return getPresetFile(ServiceLocator.get(StickerConfig::class.java).ConfigLoader_getBrandName())
    }

    @JvmStatic
    fun getPresetFile(name: String): File? {
        return buildPresetFile(name)
    }

    /**
     * onFinished creates the marker file that extractAsset checks; the other callbacks ignore
     * progress and errors.
     */
    class CreateFileCallback(val file: File): libwebp.Callback {
        override fun onError(p0: Int) {

        }

        override fun onProcess(p0: Int, p1: Int) {
        }


        override fun onFinished() {
            file.createNewFile()
        }

        override fun onStart() {
        }
    }

    /**
     * Custom comparator for sorting files in pre
     */
    class PreFileComparator : Comparator<String> {
        /**
         * Plain lexicographic order of full paths, so "frame10" sorts before "frame2".
         * BrandFileComparator behaves the same way.
         */
        override fun compare(str1: String, str2: String): Int {
            return compareValues(str1, str2)
        }
    }

    /**
     * Custom comparator for sorting files in brand folder
     */
    class BrandFileComparator : Comparator<String> {
        override fun compare(str1: String, str2: String): Int {
            return compareValues(str1, str2)
        }
    }

    @JvmStatic
    fun isStandardPresetEqual(targetPath: String): Boolean {
        try {
            val standardFile = File(AppContext.context.filesDir, "brand_preset_standard.webp")
            if (!standardFile.exists()) return false
            val offset = 1000L
            val bufferSize = 100
            RandomAccessFile(standardFile, "r").use { raf ->
                raf.seek(offset)
                val buffer = ByteArray(bufferSize)
                val standardRead = raf.read(buffer)
                if (standardRead <= 0) return false
                RandomAccessFile(targetPath, "r").use { otherRaf ->
                    otherRaf.seek(offset)
                    val otherBuffer = ByteArray(bufferSize)
                    val otherRead = otherRaf.read(otherBuffer)
                    return otherRead > 0 && buffer.contentEquals(otherBuffer)
                }
            }
        } catch (e: Throwable) {
            Logger.e("brandHelper", e)
        }
        return false
    }

    /**
     * Appends the default brand sticker to an animated pack with at most 29 stickers,
     * unless a brand sticker is already present
     */
    @JvmStatic
    fun addPresetSticker(pack: StickerPack) {
        if (!pack.isAnimatedStickerPack) return
        val stickerList = pack.stickers
        // A pack of 29 stickers gets the preset as sticker 30; a pack of 30 or more is left
        // unchanged.
        if (stickerList.size > 29) return
        val isBrandSticker = stickerList.any {
            StringUtils.contains(it.imageFileName, "brand_preset")
        }
        if (isBrandSticker) return
        // Returns silently when the preset cannot be built; the new sticker refers to the preset
        // by file name only.
        val defaultPreset = getDefaultPresetFile()?: return
        val presetSticker = Sticker(defaultPreset.name, emptyList())
        presetSticker.setSize(100);
        stickerList.add(presetSticker)
        pack.stickers = stickerList
    }

    @JvmStatic
    fun removePresetStickers(stickerPack: StickerPack) {
        // Stickers whose file name is null are kept, because isPresetSticker treats them as
        // non-preset.
        stickerPack.stickers?.removeAll { sticker ->
            isPresetSticker(sticker)
        }
    }

    private fun isPresetSticker(sticker: Sticker): Boolean {
        return sticker.imageFileName?.contains("brand_preset") == true
    }

    class NoopWebpCallback: libwebp.Callback {
        override fun onError(p0: Int) {
        }

        override fun onProcess(p0: Int, p1: Int) {
        }

        override fun onFinished() {
        }

        override fun onStart() {
        }

    }
}
