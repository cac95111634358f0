/*
 * Searches the dictionary as the user types and lists the matching written forms, loading further
 * result pages as the list scrolls. Each text change clears the list, replaces the scroll listener
 * and loads page 1. The listener then asks for the following pages, and each page is appended to
 * the word list that the adapter shows. The static searchQuery carries the term between instances,
 * and the helper opened with the view is closed with it.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.dao.LexicalEntry;
import com.dorvavo.chuonnathdictionary.database.DatabaseHelper;
import com.dorvavo.chuonnathdictionary.listeners.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

import app.text.CharSequenceUtil;
import app.widget.watch.TextChangeWatcher;
import net.sqlcipher.database.SQLiteDatabase;

public class SearchFragment extends Fragment implements TextChangeWatcher.TextChangeListener {

    //the term typed last, highlighted by DictionaryFragment
    public static String searchQuery = "";

    /**
     * WordAdapter reads this list by index, so every change to it is followed by a notify call.
     */
    private final List<String> words = new ArrayList<>();
    private final WordAdapter adapter = new WordAdapter();
    private RecyclerView wordList;
    private LinearLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        EditText searchInput = view.findViewById(R.id.search_input);
        wordList = view.findViewById(R.id.rvSearch);
        layoutManager = new LinearLayoutManager(getContext());
        wordList.setLayoutManager(layoutManager);
        wordList.setAdapter(adapter);

        //open the database as LexicalEntry does
        databaseHelper = new DatabaseHelper(getContext().getApplicationContext());
        // The helper stays open until onDestroyView closes it, and loadPage passes both the helper
        // and the database to each search.
        database = databaseHelper.getWritableDatabase("YOUR_DATABASE_PASSWORD");

        // The watcher is added before the saved term is set, so that restoring the last term can
        // reach onTextChanged2 the same way typing does.
        searchInput.addTextChangedListener(new TextChangeWatcher(searchInput, this));
        searchInput.setText(searchQuery);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        databaseHelper.close();
    }

    @Override
    public void onTextChanged2(EditText editText, String string) {
        searchQuery = string;
        words.clear();
        // The old listener is removed first; if it were left in place, its page count would keep
        // running from the previous term.
        if (scrollListener != null)
            wordList.removeOnScrollListener(scrollListener);
        // An empty term leaves the list cleared and no scroll listener attached, so nothing loads
        // until a term is typed.
        if (!CharSequenceUtil.isEmpty(string)) {
            //a new listener for each term, so its page count starts again
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                    //page 1 is loaded with the term, so the listener's first page is page 2
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            loadPage(page + 1);
                        }
                    });
                }
            };
            wordList.addOnScrollListener(scrollListener);
            loadPage(1);
        }
        // Page 1 already sent its own range notice; this full refresh also covers the rows removed
        // by words.clear().
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the page's written forms and notifies only the new range. With 15 rows shown and 15
     * more found, rows 15 to 29 are inserted; an empty page notifies a range of length zero.
     */
    private void loadPage(int page) {
        int start = words.size();
        for (LexicalEntry entry : LexicalEntry.searchPage(getContext(), searchQuery, searchQuery, databaseHelper, database, page)) {
            words.add(entry.writtenForm);
        }
        adapter.notifyItemRangeInserted(start, words.size() - start);
    }

    private class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String word = words.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(word);
            // The host activity must implement HistoryFragment.WordClickListener, as MainActivity
            // does, because the click casts to it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HistoryFragment.WordClickListener) getActivity()).onWordClick(word);
                }
            });
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }
}
