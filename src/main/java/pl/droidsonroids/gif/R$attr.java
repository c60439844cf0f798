package pl.droidsonroids.gif;

/**
 * Resource ids of the custom attributes of the gif views.
 */
public final class R$attr
{
    /**
     * attr freezesAnimation
     */
    public static final int freezesAnimation = 0x7f030137;
    /**
     * attr gifSource
     */
    public static final int gifSource = 0x7f03013a;
    /**
     * attr isOpaque
     */
    public static final int isOpaque = 0x7f030165;

    private R$attr()
    {
    }
}
