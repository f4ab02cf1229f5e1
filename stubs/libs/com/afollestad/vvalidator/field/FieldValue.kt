// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and g/a.kt), with their names.
package com.afollestad.vvalidator.e

/** A field's value (FieldValue), read from its view [id] under the field's [name]. */
open class c<T>(val id: Int, val name: String, val value: T) {
  fun asString(): String = value.toString()
}

/** The value of a progress field (IntFieldValue). */
class f_2(id: Int, name: String, value: Int) : c<Int>(id, name, value)
