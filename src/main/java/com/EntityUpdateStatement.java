package com;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Holds one shared compiled statement that is reused across calls. Subclasses fill it in through
 * bind, which runs before every execution.
 */
public abstract class EntityUpdateStatement extends SharedSQLiteStatement {

    /**
     * @param database The database to create the statement against
     */
    public EntityUpdateStatement(RoomDatabase database) {
        super(database);
        NullChecks.checkNotNullParameter(database, "database");
    }

    /**
     * Binds the entity to the shared statement and executes it.
     *
     * @return The number of affected rows
     */
    public final int handle(Object entity) {
        // The statement is released in the finally block, so it goes back to be shared even when
        // bind or the update throws.
        final SqliteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            return stmt.executeUpdateDelete();
        } finally {
            release(stmt);
        }
    }

    /**
     * Executes the statement once for every entity.
     *
     * @return The total number of affected rows
     */
    public final int handleMultiple(Iterable<Object> entities) {
        NullChecks.checkNotNullParameter(entities, "entities");
        final SqliteStatement stmt = acquire();
        // An empty input runs no update and returns 0. Otherwise the row counts of all executions
        // are summed.
        int total = 0;
        try {
            for (Object entity : entities) {
                // Rebinding the same statement for each entity replaces the previous entity's
                // values before the next execution.
                bind(stmt, entity);
                total += stmt.executeUpdateDelete();
            }
        } finally {
            release(stmt);
        }
        return total;
    }

    /**
     * Executes the statement once for every entity.
     *
     * @return The total number of affected rows
     */
    public final int handleMultiple(Object[] entities) {
        NullChecks.checkNotNullParameter(entities, "entities");
        final SqliteStatement stmt = acquire();
        int total = 0;
        try {
            for (Object entity : entities) {
                bind(stmt, entity);
                total += stmt.executeUpdateDelete();
            }
        } finally {
            release(stmt);
        }
        return total;
    }

    /**
     * Binds the values of the entity to the statement.
     *
     * @param stmt   An SQLite statement
     * @param entity The entity to bind
     */
    public abstract void bind(SqliteStatement stmt, Object entity);
}
