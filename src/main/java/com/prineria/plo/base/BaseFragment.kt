/*
 * Subclasses only name a layout and set up the inflated view; inflating it, handing it to initView
 * and dismissing the dialog all happen here.
 */
package com.prineria.plo.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * A DialogFragment that inflates getLayoutResId() and hands the view to initView.
 */
abstract class BaseFragment : DialogFragment() {
    @LayoutRes
    abstract fun getLayoutResId(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    /**
     * attachToRoot is false because the fragment attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the superclass callback each time a view is created, so a recreated view is
        // set up again with the saved state.
        initView(view, savedInstanceState)
    }

    /**
     * Dismisses the dialog.
     */
    fun close() = dismiss()
}
