/*
 * Builds and sends a disposition for one letter, which arrives as JSON in the "data" extra. It can
 * also forward one when the "forward" extra is present. Buttons ask the view model for
 * instruction, recipient or personnel lists. Each list that comes back opens a picker with earlier
 * picks marked, and the picker writes its result into the lists of the shared params model. The
 * adapters show those same lists. On submit, the code checks and fills params, then sends it as
 * JSON. If there are attachments it uploads them first, and the upload result starts the send. A
 * success dialog then finishes with RESULT_OK.
 */
package com.prineria.plo.app.mendisposisisurat

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import com.prineria.plo.App
import com.prineria.plo.ViewIds
import com.prineria.plo.app.mendisposisisurat.adapter.InstruksiAdapter
import com.prineria.plo.app.mendisposisisurat.adapter.LampiranAdapter
import com.prineria.plo.app.mendisposisisurat.adapter.PenerimaAdapter
import com.prineria.plo.base.aplication.networkalertactivity.NetworkAlertActivity
import com.prineria.plo.data.constant.SuratConstants
import com.prineria.plo.fileconv.toFiles
import com.prineria.plo.surat.Surat
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.model.DisposisiModel
import com.prineria.plo.alert.MessageDialog
import com.prineria.plo.disposisi.picker.InstruksiPickerDialog
import com.prineria.plo.picker.PickerDialog
import com.prineria.plo.data.picker.DataPickerDialog
import com.prineria.plo.utils.d.ContentStreams
import com.prineria.plo.utils.file.FilePath
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.android.base.permission.PermissionCallback
import core.android.ui.UiHelper
import id.go.kemenpora.eoffice.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class MendisposisiSuratActivity : NetworkAlertActivity() {
	private val viewModel by viewModel<MendisposisiSuratViewModel>()
	
	/**
	 * Single request model for the screen; the adapters are built over its lists, so pickers edit
	 * those lists in place and then notify the matching adapter.
	 */
	lateinit var params: DisposisiModel
	lateinit var instruksiAdapter: InstruksiAdapter
	/**
	 * Uses the same adapter type as the instruction list, but over params.personal.
	 */
	lateinit var personalAdapter: InstruksiAdapter
	lateinit var lampiranAdapter: LampiranAdapter
	lateinit var penerimaAdapter: PenerimaAdapter
	
	/**
	 * Decides whether params gets dispoid or documentIn, and whether forwardDispo or sendDispo is
	 * called.
	 */
	private var isForward = false
	/**
	 * Assigned only when the "data" extra exists, yet submitDispo reads surat.id and agendaNumber,
	 * so that extra is needed before sending.
	 */
	lateinit var surat: Surat
	
	private val selectedItems = ArrayList<Surat.CommonModel>()
	
	/**
	 * These getters call findViewById on every access; nothing is cached.
	 */
	private val tv_subject get() = findViewById<TextView>(ViewIds.tv_subject)
	private val edt_catatan get() = findViewById<EditText>(ViewIds.edt_catatan)
	private val btn_perintahdispo get() = findViewById<View>(ViewIds.btn_perintahdispo)
	private val btn_tujuan get() = findViewById<View>(ViewIds.btn_tujuan)
	private val btn_personal get() = findViewById<View>(ViewIds.btn_personal)
	private val btn_file get() = findViewById<View>(ViewIds.btn_file)
	private val btn_kirim get() = findViewById<View>(ViewIds.btn_kirim)
	private val rv_perintahdispo get() = findViewById<RecyclerView>(ViewIds.rv_perintahdispo)
	private val rv_tujuan get() = findViewById<RecyclerView>(ViewIds.rv_tujuan)
	private val rv_personaldispo get() = findViewById<RecyclerView>(ViewIds.rv_personaldispo)
	private val rv_lampiran get() = findViewById<RecyclerView>(ViewIds.rv_lampiran)
	private val lay_personal get() = findViewById<View>(ViewIds.lay_personal)
	private val lay_diteruskankepada get() = findViewById<View>(ViewIds.lay_diteruskankepada)
	
	/**
	 * Both must be granted before the document picker opens.
	 */
	private val permissions: Array<String> = arrayOf(
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE
	)
	
	companion object {
		private var defaultCode = 333
		// Read-only view of defaultCode, which is 333.
		val code get() = defaultCode
	}
	
	/**
	 * Validation does not depend on isForward: an "Eselon IV" profile needs at least one personal
	 * entry, any other profile needs at least one user. Every failing check shows its own toast.
	 */
	private fun submitDispo() {
		var isValid = true
		if (isForward) {
			if (App.instance.profile!!.eselon != "Eselon IV") {
				if (params.user.size == 0) {
					UiHelper.showToast(this, "Tambahkan tujuan disposisi terlebih dahulu")
					isValid = false
				}
			} else {
				if (params.personal.size == 0) {
					UiHelper.showToast(this, "Tambahkan personal disposisi terlebih dahulu")
					isValid = false
				}
			}
		} else {
			if (App.instance.profile!!.eselon != "Eselon IV") {
				if (params.user.size == 0) {
					UiHelper.showToast(this, "Tambahkan tujuan disposisi terlebih dahulu")
					isValid = false
				}
			} else {
				if (params.personal.size == 0) {
					UiHelper.showToast(this, "Tambahkan personal disposisi terlebih dahulu")
					isValid = false
				}
			}
		}
		// An instruction is required in every case, so up to two toasts can appear together.
		if (params.disposisiObject.size == 0) {
			UiHelper.showToast(this, "Tambahkan perintah disposisi terlebih dahulu")
			isValid = false
		}
		
		if (isValid) {
			if (isForward) {
				params.dispoid = "${surat.id}"
			} else {
				params.documentIn = surat.id
			}
			params.description = edt_catatan.text.toString()
			params.agendaNumber = surat.agendaNumber
			
			// Send time uses the device's default locale and time zone, with 24-hour clock fields.
			val pattern = "yyyy-MM-dd HH:mm:ss"
			val simpleDateFormat = SimpleDateFormat(pattern)
			val millis: Long = System.currentTimeMillis()
			val date = Date(millis)
			val dateStr = simpleDateFormat.format(date)
			params.sendAt = dateStr
			// Rebuilt from the picked instruction objects on each submit, so pressing send again
			// does not duplicate values.
			params.disposisi.clear()
			for (disposisi in params.disposisiObject) {
				params.disposisi.add(disposisi.value)
			}
			params.files.clear()
			params.files.addAll(params.filesObject.toFiles())
			// With attachments, the request is not sent here; the getUploadResult observer
			// serializes params and sends it after the upload.
			if (params.filesObject.size > 0) {
				viewModel.uploadFiles(params.filesObject)
			} else {
				if (isForward) {
					val json = Gson().toJson(params)
					viewModel.forwardDispo(CommonRequest(json))
				} else {
					val json = Gson().toJson(params)
					viewModel.sendDispo(CommonRequest(json))
				}
			}
		}
	}
	
	private fun observeViewModel() {
		viewModel.run {
			loadingState.observe(this@MendisposisiSuratActivity , Observer { loading ->
				if (loading!!) {
					UiHelper.showLoading(context, R.drawable.logo_kemenpora_tiny)
				} else {
					UiHelper.hideLoading(context)
				}
			})
			// The dialog's OK does nothing, so the user stays on the form and can retry.
			error.observe(this@MendisposisiSuratActivity , Observer { error ->
				MessageDialog(context, "Mendisposisi Surat", error!!.localizedMessage, object : MessageDialog.OnOkListener {
					override fun onConfirm(dialog: Dialog) {
					
					}
				})
			})
			// Every emission opens a new picker; pressing the button twice opens two dialogs.
			getInstruksiList().observe(this@MendisposisiSuratActivity , Observer { datas ->
				val checkedDatas = markChecked(datas, params.disposisiObject)
				InstruksiPickerDialog(context, checkedDatas, object: InstruksiPickerDialog.OnPickedListener {
					override fun onPicked(list: List<Surat.CommonModel>) {
						// Clear plus addAll keeps the same list object that instruksiAdapter
						// holds; reassigning it would leave the adapter showing the old list.
						params.disposisiObject.clear()
						params.disposisiObject.addAll(list)
						instruksiAdapter.notifyDataSetChanged()
					}
				})
			})
			getPenerimaList().observe(this@MendisposisiSuratActivity , Observer { datas ->
				val checkedDatas = markChecked(datas, params.user)
				
				DataPickerDialog(context, checkedDatas, object: DataPickerDialog.OnPickedListener {
					override fun onPicked(list: List<Surat.CommonModel>) {
						params.user.clear()
						params.user.addAll(list)
						penerimaAdapter.notifyDataSetChanged()
					}
				})
			})
			// Only this success path sets RESULT_OK and closes the screen.
			getDispoResult().observe(this@MendisposisiSuratActivity, Observer { message ->
				MessageDialog(context, "Mendisposisi Surat", message, object: MessageDialog.OnOkListener {
					override fun onConfirm(dialog: Dialog) {
						setResult(Activity.RESULT_OK)
						finish()
					}
				})
			})
			// The emitted value is ignored; params already holds the data prepared by submitDispo,
			// including files built from filesObject.
			getUploadResult().observe(this@MendisposisiSuratActivity, Observer {
				if (isForward) {
					val json = Gson().toJson(params)
					viewModel.forwardDispo(CommonRequest(json))
				} else {
					val json = Gson().toJson(params)
					viewModel.sendDispo(CommonRequest(json))
				}
			})
			getPersonalList().observe(this@MendisposisiSuratActivity, Observer { datas ->
				val checkedDatas = markChecked(datas, params.personal)
				PickerDialog(context, checkedDatas, object: PickerDialog.OnPickedListener {
					override fun onPicked(list: List<Surat.CommonModel>) {
						params.personal.clear()
						params.personal.addAll(list)
						personalAdapter.notifyDataSetChanged()
					}
				})
			})
		}
	}
	
	fun setupClickListeners() {
		btn_perintahdispo.setOnClickListener {
			viewModel.getListInstruksi()
		}
		btn_tujuan.setOnClickListener {
			// Recipients are requested for the logged-in profile's unitId, which must be non-null.
			viewModel.getListPenerima(App.instance.profile!!.unitId)
		}
		btn_personal.setOnClickListener {
			viewModel.getListPersonal()
		}
		btn_file.setOnClickListener {
			checkPermissions(permissions, object: PermissionCallback {
				override fun onGranted() {
					val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
					intent.putExtra(Intent.EXTRA_MIME_TYPES, SuratConstants.getAllowedMimeTypes())
					intent.type = "*/*"
					intent.addCategory(Intent.CATEGORY_OPENABLE)
					startActivityForResult(intent, fileRequestCode)
				}
				
				override fun onDenied() {
					MessageDialog(context, "Izin Akses", "Berikan akses terlebih dahulu", object: MessageDialog.OnOkListener {
						override fun onConfirm(dialog: Dialog) {
						
						}
					})
				}
			})
		}
		btn_kirim.setOnClickListener {
			submitDispo()
		}
	}
	
	/**
	 * Needs params to exist first, because each adapter is bound to one of its lists.
	 */
	fun setupAdapters() {
		instruksiAdapter = InstruksiAdapter(context, params.disposisiObject)
		lampiranAdapter = LampiranAdapter(context, params.filesObject)
		penerimaAdapter = PenerimaAdapter(context, params.user)
		personalAdapter = InstruksiAdapter(context, params.personal)
		
		rv_tujuan.adapter = penerimaAdapter
		rv_perintahdispo.adapter = instruksiAdapter
		rv_lampiran.adapter = lampiranAdapter
		rv_personaldispo.adapter = personalAdapter
		
		setupRoleLayouts()
	}
	
	private fun handleFileResult(uri: Uri?, intent: Intent) {
		uri?.let {
			// Logs the MIME type in a data-URI prefix form; only the prefix is written, not the
			// content.
			Log.d(tag, "handleFileResult: data:" + FilePath.getMimeType(context, uri, intent) + ";base64,")
			val realPath = FilePath.getFileName(context, uri)
			val inputStream = ContentStreams.openInputStream(context, uri)
			inputStream?.close()
			
			Timber.d("realpath is ${FilePath.getFileName(context, uri)}")
			Timber.d("realpath is ${FilePath.getFilePathFromURI(context, uri)}")
			// The id is computed before the add, so the first file gets "-1", the second "0", and
			// so on.
			params.filesObject.add(
				Surat.FileModel(
					"${params.filesObject.size - 1}",
					uri, FilePath.getMimeType(context, uri, intent), "", realPath,
					"" + UUID.randomUUID(), FilePath.getFilePathFromURI(context, uri)
				)
			)
			lampiranAdapter.notifyDataSetChanged()
		}
	}
	
	/**
	 * Matches the request code passed to startActivityForResult in the file button handler.
	 */
	private val fileRequestCode = 212
	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		when (requestCode) {
			// Cancelled picks are ignored; on RESULT_OK a missing intent or URI throws at the
			// non-null assertions.
			fileRequestCode -> if (resultCode == Activity.RESULT_OK) {
				val uri: Uri? = intent!!.data
				Timber.d("uri is ${intent.data}")
				handleFileResult(uri!!, intent)
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_mendisposisi_surat)
		setupToolbar("Mendisposisi Surat")
		
		if(intent.hasExtra("data")) {
			val data = intent.getStringExtra("data")
			// TypeToken supplies the full type so Gson can build a Surat from the JSON string.
			surat = Gson().fromJson(data, object : TypeToken<Surat>() {}.type)
			tv_subject.text = surat.subject
		}
		if(intent.hasExtra("forward")) {
			isForward = true
		}
		
		// Must come before setupAdapters, since the adapters capture this instance's lists.
		params = DisposisiModel()
		setupAdapters()
		setupClickListeners()
		observeViewModel()
	}
	
	fun setupRoleLayouts() {
		// Uses the same eselon check as submitDispo, so the visible section always matches the
		// list that validation requires.
		if (App.instance.profile!!.eselon == "Eselon IV") {
			lay_personal.visibility = View.VISIBLE
			lay_diteruskankepada.visibility = View.GONE
		} else {
			lay_personal.visibility = View.GONE
			lay_diteruskankepada.visibility = View.VISIBLE
		}
	}
	
	// Marks the items that are already selected and carries their default value over
	fun markChecked(
		datas: List<Surat.CommonModel>,
		params: MutableList<Surat.CommonModel>
	): List<Surat.CommonModel> {
		// Matches by value in a nested loop over both lists. It modifies the incoming items in
		// place by setting isChecked and copying defaultValue, and never clears isChecked on items
		// with no match. The returned list holds every item from datas in the same order. For
		// example, datas A, B, C against params holding B gives A, B, C with only B checked and
		// carrying B's defaultValue.
		val checkedDatas = ArrayList<Surat.CommonModel>()
		for (i in 0 until datas.size) {
			for (item in params) {
				if (datas[i].value == item.value) {
					datas[i].isChecked = true
					datas[i].defaultValue = item.defaultValue
				}
			}
			checkedDatas.add(datas[i])
		}
		return checkedDatas
	}
}
