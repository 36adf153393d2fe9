package com.telvalor.slowko;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvalor.slowko.models.Word;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Singleton wrapper around a database file that ships in the app's assets and is copied into the
 * files directory on first run. Table names for the game and custom words are picked once, from
 * the device language at construction time.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private final Context myContext;

    //DATABASE
    private static final int DATABASE_VERSION = 5;
    /**
     * Static, but written by every constructor call in init(). All paths are built by plain
     * concatenation with the file name, so the value has no trailing separator.
     */
    private static String DB_PATH;
    private static String DB_NAME = "database.db";
    private SQLiteDatabase myDataBase;

    //TABLES AND VIEWS
    private static final String CUSTOM_PL = "CUSTOM";
    private static final String CUSTOM_EN = "CUSTOMEN";
    private static final String TABLE_PL = "GAME";
    private static final String TABLE_EN = "GAMEEN";
    /**
     * Static and shared by all queries. Set in init() from the locale at construction time, so a
     * later change of language does not switch tables until a new helper is built.
     */
    private static String TABLE;
    private static String CUSTOM;

    //INSTANCE
    private static DataBaseHelper mInstance = null;

    /**
     * Not synchronized. Two threads calling this at the same time could each build a helper. Once
     * created, the instance is kept for the life of the process, whatever context is passed later.
     */
    public static DataBaseHelper getInstance(Context ctx) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new DataBaseHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        myContext = context;
        init();
    }

    /**
     * Sets the database path and picks the tables matching the device language
     */
    private void init() {
        // getFilesDir() paths end without a separator. DB_PATH + DB_NAME therefore joins the
        // directory and the file name with no slash between them.
        DB_PATH = myContext.getFilesDir().getPath();
        if (Locale.getDefault().getLanguage().equals("pl")) {
            TABLE = TABLE_PL;
            CUSTOM = CUSTOM_PL;
        } else {
            TABLE = TABLE_EN;
            CUSTOM = CUSTOM_EN;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Does actions needed on update of database
     * @param db database being upgraded
     * @param oldVersion current DB version
     * @param newVersion intended version of DB
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Version bumps are handled by refreshing the bundled tables from a fresh asset copy
        // rather than by stepwise migrations. CUSTOM is only touched by the create-if-missing and
        // seed statements, so custom words survive the refresh.
        if (oldVersion < newVersion) {
            try {
                // The copy must finish before the attach below, because the attach reads
                // database-1.db. If the copy fails, the upgrade stops here, before any word is
                // deleted, and runs again on the next start.
                copyDataBase1();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
            // Opens a second handle on the same file instead of using the db passed in. The schema
            // changes below go through this handle and its own transaction,
            // not the upgrade transaction.
            SQLiteDatabase mydb = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            try {
                mydb.execSQL("attach database ? as newdb", new String[]{DB_PATH + "database-1.db"});
                // A failed refill rolls back the delete, so the old game words stay.
                mydb.beginTransaction();
                try {
                    mydb.execSQL("delete from GAME");
                    // SELECT * relies on GAME in the asset and GAME on the device having the same columns
                    // in the same order. Otherwise the insert fails.
                    mydb.execSQL("INSERT INTO GAME SELECT * FROM newdb.GAME");
                    // The English tables exist only from version 3 on. They are created here for devices
                    // upgrading from an earlier version that never had them.
                    if(newVersion>2) {
                        mydb.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMEN ( " +
                                "'pk' INTEGER NOT NULL DEFAULT 10000 PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                                "'word' TEXT NOT NULL, " +
                                "'taboo1' TEXT NOT NULL, " +
                                "'taboo2' TEXT NOT NULL, " +
                                "'taboo3' TEXT NOT NULL, " +
                                "'taboo4' TEXT NOT NULL, " +
                                "'taboo5' TEXT NOT NULL, " +
                                "'used' INTEGER NOT NULL DEFAULT 0, " +
                                "'social' INTEGER DEFAULT 0," +
                                " 'pack' INTEGER DEFAULT 0 " +
                                ")");
                        try {
                            // The seed row uses a fixed pk of 10000. On repeat upgrades the primary key
                            // rejects it, and the constraint error is swallowed so the seed happens only
                            // once.
                            mydb.execSQL("INSERT INTO CUSTOMEN (pk,word,taboo1,taboo2,taboo3,taboo4,taboo5) VALUES (10000,'BAR','BEER','ENGLAND','PUB','FRIENDS','GAME')");
                        } catch (SQLiteConstraintException e) {
                            //do nothing
                        }
                        mydb.execSQL("CREATE TABLE IF NOT EXISTS GAMEEN (" +
                                " 'pk' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                                "'word' TEXT NOT NULL, " +
                                "'taboo1' TEXT NOT NULL, " +
                                "'taboo2' TEXT NOT NULL, " +
                                "'taboo3' TEXT NOT NULL, " +
                                "'taboo4' TEXT NOT NULL, " +
                                "'taboo5' TEXT NOT NULL, " +
                                "'used' INTEGER NOT NULL DEFAULT 0, " +
                                "'social' INTEGER DEFAULT 0," +
                                " 'pack' INTEGER DEFAULT 0 " +
                                ")");
                        mydb.execSQL("delete from GAMEEN");
                        mydb.execSQL("INSERT INTO GAMEEN SELECT * FROM newdb.GAMEEN");
                    }
                    mydb.setTransactionSuccessful();
                } finally {
                    mydb.endTransaction();
                }
            } finally {
                mydb.close();
            }
        }

    }

    /**
     * Fetches random word from DB
     * @return Word
     */
    public Word getWord(){
        Cursor cursor;
        Word temp = new Word();
        try {
            openDataBase();
            // The inner query takes the UNION of the bundled and custom tables, keeps only rows
            // with used = 0, and draws one at random. UNION also drops exact duplicate rows.
            cursor = myDataBase.rawQuery("select pk, upper(word) as word, upper(taboo1) as taboo1, upper(taboo2) as taboo2, upper(taboo3) as taboo3, upper(taboo4) as taboo4, upper(taboo5) as taboo5 from (select * from " + TABLE + " union select * from "+CUSTOM+") where used='0' order by random() limit 1", null);
            if (cursor.moveToFirst()) {
                    // After moveToFirst() succeeds, the count is at least 1, so this else branch
                    // is never taken.
                    if (cursor.getCount() > 0) {
                        temp.setPk(cursor.getInt(0));
                        temp.setWord(cursor.getString(1));
                        temp.setTaboo1(cursor.getString(2));
                        temp.setTaboo2(cursor.getString(3));
                        temp.setTaboo3(cursor.getString(4));
                        temp.setTaboo4(cursor.getString(5));
                        temp.setTaboo5(cursor.getString(6));
                    } else { //reset used flags
                        myDataBase.execSQL("update "+TABLE+" set used='0'");
                        myDataBase.execSQL("update "+CUSTOM+" set used='0'");
                        Cursor cursor1 = myDataBase.rawQuery("select pk, upper(word) as word, upper(taboo1) as taboo1, upper(taboo2) as taboo2, upper(taboo3) as taboo3, upper(taboo4) as taboo4, upper(taboo5) as taboo5 from (select * from " + TABLE + " union select * from "+CUSTOM+") where used='0' order by random() limit 1", null);
                        if (cursor1.moveToFirst()) {
                            if (cursor1.getCount() > 0) {
                                temp.setPk(cursor1.getInt(0));
                                temp.setWord(cursor1.getString(1));
                                temp.setTaboo1(cursor1.getString(2));
                                temp.setTaboo2(cursor1.getString(3));
                                temp.setTaboo3(cursor1.getString(4));
                                temp.setTaboo4(cursor1.getString(5));
                                temp.setTaboo5(cursor1.getString(6));
                            }
                        }
                        cursor1.close();
                    }
                } else { //reset used flags
                    // No unused word is left, so every flag is cleared and the draw is repeated. A
                    // word list therefore cycles fully before any word repeats.
                    myDataBase.execSQL("update "+TABLE+" set used='0'");
                    myDataBase.execSQL("update "+CUSTOM+" set used='0'");
                Cursor cursor1 = myDataBase.rawQuery("select pk, upper(word) as word, upper(taboo1) as taboo1, upper(taboo2) as taboo2, upper(taboo3) as taboo3, upper(taboo4) as taboo4, upper(taboo5) as taboo5 from (select * from " + TABLE + " union select * from "+CUSTOM+") where used='0' order by random() limit 1", null);
                if (cursor1.moveToFirst()) {
                    if (cursor1.getCount() > 0) {
                        temp.setPk(cursor1.getInt(0));
                        temp.setWord(cursor1.getString(1));
                        temp.setTaboo1(cursor1.getString(2));
                        temp.setTaboo2(cursor1.getString(3));
                        temp.setTaboo3(cursor1.getString(4));
                        temp.setTaboo4(cursor1.getString(5));
                        temp.setTaboo5(cursor1.getString(6));
                    }
                }
                cursor1.close();
                }
                cursor.close();
                // Marks the drawn pk as used in both tables, because the pk alone does not say
                // which table it came from. If both tables hold the same pk, both rows are marked.
                // If nothing was drawn, the default pk of the empty Word is used.
                myDataBase.execSQL("update " + TABLE + " set used=1 where pk=" + temp.getPk());
                myDataBase.execSQL("update " + CUSTOM + " set used=1 where pk=" + temp.getPk());
                close();
            }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gets the amount of custom words in DB
     * @return amount of custom words (int)
     */
    public int getCustomWordsAmount(){
        int amount = 0;
        try {
            Cursor cursor;

            openDataBase();
            cursor = myDataBase.rawQuery("select count(pk) from " + CUSTOM, null);
            if (cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    amount = cursor.getInt(0);
                }
            }
            cursor.close();
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Updates custom word by position in DB table
     * @param position position of custom word in DB table
     * @param newWord new word and taboos to set
     */
    public void updateCustomWord(int position, Word newWord){
        try {
            openDataBase();
            // position is 1-based: position 1 maps to OFFSET 0. Rows are taken in the table's
            // unordered scan order, which for a rowid table is usually pk order. position 0 gives
            // OFFSET -1, which SQLite treats as no offset.
            myDataBase.execSQL("update " + CUSTOM + " set word=?, taboo1=?, " +
                    "taboo2=?, taboo3=?, taboo4=?, " +
                    "taboo5=? where pk=(select pk from "+CUSTOM+" limit 1 offset " + Integer.toString(position - 1) +")",
                    new Object[]{String.valueOf(newWord.getWord()), String.valueOf(newWord.getTaboo1()),
                            String.valueOf(newWord.getTaboo2()), String.valueOf(newWord.getTaboo3()),
                            String.valueOf(newWord.getTaboo4()), String.valueOf(newWord.getTaboo5())});
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds custom word to database with all taboo words
     * @param newWord object with word and taboo words
     * @return returns if succeed adding custom word
     */
    public boolean insertCustomWord(Word newWord){
        try {
            openDataBase();
            // pk is left out so that AUTOINCREMENT assigns it.
            myDataBase.execSQL("insert into " + CUSTOM + " (word,taboo1,taboo2,taboo3,taboo4,taboo5) VALUES " +
                    "(?,?,?,?,?,?)",
                    new Object[]{String.valueOf(newWord.getWord()), String.valueOf(newWord.getTaboo1()),
                            String.valueOf(newWord.getTaboo2()), String.valueOf(newWord.getTaboo3()),
                            String.valueOf(newWord.getTaboo4()), String.valueOf(newWord.getTaboo5())});
            close();
        } catch (SQLException e) {
            // Only java.sql.SQLException is caught. Android SQLite errors are unchecked, so they
            // are not caught here and propagate to the caller, and the false result is not
            // returned for them.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Fetches custom word from database
     * @param position location of custom word in database
     * @return Word object with word and taboo words
     */
    public Word getCustomWord(int position){
        Cursor cursor;
        Word temp = new Word();
        try {
            openDataBase();
            // Uses the same 1-based position-to-offset mapping as updateCustomWord. An
            // out-of-range position returns an empty Word.
            cursor = myDataBase.rawQuery("select word,taboo1,taboo2,taboo3,taboo4,taboo5 from " + CUSTOM +" where pk=(select pk from "+CUSTOM+" limit 1 offset " + Integer.toString(position - 1) +")", null);
            if(cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    temp.setWord(cursor.getString(0));
                    temp.setTaboo1(cursor.getString(1));
                    temp.setTaboo2(cursor.getString(2));
                    temp.setTaboo3(cursor.getString(3));
                    temp.setTaboo4(cursor.getString(4));
                    temp.setTaboo5(cursor.getString(5));
                }
            }
            cursor.close();
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Deletes custom word from database
     * @param position location to delete
     * @return returns if succeed deleting custom word
     */
    public boolean deleteCustomWord(int position){
        try {
            openDataBase();
            myDataBase.execSQL("delete from " + CUSTOM + " where pk=(select pk from "+CUSTOM+" limit 1 offset " + Integer.toString(position-1) +")");
            close();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
        // An existing file is opened for writing first so SQLiteOpenHelper runs onUpgrade when
        // DATABASE_VERSION is higher than the file's version.
        boolean dbExist = checkDataBase();
        if(dbExist){
            //database already exists - opening it runs an upgrade if needed
            this.getWritableDatabase();
        }
        dbExist = checkDataBase();
        // A file is copied from assets only when no readable database exists at DB_PATH + DB_NAME.
        if(!dbExist){
            //By calling this method an empty database will be created into the default system path
            //of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
        SQLiteDatabase checkDB = null;
        try{
            String myPath = DB_PATH + DB_NAME;
            // Any failure to open, such as a missing or corrupt file, counts as "does not exist",
            // and the file is then overwritten.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLiteException e){
            e.printStackTrace();
            //database doesn't exist yet.
        }
        if(checkDB != null){
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty db as the output stream; both streams are closed even when the copy fails
        try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {
            //transfer bytes from the inputFile to the outputFile
            byte[] buffer = new byte[1024];
            int length;
            // read() returns -1 at end of stream. A return of 0 also stops the loop.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }

    }

    private void copyDataBase1() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        // The asset is copied to a separate file, which onUpgrade attaches as newdb. The live
        // database is not overwritten.
        String outFileName = DB_PATH + "database-1.db";
        //Open the empty db as the output stream; both streams are closed even when the copy fails
        try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {
            //transfer bytes from the inputFile to the outputFile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }

    }

    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        // Replaces myDataBase on every call without closing the previous handle.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close() {

        // Closes the handle opened by openDataBase as well as any handle the helper opened itself.
        if(myDataBase != null)
            myDataBase.close();

        super.close();

    }
}
