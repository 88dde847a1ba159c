// Stand-in for Minecraft: where rendered vertices go; the stand-in draws nothing.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
