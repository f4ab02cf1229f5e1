/*
 * Shows application information: when its view is set up it locks the hosting activity to
 * portrait, and once the activity is created it writes a fixed title into the title text view of
 * the layout named by getLayoutResId.
 */
package com.prineria.plo.about

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.content.pm.ActivityInfo

import com.prineria.plo.ViewIds
import com.prineria.plo.base.BaseFragment

import id.go.kemenpora.eoffice.R

class AboutFragment : BaseFragment() {
    companion object Factory {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view!! throws if there is no view, but onActivityCreated runs only after the fragment's
        // view has been created.
        view!!.findViewById<TextView>(ViewIds.tv_title).text = "E-Office Contoso 1.0"
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_informasi_aplikasi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
