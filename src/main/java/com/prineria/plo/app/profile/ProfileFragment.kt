/*
 * Shows the signed-in user's profile and offers logout and an about dialog. onViewCreated copies
 * the profile held by App.instance into user. It then fills the avatar, name, unit and email views
 * and wires the two buttons. Logout runs in two stages: once the user confirms, the view model
 * logs out first. The app-wide logout and the closing of the hosting activity follow 200 ms later.
 */
package com.prineria.plo.app.profile

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prineria.plo.App
import com.prineria.plo.ViewIds
import com.prineria.plo.app.login.LoginViewModel
import com.prineria.plo.surat.User
import com.prineria.plo.about.AboutFragment
import com.prineria.plo.utils.CircleTransformation
import com.prineria.plo.widgets.LetterAvatarDrawable
import com.prineria.plo.widgets.picassoloader.views.AvatarView
import com.squareup.picasso.Picasso
import common.ui.dialog.ConfirmationDialog
import id.go.kemenpora.eoffice.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A simple [Fragment] subclass.
 */
class ProfileFragment : Fragment() {

    private val viewModel: LoginViewModel by viewModel()
    lateinit var user: User

    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment().apply {
                // Arguments are an empty Bundle, because the fragment reads all its data from
                // App.instance.
                arguments = Bundle()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if no profile is held, so this screen must only be shown after a profile
        // has been loaded.
        user = App.instance.profile!!


        requireView().findViewById<LinearLayout>(ViewIds.btn_logout).setOnClickListener({
            ConfirmationDialog(context, "Apakah Anda yakin ingin logout?", "Ya", "Tidak", object : ConfirmationDialog.Callback() {
                override fun onPositive(di: DialogInterface?) {
                    viewModel.logout()
                    // Handler() binds to the calling thread's looper, here the main thread, so the
                    // delayed block runs on the UI thread.
                    Handler().postDelayed({
                        App.instance.logout()
                        requireActivity().finish()
                    }, 200)
                }

                // Declining calls nothing and leaves the user signed in.
                override fun onNegative(di: DialogInterface?) {

                }
            })
        })

        requireView().findViewById<LinearLayout>(ViewIds.btn_informasiaplikasi).setOnClickListener({
            AboutFragment.newInstance().show(requireActivity().supportFragmentManager, "")
        })

        // Until an image loads, the avatar shows a letter drawable built from user.name, and a
        // loaded image passes through CircleTransformation.
        Picasso.with(context).load("google.com").placeholder(LetterAvatarDrawable(user.name, 100f)).transform(CircleTransformation()).into(requireView().findViewById<AvatarView>(ViewIds.avatarview))

        // Empty titles leave stray spaces; with no front title, for example, the text begins with
        // a space.
        requireView().findViewById<TextView>(ViewIds.tv_name).text = "${user.frontTitle} ${user.name} ${user.rearTitle}"
        requireView().findViewById<TextView>(ViewIds.tv_jabatan).text = user.userUnit
        requireView().findViewById<TextView>(ViewIds.tv_email).text = user.email
    }


}
