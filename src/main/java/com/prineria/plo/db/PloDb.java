/*
 * Room database root that exposes the one SampleDao accessor supplied by PloDb_Impl.
 */
package com.prineria.plo.db;

import androidx.room.RoomDatabase;

import com.prineria.plo.db.dao.SampleDao;

public abstract class PloDb extends RoomDatabase {

    public abstract SampleDao getSampleDao();
}
