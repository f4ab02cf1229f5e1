// Stand-in for the library org.jetbrains.anko (anko-commons), which no registry serves here. Written from
// its caller (App.kt): only intentFor, as it is called there.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent

/** An explicit intent for the component class [T], from this context. */
inline fun <reified T : Any> Context.intentFor(): Intent = Intent(this, T::class.java)
