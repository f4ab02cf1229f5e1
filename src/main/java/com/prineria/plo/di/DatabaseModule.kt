package com.prineria.plo.di

import androidx.room.Room
import com.prineria.plo.db.PloDb
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

private val databaseModule = module {
    single {
        // With no migration path for a schema version change, the database is dropped and rebuilt,
        // losing stored rows.
        Room.databaseBuilder(
            androidApplication(),
            PloDb::class.java,
            "plo_kemenpora"
        ).fallbackToDestructiveMigration().build()
    }

    // Resolved from the PloDb single above, so the DAO belongs to that one database.
    single { get<PloDb>().getSampleDao() }
}

/**
 * Provides a Koin Module definition for Room related modules.
 *
 * @return [org.koin.core.module.Module] for Room definitions.
 */
fun getDatabaseModule() = databaseModule
