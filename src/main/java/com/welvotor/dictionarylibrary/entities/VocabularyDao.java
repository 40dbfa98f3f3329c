/*
 * Maps Vocabulary objects to rows of the VOCABULARY table for greenDAO. Properties fixes each
 * field's column index and name, and createTable builds the columns in that same order. bindValues
 * writes an entity into a statement's parameters 1 to 10, and readEntity reads a cursor row
 * starting at a given offset. After an insert, updateKeyAfterInsert copies the row id into the
 * entity, and getKey and hasKey then use it to tell stored entities from new ones.
 */
package com.welvotor.dictionarylibrary.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "VOCABULARY" (greenDAO 3 generated form). */
public class VocabularyDao extends AbstractDao<Vocabulary, Long> {

    public static final String TABLENAME = "VOCABULARY";

    /** Properties of entity Vocabulary, one per column. */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the offsets in readEntity; only
         * Id is the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        public final static Property Mean = new Property(2, String.class, "mean", false, "MEAN");
        public final static Property Examples = new Property(3, String.class, "examples", false, "EXAMPLES");
        public final static Property En_uk_pron = new Property(4, String.class, "en_uk_pron", false, "EN_UK_PRON");
        public final static Property En_uk_mp3 = new Property(5, String.class, "en_uk_mp3", false, "EN_UK_MP3");
        public final static Property En_us_pron = new Property(6, String.class, "en_us_pron", false, "EN_US_PRON");
        public final static Property En_us_mp3 = new Property(7, String.class, "en_us_mp3", false, "EN_US_MP3");
        /**
         * Declared as a primitive boolean but written and read as the integer 0 or 1.
         */
        public final static Property Favorite = new Property(8, boolean.class, "favorite", false, "FAVORITE");
        public final static Property Note = new Property(9, String.class, "note", false, "NOTE");
    }

    public VocabularyDao(DaoConfig config) {
        super(config);
    }

    public VocabularyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call runs without error on a database that already has the
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOCABULARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WORD\" TEXT," + // 1: word
                "\"MEAN\" TEXT," + // 2: mean
                "\"EXAMPLES\" TEXT," + // 3: examples
                "\"EN_UK_PRON\" TEXT," + // 4: en_uk_pron
                "\"EN_UK_MP3\" TEXT," + // 5: en_uk_mp3
                "\"EN_US_PRON\" TEXT," + // 6: en_us_pron
                "\"EN_US_MP3\" TEXT," + // 7: en_us_mp3
                "\"FAVORITE\" INTEGER NOT NULL ," + // 8: favorite
                "\"NOTE\" TEXT);"); // 9: note
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOCABULARY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vocabulary entity) {
        // Statements can be reused across entities, so clearing first makes every parameter
        // skipped below NULL instead of a value left from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns the next key.
        if (id != null) stmt.bindLong(1, id);
        bindString(stmt, 2, entity.getWord());
        bindString(stmt, 3, entity.getMean());
        bindString(stmt, 4, entity.getExamples());
        bindString(stmt, 5, entity.getEn_uk_pron());
        bindString(stmt, 6, entity.getEn_uk_mp3());
        bindString(stmt, 7, entity.getEn_us_pron());
        bindString(stmt, 8, entity.getEn_us_mp3());
        // Parameters are 1-based, one above the Property ordinal: favorite is ordinal 8 and is
        // bound at 9, with true stored as 1.
        stmt.bindLong(9, entity.getFavorite() ? 1L : 0L);
        bindString(stmt, 10, entity.getNote());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Vocabulary entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        // A null string is not bound, and after clearBindings the parameter stays NULL.
        if (value != null) stmt.bindString(index, value);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity start at any column of a wider cursor; the key is always
        // column offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Vocabulary readEntity(Cursor cursor, int offset) {
        Vocabulary entity = new Vocabulary();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Vocabulary entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWord(readString(cursor, offset + 1));
        entity.setMean(readString(cursor, offset + 2));
        entity.setExamples(readString(cursor, offset + 3));
        entity.setEn_uk_pron(readString(cursor, offset + 4));
        entity.setEn_uk_mp3(readString(cursor, offset + 5));
        entity.setEn_us_pron(readString(cursor, offset + 6));
        entity.setEn_us_mp3(readString(cursor, offset + 7));
        // Any nonzero value reads as true; the column is NOT NULL, so no null check is made.
        entity.setFavorite(cursor.getShort(offset + 8) != 0);
        entity.setNote(readString(cursor, offset + 9));
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(Vocabulary entity, long rowId) {
        // Writes the new row id into the entity so that later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Vocabulary entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Vocabulary entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
