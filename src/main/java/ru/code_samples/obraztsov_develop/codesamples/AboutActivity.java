/*
 * About screen: shows the store's database version and lists the license catalog's products
 * through a ProductList built over the catalog's own products list.
 */
package ru.code_samples.obraztsov_develop.codesamples;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ProductList;
import app.config.AppState;
import app.database.App;

import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

/**
 * The database version and the products that can be bought, each with its state.
 */
public class AboutActivity extends AppCompatActivity {
    public ProductList productList;

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made the current context here and again in onResume, so that AppState.context users such
        // as PurchaseQuestionListener start from this screen.
        AppState.context = this;
        setContentView(R.layout.activity_about);
        TextView version = findViewById(R.id.version);
        version.setText(getString(R.string.database_version, String.valueOf(App.getTopicStore().getVersion())));
        // The list is the catalog's own, not a copy, so the adapter's notifications refresh this
        // screen after a purchase, as BillingTest observes.
        productList = new ProductList(findViewById(R.id.products), AppState.getLicenseChecker().products);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.context = this;
    }
}
