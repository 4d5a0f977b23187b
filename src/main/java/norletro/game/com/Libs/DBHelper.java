/*
 * Keeps one shared SQLite helper for the game's saved data. init builds that instance, opens a
 * writable database and reports whether the schema was created during that open. Opening calls
 * onCreate on a fresh install, or onUpgrade when the stored version is lower. Both call
 * createDatabase, which builds the state table with its changelog row and one progress table and
 * one notes table per riddle type. init must run before getInstance or getDb return anything
 * usable.
 */
package norletro.game.com.Libs;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import norletro.game.com.Managers.SystemManager;
import norletro.game.com.R;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "enigmes.db";
    /**
     * Raising this value makes the next open call onUpgrade, which adds any missing tables and
     * resets the changelog state to 0.
     */
    private static final int DATABASE_VERSION = 75;
    /**
     * Sets how many progress_/notes_ table pairs are made, numbered from 0.
     */
    private final int nbRiddlesType;

    private SQLiteDatabase db = null;
    private static DBHelper instance;
    /**
     * Only onCreate sets this, so init returns false after an upgrade or an open with no schema
     * change.
     */
    private boolean created = false;

    private DBHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        nbRiddlesType = ctx.getResources().getInteger(R.integer.nbRiddlesType);
    }

    public static DBHelper getInstance() {
        return instance;
    }

    public static boolean init(Context ctx) {
        instance = new DBHelper(ctx);
        try {
            // This call is what runs onCreate or onUpgrade; if it throws, db stays null and only a
            // toast is shown.
            instance.db = instance.getWritableDatabase();
        } catch (SQLiteException e) {
            SystemManager.showToastMessage(ctx.getResources().getString(R.string.databaseError));
        }

        return instance.isCreated();
    }

    public static SQLiteDatabase getDb() {
        return getInstance().db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs inside getWritableDatabase, before init has stored its result, so the
        // callback's handle is kept for the create helpers.
        if (instance.db == null) {
            instance.db = db;
        }

        createDatabase(false);
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            if (this.db == null) {
                this.db = db;
            }
            // Passing true adds IF NOT EXISTS, so existing tables keep their rows and only new
            // ones are made, such as those for a newly added riddle type.
            createDatabase(true);
            // Remet l'etat du changelog a 0
            db.execSQL("UPDATE state SET state_value = 0 WHERE state_name = 'changelog';");
        }
    }

    void createDatabase(boolean onUpdate) {
        createStateTable(onUpdate);
        createRiddlesTable(onUpdate);
    }

    /* CREATE TABLE: state */
    private void createStateTable(boolean onUpdate) {
        // Table state cree ou mise a jour seulement si elle n'existe pas
        db.execSQL(
                "CREATE TABLE " + getIfNotExistsSQL(onUpdate) + "state (" +
                "id integer primary key autoincrement, " +
                "state_name text, " +
                "state_value int);"
        );

        // An upgrade keeps the changelog row that the state table already holds
        if (DatabaseUtils.queryNumEntries(db, "state", "state_name = ?", new String[]{"changelog"}) == 0)
            db.execSQL("INSERT INTO state (state_name, state_value) VALUES ('changelog', 0);");
    }

    /* CREATE TABLE: progress_0, notes_0, progress_1, notes_1, ... */
    private void createRiddlesTable(boolean onUpdate) {
        // For example, a count of 3 makes progress_0 to progress_2 and notes_0 to notes_2.
        for (int i=0; i < nbRiddlesType; i++) {
            // Table enigmes cree ou mise a jour seulement si elle n'existe pas
            db.execSQL(
                "CREATE TABLE " + getIfNotExistsSQL(onUpdate) + "progress_" + i + " (" +
                "id integer primary key autoincrement, " +
                "enigme_id integer, " +
                "enigme_state integer);"
            );
            // Table notes cree ou mise a jour seulement si elle n'existe pas
            db.execSQL(
                "CREATE TABLE " + getIfNotExistsSQL(onUpdate) + "notes_" + i + " (" +
                "id integer primary key autoincrement, " +
                "enigme_id integer, " +
                "note text);"
            );
        }
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * An empty prefix is used on first creation, when none of the tables can exist yet.
     */
    private String getIfNotExistsSQL(boolean onUpdate) {
        return (onUpdate ? "IF NOT EXISTS " : "");
    }
}
