// Stand-in for the SquareLoading library's loading view, which is not served here: a plain
// indeterminate progress spinner.
package io.github.yuweiguocn.lib.squareloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SquareLoading extends ProgressBar {

    public SquareLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
