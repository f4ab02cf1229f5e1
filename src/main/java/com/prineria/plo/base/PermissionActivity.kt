/*
 * Open base activity on ActivityPermission; className holds ActivityPermission's own class name,
 * not a subclass's, and onCreate passes straight through to the superclass.
 */
package com.prineria.plo.base

import android.os.Bundle
import android.os.PersistableBundle

import com.google.gson.Gson

import common.android.activity.ActivityPermission

open class PermissionActivity : ActivityPermission() {
    val className: String = ActivityPermission::class.java.name

    init {
        Gson()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }
}
