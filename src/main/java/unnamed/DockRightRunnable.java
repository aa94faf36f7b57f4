/*
 * Posted by the ball's click handler: shows the ball on the right and opens the float menu beside
 * it.
 */
package unnamed;

final class DockRightRunnable
    implements Runnable
{
    private FloatBallController.BallClickListener clickListener;

    DockRightRunnable(FloatBallController.BallClickListener listener)
    {
        clickListener = listener;
    }

    public final void run()
    {
        clickListener.owner.applyState(3);
        clickListener.owner.snapToEdge();
    }
}
