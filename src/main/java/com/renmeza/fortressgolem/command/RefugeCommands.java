/*
 * Registers the /refugio command tree with Brigadier and implements its handlers, which act on the
 * executing player's own refuge, identified by the id that RefugeManager.refugeIdFor derives from
 * the player's UUID. Registration builds the sky and invite branches by iterating enums, then
 * attaches the expel, guest-list, visit and upgrade literals, while the bare command picks between
 * an info view and a table hint through CommandAccess.CREATIVE_OR_OP. Handlers read and change the
 * shared RefugeSavedData, returning 1 on success, 0 after reporting a failure, or the guest count
 * for the listing. The info, sky and upgrade handlers first require the player to stand on their
 * own island.
 */
package com.renmeza.fortressgolem.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.world.RefugeManager;
import com.renmeza.fortressgolem.world.RefugeSavedData;
import com.renmeza.fortressgolem.world.RefugeSky;
import com.renmeza.fortressgolem.world.RefugeTable;
import com.renmeza.fortressgolem.world.RefugeTravel;
import com.renmeza.fortressgolem.world.RefugeUpgrade;
import com.renmeza.fortressgolem.world.SkyMode;
import com.renmeza.fortressgolem.world.VisitPermission;

import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Comandos del refugio. Actúan sobre la PROPIA isla del jugador; la
 * información, el cielo y las mejoras solo sirven parados sobre ella.
 */
public final class RefugeCommands {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private RefugeCommands() {}

    /**
     * Event listener entry point; it hands the event's dispatcher to register, so both paths build
     * the same tree.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // cielo <modo> — modos leídos del enum, no duplicados a mano
        var sky = Commands.<CommandSourceStack>m_82127_("cielo")
                .executes(RefugeCommands::skyInfo);
        // One literal per SkyMode constant, named by its command field, so adding a constant adds
        // a subcommand; each lambda captures its own mode.
        for (SkyMode mode : SkyMode.values()) {
            sky.then(Commands.m_82127_(mode.command)
                    .executes(c -> setSky(c, mode)));
        }

        // invitar <jugador> [permiso]; sin permiso = VIEW
        var invite = Commands.<CommandSourceStack>m_82127_("invitar")
                .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .executes(c -> invite(c, VisitPermission.VIEW)));
        // Every pass adds another "jugador" argument under invite; Brigadier merges children with
        // the same name, so all permission literals end up under one argument node, next to the
        // plain executes that grants VIEW.
        for (VisitPermission permission : VisitPermission.values()) {
            invite.then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                    .then(Commands.m_82127_(permission.command)
                            .executes(c -> invite(c, permission))));
        }

        // Only the mejorar branch is gated by requires; the bare command, sky, invite, expel,
        // guest list and visit are open to every source, and the bare command chooses info or
        // tableHint at run time with the same predicate.
        d.register(Commands.<CommandSourceStack>m_82127_("refugio")
                .executes(c -> CommandAccess.CREATIVE_OR_OP.test(c.getSource())
                        ? info(c) : tableHint(c))
                .then(sky)
                .then(invite)
                .then(Commands.m_82127_("expulsar")
                        .then(Commands.m_82129_("nombre", StringArgumentType.word())
                                .suggests(GUEST_NAMES)
                                .executes(RefugeCommands::expel)))
                .then(Commands.m_82127_("invitados")
                        .executes(RefugeCommands::listGuests))
                .then(Commands.m_82127_("visitar")
                        .then(Commands.m_82129_("dueno", StringArgumentType.word())
                                .suggests(INVITING_OWNERS)
                                .executes(RefugeCommands::visit)))
                .then(Commands.<CommandSourceStack>m_82127_("mejorar")
                        .requires(CommandAccess.CREATIVE_OR_OP)
                        .executes(c -> {
                            // Without an upgrade name, the help text is sent as a failure and the
                            // command returns 0.
                            c.getSource().m_81352_(Component.m_237115_(
                                    "commands.fortressgolem.refuge.help"));
                            return 0;
                        })
                        .then(Commands.m_82127_("ampliar").executes(c -> upgrade(c, "ampliar")))
                        .then(Commands.m_82127_("granja").executes(c -> upgrade(c, "granja")))
                        .then(Commands.m_82127_("forja").executes(c -> upgrade(c, "forja")))
                        .then(Commands.m_82127_("establo").executes(c -> upgrade(c, "establo")))
                        .then(Commands.m_82127_("torre").executes(c -> upgrade(c, "torre")))
                        .then(Commands.m_82127_("muelle").executes(c -> upgrade(c, "muelle")))
                        .then(Commands.m_82127_("jardin").executes(c -> upgrade(c, "jardin")))));
    }

    // Sugerencias por jugador: leen los datos del refugio de quien ejecuta.
    private static final SuggestionProvider<CommandSourceStack> GUEST_NAMES = (c, b) -> {
        // Suggests the names of the executor's current guests; with no player behind the source,
        // the builder finishes with no suggestions.
        ServerPlayer p = c.getSource().m_230896_();
        if (p == null) return b.buildFuture();
        // The data always comes from the REFUGIO level, whatever level the player is in.
        RefugeSavedData data = RefugeManager.data(p.f_8924_.m_129880_(RefugeManager.REFUGIO));
        return SharedSuggestionProvider.m_82981_(
                data.guests(RefugeManager.refugeIdFor(p.m_20148_())).values().stream()
                        .map(RefugeSavedData.Guest::name), b);
    };

    /**
     * Suggests the owner names of every island that lists this player as a guest, so the
     * suggestions match what visit will accept.
     */
    private static final SuggestionProvider<CommandSourceStack> INVITING_OWNERS = (c, b) -> {
        ServerPlayer p = c.getSource().m_230896_();
        if (p == null) return b.buildFuture();
        RefugeSavedData data = RefugeManager.data(p.f_8924_.m_129880_(RefugeManager.REFUGIO));
        return SharedSuggestionProvider.m_82981_(
                data.islandsInviting(p.m_20148_()).stream()
                        .map(data::ownerName), b);
    };

    /**
     * Same REFUGIO lookup as the suggestion providers; info, skyInfo, setSky and upgrade instead
     * read the data from the player's current level.
     */
    private static RefugeSavedData refugeData(ServerPlayer p) {
        return RefugeManager.data(p.f_8924_.m_129880_(RefugeManager.REFUGIO));
    }

    private static int invite(CommandContext<CommandSourceStack> c, VisitPermission permission)
            throws CommandSyntaxException {
        ServerPlayer owner = c.getSource().m_81375_();
        ServerPlayer guest = EntityArgument.m_91474_(c, "jugador");
        // Self-invites are caught by comparing the two player objects directly.
        if (guest == owner) {
            c.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.visit.self"));
            return 0;
        }
        String id = RefugeManager.refugeIdFor(owner.m_20148_());
        RefugeSavedData data = refugeData(owner);
        // An island without an origin cannot be visited, so inviting onto it is refused before
        // anything is stored.
        if (data.getOrigin(id) == null) {
            c.getSource().m_81352_(Component.m_237115_("commands.fortressgolem.visit.no_island"));
            return 0;
        }
        // The owner's profile name is stored on each invite; visit and INVITING_OWNERS look
        // islands up by this stored name.
        data.setOwnerName(id, owner.m_36316_().getName());

        // The guest is stored by UUID together with the name, which is what expel matches and the
        // listing prints.
        data.setGuest(id, guest.m_20148_(), guest.m_36316_().getName(), permission);
        final Component level = permission.displayName();
        // Confirmation goes to the owner; false keeps it from being broadcast to other operators.
        c.getSource().m_288197_(
                () -> Component.m_237110_("commands.fortressgolem.visit.invited",
                        guest.m_5446_(), level),
                false);
        String name = owner.m_36316_().getName();
        // Botón que ejecuta el comando de visita; el hover muestra ese comando.
        String visitCommand = "/refugio visitar " + name;
        Component here = Component.m_237115_("commands.fortressgolem.visit.button")
                .m_130948_(Style.f_131099_
                        .m_131140_(ChatFormatting.GREEN)
                        .m_131162_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, visitCommand))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_(visitCommand))));
        // The host advancement is requested on every successful invite, after the guest has been
        // stored.
        ModAdvancements.grant(owner, "host");
        // The guest receives the owner's name, the permission level and the clickable button that
        // runs the visit command.
        guest.m_213846_(Component.m_237110_("commands.fortressgolem.visit.received",
                owner.m_5446_(), level, here));
        return 1;
    }

    private static int expel(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer owner = c.getSource().m_81375_();
        String name = StringArgumentType.getString(c, "nombre");
        String id = RefugeManager.refugeIdFor(owner.m_20148_());
        // Matching is by name; a null result means no guest of this island has that name, and
        // nothing changes.
        UUID removed = refugeData(owner).removeGuest(id, name);
        if (removed == null) {
            c.getSource().m_81352_(Component.m_237110_(
                    "commands.fortressgolem.visit.not_guest", name));
            return 0;
        }
        // The expelled player is told only if online; the removal already happened either way.
        ServerPlayer gone = owner.f_8924_.m_6846_().m_11259_(removed);
        if (gone != null) {
            gone.m_213846_(Component.m_237110_(
                    "commands.fortressgolem.visit.expelled_you", owner.m_5446_()));
        }
        c.getSource().m_288197_(
                () -> Component.m_237110_("commands.fortressgolem.visit.expelled", name),
                false);
        return 1;
    }

    private static int listGuests(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer owner = c.getSource().m_81375_();
        Map<UUID, RefugeSavedData.Guest> guests = refugeData(owner)
                .guests(RefugeManager.refugeIdFor(owner.m_20148_()));
        // An empty guest list still sends a message but returns 0, so the result doubles as the
        // guest count.
        if (guests.isEmpty()) {
            c.getSource().m_288197_(
                    () -> Component.m_237115_("commands.fortressgolem.visit.none"),
                    false);
            return 0;
        }
        c.getSource().m_288197_(
                () -> Component.m_237115_("commands.fortressgolem.visit.list_header"),
                false);
        guests.forEach((uuid, guest) -> {
            // Online status is checked through the server player list by UUID at the moment of
            // listing.
            boolean online = owner.f_8924_.m_6846_().m_11259_(uuid) != null;
            // Each line shows the name, the permission's display name and a green dot only for
            // online guests.
            c.getSource().m_288197_(
                    () -> Component.m_237113_("  " + guest.name() + " - ")
                            .m_7220_(guest.permission().displayName())
                            .m_7220_(Component.m_237113_(online ? "  ●" : "")
                                    .m_130940_(ChatFormatting.GREEN)),
                    false);
        });
        return guests.size();
    }

    /**
     * Ir a la isla de alguien que invitó al jugador, buscada por el nombre
     * del dueño. Se salta las islas sin origen.
     */
    private static int visit(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        String ownerName = StringArgumentType.getString(c, "dueno");
        RefugeSavedData data = refugeData(player);
        // The first inviting island whose stored owner name matches, ignoring case, and that has
        // an origin wins; a match without an origin is skipped, so a later island with the same
        // owner name can still be used, and if none qualifies the not_invited failure follows.
        for (String id : data.islandsInviting(player.m_20148_())) {
            if (data.ownerName(id).equalsIgnoreCase(ownerName)) {
                BlockPos origin = data.getOrigin(id);
                if (origin == null) continue;
                RefugeTravel.visitIsland(player, origin);
                c.getSource().m_288197_(() -> Component.m_237110_(
                        "commands.fortressgolem.visit.going",
                        data.ownerName(id)), false);
                return 1;
            }
        }
        c.getSource().m_81352_(Component.m_237110_(
                "commands.fortressgolem.visit.not_invited", ownerName));
        return 0;
    }

    /** Sin subcomando, el comando remite a la mesa salvo a quien puede: operador o creativo. */
    private static int tableHint(CommandContext<CommandSourceStack> c) {
        // Counts as success (1) although it only sends the hint.
        c.getSource().m_288197_(
                () -> Component.m_237115_("commands.fortressgolem.refuge.use_table"), false);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        // A null result means the player is not standing on their own island, which every view and
        // change below requires.
        if (RefugeManager.ownIslandUnder(player) == null) {
            c.getSource().m_81352_(Component.m_237115_(
                    "commands.fortressgolem.refuge.not_on_island"));
            return 0;
        }
        RefugeSavedData data = RefugeManager.data(player.m_284548_());
        String id = RefugeManager.refugeIdFor(player.m_20148_());
        // The stored half-size is doubled for display: a half of 16 reports a width of 32.
        int w = RefugeManager.islandHalf(data, id) * 2;
        c.getSource().m_288197_(
                () -> Component.m_237110_("commands.fortressgolem.refuge.info_header", w), false);
        // One line per RefugeUpgrade: done when its built flag is set for this island, otherwise
        // the pending line with its command and cost text.
        for (RefugeUpgrade upgrade : RefugeUpgrade.values()) {
            Component line = data.isBuilt(upgrade.flag(id))
                    ? Component.m_237110_("commands.fortressgolem.refuge.info_done",
                            upgrade.displayName())
                    : Component.m_237110_("commands.fortressgolem.refuge.info_todo",
                            upgrade.displayName(), upgrade.command, upgrade.costText());
            // The line is built once before the supplier captures it, so the supplier only returns
            // it.
            c.getSource().m_288197_(() -> line, false);
        }
        c.getSource().m_288197_(
                () -> Component.m_237110_("commands.fortressgolem.refuge.sky_current",
                        data.getSky(id).displayName()),
                false);
        return 1;
    }

    private static int skyInfo(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        if (RefugeManager.ownIslandUnder(player) == null) {
            c.getSource().m_81352_(Component.m_237115_(
                    "commands.fortressgolem.refuge.not_on_island"));
            return 0;
        }
        // Reads the stored mode for the executor's own island id, not for whichever island they
        // stand on.
        SkyMode mode = RefugeManager.data(player.m_284548_())
                .getSky(RefugeManager.refugeIdFor(player.m_20148_()));
        c.getSource().m_288197_(
                () -> Component.m_237110_("commands.fortressgolem.refuge.sky_current",
                        mode.displayName()),
                false);
        return 1;
    }

    /**
     * Guarda el modo de cielo de la propia isla, lo reenvía a todos y lo
     * acompaña con sonido y partículas.
     */
    private static int setSky(CommandContext<CommandSourceStack> c, SkyMode mode)
            throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        if (RefugeManager.ownIslandUnder(player) == null) {
            c.getSource().m_81352_(Component.m_237115_(
                    "commands.fortressgolem.refuge.not_on_island"));
            return 0;
        }
        RefugeSavedData data = RefugeManager.data(player.m_284548_());
        String id = RefugeManager.refugeIdFor(player.m_20148_());
        // The mode is stored before resendAll so the resend carries the new value.
        data.setSky(id, mode);
        RefugeSky.resendAll();
        // Two ambient sounds at different pitches plus 60 particles spread 2 by 1.5 by 2 blocks
        // around a point 1.5 above the player's feet mark the change.
        player.m_284548_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_276532_, SoundSource.AMBIENT, 1.0F, 0.7F);
        player.m_284548_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_11739_, SoundSource.AMBIENT, 0.6F, 1.4F);
        player.m_284548_().m_8767_(ParticleTypes.f_123810_,
                player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(),
                60, 2.0, 1.5, 2.0, 0.02);
        c.getSource().m_288197_(
                () -> Component.m_237110_("commands.fortressgolem.refuge.sky_set",
                        mode.displayName()),
                false);
        return 1;
    }

    private static int upgrade(CommandContext<CommandSourceStack> c, String command)
            throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        if (RefugeManager.ownIslandUnder(player) == null) {
            c.getSource().m_81352_(Component.m_237115_(
                    "commands.fortressgolem.refuge.not_on_island"));
            return 0;
        }
        // nextUpgrade gives the next step in the line named by command, or null when that line is
        // complete.
        RefugeUpgrade next = RefugeManager.nextUpgrade(
                RefugeManager.data(player.m_284548_()),
                RefugeManager.refugeIdFor(player.m_20148_()), command);
        if (next == null) {
            // The failure key is built from the command: "torre" gives
            // commands.fortressgolem.refuge.maxed.torre.
            c.getSource().m_81352_(Component.m_237115_(
                    "commands.fortressgolem.refuge.maxed." + command));
            return 0;
        }
        // purchase returns null on success or a message explaining why it failed, which is relayed
        // as-is.
        Component error = RefugeTable.purchase(player, next);
        if (error != null) {
            c.getSource().m_81352_(error);
            return 0;
        }
        // The success message names the upgrade just bought, taken from next rather than from the
        // raw command string.
        c.getSource().m_288197_(
                () -> Component.m_237110_("commands.fortressgolem.refuge.done",
                        next.displayName()),
                false);
        return 1;
    }
}
