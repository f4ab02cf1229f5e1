// Stand-in for the library com.afollestad:vvalidator, which no registry serves here. Written from its
// callers (LoginActivity and the copies field/seeker/SeekField.kt and util/ViewExt.kt).
package com.afollestad.vvalidator.field

/** A field's value, read from its view [id] under the field's [name]. */
open class FieldValue<T>(val id: Int, val name: String, val value: T) {
  fun asString(): String = value.toString()
}

/** The value of a progress field. */
class IntFieldValue(id: Int, name: String, value: Int) : FieldValue<Int>(id, name, value)
