/*
 * Animates ViewPager pages during a swipe. A page on the left or centre stays full size. A page on
 * the right fades and shrinks toward half size while staying in place.
 */
package norletro.game.com.Libs;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.5F;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) { // [-Infinity,-1)
			view.setAlpha(0);
		} else if (position <= 0) { // [-1,0]
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else if (position <= 1) { // (0,1]
			view.setAlpha(1 - position);
			view.setTranslationX(pageWidth * -position);
			// At position 0.5 this gives a scale of 0.75 and an alpha of 0.5.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else { // (1,+Infinity]
			view.setAlpha(0);
		}
	}
}
