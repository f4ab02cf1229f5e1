package com.prineria.plo.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * PreferencesProvider
 * to get preferences
 */
object PreferencesProvider {

    /**
     * getPreferences(context, name)
     * @param context: Context
     * @param name: String
     * @return SharedPreferences
     */
    fun getPreferences(context: Context, name: String): SharedPreferences {
        // MODE_PRIVATE limits the file to this app. The same name always yields the same
        // preferences file.
        return context.getSharedPreferences(
            name,
            Context.MODE_PRIVATE
        )
    }

}
