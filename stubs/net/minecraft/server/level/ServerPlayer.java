// Stand-in for Minecraft: a player on the server; an offline player's UUID comes from the name, and it keeps the boss bars its screen shows.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    private final Set<ServerBossEvent> bossBars = ConcurrentHashMap.newKeySet();

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    public Set<ServerBossEvent> getBossBars() { return bossBars; }
}
