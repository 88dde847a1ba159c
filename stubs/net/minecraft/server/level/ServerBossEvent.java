// Stand-in for Minecraft: a boss bar on the server and the players who see it.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }

    public void m_6543_(ServerPlayer player) {
        // Sends no packet and ignores visibility, unlike Minecraft; it only records the bar in the
        // player's set.
        if (players.add(player)) player.getBossBars().add(this);
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) player.getBossBars().remove(this);
    }

    public void m_7706_() { Set.copyOf(players).forEach(this::m_6539_); }

    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableSet(players); }
}
