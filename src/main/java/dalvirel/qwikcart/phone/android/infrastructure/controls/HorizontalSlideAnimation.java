/*
 * An animation that grows a view's width from 0 to a given width or shrinks it back to 0,
 * rewriting the view's layout params on every frame. A linear interpolator makes the progress
 * proportional to elapsed time over the given duration.
 */
package dalvirel.qwikcart.phone.android.infrastructure.controls;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class HorizontalSlideAnimation extends Animation {
	public static final int EXPAND = 1;
	public static final int COLLAPSE = 2;

	private View mView;
	private int mExpandedViewWidth;
	private int mMovementType;

	public HorizontalSlideAnimation(final View view, final int expandedWidth,
			final long duration, int movementType) {
		mView = view;
		mMovementType = movementType;
		mExpandedViewWidth = expandedWidth;
		setInterpolator(new LinearInterpolator());
		setDuration(duration);
	}

	@Override
	protected void applyTransformation(final float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		final ViewGroup.LayoutParams lp = mView.getLayoutParams();
		// Mid-animation the width is proportional: with an expanded width of 200 and
		// interpolatedTime 0.25, EXPAND gives 50 and COLLAPSE gives 150. At 1.0 the exact target
		// is set, so the int cast cannot leave the final width short. Any movement type other than
		// EXPAND behaves as COLLAPSE.
		if (interpolatedTime < 1.0f) {
			if (mMovementType == EXPAND)
				lp.width = (int) (mExpandedViewWidth * interpolatedTime);
			else
				lp.width = (int) (mExpandedViewWidth * (1 - interpolatedTime));
		} else {
			lp.width = (mMovementType == EXPAND) ? mExpandedViewWidth : 0;
		}
		mView.setLayoutParams(lp);
		mView.requestLayout();
	}
}
