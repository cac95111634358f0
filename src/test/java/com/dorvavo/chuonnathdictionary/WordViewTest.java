/*
 * Robolectric tests of the word detail view over the installed dictionary, each opening a new
 * DetailActivity kept in a field. They check how the word, its pronunciation and its definitions
 * are shown, and how the static SearchFragment.searchQuery is marked in the text. Selecting text
 * in the definitions drives the view's own selection callback for copy and look-up, and the back
 * button walks back through looked-up words before it finishes the activity. Other tests cover
 * bookmarking, sharing, text size stored in preferences, history as seen from the main activity,
 * and rows inserted straight into the database.
 */
package com.dorvavo.chuonnathdictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.ClipboardManager;
import android.text.*;
import android.text.style.*;
import android.view.*;
import android.widget.*;

import com.dorvavo.chuonnathdictionary.Activities.*;
import com.dorvavo.chuonnathdictionary.fragments.*;
import com.google.android.material.tabs.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.fakes.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WordViewTest {
    /**
     * KNIFE must appear in the definition text of CUT, since select finds it there by indexOf.
     */
    private static final String KNIFE = "កាំបិត", CUT = "កាត់";
    private DetailActivity a;

    private void open(String word) {
        a = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("word", word)).setup().get();
    }

    private TextView view(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The query is set before the activity opens, so the text carries a BackgroundColorSpan over
     * each match; the text under each span is returned, in getSpans order.
     */
    private List<String> highlighted(String query, String word) {
        SearchFragment.searchQuery = query;
        open(word);
        Spanned t = (Spanned) view(R.id.dictionary).getText();
        List<String> marked = new ArrayList<>();
        for (Object s : t.getSpans(0, t.length(), BackgroundColorSpan.class))
            marked.add(t.subSequence(t.getSpanStart(s), t.getSpanEnd(s)).toString());
        return marked;
    }

    /**
     * The callback is returned for direct calls instead of starting a real action mode, so tests
     * can feed it menu items built by RoboMenuItem.
     */
    private ActionMode.Callback select() {
        int start = text(R.id.dictionary).indexOf(KNIFE);
        Selection.setSelection((Spannable) view(R.id.dictionary).getText(), start, start + KNIFE.length());
        return view(R.id.dictionary).getCustomSelectionActionModeCallback();
    }

    /**
     * Only the item id R.id.definition is given; the action mode is null.
     */
    private void lookUp() {
        select().onActionItemClicked(null, new RoboMenuItem(R.id.definition));
    }

    /**
     * The started intent wraps the send intent in EXTRA_INTENT, which is how a chooser carries it;
     * action and type are joined into one string so one assert checks both.
     */
    private String share() {
        click(R.id.share_btn);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + "text/plain", send.getAction() + send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Joins the three stored ints with spaces, with 0 for any missing key; after the first
     * increase the test expects "24 18 6".
     */
    private String sizes(Context c) {
        SharedPreferences p = c.getSharedPreferences("MYPREFERENCE", 0);
        return p.getInt("idkey", 0) + " " + p.getInt("defkey", 0) + " " + p.getInt("currKey", 0);
    }

    @Test
    public void showsWordPronunciationAndDefinitions() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        open("ការ");
        // The pronunciation is shown in parentheses after the word.
        assertEquals("ការ (កា)", text(R.id.wordID) + " " + text(R.id.wordPronun));
        // .* does not cross line breaks, so the \n and \s+ fix where the text must break into
        // lines.
        assertTrue(text(R.id.dictionary).matches("នាមសព្ទ\\s+កិច្ច.*\nរឿង.*\\s+ការនេះ.*\\s*"));
    }

    @Test
    public void searchTermIsHighlighted() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        // Comparing as a set accepts any number of matches, as long as each marked span is exactly
        // the query.
        assertEquals(Collections.singleton("ក"), new HashSet<>(highlighted("ក", "ការ")));
    }

    @Test
    public void searchTermIsHighlightedLiterally() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        // The "?" would make the letter before it optional in a regular expression, so exactly one
        // span holding the whole query shows the search is literal.
        assertEquals(Arrays.asList("ទៅណា?"), highlighted("ទៅណា?", "អ្នក"));
    }

    @Test
    public void lookUpOfNoWordShowsEmptyTextAndBackReturns() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        open(CUT);
        //the part of speech heading the definition is no word of the dictionary
        Selection.setSelection((Spannable) view(R.id.dictionary).getText(), 0, "កិរិយាសព្ទ".length());
        // A look-up of text that is no word shows the empty text and disables bookmark, share and
        // report, and back restores CUT with share enabled again.
        view(R.id.dictionary).getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(R.id.definition));
        assertEquals(View.VISIBLE, view(R.id.empty_text).getVisibility());
        for (int id : new int[]{R.id.bookmark_btn, R.id.share_btn, R.id.report_btn})
            assertFalse(a.findViewById(id).isEnabled());
        click(R.id.back_btn);
        assertEquals(CUT, text(R.id.wordID));
        assertTrue(a.findViewById(R.id.share_btn).isEnabled());
        //opened on a word that the dictionary lacks, back leaves the view
        open("គ្មាន");
        // A word the dictionary lacks leaves nothing to go back to, so back finishes the activity.
        click(R.id.back_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void wordsWithoutExamplesDefinitionsOrSensesOpen() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        // The helper is opened and closed once before openDatabase with flags 0, which opens
        // read-write and needs the file to exist, so the rows go into the database the app reads.
        new com.dorvavo.chuonnathdictionary.database.DatabaseHelper(context).close();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath("data.sqlite").getPath(), null, 0);
        // Two entries, ids 900 and 901, with four columns each and an empty last column.
        db.execSQL("INSERT INTO lexicalentry VALUES (?,?,?,?), (?,?,?,?)", new Object[]{"900", "ខ្យល់", "ន", "", "901", "ភ្លៀង", "ន", ""});
        //one sense's synset has a definition and no example, the other's has neither
        db.execSQL("INSERT INTO sense VALUES (?,?,?), (?,?,?)", new Object[]{"900", "900", "900", "901", "900", "999"});
        db.execSQL("INSERT INTO synset VALUES (?,?)", new Object[]{"900", "ចលនានៃអាកាស"});
        db.close();
        open("ខ្យល់");
        // Both entries must open: the first shows the inserted definition, the second at least its
        // word.
        assertTrue(text(R.id.dictionary).contains("ចលនានៃអាកាស"));
        open("ភ្លៀង");
        assertEquals("ភ្លៀង", text(R.id.wordID));
    }

    @Test
    public void selectionIsCopiedOrLookedUp() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        open(CUT);
        // A real action mode is started here because its menu must contain the copy item.
        ActionMode mode = a.startActionMode(select());
        select().onActionItemClicked(mode, mode.getMenu().findItem(R.id.copy));
        assertEquals(KNIFE, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        lookUp();
        // The look-up replaces the shown word; the two back clicks below return to CUT and then
        // finish the activity.
        assertEquals(KNIFE, text(R.id.wordID));
        click(R.id.back_btn);
        assertEquals(CUT, text(R.id.wordID));
        click(R.id.back_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookmarkButtonToggles() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        open("ការ");
        ImageView bookmark = a.findViewById(R.id.bookmark_btn);
        // The first click bookmarks and sets bookmar_s, the second removes it and sets bookmar;
        // the stored string holds the word between $ signs.
        for (int icon : new int[]{R.drawable.bookmar_s, R.drawable.bookmar}) {
            bookmark.performClick();
            String bookmarks = context.getSharedPreferences("MYPREFERENCE", 0).getString("bookmark", "");
            assertEquals(icon == R.drawable.bookmar_s, bookmarks.contains("$ការ$"));
            assertEquals(icon, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void shareSendsTheWordAndItsDefinition() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        open(CUT);
        // The shared text is the word, a space, its part of speech, then definition and example
        // lines.
        assertTrue(share().matches(CUT + " កិរិយាសព្ទ\\s+ធ្វើឲ្យដាច់.*\\s+គាត់កាត់.*\\s*"));
        //after a look-up, the word shown
        lookUp();
        // After a look-up, share sends the looked-up word and its definitions, not CUT.
        assertTrue(share().matches(KNIFE + " នាមសព្ទ\\s+ឧបករណ៍មានមុខមុត.*\\s+ម្ដាយយកកាំបិត.*\\s*"));
    }

    @Test
    public void increaseEnlargesTextUpToLevel10() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        open("ការ");
        float before = view(R.id.wordID).getTextSize();
        shadowOf(a).clickMenuItem(R.id.increase);
        assertTrue(view(R.id.wordID).getTextSize() > before);
        // Six more clicks are expected to stop at level 10, with both sizes 8 larger at "32 26
        // 10".
        assertEquals("24 18 6", sizes(context));
        for (int i = 0; i < 6; i++)
            shadowOf(a).clickMenuItem(R.id.increase);
        assertEquals("32 26 10", sizes(context));
    }

    @Test
    public void shownWordsGoIntoHistoryNewestFirst() throws Exception {
        Context context = Device.fresh(); Device.installDictionary(context);
        // "ក" is opened twice, yet history must hold it once at the front, giving two entries in
        // newest-first order.
        for (String word : new String[]{"ក", "ការ", "ក"})
            open(word);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        Device.idleUntil(() -> true, 0);
        ListView history = main.findViewById(R.id.lvHistory);
        assertEquals(2, history.getCount());
        assertEquals(Arrays.asList("ក", "ការ"), Arrays.asList(history.getItemAtPosition(0), history.getItemAtPosition(1)));
    }
}
