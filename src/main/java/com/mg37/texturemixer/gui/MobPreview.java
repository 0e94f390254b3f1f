package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.compat.EntityRot;
import com.mg37.texturemixer.compat.Joml;
import com.mg37.texturemixer.compat.Lights;
import com.mg37.texturemixer.compat.Walk;
import com.mg37.texturemixer.preview.ModelFit;
import com.mg37.texturemixer.preview.PreviewClock;
import com.mg37.texturemixer.preview.PreviewEntities;
import com.mg37.texturemixer.preview.PreviewRenderers;
import com.mg37.texturemixer.preview.PreviewTextures;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantEntry;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Holds a preview entity and renders it inside a box, rotating it when
 * the user drags.
 */
public final class MobPreview {

	/**
	 * Shared by both walk drivers, so entity and stateless walks move at the same pace.
	 */
	private static final float WALK_SPEED = 0.45f;
	/** Room kept around the fitted model, as a fraction of the box. */
	private static final float PADDING = 0.12f;

	/**
	 * Starting view angles. drag keeps yaw wrapped to -180..180 and pitch within -30..50.
	 */
	private float yaw = 30f;
	private float pitch = 15f;

	/** The remapped textures, recomputed only when the key changes. */
	@Nullable
	private String remapKey;
	private Map<ResourceLocation, ResourceLocation> remap = Map.of();

	/** Whether the baby preview is on. The click target is drawn in the preview's corner. */
	private boolean babyView;
	/**
	 * Keyed by entity type, baby flag and renderer identity, so each combination is measured
	 * separately.
	 */
	private final Map<String, ModelFit> fits = new HashMap<>();
	/** Per-entity walk driver for mobs whose state lives on the entity. */
	private final Map<Entity, Integer> walkTicks = new WeakHashMap<>();
	/** Walk driver not tied to an entity. */
	private final WalkAnimationState statelessWalk = new WalkAnimationState();
	/**
	 * -1 means no tick seen yet, so the first update does no catch-up.
	 */
	private int statelessTick = -1;

	/**
	 * A zero-size box, so clicks miss until a toggle is drawn.
	 */
	private PickerTab.Box toggle = new PickerTab.Box(0, 0, 0, 0);

	public void drag(double dx, double dy) {
		// 1.5 degrees of yaw per unit of horizontal drag, and 1 degree of pitch per unit of
		// vertical drag.
		yaw = Mth.wrapDegrees(yaw + (float) dx * 1.5f);
		pitch = Mth.clamp(pitch + (float) dy, -30f, 50f);
	}

	/** Release the preview entities and the cached fits. */
	public void close() {
		PreviewEntities.clear();
		fits.clear();
		walkTicks.clear();
	}

	/** Drop the fitted bounds, so they get measured again. */
	public void clearFits() {
		fits.clear();
	}

	/** Toggle the baby preview when the corner label is clicked. */
	public boolean click(double x, double y) {
		if (toggle.contains(x, y)) {
			babyView = !babyView;
			return true;
		}
		return false;
	}

	/**
	 * Draw the model for one entry.
	 *
	 * @param babyColumn true to always show the baby model.
	 */
	public boolean render(GuiGraphics gui, VariantEntry entry, boolean babyColumn,
			@Nullable EntityRenderer<?, ?> renderer, String remapKey,
			Supplier<Map<ResourceLocation, ResourceLocation>> remapTextures,
			PickerTab.Box box, int mouseX, int mouseY) {
		if (entry.entityType() == null) return false;
		Minecraft mc = Minecraft.getInstance();
		int ticks = PreviewClock.ticks();
		float partial = PreviewClock.partialTick();

		boolean baby = babyColumn;
		boolean offerBaby = PreviewEntities.canBeBaby(entry);
		// The baby column forces the baby model. Otherwise the toggle applies only to mobs that
		// can be babies.
		if (offerBaby && !babyColumn) baby = babyView;
		Entity entity = PreviewEntities.get(entry, baby);
		if (entity == null) {
			// Hold a placeholder while the preview level is not ready yet.
			if (!PreviewEntities.isWaitingForLevel()) return false;
			gui.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
			Theme.outline(gui, box.x(), box.y(), box.width(), box.height(), 0xFF555555);
			return true;
		}
		PreviewEntities.placeNearPlayer(entity);
		// Animations follow the preview clock, not the entity's own ticking.
		entity.tickCount = ticks;
		if (entity instanceof LivingEntity living) {
			advanceWalk(living, ticks);
			// Current and previous rotations are set alike, so partial-tick interpolation adds no
			// turn.
			living.yBodyRot = 180f;
			living.yBodyRotO = 180f;
			living.yHeadRot = 180f;
			living.yHeadRotO = 180f;
		}
		// Fixed pose; the view rotation is applied to the pose stack.
		EntityRot.setYRot(entity, 180f);
		entity.yRotO = 180f;
		EntityRot.setXRot(entity, 0f);
		entity.xRotO = 0f;

		float height = entity.getBbHeight();

		// remapTextures is called only when the key changes. this.remapKey starts as null, so the
		// first render always calls it.
		if (!remapKey.equals(this.remapKey)) {
			this.remapKey = remapKey;
			this.remap = remapTextures.get();
			// Load the target textures up front.
			for (ResourceLocation value : this.remap.values()) mc.getTextureManager().getTexture(value);
		}

		// identityHashCode is 0 for a null renderer. A different renderer instance gets a fresh
		// fit.
		ModelFit fit = fits.computeIfAbsent(entry.entityType() + "|" + baby + "|"
				+ System.identityHashCode(renderer), k -> new ModelFit());
		float guiScale;
		Vector3f modelTranslation;
		if (fit.measured()) {
			// Projected size at the current pitch, taken as at least 20 degrees.
			float fitHeight = Math.max(0.2f, fit.maxY() - fit.minY());
			float fitRadius = Math.max(0.15f, fit.radius());
			float reference = Math.max(Math.abs(pitch), 20f) * (float) (Math.PI / 180.0);
			// Example: height 2, radius 0.5, pitch 15 (taken as 20 degrees) gives 2·0.94 + 1·0.34
			// = 2.22.
			float projectedHeight = fitHeight * Mth.cos(reference) + 2f * fitRadius * Mth.sin(reference);
			float projectedWidth = 2f * fitRadius;
			float usableW = box.width() * (1f - 2f * PADDING);
			float usableH = box.height() * (1f - 2f * PADDING);
			// Example: a 200×200 box leaves 152 usable on each side, so target = min(152/1,
			// 152/2.22) = 68.5, never below 2.
			float target = Math.max(2f, Math.min(usableW / projectedWidth, usableH / projectedHeight));
			// Never grow; shrink smoothly toward the target.
			fit.displayScale = fit.displayScale <= 0f ? target
					: Math.min(fit.displayScale, Mth.lerp(0.15f, fit.displayScale, target));
			// Negating the mid-height puts the model's vertical middle on the box centre. A NaN
			// centre means unset.
			float heightCentre = -(fit.minY() + fit.maxY()) / 2f;
			fit.displayCenter = Float.isNaN(fit.displayCenter) ? heightCentre
					: Mth.lerp(0.15f, fit.displayCenter, heightCentre);
			guiScale = fit.displayScale;
			modelTranslation = new Vector3f(0f, fit.displayCenter, 0f);
		} else {
			// First use: a rough fit while the real bounds are measured.
			guiScale = 0.01f;
			modelTranslation = new Vector3f(0f, -Math.max(0.3f, height) / 2f, 0f);
		}

		// Flip upright for the GUI, then tilt by pitch and turn by yaw.
		Quaternionf lay = new Quaternionf().rotateX(pitch * ((float) Math.PI / 180f));
		// The Z turn by pi flips the model upright for the downward GUI y axis. lay is reused
		// below for the camera.
		Quaternionf facing = new Quaternionf().rotateZ((float) Math.PI).mul(lay).rotateY(yaw * ((float) Math.PI / 180f));

		gui.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
		renderEntity(gui, entity, renderer, partial, box, guiScale, facing, lay, modelTranslation, fit);
		// Drawn after the model so the outline sits on top.
		Theme.outline(gui, box.x(), box.y(), box.width(), box.height(), 0xFF555555);

		// Baby/adult toggle in the corner for mobs that can be either.
		if (offerBaby && !babyColumn) {
			Component toggleLabel = Component.translatable(babyView
					? "texturemixer.preview.show_adult" : "texturemixer.preview.show_baby");
			int toggleWidth = mc.font.width(toggleLabel) + 10;
			// Anchored 4 pixels in from the box's top-right corner, 13 pixels tall, with 5 pixels
			// of padding either side of the label.
			toggle = new PickerTab.Box(box.x() + box.width() - toggleWidth - 4, box.y() + 4, toggleWidth, 13);
			boolean toggleHovered = toggle.contains(mouseX, mouseY);
			Draw.sprite(gui, Ids.of("minecraft", toggleHovered
					? "widget/button_highlighted" : "widget/button"),
					toggle.x(), toggle.y(), toggleWidth, 13);
			gui.drawString(mc.font, toggleLabel, toggle.x() + 5, toggle.y() + 3,
					babyView ? 0xFFFFFF55 : 0xFFFFFFFF, true);
		} else {
			// Cleared so a toggle from an earlier entry cannot take clicks.
			toggle = new PickerTab.Box(0, 0, 0, 0);
		}
		return true;
	}

	/** {@link EntityRenderDispatcher#camera} is null until a render sets it; this one sits far above the world. */
	private static final class FarCamera extends Camera {
		FarCamera() { setPosition(new Vec3(0, 100_000, 0)); }
	}

	private void renderEntity(GuiGraphics gui, Entity entity, @Nullable EntityRenderer<?, ?> renderer,
			float partial, PickerTab.Box box, float guiScale, Quaternionf facing, Quaternionf lay,
			Vector3f modelTranslation, ModelFit fit) {
		Minecraft mc = Minecraft.getInstance();
		EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();

		// Clips 1 pixel inside the outline.
		gui.enableScissor(box.x() + 1, box.y() + 1, box.x() + box.width() - 1, box.y() + box.height() - 1);
		PoseStack pose = gui.pose();
		pose.pushPose();
		pose.translate(box.x() + box.width() / 2f, box.y() + box.height() / 2f, 150f);
		pose.scale(guiScale, guiScale, -guiScale);
		pose.mulPose(Joml.toGame(facing));
		// Centre the model in the box.
		pose.translate(modelTranslation.x, modelTranslation.y, modelTranslation.z);
		// Iron golem sway while walking.
		if (entity instanceof IronGolem golem && Walk.speed(golem, partial) >= 0.01f) {
			// A triangle wave of period 13 over the walk position, from -1 to 1, giving ±6.5
			// degrees of sway. Example: position 0 gives -0.85, about 5.5 degrees.
			float offset = (Math.abs((Walk.position(golem, partial) + 6f) % 13f - 6.5f) - 3.25f) / 3.25f;
			pose.mulPose(Axis.ZP.rotationDegrees(-6.5f * offset));
		}
		// Maps drawn vertices back to model space, so the buffers can measure them.
		Matrix4f toModel = Joml.fromGame(pose.last().pose()).invert();
		boolean measuring = !fit.frozen();

		// Only prepared when no render has set a camera yet.
		if (dispatcher.camera == null) dispatcher.prepare(entity.level(), new FarCamera(), null);
		Lights.entityInInventory();
		// The inverse of the pitch tilt, so camera-facing parts face the viewer.
		dispatcher.overrideCameraOrientation(Joml.toGame(lay.conjugate(new Quaternionf())));
		// Shadows are switched back on in finally whatever their earlier state.
		dispatcher.setRenderShadow(false);
		PreviewTextures.begin(remap);
		if (renderer != null) PreviewRenderers.begin(entity.getType(), renderer);
		try {
			// 0xF000F0 is full block and sky light, so the preview ignores world lighting.
			gui.drawSpecial(source -> dispatcher.render(
					entity, 0.0, 0.0, 0.0, partial, pose,
					measuring ? new MeasuringBuffers(source, toModel, fit) : source, 0xF000F0));
			// A sample ends only after a render that did not throw.
			if (measuring) fit.endSample();
		} catch (RuntimeException exception) {
			// A failing renderer is recorded for the type rather than rethrown, so the screen
			// keeps drawing.
			PreviewEntities.markBroken(entity.getType(), exception);
		} finally {
			PreviewTextures.end();
			PreviewRenderers.end();
			dispatcher.setRenderShadow(true);
			pose.popPose();
			Lighting.setupFor3DItems();
			gui.disableScissor();
		}
	}

	/** Wraps the buffers so every drawn vertex updates the {@link ModelFit}. */
	private record MeasuringBuffers(MultiBufferSource delegate, Matrix4f toModel, ModelFit fit)
			implements MultiBufferSource {
		@Override
		public VertexConsumer getBuffer(RenderType type) {
			return new MeasuringConsumer(delegate.getBuffer(type), toModel, fit);
		}
	}

	/** Steps the entity's walk animation once per elapsed tick, at most 40 at a time. */
	private void advanceWalk(LivingEntity entity, int tick) {
		// No steps on first sight. A gap is capped at 40 steps, and a clock that went backwards
		// gives none.
		Integer last = walkTicks.put(entity, tick);
		int catchUp = last == null ? 0 : Math.min(40, tick - last);
		for (int i = 0; i < catchUp; i++) Walk.step(entity, WALK_SPEED);
	}

	/** Steps the shared walk state once per elapsed tick, at most 40 at a time. */
	private void advanceStatelessWalk(int tick) {
		int catchUp = statelessTick < 0 ? 0 : Math.min(40, tick - statelessTick);
		statelessTick = tick;
		for (int i = 0; i < catchUp; i++) statelessWalk.update(WALK_SPEED, 0.4f, 1f);
	}

}
