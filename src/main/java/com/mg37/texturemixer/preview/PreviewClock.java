package com.mg37.texturemixer.preview;

import net.minecraft.client.Minecraft;

/**
 * Tick counter that gives the previews an age.
 */
public final class PreviewClock {
	/**
	 * Shared by every preview and never reset here. Past Integer.MAX_VALUE ticks it wraps to
	 * negative.
	 */
	private static int ticks;

	private PreviewClock() {
	}

	/** Advances the preview clock by one tick. */
	public static void tick() {
		ticks++;
	}

	/** The preview clock's age in ticks. */
	public static int ticks() {
		return ticks;
	}

	/**
	 * The frame's partial tick, as the game's delta tracker reports it.
	 */
	public static float partialTick() {
		return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
	}
}
