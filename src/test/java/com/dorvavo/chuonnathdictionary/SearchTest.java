/*
 * Robolectric tests of the search list in the main activity over the installed dictionary. Each
 * call to type builds a new activity, types into the search field and returns the results list,
 * which is filled in pages of 15. Scrolling to the end loads one more page, clearing the text
 * empties the list and resets the static SearchFragment.searchQuery, and tapping a row starts the
 * detail activity for that word.
 */
package com.dorvavo.chuonnathdictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.widget.*;
import androidx.recyclerview.widget.*;

import com.dorvavo.chuonnathdictionary.Activities.*;
import com.dorvavo.chuonnathdictionary.fragments.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity main;

    /**
     * The item count is asserted right after setText, so results are expected without draining the
     * looper.
     */
    private RecyclerView type(String text) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.search_input)).setText(text);
        return main.findViewById(R.id.rvSearch);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row is
     * scrolled into view and the looper given a turn before the lookup.
     */
    private TextView row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Device.idleUntil(() -> true, 0);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void typingListsAPageAndScrollingLoadsTheNext() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        RecyclerView list = type("ក");
        assertEquals(15, list.getAdapter().getItemCount());
        // The tiny smooth scroll starts a scroll, the huge scrollBy moves past the last row, and
        // stopScroll ends the fling, so the list rests at its end.
        list.smoothScrollBy(0, 1);
        list.scrollBy(0, 100000);
        list.stopScroll();
        assertTrue(Device.idleUntil(() -> list.getAdapter().getItemCount() > 15, 5000));
        // Exactly 30 means one page of 15 was added, not several.
        assertEquals(30, list.getAdapter().getItemCount());
        Set<String> words = new HashSet<>();
        // HashSet.add returns false on a repeat, so all 30 rows must show different words and the
        // second page may not repeat the first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            assertTrue(words.add(row(list, i).getText().toString()));
    }

    @Test
    public void clearingTheTextEmptiesTheList() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        RecyclerView list = type("កា");
        // searchQuery is static and so outlives the activity; WordViewTest sets it directly to
        // drive highlighting.
        assertEquals("កា", SearchFragment.searchQuery);
        assertTrue(list.getAdapter().getItemCount() > 0);
        ((EditText) main.findViewById(R.id.search_input)).setText("");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("", SearchFragment.searchQuery);
    }

    @Test
    public void tappingAWordOpensItsDetail() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        TextView row = row(type("ក"), 1);
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(row.getText().toString(), next.getStringExtra("word"));
    }
}
