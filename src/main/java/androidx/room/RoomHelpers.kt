/*
 * Implements three library interfaces in one class: a media extractor factory, a Guava `Function`,
 * and a media codec selector. An integer fixed at construction picks the behaviour of `apply`,
 * `createExtractors` and `getConstructor`. `apply` turns a subtitle `Cue` into a `Bundle` and
 * back, passes tracks through, or reads a cue start time. `createExtractors` builds one container
 * extractor, and `getConstructor` loads optional decoder extensions by reflection.
 * `getDecoderInfos` ignores the integer and filters blocked MIME types before asking
 * `MediaCodecUtil`. An id is meaningful only to the method it was chosen for; for example, id 8 in
 * `createExtractors` falls to the else branch and yields a `WavExtractor`. The companion holds
 * helpers that build a message and throw, plus one cast.
 */
package androidx.room

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned

import androidx.media3.common.text.Cue
import androidx.media3.common.text.CustomSpanBundler
import androidx.media3.common.text.HorizontalTextInVerticalContextSpan
import androidx.media3.common.text.RubySpan
import androidx.media3.common.text.TextEmphasisSpan
import androidx.media3.common.text.VoiceSpan
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.flac.FlacExtractor
import androidx.media3.extractor.flv.FlvExtractor
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.mp4.Mp4Extractor
import androidx.media3.extractor.mp4.Track
import androidx.media3.extractor.ogg.OggExtractor
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.Ac3Extractor
import androidx.media3.extractor.ts.Ac4Extractor
import androidx.media3.extractor.ts.AdtsExtractor
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.PsExtractor
import androidx.media3.extractor.ts.TsExtractor
import androidx.media3.extractor.wav.WavExtractor

import app.zaldebex.player.ui.player.Legacy5Playback

import com.google.common.base.Function
import com.google.common.collect.ImmutableList

import java.io.ByteArrayOutputStream
import java.lang.reflect.Constructor
import java.util.ArrayList
import java.util.Objects

import kotlin.ResultKt

class `RoomDatabase$$ExternalSyntheticBUOutline0` : ExtractorsFactory, Function<Any?, Any?>, MediaCodecSelector {
    /**
     * Set once by a constructor; the `FragmentedMp4Extractor` constructor always stores 8.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * Ids 8 and 9 check the type of a track, 12 reads a bundle into a `Cue`, 13 writes a `Cue`
     * into a bundle, and every other id reads a start time.
     */
    public override fun apply(input: Any?): Any? {
        when (this.`$r8$classId`) {
            8 -> {
                // Returns the same object; a null or non-`Track` input throws.
                return input as Track
            }
            9 -> {
                return input as Track
            }
            12 -> {
                // Rebuilds a Cue from its bundled form.
                val bundle = input as Bundle
                // With no text key, the custom span list is never read.
                var text: CharSequence? = bundle.getCharSequence(Cue.FIELD_TEXT)
                if (text != null) {
                    val customSpans = bundle.getParcelableArrayList<Bundle>(Cue.FIELD_CUSTOM_SPANS)
                    if (customSpans != null) {
                        // Spans are set on a spannable copy, and `text` is switched to it so the
                        // new `Cue` carries the spans.
                        val spannable = SpannableString.valueOf(text)
                        text = spannable
                        for (spanBundle in customSpans) {
                            val start = spanBundle.getInt(CustomSpanBundler.FIELD_START_INDEX)
                            val end = spanBundle.getInt(CustomSpanBundler.FIELD_END_INDEX)
                            val flags = spanBundle.getInt(CustomSpanBundler.FIELD_FLAGS)
                            // A missing type reads as -1, matches no branch, and the span is
                            // dropped. Codes 1–4 are the same codes branch 13 writes: ruby,
                            // emphasis, horizontal-in-vertical, and voice.
                            val type = spanBundle.getInt(CustomSpanBundler.FIELD_TYPE, -1)
                            val params = spanBundle.getBundle(CustomSpanBundler.FIELD_PARAMS)
                            when (type) {
                                // Ruby, emphasis and voice spans require a params bundle, and a
                                // missing one throws here; code 3 needs none.
                                1 -> spannable.setSpan(
                                    RubySpan(Objects.requireNonNull(params!!.getString(RubySpan.FIELD_TEXT)),
                                        params.getInt(RubySpan.FIELD_POSITION)), start, end, flags)
                                2 -> spannable.setSpan(
                                    TextEmphasisSpan(params!!.getInt(TextEmphasisSpan.FIELD_MARK_SHAPE),
                                        params.getInt(TextEmphasisSpan.FIELD_MARK_FILL),
                                        params.getInt(TextEmphasisSpan.FIELD_POSITION)), start, end, flags)
                                3 -> spannable.setSpan(HorizontalTextInVerticalContextSpan(), start, end, flags)
                                4 -> spannable.setSpan(
                                    VoiceSpan(Objects.requireNonNull(params!!.getString(VoiceSpan.FIELD_NAME))),
                                    start, end, flags)
                            }
                        }
                    }
                }
                val textAlignment = bundle.getSerializable(Cue.FIELD_TEXT_ALIGNMENT) as Layout.Alignment?
                val multiRowAlignment = bundle.getSerializable(Cue.FIELD_MULTI_ROW_ALIGNMENT) as Layout.Alignment?
                // A cue carries either text or a bitmap.
                var bitmap: Bitmap? = bundle.getParcelable<Bitmap>(Cue.FIELD_BITMAP_PARCELABLE)
                // A parcelable bitmap takes precedence and the byte form is decoded only when it
                // is absent; in both cases the text is dropped, so a bundle holding both yields a
                // bitmap-only cue.
                if (bitmap == null) {
                    val bitmapBytes = bundle.getByteArray(Cue.FIELD_BITMAP_BYTES)
                    if (bitmapBytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
                        text = null
                    }
                } else {
                    text = null
                }
                val line: Float
                val lineType: Int
                // Line and line type are read only as a pair; if either key is missing, both fall
                // back to -Float.MAX_VALUE and Int.MIN_VALUE.
                if (bundle.containsKey(Cue.FIELD_LINE) && bundle.containsKey(Cue.FIELD_LINE_TYPE)) {
                    line = bundle.getFloat(Cue.FIELD_LINE)
                    lineType = bundle.getInt(Cue.FIELD_LINE_TYPE)
                } else {
                    line = -Float.MAX_VALUE
                    lineType = Int.MIN_VALUE
                }
                // The remaining optional fields default one by one: integers to Int.MIN_VALUE and
                // floats to -Float.MAX_VALUE.
                val lineAnchor = if (bundle.containsKey(Cue.FIELD_LINE_ANCHOR)) bundle.getInt(Cue.FIELD_LINE_ANCHOR) else Int.MIN_VALUE
                val position = if (bundle.containsKey(Cue.FIELD_POSITION)) bundle.getFloat(Cue.FIELD_POSITION) else -Float.MAX_VALUE
                val positionAnchor = if (bundle.containsKey(Cue.FIELD_POSITION_ANCHOR)) bundle.getInt(Cue.FIELD_POSITION_ANCHOR) else Int.MIN_VALUE
                val textSize: Float
                val textSizeType: Int
                // Text size and its type follow the same pair rule as line.
                if (bundle.containsKey(Cue.FIELD_TEXT_SIZE) && bundle.containsKey(Cue.FIELD_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(Cue.FIELD_TEXT_SIZE)
                    textSizeType = bundle.getInt(Cue.FIELD_TEXT_SIZE_TYPE)
                } else {
                    textSize = -Float.MAX_VALUE
                    textSizeType = Int.MIN_VALUE
                }
                val size = if (bundle.containsKey(Cue.FIELD_SIZE)) bundle.getFloat(Cue.FIELD_SIZE) else -Float.MAX_VALUE
                val bitmapHeight = if (bundle.containsKey(Cue.FIELD_BITMAP_HEIGHT)) bundle.getFloat(Cue.FIELD_BITMAP_HEIGHT) else -Float.MAX_VALUE
                val windowColor: Int
                val hasWindowColor: Boolean
                if (bundle.containsKey(Cue.FIELD_WINDOW_COLOR)) {
                    windowColor = bundle.getInt(Cue.FIELD_WINDOW_COLOR)
                    hasWindowColor = true
                } else {
                    windowColor = -16777216
                    hasWindowColor = false
                }
                // The set flag counts only when a colour is stored too; a bundle with the flag
                // true but no colour key yields false, with the default colour.
                val windowColorSet = bundle.getBoolean(Cue.FIELD_WINDOW_COLOR_SET, false) && hasWindowColor
                val verticalType = if (bundle.containsKey(Cue.FIELD_VERTICAL_TYPE)) bundle.getInt(Cue.FIELD_VERTICAL_TYPE) else Int.MIN_VALUE
                // Shear and z-index default to 0 rather than to the sentinel values used above.
                val shearDegrees = if (bundle.containsKey(Cue.FIELD_SHEAR_DEGREES)) bundle.getFloat(Cue.FIELD_SHEAR_DEGREES) else 0.0f
                val zIndex = if (bundle.containsKey(Cue.FIELD_Z_INDEX)) bundle.getInt(Cue.FIELD_Z_INDEX) else 0
                return Cue(text, textAlignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position,
                    positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor,
                    verticalType, shearDegrees, zIndex)
            }
            13 -> {
                // Writes a Cue into a bundle.
                val cue = input as Cue
                val bitmap = cue.bitmap
                val bundle = Bundle()
                val text = cue.text
                if (text != null) {
                    bundle.putCharSequence(Cue.FIELD_TEXT, text)
                    // Only `Spanned` text can carry custom spans; a plain string is stored as text
                    // alone.
                    if (text is Spanned) {
                        val customSpans = ArrayList<Bundle>()
                        // Each `getSpans` call covers the whole text, from 0 to its length, for
                        // one span class.
                        for (span in text.getSpans(0, text.length, RubySpan::class.java)) {
                            val params = Bundle()
                            params.putString(RubySpan.FIELD_TEXT, span.rubyText)
                            params.putInt(RubySpan.FIELD_POSITION, span.position)
                            // Stored with code 1, which branch 12 turns back into a `RubySpan`
                            // from the same two params.
                            customSpans.add(CustomSpanBundler.spanToBundle(text, span, 1, params))
                        }
                        for (span in text.getSpans(0, text.length, TextEmphasisSpan::class.java)) {
                            val params = Bundle()
                            params.putInt(TextEmphasisSpan.FIELD_MARK_SHAPE, span.markShape)
                            params.putInt(TextEmphasisSpan.FIELD_MARK_FILL, span.markFill)
                            params.putInt(TextEmphasisSpan.FIELD_POSITION, span.position)
                            customSpans.add(CustomSpanBundler.spanToBundle(text, span, 2, params))
                        }
                        for (span in text.getSpans(0, text.length, HorizontalTextInVerticalContextSpan::class.java)) {
                            // No params are needed, matching branch 12, which builds this span
                            // with no arguments.
                            customSpans.add(CustomSpanBundler.spanToBundle(text, span, 3, null))
                        }
                        for (span in text.getSpans(0, text.length, VoiceSpan::class.java)) {
                            val params = Bundle()
                            params.putString(VoiceSpan.FIELD_NAME, span.name)
                            customSpans.add(CustomSpanBundler.spanToBundle(text, span, 4, params))
                        }
                        // The key is left out when no spans were found, so the reader's null check
                        // skips span rebuilding.
                        if (!customSpans.isEmpty()) {
                            bundle.putParcelableArrayList(Cue.FIELD_CUSTOM_SPANS, customSpans)
                        }
                    }
                }
                // Every layout field is written unconditionally, so each `containsKey` check in
                // branch 12 succeeds and a round trip restores the stored values, sentinels
                // included.
                bundle.putSerializable(Cue.FIELD_TEXT_ALIGNMENT, cue.textAlignment)
                bundle.putSerializable(Cue.FIELD_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment)
                bundle.putFloat(Cue.FIELD_LINE, cue.line)
                bundle.putInt(Cue.FIELD_LINE_TYPE, cue.lineType)
                bundle.putInt(Cue.FIELD_LINE_ANCHOR, cue.lineAnchor)
                bundle.putFloat(Cue.FIELD_POSITION, cue.position)
                bundle.putInt(Cue.FIELD_POSITION_ANCHOR, cue.positionAnchor)
                bundle.putInt(Cue.FIELD_TEXT_SIZE_TYPE, cue.textSizeType)
                bundle.putFloat(Cue.FIELD_TEXT_SIZE, cue.textSize)
                bundle.putFloat(Cue.FIELD_SIZE, cue.size)
                bundle.putFloat(Cue.FIELD_BITMAP_HEIGHT, cue.bitmapHeight)
                bundle.putBoolean(Cue.FIELD_WINDOW_COLOR_SET, cue.windowColorSet)
                bundle.putInt(Cue.FIELD_WINDOW_COLOR, cue.windowColor)
                bundle.putInt(Cue.FIELD_VERTICAL_TYPE, cue.verticalType)
                bundle.putFloat(Cue.FIELD_SHEAR_DEGREES, cue.shearDegrees)
                bundle.putInt(Cue.FIELD_Z_INDEX, cue.zIndex)
                // The bitmap goes in as PNG bytes, so branch 12 takes its decode path. PNG is
                // lossless, so the quality argument of 0 is ignored. The text, if any, was already
                // written and is dropped again on reading.
                if (bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    ResultKt.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream))
                    bundle.putByteArray(Cue.FIELD_BITMAP_BYTES, stream.toByteArray())
                }
                return bundle
            }
            else -> {
                // An unset start time counts as zero.
                val startTimeUs = (input as CuesWithTiming).startTimeUs
                // Every other value passes through unchanged; for example, 5000000 stays 5000000,
                // and only -9223372036854775807 becomes 0.
                return if (startTimeUs == -9223372036854775807L) 0L else startTimeUs
            }
        }
    }

    /**
     * Always returns a one-element array. Ids 4, 5, 10, 11 and 15–19 each pick one extractor, and
     * any other id gets a `WavExtractor`.
     */
    public override fun createExtractors(): Array<out Extractor> {
        when (this.`$r8$classId`) {
            4 -> {
                val flacExtractor: Extractor = FlacExtractor()
                return arrayOf(flacExtractor)
            }
            5 -> {
                val flvExtractor: Extractor = FlvExtractor()
                return arrayOf(flvExtractor)
            }
            10 -> {
                // Subtitle parsing inside the container is turned off, and the flag value 16 is
                // passed as is.
                val mp4Extractor: Extractor = Mp4Extractor(SubtitleParser.Factory.UNSUPPORTED, 16)
                return arrayOf(mp4Extractor)
            }
            11 -> {
                val oggExtractor: Extractor = OggExtractor()
                return arrayOf(oggExtractor)
            }
            15 -> {
                val ac3Extractor: Extractor = Ac3Extractor()
                return arrayOf(ac3Extractor)
            }
            16 -> {
                val ac4Extractor: Extractor = Ac4Extractor()
                return arrayOf(ac4Extractor)
            }
            17 -> {
                val adtsExtractor: Extractor = AdtsExtractor(0)
                return arrayOf(adtsExtractor)
            }
            18 -> {
                val psExtractor: Extractor = PsExtractor()
                return arrayOf(psExtractor)
            }
            19 -> {
                // The `TimestampAdjuster` starts at 0, and the payload reader factory gets flags 0
                // and an empty list of closed-caption formats.
                val tsExtractor: Extractor = TsExtractor(1, 1, SubtitleParser.Factory.UNSUPPORTED, TimestampAdjuster(0L), DefaultTsPayloadReaderFactory(0, ImmutableList.of()))
                return arrayOf(tsExtractor)
            }
            else -> {
                val wavExtractor: Extractor = WavExtractor()
                return arrayOf(wavExtractor)
            }
        }
    }

    /**
     * Id 1 checks `FlacLibrary.isAvailable` by reflection and returns the FLAC extension's `Int`
     * constructor only when that check yields true, otherwise null. Other ids return the MIDI
     * extension's no-argument constructor. `Class.forName` throws `ClassNotFoundException` when
     * the named class is not on the classpath.
     */
    public fun getConstructor(): Constructor<*>? {
        when (this.`$r8$classId`) {
            1 -> {
                var constructor: Constructor<*>? = null
                // Comparing with `true` treats a null or non-`Boolean` result as not available.
                if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null)) {
                    // `asSubclass` throws `ClassCastException` if the loaded class is not an
                    // `Extractor`.
                    constructor = Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor::class.java).getConstructor(Int::class.java)
                }
                return constructor
            }
            else -> {
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor::class.java).getConstructor()
            }
        }
    }

    public override fun getDecoderInfos(mimeType: String, secure: Boolean, tunneling: Boolean): List<MediaCodecInfo> {
        // Any MIME type in the blocked set gets an empty list, so no decoder is offered for it;
        // every other type goes straight to `MediaCodecUtil`.
        if (Legacy5Playback.PLATFORM_BLOCKED_AUDIO.contains(mimeType)) return emptyList()
        return MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling)
    }

    /**
     * The extractor argument is not stored; only the id is set.
     */
    constructor(extractor: FragmentedMp4Extractor) {
        this.`$r8$classId` = 8
    }

    constructor(classId: Int) {
        this.`$r8$classId` = classId
    }

    /**
     * Each `m` variant except the last always throws, so none returns normally. Messages are plain
     * string concatenation, and a null argument appears as "null".
     */
    companion object {
        @JvmStatic
        public fun m(prefix: String, first: Any?, second: Any?, third: Any?, fourth: Any?) {
            throw IllegalArgumentException(prefix + first + second + third + fourth)
        }

        @JvmStatic
        public fun `m$1`(first: Any?, second: Any?, prefix: String) {
            throw IllegalArgumentException(prefix + first + second)
        }

        @JvmStatic
        public fun `m$2`(first: Any?, second: Any?, prefix: String) {
            throw IllegalArgumentException(prefix + first + second)
        }

        /**
         * For example, (5, 3) throws "position=5, limit=3".
         */
        @JvmStatic
        public fun m(position: Int, limit: Int) {
            throw IndexOutOfBoundsException("position=" + position + ", limit=" + limit)
        }

        @JvmStatic
        public fun m(first: Any?, second: Any?, third: Any?, cause: Throwable) {
            throw IllegalStateException("" + first + second + third, cause)
        }

        @JvmStatic
        public fun m(first: Any?, second: Any?, prefix: String) {
            throw IllegalStateException(prefix + first + second)
        }

        @JvmStatic
        public fun m(message: String) {
            throw UnsupportedOperationException(message)
        }

        @JvmStatic
        public fun m(prefix: String, value: Any?) {
            throw IllegalStateException(prefix + value)
        }

        @JvmStatic
        public fun m(prefix: String, first: Any?, second: Any?, third: Any?) {
            throw IllegalStateException(prefix + first + second + third)
        }

        @JvmStatic
        public fun m(source: Any?): ImageDecoder.Source {
            return source as ImageDecoder.Source
        }
    }
}
