// Stand-in for Minecraft: what using an item did, with the stack left in the hand.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public enum Result { SUCCESS, CONSUME, PASS }

    private final Result result;

    private InteractionResultHolder(Result result, T object) { this.result = result; }

    public static <T> InteractionResultHolder<T> m_19090_(T object) { return new InteractionResultHolder<>(Result.SUCCESS, object); }
    public static <T> InteractionResultHolder<T> m_19096_(T object) { return new InteractionResultHolder<>(Result.CONSUME, object); }
    public static <T> InteractionResultHolder<T> m_19098_(T object) { return new InteractionResultHolder<>(Result.PASS, object); }

    public Result getResult() { return result; }
}
