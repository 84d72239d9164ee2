/*
 * Stores media, podcasts, favourites and history in one SQLite database. Reads are either suspend
 * queries on the IO dispatcher or flows. Every write goes through write(), which bumps a counter
 * flow once the write is done; the favourite, isFavorite and history flows map that counter to a
 * fresh query, so any write makes each of them re-query. Favourites and history hold only uids and
 * are inner-joined to media, so a uid without a media row is left out of their lists.
 */
package de.obvolor.data.source.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The framework's SQLite (Room's compiler does not run in this build); every value goes in as a
 * parameter. Flows re-query after each write.
 */
internal class RoomDatasourceImpl(context: Context) :
    SQLiteOpenHelper(context, "radio.db", null, 1), RoomDatasource {

    /**
     * Starts at 0, so a new collector queries at once. Being a StateFlow it is conflated: several
     * quick writes may lead to a single re-query showing all of them.
     */
    private val changes = MutableStateFlow(0)

    override fun onCreate(db: SQLiteDatabase) {
        // requiredLogin is stored as 0 or 1 because SQLite has no boolean type.
        db.execSQL("CREATE TABLE media (uid TEXT PRIMARY KEY, type TEXT NOT NULL, headline TEXT, title TEXT NOT NULL, subTitle TEXT NOT NULL, image TEXT, urlLow TEXT NOT NULL, urlMedium TEXT NOT NULL, urlHigh TEXT NOT NULL, podcastUid TEXT, requiredLogin INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE podcast (uid TEXT PRIMARY KEY, headline TEXT, title TEXT NOT NULL, image TEXT)")
        // favorite and history keep only a uid; their implicit rowid records insertion order, and
        // the queries sort by it.
        db.execSQL("CREATE TABLE favorite (uid TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE history (uid TEXT PRIMARY KEY)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    override suspend fun getMediaById(id: String): MediaEntity = io {
        // uid is the primary key, so the query yields at most one row.
        queryMedia("SELECT * FROM media WHERE uid = ?", id).firstOrNull()
            ?: throw NoSuchElementException("media not found: $id")
    }

    override suspend fun getPodcastByEpisodeId(id: String): PodcastEntity = io {
        readableDatabase.rawQuery(
            "SELECT p.uid, p.headline, p.title, p.image FROM podcast p JOIN media m ON m.podcastUid = p.uid WHERE m.uid = ?",
            arrayOf(id)
        ).use {
            // The inner join also finds nothing when the episode has no podcastUid or its podcast
            // row is missing, so those cases throw too.
            if (!it.moveToFirst()) throw NoSuchElementException("podcast not found for episode: $id")
            PodcastEntity(it.getString(0), it.getStringOrNull(1), it.getString(2), it.getStringOrNull(3))
        }
    }

    override suspend fun insertMedia(media: List<MediaEntity>) = write {
        // CONFLICT_REPLACE overwrites a row with the same uid, so reloading content updates titles
        // and URLs instead of adding rows.
        media.forEach { m ->
            insertWithOnConflict("media", null, ContentValues().apply {
                put("uid", m.uid); put("type", m.type); put("headline", m.headline); put("title", m.title)
                put("subTitle", m.subTitle); put("image", m.image); put("urlLow", m.urlLow)
                put("urlMedium", m.urlMedium); put("urlHigh", m.urlHigh); put("podcastUid", m.podcastUid)
                put("requiredLogin", if (m.isRequiredLogin) 1 else 0)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    override suspend fun insertPodcast(podcast: PodcastEntity) = write {
        insertWithOnConflict("podcast", null, ContentValues().apply {
            put("uid", podcast.uid); put("headline", podcast.headline); put("title", podcast.title); put("image", podcast.image)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun getFavorites(): Flow<List<MediaEntity>> = changes.map {
        // Ordered by favourite rowid, so the oldest favourite comes first.
        queryMedia("SELECT m.* FROM favorite f JOIN media m ON m.uid = f.uid ORDER BY f.rowid")
    }.flowOn(Dispatchers.IO)

    override fun isFavorite(uid: String): Flow<Boolean> = changes.map {
        // moveToFirst is false on an empty cursor, so this emits true only when the uid is stored.
        readableDatabase.rawQuery("SELECT 1 FROM favorite WHERE uid = ?", arrayOf(uid)).use { it.moveToFirst() }
    }.flowOn(Dispatchers.IO)

    override suspend fun countFavorites(): Int = io {
        readableDatabase.rawQuery("SELECT COUNT(*) FROM favorite", null).use { it.moveToFirst(); it.getInt(0) }
    }

    override suspend fun addFavorite(uid: String) = write {
        // CONFLICT_IGNORE keeps an existing row and its rowid, so re-adding a favourite does not
        // move it in the list; the change counter is still bumped.
        insertWithOnConflict("favorite", null, ContentValues().apply { put("uid", uid) }, SQLiteDatabase.CONFLICT_IGNORE)
    }

    override suspend fun removeFavorite(uid: String) = write { delete("favorite", "uid = ?", arrayOf(uid)) }

    /** A replayed item is re-inserted, so its rowid is the newest. */
    override fun getHistory(): Flow<List<MediaEntity>> = changes.map {
        queryMedia("SELECT m.* FROM history h JOIN media m ON m.uid = h.uid ORDER BY h.rowid DESC")
    }.flowOn(Dispatchers.IO)

    override suspend fun addToHistory(uid: String) = write {
        // Delete then insert gives the uid a new rowid: with history A then B, replaying A makes
        // getHistory list A before B.
        delete("history", "uid = ?", arrayOf(uid))
        insert("history", null, ContentValues().apply { put("uid", uid) })
    }

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    /**
     * The counter is bumped only after the block returns, so collectors re-query once the data is
     * in place; a block that throws leaves it unchanged.
     */
    private suspend fun write(block: SQLiteDatabase.() -> Unit) {
        io { writableDatabase.block() }
        changes.value++
    }

    /**
     * Columns are read by name, so this works for SELECT * and for joins that select m.*; the !!
     * calls match the NOT NULL columns.
     */
    private fun queryMedia(sql: String, vararg args: String): List<MediaEntity> =
        readableDatabase.rawQuery(sql, arrayOf(*args)).use { c ->
            buildList {
                while (c.moveToNext()) add(
                    MediaEntity(
                        uid = c.str("uid")!!, type = c.str("type")!!, headline = c.str("headline"),
                        title = c.str("title")!!, subTitle = c.str("subTitle")!!, image = c.str("image"),
                        urlLow = c.str("urlLow")!!, urlMedium = c.str("urlMedium")!!, urlHigh = c.str("urlHigh")!!,
                        podcastUid = c.str("podcastUid"), isRequiredLogin = c.getInt(c.getColumnIndexOrThrow("requiredLogin")) == 1,
                    )
                )
            }
        }

    private fun Cursor.str(column: String): String? = getStringOrNull(getColumnIndexOrThrow(column))

    /**
     * Turns an SQL NULL into a Kotlin null for the nullable columns.
     */
    private fun Cursor.getStringOrNull(index: Int): String? = if (isNull(index)) null else getString(index)
}
