/*
 * Hosts three screens in one container and switches between them from the bottom navigation bar.
 * Each screen is added once, tagged with its class's simple name, and later only hidden or shown,
 * never replaced, so it stays in the fragment manager between switches. showFragment builds one
 * transaction that adds the target if its tag is missing, hides every page already added and shows
 * the matching one. Every switch dereferences all three fragment fields with !!, so it may only
 * run after onCreate has created them.
 */
package com.prineria.plo.app.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.prineria.plo.ViewIds
import com.prineria.plo.app.kontak.KontakFragment
import com.prineria.plo.app.persuratan.PersuratanFragment
import com.prineria.plo.app.profile.ProfileFragment
import com.prineria.plo.base.PermissionActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import id.go.kemenpora.eoffice.R

class HomeActivity : PermissionActivity() {

    /**
     * The single manager used for both adding and looking up pages by tag.
     */
    private val fragmentManager = supportFragmentManager
    /**
     * Assigned only in onCreate. The class names of these three fields are the tags all lookups
     * rely on.
     */
    var persuratanFragment : PersuratanFragment? = null
        private set
    var profileFragment : ProfileFragment? = null
        private set
    var kontakFragment : KontakFragment? = null
        private set

    /**
     * Hides every page that is already registered. A null argument means that class has no
     * fragment under its tag yet, so it is skipped.
     */
    private fun hideFragments(
        transaction: FragmentTransaction,
        pageDashboard: Fragment?,
        pageLiveRoomChat: Fragment?,
        pageProfile: Fragment?
    ) {
        if (pageDashboard != null) {
            transaction.hide(pageDashboard)
        }
        if (pageLiveRoomChat != null) {
            transaction.hide(pageLiveRoomChat)
        }
        if (pageProfile != null) {
            transaction.hide(pageProfile)
        }
    }


    /**
     * Suppose Kontak is tapped for the first time. Its tag lookup returns null, so it is added in
     * this transaction. The later lookup for its tag still returns null because the transaction is
     * not committed, so it is neither hidden nor shown, and it appears as a newly added visible
     * fragment while the others are hidden.
     */
    private fun showFragment(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()

        // Keying by simple class name keeps at most one instance of each class in the container.
        if (fragmentManager.findFragmentByTag(fragment.javaClass.simpleName) == null) {
            transaction.add(
                R.id.page_container, fragment,
                fragment.javaClass.simpleName
            )
        }

        // These !! dereferences throw if onCreate has not yet assigned all three fields.
        val pageDashboard = fragmentManager.findFragmentByTag(persuratanFragment!!.javaClass.simpleName)
        val pageLiveRoomChat = fragmentManager.findFragmentByTag(kontakFragment!!.javaClass.simpleName)
        val pageProfile = fragmentManager.findFragmentByTag(profileFragment!!.javaClass.simpleName)

        hideFragments(transaction, pageDashboard, pageLiveRoomChat, pageProfile)
        showSameFragment(fragment, transaction, pageDashboard, pageLiveRoomChat, pageProfile)

        // commit() is asynchronous, so the added fragment is only found by tag after the manager
        // runs the transaction.
        transaction.commit()
    }

    /**
     * Shows the one registered page whose class matches the requested fragment. It runs after
     * hideFragments in the same transaction, so that page ends up visible.
     */
    private fun showSameFragment(
        fragment: Fragment,
        transaction: FragmentTransaction,
        pageDashboard: Fragment?,
        pageLiveRoomChat: Fragment?,
        pageProfile: Fragment?
    ) {
        if (fragment.javaClass.simpleName == persuratanFragment?.javaClass?.simpleName && pageDashboard != null) {
            transaction.show(pageDashboard)
        }
        if (fragment.javaClass.simpleName == kontakFragment?.javaClass?.simpleName && pageLiveRoomChat != null) {
            transaction.show(pageLiveRoomChat)
        }
        if (fragment.javaClass.simpleName == profileFragment?.javaClass?.simpleName && pageProfile != null) {
            transaction.show(pageProfile)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * After recreation the manager restores the pages under the same tags. The lookups then find
     * the restored fragments, and the fresh instances created below are not added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        persuratanFragment = PersuratanFragment.newInstance()
        profileFragment = ProfileFragment.newInstance()
        kontakFragment = KontakFragment.newInstance()

        // Page shown at start before any navigation item is tapped.
        showFragment(persuratanFragment!!)

        findViewById<BottomNavigationView>(ViewIds.button_nav)
            .setOnNavigationItemSelectedListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_home -> showFragment(persuratanFragment!!)
                    R.id.action_kontak -> showFragment(kontakFragment!!)
                    R.id.action_profil -> showFragment(profileFragment!!)
                }
               // Returning true marks the tapped item as selected.
               true
            }
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean = super.onOptionsItemSelected(item)

    override
    fun onResume() {
        super.onResume()
    }

    override
    fun onStop() {
        super.onStop()
    }

}
