package norletro.game.com.Libs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

// ViewPager dont l'index courant est ramene dans la longueur du cycle si elle est definie
public class ExtViewPager extends ViewPager {
	private int cycleLength = -1;

	public ExtViewPager(Context context) {
		super(context);
	}

	public ExtViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCycleLength(int length) {
		cycleLength = length;
	}

	@Override
	public void setCurrentItem(int item) {
		// This wraps the index into the cycle: with length 5, item 7 becomes 2. A zero or negative
		// length leaves the index untouched.
		super.setCurrentItem((cycleLength > 0) ? (item % cycleLength) : item);
	}
}
