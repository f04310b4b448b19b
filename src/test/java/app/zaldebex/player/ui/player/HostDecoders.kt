package app.zaldebex.player.ui.player

import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The host has no codecs: an H.264 decoder that passes its input through and an AAC one that
 * answers each frame with silence (whole 16-bit PCM frames for up to 6 channels) are registered
 * with Robolectric's MediaCodec, so ExoPlayer gets the stand-in's media to READY and plays it.
 */
object HostDecoders {
    /** 1024 samples (an AAC frame) of 16-bit PCM in 6 channels: whole frames for 1, 2 or 6 channels. */
    private const val SILENCE_BYTES = 1024 * 2 * 6

    fun register() {
        decoder("host.h264", MediaFormat.MIMETYPE_VIDEO_AVC, video = true)
        decoder("host.aac", MediaFormat.MIMETYPE_AUDIO_AAC, video = false)
    }

    private fun decoder(name: String, mime: String, video: Boolean) {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setIsEncoder(false)
            .apply { if (video) setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)) }
            .build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(capabilities).build()
        )
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output ->
            if (video) {
                output.put(input)
            } else {
                input.position(input.limit())
                output.put(ByteArray(SILENCE_BYTES))
            }
        })
    }
}
