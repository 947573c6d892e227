/*
 * Moves a spider over block faces as a goal with six modes: a chase along a planned surface route,
 * a climb up an adjacent wall, and an idle ambush that walks beside a wall, crawls to a ceiling
 * point, hangs there and drops. method_6264 decides whether to start and leaves its choice in the
 * pending fields, method_6269 copies them into live state, and method_6268 dispatches each tick to
 * the current mode's loop. Most loops go through followSurface, which keeps the spider on its
 * current face, wraps over edges or reattaches, and steers by path or by the goal projected onto
 * the face. ATTACHED, the cling tag and LAST_SENT are static state shared by every goal; sync and
 * broadcast push the face and heading to tracking players, and a tracking listener replays the
 * last sent state to new watchers.
 */
package com.midefen.mod;

import com.midefen.mod.network.SpiderSurfacePayload;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1335;
import net.minecraft.class_1352;
import net.minecraft.class_1628;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Lets a spider cling to and walk along walls and ceilings: it chases its target over surfaces,
 * climbs walls, and ambushes players from a ceiling before dropping onto them.
 *
 * <p>All movement is expressed relative to the current surface normal.
 */
public class SpiderSurfaceGoal extends class_1352 {
    // --- Constants : Movement & physics ---
    private static final double SURFACE_SPEED = 0.2;
    /**
     * Fraction of the gap to the target speed closed on each followSurface call; from rest toward
     * 0.2 the speed runs 0.06, 0.102, 0.131 and so on.
     */
    private static final double ACCELERATION = 0.3;
    /**
     * Speed pushed into the current surface, along the opposite of the normal, every tick so the
     * box stays in contact; holdStill applies it alone.
     */
    private static final double STICK = 0.08;
    /**
     * sync resends an unchanged face and heading once this many ticks have passed since the last
     * send.
     */
    private static final int RESYNC_TICKS = 20;
    /**
     * After attaching or changing faces, followSurface skips the support check for this many calls
     * so a box still moving onto the new face is not dropped at once.
     */
    private static final int GRACE_TICKS = 10;

    // --- Constants : Climbing transition ---
    private static final double CLIMB_TRIGGER_HEIGHT = 0.6;
    /**
     * A wall counts as lying between spider and target only when the horizontal gap is larger than
     * this.
     */
    private static final double WALL_BETWEEN_MIN_DIST = 1.5;
    /**
     * pickClimb scans dy from 0 to this value, 33 cells, for the wall's rim; a column that is
     * solid throughout leaves the rim at start y plus 32.
     */
    private static final int FREE_CLIMB_MAX = 32;
    /**
     * tickClimb gives up after this many phase ticks and starts the climb cooldown.
     */
    private static final int CLIMB_TIMEOUT_TICKS = 600;
    /**
     * After a timed-out climb or a stalled chase, method_6264 plans no chase or climb for this
     * many ticks.
     */
    private static final int CLIMB_FAIL_COOLDOWN = 60;
    /**
     * Upper bound on tickTopOut ticks once a wrap turns the normal into the ground normal.
     */
    private static final int TOP_OUT_TICKS = 20;
    /**
     * Upward speed added on each top-out tick; tickClimb also passes it as the arrive distance.
     */
    private static final double TOP_OUT_RISE = 0.1;

    // --- Constants : Combat & pounce ---
    private static final int LOST_TARGET_TICKS = 60;
    /**
     * Ticks between melee hits; method_6268 counts attackCooldown down once per tick.
     */
    private static final int ATTACK_COOLDOWN = 20;
    /**
     * Both player distances are compared as squares or passed as a search radius; a player closer
     * than 5 blocks is not ambushed.
     */
    private static final double MIN_PLAYER_DISTANCE = 5.0;
    private static final double MAX_PLAYER_DISTANCE = 20.0;
    /**
     * The idle ambush roll runs at most once per this many ticks.
     */
    private static final int CHECK_INTERVAL_TICKS = 30;
    /**
     * A roll above this fails, so about 35 percent of the checks go on to look for a player.
     */
    private static final double START_CHANCE = 0.35;
    /**
     * Random columns around the player tried before the ambush search gives up.
     */
    private static final int SEARCH_ATTEMPTS = 14;
    /**
     * Horizontal radius around floorSpot that counts as arrived for the approach.
     */
    private static final double APPROACH_NEAR = 2.0;
    /**
     * Bounds on the count of air cells between the floor and a solid ceiling for an ambush column.
     */
    private static final int MIN_CEILING_GAP = 3;
    private static final int MAX_CEILING_GAP = 8;
    /**
     * Phase timeouts for the three ambush stages; method_6270 then starts the ambush cooldown.
     */
    private static final int APPROACH_TIMEOUT_TICKS = 200;
    private static final int TRAVEL_TIMEOUT_TICKS = 400;
    private static final int HIDE_TIMEOUT_TICKS = 900;
    /**
     * Horizontal radius below a hiding spider in which a player triggers the drop.
     */
    private static final double TRIGGER_RADIUS = 2.6;
    /**
     * A drop needs the spider at least this far above the prey; the upper bound of 10 is written
     * inline.
     */
    private static final double TRIGGER_MIN_DROP = 1.5;
    /**
     * Horizontal radius in which a chasing spider on the ceiling drops onto its target.
     */
    private static final double CEILING_DROP_RADIUS = 1.4;
    private static final int DROP_TIMEOUT_TICKS = 60;
    /**
     * Cap on the horizontal steering speed while falling.
     */
    private static final double DROP_STEER_SPEED = 0.28;
    /**
     * Ticks the idle ambush stays off after any ambush-mode activation ends, failed ones included.
     */
    private static final int AMBUSH_COOLDOWN_TICKS = 600;
    /**
     * Horizontal gap range in which a wall-clinging spider pounces instead of climbing on.
     */
    private static final double POUNCE_MIN_GAP = 2.0;
    private static final double POUNCE_MAX_GAP = 9.0;
    /**
     * Vertical velocity given with a pounce.
     */
    private static final double POUNCE_LIFT = 0.3;

    // --- Constants : Surface pursuit ---
    private static final int CHASE_CHECK_TICKS = 15;
    /**
     * Shorter delay used while the spider is against a wall, so a wall start replans sooner.
     */
    private static final int CHASE_CHECK_TICKS_AT_WALL = 4;
    /**
     * A target this far above skips the ground-route comparison in pickChase.
     */
    private static final double PROACTIVE_CLIMB_HEIGHT = 1.8;
    /**
     * Targets within this distance are left to the ground goals.
     */
    private static final double MIN_CHASE_DISTANCE = 2.5;
    /**
     * Targets farther than these gaps are not chased over surfaces.
     */
    private static final double MAX_CHASE_HORIZONTAL = 32.0;
    private static final double MAX_CHASE_VERTICAL = 32.0;
    // Ground navigation first: a ground route is only tried within this gap, and the wall hunt
    // is skipped when that route is not much longer than the direct distance.
    private static final double GROUND_NAV_RANGE = 12.0;
    /**
     * Also the least gain a partial plan must make on the Manhattan distance before it is used.
     */
    private static final double CLIMB_SHORTCUT_MARGIN = 3.0;
    private static final double MIN_PARTIAL_PROGRESS = 3.0;
    /**
     * Interval between progress checks while chasing over a surface.
     */
    private static final int STALL_CHECK_TICKS = 20;
    /**
     * Displacement between stall checks below which a check counts as stalled; compared squared,
     * so 0.25.
     */
    private static final double STALL_MIN_MOVE = 0.5;
    /**
     * Consecutive stalled checks before the chase is abandoned.
     */
    private static final int STALL_LIMIT = 3;
    // --- Constants : Hunter & Pathfinding ---
    /**
     * A pounce is preferred when the remaining route exceeds the horizontal gap by this factor.
     */
    private static final double LEVEL_POUNCE_ROUTE_FACTOR = 1.5;
    /**
     * Search budget passed to SurfacePathfinder for every plan.
     */
    private static final int PATH_MAX_EXPANSIONS = 1200;
    /**
     * Base replan interval; updatePath adds a random 0 to 5 ticks.
     */
    private static final int REPATH_TICKS = 15;
    /**
     * Consecutive ticks pathAim may find the spider off its route before updatePath replans early.
     */
    private static final int OFF_PATH_LIMIT = 25;
    /**
     * A goal counts as behind the surface when its offset along the normal is below minus this
     * value.
     */
    private static final double ESCAPE_BEHIND = 0.9;
    /**
     * Escape steering only applies while the goal is within this distance measured along the
     * surface.
     */
    private static final double ESCAPE_TANGENT_DIST = 3.0;
    /**
     * How far chooseEscapeDir probes each tangent direction, in steps of 0.5, so 20 probes.
     */
    private static final double ESCAPE_SEARCH_BLOCKS = 10.0;

    /** Command tag marking a spider that is clinging to a surface. */
    public static final String CLING_TAG = "midefen_surface";

    /**
     * CHASE and CLIMB start attached; APPROACH walks with navigation; TRAVEL and HIDE run on
     * surfaces; DROP is a steered fall.
     */
    private enum Mode { CHASE, CLIMB, APPROACH, TRAVEL, HIDE, DROP }

    /** Spiders currently clinging to a wall. */
    private static final Set<class_1628> ATTACHED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * True while a goal has this spider attached; release and cleanupIfStranded remove it.
     */
    public static boolean isAttached(class_1628 spider) {
        return ATTACHED.contains(spider);
    }

    private final class_1628 spider;
    /**
     * Copied from pendingMode in method_6269, switched by enter, cleared to null in method_6270.
     */
    private Mode mode;
    /**
     * Set by finish; method_6266 then returns false and the goal stops.
     */
    private boolean done;

    // --- Surface State ---
    private class_2350 normal = class_2350.field_11036; // surface the spider sticks to (UP = on the ground)
    private class_2350 heading = class_2350.field_11043; // tangent direction of travel
    /**
     * Cells from SurfacePathfinder, or null when no route; pathIndex is the last node matched to
     * the spider's cell and normal.
     */
    private List<SurfacePathfinder.Node> path;
    private int pathIndex;
    /**
     * Ticks pathAim found the spider on no nearby route node; above OFF_PATH_LIMIT a replan is
     * forced.
     */
    private int offPathTicks;
    private long nextRepathTime;
    private class_243 aimDir = class_243.field_1353; // direction to actually move in
    /**
     * Distance left along the surface; pathAim and escape steering set it to 4.0 so the push stays
     * at full speed.
     */
    private double aimDist;
    /**
     * Cached escape choice and the normal it was chosen for; aim recomputes it when the normal
     * changes.
     */
    private class_2350 escapeDir;
    private class_2350 escapeNormal;
    private class_243 headVec = new class_243(0, 0, 1); // smoothed heading, blended across wrap corners

    // --- Transition State ---
    private double speed;
    /**
     * Remaining calls on which the support check is skipped.
     */
    private int grace;
    /**
     * Nonzero means followSurface hands each tick to tickTopOut.
     */
    private int topOutTicks;
    /**
     * Rim height and goal cell for a climb; tickClimb aims 2 blocks above climbTopY and routes
     * toward climbGoalCell.
     */
    private double climbTopY;
    private class_2338 climbGoalCell = class_2338.field_10980;
    /**
     * Ticks since the last enter or start; drives timeouts and the stall and navigation intervals.
     */
    private int phaseTicks;
    private int lostTargetTicks;
    private int attackCooldown;
    /**
     * Limits a drop to one bite.
     */
    private boolean bitten;

    /**
     * Written by the start-check helpers and read once in method_6269. pendingWall is the
     * direction toward the wall; null means a ground start that adopts pendingPath.
     */
    private Mode pendingMode;
    private class_2350 pendingWall;
    private double pendingTopY;
    private class_2338 pendingGoalCell = class_2338.field_10980;
    /**
     * Filled by chooseAmbushSpot: the wall direction, the floor cell center beside it, and the
     * point just under the ceiling.
     */
    private class_2350 ambushWall;
    private class_243 floorSpot = class_243.field_1353;
    private class_243 hidePoint = class_243.field_1353;

    // --- Scheduling ---
    private static final Map<class_1628, Sent> LAST_SENT = new WeakHashMap<>();
    /**
     * Gate the idle ambush: one check per interval and none until the ambush cooldown ends.
     */
    private long nextCheckTime;
    private long cooldownUntil;
    /**
     * Set after a failed climb or stall; blocks chase and climb planning until reached.
     */
    private long climbCooldownUntil;
    /**
     * Earliest time for the next chase plan; also set 5 ticks ahead when a chase ends.
     */
    private long chaseCheckTime;
    /**
     * Route found by pickChase, handed to path in method_6269 and then cleared.
     */
    private List<SurfacePathfinder.Node> pendingPath;
    
    /**
     * Position at the last stall check and the count of consecutive stalled checks.
     */
    private class_243 progressPos = class_243.field_1353;
    private int stallChecks;
    
    /**
     * Starts at -1, which matches no direction index, so the first sync always sends.
     */
    private int sentNormal = -1;
    private class_243 sentHeadVec = class_243.field_1353;
    /**
     * Time of the last send, for the RESYNC_TICKS refresh.
     */
    private long sentTick;

    /**
     * Keeps the spider it drives and passes three class_4134 flags to method_6265.
     */
    public SpiderSurfaceGoal(class_1628 spider) {
        this.spider = spider;
        
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406,
                class_1352.class_4134.field_18407));

    }

    @Override
    public boolean method_6264() {
        // Only a class_3218 level runs the goal; the geometry helpers cast to it.
        if (!(spider.method_73183() instanceof class_3218 level)) {
            return false;
        }
        if (spider.method_5740() || spider.method_5765() || spider.method_5799()) {
            return false;
        }
        long gameTime = level.method_75260();
        class_1309 target = spider.method_5968();
        boolean hunting = target != null && target.method_5805();

        boolean grounded = spider.method_24828();
        boolean onWall = spider.field_5976 || spider.method_6101();

        // Chase planning runs only when the spider is on the ground or against a wall,
        // and not on climb cooldown.
        if (hunting && gameTime >= chaseCheckTime && (grounded || onWall)
                && gameTime >= climbCooldownUntil) {
            // Rescheduled before planning so a failed plan is not retried every tick: against a
            // wall the next try comes in 4 to 7 ticks, otherwise in 15 to 18.
            chaseCheckTime = gameTime + (onWall ? CHASE_CHECK_TICKS_AT_WALL : CHASE_CHECK_TICKS)
                    + spider.method_59922().method_43048(4);
            if (pickChase(level, target)) {
                return true;
            }
        }

        // Reached with a target too when no chase was planned, for example while the chase timer
        // is not due.
        if (onWall && gameTime >=climbCooldownUntil) {
            if (pickClimb()) {
                return true;
            }
        }

        // While hunting, the idle ambush is skipped.
        if (hunting) {
            return false;
        }

        if (gameTime < nextCheckTime || gameTime < cooldownUntil) {
            return false;
        }
        // Scheduled before the roll, so a failed roll also waits 30 ticks.
        nextCheckTime = gameTime + CHECK_INTERVAL_TICKS;
        // Needs the grounded state, method_8311 false at the spider's block position, and a roll
        // of at most 0.35.
        if (!spider.method_24828() || level.method_8311(spider.method_24515())
                || spider.method_59922().method_43058() >START_CHANCE) {
            return false;
        }
        class_1657 player = level.method_18460(spider, MAX_PLAYER_DISTANCE);
        // Rejects a missing player, one for which method_68878 or method_7325 holds, or one closer
        // than 5 blocks (25 squared).
        if (player == null || player.method_68878() || player.method_7325()
                || spider.method_5858(player) < MIN_PLAYER_DISTANCE * MIN_PLAYER_DISTANCE) {
            return false;
        }
        // On success the ambush fields are filled and the walk to floorSpot begins in method_6269.
        if (chooseAmbushSpot(level, player)) {
            pendingMode = Mode.APPROACH;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_6266() {
        // Runs until a mode calls finish().
        return !done && spider.method_5805();
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        done = false;
        bitten = false;
        speed = 0;
        phaseTicks = 0;
        lostTargetTicks = 0;
        attackCooldown = 0;
        mode = pendingMode;
        path = null;
        topOutTicks=0;
        stallChecks = 0;
        // Baseline for the first stall check, so movement is measured from the start position.
        progressPos = new class_243(spider.method_23317(), spider.method_23318(), spider.method_23321());
        if (mode == Mode.CHASE || mode == Mode.CLIMB) {
            climbTopY = pendingTopY;
            climbGoalCell = pendingGoalCell;
            // A chase from pickChase has no wall and starts on the ground normal; otherwise the
            // normal is the opposite of the wall direction, pointing away from the wall.
            attach(pendingWall == null ? class_2350.field_11036 : pendingWall.method_10153());
            // Only a ground start adopts the planned route; a wall start has no path, so its first
            // updatePath call plans from the wall.
            if (pendingPath != null && pendingWall == null) {
                path = pendingPath;
                pathIndex = 0;
                offPathTicks =0;
                nextRepathTime = spider.method_73183().method_75260()+REPATH_TICKS;
                // The second node's moveDir is the first step; a horizontal first step on the
                // ground becomes the heading so wrap and corner checks use it.
                class_2350 first = path.size()>1?path.get(1).moveDir() : null;
                if ((first!=null)&& first.method_10166().method_10179() &&(normal==class_2350.field_11036)) {
                    heading = first;
                    headVec = vec(first);
                }
            }
            pendingPath = null;
        } else {
            spider.method_5942().method_6337(floorSpot.field_1352, floorSpot.field_1351, floorSpot.field_1350, 1.0);
        }
    }

    @Override
    public void method_6270() {
        release();
        spider.method_5942().method_6340();
        if ((mode == Mode.HIDE || mode == Mode.DROP||mode==Mode.TRAVEL||mode==Mode.APPROACH)&& spider.method_73183() instanceof class_3218 level) {
            cooldownUntil = level.method_75260()+AMBUSH_COOLDOWN_TICKS;
        }
        if (mode == Mode.CHASE && spider.method_73183() instanceof class_3218 level) {
            chaseCheckTime=level.method_75260()+5;
        }
        mode = null;
        path = null;
        pendingPath = null;
    }

    // --- Target Selection ---

    /**
     * Plan a surface route to the target when walking there is impossible or notably longer
     * than climbing.
     */
    private boolean pickChase(class_3218 level, class_1309 target) {
        double gapX = target.method_23317() - spider.method_23317();
        double gapZ = target.method_23321() - spider.method_23321();
        double gapY = target.method_23318() - spider.method_23318();
        double planarGap = Math.sqrt(gapX * gapX + gapZ * gapZ);
        if (spider.method_5858(target) <= MIN_CHASE_DISTANCE * MIN_CHASE_DISTANCE
                || planarGap > MAX_CHASE_HORIZONTAL
                || Math.abs(gapY) > MAX_CHASE_VERTICAL) {
            return false;
        }
        boolean targetIsAbove = gapY >= PROACTIVE_CLIMB_HEIGHT;
        double groundLength = Double.MAX_VALUE;
        // The ground route is only measured for a target not 1.8 or more above and within 12
        // horizontally; otherwise groundLength stays at MAX_VALUE and any complete climbing plan
        // wins.
        if (!targetIsAbove && planarGap <= GROUND_NAV_RANGE) {
            class_11 ground = spider.method_5942().method_6349(target, 0);
            // Only a route for which method_21655 holds sets groundLength.
            if (ground!= null && ground.method_21655()) {
                groundLength = ground.method_38();
                if (groundLength<= planarGap + Math.abs(gapY)+CLIMB_SHORTCUT_MARGIN) {
                    return false;
                }
            }
        }

        // No usable ground route: plan the wall path to the target itself.
        class_2338 start = class_2338.method_49638(spider.method_5829().method_1005());
        var plan = SurfacePathfinder.plan(level, start, class_2350.field_11036, target.method_24515(), PATH_MAX_EXPANSIONS);
        // A plan with no climb is left to the ground goals.
        if (plan.path().isEmpty() || !plan.climbs()) {
            return false;
        }
        if (plan.complete()) {
            if (plan.cost() + CLIMB_SHORTCUT_MARGIN >= groundLength) {
                return false;
            }
        }
        else {
            // Manhattan distance from the start cell to the target cell. A partial plan must bring
            // it at least 3 closer, so distance 20 with 18 remaining is rejected, and any measured
            // ground route also rejects it.
            double targetDistance = Math.abs(start.method_10263()-target.method_31477())+Math.abs(start.method_10264()-target.method_31478())+Math.abs(start.method_10260()-target.method_31479());
            if ((groundLength!= Double.MAX_VALUE) || (targetDistance -plan.remaining()<CLIMB_SHORTCUT_MARGIN)) {
                return false;
            }
        }
        // Null wall makes method_6269 start on the ground normal and take pendingPath.
        pendingMode = Mode.CHASE;
        pendingWall = null;
        pendingPath = plan.path();
        pendingTopY = target.method_23318();
        pendingGoalCell = target.method_24515();
        return true;
    }

    /** Pick an adjacent wall to climb, toward the target or the current move goal. */
    private boolean pickClimb() {
        // The destination is the live target, else the move control's goal when method_6241 holds;
        // with neither, findWall falls back to the facing direction.
        class_1309 target = spider.method_5968();
        boolean hasTarget = target != null && target.method_5805();
        class_243 dest = null;
        if (hasTarget) {
            dest = new class_243(target.method_23317(), target.method_23318(), target.method_23321());
        } else if (spider.method_5962().method_6241()){
            class_1335 mc = spider.method_5962();
            dest = new class_243(mc.method_6236(),mc.method_6235(),mc.method_6237());
        }
        class_2350 wall = findWall(dest);
        if (wall == null) {
            return false;
        }
        if (hasTarget) {
            double gapX = dest.field_1352 - spider.method_23317();
            double gapZ = dest.field_1350 - spider.method_23321();
            double gapHorizontal = Math.sqrt(gapX * gapX + gapZ * gapZ);
            boolean targetIsAbove = dest.field_1351 > spider.method_23318() + CLIMB_TRIGGER_HEIGHT;
            // Horizontal gap over 1.5 and a cosine above 0.25 between the gap and the wall
            // direction, about 75 degrees; a target 3 blocks straight toward the wall gives cosine
            // 1.
            boolean wallBetween = gapHorizontal > WALL_BETWEEN_MIN_DIST
                    && (gapX * wall.method_10148() + gapZ * wall.method_10165()) / gapHorizontal > 0.25;
            if (!targetIsAbove && !wallBetween) {
                return false;
            }
            // A targeted wall climb runs as a chase from the wall normal; tickChase does not read
            // climbTopY.
            pendingMode = Mode.CHASE;
            pendingWall = wall;
            return true;
        }
        if (!(spider.method_73183() instanceof class_3218 level)) {
            return false;
        }
        class_2338 start = class_2338.method_49638(spider.method_5829().method_1005());
        class_2338.class_2339 scan = new class_2338.class_2339();
        int rim = start.method_10264() + FREE_CLIMB_MAX;
        // Scans the wall column from the spider's height upward; the first non-solid cell is the
        // rim. Solid at dy 0 to 3 and open at dy 4 gives rim start y + 4 and a goal cell one above
        // it.
        for (int dy = 0; dy <= FREE_CLIMB_MAX; dy++) {
            scan.method_10103(start.method_10263() + wall.method_10148(), start.method_10264() + dy, start.method_10260() + wall.method_10165());
            if (!solidCell(level, scan)) {
                rim = scan.method_10264();
                break;
            }
        }
        pendingMode = Mode.CLIMB;
        pendingWall = wall;
        pendingTopY = rim;
        pendingGoalCell = new class_2338(start.method_10263() + wall.method_10148(), rim + 1, start.method_10260() + wall.method_10165());
        return true;
    }

    // --- Attachment State ---

    private void attach(class_2350 newNormal) {
        normal = newNormal;
        ATTACHED.add(spider);
        // Tag the spider so a stranded cling can be cleaned up later.
        spider.method_5780(CLING_TAG);

        // method_5875(true) here is reversed by release and cleanupIfStranded.
        spider.method_5875(true);
        spider.method_5942().method_6340();
        spider.method_5962().method_6239(spider.method_23317(), spider.method_23318(), spider.method_23321(), 0);
        spider.field_6017 = 0;
        grace = GRACE_TICKS;
        topOutTicks= 0;
        
        escapeDir = null;
        
        // On a wall the heading starts as field_11036, upward; on floor or ceiling it takes
        // method_5735.
        heading = normal.method_10166().method_10179() ? class_2350.field_11036: spider.method_5735();
        headVec = vec(heading);
        // Forced so watchers see the new face at once.
        sync(true);
    }

    private void release() {
        // The removal result tells whether the spider was clinging; the fall value is reset only
        // then.
        boolean wasAttached = ATTACHED.remove(spider);
        topOutTicks=0;
        spider.method_5875(false);
        spider.method_5738(CLING_TAG);
        // Back to the ground normal, so the forced sync reports ground, or is skipped when ground
        // was already sent.
        normal = class_2350.field_11036;
        if (wasAttached) {
            spider.field_6017 = 0;
        }
        sync(true);
    }

    /** End this activation. */
    private void finish() {
        done = true;
    }

    // --- Mode Loops ---

    @Override
    public void method_6268() {
        if (!(spider.method_73183() instanceof class_3218 level)) {
            finish();
            return;
        }

        phaseTicks++;
        if (attackCooldown > 0) {
            attackCooldown--;
        }

        switch (mode) {
            case CHASE -> tickChase(level);
            case CLIMB -> tickClimb(level);
            case APPROACH -> tickApproach();
            case TRAVEL -> tickTravel(level);
            case HIDE -> tickHide(level);
            case DROP -> tickDrop(level);
        }

        // Checked after the loop, since a mode may release during the tick.
        if (ATTACHED.contains(spider)) {
            // No fall distance builds up while clinging.
            spider.field_6017 = 0;
        }
        // Unforced, so sync sends only on change or after RESYNC_TICKS.
        sync(false);
    }

    /** Track the target across the surface, pounce when level, drop when above. */
    private void tickChase(class_3218 level) {
        class_1309 target = spider.method_5968();
        if (target == null || !target.method_5805()) {
            // lostTargetTicks counts consecutive ticks without a live target; it resets as soon as
            // one is back.
            if (++lostTargetTicks > LOST_TARGET_TICKS) {
                release();
                finish();
            } else {
                holdStill();
            }
            return;
        }
        lostTargetTicks = 0;
        
        // On the ceiling right above the prey: drop onto it.
        if (normal == class_2350.field_11033) {
            double overX = target.method_23317() - spider.method_23317();
            double overZ = target.method_23321() - spider.method_23321();
            double drop = spider.method_23318() - target.method_23318();
            // Example: 1 block off horizontally (1 <= 1.96) and 4 above with line of sight gives a
            // drop.
            if (overX * overX + overZ * overZ <= CEILING_DROP_RADIUS * CEILING_DROP_RADIUS
                    && drop >= TRIGGER_MIN_DROP && drop <= 10.0
                    && spider.method_6057(target)) {
                startDrop();
                return;
            }
        }
        updatePath(level, target.method_24515());
        
        // Back on the ground with no climb ahead: leave the rest to the normal goals.
        if (normal == class_2350.field_11036 && ( path == null || !climbsAhead())) {
            release();
            finish();
            return;
        }
        
        // A pounce is tried only from a wall normal, and only when there is no route or the route
        // is much longer than the gap.
        if (normal.method_10166().method_10179() && (path==null || routeIsLongerThanGap(target)) && pounceIfLevel(target)) {
            return;
        }
        
        // Stall detection: no progress for a while ends the chase.
        if (chaseStalled(target)) return;
        // On a wall with no route and the target more than 3 below, the spider lets go.
        if (path == null && normal.method_10166().method_10179() && target.method_23318()<spider.method_23318()-3.0) {
            release();
            finish();
            return;
        }
        // Aims at the target's mid-height; stops pushing within 0.5 along the surface.
        class_243 chase = new class_243(target.method_23317(), target.method_23318()+target.method_17682()*0.5, target.method_23321());
        // A false result means the spider let go, so no melee is tried.
        if (!followSurface(chase, 0.5, true)) return;
        meleeIfInReach(level, target);
       
    }
    
    /**
     * True if any node from pathIndex onward has a normal other than the ground normal.
     */
    private boolean climbsAhead() {
        if (path== null) return false;
        for (int i = Math.max(0, pathIndex); i< path.size(); i++) {
            if (path.get(i).normal() != class_2350.field_11036) return true;
        }
        return false;
    }
    
    /**
     * Example: a gap of 4 gives a threshold of 1.5 * 4 + 4 = 10, so 12 nodes left counts as
     * longer.
     */
    private boolean routeIsLongerThanGap(class_1309 target) {
        if (path== null) return true;
        double gx = target.method_23317()-spider.method_23317(), gz = target.method_23321()-spider.method_23321();
        double gap = Math.sqrt(gx*gx+gz*gz);
        int remaining = path.size()-1-Math.max(0, pathIndex);
        return remaining>gap* LEVEL_POUNCE_ROUTE_FACTOR+ 4.0;
    }
    
    /** End the chase when no forward progress is made over several checks. */
    private boolean chaseStalled(class_1309 target) {
        if (phaseTicks % STALL_CHECK_TICKS!=0) return false;
        class_243 now = new class_243(spider.method_23317(), spider.method_23318(), spider.method_23321());
        boolean moved = now.method_1025(progressPos)>=STALL_MIN_MOVE*STALL_MIN_MOVE;
        progressPos = now;
        if (moved|| spider.method_5858(target)<=9.0) {
            stallChecks = 0;
            return false;
        }
        if (++stallChecks<STALL_LIMIT) return false;
        stallChecks = 0;
        if (spider.method_73183() instanceof class_3218 level) {
            climbCooldownUntil= level.method_75260()+CLIMB_FAIL_COOLDOWN;
        }
        if (normal == class_2350.field_11033 && spider.method_23318() - target.method_23318() >= TRIGGER_MIN_DROP) {
            startDrop();
        } else {
            release();
            finish();
        }
        return true;
    }
    /** Close and level with the target: pounce right away. Returns true if the pounce starts. */
    private boolean pounceIfLevel(class_1309 target) {
        // Release comes first so the launch velocity acts off the surface.
        double rise = target.method_23318() - spider.method_23318();
        double ox = target.method_23317() - spider.method_23317();
        double oz = target.method_23321() - spider.method_23321();
        double horizontal = Math.sqrt(ox*ox+oz*oz);
        if (rise >= 0.5 || horizontal<POUNCE_MIN_GAP || horizontal>POUNCE_MAX_GAP || !spider.method_6057(target)) {
            return false;
        }
        release();
        SpiderLeapGoal.faceTarget(spider, target);
        // Launch speed grows with the gap: 5 blocks gives 0.25 + 0.3 = 0.55, 6 blocks gives 0.61,
        // capped to 0.6.
        double power = Math.min(0.6, 0.25+horizontal*0.06);
        spider.method_18800(ox/horizontal*power, POUNCE_LIFT, oz/horizontal*power);
        finish();
        return true;
    }

    /** Climb the wall to its top; switch to a chase when a target appears. */
    private void tickClimb(class_3218 level) {
        // A live target switches to the chase; path is cleared so the next updatePath plans toward
        // the target.
        class_1309 target = spider.method_5968();
        if (target != null && target.method_5805()) {
            path = null;
            lostTargetTicks = 0;
            enter(Mode.CHASE);
            return;
        }
        if (phaseTicks > CLIMB_TIMEOUT_TICKS) {
            climbCooldownUntil = level.method_75260() + CLIMB_FAIL_COOLDOWN;
            release();
            finish();
            return;
        }
        class_243 center = spider.method_5829().method_1005();
        // A point 2 above the rim over the current center, so on a wall the projected aim points
        // straight up.
        class_243 above = new class_243(center.field_1352, climbTopY + 2.0, center.field_1350);
        updatePath(level, climbGoalCell);
        followSurface(above, TOP_OUT_RISE, true);
    }

    /** Walk to the floor spot beside the ambush wall, then attach to that wall. */
    private void tickApproach() {
        // A live target ends the ambush, since method_6264 leaves hunting to the chase.
        class_1309 hunted = spider.method_5968();
        if (hunted != null && hunted.method_5805()) {
            finish();
            return;
        }
        if (phaseTicks > APPROACH_TIMEOUT_TICKS) {
            finish();
            return;
        }
        double gapX = floorSpot.field_1352 - spider.method_23317();
        double gapZ = floorSpot.field_1350 - spider.method_23321();
        // Arrival is within 2 blocks horizontally and less than 1.5 in height; the spider then
        // attaches if the wall is in reach, else steps 0.9 toward it through the move control.
        if (gapX * gapX + gapZ * gapZ <= APPROACH_NEAR * APPROACH_NEAR
                && Math.abs(spider.method_23318() - floorSpot.field_1351) < 1.5) {
            if (touchingWall(ambushWall)) {
                attach(ambushWall.method_10153());
                enter(Mode.TRAVEL);
            } else {
                spider.method_5942().method_6340();
                spider.method_5962().method_6239(
                        floorSpot.field_1352 + ambushWall.method_10148() * 0.9,
                        floorSpot.field_1351,
                        floorSpot.field_1350 + ambushWall.method_10165() * 0.9,
                        1.0);
            }
        } else if (phaseTicks % 10 == 0 || spider.method_5942().method_6357()) {
            spider.method_5942().method_6337(floorSpot.field_1352, floorSpot.field_1351, floorSpot.field_1350, 1.0);
        }
    }

    /** Crawl up the wall and along the ceiling to the hide point. */
    private void tickTravel(class_3218 level) {
        class_1309 hunted = spider.method_5968();
        if (hunted != null && hunted.method_5805()) {
            path = null;
            lostTargetTicks = 0;
            enter(Mode.CHASE);
            return;
        }
        if (phaseTicks > TRAVEL_TIMEOUT_TICKS) {
            release();
            finish();
            return;
        }
        // Hiding starts only from the ceiling normal, field_11033, within 0.5 of hidePoint
        // horizontally.
        if (normal == class_2350.field_11033) {
            double gapX = hidePoint.field_1352 - spider.method_23317();
            double gapZ = hidePoint.field_1350 - spider.method_23321();
            if (gapX * gapX + gapZ * gapZ <= 0.5 * 0.5) {
                enter(Mode.HIDE);
                return;
            }
        }
        // allowEscape false: no route steering, only the goal projected onto the current face.
        followSurface(hidePoint, 0.15, false);
    }

    /** Hang from the ceiling until a player passes below, the spider gets hurt, or time runs out. */
    private void tickHide(class_3218 level) {
        // Keeps pressing into the ceiling; a victim, field_6235 above zero or the timeout starts
        // the fall.
        holdStill();
        class_1657 victim = findVictim(level);
        if (victim != null) {
            spider.method_5980(victim);
            startDrop();
        } else if (spider.field_6235 > 0 || phaseTicks > HIDE_TIMEOUT_TICKS) {
            startDrop();
        }
    }

    /**
     * Releasing before DROP lets the spider fall off the surface.
     */
    private void startDrop() {
        release();
        enter(Mode.DROP);
        bitten = false;
    }

    /** Fall while steering toward the target, biting once on contact. */
    private void tickDrop(class_3218 level) {
        // Ends after 60 ticks, or when grounded after the first 3 ticks so ground contact at the
        // very start does not end it.
        spider.field_6017 = 0;
        class_1309 target = spider.method_5968();
        if (phaseTicks > DROP_TIMEOUT_TICKS || phaseTicks > 3 && spider.method_24828()) {
            finish();
            return;
        }
        if (target == null || !target.method_5805()) {
            return;
        }
        double gapX = target.method_23317() - spider.method_23317();
        double gapZ = target.method_23321() - spider.method_23321();
        double planarGap = Math.sqrt(gapX * gapX + gapZ * gapZ);
        // Steering slows near the target: a gap of 0.5 gives min(0.28, 0.2) = 0.2; the vertical
        // velocity from method_18798 is kept.
        double driftSpeed = Math.min(DROP_STEER_SPEED, planarGap * 0.4);
        if (planarGap > 1.0E-4) {
            spider.method_18800(
                    gapX / planarGap * driftSpeed,
                    spider.method_18798().field_1351,
                    gapZ / planarGap * driftSpeed);
        }
        SpiderLeapGoal.faceTarget(spider, target);
        // Bites once when the box grown by 0.4 meets the target's box.
        if (!bitten && spider.method_5829().method_1014(0.4).method_994(target.method_5829())) {
            bitten = true;
            spider.method_6121(level, target);
        }
    }

    /**
     * Returns the first player from method_18456 within 2.6 horizontally, 1.5 to 10 below and in
     * sight, or null.
     */
    private class_1657 findVictim(class_3218 level) {
        for (class_1657 player : level.method_18456()) {
            if (player.method_7325() || player.method_68878() || !player.method_5805()) continue;
            double gapX = player.method_23317() - spider.method_23317();
            double gapZ = player.method_23321() - spider.method_23321();
            double drop = spider.method_23318() - player.method_23318();
            if (gapX * gapX + gapZ * gapZ <=TRIGGER_RADIUS * TRIGGER_RADIUS
                    && drop >= TRIGGER_MIN_DROP && drop <= 10.0
                    && spider.method_6057(player)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Resets phaseTicks so each mode's timeout counts from the switch.
     */
    private void enter(Mode next) {
        mode = next;
        phaseTicks = 0;
    }

    /**
     * Drops speed and only presses into the surface; on the ground normal that presses downward.
     */
    private void holdStill() {
        speed = 0;
        spider.method_18799(vec(normal.method_10153()).method_1021(STICK));
    }

    // --- The Surface Loop ---

    /**
     * Run one tick of movement on the current surface that heads toward the target point.
     *
     * @param goal            target world point to reach
     * @param arriveDistance  distance along the surface at which to stop
     * @param allowEscape     allows path steering and escaping around edges toward goals behind the surface
     * @return false when the spider let go of the surface
     */
    private boolean followSurface(class_243 goal, double arriveDistance, boolean allowEscape) {
        // A running top-out takes over the tick.
        if (topOutTicks!=0) {
            return tickTopOut();
        }
        boolean supported = hasSupport(normal);
        // Support is only checked after the grace period ends.
        if (grace > 0) {
            grace--;
        } else if (!supported) {
            // Wrapping over the edge ahead is tried before any other face.
            if (!tryConvexWrap() && !reattachAnywhere()) {
                release();
                finish();
                return false;
            }
            // reattachAnywhere returns true with done set when it ends the goal on ground support.
            if (done) {
                return false;
            }
            // The wrap may have turned the normal to the ground and started a top-out.
            if (topOutTicks!=0) {
                return tickTopOut();
            }
        }
        aim(goal, allowEscape);
        // Ease toward the target speed, slowing down near arrival.
        double push =
                aimDist <= arriveDistance ? 0.0 : SURFACE_SPEED * Math.min(1.0, 0.25 + (aimDist - arriveDistance) / 0.8);
        speed += (push - speed) * ACCELERATION;

        // Inner corners: step onto a face that blocks the way instead of rubbing against it.
        if (speed>0.02) {
            for (class_2350 a: class_2350.values()) {
                // A face off the normal's axis with the aim cosine above 0.35 that is blocked
                // becomes the new surface; the new normal points away from it and the old normal
                // becomes the heading.
                if ((a.method_10166() != normal.method_10166()) && (aimDir.method_1026(vec(a))>0.35) && blockedAhead(a)) {
                    class_2350 n = normal;
                    normal = a.method_10153();
                    heading = n;
                    headVec = vec(n);
                    grace = GRACE_TICKS;
                    // An inner corner that gives the ground normal ends the goal instead.
                    if (normal==class_2350.field_11036) {
                        release();
                        finish();
                        return false;
                    }
                    aim(goal, allowEscape);
                    break;
                }
            }
        }
        
        
        // Tangential move plus STICK into the current face.
        spider.method_18799(aimDir.method_1021(speed).method_1019(vec(normal.method_10153()).method_1021(STICK)));
        
        // Heading is only updated while moving, so a resting spider keeps its last heading.
        if (speed > 0.03) {
            heading = dominantTangent(aimDir, heading);
            headVec = blendHeading(aimDir);
        }
        class_1309 target = spider.method_5968();
        if (target != null) {
            spider.method_5988().method_6226(target, 40.0F, 40.0F);
        }
        
        return true;
    }

    /** Carry the spider over the top edge of a wall, then let go once it is over solid ground or time runs out. */
    private boolean tickTopOut() {
        topOutTicks--;
        class_243 center = spider.method_5829().method_1005();
        double under = spider.method_17682()*0.5+0.15;
        boolean stillVertical = solid(center.method_1031(0.0,-under,0.0))||solid(center.method_1031(0.0,-under-0.6,0.0));
        if (!stillVertical && topOutTicks!=0) {
            class_243 inward = vec(heading);
            speed = SURFACE_SPEED;
            headVec = inward;
            spider.method_18799(inward.method_1021(SURFACE_SPEED).method_1031(0.0, TOP_OUT_RISE, 0.0));
            return true;
        }
        release();
        finish();
        return false;
    }

    /**
     * Reach is twice method_17681; the squared range adds the target's method_17681, so 1.4 and
     * 0.6 give 2.8 * 2.8 + 0.6 = 8.44.
     */
    private void meleeIfInReach(class_3218 level, class_1309 target) {
        double reach =spider.method_17681()*2.0F;
        double rangeSq = reach*reach+target.method_17681();
        if (attackCooldown <= 0 && spider.method_5858(target)<= rangeSq && spider.method_6057(target)) {
            attackCooldown = ATTACK_COOLDOWN;
            spider.method_6104(class_1268.field_5808);
            spider.method_6121(level, target);
        }
    }

    /** Replan the surface route on a timer, or sooner when the spider has strayed from it. */
    private void updatePath(class_3218 level,class_2338 goalCell) {
        long now = level.method_75260();
        if (path != null && now < nextRepathTime && offPathTicks <= OFF_PATH_LIMIT) {
            return;
        }
        nextRepathTime = now + REPATH_TICKS + spider.method_59922().method_43048(6);
        offPathTicks = 0;
        class_2338 start = class_2338.method_49638(spider.method_5829().method_1005());
        // Plans from the box center cell and the current normal.
        List<SurfacePathfinder.Node> planned = SurfacePathfinder.find(level, start, normal, goalCell, PATH_MAX_EXPANSIONS);
        if (planned.isEmpty()) {
            path = null;
        } else {
            path=planned;
            // New nodes, so matching restarts from the first.
            pathIndex =0;
        }
    }

    /** Steer along the planned route: toward the next step's direction, pulled back into the current cell's lane. */
    private boolean pathAim() {
        if (path == null || path.size()<2) {
            return false;
        }
        class_2338 pos = class_2338.method_49638(spider.method_5829().method_1005());
        boolean onRoute=false;
        // Searches from up to 4 nodes ahead back to pathIndex, so the index may skip ahead but
        // never moves back.
        int reach=Math.min(pathIndex+4, path.size()-1);
        for (int i = reach; i>=pathIndex; i--) {
            if (path.get(i).matches(pos,normal)) {
                pathIndex = i;
                onRoute = true;
                break;
            }
        }
        offPathTicks = onRoute ? 0: offPathTicks+1;
        if (pathIndex>=path.size()-1) {
            return false;
        }
        class_2350 step = path.get(pathIndex+1).moveDir();
        if (step == null || step.method_10166() == normal.method_10166()) {
            return false;
        }
        class_243 n = vec(normal), forward = vec(step);
        class_243 center = spider.method_5829().method_1005();
        // Offset from the center to the node's cell center with its normal and forward parts
        // removed leaves only the sideways drift; 0.6 of it is added to forward. A drift of 0.5
        // gives (1, 0.3), about (0.958, 0.287) normalized.
        class_243 fix = class_243.method_24953(path.get(pathIndex).cell()).method_1020(center);
        fix = fix.method_1020(n.method_1021(fix.method_1026(n)));
        fix = fix.method_1020((forward.method_1021(fix.method_1026(forward))));
        class_243 aim = forward.method_1019(fix.method_1021(0.6));
        aim = aim.method_1020(n.method_1021(aim.method_1026(n)));
        double len = aim.method_1033();
        aimDir = len>1.0E-4 ? aim.method_1021(1.0/len) : forward;
        aimDist = 4.0;
        return true;
    }

    // --- Aim & Escape logic ---

    /**
     * Refresh aimDir and aimDist; for goals behind the surface (past an edge),
     * pick an escape direction and follow it.
     */
    private void aim(class_243 goal, boolean allowEscape) {
        // A usable route overrides direct aiming and drops any escape.
        if (allowEscape && pathAim()) {
            escapeDir = null;
            return;
        }
        class_243 center = spider.method_5829().method_1005();
        class_243 n = vec(normal);
        class_243 rel = goal.method_1020(center);
        // Goal offset projected onto the surface plane.
        class_243 tangent = rel.method_1020(n.method_1021(rel.method_1026(n)));
        aimDist = tangent.method_1033();
        aimDir = aimDist > 1.0E-4 ? tangent.method_1021(1.0 / aimDist) : class_243.field_1353;

        // The goal lies more than 0.9 beyond the face, on the far side of the surface, yet within
        // 3 along it: moving straight toward it would only rub the surface.
        boolean behindEdge = allowEscape && rel.method_1026(n) < -ESCAPE_BEHIND && aimDist < ESCAPE_TANGENT_DIST;
        if (behindEdge) {
            // Recomputed when none is cached or the face changed.
            if (escapeDir == null || escapeNormal != normal) {
                escapeDir = chooseEscapeDir(aimDir);
                escapeNormal = normal;
            }
            // With no escape found, the projected aim is kept.
            if (escapeDir != null) {
                aimDir = vec(escapeDir);
                aimDist = 4.0;
            }
        } else {
            escapeDir = null;
        }
    }

    /** Pick the tangent direction with the nearest surface edge, preferring open edges and the goal's side. */
    private class_2350 chooseEscapeDir(class_243 towardGoal) {
        class_243 center = spider.method_5829().method_1005();
        class_243 towardSurface = vec(normal.method_10153()).method_1021(half(normal.method_10153()) + 0.1);
        class_2350 best = null;
        double bestScore = Double.MAX_VALUE;
        for (class_2350 t : class_2350.values()) {
            if (t.method_10166() == normal.method_10166()) {
                continue;
            }
            double reach = Double.MAX_VALUE;
            boolean hugsWall = false;
            for (double d = 0.5; d <= ESCAPE_SEARCH_BLOCKS; d += 0.5) {
                class_243 probe = center.method_1019(vec(t).method_1021(d));
                if (solid(probe)) {
                    reach = d;
                    hugsWall = true;
                    break;
                }
                if (!solid(probe.method_1019(towardSurface))) {
                    reach = d;
                    break;
                }
            }
            if (reach == Double.MAX_VALUE) {
                continue;
            }
            double score = reach + (hugsWall ? 4.0 : 0.0) - 0.4 * towardGoal.method_1026(vec(t));
            if (score < bestScore) {
                bestScore = score;
                best = t;
            }
        }
        return best;
    }

    /** Smooth rotation toward dirT within the surface; the 0.7 / 0.3 blend softens turns across corners. */
    private class_243 blendHeading(class_243 dirT) {
        // From (1,0,0) toward (0,0,1) the blend is (0.7,0,0.3), about (0.919,0,0.394); the old
        // heading is kept if the blend projects to nothing.
        class_243 n = vec(normal);
        class_243 blended = headVec.method_1021(0.7).method_1019(dirT.method_1021(0.3));
        blended = blended.method_1020(n.method_1021(blended.method_1026(n)));
        double len = blended.method_1033();
        return len > 1.0E-4 ? blended.method_1021(1.0 / len) : headVec;
    }

    // --- Geometry Helpers ---

    private static class_243 vec(class_2350 d) {
        return new class_243(d.method_10148(), d.method_10164(), d.method_10165());
    }

    /**
     * Distance from the box center to its face on d's axis: half of method_17682 on the Y axis,
     * half of method_17681 otherwise.
     */
    private double half(class_2350 d) {
        return d.method_10166() == class_2350.class_2351.field_11052 ? spider.method_17682() * 0.5 : spider.method_17681() * 0.5;
    }

    /**
     * Solid means the collision shape at the containing block is not empty per method_1110.
     */
    private boolean solid(class_243 point) {
        class_3218 level=(class_3218) spider.method_73183();
        class_2338 pos = class_2338.method_49638(point);
        return !level.method_8320(pos).method_26220(level,pos).method_1110();
    }

    /** The two tangent axes available on surface n. */
    private static class_2350[] tangentAxes(class_2350 n) {
        return switch (n.method_10166()) {
            case field_11048 -> new class_2350[]{class_2350.field_11036, class_2350.field_11035};
            case field_11052 -> new class_2350[] {class_2350.field_11034, class_2350.field_11035};
            case field_11051 -> new class_2350[] {class_2350.field_11034, class_2350.field_11036};
        };
    }

    /** Is any of the five foothold sample points solid? */
    private boolean hasSupport(class_2350 n) {
        // Probes 0.1 past the box face toward the surface, at the center and at 60 percent of the
        // half extents along both tangents.
        class_243 center = spider.method_5829().method_1005();
        class_243 contact = center.method_1019(vec(n.method_10153()).method_1021(half(n.method_10153()) + 0.1));
        class_2350[] t = tangentAxes(n);
        double tx = half(t[0]) * 0.6;
        double ty = half(t[1]) * 0.6;
        class_243 v0 = vec(t[0]), v1 = vec(t[1]);
        return solid(contact)
                || solid(contact.method_1019(v0.method_1021(tx)))
                || solid(contact.method_1019(v0.method_1021(-tx)))
                || solid(contact.method_1019(v1.method_1021(ty)))
                || solid(contact.method_1019(v1.method_1021(-ty)));
    }

    /** Is there a solid block within touching range in direction d? */
    private boolean touchingWall(class_2350 d) {
        class_243 center = spider.method_5829().method_1005();
        // Probes 0.12 past the box face in direction d.
        return solid(center.method_1019(vec(d).method_1021(half(d) + 0.12)));
    }

    /** Is the way ahead in direction a blocked, at the center or to either side? */
    private boolean blockedAhead (class_2350 a) {
        // Probes 0.12 past the face toward a, and a quarter box width to either side along the
        // other tangent axis; side stays null when a is not a tangent.
        class_243 center = spider.method_5829().method_1005();
        class_243 front = center.method_1019(vec(a).method_1021(half(a) + 0.12));
        class_2350 side = null;
        for (class_2350 t : tangentAxes(normal)) {
            if (t.method_10166() != a.method_10166()) {
                side = t;
            }
        }
        if (solid(front)) {
            return true;
        }
        if (side == null) {
            return false;
        }
        class_243 s = vec(side).method_1021(half(side) * 0.5);
        return solid(front.method_1019(s)) || solid(front.method_1020(s));
    }

    /**
     * Wrap around an outside corner along the heading: when the old surface continues behind
     * the edge, its face in the heading direction becomes the new surface.
     */
    private boolean tryConvexWrap() {
        // Probes four points, inside the old surface and back against the heading; any solid one
        // makes the heading the new normal and the old normal's opposite the heading. Climbing
        // upward over a wall top gives the ground normal and starts a top-out.
        class_2350 a = heading;
        if (a.method_10166() == normal.method_10166()) {
            return false;
        }
        class_243 center = spider.method_5829().method_1005();
        for (double d : new double[]{half(normal.method_10153()) + 0.15, half(normal.method_10153()) + 0.5}) {
            for (double r : new double[] {half(a.method_10153()) + 0.2, half(a.method_10153()) + 0.6}) {
                class_243 probe = center
                        .method_1019(vec(normal.method_10153()).method_1021(d))
                        .method_1019(vec(a.method_10153()).method_1021(r));
                if (solid(probe)) {
                    class_2350 n = normal;
                    normal = a;
                    heading = n.method_10153();
                    headVec = vec(heading);
                    grace = GRACE_TICKS;
                    // At least 0.12 speed so the spider carries over the edge.
                    speed = Math.max(speed, 0.12);
                    if (normal == class_2350.field_11036) {
                        topOutTicks =TOP_OUT_TICKS;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Cling to any other supporting face when the current one is lost; on the ground, let go instead. */
    private boolean reattachAnywhere() {
        // Takes the first supported face in class_2350.values() order other than the current and
        // the ground normal; ground support alone ends the goal but still returns true.
        for (class_2350 n : class_2350.values()) {
            if (n!= normal && n!= class_2350.field_11036 && hasSupport(n)) {
                normal = n;
                grace = GRACE_TICKS;
                heading = n.method_10166().method_10179() ? class_2350.field_11036 : spider.method_5735();
                headVec = vec(heading);
                return true;
            }
        }
        if (hasSupport(class_2350.field_11036)) {
            release();
            finish();
            return true;
        }
        return false;
    }

    /** Tangent direction most aligned with dirT, or the fallback when none clearly is. */
    private class_2350 dominantTangent(class_243 dirT, class_2350 fallback) {
        // A direction needs a cosine above 0.3, about 72 degrees, to replace the fallback.
        class_2350 best = fallback;
        double bestDot = 0.3;
        for (class_2350 a : class_2350.values()) {
            if (a.method_10166() == normal.method_10166()) {
                continue;
            }
            double d = dirT.method_1026(vec(a));
            if (d >bestDot) {
                bestDot = d;
                best = a;
            }
        }
        return best;
    }

    /** Adjacent horizontal wall best aligned with dest, or with the facing direction when there is none. */
    private class_2350 findWall(class_243 dest) {
        class_243 center = spider.method_5829().method_1005();
        // Only the horizontal offset to dest is scored; with no dest the facing direction is used.
        class_243 toTarget = dest==null? vec(spider.method_5735()) : new class_243(dest.field_1352-spider.method_23317(), 0,dest.field_1350-spider.method_23321());
        class_2350 best = null;
        double bestScore = -Double.MAX_VALUE;
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_243 probe =center.method_1019(vec (d).method_1021(half(d)+0.12));
            // A face counts as wall if solid at body height or 0.5 above.
            boolean solidAtFace = solid(probe)|| solid(probe.method_1031(0.0, 0.5, 0.0));
            if (!solidAtFace) continue;
            // With no horizontal offset every wall scores 0, and the strict comparison keeps the
            // first one found.
            double score = toTarget.method_1027()<1.0E-6 ? 0 : toTarget.method_1029().method_1026(vec(d));
            if (score>bestScore) {
                bestScore = score;
                best = d;
            }
        }
        return best;
    }

    /** Look near the player for a floor cell under a 3 to 8 block high ceiling, next to a wall running all the way up. */
    private boolean chooseAmbushSpot(class_3218 level, class_1657 player) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int attempt = 0; attempt < SEARCH_ATTEMPTS; ++attempt) {
            // Each attempt picks a random column 2 to 6 blocks from the player.
            double angle = spider.method_59922().method_43058()*Math.PI*2.0;
            double distance =2.0+spider.method_59922().method_43058()*4.0;
            int x = (int) Math.floor(player.method_23317()+Math.cos(angle)*distance);
            int z = (int) Math.floor(player.method_23321()+Math.sin(angle)*distance);
            int feetY = player.method_24515().method_10264();
            int floorY = Integer.MIN_VALUE;
            // Floor search runs from feet + 2 down to feet - 3 for an air cell per method_26215
            // above a solid cell.
            for (int y= feetY+2; y>=feetY-3; y--) {
                if (level.method_8320(pos.method_10103(x,y,z)).method_26215() && solidCell(level, pos.method_10103(x, y-1,z))) {
                    floorY =y;
                    break;
                }
            }
            if (floorY== Integer.MIN_VALUE) continue;
            int gap = 0;
            // Counts air cells upward, stopping at 9, so only 3 to 8 with a solid cell on top
            // pass.
            while(gap<=MAX_CEILING_GAP && level.method_8320(pos.method_10103(x,floorY+gap,z)).method_26215()) {
                gap++;
            }
            if (gap< MIN_CEILING_GAP|| gap> MAX_CEILING_GAP || !solidCell(level, pos.method_10103(x, floorY+gap,z))) continue;
            class_2350 flank = null;
            for (class_2350 d : class_2350.class_2353.field_11062) {
                boolean solidShaft = true;
                // A flanking column must be solid over the whole height from floor to ceiling.
                for (int y = floorY; y<floorY+gap && solidShaft; y++) {
                    solidShaft = solidCell(level, pos.method_10103(x+d.method_10148(), y, z+d.method_10165()));
                }
                if (solidShaft) {
                    flank = d;
                    break;
                }
            }
            if (flank == null) {
                continue;
            }
            ambushWall = flank;// the spider later attaches to it with the opposite normal
            floorSpot =new class_243(x+0.5,floorY,z+0.5);
            // Just below the ceiling: floorY 64 with gap 4 puts the ceiling cell at 68 and
            // hidePoint at 68 minus half the height minus 0.02.
            hidePoint =new class_243(x+0.5, floorY+gap-spider.method_17682()*0.5-0.02,z+0.5);
            return true;
        }
        return false;
        }

    /**
     * Same test as solid, for a block position.
     */
    private static boolean solidCell(class_3218 level, class_2338 pos) {
            return !level.method_8320(pos).method_26220(level,pos).method_1110();
    }

    /** Send the surface normal and heading to tracking players when they change, refreshing them every RESYNC_TICKS. */
    private void sync(boolean force) {
        if (!(spider.method_73183() instanceof class_3218 level)) {
            return;
        }
        long now = level.method_75260();
        int n = normal.method_10146();
        // Same face and a heading within cosine 0.995, about 6 degrees, count as unchanged.
        boolean sameFace = n== sentNormal;
        boolean sameTilt = sentHeadVec.method_1026(headVec)>0.995;
        if (!force && sameFace && sameTilt && now-sentTick<RESYNC_TICKS) {
            return;
        }
        // A forced send repeating the ground face is skipped, so release does not resend ground.
        if (force && sameFace && n == class_2350.field_11036.method_10146()) {
            return;
        }
        sentNormal = n;
        sentHeadVec = headVec;
        sentTick = now;
        
        broadcast(spider, n, headVec);
    }

    /**
     * Last broadcast face index and heading.
     */
    private record Sent(int normal, class_243 heading){};

    static {
         // Registered once when the class loads; every newly tracking player of a spider gets its
         // stored state.
         EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
             if (entity instanceof class_1628 spider) {
                 sendCurrentState(spider, player);
             }
         });
    }

    public static void sendCurrentState(class_1628 spider, class_3222 player) {
        // Only a non-ground state of a spider still in ATTACHED is replayed.
        Sent sent = LAST_SENT.get(spider);
        if(sent==null|| sent.normal==class_2350.field_11036.method_10146() || !ATTACHED.contains(spider)) {
            return;
        }
        class_243 h =sent.heading();
        ServerPlayNetworking.send(player, new SpiderSurfacePayload(spider.method_5628(), sent.normal(), (float) h.field_1352, (float) h.field_1351, (float) h.field_1350));
    }

    private static void broadcast(class_1628 spider, int normalIndex, class_243 heading) {
        // Stored first so later trackers can get it from sendCurrentState.
        LAST_SENT.put(spider,new Sent(normalIndex, heading));
        SpiderSurfacePayload payload = new SpiderSurfacePayload(spider.method_5628(), normalIndex, (float) heading.field_1352, (float) heading.field_1351,(float) heading.field_1350);
        for(class_3222 player : PlayerLookup.tracking(spider)) {
            ServerPlayNetworking.send(player, payload);
        }
         
    }
    public static void cleanupIfStranded(class_1628 spider) {
        // Skipped when method_8608 holds or the tag is absent; a live spider still in ATTACHED
        // keeps its cling. Otherwise the cling is cleared and ground with heading (0,0,1) is
        // broadcast.
        if (spider.method_73183().method_8608() || !spider.method_5752().contains(CLING_TAG)) return;
        if (ATTACHED.contains(spider) && spider.method_5805()) return;
        ATTACHED.remove(spider);
        spider.method_5875(false);
        spider.method_5738(CLING_TAG);
        broadcast(spider, class_2350.field_11036.method_10146(), new class_243(0,0,1));
    }
}
