package com.lanbetia.naner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that shows its first lines folded (ending in "…") and opens to the whole text on a
 * tap; another tap folds it again.
 */
public class FolderTextView extends TextView {

    private static final int FOLD_LINES = 3;
    private boolean mUnfolded;

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLD_LINES);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnfolded = !mUnfolded;
                setMaxLines(mUnfolded ? Integer.MAX_VALUE : FOLD_LINES);
            }
        });
    }
}
