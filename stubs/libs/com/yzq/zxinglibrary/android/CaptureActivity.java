// Stand-in for the yzq zxing library's com.yzq.zxinglibrary.android.CaptureActivity (a camera QR
// scanner, a device this build does not have): shows a note that the scanner is not available and,
// when tapped, finishes with RESULT_CANCELED.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView note = new TextView(this);
        note.setText("相机扫码在此不可用 (camera scanner not available here)");
        note.setGravity(Gravity.CENTER);
        note.setOnClickListener(v -> {
            // No result Intent is attached, so callers receive null data, never the decoded text
            // the library's scanner returns.
            setResult(RESULT_CANCELED);
            finish();
        });
        setContentView(note);
    }
}
