package com.mg37.texturemixer.preview;

import static org.lwjgl.openal.AL10.*;

import com.mg37.texturemixer.TextureMixer;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.sounds.SoundSource;

import org.lwjgl.BufferUtils;

/**
 * Plays an ogg file on a raw OpenAL source, outside the game's sound engine, at the master
 * volume.
 */
public final class SoundPreview {
	private SoundPreview() {
	}

	private static int source = -1;
	private static int buffer = -1;

	/** Starts the sound, replacing whatever is playing. Returns whether it actually started. */
	public static boolean play(byte[] ogg) {
		// Stops first, so the previous source and buffer are deleted before new ones are made.
		stop();
		try (JOrbisAudioStream stream = new JOrbisAudioStream(new ByteArrayInputStream(ogg))) {
			ByteBuffer pcm = stream.readAll();
			AudioFormat format = stream.getFormat();
			// OpenAL reads the samples through a native pointer, so a heap buffer is copied into a
			// direct one.
			if (!pcm.isDirect()) {
				ByteBuffer direct = BufferUtils.createByteBuffer(pcm.remaining());
				direct.put(pcm).flip();
				pcm = direct;
			}

			boolean stereo = format.getChannels() > 1;
			boolean eightBit = format.getSampleSizeInBits() == 8;
			// Any count above one channel picks a stereo format, and any size other than 8 bits
			// picks 16.
			int alFormat = stereo ? eightBit ? AL_FORMAT_STEREO8 : AL_FORMAT_STEREO16 : eightBit ? AL_FORMAT_MONO8 : AL_FORMAT_MONO16;

			buffer = alGenBuffers();
			alBufferData(buffer, alFormat, pcm, (int) format.getSampleRate());

			source = alGenSources();
			alSourcei(source, AL_BUFFER, buffer);
			// Played at the listener at the menu, without distance falloff or panning
			alSourcei(source, AL_SOURCE_RELATIVE, AL_TRUE);
			alSource3f(source, AL_POSITION, 0, 0, 0);
			// The gain is read once at start. Changing the master volume does not affect a sound
			// already playing.
			alSourcef(source, AL_GAIN, Minecraft.getInstance().options.getSoundSourceVolume(SoundSource.MASTER));
			alSourcePlay(source);
			// Returns false on an OpenAL error, but the source and buffer stay set until stop or
			// tick releases them.
			return alGetError() == AL_NO_ERROR;
		} catch (Exception | LinkageError e) {
			TextureMixer.LOGGER.warn("Could not play the sound preview", e);
			// Releases whatever was created before the failure.
			stop();
			return false;
		}
	}

	/** Whether the sound is still playing */
	public static boolean isPlaying() {
		if (source == -1) return false;
		try {
			return alGetSourcei(source, AL_SOURCE_STATE) == AL_PLAYING;
		} catch (RuntimeException | LinkageError e) {
			return false;
		}
	}

	/** Releases a sound that finished playing, since its source and buffer stay until stopped */
	public static void tick() {
		if (source != -1 && !isPlaying()) {
			stop();
		}
	}

	public static void stop() {
		try {
			if (source != -1) {
				alSourceStop(source);
				alDeleteSources(source);
			}
			if (buffer != -1) {
				alDeleteBuffers(buffer);
			}
		} catch (RuntimeException | LinkageError e) {
			TextureMixer.LOGGER.debug("Could not release the sound preview", e);
		}
		// Reset even if a delete failed, so the old handles are never used again.
		source = -1;
		buffer = -1;
	}
}
