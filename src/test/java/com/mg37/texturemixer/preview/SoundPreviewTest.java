/*
 * Checks that a small Ogg resource decodes to half a second of 16-bit stereo 44.1 kHz PCM, and
 * that SoundPreview plays it to the end through OpenAL. Before the test opens a device, it
 * rewrites the OpenAL Soft config so that output goes to a wave file. It then creates and makes
 * current its own context, polls SoundPreview.isPlaying for up to 5 s, and tears the context down.
 * Only then does it parse the wave file's RIFF chunks and measure the span of loud frames against
 * the tone's length.
 */
package com.mg37.texturemixer.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.server.packs.repository.PackRepository;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;

/** A small .ogg decodes to its length and channels, and SoundPreview plays it on OpenAL's wave device. */
class SoundPreviewTest {
    @Test
    void decodesAndPlaysTheOgg(@TempDir Path gameDir) throws Exception {
        byte[] ogg;
        try (InputStream in = SoundPreviewTest.class.getResourceAsStream("/sound/tone.ogg")) {
            ogg = in.readAllBytes();
        }
        // 0.5 s of a stereo 440 Hz tone at 44.1 kHz
        try (JOrbisAudioStream stream = new JOrbisAudioStream(new ByteArrayInputStream(ogg))) {
            ByteBuffer pcm = stream.readAll();
            AudioFormat format = stream.getFormat();
            assertEquals(2, format.getChannels());
            assertEquals(44100f, format.getSampleRate());
            assertEquals(16, format.getSampleSizeInBits());
            // Each frame is 4 bytes (2 channels of 16 bits), so 22050 frames at 44100 Hz is 0.5 s.
            assertEquals(22050, pcm.remaining() / 4);
        }

        // OpenAL Soft writes what plays to the wave file of the config named by ALSOFT_CONF (set for the tests in the pom).
        String conf = System.getenv("ALSOFT_CONF");
        // The wave file sits next to the config file, in whatever directory ALSOFT_CONF names.
        Path wave = Path.of(conf).resolveSibling("sound-preview.wav");
        Files.createDirectories(wave.getParent());
        // A file left by an earlier run would otherwise be measured if nothing new were written.
        Files.deleteIfExists(wave);
        // Int16 stereo at 44100 Hz matches the decoded tone, so the parser below can assume 2-byte
        // samples. This is written before the device is opened below.
        Files.writeString(Path.of(conf), "[general]\ndrivers=wave\nsample-type=int16\nchannels=stereo\nfrequency=44100\n"
                + "[wave]\nfile=" + wave + "\n");

        // The instance is created only for its side effects; the reference is not kept.
        new Minecraft(gameDir, new PackRepository(), List.of());
        // The host opens the device and makes a context current, as the game's sound engine does.
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        // alcOpenDevice returns 0 when no device could be opened.
        assertNotEquals(0L, device, "no OpenAL wave device");
        ALCCapabilities capabilities = ALC.createCapabilities(device);
        long context = ALC10.alcCreateContext(device, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(context);
        // AL calls need capabilities created after a context is current.
        AL.createCapabilities(capabilities);
        try {
            assertTrue(SoundPreview.play(ogg));
            // The wait is bounded, so a preview that never stops fails at the assertFalse below
            // instead of hanging the build.
            long end = System.currentTimeMillis() + 5000;
            while (SoundPreview.isPlaying() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertFalse(SoundPreview.isPlaying());
            Thread.sleep(200);
            // tick runs while the context is still current, before the finally block destroys it.
            SoundPreview.tick();
        } finally {
            // The context is released before it is destroyed, and the device is closed last.
            ALC10.alcMakeContextCurrent(0L);
            ALC10.alcDestroyContext(context);
            ALC10.alcCloseDevice(device);
        }

        // The span between the first and the last sound frame of the wave file is the tone's 0.5 s.
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wave)).order(ByteOrder.LITTLE_ENDIAN);
        int channels = 0;
        int rate = 0;
        int bits = 0;
        // -1 means no data chunk was found, which the check after the loop turns into a failure.
        int data = -1;
        int dataEnd = file.limit();
        // Chunks start after the 12-byte header ("RIFF", total size, "WAVE"); each chunk is a
        // 4-byte id, a 4-byte size and its body.
        for (int at = 12; at + 8 <= file.limit(); ) {
            String id = new String(file.array(), at, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int size = file.getInt(at + 4);
            if (id.equals("fmt ")) {
                // Within fmt, the body starts at at+8: channels at +10, sample rate at +12, bits
                // per sample at +22.
                channels = file.getShort(at + 10);
                rate = file.getInt(at + 12);
                bits = file.getShort(at + 22);
            } else if (id.equals("data")) {
                data = at + 8;
                // Clamped to the file's end in case the size field claims more bytes than the file
                // holds.
                dataEnd = Math.min(file.limit(), data + size);
                break;
            }
            // Odd-sized chunks carry one pad byte, so a 5-byte chunk moves on by 8 + 5 + 1 = 14.
            at += 8 + size + (size & 1);
        }
        assertEquals(16, bits);
        assertTrue(data > 0, "no data chunk");
        int frameBytes = channels * 2;
        int first = -1;
        int last = -1;
        // The loop stops before a trailing partial frame.
        for (int frame = 0; data + (frame + 1) * frameBytes <= dataEnd; frame++) {
            for (int channel = 0; channel < channels; channel++) {
                // A sample louder than 200 on any channel counts as sound; quieter frames count as
                // silence.
                if (Math.abs(file.getShort(data + frame * frameBytes + channel * 2)) > 200) {
                    if (first < 0) first = frame;
                    last = frame;
                }
            }
        }
        assertTrue(first >= 0, "nothing was played");
        // The count is inclusive: first 1000 and last 23049 give 22050 frames, or 0.5 s at 44100
        // Hz. The 0.03 s tolerance is about 1323 frames.
        double seconds = (last - first + 1) / (double) rate;
        assertEquals(0.5, seconds, 0.03);
    }
}
