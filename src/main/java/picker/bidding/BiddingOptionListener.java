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
    public final void onOptionsSelect(int i, int i2, int i3, View view) {
        FaBuBiddingActivity.onPickerSelect(this.activity, i, i2, i3, view);
    }
}
