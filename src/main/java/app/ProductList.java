/*
 * Shows the catalog's products in a RecyclerView. The constructor keeps the caller's product list
 * as items, gives the view a vertical linear layout and attaches the one Adapter. The Adapter
 * inflates product_item rows into Holders and reads items on every bind, so a changed list shows
 * up once the adapter is notified.
 */
package app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.LicenseChecker;

import java.util.List;

import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

/**
 * The catalog's products in a RecyclerView: title, description, price and whether it is bought.
 */
public class ProductList {
    /**
     * The same list object the caller passed, not a copy; getItemCount and onBindViewHolder both
     * read it.
     */
    public final List<LicenseChecker> items;
    public final Adapter adapter = new Adapter();

    public ProductList(RecyclerView view, List<LicenseChecker> items) {
        this.items = items;
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(adapter);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView description;
        public final TextView price;
        public final CheckBox activated;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.product_title);
            description = view.findViewById(R.id.product_desc);
            price = view.findViewById(R.id.product_price);
            activated = view.findViewById(R.id.product_active);
        }
    }

    public class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so that the layout params of product_item apply.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            LicenseChecker product = items.get(position);
            holder.title.setText(product.sku);
            holder.description.setText(product.token);
            // Store details win when present and give their "price" text through optString;
            // without them the product's own price field is shown via String.valueOf.
            holder.price.setText(product.skuDetails != null
                    ? product.skuDetails.b.optString("price") : String.valueOf(product.price));
            holder.activated.setChecked(product.isActivated());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
