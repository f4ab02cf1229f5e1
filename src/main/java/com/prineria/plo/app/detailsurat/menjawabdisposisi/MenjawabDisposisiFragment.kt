/*
 * Shows a form for replying to a disposition on the Surat from the arguments: a note field, a
 * status switch and two buttons that submit the same note with response_dispo "1" or "0".
 * submitJawab builds a JawabDispoModel, serialises it with Gson into a CommonRequest and hands it
 * to MenjawabDispoViewModel. The observers wired in onActivityCreated show loading and toast
 * errors, and when successState is true they call onSuccessJawabDispo and close.
 */
package com.prineria.plo.app.detailsurat.menjawabdisposisi

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.prineria.plo.App
import com.prineria.plo.ViewIds
import com.prineria.plo.base.BaseFragment
import com.prineria.plo.model.JawabDispoModel
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.ext.suratArgument
import com.prineria.plo.utils.ext.toArguments
import core.android.ui.UiHelper
import id.go.kemenpora.eoffice.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The Surat arrives in the arguments, which the system keeps when it rebuilds this dialog;
 * onSuccessJawabDispo is set by create, and by the host again after such a rebuild.
 */
class MenjawabDisposisiFragment : BaseFragment(){
    /**
     * Read lazily on first use, so the arguments that create sets must be present by then.
     */
    private val surat by lazy { suratArgument() }
    /**
     * Being lateinit, a success that arrives while it is still unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSuccessJawabDispo: SuccessCallback

    companion object{
        fun create(surat: Surat,onSuccessJawabDispo: SuccessCallback): MenjawabDisposisiFragment{
            return MenjawabDisposisiFragment().apply {
                arguments = surat.toArguments()
                this.onSuccessJawabDispo = onSuccessJawabDispo
            }
        }
    }

    private val viewModel by viewModel<MenjawabDispoViewModel>()
    /**
     * These three getters look the view up on each access through requireView, so they throw if
     * read before the view exists or after it is destroyed.
     */
    private val edt_catatan get() = requireView().findViewById<EditText>(ViewIds.edt_catatan)
    private val btn_kirim get() = requireView().findViewById<View>(ViewIds.btn_kirim)
    private val switch_status get() = requireView().findViewById<CompoundButton>(ViewIds.switch_status)

    interface SuccessCallback{
        fun onSuccess()
    }

    private fun observeViewModel(){
        viewModel.loadingState.observe(viewLifecycleOwner, Observer {
            // it!! throws if loadingState ever emits null.
            if(it!!)
                UiHelper.showLoading(context, R.drawable.logo_kemenpora_tiny)
            else
                UiHelper.hideLoading(context)
        })

        // The view model also posts its success message here, so a successful reply shows a toast
        // as well.
        viewModel.error.observe(viewLifecycleOwner) { UiHelper.showToast(context, it.message.toString()) }
        viewModel.successState.observe(viewLifecycleOwner, Observer {
            if(it){
                onSuccessJawabDispo.onSuccess()
                close()
            }
        })
    }

    /**
     * Ignores every change; the switch is read only through isChecked at submit time.
     */
    private object NoOpCheckedListener: CompoundButton.OnCheckedChangeListener
    {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        }
    }

    fun submitJawab(responsedispo : String){
        // Only exactly empty text is rejected; whitespace-only notes still pass and are sent.
        if(edt_catatan.text.toString() == ""){
            edt_catatan.error = "Catatan tidak boleh kosong"
            UiHelper.showMessage(context,"Catatan tidak boleh kosong")
        }else{
            // switch_status becomes is_false; responsedispo comes from the button that was
            // pressed.
            var model = JawabDispoModel(
                agenda_number = surat.agendaNumber,
                description =  edt_catatan.text.toString(),
                response_dispo = responsedispo,
                falsed = switch_status.isChecked,
                dispoid = surat.id
            )

            // The whole model travels as one JSON string inside CommonRequest.
            var request = CommonRequest(Gson().toJson(model))

            viewModel.jawabDispo(
                id = surat.id,
                commonRequest = request
            )
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_menjawab_disposisi
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Locks the host activity to portrait; nothing here restores the earlier orientation.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        btn_kirim.setOnClickListener {
            submitJawab("1")
        }
        // btn_kirim sends "1" and btn_selesai sends "0"; both go through the same note check.
        requireView().findViewById<View>(ViewIds.btn_selesai).setOnClickListener { submitJawab("0") }

        switch_status.setOnCheckedChangeListener(NoOpCheckedListener)
        // The profile is asserted non-null; for structuralPositionId 348, btn_kirim is hidden and
        // only the "0" submission stays reachable.
        if (App.instance.profile!!.structuralPositionId==348){
            btn_kirim.visibility = View.GONE
        }else{
            btn_kirim.visibility = View.VISIBLE
        }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
