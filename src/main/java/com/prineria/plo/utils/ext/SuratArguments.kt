package com.prineria.plo.utils.ext

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.prineria.plo.surat.Surat

/**
 * A letter travels in a fragment's arguments as JSON under "data", the way the detail screen's
 * intent carries it. The system keeps the arguments when it rebuilds the fragment.
 */
fun Surat.toArguments() = Bundle().apply { putString("data", Gson().toJson(this@toArguments)) }

/** The letter that [toArguments] put in this fragment's arguments. */
fun Fragment.suratArgument(): Surat = Gson().fromJson(requireArguments().getString("data"), Surat::class.java)
