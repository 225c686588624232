/*
 * Shows the logged-in user's registered devices in a list and lets the user rename or delete each
 * one. On create it asks DeviceViewModel to check the user's devices while a progress indicator
 * shows, and closes the screen after an alert if that check fails. Each emission of the view
 * model's dataChange stream recomputes existDevice, refreshes the adapter and updates the count
 * text. The inner adapter reads deviceViewModel.data directly, so rows change only after that
 * stream fires. existDevice decides whether row 0 is shown as the current device, and deleting
 * that row logs out and closes the screen.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.Util

import io.reactivex.android.schedulers.AndroidSchedulers

class DeviceManageActivity : Yes24Activity() {

    private val deviceViewModel = DeviceViewModel()
    private val loginViewModel = LoginViewModel()

    /**
     * Read from the launching intent in onCreate, where userNo becomes 0 if the extra is absent.
     * Both are passed to the device delete call.
     */
    var userNo : Int? = null
    var userId : String? = null
    /**
     * True when the local device table has a record for this device's id. It is recomputed on
     * every dataChange emission, and the adapter reads it to decide whether row 0 is this device.
     */
    var existDevice : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_manage)

        userNo = intent.getIntExtra("KEY_LOGIN_USER_NO", 0)
        userId = intent.getStringExtra("KEY_LOGIN_USER_ID")

        /*tool bar*/
        val toolbarBack = findViewById<ImageView>(R.id.iv_toolbar_back)
        val toolbarTitle = findViewById<TextView>(R.id.tv_toolbar_title)
        toolbarBack.setOnClickListener {
            finish()
        }
        toolbarTitle.text = "연결기기 관리"

        // The device check is requested only when a user is logged in.
        loginViewModel.loginedUser()?.let { user ->
            ProgressUtil.show(this)

            deviceViewModel.deviceCheck(user).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ProgressUtil.dismiss(this)
                }, {
                    ProgressUtil.dismiss(this)

                    // A failed check shows the alert and closes the screen once the alert is
                    // confirmed.
                    showConfirmDialog(R.string.ml_alert_034) {
                        finish()
                    }
                }).disposeBy(compositeDisposable)
        }

        deviceViewModel.dataChange.subscribe {

            // The also block assigns data back to itself unchanged and does nothing when data is
            // null, so a null list leaves the rows and count text as they were.
            deviceViewModel.data = deviceViewModel.data?.also { devices ->

                val existDevices = Model.deivce.select(DeviceUtil.getDeviceId())
                // Any non-null select result counts as this device being registered.
                existDevice = when(existDevices) {
                    null -> false
                    else -> true
                }

                val rv = findViewById<RecyclerView>(R.id.rv_device_list)
                // If an emission arrives before the adapter is attached below, only the count text
                // is updated.
                rv.adapter?.let { adapter ->
                    adapter.notifyDataSetChanged()
                }

                val tv = findViewById<TextView>(R.id.tv_device_count)
                tv.text = "${devices.size}개의 기기에서 사용 중입니다."
            }
        }.disposeBy(compositeDisposable)

        val view = findViewById<View>(R.id.rv_device_list)
        // The adapter is attached after the subscription above and reads deviceViewModel.data each
        // time a row binds.
        if (view is RecyclerView) {
            view.layoutManager = LinearLayoutManager( view.context)
            view.adapter = DeviceListAdapter()
        }
    }

    inner class DeviceListAdapter
        : RecyclerView.Adapter<DeviceListAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_device, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Null data gives an empty list rather than an error.
            return deviceViewModel.data?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val devices = deviceViewModel.data
            // A null device leaves the recycled row showing whatever it was last bound to.
            val device = devices?.get(position)

            device?.let { device ->
                val msg : Int

                // Restore the inflated margins, since a recycled current-device row keeps its enlarged ones.
                holder.mView.findViewById<ConstraintLayout>(R.id.cl_device_list_item).layoutParams = ConstraintLayout.LayoutParams(holder.defaultParams)

                // With existDevice set, row 0 is treated as this device: it gets the
                // current-device header, margins of 10dp top and 21dp bottom, and its own delete
                // message, and the other-devices header moves to row 1. Without it, row 0 opens
                // the other-devices header. Later rows hide the header explicitly, because a
                // recycled header row would otherwise keep it visible.
                if (existDevice) {
                    when(position) {
                        0 -> {
                            holder.mView.findViewById<LinearLayout>(R.id.ll_device_list_header).visibility = View.VISIBLE
                            holder.mView.findViewById<TextView>(R.id.tv_device_list_header_title).text = "사용중인 기기"

                            val clLayout = holder.mView.findViewById<ConstraintLayout>(R.id.cl_device_list_item)
                            val clp = holder.mView.findViewById<ConstraintLayout>(R.id.cl_device_list_item).layoutParams as ConstraintLayout.LayoutParams
                            clp.setMargins(0, Util.convertDpToPx(10f), 0, Util.convertDpToPx(21f))
                            clLayout.layoutParams = clp

                            // msg is captured by the delete listener below as the confirmation
                            // text.
                            msg = R.string.noti_using_device
                        }
                        1 -> {
                            holder.mView.findViewById<LinearLayout>(R.id.ll_device_list_header).visibility = View.VISIBLE
                            holder.mView.findViewById<TextView>(R.id.tv_device_list_header_title).text = "다른 기기"

                            msg = R.string.noti_another_device
                        }
                        else -> {
                            holder.mView.findViewById<LinearLayout>(R.id.ll_device_list_header).visibility = View.GONE

                            msg = R.string.noti_another_device
                        }
                    }
                } else {
                    when(position) {
                        0 -> {
                            holder.mView.findViewById<LinearLayout>(R.id.ll_device_list_header).visibility = View.VISIBLE
                            holder.mView.findViewById<TextView>(R.id.tv_device_list_header_title).text = "다른 기기"

                            msg = R.string.noti_another_device
                        }
                        else -> {
                            holder.mView.findViewById<LinearLayout>(R.id.ll_device_list_header).visibility = View.GONE

                            msg = R.string.noti_another_device
                        }
                    }
                }

                holder.mView.findViewById<TextView>(R.id.tv_device_name).text = device.deviceName
                // regDate is converted from the device registration pattern to the order date
                // pattern, and a registration suffix is appended.
                holder.mView.findViewById<TextView>(R.id.tv_device_date).text = DateUtil.dateFormatChanger(device.regDate, DateUtil.DEVICE_REG_DATE_PATTERN, DateUtil.ORDER_DATE_PATTERN) + " 등록"

                holder.mView.findViewById<TextView>(R.id.tv_device_modify).setOnClickListener {
                    val editText = EditText(this@DeviceManageActivity)
                    AlertDialog.Builder(this@DeviceManageActivity)
                        .setTitle("기기 이름 변경")
                        .setView(editText)
                        .setNegativeButton(R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(R.string.accept) { _, _ ->

                            ProgressUtil.show(this@DeviceManageActivity)

                            // copyFromRealm gives an unmanaged copy, so the name can be changed
                            // outside a Realm write transaction. The typed text is sent as
                            // entered, even when it is empty.
                            RealmRepo.realm()?.copyFromRealm(device)?.let { device ->
                                device.deviceName = editText.text.toString()
                                device?.let {
                                    deviceViewModel.deviceNameUpdate(it).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            ProgressUtil.dismiss(this@DeviceManageActivity)

                                        }, {
                                            ProgressUtil.dismiss(this@DeviceManageActivity)
                                        }).disposeBy(compositeDisposable)
                                }
                            }
                        }
                        .show()
                }

                holder.mView.findViewById<TextView>(R.id.tv_device_delete).setOnClickListener {
                    AlertDialog.Builder(this@DeviceManageActivity)
                        .setMessage(msg)
                        .setNegativeButton(R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(R.string.accept) { _, _ ->
                            ProgressUtil.show(this@DeviceManageActivity)

                            // Deletion also works on an unmanaged copy. It calls the companion
                            // deviceDelete with the user number and id taken from the intent.
                            RealmRepo.realm()?.copyFromRealm(device)?.let { device ->
                                DeviceViewModel.deviceDelete(userNo, userId, device).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({

                                        ProgressUtil.dismiss(this@DeviceManageActivity)

                                        // position is the one captured at bind time. Deleting row
                                        // 0 while existDevice is set removes this device itself,
                                        // so the user is logged out and the screen closes.
                                        if (existDevice && position == 0) {
                                            deviceViewModel.logout()
                                            finish()
                                        }

                                    }, {
                                        ProgressUtil.dismiss(this@DeviceManageActivity)
                                    }).disposeBy(compositeDisposable)
                            }
                        }
                        .show()
                }
            }
        }

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            /**
             * This copy is made when the holder is created, before any bind changes the margins.
             * That lets onBindViewHolder restore the inflated layout params on every rebind.
             */
            val defaultParams = ConstraintLayout.LayoutParams(mView.findViewById<ConstraintLayout>(R.id.cl_device_list_item).layoutParams as ConstraintLayout.LayoutParams)
        }
    }
}
