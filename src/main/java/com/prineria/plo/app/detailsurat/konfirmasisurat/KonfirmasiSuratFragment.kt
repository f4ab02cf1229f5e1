/*
 * Collects a note and a radio choice for a Surat, sends them as a confirmation through
 * KonfirmasiSuratViewModel, and closes after success. onActivityCreated pre-selects a radio
 * button, wires the send button to submitKonfirmasi and starts observing the view model.
 * submitKonfirmasi checks the note, builds a KonfirmasiSuratModel and calls confirmSurat. The view
 * model's loading, error and success LiveData then drive the loading indicator, the toasts, and
 * the call to onSuccessListener followed by dismiss.
 */
package com.prineria.plo.app.detailsurat.konfirmasisurat

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import com.prineria.plo.ViewIds
import com.prineria.plo.base.BaseFragment
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.ext.suratArgument
import com.prineria.plo.utils.ext.toArguments
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.model.KonfirmasiSuratModel
import com.google.gson.Gson
import core.android.ui.UiHelper
import id.go.kemenpora.eoffice.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The Surat arrives in the arguments, which the system keeps when it rebuilds this dialog; the
 * success listener is set by create, and by the host again after such a rebuild.
 */
class KonfirmasiSuratFragment : BaseFragment(), View.OnClickListener {
    private val surat by lazy { suratArgument() }

    private val viewModel: KonfirmasiSuratViewModel by viewModel()
    /**
     * Both getters go through requireView, so they throw if used before the view exists or after
     * it is destroyed.
     */
    private val edt_catatan get() = requireView().findViewById<EditText>(ViewIds.edt_catatan)
    private val radiogroup get() = requireView().findViewById<RadioGroup>(ViewIds.radiogroup)
    /**
     * Reading it before create or the host has set it throws UninitializedPropertyAccessException,
     * which would happen when a success arrives.
     */
    lateinit var onSuccessListener: OnKonfirmasiSuccessListener

    companion object Factory {
        fun create(surat: Surat, onSuccessKonfirmasi: OnKonfirmasiSuccessListener): KonfirmasiSuratFragment =
            KonfirmasiSuratFragment().apply {
                arguments = surat.toArguments()
                onSuccessListener = onSuccessKonfirmasi
            }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_konfirmasi_surat
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireActivity().run {
            // Locks the hosting activity to portrait while this view is set up.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they are dropped with the view and added
        // again on the next onActivityCreated.
        viewModel.loadingState.observe(viewLifecycleOwner, Observer {
            if (it) {
                UiHelper.showLoading(context, R.drawable.logo_kemenpora_tiny)
            } else {
                UiHelper.hideLoading(context)
            }
        })

        viewModel.error.observe(viewLifecycleOwner) { UiHelper.showToast(context, it.message.toString()) }
        viewModel.successState.observe(viewLifecycleOwner, {
            if (it) {
                onSuccessListener.onKonfirmasiSuccess()
                dismiss()
            }
        })
    }

    interface OnKonfirmasiSuccessListener {
        fun onKonfirmasiSuccess()
    }

    fun submitKonfirmasi() {
        // Only a note with no characters is rejected; a note of spaces passes.
        if (edt_catatan.text.toString() == "") {
            edt_catatan.error = "Catatan tidak boleh kosong"
            UiHelper.showToast(context, "Catatan tidak boleh kosong")
        } else {
            val konfirmasi = KonfirmasiSuratModel(
                agenda_number = surat.agendaNumber,
                description = edt_catatan.text.toString()
            )
            // only "Retur" sends "0", any other choice confirms
            konfirmasi.confirm = if ((dialog!!.findViewById<View>(radiogroup.checkedRadioButtonId) as RadioButton).text.toString() == "Retur") {
                "0"
            } else {
                "1"
            }
            // The model travels as a JSON string inside CommonRequest, while the path uses
            // surat.id rather than the agenda number carried in the body.
            viewModel.confirmSurat(surat.id, CommonRequest(Gson().toJson(konfirmasi)))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pre-checking a button keeps checkedRadioButtonId valid, so the lookup and cast in
        // submitKonfirmasi find a RadioButton.
        radiogroup.check(R.id.radiokonfirmasi)
        requireView().findViewById<View>(ViewIds.btn_kirim).setOnClickListener {
            submitKonfirmasi()
        }
        observeViewModel()
    }
}
