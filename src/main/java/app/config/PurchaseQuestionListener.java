/*
 * Stateless dialog click handler shared as one INSTANCE. It starts AboutActivity from whatever
 * AppState.context holds at click time, which each activity's onCreate and onResume set to itself.
 */
package app.config;

import android.content.DialogInterface;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;

/**
 * Positive button of ProductCatalog.showQuestion: opens AboutActivity from AppState.context.
 */
public final class PurchaseQuestionListener implements DialogInterface.OnClickListener {
    public static final PurchaseQuestionListener INSTANCE = new PurchaseQuestionListener();

    @Override
    public void onClick(DialogInterface dialog, int id) {
        AppState.context.startActivity(AboutActivity.newIntent(AppState.context));
    }
}
