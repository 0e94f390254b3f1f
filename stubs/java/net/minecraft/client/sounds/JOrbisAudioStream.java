// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.sounds;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

/** Decodes an Ogg Vorbis stream with JOrbis into 16-bit signed little-endian PCM. */
public class JOrbisAudioStream implements AutoCloseable {
    private static final int CHUNK = 4096;

    private final InputStream input;
    private final SyncState sync = new SyncState();
    private final StreamState stream = new StreamState();
    private final Page page = new Page();
    private final Packet packet = new Packet();
    private final Info info = new Info();
    private final DspState dsp = new DspState();
    private final Block block;
    private final AudioFormat format;
    /** Frames the stream holds, from the granule position of the last page read; -1 while unknown. */
    private long granule = -1;

    /** Reads the three Vorbis headers; the audio is decoded by {@link #readAll()}. */
    public JOrbisAudioStream(InputStream input) throws IOException {
        this.input = input;
        Comment comment = new Comment();
        sync.init();
        info.init();
        comment.init();
        if (!readPage()) {
            throw new IOException("Not an Ogg stream");
        }
        stream.init(page.serialno());
        stream.pagein(page);
        int headers = 0;
        while (headers < 3) {
            int result = stream.packetout(packet);
            if (result == 0) {
                if (!readPage()) {
                    throw new IOException("Ogg stream ends in its Vorbis headers");
                }
                stream.pagein(page);
            } else if (result < 0 || info.synthesis_headerin(comment, packet) < 0) {
                throw new IOException("Not a Vorbis stream");
            } else {
                headers++;
            }
        }
        dsp.synthesis_init(info);
        block = new Block(dsp);
        format = new AudioFormat(info.rate, 16, info.channels, true, false);
    }

    public AudioFormat getFormat() {
        return format;
    }

    /** The whole audio as interleaved 16-bit samples, in a direct buffer. */
    public ByteBuffer readAll() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        float[][][] pcm = new float[1][][];
        int[] offsets = new int[info.channels];
        while (true) {
            int result = stream.packetout(packet);
            if (result == 0) {
                if (stream.eof() != 0 || !readPage()) {
                    break;
                }
                stream.pagein(page);
                continue;
            }
            if (result < 0) {
                continue; // a gap in the data: skipped, as players do
            }
            if (block.synthesis(packet) == 0) {
                dsp.synthesis_blockin(block);
            }
            int samples;
            while ((samples = dsp.synthesis_pcmout(pcm, offsets)) > 0) {
                for (int i = 0; i < samples; i++) {
                    for (int channel = 0; channel < info.channels; channel++) {
                        float value = pcm[0][channel][offsets[channel] + i];
                        int sample = Math.max(-32768, Math.min(32767, Math.round(value * 32767f)));
                        out.write(sample & 0xFF);
                        out.write(sample >> 8 & 0xFF);
                    }
                }
                dsp.synthesis_read(samples);
            }
        }
        byte[] bytes = out.toByteArray();
        // The last block decodes past the end of the audio; the last page's granule position says where it ends.
        int length = granule < 0 ? bytes.length : (int) Math.min(bytes.length, granule * 2 * info.channels);
        ByteBuffer buffer = ByteBuffer.allocateDirect(length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(bytes, 0, length).flip();
        return buffer;
    }

    /** The next page of the stream, reading more input as needed; false at the end of the input. */
    private boolean readPage() throws IOException {
        while (true) {
            int result = sync.pageout(page);
            if (result > 0) {
                if (page.granulepos() >= 0) {
                    granule = page.granulepos();
                }
                return true;
            }
            if (result == 0) {
                int index = sync.buffer(CHUNK);
                int read = input.read(sync.data, index, CHUNK);
                if (read <= 0) {
                    return false;
                }
                sync.wrote(read);
            }
        }
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
