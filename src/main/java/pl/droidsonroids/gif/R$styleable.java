package pl.droidsonroids.gif;

public final class R$styleable
{
    /**
     * gifSource
     */
    public static final int GifTextureView_gifSource = 0;
    /**
     * isOpaque
     */
    public static final int GifTextureView_isOpaque = 1;
    /**
     * freezesAnimation
     */
    public static final int GifView_freezesAnimation = 0;
    /**
     * loopCount
     */
    public static final int GifView_loopCount = 1;

    /**
     * Attributes of GifTextureView.
     *
     * @see #GifTextureView_gifSource
     * @see #GifTextureView_isOpaque
     */
    public static final int[] GifTextureView =
            {
                    0x7f03013a, 0x7f030165
            };
    /**
     * Attributes of GifView.
     *
     * @see #GifView_freezesAnimation
     * @see #GifView_loopCount
     */
    public static final int[] GifView =
            {
                    0x7f030137, 0x7f0301df
            };

    private R$styleable()
    {
    }
}
