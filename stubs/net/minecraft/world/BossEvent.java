// Stand-in for Minecraft: a boss bar's name, colour, overlay, progress and flags.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { RED, PURPLE }

    public enum BossBarOverlay { PROGRESS }

    private Component name;
    private BossBarColor color;
    private final BossBarOverlay overlay;
    private float progress = 1.0F;
    private boolean darkenScreen, createWorldFog, playBossMusic;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() { return name; }
    public void m_6456_(Component name) { this.name = name; }
    public BossBarColor getColor() { return color; }
    public void m_6451_(BossBarColor color) { this.color = color; }
    public BossBarOverlay getOverlay() { return overlay; }
    public float getProgress() { return progress; }
    public void m_142711_(float progress) { this.progress = progress; }
    public boolean shouldDarkenScreen() { return darkenScreen; }
    public boolean shouldCreateWorldFog() { return createWorldFog; }
    public boolean shouldPlayBossMusic() { return playBossMusic; }

    public BossEvent m_7003_(boolean darkenScreen) {
        this.darkenScreen = darkenScreen;
        return this;
    }

    public BossEvent m_7006_(boolean createWorldFog) {
        this.createWorldFog = createWorldFog;
        return this;
    }

    public BossEvent m_7005_(boolean playBossMusic) {
        this.playBossMusic = playBossMusic;
        return this;
    }
}
