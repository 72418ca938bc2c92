// Stand-in for Minecraft's EntitySelector, written from this mod's calls; not the real class.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A parsed entity target: a player name, a UUID, or a selector @s / @p / @a / @e / @r with the options
 * limit, sort (nearest, furthest, random, arbitrary), distance (..R, R.., A..B, R) and name.
 * Players come from the server's player list, other entities from the source's level.
 */
public class EntitySelector {
    public enum Kind { NAME, UUID, SELF, NEAREST_PLAYER, ALL_PLAYERS, RANDOM_PLAYER, ALL_ENTITIES }

    private final Kind kind;
    private final String name;
    private final UUID uuid;
    private final int maxResults;
    private final String sort;
    private final Double minDistance;
    private final Double maxDistance;
    private final String nameFilter;

    public EntitySelector(Kind kind, String name, UUID uuid, int maxResults, String sort, Double minDistance,
                          Double maxDistance, String nameFilter) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
        this.maxResults = maxResults;
        this.sort = sort;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.nameFilter = nameFilter;
    }

    public Kind getKind() { return kind; }

    public int getMaxResults() { return maxResults; }

    private static String nameOf(Entity e) {
        return e instanceof ServerPlayer p ? p.m_36316_().getName() : e.m_7755_().getString();
    }

    private static double distSqr(Entity e, Vec3 pos) {
        double dx = e.m_20185_() - pos.f_82479_, dy = e.m_20186_() - pos.f_82480_, dz = e.m_20189_() - pos.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    private static List<ServerPlayer> allPlayers(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        if (server != null) return server.m_6846_().m_11314_();
        ServerLevel level = source.getLevel();
        return level == null ? new ArrayList<>() : new ArrayList<>(level.m_6907_());
    }

    private <T extends Entity> List<T> filterAndSort(CommandSourceStack source, List<T> found, String defaultSort) {
        Vec3 pos = source.getPosition();
        List<T> out = new ArrayList<>();
        for (T e : found) {
            if (!e.m_6084_()) continue;
            if (nameFilter != null) {
                boolean negate = nameFilter.startsWith("!");
                String n = negate ? nameFilter.substring(1) : nameFilter;
                if (nameOf(e).equals(n) == negate) continue;
            }
            double d = Math.sqrt(distSqr(e, pos));
            if (minDistance != null && d < minDistance) continue;
            if (maxDistance != null && d > maxDistance) continue;
            out.add(e);
        }
        String how = sort != null ? sort : defaultSort;
        switch (how) {
            case "nearest" -> out.sort(Comparator.comparingDouble(e -> distSqr(e, pos)));
            case "furthest" -> out.sort(Comparator.comparingDouble((T e) -> distSqr(e, pos)).reversed());
            case "random" -> Collections.shuffle(out);
            default -> { }
        }
        return out.size() > maxResults ? new ArrayList<>(out.subList(0, maxResults)) : out;
    }

    /** Every entity this selects for the source (players first for player kinds). */
    public List<? extends Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
        switch (kind) {
            case NAME: {
                for (ServerPlayer p : allPlayers(source)) {
                    if (p.m_36316_().getName().equalsIgnoreCase(name)) return List.of(p);
                }
                return List.of();
            }
            case UUID: {
                for (ServerPlayer p : allPlayers(source)) if (p.m_20148_().equals(uuid)) return List.of(p);
                MinecraftServer server = source.getServer();
                List<ServerLevel> levels = new ArrayList<>();
                if (server != null) server.m_129785_().forEach(levels::add);
                else if (source.getLevel() != null) levels.add(source.getLevel());
                for (ServerLevel level : levels) {
                    Entity e = level.m_8791_(uuid);
                    if (e != null) return List.of(e);
                }
                return List.of();
            }
            case SELF: {
                Entity e = source.getEntity();
                return e == null ? List.of() : filterAndSort(source, new ArrayList<>(List.of(e)), "arbitrary");
            }
            case ALL_ENTITIES: {
                // @e searches only the source's level here. Minecraft searches every loaded level
                // unless the selector is limited to one world.
                ServerLevel level = source.getLevel();
                if (level == null) return List.of();
                List<Entity> all = level.m_6443_(Entity.class,
                        new AABB(-3.0E7, -4096.0, -3.0E7, 3.0E7, 4096.0, 3.0E7), e -> true);
                return filterAndSort(source, new ArrayList<>(all), "arbitrary");
            }
            default:
                return findPlayers(source);
        }
    }

    /** Every player this selects for the source. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        switch (kind) {
            case NAME:
            case UUID:
            case SELF:
            case ALL_ENTITIES: {
                List<ServerPlayer> out = new ArrayList<>();
                for (Entity e : findEntities(source)) if (e instanceof ServerPlayer p) out.add(p);
                return out;
            }
            case NEAREST_PLAYER: {
                List<ServerPlayer> same = new ArrayList<>();
                for (ServerPlayer p : allPlayers(source)) {
                    if (source.getLevel() == null || p.m_9236_() == source.getLevel()) same.add(p);
                }
                return filterAndSort(source, same, "nearest");
            }
            case RANDOM_PLAYER:
                return filterAndSort(source, allPlayers(source), "random");
            default:
                return filterAndSort(source, allPlayers(source), "arbitrary");
        }
    }

    /** The one entity this selects; "No entity was found" when none. */
    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = findEntities(source);
        if (found.isEmpty()) throw CommandSyntaxException.of("No entity was found");
        if (found.size() > 1) throw CommandSyntaxException.of("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    /** The one player this selects; "No player was found" when none. */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        // More than one match also gives "No player was found" here. Minecraft reports that case
        // as "Only one player is allowed, but the provided selector allows more than one".
        if (found.size() != 1) throw CommandSyntaxException.of("No player was found");
        return found.get(0);
    }
}
