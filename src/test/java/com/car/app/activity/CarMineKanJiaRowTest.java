/*
 * Inflates the bargain row, measures it exactly 320 wide with an unspecified height, and lays it
 * out. It then checks that the offer text, measured with the row's own paint in native graphics
 * mode, fits its view. It also checks that the raise button's text colour differs from its
 * background fill.
 */
package com.car.app.activity;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A row of my bargains (car_layout_kanjia_item) on a 320 dp wide screen, its text measured as drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarMineKanJiaRowTest {

	@Test
	public void theOfferShowsWholeAndTheRaiseLabelReads() {
		View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.car_layout_kanjia_item, null);
		TextView offer = (TextView) row.findViewById(R.id.tv_my_number_view);
		offer.setText("17.5万");
		// Unspecified height lets the row take the height its content needs.
		row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 320, row.getMeasuredHeight());
		// Width after layout is compared, so a view squeezed by its neighbours fails even if its
		// text is short.
		assertTrue(offer.getPaint().measureText("17.5万") <= offer.getWidth());
		TextView add = (TextView) row.findViewById(R.id.bt_add_view);
		// Equal colours would make the label invisible on its button.
		assertNotEquals(((GradientDrawable) add.getBackground()).getColor().getDefaultColor(), add.getCurrentTextColor());
	}
}
