/*
 * Runs MainActivity under Robolectric on the sample database. It covers moving through folders and
 * back, opening an example in the WebView and swiping back, search results, the pay question for a
 * paid topic, long-press copy gated by the copy product, and the About screen opened from the
 * menu. Items are clicked by their shown title through the ListView. Dialogs are fetched after
 * idling the main looper, so pending main-thread tasks have run first.
 */
package ru.code_samples.obraztsov_develop.codesamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.AppTestBase;
import app.config.AppPrefs;
import app.config.AppState;
import app.database.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

public class MainActivityTest extends AppTestBase {

    /**
     * The list's items are the displayed title strings.
     */
    private static List<String> titles(MainActivity activity) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < activity.list.getCount(); i++)
            result.add((String) activity.list.getItemAtPosition(i));
        return result;
    }

    private static void tap(MainActivity activity, String title) {
        // A title not shown gives position -1.
        int position = titles(activity).indexOf(title);
        activity.list.performItemClick(null, position, position);
    }

    private static AlertDialog latestDialog() {
        // Idling first lets a dialog posted by the last action exist before the newest one is
        // taken.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void browsesFoldersAndGoesBack() {
        // setup() drives the activity to resumed, so the list is filled before the first
        // assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("Basics", "Containers"), titles(activity));
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

        tap(activity, "Basics");
        tap(activity, "Variables");
        assertEquals(List.of("Constants", "Declare a variable"), titles(activity));
        // The title shows the path of the folders opened.
        assertEquals("Basics -> Variables", activity.getTitle().toString());

        // Each back press goes up one folder; at the root (level 0), one more press finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(List.of("Print with puts", "Variables"), titles(activity));
        activity.onBackPressed();
        assertEquals(List.of("Basics", "Containers"), titles(activity));
        assertEquals(0, App.getInstance().level);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsAnExampleAndSwipesBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, "Basics");
        tap(activity, "Print with puts");
        assertEquals(View.VISIBLE, activity.example.getVisibility());
        assertEquals(View.GONE, activity.list.getVisibility());
        // The asset folder is the base URL, so relative references in the page, such as the
        // bundled font files, resolve against the assets.
        assertEquals("file:///android_asset/", shadowOf(activity.example).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(activity.example).getLastLoadDataWithBaseURL().data.contains("Playground"));

        // A rightward drag of 280 px over 40 ms on the WebView counts as a swipe that hides the
        // example and shows the folder list again.
        long t = SystemClock.uptimeMillis();
        activity.example.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        activity.example.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 200, 0));
        activity.example.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 200, 0));
        assertEquals(View.GONE, activity.example.getVisibility());
        assertEquals(List.of("Print with puts", "Variables"), titles(activity));
    }

    @Test
    public void searchListsRankedMatches() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting the text alone refreshes the list, in the same rank order that TopicStoreTest
        // expects.
        activity.search.setText("push back");
        assertEquals(List.of("Push back", "Deque", "Last element"), titles(activity));
    }

    @Test
    public void paidTopicAsksTheQuestionWhileUnpaid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Push back is the topic that needs payment.
        tap(activity, "Containers");
        tap(activity, "Vector");
        tap(activity, "Push back");
        AlertDialog question = latestDialog();
        assertEquals(activity.getString(R.string.pay_topic_question), message(question));
        assertEquals(View.GONE, activity.example.getVisibility());
        // Accepting the question starts AboutActivity; the example stays hidden until then.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressCopiesOnlyWithTheCopyProduct() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, "Basics");
        tap(activity, "Print with puts");

        // Without the copy product, a long press asks first; accepting leads to a second dialog
        // stating the requirement, whose positive button opens AboutActivity.
        shadowOf(activity.example).getOnLongClickListener().onLongClick(activity.example);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog second = latestDialog();
        assertEquals(activity.getString(R.string.code_copy_requirement), message(second));
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Saving the copy product's device hash as a bought key unlocks copying: the next long
        // press puts getExample(false) on the clipboard.
        AppPrefs.setInAppKeys(AppState.getLicenseChecker().code_copy.getDeviceHash());
        shadowOf(activity.example).getOnLongClickListener().onLongClick(activity.example);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(App.getInstance().getExample(false), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void menuOpensAboutWithTheProductsUnpaid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RoboMenu lets onCreateOptionsMenu run without a real menu; the first item carries the
        // intent that starts About.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, menu.getItem(0).getIntent()).setup().get();
        // About shows database version 1.5 and 16 products, the first being the full version,
        // unchecked while unpaid.
        assertEquals(about.getString(R.string.database_version, "1.5"),
                ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals(16, about.productList.adapter.getItemCount());
        RecyclerView products = about.findViewById(R.id.products);
        View first = products.getLayoutManager().findViewByPosition(0);
        assertEquals(about.getString(R.string.full_version_title),
                ((TextView) first.findViewById(R.id.product_title)).getText().toString());
        assertFalse(((CheckBox) first.findViewById(R.id.product_active)).isChecked());
    }
}
