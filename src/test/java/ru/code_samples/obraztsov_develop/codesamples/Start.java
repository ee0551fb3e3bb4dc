/*
 * Prints the start screen's title and topic list to standard output after Robolectric builds
 * MainActivity through the manifest. It asserts nothing, so it fails only if startup throws.
 */
package ru.code_samples.obraztsov_develop.codesamples;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric starts the app through its manifest (App, then the
 * launcher activity), and this prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void printStartScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // R comes from the flavour package, so the id is written out with its full package.
        ListView list = activity.findViewById(ru.code_samples.obraztsov_develop.codesamples_cplus.R.id.topics);
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("  " + list.getItemAtPosition(i));
    }
}
