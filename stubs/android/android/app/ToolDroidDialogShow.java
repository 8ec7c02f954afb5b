// Stand-in for the outside android.app.ToolDroidDialogShow that MainActivity calls: a plain one-button
// notice dialog.
package android.app;

import android.content.Context;

public class ToolDroidDialogShow {
    public static void get(Activity activity, Context context) {
        new AlertDialog.Builder(activity)
                .setMessage("Notice")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
