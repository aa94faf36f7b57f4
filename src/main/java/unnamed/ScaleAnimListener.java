package unnamed;

import android.animation.ValueAnimator;

final class ScaleAnimListener implements ValueAnimator.AnimatorUpdateListener {
	private final int mode;
	private FloatingBall.BallTouchListener owner;

	ScaleAnimListener(FloatingBall.BallTouchListener paramBallTouchListener, int paramInt) {
		this.owner = paramBallTouchListener;
		this.mode = paramInt;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {

		int i = ((Integer) paramValueAnimator.getAnimatedValue()).intValue();
		this.owner.owner.ballParams.x = (i);
		if (this.mode == 1) {
			FloatingBall.setDockState(this.owner.owner, 2);
		} else {
			FloatingBall.setDockState(this.owner.owner, 3);
		}
		this.owner.owner.updateBallLayout();
		FloatingBall.getHandler(this.owner.owner).removeCallbacks(FloatingBall.getHideRunnable(this.owner.owner));
		FloatingBall.getHandler(this.owner.owner).postDelayed(FloatingBall.getHideRunnable(this.owner.owner), 3000L);
	}
}
