/*
 * Builds and shows an in-game manual as a two-page book drawn from filled rectangles, text, item
 * icons and live entity models. buildContent fills the flat flow list with Element objects in
 * reading order, taking numbers from GolemConfig and the player's progress from ClientProgress.
 * layout then cuts that flow into pages no taller than PAGE_H, splits text into lines, and records
 * the page where each chapter starts in chapterPage. Rendering draws the two pages of the current
 * spread, and elements report the item under the mouse through hover so that its tooltip is drawn
 * last. Clicks, scrolling and keys all turn pages through goTo, which clamps the spread and
 * remembers it in the static lastSpread.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.dungeon.DungeonType;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.rune.RuneType;
import com.renmeza.fortressgolem.runeforge.RuneForgingRecipe;
import com.renmeza.fortressgolem.world.RefugeUpgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * The golem guide: a book drawn entirely by hand, without a texture.
 * The content is a list of {@link Element}s; a layout pass paginates them into two pages per spread.
 * It is rebuilt every time the screen initialises, so recipes, stats and progress are always current.
 * The models on the pages are real entities, rendered through {@link InventoryScreen}.
 */
public class GolemGuideScreen extends Screen {
    /**
     * Prefix for every guide translation key; chapter ids, stat names and text keys are all
     * appended to it.
     */
    private static final String KEY = "guide.fortressgolem.";
    /**
     * Outer size of the drawn book in pixels. pageX and drawBook split it at BOOK_W / 2 into the
     * two leaves.
     */
    private static final int BOOK_W = 300, BOOK_H = 190;
    /**
     * PAGE_W is the wrap width for all text and the width each element centres or right-aligns
     * against. PAGE_H is the most vertical space layout fills on one page before it starts
     * another.
     */
    private static final int PAGE_W = 124, PAGE_H = 150;

    /** Parchment colours. */
    private static final int TEXT = 0x3B2A1A, TITLE = 0x5B2C8F, MUTED = 0x8A7458, LINK = 0x1F4E8C;

    /** Which double-page spread — survives reopening the book. */
    private static int lastSpread = 0;

    // ---- content ---------------------------------------------------------

    private final List<Element> flow = new ArrayList<>();
    /**
     * One entry per page, in order. Each page holds its elements with their y offset from the
     * page's top; spread s shows pages 2s and 2s + 1.
     */
    private final List<List<Placed>> pages = new ArrayList<>();
    /** Chapter id -> page index, filled on every layout pass so links can jump. */
    private final Map<String, Integer> chapterPage = new HashMap<>();

    /**
     * An element fixed at a y offset on a page, measured from the top edge of the content area.
     */
    private static final class Placed {
        final Element element;
        final int y;
        Placed(Element element, int y) { this.element = element; this.y = y; }
    }

    // ---- live models -----------------------------------------------------

    private final Map<String, LivingEntity> entities = new HashMap<>();
    /** Client ticks since the book opened; drives the model rotation and the ingredient cycling. */
    private int ticks;

    /**
     * The title component uses the item's translation key, so the screen carries the same name as
     * the guide item.
     */
    public GolemGuideScreen() {
        super(Component.m_237115_("item.fortressgolem.golem_guide"));
    }

    /**
     * The whole manual, in the order a new keeper reads it.
     * Numbers come from the config, so a server owner who rebalances something is not lying to
     * their players in the book.
     */
    private void buildContent() {
        // Cleared first because this runs on every initialisation; without it, a resize or reopen
        // would append a second copy of the whole manual.
        flow.clear();

        // --- cover ---
        flow.add(new Spacer(6));
        // The cover has no chapter anchor, so it always lands on page 0, which has no page number
        // and is reachable only through the home label, the home key or by paging back.
        flow.add(new Heading(Component.m_237115_(KEY + "title")));
        flow.add(new Centered(Component.m_237115_(KEY + "subtitle").m_130940_(ChatFormatting.ITALIC), MUTED));
        flow.add(new EntityView("golem_netherite", 86));
        flow.add(new Centered(Component.m_237110_(KEY + "author", "quill_maker"), TEXT));
        flow.add(new Spacer(4));
        flow.add(new Centered(Component.m_237115_(KEY + "hint"), MUTED));

        // --- index ---
        flow.add(PageBreak.INSTANCE);
        // Each pair is a chapter id and an icon id. The chapter id must match a chapter(...) call
        // further down, or the link has no entry in chapterPage and a click on it does nothing.
        // The icon id is resolved by icon(), which falls back to a fixed vanilla item for ids it
        // does not know.
        String[][] index = {
                {"start", "golem_guide"}, {"summon", "fortress_core"}, {"tiers", "iron_block"},
                {"care", "iron_ingot"}, {"orders", "bell"}, {"reliquary", "golem_reliquary"},
                {"ride", "saddle"}, {"storm", "lightning_tome"},
                {"pillar", "guardian_pillar_tome"}, {"roar", "roar_tome"}, {"city", "runic_tablet"},
                {"architect", "architect_plans"}, {"shadow", "memory_shard"}, {"echo", "echo_tome"},
                {"custodian", "custodian_heart"}, {"awaken", "awaken_tome"}, {"altar", "memory_altar"},
                {"runes", "rune_stone"}, {"plans", "rune_plan"}, {"forge", "rune_forge_altar"},
                {"dungeons", "mossy_stone_bricks"}, {"lunar", "lunar_star"}, {"abyss", "abyss_stone"},
                {"devourer", "devourer_core"}, {"starborn", "nether_star"}, {"lunar_judgement", "lunar_judgement_tome"},
                {"star_hammer", "star_hammer"}, {"eclipse_wings", "eclipse_wings"}, {"chronicle", "writable_book"},
                {"bestiary", "skeleton_skull"}, {"upgrades", "netherite_block"}, {"golemite", "golemite_ingot"},
                {"chest", "golem_storage"}, {"refuge", "ender_pearl"},
                {"door", "exit_door"}, {"table", "refuge_table"}, {"inhabitants", "moss_golem_spawn_egg"},
                {"visits", "name_tag"}, {"tips", "golden_apple"},
        };
        // The index follows a page break and ends with another, so it always fills pages of its
        // own. A long index simply flows onto further pages through layout.
        flow.add(new Heading(Component.m_237115_(KEY + "index")));
        // The link label and the jump target both come from entry[0], so each link shows the same
        // name as the chapter heading it opens.
        for (String[] entry : index) {
            flow.add(new Link(icon(entry[1]), Component.m_237115_(KEY + "chapter." + entry[0]), entry[0]));
        }
        // Closes the index so that chapter("start") does not add an empty page: layout drops a
        // break when the current page is empty.
        flow.add(PageBreak.INSTANCE);

        // --- start ---
        chapter("start");
        text("start.1");
        text("start.2");
        recipe("golem_guide");
        text("start.3");

        // --- summon ---
        chapter("summon");
        text("summon.1");
        recipe("fortress_core");
        text("summon.2");
        text("summon.3");

        // --- tiers ---
        chapter("tiers");
        text("tiers.1");
        text("tiers.2");
        text("tiers.moves");
        text("tiers.guard");
        text("tiers.skills");
        text("tiers.curse");
        // Each tier gets its own page, opened by the page break below. Because of that, a tier
        // whose stats run long spills onto the next page instead of sharing it with the next tier.
        for (GolemTier tier : GolemTier.values()) {
            flow.add(PageBreak.INSTANCE);
            // The name is copied before the colour is applied, so the tier's own display name is
            // not restyled.
            flow.add(new Heading(tier.displayName().m_6881_().m_130938_(tierColor(tier))));
            // The entity key "golem_" + the lower-case tier name is what entity() recognises as a
            // golem request. For example, NETHERITE becomes "golem_netherite", and the golem is
            // built with that tier.
            flow.add(new EntityView("golem_" + tier.name().toLowerCase(), 70));
            // A tier with no upgrade item gets no "upgrade with" row at all.
            if (tier.upgradeItem != null) {
                flow.add(new ItemsRow(Component.m_237115_(KEY + "upgrade_with"),
                        List.of(new ItemStack(tier.upgradeItem))));
            }
            // Stone is free. Every tier above it must be earned, and the book shows the local
            // player's progress against the required boss.
            if (tier.requiredBoss != null && GolemConfig.REQUIRE_BOSSES.get()) {
                // Restored takes priority over slain. Restored shows boss_done in green; slain but
                // not restored shows boss_offer in gold; neither shows boss_pending in red.
                boolean done = ClientProgress.isRestored(tier.requiredBoss);
                boolean slain = ClientProgress.hasDefeated(tier.requiredBoss);
                flow.add(new Small(Component.m_237115_(KEY + "requires")));
                // The boss rows appear only when both a required boss exists and REQUIRE_BOSSES is
                // on. If the config turns bosses off, the tier pages say nothing about them.
                flow.add(new StatRow(tier.requiredBoss.displayName(),
                        Component.m_237115_(KEY + (done ? "boss_done"
                                        : slain ? "boss_offer" : "boss_pending"))
                                .m_130940_(done ? ChatFormatting.DARK_GREEN
                                        : slain ? ChatFormatting.GOLD : ChatFormatting.DARK_RED)));
            }
            // The stats are read from the tier itself, so they always match the values the entity
            // code uses for that tier.
            stats(tier);
            flow.add(new Spacer(4));
            text("tier." + tier.name().toLowerCase());
        }

        // --- care ---
        chapter("care");
        // The heal amounts are run through fmt, so a config value like 10.0 reads as "10" and 2.5
        // stays "2.5".
        text("care.1", fmt(GolemConfig.HEAL_INGOT.get()), fmt(GolemConfig.HEAL_BLOCK.get()));
        flow.add(new ItemsRow(Component.m_237115_(KEY + "heals_with"),
                List.of(new ItemStack(Items.f_42416_), new ItemStack(Items.f_41913_))));
        text("care.2");
        recipe("core_repair");
        text("care.3");

        // --- orders ---
        chapter("orders");
        text("orders.1");
        // Each order mode gets its own paragraph, and the mode name is appended to "orders." to
        // form its key. The extra argument 8 is passed on to the translation as a format argument.
        for (String mode : new String[]{"follow", "sit", "guard", "attack", "collect", "patrol"}) {
            text("orders." + mode, 8);
        }

        // --- reliquary ---
        chapter("reliquary");
        text("reliquary.1");
        recipe("golem_reliquary");
        text("reliquary.2");
        text("reliquary.3");

        // --- ride ---
        chapter("ride");
        text("ride.1");
        text("ride.2");
        // One row per tier: stomp cooldown in seconds and attacks per second. For example, a stomp
        // cooldown of 100 ticks gives 100 / 20.0 = 5 seconds, and an attack cooldown of 10 ticks
        // gives 20.0 / 10 = 2 attacks per second.
        for (GolemTier tier : GolemTier.values()) {
            flow.add(new StatRow(tier.displayName().m_6881_().m_130938_(tierColor(tier)),
                    Component.m_237110_(KEY + "ride.row",
                            fmt(tier.riderStompCooldown() / 20.0),
                            fmt(20.0 / tier.riderAttackCooldown()))));
        }
        flow.add(new Spacer(4));
        text("ride.3");

        // --- tomes ---
        chapter("storm");
        text("storm.1");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "found_in"), List.of(new ItemStack(ModItems.LIGHTNING_TOME.get()))));
        text("storm.found");
        flow.add(new EntityView("architect", 56));
        // The configured minimum tier id is resolved through GolemTier.byId. Both the paragraph
        // and the cooldown rows below use that same tier.
        GolemTier tier = GolemTier.byId(GolemConfig.LIGHTNING_MIN_TIER.get());
        text("storm.2", tier.displayName(), fmt(GolemConfig.LIGHTNING_DURATION.get()));
        for (GolemTier t : GolemTier.values()) {
            // Only tiers at or above the minimum tier by ordinal are listed, each with the
            // cooldown configured for that tier.
            if (t.ordinal() >= tier.ordinal()) {
                flow.add(new StatRow(t.displayName().m_6881_().m_130938_(tierColor(t)),
                        Component.m_237110_(KEY + "stat.seconds", fmt(GolemConfig.LIGHTNING_COOLDOWN.get(t).get()))));
            }
        }
        flow.add(new Spacer(4));
        text("storm.3");

        // --- pillar ---
        chapter("pillar");
        text("pillar.1");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "found_in"),
                List.of(new ItemStack(ModItems.GUARDIAN_PILLAR_TOME.get()))));
        text("pillar.2", fmt(GolemConfig.PILLAR_DURATION.get()), fmt(GolemConfig.PILLAR_COOLDOWN.get()));
        // Every tier is listed here, each with its pillar count from
        // FortressGolemEntity.pillarCount.
        for (GolemTier t : GolemTier.values()) {
            flow.add(new StatRow(t.displayName().m_6881_().m_130938_(tierColor(t)),
                    Component.m_237110_(KEY + "pillar.count", FortressGolemEntity.pillarCount(t))));
        }
        flow.add(new Spacer(4));
        text("pillar.3");

        // --- roar ---
        chapter("roar");
        text("roar.1");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "found_in"), List.of(new ItemStack(ModItems.ROAR_TOME.get()))));
        text("roar.2", fmt(GolemConfig.ROAR_RADIUS.get()), fmt(GolemConfig.ROAR_COOLDOWN.get()));
        text("roar.3");

        // --- city ---
        chapter("city");
        text("city.1");
        text("city.2");
        // An ItemsRow with an empty label puts the slots flush left and never moves the label
        // above them.
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.RUNIC_STONE.get()), new ItemStack(ModItems.CRACKED_RUNIC_STONE.get()),
                new ItemStack(ModItems.ENERGY_PILLAR.get()), new ItemStack(ModItems.RUNIC_BRAZIER.get()),
                new ItemStack(ModItems.RUNIC_TABLET.get()))));
        text("city.3");
        text("city.4");
        text("city.5");
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.CUSTODIAN_BRICKS.get()),
                new ItemStack(ModItems.CUSTODIAN_TILES.get()), new ItemStack(ModItems.CUSTODIAN_BRICK_SLAB.get()))));
        recipe("custodian_bricks");

        // --- architect ---
        chapter("architect");
        flow.add(new EntityView("architect", 76));
        text("architect.1");
        text("architect.2", GolemConfig.ARCHITECT_PILLARS.get());
        text("architect.3");
        // The boss's telegraphs and attacks.
        text("telegraph");
        text("architect.attacks");
        flow.add(new EntityView("minion", 40));
        text("architect.4");
        text("architect.golem");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "reward"),
                List.of(new ItemStack(ModItems.ARCHITECT_PLANS.get()), new ItemStack(ModItems.LIGHTNING_TOME.get()))));
        text("architect.5");
        text("architect.6");

        // --- shadow ---
        chapter("shadow");
        flow.add(new EntityView("shadow", 64));
        text("shadow.1");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "found_in"), List.of(new ItemStack(ModItems.SHADOW_MAP.get()))));
        text("shadow.map");
        text("shadow.2");
        text("shadow.3");
        text("shadow.attacks");
        flow.add(new EntityView("shadow_golem", 60));
        text("shadow.golem");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "reward"),
                List.of(new ItemStack(ModItems.MEMORY_SHARD.get()), new ItemStack(ModItems.ECHO_TOME.get()))));
        text("shadow.4");
        text("shadow.cinematic");

        // --- echo ---
        chapter("echo");
        flow.add(new EntityView("echo", 64));
        text("echo.1", fmt(GolemConfig.ECHO_DURATION.get()));
        text("echo.2", fmt(GolemConfig.ECHO_COOLDOWN.get()));

        // --- custodian ---
        chapter("custodian");
        flow.add(new EntityView("custodian", 80));
        text("custodian.1");
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.CUSTODIAN_MAP.get()),
                new ItemStack(ModItems.CUSTODIAN_KEY.get()), new ItemStack(ModItems.CUSTODIAN_GATE.get()))));
        text("custodian.2");
        text("custodian.3");
        text("custodian.attacks");
        text("custodian.4");
        text("custodian.attacks2");
        text("custodian.5");
        flow.add(new EntityView("champion", 60));
        text("custodian.duel");
        text("custodian.duel_moves");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "reward"),
                List.of(new ItemStack(ModItems.CUSTODIAN_HEART.get()), new ItemStack(ModItems.AWAKEN_TOME.get()))));
        text("custodian.6");
        text("custodian.cinematic");

        // --- awaken ---
        chapter("awaken");
        text("awaken.1", fmt(GolemConfig.AWAKEN_DURATION.get()), fmt(GolemConfig.AWAKEN_COOLDOWN.get()));
        text("awaken.2");

        // --- altar ---
        chapter("altar");
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.MEMORY_ALTAR.get()))));
        text("altar.1");
        text("altar.2");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "altar.accepts"), List.of(new ItemStack(ModItems.ARCHITECT_PLANS.get()),
                new ItemStack(ModItems.MEMORY_SHARD.get()), new ItemStack(ModItems.CUSTODIAN_HEART.get()),
                new ItemStack(ModItems.DEVOURER_ESSENCE.get()))));
        text("altar.3");
        text("altar.key");
        text("altar.star");
        text("altar.void");

        // --- runes, plans, forge, dungeons and the lunar chapters ---
        v13Chapters();

        // --- Chronicle ---
        chronicle();

        // --- Bestiary ---
        bestiary();

        // --- Upgrades: everything that makes the golem stronger at a glance ---
        upgrades();

        // --- Golemite Smithing ---
        chapter("golemite");
        text("golemite.1");
        text("golemite.2");
        gear(PlanType.PICKAXE, "golemite_pickaxe");
        text("golemite.3");
        if (GolemConfig.FORGE_NEEDED.get()) text("golemite.forge");
        text("golemite.armor");
        gear(PlanType.CHESTPLATE, "golemite_chestplate");
        text("golemite.sword");
        gear(PlanType.SWORD, "golemite_sword");
        text("golemite.tools");
        text("golemite.shield");
        gear(PlanType.SHIELD, "golemite_shield");

        // --- Gauntlets ---
        text("golemite.gauntlets");
        gear(PlanType.GAUNTLETS, "runic_gauntlets");
        text("golemite.heavy");
        // The row shows whatever key is currently bound to RUNIC_STRIKE, so it follows the
        // player's own controls.
        flow.add(new StatRow(Component.m_237115_(KEY + "upgrades.key"), ModKeys.RUNIC_STRIKE.m_90863_().m_6881_().m_130940_(ChatFormatting.DARK_BLUE)));
        text("golemite.strike", fmt(GolemConfig.GAUNTLET_STRIKE_COOLDOWN.get()));
        text("golemite.wave", fmt(GolemConfig.GAUNTLET_WAVE_COOLDOWN.get()));
        text("golemite.colossus", fmt(GolemConfig.COLOSSUS_COOLDOWN.get()));

        // --- Golem Chest ---
        chapter("chest");
        text("chest.1");
        recipe("golem_storage");
        text("chest.2");
        text("chest.3");

        // --- Refuge ---
        chapter("refuge");
        text("refuge.1");
        text("refuge.2");
        text("refuge.3");

        // --- Exit door ---
        chapter("door");
        text("door.1");
        recipe("exit_door");
        text("door.2");

        // --- Refuge table: every upgrade with its cost ---
        chapter("table");
        text("table.1");
        recipe("refuge_table");
        text("table.2");
        // Each refuge upgrade is a bold name followed by a row of its cost stacks. upgrade.cost()
        // is handed straight to the row and only read when the row is drawn.
        for (RefugeUpgrade upgrade : RefugeUpgrade.values()) {
            flow.add(new Small(upgrade.displayName().m_6881_().m_130940_(ChatFormatting.BOLD)));
            flow.add(new ItemsRow(Component.m_237119_(), upgrade.cost()));
        }

        // --- Inhabitants ---
        chapter("inhabitants");
        flow.add(new EntityView("moss", 46));
        text("inhabitants.moss");
        flow.add(new EntityView("smith", 52));
        text("inhabitants.smith");

        // --- Visits ---
        chapter("visits");
        text("visits.1");
        text("visits.2");
        text("visits.3");

        // --- Tips ---
        chapter("tips");
        text("tips.1");
        text("tips.2");
        text("tips.3");
        text("tips.4");
    }

    /** Forge recipe or crafting-table recipe, depending on whether the forge is required. */
    private void gear(PlanType plan, String tableRecipe) {
        // Both branches add exactly one element, so the gear chapters keep the same shape
        // whichever way FORGE_NEEDED is set.
        if (GolemConfig.FORGE_NEEDED.get()) flow.add(new ForgeRecipeView(plan));
        else recipe(tableRecipe);
    }

    /** One ability row: its tome, and the key that fires it (or "passive" when there is none). */
    private void ability(String name, @Nullable KeyMapping key, Item tome) {
        // The small spacer separates consecutive abilities. layout drops it when it would land at
        // the top of a page.
        flow.add(new Spacer(3));
        flow.add(new ItemsRow(Component.m_237115_(KEY + "chapter." + name).m_130940_(ChatFormatting.BOLD), List.of(new ItemStack(tome))));
        // A null key means the ability has no hotkey, and the row shows the passive label in
        // another colour. Otherwise it shows the key's current binding.
        flow.add(new StatRow(Component.m_237115_(KEY + "upgrades.key"),
                key != null ? key.m_90863_().m_6881_().m_130940_(ChatFormatting.DARK_BLUE)
                        : Component.m_237115_(KEY + "upgrades.passive").m_130940_(ChatFormatting.DARK_PURPLE)));
        text("upgrades.source." + name);
    }

    /** The lore-page manifest, in reading order. Gating is rechecked every time the content is built. */
    private record LorePage(String title, String body, boolean known, String hint) {}

    /** Tablets 0-5 and 6-10 get different hints: 6-10 are dungeon tablets. */
    private List<LorePage> lorePages() {
        // Ordering is significant: chronicle() numbers unknown pages by their position in this
        // list, starting at 1.
        List<LorePage> pages = new ArrayList<>();
        // The prologue is always known.
        pages.add(new LorePage("guide.fortressgolem.chronicle.prologue.title",
                "guide.fortressgolem.chronicle.prologue", true, ""));
        // Eleven tablets, ids tablet_0 through tablet_10. Each is known only once ClientProgress
        // reports that lore id.
        for (int i = 0; i < 11; i++) {
            boolean found = ClientProgress.hasLore("tablet_" + i);
            // Tablets 0 to 5 get the ordinary tablet hint, and 6 to 10 get the dungeon tablet
            // hint.
            String hint = KEY + (i >= 6 ? "chronicle.hint.dungeon_tablet" : "chronicle.hint.tablet");
            pages.add(new LorePage("lore.fortressgolem.tablet." + i + ".title",
                    "lore.fortressgolem.tablet." + i, found, hint));
        }
        // One memory page per boss, in the enum's declaration order. Each is unlocked by defeating
        // that boss, and its hint key is built from boss.id.
        for (var boss : CustodianBoss.values()) {
            pages.add(new LorePage("guide.fortressgolem.chronicle.memory." + boss.id + ".title",
                    "guide.fortressgolem.chronicle.memory." + boss.id,
                    ClientProgress.hasDefeated(boss), KEY + "chronicle.hint." + boss.id));
        }
        // The ending opens with the Custodian, the epilogue with the Void.
        pages.add(new LorePage("guide.fortressgolem.chronicle.ending.title",
                "lore.fortressgolem.ending", ClientProgress.hasDefeated(CustodianBoss.CUSTODIAN),
                KEY + "chronicle.hint.ending"));
        pages.add(new LorePage("guide.fortressgolem.chronicle.epilogue.title",
                "lore.fortressgolem.epilogue", ClientProgress.hasDefeated(CustodianBoss.VOID),
                KEY + "chronicle.hint.epilogue"));
        return pages;
    }

    /** The Chronicle: the whole story, unlocked a page at a time. */
    private void chronicle() {
        chapter("chronicle");
        List<LorePage> pages = lorePages();
        // The count of unlocked pages, shown against the total. For example, 5 of 17 reads "5 /
        // 17" in gold, and only a full set turns green.
        int found = (int) pages.stream().filter(LorePage::known).count();
        text("chronicle.1");
        flow.add(new StatRow(Component.m_237115_(KEY + "chronicle.found"),
                Component.m_237113_(found + " / " + pages.size())
                        .m_130940_(found == pages.size() ? ChatFormatting.DARK_GREEN : ChatFormatting.GOLD)));
        // n counts every page, known or not, so an unknown page keeps the same number it would
        // have in the full list.
        int n = 1;
        for (LorePage p : pages) {
            flow.add(new Spacer(4));
            // A known page shows its real title in bold and its body in italics. An unknown page
            // shows only a numbered placeholder and its hint, so the story text never appears
            // before it is unlocked.
            if (p.known()) {
                flow.add(new Small(Component.m_237115_(p.title()).m_130940_(ChatFormatting.BOLD)));
                flow.add(new Paragraph(Component.m_237115_(p.body()).m_130940_(ChatFormatting.ITALIC)));
            } else {
                // toRoman covers 1 to 10. The eleventh page onward falls back to plain digits, so
                // page 11 is titled with "11".
                flow.add(new Small(Component.m_237110_(KEY + "chronicle.unknown", toRoman(n))
                        .m_130940_(ChatFormatting.BOLD)));
                // The question marks and the hint are both drawn in MUTED, and the hint also gets
                // a flag set through m_131155_. They are joined into a single Paragraph so they
                // wrap together.
                flow.add(new Paragraph(Component.m_237113_("??? ").m_130938_(s -> s.m_178520_(MUTED))
                        .m_7220_(Component.m_237115_(p.hint()).m_130938_(s -> s.m_178520_(MUTED).m_131155_(true)))));
            }
            n++;
        }
    }

    /**
     * Every beast is opened by a page break inside beast(), so each creature fills its own page.
     * Whether a creature shows as defeated depends on the boss whose arena it belongs to, so
     * minions share their boss's status.
     */
    private void bestiary() {
        chapter("bestiary");
        text("bestiary.1");
        // "defeated" == proof of that exact boss.
        var ar = CustodianBoss.ARCHITECT;
        // The health and damage strings come from config where a config value exists; the other
        // entries pass fixed text straight through.
        var sh = CustodianBoss.SHADOW;
        var cu = CustodianBoss.CUSTODIAN;
        beast("architect", 64, fmt(GolemConfig.ARCHITECT_HEALTH.get()),
                fmt(GolemConfig.ARCHITECT_BEAM_DAMAGE.get()), 3, ClientProgress.hasDefeated(ar));
        // The minion's numbers are fixed strings rather than config reads, so they do not follow
        // any config change.
        beast("minion", 40, "24", "5", 1, ClientProgress.hasDefeated(ar));
        beast("shadow", 56, fmt(GolemConfig.SHADOW_HEALTH.get()),
                fmt(GolemConfig.SHADOW_MIN_DAMAGE.get()) + "-" + fmt(GolemConfig.SHADOW_MAX_DAMAGE.get()),
                4, ClientProgress.hasDefeated(sh));
        beast("shadow_golem", 56, fmt(GolemConfig.SHADOW_GOLEM_HEALTH.get()),
                fmt(GolemConfig.SHADOW_GOLEM_DAMAGE.get()), 3, ClientProgress.hasDefeated(sh));
        beast("custodian", 70, fmt(GolemConfig.CUSTODIAN_HEALTH.get()),
                fmt(GolemConfig.CUSTODIAN_DAMAGE.get()), 5, ClientProgress.hasDefeated(cu));
        beast("champion", 56, fmt(GolemConfig.CHAMPION_HEALTH.get()),
                fmt(GolemConfig.CHAMPION_DAMAGE.get()), 3, ClientProgress.hasDefeated(cu));
        // Read once and reused for every creature tied to the Void boss.
        boolean vo = ClientProgress.hasDefeated(CustodianBoss.VOID);
        beast("devourer", 80, fmt(GolemConfig.DEVOURER_HEALTH.get()),
                fmt(GolemConfig.DEVOURER_FIST_DAMAGE.get()), 5, vo);
        beast("larva", 30, fmt(GolemConfig.LARVA_HEALTH.get()), fmt(GolemConfig.LARVA_DAMAGE.get()), 1, vo);
        beast("glutton", 34, fmt(GolemConfig.GLUTTON_HEALTH.get()), "0", 2, vo);
        beast("watcher", 40, fmt(GolemConfig.WATCHER_HEALTH.get()), fmt(GolemConfig.WATCHER_DAMAGE.get()), 2, vo);
        beast("brute", 60, fmt(GolemConfig.BRUTE_HEALTH.get()), fmt(GolemConfig.BRUTE_DAMAGE.get()), 3, vo);
        beast("eclipse_phantom", 34, "34", String.valueOf(9), 2, false);
        beast("echoes", 64, fmt(GolemConfig.ECHO_ARCHITECT_HEALTH.get()) + "-" + fmt(GolemConfig.ECHO_CUSTODIAN_HEALTH.get()),
                "8-15", 4, vo);
        // no defeat status is shown for these
        beast("fallen_watcher", 58, "90", "6-10", 2, null);
        beast("sepulchre_guardian", 54, "140", "8-10", 3, null);
        beast("castle_lord", 54, "160", "9-11", 3, null);
        beast("frost_priestess", 56, "120", "4-7", 3, null);
        beast("echo_herald", 48, "180", "10-12", 4, null);
    }

    /** One bestiary entry: the mob, its stats, threat, status, where to find it and a tip. */
    private void beast(String id, int viewH, String hp, String dmg, int threat, @Nullable Boolean slain) {
        // The page break gives each beast a fresh page. The heading, then the model, the stats and
        // the texts follow in that order.
        flow.add(PageBreak.INSTANCE);
        flow.add(new Heading(Component.m_237115_(KEY + "beast." + id)));
        flow.add(new EntityView(id, viewH));
        stat("health", hp);
        stat("damage", dmg);
        // Filled stars for the threat level, then hollow stars up to five. For example, threat 3
        // gives "★★★☆☆". Threat must stay between 0 and 5, because a larger value makes the hollow
        // count negative and String.repeat rejects that.
        flow.add(new StatRow(Component.m_237115_(KEY + "beast.threat"),
                Component.m_237113_("★".repeat(threat) + "☆".repeat(5 - threat))
                        .m_130938_(s -> s.m_178520_(0xB0801A))));
        // A null slain shows no status row. true and false choose between the defeated and alive
        // labels and their colours.
        if (slain != null) {
            flow.add(new StatRow(Component.m_237115_(KEY + "beast.status"),
                    Component.m_237115_(KEY + (slain ? "beast.defeated" : "beast.alive"))
                            .m_130940_(slain ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_RED)));
        }
        flow.add(new Spacer(3));
        text("beast." + id + ".where");
        text("beast." + id + ".tip");
    }

    /**
     * One chapter for everything that makes a golem stronger: the item behind each tier,
     * the boss it requires, and every ability tome with its key.
     */
    private void upgrades() {
        // Unlike the tier pages, the boss rows here ignore REQUIRE_BOSSES: any tier with a
        // required boss shows it.
        chapter("upgrades");
        text("upgrades.1");
        for (GolemTier tier : GolemTier.values()) {
            // Tiers without an upgrade item are skipped entirely, since there is nothing to craft
            // them with.
            if (tier.upgradeItem == null) continue;
            flow.add(new Spacer(3));
            flow.add(new Small(tier.displayName().m_6881_().m_130938_(tierColor(tier)).m_130940_(ChatFormatting.BOLD)));
            flow.add(new ItemsRow(Component.m_237115_(KEY + "upgrade_with"), List.of(new ItemStack(tier.upgradeItem))));
            // Same three-state status as on the tier pages: restored, slain but not restored, or
            // still pending.
            if (tier.requiredBoss != null) {
                boolean done = ClientProgress.isRestored(tier.requiredBoss);
                boolean slain = ClientProgress.hasDefeated(tier.requiredBoss);
                flow.add(new StatRow(tier.requiredBoss.displayName(),
                        Component.m_237115_(KEY + (done ? "boss_done"
                                        : slain ? "boss_offer" : "boss_pending"))
                                .m_130940_(done ? ChatFormatting.DARK_GREEN
                                        : slain ? ChatFormatting.GOLD : ChatFormatting.DARK_RED)));
            }
        }

        // Tome abilities start on a fresh page under their own heading, which is not an Anchor, so
        // the index cannot link to it.
        flow.add(PageBreak.INSTANCE);
        flow.add(new Heading(Component.m_237115_(KEY + "upgrades.abilities")));
        text("upgrades.2");

        // (chapter, key, item) — the item is the tome, the key is how it fires
        ability("storm", ModKeys.STORM, ModItems.LIGHTNING_TOME.get());
        ability("pillar", ModKeys.PILLAR, ModItems.GUARDIAN_PILLAR_TOME.get());
        ability("roar", ModKeys.ROAR, ModItems.ROAR_TOME.get());
        ability("echo", null, ModItems.ECHO_TOME.get()); // passive: no key
        ability("awaken", ModKeys.AWAKEN, ModItems.AWAKEN_TOME.get());
        ability("lunar_judgement", ModKeys.LUNAR, ModItems.LUNAR_JUDGEMENT_TOME.get());
    }

    /** Runes, plans, the rune forge, dungeons and the lunar chapters. Numbers read live from config, names from enums. */
    private void v13Chapters() {
        // --- runes ---
        chapter("runes");
        text("runes.1");
        // Essences and runes, four to a row.
        List<ItemStack> essences = new ArrayList<>();
        // Essences and rune stones are collected in the same enum order, so entry i in both lists
        // belongs to the same RuneType.
        List<ItemStack> stones = new ArrayList<>();
        for (var t : RuneType.values()) {
            essences.add(new ItemStack(t.essence()));
            stones.add(new ItemStack(t.rune()));
        }
        // The two fixed sub-lists assume RuneType has at least eight values: fewer makes subList
        // throw, and any beyond the eighth are not shown.
        flow.add(new ItemsRow(Component.m_237119_(), essences.subList(0, 4)));
        flow.add(new ItemsRow(Component.m_237119_(), essences.subList(4, 8)));
        text("runes.2");
        recipe("blank_rune");
        text("runes.3");
        recipe("rune_stone");
        flow.add(new ItemsRow(Component.m_237119_(), stones.subList(0, 4)));
        flow.add(new ItemsRow(Component.m_237119_(), stones.subList(4, 8)));
        text("runes.where");

        // --- plans ---
        chapter("plans");
        text("plans.1");
        // Three numbered fragments of the same plan type, followed by the finished plan, show how
        // the fragments add up to one plan.
        flow.add(new ItemsRow(Component.m_237119_(), List.of(
                PlanFragmentItem.create(PlanType.HELMET, 1),
                PlanFragmentItem.create(PlanType.HELMET, 2),
                PlanFragmentItem.create(PlanType.HELMET, 3),
                RunePlanItem.create(PlanType.HELMET))));
        text("plans.2");
        text("plans.where");

        // --- forge ---
        chapter("forge");
        text("forge.1");
        flow.add(new ForgeLayoutView());
        text("forge.2");
        recipe("rune_forge_altar");
        recipe("rune_pillar");
        text("forge.3");
        // Ticks become whole seconds by integer division, so 110 ticks reads as 5.
        text("forge.4", GolemConfig.FORGE_RITUAL_TICKS.get() / 20);
        // One forge recipe view per plan type, in enum order. Each view looks up its recipe when
        // it is drawn.
        for (PlanType plan : PlanType.values()) flow.add(new ForgeRecipeView(plan));

        // --- dungeons ---
        chapter("dungeons");
        text("dungeons.1");
        // Each dungeon gets its own page and four paragraphs, whose keys are built from d.id.
        for (var d : DungeonType.values()) {
            // The lunar circle is left out here because its text is written under the lunar
            // chapter further down.
            if (d == DungeonType.LUNAR_CIRCLE) continue; // lives in its own chapter
            flow.add(PageBreak.INSTANCE);
            flow.add(new Heading(d.displayName()));
            text("dungeons." + d.id + ".where");
            text("dungeons." + d.id + ".enemies");
            text("dungeons." + d.id + ".boss");
            text("dungeons." + d.id + ".loot");
        }

        // --- Lunar chapters ---
        chapter("lunar");
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.LUNAR_STAR.get()),
                new ItemStack(ModItems.LUNAR_PEDESTAL.get()), new ItemStack(ModItems.CHISELED_MOONSTONE.get()))));
        text("lunar.1");
        text("lunar.2");
        text("lunar.3");
        chapter("abyss");
        text("abyss.1");
        text("abyss.2");
        text("abyss.3");
        chapter("devourer");
        flow.add(new EntityView("devourer", 80));
        text("devourer.1");
        text("devourer.cycle");
        text("devourer.fracture");
        text("devourer.phase1");
        text("devourer.phase2");
        text("devourer.phase3");
        text("devourer.armor");
        text("devourer.grab");
        text("devourer.golem");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "reward"),
                List.of(new ItemStack(ModItems.DEVOURER_CORE.get()), new ItemStack(ModItems.DEVOURER_ESSENCE.get()),
                        new ItemStack(ModItems.LUNAR_JUDGEMENT_TOME.get()))));
        text("devourer.rewards");
        chapter("starborn");
        flow.add(new EntityView("golem_starborn", 70));
        text("starborn.1");
        text("starborn.2");
        // --- Lunar Judgement ---
        chapter("lunar_judgement");
        flow.add(new ItemsRow(Component.m_237115_(KEY + "found_in"),
                List.of(new ItemStack(ModItems.LUNAR_JUDGEMENT_TOME.get()))));
        text("lunar_judgement.1", fmt(GolemConfig.LUNAR_RADIUS.get()), fmt(GolemConfig.LUNAR_COOLDOWN.get()));
        flow.add(new StatRow(Component.m_237115_(KEY + "upgrades.key"), ModKeys.LUNAR.m_90863_().m_6881_().m_130940_(ChatFormatting.DARK_BLUE)));

        // --- Star Hammer ---
        chapter("star_hammer");
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.STAR_HAMMER.get()))));
        text("star_hammer.1", fmt(GolemConfig.STAR_HAMMER_COOLDOWN.get()));
        flow.add(new ForgeRecipeView(PlanType.STAR_HAMMER));

        // --- The Eclipse Wings ---
        chapter("eclipse_wings");
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.ECLIPSE_WINGS.get()))));
        text("eclipse_wings.lore");
        text("eclipse_wings.1");
        text("eclipse_wings.3");
        text("eclipse_wings.2", fmt(GolemConfig.ECLIPSE_DAY_FLIGHT.get()), fmt(GolemConfig.ECLIPSE_RECHARGE.get()));
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.ECLIPSE_FEATHER.get()))));
        text("eclipse_wings.feathers");
        flow.add(new ForgeRecipeView(PlanType.ECLIPSE_WINGS));
        flow.add(new ItemsRow(Component.m_237119_(), List.of(new ItemStack(ModItems.WING_STAND.get()))));
        text("eclipse_wings.4");
        recipe("wing_stand");
    }

    /**
     * Every chapter starts on a new page. The Anchor sits between the break and the heading, so
     * layout records the index of the page the heading lands on.
     */
    private void chapter(String id) {
        flow.add(PageBreak.INSTANCE);
        flow.add(new Anchor(id));
        flow.add(new Heading(Component.m_237115_(KEY + "chapter." + id)));
    }

    /**
     * The arguments are passed to the translation unchanged, so numbers should already be
     * formatted, for example with fmt, before they get here.
     */
    private void text(String key, Object... args) {
        flow.add(new Paragraph(Component.m_237110_(KEY + key, args)));
    }

    /**
     * Only the id is stored. The recipe itself is looked up in the client level each time the view
     * is drawn.
     */
    private void recipe(String recipeId) {
        flow.add(new RecipeView(new ResourceLocation("fortressgolem", recipeId)));
    }

    /**
     * Stats for one tier, drawn as rows, with the numbers formatted through fmt.
     */
    private void stats(GolemTier tier) {
        stat("health", fmt(tier.maxHealth()));
        stat("damage", fmt(tier.attackDamage()));
        stat("armor", tier.toughness > 0 ? Component.m_237110_(KEY + "stat.armor_value", fmt(tier.armor()), fmt(tier.toughness))
                : Component.m_237113_(fmt(tier.armor())));
        // Speed as a percentage of the Stone tier.
        stat("speed", Math.round(tier.speed() / GolemTier.STONE.speed() * 100) + "%");
        // Speed is a rounded percentage of the Stone tier's speed. For example, 0.3 against 0.25
        // gives 0.3 / 0.25 * 100 = 120, shown as "120%", and Stone itself always shows 100%.
        stat("stomp", Component.m_237110_(KEY + "stat.blocks", fmt(tier.stompRadius())));
    }

    private void stat(String key, Object value) {
        // A Component is shown as it is. Any other value is turned into literal text with
        // String.valueOf, so numbers and pre-formatted strings both work.
        Component v = value instanceof Component c ? c : Component.m_237113_(String.valueOf(value));
        flow.add(new StatRow(Component.m_237115_(KEY + "stat." + key), v));
    }

    /**
     * The switch has a case for every tier and no default. A new GolemTier constant therefore will
     * not compile until it is given a colour here.
     */
    private static UnaryOperator<Style> tierColor(GolemTier tier) {
        int rgb = switch (tier) {
            case STONE -> 0x5A5A5A;
            case IRON -> 0x6F7A86;
            case DIAMOND -> 0x1E8C93;
            case NETHERITE -> 0x6B2E2E;
            case STARBORN -> 0x2E4A8C;
        };
        // The returned operator only changes the colour, and it is applied to a copy of each tier
        // name.
        return s -> s.m_178520_(rgb);
    }

    /** The item each chapter is "about" — a little portrait in the index. */
    private static ItemStack icon(String id) {
        // An id that is not listed falls back to the default item, so a missing case shows a
        // generic icon instead of failing.
        return switch (id) {
            case "golem_guide" -> new ItemStack(ModItems.GOLEM_GUIDE.get());
            case "fortress_core" -> new ItemStack(ModItems.FORTRESS_CORE.get());
            case "iron_block" -> new ItemStack(Items.f_41913_);
            case "iron_ingot" -> new ItemStack(Items.f_42416_);
            case "bell" -> new ItemStack(Items.f_42777_);
            case "golem_reliquary" -> new ItemStack(ModItems.GOLEM_RELIQUARY.get());
            case "saddle" -> new ItemStack(Items.f_42450_);
            case "lightning_tome" -> new ItemStack(ModItems.LIGHTNING_TOME.get());
            case "roar_tome" -> new ItemStack(ModItems.ROAR_TOME.get());
            case "runic_tablet" -> new ItemStack(ModItems.RUNIC_TABLET.get());
            case "architect_plans" -> new ItemStack(ModItems.ARCHITECT_PLANS.get());
            case "guardian_pillar_tome" -> new ItemStack(ModItems.GUARDIAN_PILLAR_TOME.get());
            case "ender_pearl" -> new ItemStack(Items.f_42584_);
            case "name_tag" -> new ItemStack(Items.f_42656_);
            case "exit_door" -> new ItemStack(ModItems.EXIT_DOOR.get());
            case "refuge_table" -> new ItemStack(ModItems.REFUGE_TABLE.get());
            case "moss_golem_spawn_egg" -> new ItemStack(ModItems.MOSS_GOLEM_SPAWN_EGG.get());
            case "writable_book" -> new ItemStack(Items.f_42614_);
            case "skeleton_skull" -> new ItemStack(Items.f_42678_);
            case "memory_shard" -> new ItemStack(ModItems.MEMORY_SHARD.get());
            case "echo_tome" -> new ItemStack(ModItems.ECHO_TOME.get());
            case "memory_altar" -> new ItemStack(ModItems.MEMORY_ALTAR.get());
            case "netherite_block" -> new ItemStack(Items.f_42791_);
            case "custodian_heart" -> new ItemStack(ModItems.CUSTODIAN_HEART.get());
            case "awaken_tome" -> new ItemStack(ModItems.AWAKEN_TOME.get());
            case "golemite_ingot" -> new ItemStack(ModItems.GOLEMITE_INGOT.get());
            case "golem_storage" -> new ItemStack(ModItems.GOLEM_STORAGE.get());
            case "rune_stone" -> new ItemStack(ModItems.RUNES.get(RuneType.STONE).get());
            case "rune_plan" -> RunePlanItem.create(PlanType.SWORD);
            case "rune_forge_altar" -> new ItemStack(ModItems.RUNE_FORGE_ALTAR.get());
            case "mossy_stone_bricks" -> new ItemStack(Items.f_42019_);
            case "lunar_star" -> new ItemStack(ModItems.LUNAR_STAR.get());
            case "abyss_stone" -> new ItemStack(ModItems.ABYSS_RUNE_STONE.get());
            case "devourer_core" -> new ItemStack(ModItems.DEVOURER_CORE.get());
            case "nether_star" -> new ItemStack(Items.f_42686_);
            case "lunar_judgement_tome" -> new ItemStack(ModItems.LUNAR_JUDGEMENT_TOME.get());
            case "star_hammer" -> new ItemStack(ModItems.STAR_HAMMER.get());
            case "eclipse_wings" -> new ItemStack(ModItems.ECLIPSE_WINGS.get());
            default -> new ItemStack(Items.f_42436_);
        };
    }

    /**
     * Converts 1 to 10 into Roman numerals. Anything outside that range, including 0 and negative
     * numbers, comes back as plain digits.
     */
    private static String toRoman(int n) {
        String[] numerals = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        return n >= 1 && n <= numerals.length ? numerals[n - 1] : String.valueOf(n);
    }

    private static String fmt(double v) {
        // Whole numbers lose their decimal point and other values keep one decimal digit. For
        // example, 3.0 gives "3" and 2.46 gives "2.5". Locale.ROOT keeps the decimal separator a
        // dot in every client language.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    // ---- layout ----------------------------------------------------------

    private void layout() {
        // Both outputs are rebuilt from scratch, so calling layout again after buildContent never
        // leaves stale pages or stale chapter targets.
        pages.clear();
        chapterPage.clear();
        // page is the page being filled, and y is the next free offset on it, counted from its
        // top.
        List<Placed> page = new ArrayList<>();
        int y = 0;

        // An index loop rather than a for-each, because nextHeight needs the position f to look
        // ahead in flow.
        for (int f = 0; f < flow.size(); f++) {
            Element element = flow.get(f);
            if (element instanceof PageBreak) {
                // A break closes the page only if something was placed on it. Several breaks in a
                // row, or a break at the very start, therefore never create blank pages.
                if (!page.isEmpty()) { pages.add(page); page = new ArrayList<>(); y = 0; }
                continue;
            }
            // pages.size() is the index the current page will get when it is added, so the anchor
            // points to the page the following content lands on.
            if (element instanceof Anchor a) { chapterPage.put(a.id, pages.size()); continue; }

            // Paragraphs and wide labels come back as individual lines; every other element comes
            // back whole.
            List<Element> parts = element.split(f_96547_);
            for (int i = 0; i < parts.size(); i++) {
                Element part = parts.get(i);
                int h = part.height();
                // A heading/label never stands alone: keep it glued to its content.
                int gluedNext = (part instanceof Heading || part instanceof Small) ? nextHeight(parts, i, f) : 0;
                // A part moves to a new page when it, together with any part glued to it, would
                // pass PAGE_H. For example, a heading of 17 at y = 128 followed by a 10-pixel line
                // needs 155, which is more than 150, so both start the next page. The isEmpty
                // check means a part taller than a whole page is still placed, alone, instead of
                // looping forever.
                if (y + h + gluedNext > PAGE_H && !page.isEmpty()) {
                    pages.add(page);
                    page = new ArrayList<>();
                    y = 0;
                }
                // A spacer is dropped when it would be the first thing on a page, so no page
                // starts with a gap.
                if (y == 0 && part instanceof Spacer) continue;
                // Only parts taller than zero move y forward. Zero-height parts are placed but
                // take no room.
                page.add(new Placed(part, y));
                y += h;
            }
        }
        // The last, unfinished page is kept only if it holds something.
        if (!page.isEmpty()) pages.add(page);
    }

    /** Height of whatever will land right after part {@code i}, splitting it if necessary — only to glue, never to place. */
    private int nextHeight(List<Element> parts, int i, int f) {
        // Inside one split element, the next part is simply the next line.
        if (i + 1 < parts.size()) return parts.get(i + 1).height();
        // Otherwise the search continues in flow, past any anchors. Only the first part of the
        // next element counts, so a heading is glued to the first line of its paragraph, not to
        // the whole paragraph.
        for (int k = f + 1; k < flow.size(); k++) {
            Element next = flow.get(k);
            // A page break after a heading means the content starts on another page anyway, so
            // there is nothing to glue to.
            if (next instanceof PageBreak) return 0;
            if (next instanceof Anchor) continue;
            var split = next.split(f_96547_);
            return split.isEmpty() ? 0 : split.get(0).height();
        }
        // At the end of the flow nothing follows, so the heading needs only its own height.
        return 0;
    }

    // ---- spreads ---------------------------------------------------------

    private int spreads() { return Math.max(1, (pages.size() + 1) / 2); }

    /**
     * The spread currently shown. It is clamped and set during initialisation, and changed
     * afterwards only through goTo.
     */
    private int spread;
    /**
     * The book's top-left corner in screen coordinates. Page positions, buttons and hit boxes are
     * all computed from it.
     */
    private int left, top;
    /**
     * Created anew on every initialisation. updateButtons reads them, so goTo must not run before
     * initialisation has made them.
     */
    private PageButton next, prev;
    /**
     * The stack under the mouse during the current frame. It is reset at the start of each render
     * and filled in by hover.
     */
    private ItemStack hoveredStack = ItemStack.f_41583_;

    /**
     * Every way of turning pages goes through here. For example, with 3 spreads, goTo(5) lands on
     * spread 2 and goTo(-1) lands on spread 0.
     */
    private void goTo(int s) {
        s = Math.max(0, Math.min(spreads() - 1, s));
        // The sound plays and lastSpread changes only when the spread really moves, so pressing
        // past the last page is silent.
        if (s != spread) {
            spread = s;
            lastSpread = s;
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.0F));
        }
        // The buttons are refreshed even when the spread did not change, so their state stays
        // correct after a clamped call.
        updateButtons();
    }

    private void updateButtons() {
        // prev is flagged only when an earlier spread exists, and next only when a later one
        // exists, so neither button points off the end of the book.
        prev.f_93624_ = spread > 0;
        next.f_93624_ = spread < spreads() - 1;
    }

    /**
     * Content and layout are rebuilt on every initialisation, so a resize or reopen shows current
     * config values and progress. The remembered spread is clamped in case the book is now shorter
     * than before.
     */
    @Override
    protected void m_7856_() {
        // The book is centred within f_96543_ and f_96544_. top is kept at least 14, which leaves
        // room above the book for the home label at top - 11.
        left = (f_96543_ - BOOK_W) / 2;
        top = Math.max(14, (f_96544_ - BOOK_H) / 2);
        buildContent();
        layout();
        // lastSpread is static and outlives the screen. If the rebuilt book has fewer spreads,
        // this clamp stops it from pointing past the end.
        spread = Math.min(lastSpread, spreads() - 1);
        // The buttons sit 22 pixels above the book's bottom edge, one on each side. Their
        // callbacks go through goTo, so the same clamping applies.
        prev = m_142416_(new PageButton(left + 12, top + BOOK_H - 22, false, b -> goTo(spread - 1), false));
        next = m_142416_(new PageButton(left + BOOK_W - 35, top + BOOK_H - 22, true, b -> goTo(spread + 1), false));
        updateButtons();
    }

    /**
     * ticks only ever increases while the screen is open. It starts at 0 for each new screen, so
     * rotation and ingredient cycling restart when the book is reopened.
     */
    @Override
    public void m_86600_() {
        ticks++;
        // Advance every cached model once per client tick so its animations keep running.
        entities.values().forEach(e -> e.f_19797_++);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Order matters: the background, then the book, then the page contents, then the buttons
     * through super, and last the tooltip. Drawing the tooltip last keeps it on top of everything
     * else.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Cleared every frame before the elements draw, so the tooltip appears only while an item
        // is actually under the mouse.
        hoveredStack = ItemStack.f_41583_;

        drawBook(g);

        for (int side = 0; side < 2; side++) {
            // The left page of spread s is page 2s and the right page is 2s + 1. For example,
            // spread 3 shows pages 6 and 7.
            int pageIndex = spread * 2 + side;
            int px = pageX(side);
            // Content starts 14 pixels below the book's top edge. The same offset is used for link
            // hit-testing in the click handler, and the two must stay equal.
            int py = top + 14;
            // On the last spread of a book with an odd page count the right page does not exist,
            // and that side is left blank.
            if (pageIndex >= pages.size()) continue;

            for (Placed placed : pages.get(pageIndex)) {
                placed.element.render(g, px, py + placed.y, mouseX, mouseY, partialTick);
            }

            // page number (front matter has none)
            if (pageIndex > 0) {
                // The page number is the zero-based page index, so the first numbered page, index
                // 1, reads "1".
                String number = String.valueOf(pageIndex);
                // The number is centred under the page's width and drawn near the bottom edge.
                g.m_280056_(f_96547_, number, px + (PAGE_W - f_96547_.m_92895_(number)) / 2, top + BOOK_H - 19, MUTED, false);
            }
        }

        // The "home" label above the book jumps back to the first spread
        if (spread > 0) {
            // The label's position is worked out here again every frame. The click handler uses
            // the same formula, so the drawn label and its hit box stay together.
            Component home = Component.m_237115_(KEY + "home");
            int w = f_96547_.m_92852_(home);
            int hx = (f_96543_ - w) / 2;
            int hy = top - 11;
            // The hover box reaches 2 pixels beyond the text on each side and down to hy + 10, the
            // same box the click handler tests.
            boolean over = mouseX >= hx - 2 && mouseX <= hx + w + 2 && mouseY >= hy - 2 && mouseY <= hy + 10;
            g.m_280614_(f_96547_, home.m_6881_().m_130940_(over ? ChatFormatting.UNDERLINE : ChatFormatting.RESET),
                    hx, hy, over ? 0xFFE9C46A : 0xFFFFFFFF, true);
        }

        // super draws the registered widgets, which includes the page buttons.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Only a non-empty stack set by hover during this frame produces a tooltip.
        if (!hoveredStack.m_41619_()) {
            g.m_280153_(f_96547_, hoveredStack, mouseX, mouseY);
        }
    }

    /**
     * The page's left x. With BOOK_W 300, the spine is at left + 150, so the left page starts at
     * left + 17 and the right at left + 159, which puts the right page's end, left + 283, just
     * inside the book.
     */
    private int pageX(int side) {
        int spineX = left + BOOK_W / 2;
        return side == 0 ? left + 17 : spineX + 9;
    }

    private void drawBook(GuiGraphics g) {
        // Edges and the spine are computed once and shared by every fill below.
        int x = left, y = top, r = left + BOOK_W, b = top + BOOK_H;
        int spine = left + BOOK_W / 2;

        // Leather binding
        g.m_280509_(x, y, r, b, 0xFF2E1B10);
        // Three nested fills, each inset 2 pixels from the last, give the cover a layered border.
        g.m_280509_(x + 2, y + 2, r - 2, b - 2, 0xFF6B4226);
        g.m_280509_(x + 4, y + 4, r - 4, b - 4, 0xFF5C381F);

        // Golden corners
        int gold = 0xFFC9A04A;
        // An 8 by 8 square at each corner, inset 3 pixels, with a smaller square 2 pixels in from
        // its edges.
        for (int[] c : new int[][]{{x + 3, y + 3}, {r - 11, y + 3}, {x + 3, b - 11}, {r - 11, b - 11}}) {
            g.m_280509_(c[0], c[1], c[0] + 8, c[1] + 8, gold);
            g.m_280509_(c[0] + 2, c[1] + 2, c[0] + 6, c[1] + 6, 0xFF8C6A2A);
        }

        // The leaves: two cream sheets, soft edge toward the spine
        g.m_280509_(x + 8, y + 6, spine - 1, b - 5, 0xFFD8C9A2);
        g.m_280509_(spine + 1, y + 6, r - 8, b - 5, 0xFFD8C9A2);
        g.m_280509_(x + 9, y + 7, spine - 1, b - 8, 0xFFF4E9CC);
        g.m_280509_(spine + 1, y + 7, r - 9, b - 8, 0xFFF4E9CC);

        // The spine: a shadowed seam
        for (int i = 0; i < 8; i++) {
            // The shading goes into the top byte of the colour, so strips nearer the spine are
            // more opaque: i = 0 gives 48 << 24 and i = 7 gives 6 << 24.
            int shade = (8 - i) * 6 << 24;
            g.m_280509_(spine - 2 - i, y + 7, spine - 1 - i, b - 8, shade | 0x5C381F);
            g.m_280509_(spine + 1 + i, y + 7, spine + 2 + i, b - 8, shade | 0x5C381F);
        }
        // The seam is drawn after the shading strips so that it stays on top of them.
        g.m_280509_(spine - 1, y + 4, spine + 1, b - 4, 0xFF2E1B10);

        // Two faint ruled lines per page
        int line = 0x30805A30;
        // One start x per leaf. Each line is BOOK_W / 2 - 18 = 132 pixels long.
        for (int px : new int[]{left + 12, spine + 5}) {
            g.m_280509_(px, y + 10, px + BOOK_W / 2 - 18, y + 11, line);
            g.m_280509_(px, b - 12, px + BOOK_W / 2 - 18, b - 11, line);
        }
    }

    // ---- input -----------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here. Every other button goes straight to super.
        if (button == 0) {
            // Home label → first spread
            if (spread > 0) {
                Component home = Component.m_237115_(KEY + "home");
                int hx = (f_96543_ - f_96547_.m_92852_(home)) / 2;
                int hy = top - 11;
                // The same box that render uses to underline the label.
                if (mouseX >= hx - 2 && mouseX <= hx + f_96547_.m_92852_(home) + 2 && mouseY >= hy - 2 && mouseY <= hy + 10) {
                    goTo(0);
                    return true;
                }
            }
            // Clicks are tested against the same pages and offsets render uses, including the + 14
            // top margin, so the visible link and its hit area match.
            for (int side = 0; side < 2; side++) {
                int pageIndex = spread * 2 + side;
                if (pageIndex >= pages.size()) continue;
                int px = pageX(side);
                for (Placed placed : pages.get(pageIndex)) {
                    // Only Link elements react to clicks. The first link under the mouse consumes
                    // the click.
                    if (placed.element instanceof Link link
                            && link.isOver(px, top + 14 + placed.y, mouseX, mouseY)) {
                        Integer target = chapterPage.get(link.chapter);
                        // A chapter's page is converted to its spread with target / 2. For
                        // example, page 7 opens spread 3. A chapter id that is not in chapterPage
                        // leaves the spread unchanged.
                        if (target != null) goTo(target / 2);
                        // The click counts as handled even when the target is missing, so it never
                        // reaches the widgets underneath.
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A negative delta moves forward one spread and any other value moves back one. The scroll
        // is always reported as handled.
        goTo(spread + (delta < 0 ? 1 : -1));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Arrow, page and home keys turn the pages.
        switch (keyCode) {
            case 262, 267 -> { // right, page down
                goTo(spread + 1);
                return true;
            }
            case 263, 266 -> { // left, page up
                goTo(spread - 1);
                return true;
            }
            case 268 -> { // home
                goTo(0);
                return true;
            }
        }
        // Keys other than the ones above go to super, so the screen's normal key handling still
        // works.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // ---- entities --------------------------------------------------------

    /** Built on first use and cached; null while there is no client level. Unknown keys show the smith golem. */
    private LivingEntity entity(String key) {
        // computeIfAbsent stores nothing when the function returns null, so a missing level is
        // retried on the next frame instead of being cached as empty.
        return entities.computeIfAbsent(key, k -> {
            if (f_96541_ == null || f_96541_.f_91073_ == null) return null;
            // Keys starting with "golem_" all create the fortress golem. The rest of the key
            // selects its tier through GolemTier.byName; for example, "golem_iron" passes "iron".
            if (k.startsWith("golem_")) {
                FortressGolemEntity golem = ModEntities.FORTRESS_GOLEM.get().m_20615_(f_96541_.f_91073_);
                if (golem != null) {
                    golem.setTier(GolemTier.byName(k.substring("golem_".length())));
                    // The model's health is set to its maximum after the tier is applied.
                    golem.m_21153_(golem.m_21233_());
                }
                return golem;
            }
            // Each bestiary or chapter key maps to its own entity type. The keys here must match
            // the ones passed to EntityView and beast.
            return switch (k) {
                case "architect" -> ModEntities.FALLEN_ARCHITECT.get().m_20615_(f_96541_.f_91073_);
                case "custodian" -> ModEntities.FIRST_CUSTODIAN.get().m_20615_(f_96541_.f_91073_);
                case "champion" -> ModEntities.AUREATE_CHAMPION.get().m_20615_(f_96541_.f_91073_);
                case "shadow" -> ModEntities.SHADOW_OF_THE_CORE.get().m_20615_(f_96541_.f_91073_);
                case "shadow_golem" -> ModEntities.SHADOW_GOLEM.get().m_20615_(f_96541_.f_91073_);
                case "echo" -> ModEntities.SHADOW_ECHO.get().m_20615_(f_96541_.f_91073_);
                case "minion" -> ModEntities.RUNIC_MINION.get().m_20615_(f_96541_.f_91073_);
                case "moss" -> ModEntities.MOSS_GOLEM.get().m_20615_(f_96541_.f_91073_);
                case "devourer" -> ModEntities.VOID_DEVOURER.get().m_20615_(f_96541_.f_91073_);
                case "larva" -> ModEntities.VOID_LARVA.get().m_20615_(f_96541_.f_91073_);
                case "glutton" -> ModEntities.GLUTTONOUS_LARVA.get().m_20615_(f_96541_.f_91073_);
                case "watcher" -> ModEntities.VOID_WATCHER.get().m_20615_(f_96541_.f_91073_);
                case "brute" -> ModEntities.VOID_BRUTE.get().m_20615_(f_96541_.f_91073_);
                case "eclipse_phantom" -> ModEntities.ECLIPSE_PHANTOM.get().m_20615_(f_96541_.f_91073_);
                case "echoes" -> ModEntities.ECHO_ARCHITECT.get().m_20615_(f_96541_.f_91073_);
                case "fallen_watcher" -> ModEntities.FALLEN_WATCHER.get().m_20615_(f_96541_.f_91073_);
                case "sepulchre_guardian" -> ModEntities.SEPULCHRE_GUARDIAN.get().m_20615_(f_96541_.f_91073_);
                case "castle_lord" -> ModEntities.CASTLE_LORD.get().m_20615_(f_96541_.f_91073_);
                case "frost_priestess" -> ModEntities.FROST_PRIESTESS.get().m_20615_(f_96541_.f_91073_);
                case "echo_herald" -> ModEntities.ECHO_HERALD.get().m_20615_(f_96541_.f_91073_);
                default -> ModEntities.SMITH_GOLEM.get().m_20615_(f_96541_.f_91073_);
            };
        });
    }

    /**
     * Hit-tests the 16 by 16 item area at (px, py). Because it is called while elements draw, the
     * last matching stack drawn in a frame is the one whose tooltip appears.
     */
    private void hover(ItemStack stack, int px, int py, int mouseX, int mouseY) {
        if (!stack.m_41619_() && mouseX >= px && mouseX < px + 16 && mouseY >= py && mouseY < py + 16) {
            hoveredStack = stack;
        }
    }

    // =======================================================================
    //  Elements
    // =======================================================================

    private abstract static class Element {
        /**
         * The vertical space in pixels that layout reserves for this element on a page.
         */
        abstract int height();

        /**
         * By default nothing is drawn. Markers such as PageBreak and Anchor keep this, and layout
         * never places them anyway.
         */
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
        }

        /** Only text breaks apart; everything else stays whole and waits for the next page. */
        List<Element> split(Font font) {
            // An element that returns only itself must fit as one block; if it does not fit it
            // moves, whole, to the next page.
            return List.of(this);
        }
    }

    /**
     * A marker that layout handles directly. It is never placed on a page, so its zero height
     * never matters.
     */
    private static final class PageBreak extends Element {
        /**
         * A single shared instance is enough because the break carries no state.
         */
        static final PageBreak INSTANCE = new PageBreak();

        @Override
        int height() {
            return 0;
        }
    }

    /**
     * Marks where a chapter starts. layout maps its id to a page index and does not place it.
     */
    private static final class Anchor extends Element {
        final String id;

        Anchor(String id) {
            this.id = id;
        }

        @Override
        int height() {
            return 0;
        }
    }

    /**
     * Empty vertical space of a fixed height. layout drops it when it would land at the top of a
     * page.
     */
    private static final class Spacer extends Element {
        final int h;

        Spacer(int h) {
            this.h = h;
        }

        @Override
        int height() {
            return h;
        }
    }

    /**
     * A bold, centred page title with a rule underneath. It is kept on the same page as whatever
     * follows it.
     */
    private final class Heading extends Element {
        final Component text;

        Heading(Component text) {
            this.text = text;
        }

        @Override
        int height() {
            // Fixed at 17 pixels, which leaves room below the text for the rule drawn at y + 11
            // and the mark at y + 10 to y + 13.
            return 17;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            var s = text.m_6881_().m_130940_(ChatFormatting.BOLD);
            // Measured on the bold copy, since bold text is wider than plain text.
            int w = f_96547_.m_92852_(s);
            // Titles wider than the page are scaled down to fit.
            if (w > PAGE_W) {
                // The scale factor that shrinks the title to the page width. For example, a
                // 155-pixel title gives k = 124 / 155 = 0.8.
                float k = PAGE_W / (float) w;
                g.m_280168_().m_85836_();
                // The title starts at the page's left edge, since once scaled it fills PAGE_W
                // exactly. It is nudged down by (1 - k) * 4, so k = 0.8 gives y + 1.8.
                g.m_280168_().m_252880_(x, y + 1 + (1 - k) * 4, 0);
                g.m_280168_().m_85841_(k, k, 1);
                g.m_280614_(f_96547_, s, 0, 0, TITLE, false);
                g.m_280168_().m_85849_();
                // The scaled title now spans the full page width, and the rule below is sized from
                // this value.
                w = PAGE_W;
            } else {
                g.m_280614_(f_96547_, s, x + (PAGE_W - w) / 2, y + 1, TITLE, false);
            }
            // A rule under it, with a small gold mark.
            int rw = Math.min(PAGE_W - 10, w + 24);
            // The rule is the title's width plus 24, but never more than PAGE_W - 10 = 114, and it
            // is centred on the page.
            int rx = x + (PAGE_W - rw) / 2;
            g.m_280509_(rx, y + 11, rx + rw, y + 12, 0x905B2C8F);
            g.m_280509_(x + PAGE_W / 2 - 2, y + 10, x + PAGE_W / 2 + 2, y + 13, 0xFFC9A04A);
        }
    }

    /**
     * One line of text centred on the page, drawn in the colour given. It is never split, so wide
     * text is not wrapped.
     */
    private final class Centered extends Element {
        final Component text;
        final int color;

        Centered(Component text, int color) {
            this.text = text;
            this.color = color;
        }

        @Override
        int height() {
            // Eleven pixels: a line of text plus one pixel of space.
            return 11;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            g.m_280614_(f_96547_, text, x + (PAGE_W - f_96547_.m_92852_(text)) / 2, y, color, false);
        }
    }

    /**
     * A single-line label that layout keeps on the same page as the part after it. It turns into
     * wrapped Lines only when it is wider than the page.
     */
    private final class Small extends Element {
        final Component text;

        Small(Component text) {
            this.text = text;
        }

        @Override
        int height() {
            return 10;
        }

        @Override
        List<Element> split(Font font) {
            // Labels wrap like any other text when they are wider than the page.
            if (font.m_92852_(text) <= PAGE_W) return List.of(this);
            // Once split, the pieces are plain Lines and no longer Small, so only a label that
            // fits on one line gets glued to what follows.
            List<Element> out = new ArrayList<>();
            for (FormattedCharSequence line : font.m_92923_(text, PAGE_W)) {
                out.add(new Line(line));
            }
            return out;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            // Drawn one pixel below the element's top, inside its 10-pixel height.
            g.m_280614_(f_96547_, text, x, y + 1, TEXT, false);
        }
    }

    /**
     * Body text. It is never placed on a page itself, because split always replaces it with lines.
     */
    private final class Paragraph extends Element {
        final Component text;

        Paragraph(Component text) {
            this.text = text;
        }

        @Override
        int height() {
            // layout uses only the heights of the parts that split returns, so this value is never
            // read.
            return 0; // unused: split() does the work
        }

        @Override
        List<Element> split(Font font) {
            // The text is wrapped to PAGE_W, so every paragraph becomes as many 10-pixel Lines as
            // it needs, and a page break can fall between any two of them.
            List<Element> out = new ArrayList<>();
            for (FormattedCharSequence line : font.m_92923_(text, PAGE_W)) {
                out.add(new Line(line));
            }
            // Every paragraph ends with a 5-pixel gap. At the top of a page layout drops it, like
            // any spacer.
            out.add(new Spacer(5));
            return out;
        }
    }

    /**
     * One wrapped line of text, produced by Paragraph or Small when they split.
     */
    private final class Line extends Element {
        final FormattedCharSequence text;

        Line(FormattedCharSequence text) {
            this.text = text;
        }

        @Override
        int height() {
            // All lines share this 10-pixel pitch. layout's page capacity is counted in these
            // steps.
            return 10;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            g.m_280649_(f_96547_, text, x, y, TEXT, false);
        }
    }

    /**
     * A label on the left and a bold value on the right. When the two do not fit side by side, the
     * value drops to its own line.
     */
    private final class StatRow extends Element {
        final Component label, value;

        StatRow(Component label, Component value) {
            this.label = label;
            this.value = value;
        }

        /** Drop the value under the label when the two would not fit on one line. */
        private boolean stacked() {
            // The check includes a 10-pixel gap and the value's bold width. For example, a
            // 70-pixel label with a 50-pixel value needs 130, which is more than 124, so the row
            // is stacked.
            return f_96547_.m_92852_(label) + f_96547_.m_92852_(value.m_6881_().m_130940_(ChatFormatting.BOLD)) + 10 > PAGE_W;
        }

        @Override
        int height() {
            // Stacking adds a second 10-pixel line, so render and layout must agree through the
            // same stacked() check.
            return stacked() ? 21 : 11;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            boolean stacked = stacked();
            // vy is where the value goes: the same line as the label, or the next line when
            // stacked.
            int vy = stacked ? y + 11 : y + 1;
            // A faint underline under the value's line, which in stacked mode also falls under the
            // value.
            g.m_280509_(x, vy + 9, x + PAGE_W, vy + 10, 0x28805A30);
            g.m_280614_(f_96547_, label, x + 2, y + 1, TEXT, false);
            var v = value.m_6881_().m_130940_(ChatFormatting.BOLD);
            // The value is right-aligned 2 pixels inside the page's right edge.
            g.m_280614_(f_96547_, v, x + PAGE_W - 2 - f_96547_.m_92852_(v), vy, TITLE, false);
        }
    }

    /**
     * An index entry: an icon and a chapter name. The click handler jumps to the page recorded for
     * its chapter id.
     */
    private final class Link extends Element {
        final ItemStack icon;
        final Component label;
        final String chapter;

        Link(ItemStack icon, Component label, String chapter) {
            this.icon = icon;
            this.label = label;
            this.chapter = chapter;
        }

        @Override
        int height() {
            // Fifteen pixels, one more than the 14-pixel hit box, so the boxes of entries stacked
            // one under another never overlap.
            return 15;
        }

        boolean isOver(int x, int y, double mouseX, double mouseY) {
            // The hit box covers the full page width and 14 pixels of height. Both render and the
            // click handler use it.
            return mouseX >= x && mouseX < x + PAGE_W && mouseY >= y && mouseY < y + 14;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            boolean over = isOver(x, y, mouseX, mouseY);
            // The highlight starts 2 pixels left of the page edge, so it frames the icon as well.
            if (over) g.m_280509_(x - 2, y, x + PAGE_W, y + 14, 0x205B2C8F);

            // Icon drawn at three-quarter size.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y + 1, 0);
            g.m_280168_().m_85841_(0.75F, 0.75F, 1F);
            g.m_280480_(icon, 0, 0);
            g.m_280168_().m_85849_();

            // A hovered label is underlined and drawn in TITLE. Otherwise it is drawn in LINK.
            Component t = over ? label.m_6881_().m_130940_(ChatFormatting.UNDERLINE) : label;
            // The text starts at x + 16, just past the icon, which is drawn at 0.75 scale.
            g.m_280614_(f_96547_, t, x + 16, y + 3, over ? TITLE : LINK, false);
        }
    }

    /**
     * A row of item slots, each 20 pixels apart, with an optional label before them or above them.
     */
    private final class ItemsRow extends Element {
        final Component label;
        final List<ItemStack> stacks;

        ItemsRow(Component label, List<ItemStack> stacks) {
            this.label = label;
            this.stacks = stacks;
        }

        /** The label goes above the slots when label and slots don't fit on one line. */
        private boolean labelAbove() {
            // An empty label is never moved above the slots. Otherwise, the label's width plus 8
            // plus 20 per stack must fit; for example, a 60-pixel label with 3 stacks needs 128,
            // so the label goes above.
            return !label.getString().isEmpty()
                    && f_96547_.m_92852_(label) + 8 + stacks.size() * 20 > PAGE_W;
        }

        @Override
        int height() {
            // A label above the slots adds 10 pixels to the row's height.
            return labelAbove() ? 31 : 21;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            // The label is drawn first. The slots start after the label, or at the left edge when
            // it sits above them.
            int slotX = x + 2;
            if (labelAbove()) {
                g.m_280614_(f_96547_, label, slotX, y + 1, TEXT, false);
                // Only y moves: the slots start 10 pixels lower and still at the left edge.
                y += 10;
            } else if (!label.getString().isEmpty()) {
                g.m_280614_(f_96547_, label, slotX, y + 6, TEXT, false);
                // An inline label shifts the first slot right by the label's width plus 6.
                slotX += f_96547_.m_92852_(label) + 6;
            }
            // The slots are not wrapped, so a long list runs past the page's right edge. The list
            // itself is drawn as given, in its order.
            for (ItemStack stack : stacks) {
                slot(g, slotX - 1, y + 1, 18);
                g.m_280480_(stack, slotX, y + 2);
                g.m_280370_(f_96547_, stack, slotX, y + 2);
                hover(stack, slotX, y + 2, mouseX, mouseY);
                // The 18-pixel slot plus 2 pixels of gap gives a 20-pixel step, the same figure
                // labelAbove counts with.
                slotX += 20;
            }
        }
    }

    /** A rune-forge recipe: plan and result, then the runes, then the materials. */
    private final class ForgeRecipeView extends Element {
        /**
         * The plan type whose recipe is looked up in the client level each time the view is drawn.
         */
        final PlanType plan;

        ForgeRecipeView(PlanType plan) {
            this.plan = plan;
        }

        @Override
        int height() {
            // A fixed height of 62 pixels covers three rows of 19 to 24-pixel slots: the plan and
            // result, the runes, and the materials.
            return 62;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            Minecraft mc = f_96541_;
            // There is no level to look in when f_91073_ is null, and then the view shows the
            // no-recipe message.
            RuneForgingRecipe recipe = mc.f_91073_ == null ? null
                    : RuneForgingRecipe.forPlan(mc.f_91073_, plan);
            // This also covers a plan with no matching forge recipe. The space is kept either way,
            // because the height is fixed.
            if (recipe == null) {
                g.m_280614_(f_96547_, Component.m_237115_(KEY + "no_recipe"), x + 4, y + 20, MUTED, false);
                return;
            }
            // The background fill spans y + 1 to y + 60, inside the 62-pixel height.
            g.m_280509_(x + 2, y + 1, x + PAGE_W - 2, y + 60, 0x22805A30);

            // plan → result
            var planStack = RunePlanItem.create(plan);
            // The plan goes on the left and the result on the right, in a larger 24-pixel slot.
            // The pillar count is written between the two.
            slot(g, x + 4, y + 4, 18);
            g.m_280480_(planStack, x + 5, y + 5);
            hover(planStack, x + 5, y + 5, mouseX, mouseY);
            // result() is drawn with the item only, with no count overlay.
            ItemStack result = recipe.result();
            slot(g, x + PAGE_W - 30, y + 3, 24);
            g.m_280480_(result, x + PAGE_W - 26, y + 7);
            hover(result, x + PAGE_W - 26, y + 7, mouseX, mouseY);
            // The number of pillars the recipe needs is passed as the translation argument.
            g.m_280614_(f_96547_, Component.m_237110_(KEY + "forge.pillars_n", recipe.pillars()), x + 26, y + 9, MUTED, false);

            // rune row
            int rx = x + 4;
            // One slot per rune type in runeCounts, in its iteration order. The count becomes the
            // stack size, so the overlay shows how many of that rune are needed.
            for (var e : recipe.runeCounts().entrySet()) {
                ItemStack rune = new ItemStack(e.getKey().rune(), e.getValue());
                slot(g, rx, y + 24, 18);
                g.m_280480_(rune, rx + 1, y + 25);
                g.m_280370_(f_96547_, rune, rx + 1, y + 25);
                hover(rune, rx + 1, y + 25, mouseX, mouseY);
                // Rune and material slots step 19 pixels, tighter than the 20 used by ItemsRow.
                rx += 19;
            }

            // materials, cycling through each ingredient's options
            int mx = x + 4;
            // Each material shows one of its ingredient's options at a time, with its count taken
            // from m.count().
            for (var m : recipe.materials()) {
                ItemStack[] options = m.ingredient().m_43908_();
                // An ingredient with no options is skipped, and mx does not advance, so no empty
                // gap is left.
                if (options.length == 0) continue;
                // The option changes every 20 ticks. For example, with 3 options and ticks = 45,
                // the index is (45 / 20) % 3 = 2.
                ItemStack mat = options[(ticks / 20) % options.length].m_255036_(m.count());
                slot(g, mx, y + 43, 18);
                g.m_280480_(mat, mx + 1, y + 44);
                g.m_280370_(f_96547_, mat, mx + 1, y + 44);
                hover(mat, mx + 1, y + 44, mouseX, mouseY);
                // The slots are not wrapped, so many materials run past the page's right edge.
                mx += 19;
            }
        }
    }

    /** The 7×7 forge layout around the altar. */
    private final class ForgeLayoutView extends Element {
        @Override
        int height() {
            // 78 pixels: the 70-pixel grid, the 3-pixel top offset, and the legend line
            // underneath.
            return 78;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            // 7 cells of 10 pixels give a 70-pixel square, centred on the page.
            int cell = 10;
            int size = 7 * cell;
            int ox = x + (PAGE_W - size) / 2;
            int oy = y + 3;
            for (int dx = 0; dx < 7; dx++) {
                for (int dz = 0; dz < 7; dz++) {
                    int cx = ox + dx * cell;
                    int cz = oy + dz * cell;
                    // The ring is every cell at a distance of exactly 3 from the centre cell (3,
                    // 3), taking the larger of the x and z distances. That is the grid's outer
                    // edge, 24 cells in all.
                    boolean ring = Math.max(Math.abs(dx - 3), Math.abs(dz - 3)) == 3;
                    // The centre cell gets its own fill. Ring cells where dx + dz is even get one
                    // fill, odd ring cells another, and inner cells a faint one.
                    boolean center = dx == 3 && dz == 3;
                    int color = center ? 0xFFB8862E
                            : ring && (dx + dz) % 2 == 0 ? 0xFF3A8C93
                            : ring ? 0x553A8C93
                            : 0x22805A30;
                    g.m_280509_(cx + 1, cz + 1, cx + cell - 1, cz + cell - 1, color);
                }
            }
            // The legend is centred 2 pixels below the grid.
            Component legend = Component.m_237115_(KEY + "forge.layout");
            g.m_280614_(f_96547_, legend, x + (PAGE_W - f_96547_.m_92852_(legend)) / 2, oy + size + 2, MUTED, false);
        }
    }

    /**
     * A crafting recipe shown as a 3 by 3 grid with an arrow and a result slot. It is looked up by
     * id in the client level each time it is drawn.
     */
    private final class RecipeView extends Element {
        final ResourceLocation id;

        RecipeView(ResourceLocation id) {
            this.id = id;
        }

        @Override
        int height() {
            // A fixed height of 68 pixels holds the three 18-pixel rows, their background and, for
            // shapeless recipes, the label under the result.
            return 68;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            Minecraft mc = f_96541_;
            // With no level the lookup is skipped and an empty result is used, so the no-recipe
            // message shows. That also means that past this point f_91073_ is not null.
            Optional<? extends Recipe<?>> recipe = mc.f_91073_ == null ? Optional.empty()
                    : mc.f_91073_.m_7465_().m_44043_(id);
            // An unknown id shows the same message as a missing level.
            if (recipe.isEmpty()) {
                g.m_280614_(f_96547_, Component.m_237115_(KEY + "no_recipe"), x + 4, y + 26, MUTED, false);
                return;
            }
            Recipe<?> rec = recipe.get();

            // ─ grid ─
            int gx = x + 10, gy = y + 4;
            // The background covers the grid, the arrow and the result slot in one fill.
            g.m_280509_(gx - 4, gy - 3, gx + 108, gy + 60, 0x22805A30);
            // A shaped recipe's ingredients are stored row by row with the recipe's own width, so
            // that width is needed to place them. Shapeless recipes are laid out three per row.
            int width = rec instanceof ShapedRecipe s ? s.m_44220_() : 3;
            // For a shaped recipe the list is read as a grid of the given width. For a shapeless
            // recipe it is read in order.
            NonNullList<Ingredient> ingredients = rec.m_7527_();
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    int cx = gx + col * 18;
                    int cy = gy + row * 18;
                    slot(g, cx, cy, 18);
                    // For example, in a shaped recipe 2 wide, row 1 column 1 reads index 3, and
                    // column 2 is left empty because it falls outside the width.
                    int index = rec instanceof ShapedRecipe
                            ? (col < width ? row * width + col : -1)
                            : row * 3 + col;
                    // Rows past the end of the list, and columns past a shaped recipe's width,
                    // leave empty slots.
                    if (index < 0 || index >= ingredients.size()) continue;
                    ItemStack[] options = ingredients.get(index).m_43908_();
                    if (options.length == 0) continue;
                    // The same 20-tick cycle as the forge view, so every slot with several options
                    // switches at the same moment.
                    ItemStack stack = options[(ticks / 20) % options.length];
                    g.m_280480_(stack, cx + 1, cy + 1);
                    hover(stack, cx + 1, cy + 1, mouseX, mouseY);
                }
            }

            // ─ arrow ─
            int ax = gx + 58, ay = gy + 26;
            // A shaft 12 pixels wide, then five 1-pixel columns that shrink toward the tip to form
            // the arrowhead.
            g.m_280509_(ax, ay - 1, ax + 12, ay + 2, 0xFF8B6B3A);
            for (int i = 0; i < 5; i++) g.m_280509_(ax + 12 + i, ay - 4 + i, ax + 13 + i, ay + 5 - i, 0xFF8B6B3A);

            // ─ result ─
            int rx = gx + 80, ry = gy + 16;
            // The result slot sits to the right of the arrow, in a larger 24-pixel slot.
            slot(g, rx, ry, 24);
            // The level is not null here, because the recipe lookup above only returns something
            // when it is set.
            ItemStack result = rec.m_8043_(mc.f_91073_.m_9598_());
            g.m_280480_(result, rx + 4, ry + 4);
            g.m_280370_(f_96547_, result, rx + 4, ry + 4);
            hover(result, rx + 4, ry + 4, mouseX, mouseY);

            // The shapeless label is centred under the 24-pixel result slot.
            if (!(rec instanceof ShapedRecipe)) {
                Component shapeless = Component.m_237115_(KEY + "shapeless");
                g.m_280614_(f_96547_, shapeless, rx + 12 - f_96547_.m_92852_(shapeless) / 2, ry + 28, MUTED, false);
            }
        }
    }

    /**
     * A live entity model, turning slowly on a small plinth. It is created through entity() and
     * cached by key, so the same key shows the same instance everywhere in the book.
     */
    private final class EntityView extends Element {
        final String key;
        final int h;

        EntityView(String key, int h) {
            this.key = key;
            this.h = h;
        }

        @Override
        int height() {
            // The height given in the content doubles as the space on the page and, in render, as
            // the basis for the model's scale.
            return h;
        }

        @Override
        void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
            // Can be null while there is no client level. The plinth is still drawn in that case.
            LivingEntity entity = entity(key);

            // A small shadowed plinth under the model.
            int cx = x + PAGE_W / 2;
            // The plinth sits 6 pixels above the element's bottom edge, centred on the page.
            int bottom = y + h - 6;
            g.m_280509_(cx - 26, bottom, cx + 26, bottom + 3, 0x50805A30);
            g.m_280509_(cx - 20, bottom + 3, cx + 20, bottom + 4, 0x30805A30);
            // Without an entity only the empty plinth is drawn.
            if (entity == null) return;

            // Slowly turn the model, looking straight ahead.
            float angle = (ticks + partialTick) * 1.5f;
            // Adding partialTick keeps the turn smooth between ticks. At 1.5 degrees per tick, a
            // full turn takes 240 ticks.
            entity.f_20883_ = entity.f_20884_ = 180f + angle;
            entity.m_146922_(180f + angle);
            // These fields and setters all take the same angle, and the remaining ones are set to
            // zero. Between them, every body and head value takes the same yaw, so the model faces
            // one way as a whole.
            entity.f_19859_ = entity.m_146908_();
            entity.f_20885_ = entity.f_20886_ = entity.m_146908_();
            entity.m_146926_(0);
            entity.f_19860_ = 0;

            // The scale is chosen so that the model's height fills the element minus 10 pixels.
            // For example, h = 70 and an entity height of 2.7 give 60 / 2.7, which is 22. The
            // divisor is at least 1 and the scale at least 4.
            int scale = Math.max(4, (int) ((h - 10) / Math.max(1.0f, entity.m_20206_())));
            // The rotation around Z by pi makes up the base pose.
            Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
            // The camera quaternion tilts the view by 8 degrees about X.
            Quaternionf camera = new Quaternionf().rotateX((float) Math.toRadians(-8));
            // pose now carries the camera tilt as well. Both are passed to the inventory renderer.
            pose.mul(camera);
            // The model is drawn centred on the page, with its feet one pixel below the plinth's
            // top.
            InventoryScreen.m_280432_(g, cx, bottom + 1, scale, pose, camera, entity);
        }
    }

    /**
     * Draws a square slot of the given size: a base fill, then one-pixel strips along the top and
     * left edges in one colour and along the bottom and right edges in another.
     */
    private static void slot(GuiGraphics g, int x, int y, int size) {
        g.m_280509_(x, y, x + size, y + size, 0xFF8B8B8B);
        // The top and left strips stop one pixel short of the far corner, where the other edge's
        // strips take over.
        g.m_280509_(x, y, x + size - 1, y + 1, 0xFF373737);
        g.m_280509_(x, y, x + 1, y + size - 1, 0xFF373737);
        // The bottom and right strips are drawn last, so they cover the corners shared with the
        // first two strips.
        g.m_280509_(x + 1, y + size - 1, x + size, y + size, 0xFFFFFFFF);
        g.m_280509_(x + size - 1, y + 1, x + size, y + size, 0xFFFFFFFF);
    }
}
