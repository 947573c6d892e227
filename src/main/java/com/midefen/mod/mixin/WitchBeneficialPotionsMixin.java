package com.midefen.mod.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1640;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3486;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets witches (everyone's favorite unemployed potion sommelier) occasionally drink situational
 * potions for themselves, instead of only ever throwing harmful ones.
 * Refuses to drown, take a long fall or burn, also does short bursts of healing,
 * and sometimes picks a random helpful brew just for vibes.
 *
 * <p>Drinking goes through the vanilla drinking-potion flag, the same flag that normally slows
 * them to a crawl while chugging. We undo that slowdown on our end so they keep moving while
 * they drink.</p>
 */
@Mixin(class_1640.class)
public abstract class WitchBeneficialPotionsMixin {
    /** Fraction of max health below which a witch considers it self-care time. */
    @Unique
    private static final float HURT_FRACTION = 0.6f;
    /** One-in-N chance per tick to drink a survival potion when one is needed. */
    @Unique
    private static final int SURVIVAL_CHANCE = 10;
    /** One-in-N chance per tick to drink a healing potion when hurt. */
    @Unique
    private static final int HEAL_CHANCE = 20;
    /** One-in-N chance per tick to pick up a random beneficial potion just for the hecc of it. */
    @Unique
    private static final int RANDOM_DRINK_CHANCE = 100;
    /** Cooldown in ticks after a survival drink. */
    @Unique
    private static final int COOLDOWN_AFTER_SURVIVAL = 20;
    /** Cooldown in ticks after any other kind of drink. */
    @Unique
    private static final int COOLDOWN_AFTER_OTHER = 60;

    /**
     * startDrinking overwrites field_7417 with the new bottle's method_7935 value, before the
     * drinking flag is raised.
     */
    @Shadow
    private int field_7417;

    /**
     * Its comp_2447 id is what the TAIL hook looks up and removes from the attribute.
     */
    @Shadow
    @Final
    private static class_1322 field_7416;

    @Shadow
    public abstract boolean method_7193();

    @Shadow
    public abstract void method_7192(boolean drinkingPotion);

    @Unique
    private int drinkCooldown;

    @Inject(method = "method_6007", at = @At("HEAD"))
    private void midefen$maybeDrinkBeneficialPotion(CallbackInfo ci) {
        class_1640 self = (class_1640) (Object) this;
        // Nothing below runs unless method_73183 returns a class_3218 and method_5805 is true, so
        // the cooldown does not count down on those ticks either.
        if (!(self.method_73183() instanceof class_3218 world) || !self.method_5805()) {
            return;
        }

        // The countdown comes before the drinking check, so the cooldown also runs out while she
        // is mid-drink. With a cooldown of 20, the tick that brings it to 0 may already roll
        // again.
        if (this.drinkCooldown > 0) {
            this.drinkCooldown--;
        }

        // Leave her alone if she's already drinking something or still on a cooldown.
        if (this.method_7193() || this.drinkCooldown > 0) {
            return;
        }

        // This is what we can choose from depending on criticality of situation.
        List<class_6880<class_1842>> emergency = new ArrayList<>();
        List<class_6880<class_1842>> healing = new ArrayList<>();
        List<class_6880<class_1842>> cosmeticFun = new ArrayList<>();
        // All three piles are rebuilt from scratch on every eligible tick, so they only reflect
        // the current situation.
        midefen$collectOptions(self, world, emergency, healing, cosmeticFun);

        // Our cooldown on next trying to get a drink after drinking this one.
        int nextCooldown = COOLDOWN_AFTER_OTHER;
        // The pile we pick from.
        List<class_6880<class_1842>> options;

        // Focus on emergencies first.
        if (!emergency.isEmpty() && self.method_59922().method_43048(SURVIVAL_CHANCE) == 0) {
            // Each tier gets its own roll and a failed roll falls through to the next. With
            // emergency and healing options both present, healing still gets (9/10)·(1/20) = 4.5%
            // per tick.
            options = emergency;
            nextCooldown = COOLDOWN_AFTER_SURVIVAL;
        }
        // Then healing when hurt.
        else if (!healing.isEmpty() && self.method_59922().method_43048(HEAL_CHANCE) == 0) {
            options = healing;
        }
        // Witch wants to have fun.
        else if (!cosmeticFun.isEmpty() && self.method_59922().method_43048(RANDOM_DRINK_CHANCE) == 0) {
            options = cosmeticFun;
        }
        // Nothing to do this time around.
        else {
            return;
        }

        // The pick is uniform over entries, so a group with more variants is proportionally more
        // likely to be drunk.
        this.startDrinking(self, world, options.get(self.method_59922().method_43048(options.size())));
        // Set only once a drink starts. The empty-handed return leaves it at 0, so she rolls again
        // next tick.
        this.drinkCooldown = nextCooldown;
    }

    /**
     * Gathers the helpful potions a witch would actually want, split into survival, healing and
     * vibes piles. Potions whose effect is already active are mostly skipped so she doesn't chug
     * the same one twice.
     */
    @Unique
    private void midefen$collectOptions(class_1640 witch, class_3218 world,
                                               List<class_6880<class_1842>> survival,
                                               List<class_6880<class_1842>> healing,
                                               List<class_6880<class_1842>> cosmeticFun) {
        // 12 of 20 gives exactly 0.6, which still counts as hurt below because the test is <=.
        float healthFraction = witch.method_6032() / witch.method_6063();

        // On fire or in lava? She isn't having it.
        if ((witch.method_5809() || witch.method_5771())
                && !witch.method_6059(class_1294.field_5918)) {
            // Both entries are skipped once field_5918 is active, whichever of the two conditions
            // raised them.
            survival.add(class_1847.field_8987);
            survival.add(class_1847.field_8969);
        }

        // Underwater? She wants to keep breathing.
        if (witch.method_5777(class_3486.field_15517) && !witch.method_6059(class_1294.field_5923)) {
            survival.add(class_1847.field_8994);
            survival.add(class_1847.field_9001);
        }

        // Falling fast? Slow falling is the lifeline.
        if (!witch.method_24828() && witch.method_18798().field_1351 < -0.6 && !witch.method_6059(class_1294.field_5906)) {
            // Reached only when the velocity component is strictly below -0.6 and method_24828 is
            // false, so exactly -0.6 does not qualify.
            survival.add(class_1847.field_8974);
            survival.add(class_1847.field_8964);
        }

        // Healing section.


        // Hurt? Reach for the healing ones.
        if (healthFraction <= HURT_FRACTION) {
            // These two go in on every hurt tick, even if their effect is already active. Only the
            // three below check field_5924.
            healing.add(class_1847.field_8963);
            healing.add(class_1847.field_8980);

            if (!witch.method_6059(class_1294.field_5924)) {
                healing.add(class_1847.field_8986);
                healing.add(class_1847.field_9003);
                healing.add(class_1847.field_8992);
            }
        }

        // Cosmetic fun section.

        midefen$addIfMissing(witch, cosmeticFun, class_1294.field_5910,
                class_1847.field_8978, class_1847.field_8965, class_1847.field_8993);
        midefen$addIfMissing(witch, cosmeticFun, class_1294.field_5904,
                class_1847.field_9005, class_1847.field_8983, class_1847.field_8966);
        midefen$addIfMissing(witch, cosmeticFun, class_1294.field_5913,
                class_1847.field_8979, class_1847.field_8971, class_1847.field_8998);
        midefen$addIfMissing(witch, cosmeticFun, class_1294.field_5905,
                class_1847.field_8997, class_1847.field_9000);
        midefen$addIfMissing(witch, cosmeticFun, class_1294.field_5925,
                class_1847.field_8968, class_1847.field_8981);
        midefen$addIfMissing(witch, cosmeticFun, class_1294.field_5907,
                class_1847.field_8990, class_1847.field_8988, class_1847.field_8977);
        midefen$addIfMissing(witch, cosmeticFun, class_1294.field_5926,
                class_1847.field_8995);
    }

    /**
     * Adds every variant or none, keyed on one effect. With all seven groups missing the pile
     * holds 17 entries, so field_8995, alone in its group, comes up 1 time in 17 while each
     * three-variant group gets 3 in 17.
     */
    @SafeVarargs
    @Unique
    private static void midefen$addIfMissing(class_1640 witch, List<class_6880<class_1842>> out,
                                                    class_6880<class_1291> effect,
                                                    class_6880<class_1842>... variants) {
        if (!witch.method_6059(effect)) {
            out.addAll(List.of(variants));
        }
    }

    @Unique
    private void startDrinking(class_1640 witch, class_3218 world, class_6880<class_1842> potion) {
        class_1799 stack = class_1844.method_57400(class_1802.field_8574, potion);
        witch.method_5673(class_1304.field_6173, stack);
        // Read from the stack just built, so the countdown matches this particular bottle.
        this.field_7417 = stack.method_7935(witch);
        this.method_7192(true);
        // Pitch is 0.8 plus 0.4 times the float from method_43057.
        world.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
                class_3417.field_14565, witch.method_5634(), 1.0f, 0.8f + witch.method_59922().method_43057() * 0.4f);
    }

    /**
     * Strip the "you're drinking, walk sloooowly" slowdown vanilla would normally leave on while
     * the bottle sits in her hand so she stops crawling around like a distracted pigeon.
     */
    @Inject(method = "method_6007", at = @At("TAIL"))
    private void midefen$noDrinkingSlowdown(CallbackInfo ci) {
        class_1640 self = (class_1640) (Object) this;
        // Only while the drinking flag is set, since that is the only time the slowdown is there
        // to strip.
        if (!this.method_7193()) {
            return;
        }
        // At TAIL this runs after the body of method_6007. A modifier added during this tick is
        // already present and gets removed, including on the tick the HEAD hook started a drink.
        class_1324 attribute = self.method_5996(class_5134.field_23719);
        // Removal is by the id of field_7416. The null check covers an entity without this
        // attribute, and the method_6196 check skips an absent modifier.
        if (attribute != null && attribute.method_6196(field_7416.comp_2447())) {
            attribute.method_6200(field_7416.comp_2447());
        }
    }
}
