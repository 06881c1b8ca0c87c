/*
 * Adapter that forwards a picker option selection to the static
 * FaBuBiddingActivity.onPickerSelect, passing the activity it was built with along with the three
 * option indices and the view.
 */
package picker.bidding;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bravavik.outsidelogistics.bidding.FaBuBiddingActivity;

public final class BiddingOptionListener implements OnOptionsSelectListener {
    public final FaBuBiddingActivity activity;

    public BiddingOptionListener(FaBuBiddingActivity faBuBiddingActivity) {
        this.activity = faBuBiddingActivity;
    }

    @Override
    public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        FaBuBiddingActivity.onPickerSelect(this.activity, options1, options2, options3, view);
    }
}
