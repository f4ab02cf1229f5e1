/*
 * Holds exactly one of two values, a Left or a Right, whose constructors are module-internal.
 */
package com.prineria.plo.utils

sealed class Either<out L, out R> {

    class Left<out L> internal constructor(value: L) : Either<L, Nothing>() {
        val value: L = value
    }

    class Right<out R> internal constructor(value: R) : Either<Nothing, R>() {
        val value: R = value
    }

}
