/*
 * Login screen: jumps to the home screen when a session already exists; otherwise it validates
 * that the username and password fields are non-empty and hands them to LoginViewModel. Results
 * come back through LiveData observed in observeViewModel, which is registered before the form is
 * built. Those observers drive a loading dialog, store the user's profile and token before opening
 * home, or show the failure in a dialog.
 */
package com.prineria.plo.app.login

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import core.android.ui.UiHelper
import com.afollestad.vvalidator.form
import com.prineria.plo.App
import com.prineria.plo.ViewIds
import com.prineria.plo.app.home.HomeActivity
import com.prineria.plo.base.PermissionActivity
import com.prineria.plo.surat.User
import com.prineria.plo.alert.MessageDialog
import com.google.android.material.textfield.TextInputEditText
import id.go.kemenpora.eoffice.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 *  LoginActivity implementation of PermissionActivity
 *  Dimana terdapat ViewModel membuat class LoginViewModel
 *
 */
class LoginActivity: PermissionActivity() {

    /**
     * Supplied by Koin and scoped to this activity.
     */
    private val viewModel: LoginViewModel by viewModel()
    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Check if already login
        if (App.instance.isLoggedIn()) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }

        observeViewModel()

        // login form validation
        form {
            input(findViewById<EditText>(ViewIds.edt_username), "username") {
                isNotEmpty().description(R.string.error_empty_field)
            }
            input(findViewById<TextInputEditText>(ViewIds.edt_password), "password") {
                isNotEmpty().description(R.string.error_empty_field)
            }
            submitWith(findViewById<Button>(ViewIds.btn_login)) {
                // Runs only when both fields pass; the !! holds because the form declared inputs
                // with exactly these names.
                if (it.success()) {
                    viewModel.login(it["username"]!!.asString(),
                            it["password"]!!.asString())
                }
            }
        }
    }

    /**
     * Step 2 observeViewModel()
     * Dimana menjalakan fungsi fungsi pada viewModel
     * Didalamnya untuk observeViewModel() nya terdapat fungsi loading(),loginResult,error()
     */
    private fun observeViewModel() { // untuk run function with in viewModel
        viewModel.run {
            loadingState.observe(this@LoginActivity) { // membuat proggress dialog pada setiap kali saat loading
                // The !! assumes the loading state is never posted as null.
                if (it!!) {
                    UiHelper.showLoading(this@LoginActivity, R.drawable.logo_kemenpora_tiny)
                } else {
                    UiHelper.hideLoading(this@LoginActivity)
                }
            }
            // On success, stores the user here and in App (the profile, plus its apiToken as
            // auth), then replaces this screen with home.
            loginResult.observe(this@LoginActivity) { // run login user result
                user = it
                UiHelper.showMessage(this@LoginActivity, "Berhasil Login")
                App.instance.setProfile(it)
                App.instance.setAuth(it.apiToken)
                startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                finish()
            }
            error.observe(this@LoginActivity) { // run function error()
                // create message dialog with error throwable
                MessageDialog(this@LoginActivity, "Login", it!!.localizedMessage, LoginErrorDialogCallback())
            }
        }
    }

    /**
     * The confirm callback is empty, so the login screen stays as it is for another attempt.
     */
    private class LoginErrorDialogCallback : MessageDialog.OnOkListener {
        override fun onConfirm(dialog: Dialog) {}
    }

}
