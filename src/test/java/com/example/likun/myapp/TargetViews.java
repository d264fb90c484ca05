/*
 * Static helpers that the target search tests share for starting screens, reading list rows,
 * searching and paging. Rows are read by asking the adapter for a fresh view, so they show what
 * the adapter binds rather than what the ListView has laid out. next reads started activities from
 * the application's shadow, so it works whichever activity started them.
 */
package com.example.likun.myapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Small view helpers shared by the target screens' tests. */
final class TargetViews {
    private TargetViews() {
    }

    /** Starts the screen with these string extras (key, value, ...), as its callers send them. */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in key, value pairs; an odd-length array makes extras[k + 1] run past the
        // end and throw.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    static int count(Activity a, int id) {
        return list(a, id).getAdapter().getCount();
    }

    /** The text of view {@code id} in row {@code pos} of the list, as its adapter binds it. */
    static String text(Activity a, int listId, int pos, int id) {
        return ((TextView) row(a, listId, pos).findViewById(id)).getText().toString();
    }

    static View row(Activity a, int listId, int pos) {
        ListView l = list(a, listId);
        // A null convertView makes the adapter build a new view on each call, so clicks on it
        // reach the listeners set in that bind.
        return l.getAdapter().getView(pos, null, l);
    }

    static void tapRow(Activity a, int listId, int pos) {
        ListView l = list(a, listId);
        // The freshly built row is passed as the clicked view, and pos also serves as the row id.
        l.performItemClick(row(a, listId, pos), pos, pos);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the words into the box and presses the keyboard's search key. */
    static void search(Activity a, EditText ed, String words) {
        ed.setText(words);
        ed.requestFocus();
        // The field is focused and made the activity's current focus, as it would be after typing,
        // before the search action fires its listener.
        shadowOf(a).setCurrentFocus(ed);
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The activity started last (null when none). */
    static Intent next() {
        // Each call removes the intent it returns, so successive calls step through the started
        // activities in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Pulls the list up to load the next page, as the pull-to-refresh layout reports it. */
    static void loadMore(Activity a) throws Exception {
        PullToRefreshLayout p = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
        // The listener field is private in PullToRefreshLayout, so it is read by reflection and
        // called as a pull-up would call it.
        Field f = PullToRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((PullToRefreshLayout.OnPullListener) f.get(p)).onLoadMore(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the screen's delay
    }
}
