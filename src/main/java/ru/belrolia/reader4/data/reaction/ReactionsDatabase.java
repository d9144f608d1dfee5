package ru.belrolia.reader4.data.reaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.support.ReactionsCommentEntity;

/** The reactions this user gave comments, kept on the device in SQLite. */
public class ReactionsDatabase extends SQLiteOpenHelper {
    private static ReactionsDatabase instance;
    private final ReactionDao dao = new ReactionDao();

    private ReactionsDatabase(Context context) {
        super(context.getApplicationContext(), "reactions.db", null, 1);
    }

    public static synchronized ReactionsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ReactionsDatabase(context);
        }
        return instance;
    }

    public static ReactionsDatabase getDatabase(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reactions (id INTEGER PRIMARY KEY AUTOINCREMENT, complex_id TEXT UNIQUE,"
                + " issuer TEXT, article_id TEXT, comment_id TEXT, reaction_type INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ReactionDao reactionDao() {
        return dao;
    }

    /** Reads and writes the stored reactions. */
    public class ReactionDao {
        public ReactionsCommentEntity findByKey(String complexId) {
            return getByComplexId(complexId);
        }

        public ReactionsCommentEntity getByComplexId(String complexId) {
            try (Cursor c = getReadableDatabase().query("reactions", null, "complex_id = ?",
                    new String[]{complexId}, null, null, null)) {
                if (!c.moveToFirst()) {
                    return null;
                }
                return new ReactionsCommentEntity(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getInt(5), c.getLong(6));
            }
        }

        public void insert(ReactionsCommentEntity entity) {
            ContentValues values = new ContentValues();
            if (entity.getId() != null) {
                values.put("id", entity.getId());
            }
            values.put("complex_id", entity.getComplexId());
            values.put("issuer", entity.getIssuer());
            values.put("article_id", entity.getArticleId());
            values.put("comment_id", entity.getCommentId());
            values.put("reaction_type", entity.getReactionType());
            values.put("time", entity.getTime());
            getWritableDatabase().insertWithOnConflict("reactions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
