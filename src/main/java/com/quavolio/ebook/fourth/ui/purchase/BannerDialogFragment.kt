/*
 * Both constructor arguments have defaults, so a fragment recreated by the system without them
 * gets null and an empty list and removes itself in onViewCreated. Each button first records the
 * "don't show again" choice, then either removes only this fragment or closes the whole task.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.ResBanner
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.util.Extension

/**
 * The exit banner, laid over the library: the first banner's image (a tap opens its link) with
 * "cancel" and "exit". With "don't show again" ticked, the banner's image goes into the
 * KEY_NOT_USED_BANNER set, which the library checks before showing banners.
 */
class BannerDialogFragment(
    private val purchaseActivity: PurchaseActivity? = null,
    private val banners: List<ResBanner> = emptyList()
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.banner_dialog_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the first banner is shown; any others in the list are ignored.
        val banner = banners.firstOrNull()
        if (purchaseActivity == null || banner == null) {
            close()
            return
        }
        Glide.with(this).load(banner.ImagePath).into(view.findViewById(R.id.iv_banner))
        view.findViewById<ImageView>(R.id.iv_banner).setOnClickListener {
            Extension.openWeb(purchaseActivity, banner.LinkUrl)
        }
        view.findViewById<Button>(R.id.btn_banner_cancel).setOnClickListener {
            keepChoice(banner)
            close()
        }
        view.findViewById<Button>(R.id.btn_banner_exit).setOnClickListener {
            keepChoice(banner)
            // Closes this activity and those below it in the task, so the app exits.
            purchaseActivity.finishAffinity()
        }
    }

    private fun keepChoice(banner: ResBanner) {
        if (requireView().findViewById<CheckBox>(R.id.cb_not_used_banner).isChecked) {
            // Set plus element makes a new set, as putStringSet needs, and ticking for the same
            // image twice stores it once. The key is the image path, not a banner id.
            val notUsed = PreferenceManager.getStringSet(Const.KEY_NOT_USED_BANNER) + banner.ImagePath
            PreferenceManager.getPreference().edit().putStringSet(Const.KEY_NOT_USED_BANNER, notUsed).apply()
        }
    }

    private fun close() {
        // The removal is scheduled, not done at once.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}
