/*
 * Shows the dictionary entry for one word. It looks up the word's lexical entries and reads their
 * senses, definitions and examples from a SQLCipher database, renders them as coloured HTML and
 * highlights the current search query inside it. An in-memory list of the words shown lets the
 * back button step back through them. Bookmarks, history and three text sizes are kept in the
 * "MYPREFERENCE" shared preferences, with bookmarks and history stored as '$'-separated strings.
 * onCreate reads the word argument and the sizes, onCreateView finds the views and renders the
 * word, and onActivityCreated wires the buttons and a text-selection menu that can look up a
 * selected span as a new word.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.database.DatabaseHelper;
import com.dorvavo.chuonnathdictionary.dao.LexicalEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class DictionaryFragment extends Fragment {
    /**
     * Text sizes in sp for the word, the pronunciation and the definition, with sizeLevel counting
     * steps from 1 to 10. Each step moves every size by 2, and the defaults 22/16/16 sit at level
     * 5, matching the preference defaults.
     */
    private int idSize = 22;
    private int pronounSize = 16, definitionSize = 16, sizeLevel = 5;
    /**
     * Preference keys for the three sizes and the level. pronunciationLabel holds the "(...)" text
     * of the last entry that buildDefinitionHtml processed.
     */
    private String defKey = "defkey", pronounKey = "pronounkey", idKey = "idkey"
            , currKey = "currKey", pronunciationLabel="";
    protected TextView definitionText, pronunciationText, wordIdText, emptyText;
    protected ImageButton backButton, bookmarkButton, shareButton, reportButton;
    /**
     * Words shown, in order, plus the marker "Empty" for a lookup that found nothing. goBack pops
     * from the end.
     */
    private ArrayList<String> backStack = new ArrayList<>();
    /**
     * currentWord is the word given at creation, and the back icon turns selected whenever another
     * word is shown. lastWord is the word most recently passed to showWord, and the bookmark,
     * share and report buttons act on it. initialWord is where goBack stops.
     */
    protected String currentWord = "ក", lastWord = "", initialWord = "";
    private TextView titleText;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private ActionMode actionMode = null;
    /**
     * Shared by the three query methods, each of which resets it to null before querying and
     * closes it afterwards.
     */
    private Cursor cursor = null;

    /**
     * HTML returned by the latest showWord call from onCreateView, goBack or the selection menu;
     * the share button sends it as plain text.
     */
    protected String definitionHtml;
    protected View rootView;
    protected ScrollView scrollView;
    protected ArrayList<String> bookmarkItems;
    /**
     * Last strings read from preferences, in the form "STRING EMPTY$word1$word2$", so that
     * "$word$" matches one whole entry.
     */
    String bookmarks, history;


    /**
     * The bookmark button casts the host activity to this type in two-pane mode and calls refresh,
     * so the activity must implement it there or the cast throws ClassCastException.
     */
    public interface Refreshable{
        void refresh();
    }

    /**
     * Stores the word under the "word" key, which readWordArgument reads in onCreate.
     */
    public static DictionaryFragment newInstance(String word){
        DictionaryFragment fragment = new DictionaryFragment();
        Bundle args = new Bundle();
        args.putString("word", word);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the HTML built for the word, or "" when no entry is found. Either way it updates the
     * buttons, views, backStack and lastWord, and it scrolls back to the top.
     */
    public String showWord (String word){
        String content = "";
        // "STRING EMPTY$" is the default when no bookmark has been saved yet. Wrapping the word in
        // '$' means "ab" does not match a stored "abc".
        updateBookmarkIcon("STRING EMPTY$", "$" + word + "$");
        // Activity.getDrawable exists from API 21; older devices go through ContextCompat.
        if (Build.VERSION.SDK_INT >= 21) {
            if (!currentWord.equals(word))
                backButton.setImageDrawable(getActivity().getDrawable(R.drawable.back_selected));
            else
                backButton.setImageDrawable(getActivity().getDrawable(R.drawable.back));

        }else {
            if (!currentWord.equals(word))
                backButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.back_selected));
            else
                backButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.back));
        }

        List<LexicalEntry> definitionList = LexicalEntry.searchByWrittenForm(getActivity().getApplicationContext(), word);
        // These views are looked up again on every call because onCreateView calls this before the
        // fields would otherwise be set.
        definitionText = rootView.findViewById(R.id.dictionary);
        wordIdText = rootView.findViewById(R.id.wordID);
        pronunciationText = rootView.findViewById(R.id.wordPronun);

        // No entry found: the "Empty" marker is pushed so goBack has a top to pop, and the buttons
        // that act on a word are disabled.
        if(definitionList.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            wordIdText.setVisibility(View.INVISIBLE);
            pronunciationText.setVisibility(View.INVISIBLE);
            definitionText.setVisibility(View.INVISIBLE);
            backStack.add("Empty");
            bookmarkButton.setEnabled(false);
            reportButton.setEnabled(false);
            shareButton.setEnabled(false);
        }
        else {
            bookmarkButton.setEnabled(true);
            reportButton.setEnabled(true);
            shareButton.setEnabled(true);
            emptyText.setVisibility(View.INVISIBLE);
            wordIdText.setVisibility(View.VISIBLE);
            pronunciationText.setVisibility(View.VISIBLE);
            definitionText.setVisibility(View.VISIBLE);
            // content is still "" here, so the returned string holds only this word's entries.
            content = buildDefinitionHtml(definitionList, content);

            //Fade effect
            fadeInViews();
            if (Build.VERSION.SDK_INT >= 24) {
                definitionText.setText(Html.fromHtml(content, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
            } else {
                definitionText.setText(Html.fromHtml(content));
            }

            // Highlight the search term inside the definition
            if (!SearchFragment.searchQuery.equals("")
                    && !SearchFragment.searchQuery.equals(word)
                    && String.valueOf(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(content,
                    Html.FROM_HTML_OPTION_USE_CSS_COLORS) : Html.fromHtml(content)).contains(SearchFragment.searchQuery))
            {
                String regex = SearchFragment.searchQuery;
                Log.i("DICTIONARYFRAGMENT", "searchDefinition: regex = " + regex);
                Log.i("DICTIONARYFRAGMENT", "searchDefinition: def " + Html.fromHtml(content));
                // The query is matched as literal text.
                Pattern pattern = Pattern.compile(regex, Pattern.LITERAL);
                // The matcher runs over the same rendered text the builder wraps, so match offsets
                // line up with span positions.
                Matcher matcher = pattern.matcher(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(content, Html.FROM_HTML_OPTION_USE_CSS_COLORS) : Html.fromHtml(content));
                SpannableStringBuilder builder;
                if (Build.VERSION.SDK_INT >= 24) {
                    builder = new SpannableStringBuilder(Html.fromHtml(content, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
                } else {
                    builder = new SpannableStringBuilder(Html.fromHtml(content));
                }
                while (matcher.find()) {
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#eaba5f"));
                    builder.setSpan(backgroundColorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                definitionText.setText(builder);
            }
            // pronunciationLabel reflects only the last entry in the list, since
            // buildDefinitionHtml overwrites it for each one.
            wordIdText.setText(word);
            pronunciationText.setText(pronunciationLabel);
            definitionText.setTextIsSelectable(true);

            // A word already in backStack keeps its first position.
            if(!backStack.contains(word))
                backStack.add(word);

            definitionText.setFocusable(true);
            wordIdText.setFocusable(true);

            // History records only words that were found.
            addToHistory(word);
        }

        // lastWord is set even when nothing was found; the bookmark click handler guards that case
        // by checking emptyText.
        lastWord = word;
        scrollView.smoothScrollTo(0, 0);
        return content;
    }

    /**
     * Opens the database for this call, and the query methods read the database field, so they
     * only work while it is open. For each entry it writes a header from expandAbbreviation, then
     * for each sense the definitions in black and the examples in blue, appending everything to
     * content.
     */
    private String buildDefinitionHtml(List<LexicalEntry> definitionList, String content) {
        dbHelper = new DatabaseHelper(Objects.requireNonNull(getActivity()).getApplicationContext());
        database = dbHelper.getWritableDatabase("OPTIMISCHUONNATHDICDATABASE");
        for(LexicalEntry x: definitionList) {
            String header = expandAbbreviation(x.partOfSpeech);
            // An empty pronunciation hides the pronunciation view; with several entries the last
            // one decides both the label and the visibility.
            if(!x.pronunciation.equals("")) {
                pronunciationLabel = "(" + x.pronunciation + ")";
                pronunciationText.setVisibility(View.VISIBLE);
            }
            else {
                    pronunciationLabel = "";
                    pronunciationText.setVisibility(View.GONE);

            }
            String details = "";
            //Synset ID query + definition SQL
            ArrayList<String> synsetIds = querySynsetIds(x.id);
            for (String synsetId : synsetIds) {
                ArrayList<String> definitions = querySynsetDefinitions(synsetId);
                ArrayList<String> examples = queryExamples(synsetId);

                for(String def:definitions) {
                    // Html.fromHtml collapses plain newlines, so they are turned into <br/> to
                    // keep line breaks.
                    details += "<font color='#000000'>" + def.replace("\n", "<br/>") + "</font><br/>";
                }
                for(String exp:examples) {
                    details += "<font color='#0077BE'>" + exp.replace("\n", "<br/>") + "</font><br/>";
                }
            }
            header = header.replace(header, "<big><font color='#b23535'>" + header + "</font></big>");
            // Each entry adds a dark red header line, its details inside <pre>, and a blank line.
            content += "<small><font color='#b23535'>" + header + "</font></small><br/><pre>" + details + "</pre><br/>";

        }
        if(database.isOpen() || database !=null)
            database.close();

        if (cursor!=null)
            cursor.close();
        return content;
    }

    /**
     * Reads the stored bookmark string, using nullString when nothing is stored, and shows the
     * filled icon when target occurs in it.
     */
    private void updateBookmarkIcon(String nullString, String target) {
        bookmarks = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE).getString("bookmark", nullString);

        if (Build.VERSION.SDK_INT >= 21) {
            if (bookmarks.contains(target))
                bookmarkButton.setImageDrawable(getActivity().getDrawable(R.drawable.bookmar_s));
            else
                bookmarkButton.setImageDrawable(getActivity().getDrawable(R.drawable.bookmar));

        } else {
            if (bookmarks.contains(target))
                bookmarkButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bookmar_s));
            else
                bookmarkButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bookmar));
        }
    }

    /**
     * Alpha is set to 0 before the new text is set, so the text appears by animating back to 1.
     */
    private void fadeInViews() {
        definitionText.setAlpha(0f);
        wordIdText.setAlpha(0f);
        pronunciationText.setAlpha(0f);
        wordIdText.animate().alpha(1f);
        pronunciationText.animate().alpha(1f);
        definitionText.animate().alpha(1f).start();
    }

    /**
     * Removes the word if "$word$" is present, and otherwise adds "word$". For example, "STRING
     * EMPTY$a$b$" becomes "STRING EMPTY$a$b$c$" when c is added, and "STRING EMPTY$b$" when a is
     * removed.
     */
    private void toggleBookmark(String currentWord) {
        SharedPreferences.Editor editor;
        editor = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE).edit();
        bookmarks = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE).getString("bookmark", "STRING EMPTY$");

        // Rebuilt on each call from the '$'-split pieces, leaving out the "STRING EMPTY" marker.
        bookmarkItems = new ArrayList<>();
        String[] temp = bookmarks.split("\\$");
        if(!bookmarks.equals(null)) {
            for (String s : temp) {
                if (!s.equals("STRING EMPTY")) {
                    bookmarkItems.add(s);
                }
            }
        }

        if(!bookmarks.equals(null)){
            if(!bookmarks.contains("$" + currentWord + "$")) {
                // A stored value of exactly "STRING EMPTY", with no trailing '$', is replaced
                // outright by "word$".
                if(!bookmarks.equals("STRING EMPTY"))
                    bookmarks = bookmarks + currentWord + "$";
                else
                    bookmarks = currentWord + "$";
                // A short toast confirms the addition; the click handler has already shown the
                // filled icon.
                Toast.makeText(getActivity(), "\u1785\u1784\u200b\u1785\u17b6\u17c6\u200b", Toast.LENGTH_SHORT).show();

            } else{
                // Replacing "$word$" with one "$" keeps the separator between its neighbours.
                currentWord = "$" + currentWord + "$";
                bookmarks = bookmarks
                        .replace(currentWord, "$");

                if (Build.VERSION.SDK_INT >= 21)
                    bookmarkButton.setImageDrawable(getActivity().getDrawable(R.drawable.bookmar));
                else
                    bookmarkButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bookmar));

                Toast.makeText(getActivity(), "\u179b\u17bb\u1794\u200b\u1785\u17c1\u1789\u200b\u1796\u17b8\u200b\u1796\u17b6\u1780\u17d2\u1799\u200b\u1785\u1784\u200b\u1785\u17b6\u17c6\u200b", Toast.LENGTH_SHORT).show();
            }
            // Only the bookmark key is written; apply commits it in the background.
            editor.putString("bookmark", bookmarks);
        }
        editor.apply();
    }

    /**
     * Replaces the placeholder container with a ReportFragment given the word under "reportword".
     * Adding it to the back stack lets the system back button return here.
     */
    private void openReport(String word){

        Bundle args = new Bundle();
        args.putString("reportword", word);
        Fragment fragment = new ReportFragment();

        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.placeholder, fragment, "report");
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Moves the word to the end, so the newest is last. For example, "STRING EMPTY$a$b$" becomes
     * "STRING EMPTY$b$a$" when a is shown again.
     */
    private void addToHistory(String currentWord) {
        SharedPreferences.Editor editor;
        editor = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE).edit();
        history = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE).getString("history", "STRING EMPTY$");

        Log.i(getActivity().getClass().getSimpleName(), "AddedHistory: " + history);

        if(!history.contains("$" + currentWord + "$"))
            history = history + currentWord + "$";
        else
            history = history
                    .replace("$" + currentWord + "$", "$") + currentWord + "$";

        editor.putString("history", history);
        editor.apply();
    }

    /**
     * Maps the short part-of-speech codes listed below to full labels. Any other value, including
     * "", is returned unchanged, and a null value would throw NullPointerException because the
     * switch is on a String.
     */
    private String expandAbbreviation(String input){
        switch (input) {
            case "កិ":
                input = "កិរិយាសព្ទ";
                break;
            case "ន":
                input = "នាមសព្ទ";
                break;
            case "កិវិ":
                input = "កិរិយាវិសេសន៍";
                break;
            case "គុ":
                input = "គុណសព្ទ";
                break;
            case "កិនុ":
                input = "កិរិយានុគ្រោះ";
                break;
            case "និ":
                input = "និបាតសព្ទ";
                break;
            case "សព្វ":
                input = "សព្វនាម";
                break;
            case "ឧ":
                input = "ឧទានសព្ទ";
                break;
            case "អានិ":
                input = "អាយតនិបាត";
                break;
            case "ប":
                input = "បរិវារសព្ទ";
                break;
            case "សំខ្យា":
                input = "សំខ្យាសព្វ";
                break;
            case "សំខ្យានុ":
                input = "សំខ្យានុគ្រោះ";
                break;
            case "និស":
                input = "និបាតសព្ទជាសន្ធាន";
                break;
            case "សន្ធ":
                input = "សន្ធាន";
                break;
            case "បុ":
                input = "បុរិសសព្វនាម";
                break;
            case "វិស":
                input = "វិសេសនសព្វនាម";
                break;
            case "បូសំ":
                input = "បុរណសំខ្យា";
                break;
            case "បសំ":
                input = "បកតិសំខ្យា";
                break;
        }
        return input;
    }

    /**
     * Pops the current word and shows the one under it, stopping when the top is initialWord or
     * the only entry; at the stop the activity finishes in single-pane mode and a toast shows in
     * two-pane mode.
     */
    private void goBack(){
        emptyText.setVisibility(View.GONE);

        // Words stay visible for the case where the top is popped and the word under it is shown.
        if(!backStack.isEmpty()){
            wordIdText.setVisibility(View.VISIBLE);
            definitionText.setVisibility(View.VISIBLE);

            Log.i(getActivity().getClass().getSimpleName(), "getBackstack: before: " + backStack.toString());
            Log.i("DICTIONARYFRAGMENT", "getBackstack: backstack size is " + backStack.size());

            if(backStack.isEmpty() || backStack == null){
                Log.i("DICTIONARYFRAGMENT", "getBackstack: backstack is smaller then 0 and is empty quiting");
                if(MainActivity.isTwoPane)
                    Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                else
                    getActivity().finish();
            } else if(backStack.size() > 1 && !backStack.get(backStack.size() - 1).equals(initialWord)){

                String word = backStack.get(backStack.size() - 1);
                backStack.remove(backStack.size() - 1);
                // The word shown here is taken off backStack too, as showWord pushes it again.
                definitionHtml = showWord(backStack.remove(backStack.size() - 1));
            } else {
                Log.i("DICTIONARYFRAGMENT", "getBackstack: backstack is smaller then 0 and is empty quiting");
                if(!MainActivity.isTwoPane)
                    getActivity().finish();
                else {
                    Toast.makeText(getActivity(), "\u1798\u17b7\u1793\u200b\u1798\u17b6\u1793\u200b\u1796\u17b6\u1780\u17d2\u1799\u200b\u1798\u17bb\u1793\u1791\u17c1", Toast.LENGTH_SHORT).show();
                }
            }

            Log.i(getActivity().getClass().getSimpleName(), "getBackstack: search for: " + backStack.get(backStack.size() - 1));
        }
        else {
            // Reached when nothing has been pushed, which the "Empty" marker in showWord otherwise
            // prevents.
            Log.i("DICTIONARYFRAGMENT", "getBackstack: is empty");
            if(!MainActivity.isTwoPane)
                getActivity().finish();
            else {
                Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * onCreateView renders currentWord, so the argument has to be read before it runs; a missing "word"
     * falls back to "ក".
     */
    private void readWordArgument() {
        getActivity().getIntent();
        Bundle bundle = getArguments();
        if(bundle.containsKey("word"))
            currentWord = bundle.getString("word");
        else
            currentWord = "ក";
        // initialWord marks the bottom of the back history, and goBack stops there.
        initialWord = currentWord;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These listeners use the view fields assigned in onCreateView, so those must be set before this
        // runs.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view is visible only when the last lookup found nothing, so there is
                // no word to bookmark.
                if (emptyText.getVisibility() == View.VISIBLE)
                    return;

                // The icon is set to filled first, and toggleBookmark sets it back to unfilled if
                // the word is being removed.
                if (Build.VERSION.SDK_INT >= 21) {
                    bookmarkButton.setImageDrawable(getActivity().getDrawable(R.drawable.bookmar_s));
                } else {
                    bookmarkButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bookmar_s));
                }

                toggleBookmark(lastWord);

                // In two-pane mode the activity is asked to refresh so that another pane can show
                // the changed bookmarks.
                if(MainActivity.isTwoPane)
                    ((Refreshable)getActivity()).refresh();

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares the word followed by its definitions, with the HTML turned into plain
                // text.
                String shareText = lastWord + " " + definitionHtml;
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText).toString());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_label)));
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                openReport(lastWord);
            }
        });

        definitionText.setTextIsSelectable(true);
        // Replaces the default selection menu with the custom one in actionModeCallback.
        definitionText.setCustomSelectionActionModeCallback(actionModeCallback);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        // Uses the same defaults as onCreate, so sizes match before the user changes them.
        definitionText.setTextSize(sharedPreferences.getInt(defKey, 16));
        wordIdText.setTextSize(sharedPreferences.getInt(idKey, 22));
        pronunciationText.setTextSize(sharedPreferences.getInt(pronounKey, 16));

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.definition_string));
        // In two-pane mode the action bar uses a custom view, and its title view is set as well.
        if(MainActivity.isTwoPane) {
            titleText = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.titlebar);
            titleText.setText(getString(R.string.definition_string));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);

        idSize = sharedPreferences.getInt(idKey, 22);
        definitionSize = sharedPreferences.getInt(defKey, 16);
        pronounSize = sharedPreferences.getInt(pronounKey, 16);
        sizeLevel = sharedPreferences.getInt(currKey, 5);
        // Sizes and the word are read here because onCreateView uses them when it builds the view.
        readWordArgument();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.size_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View appView = inflater.inflate(R.layout.fragment_detail,
                container, false);
        appView.setTag("DICTIONARYFRAGMENT");

        rootView = appView;
        emptyText = appView.findViewById(R.id.empty_text);
        backButton = appView.findViewById(R.id.back_btn);
        shareButton = appView.findViewById(R.id.share_btn);
        bookmarkButton = appView.findViewById(R.id.bookmark_btn);
        reportButton = appView.findViewById(R.id.report_btn);
        scrollView = appView.findViewById(R.id.svText);
        // The rendered HTML of the word shown is kept for the share button.
        definitionHtml = showWord(currentWord);

        return appView;
    }


    /**
     * Shows context_menu while text is selected: copy puts the selection on the clipboard, and
     * definition looks the selection up as a new word.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            menu.clear();
            inflater.inflate(R.menu.context_menu, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Select-all is removed, so only the items from context_menu remain.
            menu.removeItem(android.R.id .selectAll);
            return true; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Selection offsets are read before any menu action changes the text.
            int startPos = definitionText.getSelectionStart();
            int endPos = definitionText.getSelectionEnd();

            SpannableStringBuilder spn = new SpannableStringBuilder(definitionText.getText());

            switch (item.getItemId()) {
                case R.id.copy:
                    spn.setSpan(new StyleSpan(0), startPos, endPos, 1);
                    ClipboardManager clipboard = (ClipboardManager)
                            getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the characters between the two selection offsets are copied.
                    clipboard.setText(spn.subSequence(startPos, endPos).toString());
                    mode.finish(); // Action picked, so close the CAB
                    return true;
                case R.id.definition:
                    spn.setSpan(new StyleSpan(0), startPos, endPos, 1);
                    definitionText.setText("");
                    // Shows the selected text as a word, and showWord pushes it onto backStack so
                    // back returns to the earlier word; the menu stays open.
                    definitionHtml = showWord(spn.subSequence(startPos, endPos).toString());
                    return true;
                default:
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    return true;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each step changes every size by 2 within levels 1 to 10. From level 5 at 22/16/16, one
        // increase gives 24/18/18; the limits are 32/26/26 at level 10 and 14/8/8 at level 1. The
        // values are saved even when a limit stops the change.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE).edit();

        switch (item.getItemId()){
            case R.id.increase:
                if(sizeLevel < 10) {
                    idSize += 2; definitionSize += 2; pronounSize += 2;
                    sizeLevel = sizeLevel + 1;
                }
                editor.putInt(defKey, definitionSize)
                        .putInt(idKey, idSize)
                        .putInt(pronounKey, pronounSize)
                        .putInt(currKey, sizeLevel)
                        .apply();
                Log.v("DICTIONARYFRAGMENT", "onOptionsItemSelected: def" + definitionSize + " id " +
                        idSize + " pronoun " +pronounSize + " currSize " + sizeLevel);
                break;

            case R.id.decrease:
                if(sizeLevel > 1) {
                    idSize -= 2; definitionSize -= 2; pronounSize -= 2;
                    sizeLevel = sizeLevel - 1;
                }
                editor.putInt(defKey, definitionSize)
                        .putInt(idKey, idSize)
                        .putInt(pronounKey, pronounSize)
                        .putInt(currKey, sizeLevel)
                        .apply();
                Log.v("DICTIONARYFRAGMENT", "onOptionsItemSelected: def" + definitionSize + " id " +
                        idSize + " pronoun " +pronounSize + " currSize " + sizeLevel);
                break;
        }

        // Runs for every menu item, including ones the switch does not handle.
        wordIdText.setTextSize(idSize);
        definitionText.setTextSize(definitionSize);
        pronunciationText.setTextSize(pronounSize);

        Log.i("DICTIONARYFRAGMENT", "onOptionsItemSelected: currSize " + sizeLevel);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs database to be open, which buildDefinitionHtml ensures. Returns the definition of
     * every synset row with this id, bound as a query parameter. On SQLException it logs the error
     * and returns the rows read so far, possibly none.
     */
    public ArrayList<String> querySynsetDefinitions(String synsetId) {
        ArrayList<String> definitions = new ArrayList<>();
        cursor = null;

        try {
            cursor = database.rawQuery("SELECT definition FROM synset where id=?", new String[]{synsetId});
            if (cursor.moveToFirst())
            do{
                definitions.add(cursor.getString(0));
            } while(cursor.moveToNext() );

            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } finally {
            // Just as you declare cursor outside the try-catch block, so should you
            // close it in a finally block
            if (cursor != null)
                cursor.close();
        }
        return definitions;
    }

    /**
     * Same pattern as querySynsetDefinitions, reading the example column of statement rows for the
     * synset; an SQLException leaves the list as far as it got.
     */
    public ArrayList<String> queryExamples(String synsetId) {
        ArrayList<String> examples = new ArrayList<>();
        cursor = null;

        try {
            cursor = database.rawQuery("SELECT example FROM statement where synsetId=?", new String[]{synsetId});
            if (cursor.moveToFirst())
            do{
                examples.add(cursor.getString(0));
            } while(cursor.moveToNext() );

            cursor.close();
        } catch (SQLException sqlException) {
            if (cursor != null)
                cursor.close();
            sqlException.printStackTrace();
        } finally {
            // Just as you declare cursor outside the try-catch block, so should you
            // close it in a finally block
            if (cursor != null)
                cursor.close();
        }
        return examples;
    }

    /**
     * Returns the synset ids of the entry's senses, ordered by sense id with shorter ids first. On
     * SQLException it logs the error and returns the ids read so far.
     */
    public ArrayList<String> querySynsetIds(String lexicalEntryId) {
        ArrayList<String> synsets = new ArrayList<>();
        cursor = null;

        try {
            cursor = database.rawQuery("SELECT synsetid FROM sense where lexicalEntryId=? ORDER BY LENGTH(id), id", new String[]{lexicalEntryId});
            if (cursor == null)
                return null;
            if (cursor.moveToFirst())
            do{
                synsets.add(cursor.getString(0));
            } while(cursor.moveToNext() );

            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } finally {
            // Just as you declare cursor outside the try-catch block, so should you
            // close it in a finally block
            if (cursor != null)
                cursor.close();
        }
        // finally return the entries
        return synsets;
    }
}
