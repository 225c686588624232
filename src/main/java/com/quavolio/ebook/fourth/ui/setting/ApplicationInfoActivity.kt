/*
 * Shows app information: a privacy-policy web link, the open-source license screen, a fixed
 * version string and an update button. The button's visibility is set asynchronously from the Play
 * update info. It is shown only when an update is available and an immediate update is allowed.
 * Tapping it opens the store page for this app's package.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Extension

class ApplicationInfoActivity : Yes24Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application_info)

        // 툴바(back버튼)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_toolbar_title).text = "애플리케이션 정보"

        // 개인정보처리방침
        findViewById<LinearLayout>(R.id.ll_clause_privacy).setOnClickListener {
            Extension.openWeb(this, "https://m.bookstore.example/Momo/Member/clause_privacy.aspx")
        }

        // 오픈소스 라이센스
        findViewById<LinearLayout>(R.id.ll_open_source_license).setOnClickListener {
            startActivity(Intent(this, OpenLicenseActivity::class.java))
        }

        // App 버전
        findViewById<TextView>(R.id.tv_app_version).text = "1.0.6"

        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdate = appUpdateManager.appUpdateInfo
        // Runs later, on success. Until then, and if the request fails, the button keeps the
        // visibility set in the layout.
        appUpdate.addOnSuccessListener { info ->
            if(info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                findViewById<TextView>(R.id.tv_app_update).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tv_app_update).visibility = View.GONE
            }
        }

        // The click listener is set whatever the visibility. The market URI is built from this
        // app's package name.
        findViewById<TextView>(R.id.tv_app_update).setOnClickListener {
            Extension.openWeb(
                this@ApplicationInfoActivity, "market://details?id=$packageName"
            )
        }
    }
}
