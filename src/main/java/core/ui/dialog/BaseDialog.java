package core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

/**
 * Holds a Dialog whose content is the given layout. Subclasses fill the views in their own
 * constructors, since the dialog exists once this constructor has run.
 */
public class BaseDialog {
    private final Context context;
    private final Dialog dialog;

    public BaseDialog(Context context, @LayoutRes int layout) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.setContentView(layout);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Gives the layout's root nine tenths of the screen's width, so list dialogs are not squeezed
     * to their content.
     */
    public void setRootLayout(RelativeLayout rootLayout) {
        rootLayout.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
