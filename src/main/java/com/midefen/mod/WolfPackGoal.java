package com.midefen.mod;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_1493;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Packmate behavior while a pack is forming around a player: move to a slot on a ring
 * around the player, or circle the player once the pack is circling. A wolf that gets
 * close enough to the player attacks it and leaves the formation.
 */
public class WolfPackGoal extends class_1352 {

	private static final double FORM_SPEED = 1.3;
	private static final double SLOT_REACHED_DISTANCE = 1.5;
	private static final int REPATH_TICKS = 4;
	private static final double CIRCLE_LEAD_ANGLE = 0.25;
	private static final float LOOK_TURN_RATE = 30.0f;

	// Formation shrinks to these fractions of the requested radius when waypoints are unwalkable.
	private static final double[] RADIUS_FALLBACKS = {1.0, 0.7, 0.4};

	private final class_1493 wolf;
	private int repathTicks;

	public WolfPackGoal(class_1493 wolf) {
		this.wolf = wolf;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		return wolf.method_5805() && WolfPackManager.isForming(WolfPackManager.packOf(wolf));
	}

	@Override
	public boolean method_6266() {
		// Shares the start condition, so the goal ends as soon as the pack stops forming.
		return method_6264();
	}

	@Override
	public void method_6269() {
		this.repathTicks = 0;
	}

	@Override
	public void method_6270() {
		wolf.method_5942().method_6340();
		// Clears readiness so a wolf leaving the goal is no longer reported ready.
		WolfPackManager.setReady(wolf, false);
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		WolfPackManager.Pack pack = WolfPackManager.packOf(wolf);
		if (!WolfPackManager.isForming(pack)) return;

		// Close enough to the player: attack it and leave the formation.
		class_3222 player = WolfPackManager.playerOf(pack);
		if (wolf.method_5858(player) <= WolfPackManager.ENGAGE_DISTANCE * WolfPackManager.ENGAGE_DISTANCE) {
			wolf.method_5980(player);
			WolfPackManager.release(wolf);
			return;
		}

		wolf.method_5988().method_6226(player, LOOK_TURN_RATE, LOOK_TURN_RATE);

		// Ready once within 2.5 blocks of the ring radius.
		double dx = wolf.method_23317() - player.method_23317();
		double dz = wolf.method_23321() - player.method_23321();
		// For example, with a ring radius of 6 and a wolf 7.5 blocks out, it is 1.5 off the ring
		// and so ready. This is set every tick, before the slot check.
		double ringDistance = Math.abs(Math.sqrt(dx * dx + dz * dz) - WolfPackManager.ringRadius(pack));
		WolfPackManager.setReady(wolf, ringDistance <= WolfPackManager.RING_TOLERANCE);

		boolean circling = WolfPackManager.isCircling(pack);
		class_243 slot = WolfPackManager.slotPosition(pack, wolf);

		// Reached the slot while not circling: stop and hold. Circling wolves keep moving.
		if (!circling && wolf.method_5707(slot) <= SLOT_REACHED_DISTANCE * SLOT_REACHED_DISTANCE) {
			wolf.method_5942().method_6340();
			return;
		}

		if (--repathTicks > 0) return;
		// Repaths every 4 ticks plus a small random offset, so packmates do not all repath on the
		// same tick.
		repathTicks = REPATH_TICKS + wolf.method_59922().method_43048(2);

		// Circling wolves aim ahead of their slot; others aim at their own slot. If no point
		// is walkable, path to the player itself so the wolf keeps closing instead of freezing.
		double lead = circling ? CIRCLE_LEAD_ANGLE : 0;
		// Tries the full ring first, then 70% and 40% of its radius; the first point a path is
		// found to wins.
		for (double fallback : RADIUS_FALLBACKS) {
			class_243 target = WolfPackManager.slotPosition(pack, wolf, fallback, lead);
			if (wolf.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, FORM_SPEED)) return;
		}
		wolf.method_5942().method_6335(player, FORM_SPEED);
	}
}
