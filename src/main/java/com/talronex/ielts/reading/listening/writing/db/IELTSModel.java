/*
 * Provides read and write access to a SQLite database holding vocabularies, categories, sentences
 * and articles. Vocabularies link to categories through cat_voc and to sentences through
 * voc_sentence. AccessDatabaseHelper supplies the database: call createDatabase and then open
 * before any query, because every method uses the database field that open sets, and close
 * releases the helper. Readers turn rows into Voc, TypeData, Article and Sentence objects by
 * column position, while the search methods return Cursors for the caller to walk and close.
 * Writers check for an existing row by id and then update or insert, and some readers add the
 * like, note or tested column with ALTER TABLE when a query fails.
 */
package com.talronex.ielts.reading.listening.writing.db;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.talronex.ielts.reading.listening.writing.model.Article;
import com.talronex.ielts.reading.listening.writing.model.Sentence;
import com.talronex.ielts.reading.listening.writing.model.TypeData;
import com.talronex.ielts.reading.listening.writing.model.Voc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class IELTSModel {
    // Database fields
    private SQLiteDatabase database;
    private AccessDatabaseHelper dbHelper;
    /**
     * Every query puts "a." in front of this list, so its first entry becomes a.id. The order
     * fixes the indexes that cursorToVoc reads: 0 id, 1 en, 2 mean, 3 intro_mean, 4 type, 5
     * pronuciation, 6 audio, 7 like, 8 note, 9 status, 10 numb_vote, 11 sync, 12 is_pro.
     */
    private String select_string = "id,a.en,a.mean,a.intro_mean,a.type,a.pronuciation,a.audio,a.like,a.note,a.status ,a.numb_vote,a. sync, a.is_pro ";
    private String[] storiesALLCL = { "id", "is_voted", "vote" };
    private String[] TypeAllCL = { "id", "title", "description", "type" };

    /**
     * Also fills the projection map used by getCWordsSuggest. Each key is a column name that the
     * query asks for, and each value is the SQL expression put in its place, so the suggestion
     * cursor gets an _id column and the SearchManager columns, all taken from id and en.
     */
    public IELTSModel(Context ctx) {
        dbHelper = new AccessDatabaseHelper(ctx);
        mAliasMap = new HashMap<String, String>();
        // Map Your Columns here
        mAliasMap.put("_ID", "id as _id");

        // The suggestion text and the icon column are both filled from en.
        mAliasMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "en as "
                + SearchManager.SUGGEST_COLUMN_TEXT_1);

        mAliasMap.put(SearchManager.SUGGEST_COLUMN_ICON_1, "en as " + SearchManager.SUGGEST_COLUMN_ICON_1);

        mAliasMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                "id as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)
        ;
    }

    /**
     * Until this runs, database is null and every query method fails.
     */
    public void open() throws SQLException {
        Log.v("database", "open");
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns this so that creation can be chained before open. An IOException from the helper is
     * logged and then thrown again as an Error, so the caller gets no checked exception to handle.
     */
    public IELTSModel createDatabase() throws SQLException {
        try {
            dbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e("database", mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Reads the words of one category in cat_voc link order. If the query fails, it tries to add
     * the like and note columns and then calls itself with the same id to run the query again.
     */
    public ArrayList<Voc> getAllVocsByCat(Integer cat_id) {
        ArrayList<Voc> vocs = new ArrayList<Voc>();
        try {
            Cursor cursor = database.rawQuery("SELECT a." + select_string
                    + " FROM vocabularies a  INNER JOIN cat_voc b on a.id = b.voc_id WHERE b.cat_id = " + cat_id + " ORDER BY b.voc_id ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Voc voc = cursorToVoc(cursor);
                vocs.add(voc);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return vocs;
        } catch (Exception e) {
            Log.v("query", "error: " + e.toString());
            addLikeColumn();
            addNoteColumn();
            return getAllVocsByCat(cat_id);
        }

    }

    /**
     * Same as the Integer overload, but the category id is passed as a bound argument instead of
     * being joined into the SQL text.
     */
    public ArrayList<Voc> getAllVocsByCat(String str_cat_id) {
        ArrayList<Voc> vocs = new ArrayList<Voc>();
        try {
            Cursor cursor = database.rawQuery("SELECT a." + select_string
                    + " FROM vocabularies a  INNER JOIN cat_voc b on a.id = b.voc_id WHERE b.cat_id = ? ORDER BY b.voc_id ", new String[] { str_cat_id });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Voc voc = cursorToVoc(cursor);
                vocs.add(voc);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return vocs;
        } catch (Exception e) {
            Log.v("query", "error: " + e.toString());
            addLikeColumn();
            addNoteColumn();
            return getAllVocsByCat(str_cat_id);
        }
    }

    /**
     * Keeps only words not marked as learned, meaning learn is NULL or anything other than 1,
     * which is the value updateVocLearn writes. On failure it only logs and returns the words read
     * so far.
     */
    public ArrayList<Voc> getUnknowVocsByCat(Integer cat_id) {
        ArrayList<Voc> vocs = new ArrayList<Voc>();
        try {
            Cursor cursor = database.rawQuery("SELECT a." + select_string
                    + " FROM vocabularies a  INNER JOIN cat_voc b on a.id = b.voc_id WHERE b.cat_id = " + cat_id + " and (a.learn is null or a.learn != 1) ORDER BY b.voc_id ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Voc voc = cursorToVoc(cursor);
                vocs.add(voc);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Log.v("query", "error: " + e.toString());
        }
        return vocs;
    }

    /**
     * Picks one random word that is not yet learned. Returns null when no such word exists or the
     * query fails.
     */
    public Voc getUnknowVoc() {
        Voc voc;
        try {
            Cursor cursor = database.rawQuery("SELECT a." + select_string
                    + " FROM vocabularies a  where a.learn is null or a.learn != 1 ORDER BY RANDOM() Limit 1", null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                voc = cursorToVoc(cursor);
                cursor.close();
                return voc;
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Log.v("query", "error: " + e.toString());
        }
        return null;
    }


    /**
     * Builds a quiz set. Element 0 is one random word with a non-empty mean and is_pro 0 that is
     * not yet tested, and up to five more random words under the same filter, minus that id,
     * follow it. With cat_id 3 the filter reads "a.mean != '' and b.cat_id = 3 AND a.is_pro = 0
     * AND a.tested != 1". With cat_id 0 there is no category condition, but the inner join still
     * keeps only words that have a link in cat_voc. The result has between 1 and 6 entries, or
     * none when no untested word is left.
     */
    public ArrayList<Voc> getTestVocsByCat(Integer cat_id) {
        ArrayList<Voc> vocs = new ArrayList<Voc>();
        String str_cat_id = "";
        // 0 means all categories, so no cat_id condition is added.
        if (cat_id != 0){
            str_cat_id = " b.cat_id = " + cat_id + " AND ";
        }
        str_cat_id += " a.is_pro = 0 AND ";
        String sql = "SELECT a." + select_string + " FROM vocabularies a  INNER JOIN cat_voc b on a.id = b.voc_id WHERE a.mean != '' and " +str_cat_id+ " a.tested != 1  ORDER BY RANDOM() Limit 1";
        try {
            // get 1 item
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                Voc voc = cursorToVoc(cursor);
                cursor.close();
                vocs.add(voc);
            }
            // With no untested word, nothing can anchor the quiz, so an empty list is returned
            // before the second query, which needs vocs.get(0).
            if (vocs.size() == 0) return vocs;
        } catch (Exception e) {
            // A failure of the first query leads to adding the tested column with default 0, then
            // running the same SQL once more.
            addTestedColumn();
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                Voc voc = cursorToVoc(cursor);
                vocs.add(voc);
            }
            // make sure to close the cursor
            cursor.close();
            if (vocs.size() == 0) return vocs;
        }
        // get 5 items
        sql = "SELECT a." + select_string
                + " FROM vocabularies a  INNER JOIN cat_voc b on a.id = b.voc_id WHERE a.mean != '' and " + str_cat_id + " a.id != "
                + vocs.get(0).getId() +
                "  ORDER BY RANDOM() Limit 5 offset 0 ";

        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Voc voc = cursorToVoc(cursor);
            vocs.add(voc);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return vocs;
    }

    /**
     * A non-zero vocId sets tested on that one word. vocId 0 with tested 0 resets every word, and
     * vocId 0 with any other value changes nothing. vocId is unboxed for the comparison, so it
     * must not be null.
     */
    public void updateTested(Long vocId, int tested) {
        ContentValues values = new ContentValues();
        values.put("tested", tested);
        if (vocId != 0) {
            database.update("vocabularies", values, "id=" + vocId, null);
        } else {
            // reset continued for all of word
            if (tested == 0) {
                database.update("vocabularies", values, null, null);
            }
        }
    }

    /**
     * Returns the largest updated value as the stored text.
     */
    public String getMaxDateVoc() {
        Cursor cursor = database.rawQuery("SELECT max(a.updated) FROM vocabularies a  WHERE  1", null);
        cursor.moveToFirst();
        // max() over no rows gives NULL, so "0" is returned.
        String result = cursor.getString(0);
        cursor.close();
        return result == null ? "0" : result;
    }

    /**
     * The WHERE on b.cat_id drops the rows that the LEFT JOIN left unmatched, so only words linked
     * to cat_id count. With no such word, "0" is returned.
     */
    public String getMaxDateVocByCat(String cat_id) {
        Cursor cursor = database.rawQuery("SELECT max(a.updated) FROM vocabularies a LEFT JOIN cat_voc b on a.id = b.voc_id  WHERE  b.cat_id = ?", new String[] { cat_id });
            cursor.moveToFirst();
            String result = cursor.getString(0);
            cursor.close();
            return result == null ? "0" : result;
    }

    /**
     * The exception is ignored, so calling this when the column already exists has no effect.
     * Existing rows receive the default 0, which the tested != 1 filter in getTestVocsByCat lets
     * through.
     */
    public void addTestedColumn() {
        try {
            String sql = "ALTER TABLE \"vocabularies\" ADD 'tested' INTEGER DEFAULT 0;";
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Lists the words linked to one sentence through voc_sentence, ordered by word id.
     */
    public ArrayList<Voc> getAllVocsBySentence(Long sen_id) {
        ArrayList<Voc> vocs = new ArrayList<Voc>();
        Cursor cursor = database.rawQuery(
                "SELECT a." + select_string+ " FROM vocabularies a  INNER JOIN voc_sentence b on a.id = b.voc_id WHERE b.sentence_id = "
                        + sen_id + " ORDER BY b.voc_id ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Voc voc = cursorToVoc(cursor);
            vocs.add(voc);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return vocs;
    }

    /**
     * Lists the sentences linked to one word, ordered by sentence id. Each row carries the id and
     * the text that cursorToSentence reads.
     */
    public ArrayList<Sentence> getAllSentenceByVoc(Integer voc_id) {
        ArrayList<Sentence> sentences = new ArrayList<Sentence>();
        Cursor cursor = database.rawQuery(
                "SELECT a.id,a.sentence FROM sentences a  INNER JOIN voc_sentence b on a.id = b.sentence_id WHERE b.voc_id = "
                        + voc_id + " ORDER BY b.sentence_id ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Sentence sen = cursorToSentence(cursor);
            sentences.add(sen);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return sentences;
    }

    /**
     * Only the vocabularies row is deleted. Rows in cat_voc and voc_sentence that point to this id
     * are left in place.
     */
    public void deleteVoc(Voc voc) {

        long id = voc.getId();
        System.out.println("Voc deleted with id: " + id);
        database.delete("vocabularies", "id = " + id, null);
    }

    //    get story by id
    public Voc getStoryById(Long id) {
        // The defaults (id 0, en "") are set before the query, so when the row is missing or a
        // read fails, the caller gets id 0 and can test getId() != 0.
        Voc model = new Voc();
        model.setId(0L);
        model.setEn("");
        try {
            // SELECT * reads by position, so these indexes depend on the physical column order of
            // the vocabularies table, the same as in getVocById.
            Cursor cursor = database.rawQuery("SELECT * FROM vocabularies WHERE id = " + id, null);
            cursor.moveToNext();
            model.setIntroMean(cursor.getString(8));
            model.setEn(cursor.getString(1));
            model.setMean(cursor.getString(4));
            model.setId(id);
            model.setVote(cursor.getInt(5));
            model.setIs_voted(cursor.getInt(6));
            model.setState(cursor.getInt(9));
            cursor.close();
        } catch (Exception e) {
        }

        return model;
    }

    //    get voc by id
    public Voc getVocById(Long id) {
        Voc model = new Voc();
        model.setId(0L);
        model.setEn("");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM vocabularies WHERE id = " + id, null);
            // With no matching row, moveToNext leaves the cursor past the end and the next get
            // call throws. The catch keeps the id 0 default and closes the cursor.
            cursor.moveToNext();
            model.setIntroMean(cursor.getString(8));
            model.setEn(cursor.getString(1));
            model.setMean(cursor.getString(4));
            model.setId(id);
            model.setVote(cursor.getInt(5));
            model.setIs_voted(cursor.getInt(6));
            model.setState(cursor.getInt(9));
            model.setNote(cursor.getString(10));
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) cursor.close();
        }

        return model;
    }

    /**
     * Expects the id at column 0 and the sentence text at column 1, as selected in
     * getAllSentenceByVoc.
     */
    private Sentence cursorToSentence(Cursor cursor) {
        Sentence sen = new Sentence();
        sen.setId(cursor.getLong(0));
        sen.setSentence(cursor.getString(1));
        return sen;
    }

    /**
     * Reads by the positions fixed in select_string, so every query passed here must select that
     * list in that order. Only a like value of exactly 1 becomes true. numb_vote fills NumbLike,
     * and status fills State.
     */
    public Voc cursorToVoc(Cursor cursor) {
        Voc voc = new Voc();
        voc.setId(cursor.getLong(0));
        voc.setEn(cursor.getString(1));
        voc.setMean(cursor.getString(2));
        voc.setIntroMean(cursor.getString(3));
        voc.setType(cursor.getString(4));
        voc.setPronunciation(cursor.getString(5));
        voc.setAudio(cursor.getString(6));
        voc.setState(cursor.getInt(9));
        voc.setLike(cursor.getInt(7) == 1);
        voc.setNote(cursor.getString(8));
        voc.setNumbLike(cursor.getInt(10));
        voc.setIsSync(cursor.getInt(11));
        voc.setIs_pro(cursor.getInt(12));
        return voc;
    }

    //    get word by id
    public Cursor getCWord(String id) {
        Cursor cursor;
        try {
            cursor = database.rawQuery(
                    "SELECT a." + select_string+ " FROM vocabularies a  where a.id = ?", new String[] { id });
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.v("query", e.toString());
        }
        return null;
    }

    //    get word by its english text
    public Cursor getCWordByWord(String word) {
        Cursor cursor;
        try {
            String query = "SELECT a." + select_string+ " FROM vocabularies a  where a.en = ?";
            cursor = database.rawQuery(query, new String[] { word });
            Log.v("query", query);
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            Log.v("query", e.toString());
        }
        return null;
    }

    //    search words containing the text, prefix matches first
    public Cursor getWords(String a[]) {
        Cursor cursor = database.rawQuery(
                "SELECT * from (SELECT   a." + select_string+", lower(a.en) as b"  +
                        " from vocabularies as a " +
                        " where a.en like ? ORDER BY "
                        + " CASE  WHEN a.en like ? THEN 1 WHEN a.en like ? THEN 2  END , LOWER(en), en asc "
                        + " LIMIT 40) order by b asc",
                new String[] { "%" + a[0] + "%", a[0] + "%", "%" + a[0] + "%" }
        );
        return cursor;
    }

    /**
     * Projection map for SQLiteQueryBuilder, filled in the constructor. It maps each requested
     * suggestion column to an aliased id or en expression.
     */
    private HashMap<String, String> mAliasMap;

    // search suggestions: exact match, then prefix matches, then other matches
    public Cursor getCWordsSuggest(String args[]) {
        String q = args == null ? "" : args[0];
        // arg is reused for the second and third queries. Its two slots are rewritten before each
        // call to match that query's placeholders.
        String[] arg = {args[0], ""};

        SQLiteQueryBuilder query1 = new SQLiteQueryBuilder();
        query1.setProjectionMap(mAliasMap);
        query1.setTables("vocabularies");

        // The exact-match query binds the caller's args array directly to its single placeholder.
        Cursor c = query1.query(database,
                new String[] { "_ID",
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID },
                "en = ? ", args, null, null, "en asc ", "10");
        arg[0] = q + "%";
        arg[1] = q;
        Cursor c1 = query1.query(database,
                new String[] { "_ID",
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID },
                "en like ? and en != ?", arg, null, null, "en asc ", "10");
        arg[0] = "%" + q + "%";
        arg[1] = q + "%";
        Cursor c2 = query1.query(database,
                new String[] { "_ID",
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID },
                "en like ? and en NOT LIKE ?", arg, null, null, "en asc ", "10");
        // Only the exact and prefix counts decide whether the contains-matches are added.
        int total = c.getCount() + c1.getCount();

        c.moveToFirst();
        c1.moveToFirst();
        c2.moveToFirst();
        MergeCursor mergeCursor;
        // For example, 1 exact and 4 prefix matches give total 5, so all three cursors are merged
        // and up to 25 rows result. With 10 prefix matches, total is at least 10 and c2 is left
        // out of the merge.
        if (total < 10) {
            Cursor[] cursors = { c, c1, c2 };
            mergeCursor = new MergeCursor(cursors);
        } else {
            Cursor[] cursors = { c, c1 };
            mergeCursor = new MergeCursor(cursors);
        }

        return mergeCursor;
    }

    /**
     * Returns the category title with the given id, or a model with id 0 and title "" when no row
     * is found. updateCat relies on that id to choose between update and insert.
     */
    public TypeData getTypeById(Long id) {
        TypeData model = new TypeData();
        model.setId(0L);
        model.setTitle("");
        try {
            Cursor cursor = database
                    .rawQuery("SELECT * FROM categories WHERE id = " + id, null);
            cursor.moveToNext();
            model.setTitle(cursor.getString(1));
            model.setId(id);
            cursor.close();
        } catch (Exception e) {
        }

        return model;
    }

    /**
     * Returns the cat_id of the first cat_voc row for the word. When no link exists, getLong on
     * the empty cursor throws, the error is logged and 19 is returned.
     */
    public Long getTypeByVoc(Long id) {
        Long result = 19L;
        try {
            Cursor cursor = database.rawQuery("SELECT b.cat_id FROM cat_voc b "
                    + "  where b.voc_id = " + id, null);

            cursor.moveToNext();

            result = cursor.getLong(0);

            cursor.close();
            return result;
        } catch (Exception e) {
            Log.v("query", "error: " + e.toString());
        }

        return result;
    }

    /**
     * The LEFT JOIN keeps categories that have no words, so their count is 0. The count is the
     * last column after a.*, and cursorToType reads it at index 5, so that index depends on the
     * column layout of categories. Rows are sorted by the type column, highest first.
     */
    public ArrayList<TypeData> getAllTypes() {
        Log.v("database", "get all Types");
        ArrayList<TypeData> types = new ArrayList<TypeData>();
        try {
            Cursor cursor = database
                    .rawQuery("SELECT a.*, count(b.voc_id) FROM categories a LEFT JOIN cat_voc b on a.id = b.cat_id "
                            + "GROUP BY a.id  ORDER BY type DESC ", null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                TypeData type = cursorToType(cursor);
                types.add(type);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Log.e("database", "get types" + e.toString());
        }

        return types;
    }

    /**
     * Any read failure is logged, and the model is returned with whatever fields were set before
     * the failure.
     */
    private TypeData cursorToType(Cursor cursor) {

        TypeData model = new TypeData();
        try {
            model.setId(cursor.getLong(0));
            model.setTitle(cursor.getString(1));
            model.setType(cursor.getString(3));
            model.setCount(cursor.getString(5));
        } catch (Exception e) {
            Log.e("database", "cursor to type " + e.toString());
        }
        return model;
    }

    /**
     * Same rule as getMaxDateVoc, applied to the articles table: "0" when no date is stored.
     */
    public String getMaxDate() {
        Cursor cursor = database.rawQuery("SELECT max(a.updated) as max_date FROM articles a", null);
        cursor.moveToFirst();
        String result = cursor.getString(0);
        cursor.close();
        return result == null ? "0" : result;
    }

    /**
     * Lists articles with is_pro 0 ahead of others and the newest updated first within each group.
     * Returns null when the query fails.
     */
    public ArrayList<Article> getArticlesByCat(int category) {
        try {
            ArrayList<Article> articles = new ArrayList<Article>();
            Cursor cursor = database.rawQuery("SELECT * FROM articles where category = " + category
                    + " ORDER BY is_pro asc, updated DESC", null);

            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    Article article = cursorToArticle(cursor);
                    articles.add(article);
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
                return articles;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Inserts or updates an article by id, using getArticleById's id-0 default to tell the two
     * cases apart. A null or empty updated is not written, so an update keeps the stored date.
     */
    public void updateArticle(int id, String title, String article, String updated, int status, int category, int is_pro, String audio) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("article", article);
        values.put("status", status);
        if (updated != null && updated.length() > 0) values.put("updated", updated);
        values.put("category", category);
        values.put("is_pro", is_pro);
        values.put("audio", audio);
        if (getArticleById(id).getId() != 0) {
            database.update("articles", values, "id=" + id, null);
        } else {
            database.insert("articles", null, values);
        }
    }

    /**
     * With no matching row, cursorToArticle throws on the empty cursor, and the returned model
     * keeps id 0 and title "".
     */
    public Article getArticleById(int id) {
        Article model = new Article();
        model.setId(0);
        model.setTitle("");
        Cursor cursor = null;
        try {
            cursor = database
                    .rawQuery("SELECT * FROM articles WHERE id = " + id, null);
            cursor.moveToFirst();
            model = cursorToArticle(cursor);
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) cursor.close();
        }

        return model;
    }

    /**
     * Reads by position from SELECT * on articles. Index 5 is not read here.
     */
    private Article cursorToArticle(Cursor cursor) {
        Article model = new Article();
        model.setId(cursor.getInt(0));
        model.setTitle(cursor.getString(1));
        model.setContent(cursor.getString(2));
        model.setStatus(cursor.getInt(3));
        model.setUpdated(cursor.getString(4));
        model.setIsPro(cursor.getInt(6));
        model.setAudio(cursor.getString(7));

        return model;
    }

    //    like vocabularies
    public ArrayList<Voc> getAllLikeVocs() {
        ArrayList<Voc> vocs = new ArrayList<Voc>();
        try {
            Cursor cursor = database.rawQuery("SELECT a." + select_string
                    + " FROM vocabularies a WHERE a.like = 1 ORDER BY a.id", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Voc voc = cursorToVoc(cursor);
                vocs.add(voc);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            addLikeColumn();
            addNoteColumn();
        }
        return vocs;
    }

    /**
     * Returns the count as text, or "0" when the query fails.
     */
    public String getCountLikeVocs() {
        String count = "0";
        try {
            Cursor cursor = database.rawQuery("SELECT count(a.id) FROM vocabularies a WHERE a.like = 1 ORDER BY a.id", null);
            cursor.moveToFirst();
            count = cursor.getString(0);
            cursor.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Stores 1 or 0 and returns the requested status, whether or not a row with that id exists.
     */
    public boolean updateLike(Long voc, boolean status) {
        ContentValues values = new ContentValues();
        values.put("like", status ? 1 : 0);
        database.update("vocabularies", values, "id=" + voc, null);
        return status;
    }

    /**
     * The column has no default, so existing rows get NULL, which the a.like = 1 filters treat as
     * not liked. Errors such as an existing column are ignored.
     */
    public void addLikeColumn() {
        try {
            String sql = "ALTER TABLE \"vocabularies\" ADD 'like' INTEGER;";
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Updates the note of an existing word, or inserts a row holding only id and note when the
     * word is missing. On failure it adds the note column and calls itself again.
     */
    public void updateNote(Long id, String note) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("note", note);
            if (getVocById(id).getId() != 0) {
                database.update("vocabularies", values, "id =" + id, null);
            } else {
                database.insert("vocabularies", null, values);
            }
        } catch (Exception e) {
            addNoteColumn();
            updateNote(id, note);
        }
    }

    /**
     * Ignores the error when the column already exists, so it can be called after any failed read.
     */
    public void addNoteColumn() {
        try {
            String sql = "ALTER TABLE \"vocabularies\" ADD 'note' TEXT;";
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Always writes status 3. On update it returns ""; on insert it returns the new row id as
     * text, which is "-1" when SQLiteDatabase.insert fails.
     */
    public String updateVoc(int id, String en, String mean, String sentence) {
        ContentValues values = new ContentValues();
        values.put("en", en);
        values.put("mean", mean);
        values.put("sentences", sentence);
        values.put("status", 3);
        values.put("id", id);
        if (getVocById(Long.valueOf(id)).getId() != 0) {
            database.update("vocabularies", values, "id=" + id, null);
        } else {
            return Long.toString(database.insert("vocabularies", null, values));
        }
        return "";
    }

    /**
     * updated is written only when it is not null, and numb_vote only when it is above 0, so an
     * update with a count of 0 keeps the stored count. The return value follows the same rule as
     * the other updateVoc.
     */
    public String updateVoc(Voc voc) {
        ContentValues values = new ContentValues();
        values.put("en", voc.getEn());
        values.put("mean", voc.getMean());
        values.put("id", voc.getId());
        values.put("type", voc.getType());
        values.put("pronuciation", voc.getPronunciation());
        values.put("audio", voc.getAudio());
        values.put("is_pro", voc.getIs_pro());
        if (voc.getUpdated() != null) values.put("updated", voc.getUpdated());
        if (voc.getNumbLike() > 0) values.put("numb_vote", voc.getNumbLike());

        if (getVocById(voc.getId()).getId() != 0) {
            database.update("vocabularies", values, "id=" + voc.getId(), null);
        } else {
            return Long.toString(database.insert("vocabularies", null, values));
        }
        return "";
    }

    /**
     * Sets learn to 1, which takes the word out of getUnknowVocsByCat and getUnknowVoc. An id of 0
     * is skipped.
     */
    public void updateVocLearn(Long id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("learn", 1);
        if (id != 0) {
            database.update("vocabularies", values, "id= ?", new String[] { Long.toString(id) });
        }
    }

    /**
     * Inserts or updates a category title by id. Returns the new row id as text on insert and ""
     * on update.
     */
    public String updateCat(TypeData type) {
        ContentValues values = new ContentValues();
        values.put("title", type.getTitle());
        values.put("id", type.getId() );
        if (getTypeById(type.getId()).getId() != 0) {
            database.update("categories", values, "id=" + type.getId(), null);
        } else {
            return Long.toString(database.insert("categories", null, values));
        }
        return "";
    }

    public void setVocCat(String vocId, Long vocType) {
        // vocId is bound as a string, while the category id is joined into the SQL text.
        Cursor cursor = database.rawQuery("SELECT * FROM cat_voc WHERE cat_id = " + vocType + " and voc_id = ?", new String[] { vocId });
        cursor.moveToFirst();
        // Adds the link only if it is not already there, which keeps cat_voc free of duplicate
        // pairs.
        boolean isNew = cursor.isAfterLast() || cursor.isNull(0);
        cursor.close();
        if (isNew) {// insert case
            ContentValues values = new ContentValues();
            values.put("voc_id", vocId);
            values.put("cat_id", vocType);
            database.insert("cat_voc", null, values);
        }
    }

    /**
     * Links a word to a sentence only when that exact pair is not already in voc_sentence.
     */
    public void setVocSentence(Long vocId, Long senId) {
        Cursor cursor = database.rawQuery("SELECT * FROM voc_sentence WHERE sentence_id = " + senId + " and voc_id = " + vocId, null);
        cursor.moveToFirst();
        boolean isNew = cursor.isAfterLast() || cursor.isNull(0);
        cursor.close();
        if (isNew) {// insert case
            ContentValues values = new ContentValues();
            values.put("voc_id", vocId);
            values.put("sentence_id", senId);
            database.insert("voc_sentence", null, values);
        }
    }

    /**
     * Inserts the sentence when no row has this id and overwrites it otherwise. Any failure is
     * ignored.
     */
    public void setSentence(Long id, String sentence) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("sentence", sentence);
            Cursor cursor = database.rawQuery("SELECT * FROM sentences WHERE id = " + id, null);
            cursor.moveToFirst();
            boolean isNew = cursor.isAfterLast() || cursor.isNull(0);
            cursor.close();
            if (isNew) {// insert case
                database.insert("sentences", null, values);
            } else {
                database.update("sentences", values, "id = " + id, null);
            }
        } catch (Exception e) {
        }
    }

    //    update like number sync
    public void updateNumbLike(long voc, int numb, boolean sync) {
        // cursorToVoc reads these two columns back at indexes 10 and 11, with sync stored as 1 or
        // 0.
        ContentValues values = new ContentValues();
        values.put("numb_vote", numb);
        values.put("sync", sync ? 1 : 0);
        database.update("vocabularies", values, "id=" + voc, null);
    }

    /**
     * A negative result is turned into 0.
     */
    public int getMaxIdVoc() {
        Cursor cursor = database.rawQuery("SELECT max(a.id) FROM vocabularies a  WHERE  1", null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result >= 0 ? result : 0;
    }

    /**
     * Same as getMaxIdVoc, but for the sentences table and returned as a Long.
     */
    public Long getMaxIdExample() {
        Cursor cursor = database.rawQuery("SELECT max(a.id) FROM sentences a  WHERE  1", null);
        cursor.moveToFirst();
        Long result = cursor.getLong(0);
        cursor.close();
        return result >= 0 ? result : 0;
    }
}
