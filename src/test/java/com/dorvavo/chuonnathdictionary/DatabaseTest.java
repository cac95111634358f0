/*
 * Checks the installed dictionary database: single-word lookups, paging of search results, and
 * that a failed encryption step throws without deleting the unencrypted source. Every test starts
 * from a fresh device with the sample dictionary installed. The page helper opens and closes its
 * own DatabaseHelper on each call.
 */
package com.dorvavo.chuonnathdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvavo.chuonnathdictionary.dao.LexicalEntry;
import com.dorvavo.chuonnathdictionary.database.DatabaseHelper;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Device.fresh();
        //unzipped, converted by DatabaseHelper.convertToEncrypted, imported by the DatabaseHelper below
        Device.installDictionary(context);
    }

    /**
     * Returns the written forms on one result page, passing the term as both search arguments as
     * SearchFragment does.
     */
    private List<String> page(String term, int page) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase("YOUR_DATABASE_PASSWORD");
        List<String> words = new ArrayList<>();
        for (LexicalEntry entry : LexicalEntry.searchPage(context, term, term, helper, db, page))
            words.add(entry.writtenForm);
        helper.close();
        return words;
    }

    @Test
    public void convertedDictionaryAnswersTheWordLookUp() {
        // A spelling with a single row must come back with its stored part of speech and
        // pronunciation.
        List<LexicalEntry> entries = LexicalEntry.searchByWrittenForm(context, "កម្ពុជា");
        assertEquals(1, entries.size());
        assertEquals("ន", entries.get(0).partOfSpeech);
        assertEquals("កំ-ពុ-ជា", entries.get(0).pronunciation);
        //every row of a spelling, each with its part of speech
        List<LexicalEntry> homographs = LexicalEntry.searchByWrittenForm(context, "ល្អ");
        assertEquals(2, homographs.size());
        assertFalse(homographs.get(0).partOfSpeech.equals(homographs.get(1).partOfSpeech));
        // A spelling with no row gives an empty list rather than null, and checkDatabase finds the
        // converted file.
        assertTrue(LexicalEntry.searchByWrittenForm(context, "គ្មាន").isEmpty());
        assertTrue(new DatabaseHelper(context).checkDatabase());
    }

    @Test
    public void failedConversionThrowsAndKeepsTheSource() throws Exception {
        File source = new File(Device.FILES, DatabaseHelper.unencryptedDatabaseName);
        android.database.sqlite.SQLiteDatabase plain = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(source, null);
        plain.execSQL("CREATE TABLE lexicalentry (id TEXT)");
        plain.close();
        //the encrypted copy can't be attached under a file
        String target = new File(source, DatabaseHelper.databaseName).getPath();
        assertThrows(RuntimeException.class, () -> DatabaseHelper.convertToEncrypted(context, source.getPath(), target, "", source.getPath()));
        assertTrue(source.exists());
    }

    @Test
    public void searchPagesHoldDistinctWordsExactMatchFirst() {
        List<String> first = page("ក", 1);
        List<String> second = page("ក", 2);
        // The first page is full and starts with the exact match. It shares no word with the
        // second page: the set of both pages is as large as their two sizes added together.
        assertEquals(LexicalEntry.pageSize, first.size());
        assertEquals("ក", first.get(0));
        assertFalse(second.isEmpty());
        Set<String> all = new HashSet<>(first);
        all.addAll(second);
        assertEquals(first.size() + second.size(), all.size());
    }

    @Test
    public void longerTermsMatchPrefixAndDefinitions() {
        List<String> words = page("ក្រ", 1);
        assertTrue(words.contains("ក្រហម"));
        assertTrue(words.contains("ក្របី"));
        // A word with a different prefix is left out, and a term that matches nothing gives an
        // empty first page.
        assertFalse(words.contains("កូន"));
        assertTrue(page("zzz", 1).isEmpty());
    }
}
