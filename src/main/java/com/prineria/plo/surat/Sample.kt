/*
 * Pairs an integer id with a name under the JSON keys id and name; toString prints both.
 */
package com.prineria.plo.surat

import com.google.gson.annotations.SerializedName

data class Sample(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = "",
) {
    override fun toString(): String {
        return "Sample(id=$id, name=$name)"
    }
}
