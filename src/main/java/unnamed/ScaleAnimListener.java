/*
 * Per-frame listener that moves the floating ball sideways: each animated Integer becomes the ball
 * layout's x. The controller then applies state 2 when mode is 1, or state 3 otherwise, and
 * updates the layout. Every frame also restarts the 3000 ms hide timer, so the ball hides only 3
 * seconds after the animation's last frame.
 */
package unnamed;

import android.animation.ValueAnimator;

final class ScaleAnimListener implements ValueAnimator.AnimatorUpdateListener {
	private final int mode;
	private FloatBallController.BallTouchListener owner;

	ScaleAnimListener(FloatBallController.BallTouchListener owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {

		int i = ((Integer) animator.getAnimatedValue()).intValue();
		this.owner.owner.ballParams.x = (i);
		if (this.mode == 1) {
			this.owner.owner.applyState(2);
		} else {
			this.owner.owner.applyState(3);
		}
		this.owner.owner.updateBallLayout();
		FloatBallController.getHandler(this.owner.owner).removeCallbacks(FloatBallController.getHideRunnable(this.owner.owner));
		FloatBallController.getHandler(this.owner.owner).postDelayed(FloatBallController.getHideRunnable(this.owner.owner), 3000L);
	}
}
