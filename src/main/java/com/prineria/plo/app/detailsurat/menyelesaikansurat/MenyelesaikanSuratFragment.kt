/*
 * Shows a form for completing a Surat, with one note field and a btn_kirim button. submitSelesai
 * wraps the agenda number and note in a KonfirmasiSuratModel with close 1, sends it as Gson JSON
 * through MenyelesaikanSuratViewModel.completeSurat, and the observers started in
 * onActivityCreated show loading and toast errors. When the success state turns true, they call
 * onSuccess and close.
 */
package com.prineria.plo.app.detailsurat.menyelesaikansurat

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.prineria.plo.ViewIds
import com.prineria.plo.base.BaseFragment
import com.prineria.plo.model.KonfirmasiSuratModel
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.ext.suratArgument
import com.prineria.plo.utils.ext.toArguments
import core.android.ui.UiHelper
import id.go.kemenpora.eoffice.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Collects a closing note and submits it with close set to 1. The Surat arrives in the arguments,
 * which the system keeps when it rebuilds this dialog; onSuccess is set by create, and by the host
 * again after such a rebuild.
 */
class MenyelesaikanSuratFragment : BaseFragment() , View.OnClickListener {
    private val surat by lazy { suratArgument() }
    lateinit var onSuccess: SuccessCallback

    companion object{
        fun create(surat: Surat, onSuccess: SuccessCallback): MenyelesaikanSuratFragment{
            return MenyelesaikanSuratFragment().apply {
                arguments = surat.toArguments()
                this.onSuccess = onSuccess
            }
        }
    }

    private val viewModel by viewModel<MenyelesaikanSuratViewModel>()
    /**
     * Resolved anew on each access through requireView, so it throws outside the view's lifetime.
     */
    private val edt_catatan get() = requireView().findViewById<EditText>(ViewIds.edt_catatan)

    interface SuccessCallback{
        fun onSuccess()
    }

    private fun observeViewModel(){
        viewModel.loadingState.observe(viewLifecycleOwner, Observer {
            // it!! throws if loadingState emits null.
            if(it!!)
                UiHelper.showLoading(context, R.drawable.logo_kemenpora_tiny)
            else
                UiHelper.hideLoading(context)
        })

        // Successful completions also land here, since the view model posts a message on error
        // just before flagging success.
        viewModel.error.observe(viewLifecycleOwner) { UiHelper.showToast(context, it.message.toString()) }
        viewModel.getSuccessState().observe(viewLifecycleOwner, Observer {
            if(it){
                onSuccess.onSuccess()
                close()
            }
        })
    }

    fun submitSelesai(){
        // Only exactly empty text is rejected; the field shows an error and no request is sent.
        if(edt_catatan.text.toString() == ""){
            edt_catatan.error = "Catatan tidak boleh kosong"
            UiHelper.showMessage(context,"Catatan tidak boleh kosong")
        }else{
            var model = KonfirmasiSuratModel(
                agenda_number = surat.agendaNumber,
                description =  edt_catatan.text.toString()
            )
            model.close = 1

            var request = CommonRequest(Gson().toJson(model))

            viewModel.completeSurat(
                id = surat.id,
                commonRequest = request
            )
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_menyelesaikan_surat
    }

    /**
     * Forces the host activity into portrait while this form is set up.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The click listener and the observers are attached here, once the view exists, because the
     * getters above need requireView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<View>(ViewIds.btn_kirim).setOnClickListener {
            submitSelesai()
        }
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when(v.id){

        }
    }

}
