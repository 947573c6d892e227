package com.midefen.mod;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_10690;
import net.minecraft.class_10691;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1352;
import net.minecraft.class_1640;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_5134;
import net.minecraft.class_5532;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

/**
 * Keeps the witch inside a distance band around its target: it flees inside 6 blocks, chases
 * beyond 8 and holds still in between. While the target is in sight it throws a random potion
 * every 60 ticks, lingering in a quarter of throws.
 */
public class WitchKiteGoal extends class_1352 {

	// --- Movement tuning ---
	private static final double DETECTION_RANGE = 28.0;      // only engage targets within this
	/**
	 * The 2-block gap between the retreat and approach triggers is a hold band, so a target near
	 * one edge does not flip the witch between fleeing and chasing every tick.
	 */
	private static final double RETREAT_TRIGGER_DISTANCE = 6.0;
	private static final double APPROACH_TRIGGER_DISTANCE = 8.0;
	private static final double CHASE_MOVE_SPEED = 1.15;
	private static final float LOOK_TURN_RATE = 30.0f;

	// --- Throwing tuning ---
	private static final int ATTACK_INTERVAL_TICKS = 60; // ~3s
	private static final double LINGERING_CHANCE = 0.25;

	// --- Potion pool: registered potions ---
	private static final List<class_6880<class_1842>> POTION_POOL = List.of(
			class_1847.field_9004, class_1847.field_8973,
			class_1847.field_8982, class_1847.field_9002, class_1847.field_8972,
			class_1847.field_8996, class_1847.field_8989,
			class_1847.field_8976, class_1847.field_8975,
			class_1847.field_8970,
			class_1847.field_50153, class_1847.field_50154, class_1847.field_50155, class_1847.field_50156
	);

	private record CustomPotion(class_6880<class_1291> effect, int durationTicks, int amplifier) {}

	// Potions built from a single effect instance with a fixed duration and amplifier.
	private static final List<CustomPotion> CUSTOM_POTION_POOL = List.of(
			new CustomPotion(class_1294.field_5902, 200, 0),
			new CustomPotion(class_1294.field_5920, 200, 0),
			new CustomPotion(class_1294.field_5919, 200, 0),
			new CustomPotion(class_1294.field_5916, 300, 0),
			new CustomPotion(class_1294.field_5903, 400, 0),
			new CustomPotion(class_1294.field_5901, 600, 0),
			new CustomPotion(class_1294.field_38092, 300, 0)
	);

	// --- Speed boost: persistent, only while this goal is active ---
	private static final class_2960 SPEED_BOOST_ID = class_2960.method_60655("midefen", "witch_kite_speed_boost");
	private static final double SPEED_BOOST_MULTIPLIER = 0.2;

	// Extra boost applied to FLEE only.
	private static final class_2960 FLEE_SPEED_BOOST_ID = class_2960.method_60655("midefen", "witch_flee_speed_boost");
	private static final double FLEE_SPEED_BOOST_MULTIPLIER = 0.15;

	// --- Flee pathing ---
	private static final int NAV_FLEE_REPATH_TICKS = 20;
	private static final int NAV_FLEE_HORIZONTAL = 14;
	private static final int NAV_FLEE_VERTICAL = 6;
	private static final double NAV_FLEE_SPEED = 1.2;
	private static final int NAV_FLEE_ATTEMPTS = 4;
	private static final int NAV_FLEE_CORNERED_BACKOFF_TICKS = 10;

	// --- Chase pathing ---
	private static final int CHASE_FAILED_BACKOFF_TICKS = 40;
	private static final int CHASE_REPATH_TICKS = 10;

	// --- Stuck detection, commit-to-sidestep, escape steering ---
	private static final int STUCK_CHECK_TICKS = 10;
	private static final double STUCK_MIN_PROGRESS = 0.5;
	private static final int SIDESTEP_TICKS = 20;
	private static final double SIDESTEP_BACK = 0.35;

	// --- Backpedal safety probing ---
	private static final double SAFE_PROBE_NEAR = 0.9;
	private static final double SAFE_PROBE_FAR = 1.6;
	// How many blocks below a probed spot are scanned for hazards.
	private static final int MAX_SCAN_DROP = 24;
	// Deepest drop, in blocks, that a fall takes without damage.
	private static final int MAX_SAFE_DROP = 3;

	// --- Hop over barrels / chests / small obstacles ---
	private static final double HOP_PROBE_DISTANCE = 0.6;
	private static final double HOP_STEP_HEIGHT = 0.65;
	private static final double HOP_MAX_OBSTACLE = 1.5;
	private static final double HOP_JUMP_VELOCITY = 0.5;
	private static final double HOP_FORWARD_BOOST = 0.12;
	private static final int HOP_COOLDOWN_TICKS = 10;

	// --- Leap over gaps while backpedaling ---
	private static final double GAP_FIRST_PROBE = 0.6;
	private static final double GAP_PROBE_STEP = 0.5;
	private static final double GAP_MIN_LEAP_DISTANCE = 1.9;
	private static final double GAP_MAX_LEAP_DISTANCE = 3.0;
	// Divisor turning the leap distance into the launch speed.
	private static final double GAP_AIR_TRAVEL_FACTOR = 8.1;
	// Cap on the leap's horizontal launch speed.
	private static final double GAP_MAX_LEAP_SPEED = 0.45;
	private static final double STRAFE_SPEED_FACTOR = 0.25;

	private static final double GROUND_ACCEL_FACTOR = 1.3270150955816933;

	private static final double AIR_ACCEL = 0.02;

	private final class_1640 witch;
	private int cooldown;
	private boolean isFleeing;
	private int fleeRepathTicks;
	private int chaseRepathTicks;
	private int hopCooldown;

	// Commit-to-sidestep state (entered from the movement-failure reactions).
	private int stuckTicks;
	private double stuckX, stuckZ;
	private int sidestepTicks;
	private int sideSign = 1;

	public WitchKiteGoal(class_1640 witch) {
		this.witch = witch;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		class_1309 target = witch.method_5968();
		return target != null && target.method_5805() && witch.method_5858(target) <= DETECTION_RANGE * DETECTION_RANGE;
	}

	@Override
	public boolean method_6266() {
		class_1309 target = witch.method_5968();
		// Continues out to 42 blocks though it only starts within 28, so a target stepping just
		// past the detection range does not end the goal at once.
		double giveUpRange = 42.0;
		return target != null && target.method_5805() && witch.method_5858(target) <= giveUpRange * giveUpRange;
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6269() {
		this.isFleeing = false;
		this.fleeRepathTicks = 0;
		this.chaseRepathTicks = 0;
		this.hopCooldown = 0;
		this.stuckTicks = 0;
		this.sidestepTicks = 0;
		// Starting at the full interval means the first throw comes no sooner than 60 ticks after
		// the goal starts.
		this.cooldown = ATTACK_INTERVAL_TICKS;
		applySpeedBoost();
	}

	@Override
	public void method_6270() {
		// Both speed modifiers are removed by id here, so neither outlives the goal, whichever
		// band was last active.
		witch.method_5942().method_6340();
		removeSpeedBoost();
		removeFleeSpeedBoost();
	}

	@Override
	public void method_6268() {
		class_1309 target = witch.method_5968();
		if (target == null) return;

		if (hopCooldown > 0) hopCooldown--;

		double distSq = witch.method_5858(target);

		// Distances are compared squared: flee below 36, chase above 64, hold from 36 to 64.
		if (distSq < RETREAT_TRIGGER_DISTANCE * RETREAT_TRIGGER_DISTANCE) {
			applyFleeSpeedBoost();
			if (sidestepTicks > 0) witch.method_5951(target, LOOK_TURN_RATE, LOOK_TURN_RATE);
			else witch.method_5988().method_6226(target, LOOK_TURN_RATE, LOOK_TURN_RATE);
			flee(target);
		} else if (distSq > APPROACH_TRIGGER_DISTANCE * APPROACH_TRIGGER_DISTANCE) {
			// Flee state is cleared on every tick outside the retreat band. The navigator is
			// stopped only on the first such tick, so a running chase path is not cancelled.
			leaveFlee();
			witch.method_5988().method_6226(target, LOOK_TURN_RATE, LOOK_TURN_RATE);
			chase(target);
		} else {
			leaveFlee();
			witch.method_5951(target, LOOK_TURN_RATE, LOOK_TURN_RATE);
			hold();
		}

		boolean canSee = witch.method_6057(target);
		// The cooldown runs down even while the target is hidden, so a throw follows as soon as it
		// is seen again.
		if (cooldown > 0) cooldown--;
		if (canSee && cooldown <= 0 && !witch.method_7193()) {
			throwPotion(target);
			cooldown = ATTACK_INTERVAL_TICKS;
		}
	}

	private void throwPotion(class_1309 target) {
		if (!(witch.method_73183() instanceof class_3218 serverWorld)) return;

		class_5819 random = witch.method_59922();
		boolean lingering = random.method_43058() < LINGERING_CHANCE;
		class_1792 item = lingering ? class_1802.field_8150 : class_1802.field_8436;

		// One draw covers both pools. 14 registered plus 7 custom gives indexes 0–20: 0–13 pick a
		// registered potion and 14–20 a custom one, each equally likely.
		int index = random.method_43048(POTION_POOL.size() + CUSTOM_POTION_POOL.size());
		class_1799 stack;
		if (index < POTION_POOL.size()) {
			stack = class_1844.method_57400(item, POTION_POOL.get(index));
		} else {
			CustomPotion custom = CUSTOM_POTION_POOL.get(index - POTION_POOL.size());
			stack = new class_1799(item);
			stack.method_57379(class_9334.field_49651, class_1844.field_49274.method_57398(
					new class_1293(custom.effect(), custom.durationTicks(), custom.amplifier())));
		}

		// Aims at where the target will be after one tick of its current velocity.
		double dx = target.method_23317() + target.method_18798().field_1352 - witch.method_23317();
		double dy = target.method_23320() - 1.1f - witch.method_23318();
		double dz = target.method_23321() + target.method_18798().field_1350 - witch.method_23321();
		double horizontal = Math.sqrt(dx * dx + dz * dz);

		if (lingering) {
			// The upward term grows with horizontal distance to arc the throw; a target 10 blocks
			// away adds 2 to dy.
			class_1676.method_61548(class_10690::new, serverWorld, stack, witch, dx, dy + horizontal * 0.2, dz, 0.75f, 8.0f);
		} else {
			class_1676.method_61548(class_10691::new, serverWorld, stack, witch, dx, dy + horizontal * 0.2, dz, 0.75f, 8.0f);
		}

		serverWorld.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
				class_3417.field_15067, class_3419.field_15251, 1.0f, 0.8f + random.method_43057() * 0.4f);
	}

	private void flee(class_1309 target) {
		isFleeing = true;

		// A sidestep is already running (committed from a bad move or a stuck snapshot): drive it.
		if (sidestepTicks > 0) {
			sidestepTicks--;
			if (sidestep()) return;
			sidestepTicks = 0; // both sides blocked — path the escape instead
		}

		// Only reached when no sidestep is running. A stuck snapshot starts one for the following
		// ticks.
		checkProgress();

		// An idle navigator repaths within a few ticks.
		if (witch.method_5942().method_6357()) {
			fleeRepathTicks = Math.min(fleeRepathTicks, 5);
		}

		// Repaths when the counter runs out. After a start or leaveFlee the counter is 0, so the
		// first flee tick paths at once.
		if (--fleeRepathTicks > 0) return;
		fleeRepathTicks = NAV_FLEE_REPATH_TICKS;
		double currentDistSq = target.method_5858(witch);

		for (int attempt = 0; attempt < NAV_FLEE_ATTEMPTS; attempt++) {
			class_243 fleePos = class_5532.method_31511(witch, NAV_FLEE_HORIZONTAL, NAV_FLEE_VERTICAL, target.method_73189());
			if (fleePos == null) continue;
			// Rejects candidates no farther from the target than the witch is now, so a flee path
			// never leads back toward it.
			if (target.method_5649(fleePos.field_1352, fleePos.field_1351, fleePos.field_1350) <= currentDistSq) continue;
			if (witch.method_5942().method_6337(fleePos.field_1352, fleePos.field_1351, fleePos.field_1350, NAV_FLEE_SPEED)) return;
		}

		// Cornered: no flee destination could be pathed.
		witch.method_5942().method_6340();
		// Waits 10 ticks before the next flee search while the sidestep tries to break free.
		fleeRepathTicks = NAV_FLEE_CORNERED_BACKOFF_TICKS;
		startSidestep();
		if (!sidestep()) sidestepTicks = 0; // both sides blocked too
	}

	private void leaveFlee() {
		removeFleeSpeedBoost();
		stuckTicks = 0;
		sidestepTicks = 0;
		if (isFleeing) {
			isFleeing = false;
			fleeRepathTicks = 0;
			// The navigator is stopped, so a chase that follows repaths at once.
			chaseRepathTicks = 0;
			witch.method_5942().method_6340();
		}
	}

	private void chase(class_1309 target) {
		if (--chaseRepathTicks > 0) return;

		boolean pathFound = witch.method_5942().method_6335(target, CHASE_MOVE_SPEED);
		if (pathFound) {
			// A found path is renewed after 10 ticks plus random jitter. A failed search waits 40
			// ticks with the navigator stopped.
			chaseRepathTicks = CHASE_REPATH_TICKS + witch.method_59922().method_43048(5);
		} else {
			chaseRepathTicks = CHASE_FAILED_BACKOFF_TICKS;
			witch.method_5942().method_6340();
		}
	}

	private void hold() {
		if (!witch.method_5942().method_6357()) {
			witch.method_5942().method_6340();
			chaseRepathTicks = 0;
		}
		witch.method_5962().method_6243(0.0f, 0.0f);
	}

	/**
	 * Snapshots the position on the first of every 10 ticks. Less than 0.5 blocks of horizontal
	 * travel over that window counts as stuck and starts a sidestep.
	 */
	private void checkProgress() {
		if (stuckTicks == 0) {
			stuckX = witch.method_23317();
			stuckZ = witch.method_23321();
		}
		if (++stuckTicks >= STUCK_CHECK_TICKS) {
			stuckTicks = 0;
			double dx = witch.method_23317() - stuckX;
			double dz = witch.method_23321() - stuckZ;
			if (dx * dx + dz * dz < STUCK_MIN_PROGRESS * STUCK_MIN_PROGRESS) {
				startSidestep();
			}
		}
	}

	/**
	 * Picks a random side and stops the navigator, since the sidestep changes velocity directly
	 * and a running path would fight it.
	 */
	private void startSidestep() {
		sidestepTicks = SIDESTEP_TICKS;
		sideSign = witch.method_59922().method_43056() ? 1 : -1;
		stuckTicks = 0;
		witch.method_5942().method_6340();
	}

	/** Strafes (with a small backwards bias) to one side; flips sides once if blocked. */
	private boolean sidestep() {
		class_1937 world = witch.method_73183();
		float yawRad = witch.method_36454() * (float) (Math.PI / 180.0);
		double sin = Math.sin(yawRad);
		double cos = Math.cos(yawRad);
		// At most two tries: the chosen side, then the other. On success sideSign keeps the
		// working side for later ticks.
		for (int attempt = 0; attempt < 2; attempt++) {
			double forward = -SIDESTEP_BACK;
			double sideways = sideSign;
			// Rotates (sideways, 0.35 back) by yaw and normalizes it. The length is sqrt(1 +
			// 0.1225) ≈ 1.06, so the probe direction becomes a unit vector.
			double dx = sideways * cos - forward * sin;
			double dz = forward * cos + sideways * sin;
			double len = Math.sqrt(dx * dx + dz * dz);
			dx /= len;
			dz /= len;
			if (isBackpedalSafe(world, dx, dz)) {
				if (!witch.method_5942().method_6357()) witch.method_5942().method_6340();
				drive(forward, sideways);
				hopOrLeap(dx, dz);
				return true;
			}
			sideSign = -sideSign;
		}
		return false;
	}

	/** Applies forward + sideways acceleration relative to the witch's yaw. */
	private void drive(double forward, double sideways) {
		// The 0.98 scale and unit clamp bound the input. (-0.35, 1) becomes (-0.343, 0.98) with
		// length ≈ 1.04, which is then normalized to 1.
		forward *= 0.98;
		sideways *= 0.98;
		double len = Math.sqrt(forward * forward + sideways * sideways);
		if (len > 1.0) {
			forward /= len;
			sideways /= len;
		}
		double speed = witch.method_45325(class_5134.field_23719) * STRAFE_SPEED_FACTOR;
		// On the ground, accel is a quarter of the movement speed times 1.327; in the air it is a
		// flat 0.02. It adds to the current velocity and leaves vertical velocity unchanged.
		double accel = witch.method_24828() ? speed * GROUND_ACCEL_FACTOR : AIR_ACCEL;
		float yawRad = witch.method_36454() * (float) (Math.PI / 180.0);
		double sin = Math.sin(yawRad);
		double cos = Math.cos(yawRad);
		class_243 velocity = witch.method_18798();
		witch.method_18800(velocity.field_1352 + (sideways * cos - forward * sin) * accel,
				velocity.field_1351,
				velocity.field_1350 + (forward * cos + sideways * sin) * accel);
	}

	/** Checks the spots 0.9 and 1.6 blocks along the given direction for hazards and drops, then for a blocking obstacle. */
	private boolean isBackpedalSafe(class_1937 world, double dx, double dz) {
		for (double dist : new double[] {SAFE_PROBE_NEAR, SAFE_PROBE_FAR}) {
			double x = witch.method_23317() + dx * dist;
			double z = witch.method_23321() + dz * dist;
			// The feet block is sampled 0.1 above the witch's y; the head check is the block above
			// it.
			class_2338 feet = class_2338.method_49637(x, witch.method_23318() + 0.1, z);

			// Hazards at foot or head height make the step unsafe.
			if (isHazard(world, feet) || isHazard(world, feet.method_10084())) return false;

			// Scan straight down to the first solid block: any hazard on the way makes the step unsafe.
			boolean safeFloor = false;
			for (int dy = 0; dy <= MAX_SCAN_DROP; dy++) {
				// The scan starts half a block below the feet and stops at the first block with a
				// collision shape.
				class_2338 check = class_2338.method_49637(x, witch.method_23318() - 0.5 - dy, z);
				if (isHazard(world, check)) return false;
				if (!world.method_8320(check).method_26220(world, check).method_1110()) { // solid ground
					safeFloor = dy <= MAX_SAFE_DROP;
					break;
				}
			}
			// A deeper drop, or none within 24 blocks, is only crossed as a gap that a leap clears:
			// a floor within the leap distance past the probe.
			if (!safeFloor && !hasLandingPast(world, dist, dx, dz)) return false;
		}
		// A blocked step is only acceptable if the obstacle can be hopped.
		class_238 box = witch.method_5829().method_989(dx * HOP_PROBE_DISTANCE, 0, dz * HOP_PROBE_DISTANCE);
		// The box is lifted by 0.65, so a low step does not count as blocked.
		boolean blocked = !world.method_8587(witch, box.method_989(0, HOP_STEP_HEIGHT, 0));
		return !blocked || shouldHopObstacle(world, dx, dz);
	}

	private boolean isHazard(class_1937 world, class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		return state.method_26164(class_3481.field_21952)
				|| state.method_27852(class_2246.field_10092) || state.method_27852(class_2246.field_10029)
				|| state.method_27852(class_2246.field_16999) || state.method_27852(class_2246.field_27879)
				|| state.method_27852(class_2246.field_10606) || state.method_27852(class_2246.field_17350)
				|| state.method_27852(class_2246.field_23860)
				|| world.method_8316(pos).method_15767(class_3486.field_15518) || world.method_8316(pos).method_15767(class_3486.field_15517);
	}

	/** Hops over an obstacle in the given direction, or leaps across a gap; otherwise a no-op. */
	private void hopOrLeap(double dx, double dz) {
		// No hop or leap during the 10-tick cooldown or when either of the other two checks fails.
		if (hopCooldown > 0 || !witch.method_24828() || witch.method_5799()) return;
		class_1937 world = witch.method_73183();

		if (shouldHopObstacle(world, dx, dz)) {
			launch(dx, dz, HOP_FORWARD_BOOST);
			return;
		}

		double distance = findLeapLanding(world, dx, dz);
		if (distance > 0) {
			// Subtract the speed already present along the leap direction so the boost only
			// supplies what is missing.
			double desired = Math.min(GAP_MAX_LEAP_SPEED, (distance + 0.4) / GAP_AIR_TRAVEL_FACTOR);
			class_243 velocity = witch.method_18798();
			double alongLeap = velocity.field_1352 * dx + velocity.field_1350 * dz;
			// At a 2.1-block landing, desired is 2.5 / 8.1 ≈ 0.31. Already moving 0.2 along the
			// leap leaves 0.11, which is raised to the 0.12 minimum. Movement away from the leap
			// counts as zero.
			launch(dx, dz, Math.max(HOP_FORWARD_BOOST, desired - Math.max(0.0, alongLeap)));
		}
	}

	private boolean shouldHopObstacle(class_1937 world, double dx, double dz) {
		class_238 box = witch.method_5829().method_989(dx * HOP_PROBE_DISTANCE, 0, dz * HOP_PROBE_DISTANCE);
		boolean blocked = !world.method_8587(witch, box.method_989(0, HOP_STEP_HEIGHT, 0));
		if (!blocked) return false;
		// Hoppable if the box is clear when raised by 1.0 or by HOP_MAX_OBSTACLE.
		return world.method_8587(witch, box.method_989(0, 1.0, 0))
				|| world.method_8587(witch, box.method_989(0, HOP_MAX_OBSTACLE, 0));
	}

	/** Finds a gap to leap and returns the distance to the far edge, or -1 for none. */
	private double findLeapLanding(class_1937 world, double dx, double dz) {
		// Floor right next to the witch: there is no gap to leap.
		if (hasFloor(world, GAP_FIRST_PROBE, dx, dz)) return -1;
		// Probe outward from near to far for the far edge of the gap.
		for (double distance = GAP_FIRST_PROBE + GAP_PROBE_STEP; distance <= GAP_MAX_LEAP_DISTANCE; distance += GAP_PROBE_STEP) {
			// The probed distances are 1.1, 1.6, 2.1 and 2.6 (3.1 exceeds the 3.0 limit). With the
			// 1.9 minimum, only a landing at 2.1 or 2.6 yields a leap.
			if (!hasFloor(world, distance, dx, dz)) continue;
			if (distance < GAP_MIN_LEAP_DISTANCE) return -1; // gap too narrow to need a leap
			// Landing position must be clear of walls.
			class_238 landing = witch.method_5829().method_989(dx * distance, 0, dz * distance);
			return world.method_8587(witch, landing) ? distance : -1;
		}
		return -1;
	}

	/** Whether a floor within a safe fall lies within the leap distance past the given distance. */
	private boolean hasLandingPast(class_1937 world, double distance, double dx, double dz) {
		for (double past = GAP_PROBE_STEP; past <= GAP_MAX_LEAP_DISTANCE; past += GAP_PROBE_STEP) {
			double x = witch.method_23317() + dx * (distance + past);
			double z = witch.method_23321() + dz * (distance + past);
			for (int dy = 0; dy <= MAX_SAFE_DROP; dy++) {
				class_2338 pos = class_2338.method_49637(x, witch.method_23318() - 0.5 - dy, z);
				if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return true;
			}
		}
		return false;
	}

	/**
	 * Counts as floor when either of the two blocks below the probed spot has a collision shape,
	 * so a one-block step down is not a gap.
	 */
	private boolean hasFloor(class_1937 world, double distance, double dx, double dz) {
		double x = witch.method_23317() + dx * distance;
		double z = witch.method_23321() + dz * distance;
		for (int dy = 0; dy <= 1; dy++) {
			class_2338 pos = class_2338.method_49637(x, witch.method_23318() - 0.5 - dy, z);
			if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return true;
		}
		return false;
	}

	private void launch(double dx, double dz, double horizontal) {
		class_243 v = witch.method_18798();
		// Subtracting the current vertical speed makes the jump end at 0.5 upward, whatever the
		// witch was doing; horizontal speed is added on top.
		witch.method_5762(dx * horizontal, HOP_JUMP_VELOCITY - v.field_1351, dz * horizontal);
		hopCooldown = HOP_COOLDOWN_TICKS;
	}

	private void applySpeedBoost() {
		class_1324 instance = witch.method_5996(class_5134.field_23719);
		// Added only when absent, so a repeated start leaves a single modifier under this id.
		if (instance != null && !instance.method_6196(SPEED_BOOST_ID)) {
			instance.method_26835(new class_1322(
					SPEED_BOOST_ID, SPEED_BOOST_MULTIPLIER, class_1322.class_1323.field_6331));
		}
	}

	private void removeSpeedBoost() {
		class_1324 instance = witch.method_5996(class_5134.field_23719);
		if (instance != null) instance.method_6200(SPEED_BOOST_ID);
	}

	private void applyFleeSpeedBoost() {
		class_1324 instance = witch.method_5996(class_5134.field_23719);
		// Called on every flee tick, so the presence check keeps it to one modifier under this id.
		if (instance != null && !instance.method_6196(FLEE_SPEED_BOOST_ID)) {
			instance.method_26835(new class_1322(
					FLEE_SPEED_BOOST_ID, FLEE_SPEED_BOOST_MULTIPLIER, class_1322.class_1323.field_6331));
		}
	}

	private void removeFleeSpeedBoost() {
		class_1324 instance = witch.method_5996(class_5134.field_23719);
		if (instance != null) instance.method_6200(FLEE_SPEED_BOOST_ID);
	}
}
