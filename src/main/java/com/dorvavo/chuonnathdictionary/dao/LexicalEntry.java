package com.dorvavo.chuonnathdictionary.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dorvavo.chuonnathdictionary.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

//This data access object will handle all queries related to the lexical entry objects
public class LexicalEntry {
    //variables to reference dictionary details
    public String id;
    /**
     * id, writtenForm and partOfSpeech are filled by loadAll, all four by searchByWrittenForm, and
     * only writtenForm by searchPage. Fields a query doesn't fill keep the empty string set in the
     * constructor.
     */
    public String writtenForm;
    public String partOfSpeech;
    public String pronunciation;
    //number of results per page
    public static int pageSize = 15;
    //offset of the page currently loaded
    public static int offset = 0;

    //entries are only created by the queries below
    private LexicalEntry() {
        //start with empty details
        this.id = "";
        this.writtenForm = "";
        this.partOfSpeech = "";
        this.pronunciation = "";
    }

    //method to load all the records from the dictionary table
    public static List<LexicalEntry> loadAll(Context context) {
        //entry being filled
        LexicalEntry dicEntry = null;

        //open the encrypted database
        SQLiteDatabase db;
        // Each call opens its own helper and closes the database before returning. searchPage
        // instead uses the db passed in and leaves it open.
        DatabaseHelper dbr = new DatabaseHelper(context);
        db = dbr.getWritableDatabase("YOUR_DATABASE_PASSWORD");

        //create a list of items
        List<LexicalEntry> dictionarys = new ArrayList<>();

        // An SQLException is printed and swallowed, so the caller gets the entries read so far,
        // possibly none, rather than an exception.
        Cursor cursor = null;
        try {
            //create a cursor
            cursor = db.rawQuery("SELECT id, writtenForm, partOfSpeech FROM lexicalentry GROUP BY writtenForm ORDER BY cast(id as int) ASC",
                    null);

            //return null if the query returns nothing
            if (cursor == null) return null;

            //query to fetch data
            // Columns are read by position, so this order must match the SELECT list: id,
            // writtenForm, partOfSpeech. GROUP BY keeps one row per spelling, and the int cast
            // sorts ids numerically, so "10" comes after "9".
            if (cursor.moveToFirst()) do {
                //create an instance of the entry object
                dicEntry = new LexicalEntry();

                //bind parameters with column name
                dicEntry.id = cursor.getString(0);
                dicEntry.writtenForm = cursor.getString(1);
                dicEntry.partOfSpeech = cursor.getString(2);

                //add the object to the list
                dictionarys.add(dicEntry);

            } while (cursor.moveToNext());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            //close the cursor
            if (cursor != null)
                cursor.close();
        }

        db.close();
        return dictionarys;
    }


    //method to search for a specific word by its written form
    public static List<LexicalEntry> searchByWrittenForm(Context context, String writtenformWord) {
        //entry being filled
        LexicalEntry dicEntry = null;

        //open the encrypted database
        SQLiteDatabase db;
        DatabaseHelper dbr = new DatabaseHelper(context);
        db = dbr.getWritableDatabase("YOUR_DATABASE_PASSWORD");

        //create a list of items
        List<LexicalEntry> dictionarys = new ArrayList<>();

        // Declared outside the try so the finally block can close it.
        Cursor cursor = null;
        // The word is bound as a parameter and matched exactly, so every row with that spelling
        // comes back, not one per spelling.
        try {
            //set the query to fetch data
            cursor = db.rawQuery("SELECT id, writtenForm, partOfSpeech, pronunciation FROM lexicalentry where writtenForm=? ORDER BY writtenForm ASC",
                    new String[]{String.valueOf(writtenformWord)});

            //return null if the query returns nothing
            if (cursor == null) return null;

            //move to first
            if (cursor.moveToFirst()) {
                // Columns are looked up by name here, so their order in the SELECT list does not
                // matter.
                do {
                    //create an instance of the entry object
                    dicEntry = new LexicalEntry();

                    //bind parameters with column name
                    dicEntry.id = cursor.getString(cursor.getColumnIndex("id"));
                    dicEntry.writtenForm = cursor.getString(cursor.getColumnIndex("writtenForm"));
                    dicEntry.partOfSpeech = cursor.getString(cursor.getColumnIndex("partOfSpeech"));
                    dicEntry.pronunciation = cursor.getString(cursor.getColumnIndex("pronunciation"));

                    //add the object to the list
                    dictionarys.add(dicEntry);

                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            //make sure to close cursor
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return dictionarys;
    }

    //method that performs a search and loads one page of results
    public static List<LexicalEntry> searchPage(Context context, String Srchterm, String alternateWords, DatabaseHelper databaseHelper, SQLiteDatabase db, int page) {
        //get the offset here.
        offset = (page - 1) * pageSize;
        List<LexicalEntry> dictionarys = new ArrayList<>();

        //entry holding the search term
        LexicalEntry dicEntry = null;
        dicEntry = new LexicalEntry();
        dicEntry.writtenForm = Srchterm; //set the first search term

        //build the full page query for logging
        String sqlPage = "SELECT DISTINCT writtenForm, id, partOfSpeech, pronunciation FROM (" +
                "SELECT writtenForm, id, partOfSpeech, pronunciation FROM lexicalentry WHERE writtenForm = '" + Srchterm + "' GROUP By writtenForm UNION ALL " + //exact
                "SELECT writtenForm, id, partOfSpeech, pronunciation FROM lexicalentry WHERE writtenForm like '" + Srchterm + "%' GROUP By writtenForm UNION ALL " + //begins with
                "SELECT writtenForm, id, partOfSpeech, pronunciation FROM lexicalentry WHERE writtenForm like '%" + Srchterm + "%' GROUP By writtenForm UNION ALL " + //contains
                "SELECT writtenForm, id, partOfSpeech, pronunciation FROM lexicalentry WHERE writtenForm like '" + alternateWords + "' GROUP By writtenForm UNION ALL " + //alternate form
                "SELECT lexicalentry.writtenForm as writtenForm, lexicalentry.id as id, lexicalentry.partOfSpeech as partOfSpeech, lexicalentry.pronunciation as pronunciation " +
                "FROM lexicalentry " +
                "INNER JOIN sense on lexicalentry.id = sense.lexicalEntryId " +
                "INNER JOIN synset ON sense.synsetid = synset.id " +
                "INNER JOIN statement ON statement.synsetId = synset.id " +
                "WHERE synset.definition like '%" + Srchterm + "%' OR statement.example like '%" + Srchterm + "%' " + //example and definition search
                "GROUP BY writtenForm) limit " + pageSize + " OFFSET+" + offset;
        // sqlPage is only logged. The query actually run is built below with bound parameters and
        // selects writtenForm only.
        Log.d("testq", sqlPage);

        Cursor cursor = null;
        try {
            //set the query to fetch data depending on the length of the search term entererd
            if (Srchterm.length() == 1) {
                // A one-character term has no alternate-form branch, so it takes five bind values
                // and longer terms take six. The array order must match the placeholders: exact,
                // prefix, contains, alternate (long terms only), definition, example. LIMIT and
                // OFFSET apply after DISTINCT, so a page counts distinct spellings.
                cursor = db.rawQuery("SELECT DISTINCT writtenForm FROM (" +
                        "SELECT writtenForm FROM lexicalentry  WHERE writtenForm = ? GROUP By writtenForm UNION ALL " + //exact
                        "SELECT writtenForm FROM lexicalentry  WHERE writtenForm like ? GROUP By writtenForm UNION ALL " + //begins with
                        "SELECT writtenForm FROM lexicalentry  WHERE writtenForm like ? GROUP By writtenForm UNION ALL " + //contains
                        "SELECT writtenForm FROM lexicalentry  INNER JOIN sense on lexicalentry.id = sense.lexicalEntryId " + //include definitions and example uses in the search
                        " INNER JOIN synset ON sense.synsetid = synset.id " +
                        " INNER JOIN statement ON synset.id = statement.synsetid " +
                        " WHERE synset.definition like ? OR statement.example like ? " +
                        "GROUP BY writtenForm) limit " + pageSize + " OFFSET " + offset,
                        new String[]{Srchterm, Srchterm + "%", "%" + Srchterm + "%", "%" + Srchterm + "%", "%" + Srchterm + "%"});
            } else {
                //longer search terms also match the alternate form
                cursor = db.rawQuery("SELECT DISTINCT writtenForm FROM (" +
                        "SELECT writtenForm FROM lexicalentry  WHERE writtenForm = ? GROUP By writtenForm UNION ALL " + //exact
                        "SELECT writtenForm FROM lexicalentry  WHERE writtenForm like ? GROUP By writtenForm UNION ALL " + //begins with
                        "SELECT writtenForm FROM lexicalentry  WHERE writtenForm like ? GROUP By writtenForm UNION ALL " + //contains
                        "SELECT writtenForm FROM lexicalentry  WHERE writtenForm like ? GROUP By writtenForm UNION ALL " + //alternate form
                        "SELECT writtenForm FROM lexicalentry " + //include definitions and example uses in the search
                        " INNER JOIN sense on lexicalentry.id = sense.lexicalEntryId " +
                        " INNER JOIN synset ON sense.synsetid = synset.id " +
                        " INNER JOIN statement ON synset.id = statement.synsetid " +
                        " WHERE synset.definition like ? OR statement.example like ? " + //example and definition search
                        "GROUP BY writtenForm) limit " + pageSize + " OFFSET " + offset,
                        new String[]{Srchterm, Srchterm + "%", "%" + Srchterm + "%", String.valueOf(alternateWords), "%" + Srchterm + "%", "%" + Srchterm + "%"});
            }

            //return null if the query returns nothing
            if (cursor == null) return null;

            try {
                //fetch all the matching words
                cursor.moveToFirst();

                // With no rows the loop is skipped and the list stays empty.
                if (cursor.getCount() >= 1) {
                    do {
                        //create an instance of the entry object
                        dicEntry = new LexicalEntry();

                        //bind the word
                        dicEntry.writtenForm = cursor.getString(0);

                        //add the object to the list
                        dictionarys.add(dicEntry);

                    } while (cursor.moveToNext());

                }

                //close the cursor
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                //make sure to close cursor
                if (cursor != null)
                    cursor.close();
            }

        } catch (SQLException e) {
            e.printStackTrace();
            //make sure to close cursor
            if (cursor != null)
                cursor.close();

        }
        // Returns an empty list when nothing matches or a query throws. Each entry carries only
        // writtenForm.
        return dictionarys;
    }

}
