/*
 * Runnable that calls redraw on the MainScreen given to its constructor.
 */
package unnamed;

final class ScreenRefreshTask2
    implements Runnable
{
    private final MainScreen screen;

    ScreenRefreshTask2(MainScreen mainscreen)
    {
        screen = mainscreen;
    }

    public final void run()
    {
        screen.redraw();
    }
}
