// Stand-in for Minecraft: a boss bar's name, colour and progress; its screen effects (overlay, fog, music) the stand-in doesn't show.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { RED, PURPLE }

    public enum BossBarOverlay { PROGRESS }

    private Component name;
    private BossBarColor color;
    private float progress = 1.0F;

    /**
     * The overlay is dropped; Minecraft keeps it for the bar's look.
     */
    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
    }

    public Component getName() { return name; }
    public void m_6456_(Component name) { this.name = name; }
    public BossBarColor getColor() { return color; }
    public void m_6451_(BossBarColor color) { this.color = color; }
    public float getProgress() { return progress; }
    public void m_142711_(float progress) { this.progress = progress; }
    public BossEvent m_7003_(boolean darkenScreen) { return this; }
    public BossEvent m_7006_(boolean createWorldFog) { return this; }
    public BossEvent m_7005_(boolean playBossMusic) { return this; }
}
