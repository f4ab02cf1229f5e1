/*
 * Shows a close icon at the end of the name text while the token layout is selected and clears it
 * when deselected, so the selected look follows the standard selected state.
 */
package com.prineria.plo.widgets.CompletionView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.go.kemenpora.eoffice.R;

public class TokenLayout extends LinearLayout {

    public TokenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenLayout(Context context) {
        super(context);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Assumes the inflated token contains a TextView with id name; without one this lookup
        // returns null and the next call fails.
        TextView textView = this.findViewById(R.id.name);
        if (selected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}// End of class
