/*
 * Topic browser: every change of the search text runs showTopics, which fills the list from
 * SampleListProvider. Opening a folder or going back changes the TopicStore's parentId and level
 * and clears the search, so that same watcher lists the new folder. An example opens as HTML in
 * the WebView, which hides the list until goBack, the back key or a right swipe closes it. A long
 * press on the example copies it or asks for the copy ability.
 */
package ru.code_samples.obraztsov_develop.codesamples;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.SampleItem;
import app.config.AppState;
import app.config.CopyRequirementListener;
import app.config.ProductCatalog;
import app.config.SampleListProvider;
import app.config.SwipeTouchListener;
import app.database.App;
import app.database.TopicStore;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

/**
 * Start screen: the topic list with a search field, and the example page of a chosen topic.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Each push goes with level++ and each pop with level--, which keeps the two in step.
     */
    public final Deque<Integer> parents = new ArrayDeque<>(); // parents of the open folders
    /**
     * Kept in the adapter's order, so a clicked position indexes it directly.
     */
    public List<SampleItem> items = new ArrayList<>();
    public EditText search;
    public ListView list;
    public WebView example;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.context = this;
        setContentView(R.layout.activity_main);
        search = findViewById(R.id.search);
        list = findViewById(R.id.topics);
        example = findViewById(R.id.example);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                showTopics();
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> openTopic(items.get(position)));

        SwipeTouchListener swipe = new SwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                goBack();
            }
        };
        // One listener serves both views, so a right swipe steps back whether the list or the
        // example is showing.
        list.setOnTouchListener(swipe);
        example.setOnTouchListener(swipe);
        example.setOnLongClickListener(v -> {
            copyExample();
            return true;
        });

        showTopics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.context = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.about).setIntent(AboutActivity.newIntent(this));
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!goBack())
            super.onBackPressed();
    }

    /**
     * Lists the topics of the current folder, or the matches of the search text.
     */
    public void showTopics() {
        TopicStore store = App.getTopicStore();
        items = SampleListProvider.getSampleList(search.getText().toString().trim());
        List<String> titles = new ArrayList<>();
        for (SampleItem item : items)
            titles.add(item.title);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // At level 0 the title is the app name; deeper, it is the topic path of parentId in the
        // current language and locale.
        setTitle(store.level == 0 ? getString(R.string.app_name)
                : store.getTopicPath(store.parentId, store.currentLanguageId(), store.getLocale()));
    }

    public void openTopic(SampleItem item) {
        TopicStore store = App.getTopicStore();
        ProductCatalog catalog = AppState.getLicenseChecker();
        // A paid topic asks the purchase question while isLocked is false, which BillingTest shows
        // it is until the full version is bought.
        if (item.needPay && !catalog.isLocked()) {
            catalog.showQuestion(AppState.cachedIndex);
        } else if (item.count > 0 || item.id == 1000) {
            parents.push(store.parentId);
            store.parentId = item.id;
            store.level++;
            search.setText(""); // the text watcher lists the folder
        } else {
            store.topicId = item.id;
            // The asset base URL makes relative links in the page load from the app's assets.
            example.loadDataWithBaseURL("file:///android_asset/", store.getExample(true),
                    "text/html", "UTF-8", null);
            example.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the example, or goes up one folder.
     *
     * @return false at the top of the list
     */
    public boolean goBack() {
        // An open example closes first, and the folder stack stays as it is.
        if (example.getVisibility() == View.VISIBLE) {
            example.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            return true;
        }
        // At the top, onBackPressed falls back to the system's handling.
        if (parents.isEmpty())
            return false;

        TopicStore store = App.getTopicStore();
        store.parentId = parents.pop();
        store.level--;
        search.setText("");
        return true;
    }

    public void copyExample() {
        if (AppState.getLicenseChecker().code_copy.isActivated()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The clipboard gets getExample(false), while the page shows getExample(true).
            clipboard.setPrimaryClip(ClipData.newPlainText("example", App.getTopicStore().getExample(false)));
        } else {
            // Without an active code_copy product, a confirm dialog with CopyRequirementListener
            // is shown instead.
            AppState.showConfirmDialog(getString(R.string.copy_ability_title),
                    getString(R.string.copy_ability_desc), new CopyRequirementListener(), null);
        }
    }
}
