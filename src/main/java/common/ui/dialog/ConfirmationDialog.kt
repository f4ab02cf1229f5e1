package common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * A yes/no question that shows itself when built. Each button closes it and tells callback.
 */
class ConfirmationDialog(
    context: Context?,
    message: String,
    positiveText: String,
    negativeText: String,
    callback: Callback
) {
    init {
        AlertDialog.Builder(context!!)
            .setMessage(message)
            .setPositiveButton(positiveText) { dialog, _ -> callback.onPositive(dialog) }
            .setNegativeButton(negativeText) { dialog, _ -> callback.onNegative(dialog) }
            .show()
    }

    abstract class Callback {
        open fun onPositive(dialog: DialogInterface?) {}
        open fun onNegative(dialog: DialogInterface?) {}
    }
}
