/*
 * Posted by the ball's click handler: shows the ball on the left and opens the float menu beside
 * it.
 */
package unnamed;

final class DockLeftRunnable
    implements Runnable
{
    private FloatBallController.BallClickListener clickListener;

    DockLeftRunnable(FloatBallController.BallClickListener listener)
    {
        clickListener = listener;
    }

    public final void run()
    {
        clickListener.owner.applyState(2);
        clickListener.owner.snapToEdge();
    }
}
