/*
 * An animation that grows a view's height from 0 to a given height or shrinks it back to 0,
 * rewriting the view's layout params on every frame. A linear interpolator makes the progress
 * proportional to elapsed time over the given duration.
 */
package dalvirel.qwikcart.phone.android.infrastructure.controls;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class VerticalSlideAnimation extends Animation {
	public static final int EXPAND = 1;
	public static final int COLLAPSE = 2;

	private View mView;
	private int mExpandedViewHeight;
	private int mMovementType;

	public VerticalSlideAnimation(final View view, final int expandedHeight,
			final long duration, int movementType) {
		mView = view;
		mMovementType = movementType;
		mExpandedViewHeight = expandedHeight;
		setInterpolator(new LinearInterpolator());
		setDuration(duration);
	}

	@Override
	protected void applyTransformation(final float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		final ViewGroup.LayoutParams lp = mView.getLayoutParams();
		// Mid-animation the height is proportional: with an expanded height of 170 and
		// interpolatedTime 0.5, EXPAND gives 85 and COLLAPSE also gives 85. At 1.0 the exact
		// target is set, so the int cast cannot leave the final height short. Any movement type
		// other than EXPAND behaves as COLLAPSE.
		if (interpolatedTime < 1.0f) {
			if (mMovementType == EXPAND)
				lp.height = (int) (mExpandedViewHeight * interpolatedTime);
			else
				lp.height = (int) (mExpandedViewHeight * (1 - interpolatedTime));
		} else {
			lp.height = (mMovementType == EXPAND) ? mExpandedViewHeight : 0;
		}
		mView.setLayoutParams(lp);
		mView.requestLayout();
	}
}
