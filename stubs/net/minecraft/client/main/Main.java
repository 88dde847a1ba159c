// Stand-in for the game's start: loads the mod on the client, opens a flat world with one player, summons Herobrine and shows the fight.
package net.minecraft.client.main;

import java.nio.file.Path;

import com.eltera.mod.ElteRaMain;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Minecraft's own Main reads launch options and starts the client; this stub instead runs a fixed
 * scripted fight for at most 300 ticks.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT, Path.of(args.length > 0 ? args[0] : "run"));
        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        ServerLevel level = new ServerLevel(server, Level.OVERWORLD, 20261210L);
        Minecraft.m_91087_().f_91073_ = new ClientLevel(Level.OVERWORLD, 20261210L);
        BlockState grass = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("grass_block")).m_49966_();
        for (int x = -48; x <= 48; x++) {
            for (int z = -48; z <= 48; z++) level.m_7731_(new BlockPos(x, 63, z), grass, 3);
        }
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.m_6034_(0.5, 64, 0.5);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ElteRaMain.ENHANCED_SWORD.get()));
        level.m_7967_(player);
        Entity herobrine = ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(12, 64, 0), MobSpawnType.COMMAND);
        System.out.println(">>> /summon eltera:herobrine 12 64 0");
        int lastStrike = 0;
        // The loop stops early once Steve dies, and status lines are printed every 20 ticks.
        for (int tick = 1; tick <= 20 * 15 && player.m_6084_(); tick++) {
            // Steve holds the use key (the sword blocks) and strikes back once a second when Herobrine is in reach.
            if (!player.m_6117_()) player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
            level.tick();
            Minecraft.m_91087_().tick();
            if (tick - lastStrike >= 20 && player.m_20270_(herobrine) <= 3.5) {
                player.attack(herobrine);
                lastStrike = tick;
            }
            if (tick % 20 == 0) {
                StringBuilder bars = new StringBuilder();
                for (ServerBossEvent bar : player.getBossBars()) {
                    bars.append(String.format(" | boss bar: %s %d%%", bar.getName().getString(), Math.round(bar.getProgress() * 100)));
                }
                System.out.printf(">>> second %d: Steve %.1f/%.0f health%s%n", tick / 20, player.m_21223_(), player.m_21233_(), bars);
            }
        }
        System.out.println(player.m_6084_() ? ">>> Steve survived" : ">>> Steve was slain by Herobrine");
    }
}
