/*
 * Dialog click handler that opens a confirmation showing the code copy requirement; confirming it
 * starts AboutActivity from AppState.context.
 */
package app.config;

import android.content.DialogInterface;
import android.content.Intent;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;
import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

public final class CopyRequirementListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        AppState.showConfirmDialog("", AppState.getString(R.string.code_copy_requirement),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent about = AboutActivity.newIntent(AppState.context);
                AppState.context.startActivity(about);
            }
        }, null);
    }
}
