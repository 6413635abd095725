/*
 * Keeps journal events in one SQLite table at database version 1 and converts between rows and
 * Event objects. Every write goes through values(), which leaves out the id. Every read goes
 * through query() and event(), which return rows newest first. Content URIs are stored as one
 * newline-joined text column and split back into a list on read. No cursor outlives the call that
 * opened it.
 */
package com.gardeza.positivity.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri

/**
 * The events, stored in SQLite. Content URIs are kept one per line.
 */
class DataAccess(context: Context) : SQLiteOpenHelper(context, "events.db", null, 1) {

    /**
     * Runs only when the database file does not exist yet. Timestamp and importance are NOT NULL,
     * so every write must supply them, which values() does from Event's non-null fields.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE ($ID INTEGER PRIMARY KEY AUTOINCREMENT, $TEXT TEXT, $LOCATION TEXT, " +
                "$TIMESTAMP INTEGER NOT NULL, $IMPORTANCE INTEGER NOT NULL, $CONTENTS TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Returns the new row id; insertOrThrow throws SQLException on failure instead of returning
     * -1.
     */
    fun addEvent(event: Event): Long = writableDatabase.insertOrThrow(TABLE, null, values(event))

    /**
     * Writes every column except id onto the row with this id; an id with no row changes nothing.
     */
    fun updateEvent(event: Event, id: Long) {
        writableDatabase.update(TABLE, values(event), "$ID = ?", arrayOf(id.toString()))
    }

    /**
     * The ids are joined straight into the IN list, so {3, 7} gives "id IN (3,7)".
     */
    fun deleteEvents(ids: Set<Long>) {
        writableDatabase.delete(TABLE, "$ID IN (${ids.joinToString(",")})", null)
    }

    /**
     * first() throws NoSuchElementException when no row has this id.
     */
    fun getEvent(id: Long): Event =
        query("$ID = ?", arrayOf(id.toString())).first()

    /**
     * The events newest first; with a query, only those whose text or location contains it.
     */
    fun getEvents(query: String?): List<Event> =
        if (query.isNullOrEmpty()) query(null, null)
        else query("$TEXT LIKE ? OR $LOCATION LIKE ?", Array(2) { "%$query%" })

    /**
     * Every read ends here, sorted by timestamp descending. generateSequence stops at the first
     * null, which comes once moveToNext returns false, and use closes the cursor after toList has
     * drained it. For a search, SQLite's LIKE ignores ASCII case, so "sun" finds "Sunday", and a %
     * or _ typed into the query acts as a wildcard.
     */
    private fun query(selection: String?, args: Array<String>?): List<Event> =
        readableDatabase.query(TABLE, null, selection, args, null, null, "$TIMESTAMP DESC").use { cursor ->
            generateSequence { if (cursor.moveToNext()) event(cursor) else null }.toList()
        }

    /**
     * A null contents column becomes an empty list. Blank lines are dropped, so "" gives no URIs
     * and "a\n\nb" gives two.
     */
    private fun event(cursor: Cursor) = Event(
        cursor.getLong(cursor.getColumnIndexOrThrow(ID)),
        cursor.getString(cursor.getColumnIndexOrThrow(TEXT)),
        cursor.getString(cursor.getColumnIndexOrThrow(LOCATION)),
        cursor.getLong(cursor.getColumnIndexOrThrow(TIMESTAMP)),
        cursor.getInt(cursor.getColumnIndexOrThrow(IMPORTANCE)),
        cursor.getString(cursor.getColumnIndexOrThrow(CONTENTS)).orEmpty().lines()
            .filter { it.isNotEmpty() }.map { Uri.parse(it) }.toMutableList()
    )

    /**
     * Leaves out id, so an insert lets SQLite assign one and an update never changes it.
     */
    private fun values(event: Event) = ContentValues().apply {
        put(TEXT, event.text)
        put(LOCATION, event.location)
        put(TIMESTAMP, event.timestamp)
        put(IMPORTANCE, event.importance)
        // Joined with newlines for event() to split again, so [u1, u2] is stored as "u1\nu2" and
        // an empty list as "".
        put(CONTENTS, event.contentUris.joinToString("\n"))
    }

    private companion object {
        const val TABLE = "events"
        const val ID = "id"
        const val TEXT = "text"
        const val LOCATION = "location"
        const val TIMESTAMP = "timestamp"
        const val IMPORTANCE = "importance"
        const val CONTENTS = "contents"
    }
}
