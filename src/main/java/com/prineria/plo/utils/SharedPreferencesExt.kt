/*
 * Stores and clears SharedPreferences entries, serialising objects to JSON with one shared Gson
 * instance.
 */
package com.prineria.plo.utils

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.GsonBuilder

@SuppressLint("CommitPrefEdits")
fun SharedPreferences.clear() {
    val keys = this.all
    for (prop in keys) {
        val key = prop.key
        // Any key containing "is_welcome" survives; each removal is committed synchronously on its
        // own.
        if (!key.contains("is_welcome"))
            edit().remove(key).commit()
    }
}

private val gson = GsonBuilder().create()

/**
 * Returns null when the key is absent.
 */
fun <T : Any> SharedPreferences.getObject(key: String, c: Class<T>): T? {
    val json = this.getString(key, null)
    return if (json != null) {
        gson.fromJson(json, c)
    } else {
        null
    }
}

/**
 * The androidx edit block applies asynchronously by default.
 */
fun <T> SharedPreferences.putObject(key: String, obj: T) {
    val json = gson.toJson(obj)
    this.edit {
        putString(key, json)
    }
}
