/*
 * Stores one free-text note per riddle through the shared database from DBHelper, in a table per
 * riddle type named "notes_" plus the type id, with one row per enigme_id. save calls exists to
 * choose between UPDATE and INSERT, and get returns the stored text or an empty string.
 */
package norletro.game.com.Managers;

import android.database.Cursor;

import norletro.game.com.Libs.DBHelper;

public class NoteManager
{
    /**
     * True when the notes table for this type has at least one row for the riddle, judged by the
     * row count of a distinct query.
     */
    public static boolean exists(int type_id, int riddle_id)
    {
        Cursor cursor = DBHelper.getDb().query(true, "notes_" + type_id, new String[]{"note"}, "enigme_id=" + riddle_id, null, null, null, null, null);

        cursor.moveToFirst();

        boolean result = cursor.getCount() > 0;

        cursor.close();

        return result;
    }

    public static void save(int type_id, int riddle_id, String note)
    {
        boolean stored = exists(type_id, riddle_id);

        // An empty note is written only over a stored one, which clears it.
        if (!note.isEmpty() || stored)
        {
            // Each single quote is doubled so the note can sit inside the quoted SQL literal
            // below, e.g. it's becomes it''s.
            note = note.replaceAll("'", "''");

            // If note exists for this riddle
            if (stored)
            {
                // Update this note
                DBHelper.getDb().execSQL("UPDATE notes_" + type_id + " SET note = '" + note + "' WHERE enigme_id=" + riddle_id + ";");
            }
            else
            {
                // Create new note
            	DBHelper.getDb().execSQL("INSERT INTO notes_" + type_id + " (enigme_id, note) VALUES (" + riddle_id + ", '" + note + "');");
            }
        }
    }

    public static String get(int type_id, int riddle_id)
    {
        Cursor cursor = DBHelper.getDb().query(true, "notes_" + type_id, new String[]{"note"}, "enigme_id=" + riddle_id, null, null, null, null, null);

        cursor.moveToFirst();

        // Stays empty when no row exists, so a riddle without a note gives "" rather than null.
        String result = "";

        if (cursor.getCount() > 0)
        {
            result = cursor.getString(0);
        }
        cursor.close();

        return result;
    }
}
