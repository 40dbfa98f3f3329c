package com.talronex.ielts.reading.listening.writing.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt SQLite file copied from assets instead of building the schema in onCreate.
 */
public class AccessDatabaseHelper extends SQLiteOpenHelper {
	//The Android's default system path of your application database.
	static private String DB_PATH = "";
	/**
	 * The asset file and the installed database share this name; both must change together.
	 */
	private static final String DATABASE_NAME = "ieltsVocsv21.sqlite";
    /**
     * Raising this runs onUpgrade on existing installs; each step below must keep its oldVersion
     * guard.
     */
    private static final int DATABASE_VERSION = 7;

	private SQLiteDatabase mDataBase;
	public SQLiteDatabase myDataBase;
	private final Context mContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public AccessDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The folder where SQLiteOpenHelper opens DATABASE_NAME, stored in a static field, so the
		// latest constructed helper sets it for all.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		this.mContext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {
		// Copies only when no openable file exists; an existing database, with user likes and
		// notes, is never overwritten.
		boolean mDataBaseExist = checkDataBase();
		if (!mDataBaseExist) {
            // Opening and closing first makes the framework create the databases folder, so the
            // file output stream below can be opened.
            this.getReadableDatabase();
            this.close();
			// A failed copy removes the partial file, so the next start copies again, and is passed
			// on to the caller.
			try {
                //Copy the database from assests
				copyDataBase();
			} catch (IOException mIOException) {
				new File(DB_PATH + DATABASE_NAME).delete();
				throw mIOException;
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		File dbFile = new File(DB_PATH + DATABASE_NAME);

		if (dbFile.exists()) {
			try {
				checkDB = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME,
						null, SQLiteDatabase.OPEN_READWRITE);
			} catch (SQLiteException e) {
			}
	
			if (checkDB != null) {
				checkDB.close();
			} else {
				// A file that exists but cannot be opened is deleted so the asset copy can replace
				// it.
				dbFile.delete();
			}
		}

		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets -folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		//Open your local db as the input stream
		InputStream mInput = mContext.getAssets().open(DATABASE_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DATABASE_NAME;
		//Open the empty db as the output stream
		OutputStream mOutput = new FileOutputStream(outFileName);
		//transfer bytes from the inputfile to the outputfile
		byte[] mBuffer = new byte[1024];
		int mLength;
		// Copies in 1024 byte blocks until read returns end of stream.
		try {
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
		} finally {
			//Close the streams
			mOutput.close();
			mInput.close();
		}
	}

	public boolean openDataBase() throws SQLException {
		String mPath = DB_PATH + DATABASE_NAME;
		// Opened without the localized collators table, which a file copied from assets may not
		// have.
		mDataBase = SQLiteDatabase.openDatabase(mPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS
		);
		return mDataBase != null;
	}

	@Override
	public synchronized void close() {
		if (mDataBase != null)
			mDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.v("database_upgrade", "Upgrade from: " + oldVersion + " to " + newVersion);
        // Steps are cumulative: a database at version 2 runs every block from here to version 7 in
        // order.
        if (oldVersion < 3) {
            // Each column is added in its own try so that a column already in the file does not
            // stop the rest.
            try {
                db.execSQL("ALTER TABLE \"" + TABLE_VOC + "\"" + " ADD 'note' TEXT;");
            } catch (Exception e) {}
            try {
                db.execSQL("ALTER TABLE \"" + TABLE_VOC + "\"" + " ADD 'tested' INTEGER DEFAULT 0;");
            } catch (Exception e) {}
            try {

                db.execSQL("ALTER TABLE \"" + TABLE_VOC + "\"" + " ADD 'updated' DATETIME;");
            } catch (Exception e) {}
        }
        if (oldVersion < 4) {
            // Unlike the version 3 steps, a failure here is not caught and ends the upgrade.
            db.execSQL("ALTER TABLE \""+TABLE_VOC+"\""+" ADD '" + VOC_LIKE + "' INTEGER;");
        }
        if (oldVersion < 5) {

            db.execSQL("ALTER TABLE \"" + TABLE_VOC + "\"" + " ADD '" + "sync" + "' INTEGER;");
            db.execSQL("ALTER TABLE \"" + TABLE_VOC + "\"" + " ADD '" + "numb_vote" + "' INTEGER;");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE \"" + TABLE_VOC + "\"" + " ADD '" + "is_pro" + "'" + " INTEGER " + " DEFAULT 0;");
        }
        if (oldVersion < 7) {
            // Each article column has its own try, so one already in the file does not stop the
            // other.
            try {
                db.execSQL("ALTER TABLE \"" + "articles" + "\"" + " ADD '" + "is_pro" + "'" + " INTEGER " + " DEFAULT 0;");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE \"" + "articles" + "\"" + " ADD '" + "audio" + "'" + " TEXT;");
            } catch (Exception e) {
            }

        }

        Log.v("database_upgrade", "Upgrade from: " + oldVersion + " to " + newVersion);

    }

	// Column names SENTENCE
	public static final String STC_ID = "id";
	public static final String STC_SENTENCE = "sentence";

	// Table SENTENCE
	public static final String TABLE_STC = "sentences";

	// Table CATEGORIES
	public static final String CAT_TABLE = "categories";

	// Column name VOCABULARIES TITEL FROM LISTVIEW
	public static final String COLUMN_ID = "id";

	// Table VOCABULARIES
	public static final String TABLE_VOC = "vocabularies";

	// Column names VOCABULARIES
	public static final String VOC_EN = "en";
	public static final String VOC_MEAN = "mean";
	public static final String VOC_INTROMEAN = "intro_mean";
	public static final String VOC_SENTENCE = "sentences";
	public static final String VOC_AUDIO = "audio";
	public static final String VOC_TYPE = "type";
    public static final String VOC_PRONUN = "pronuciation";
	public static final String VOC_LIKE = "like";
    public static final String VOC_NOTE = "note";

	// Table CATEGORIES & VOCABULARIES
	public static final String TABLE_CAT_VOC = "cat_voc";


	public static final String STCVOC_VOCID = "voc_id";
	public static final String STCVOC_STCID = "sentence_id";
	public static final String TABLE_STCVOC = "voc_sentence";

	// Table story_type and vocabulary
	public static final String STORIES_TYPES_STORYID = "story_id";
	public static final String STORIES_TYPES_TYPEID = "type_id";


    // Table articles
    public static final String STORY_CONTENT_EN = "content_en";
    public static final String STORY_VOTE = "vote";
    public static final String STORY_IS_VOTED = "is_voted";

    //Table type
    public static final String TYPE_TITLE = "title";
    public static final String TYPE_DESC = "description";
    public static final String TYPE_TYPE = "type";

}
