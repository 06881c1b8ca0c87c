/*
 * Adapter that forwards a picker option selection to applyCompanySelection on the
 * FaBuGrabbingActivity it was built with, passing that same activity again as the first argument
 * along with the three option indices and the view.
 */
package picker.grabbing;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bravavik.outsidelogistics.grabbing.FaBuGrabbingActivity;

public final class GrabbingOptionListener implements OnOptionsSelectListener {
    public final FaBuGrabbingActivity activity;

    public GrabbingOptionListener(FaBuGrabbingActivity faBuGrabbingActivity) {
        this.activity = faBuGrabbingActivity;
    }

    @Override
    public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        this.activity.applyCompanySelection(this.activity, options1, options2, options3, view);
    }
}
