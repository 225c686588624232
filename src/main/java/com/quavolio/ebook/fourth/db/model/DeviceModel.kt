/*
 * Manages stored login Device records in Realm. Queries use the instance from RealmRepo.realm()
 * and return null when it is null. Every write method opens the default instance and closes it
 * with use. renew replaces the whole table and returns a success flag, while removeAll,
 * removePrevUserDevice and updateDeviceName let exceptions propagate. removeAll and
 * removePrevUserDevice delete opposite sets: rows with the given userNo, or all other rows.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Device
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.util.swap
import io.realm.Realm

class DeviceModel {

    // 전체 로그인 디바이스
    fun all(): List<Device>? {
        return RealmRepo.realm()?.let {
            val res = it.where(Device::class.java)
            res.findAll()
        }
    }

    // 로그인 디바이스
    fun all(userNo: Int): List<Device>? {
        return RealmRepo.realm()?.let {
            val res = it.where(Device::class.java)
                    .equalTo("userNo", userNo)
            res.findAll()
        }
    }

    // 로그인 디바이스 (현재 디바이스 상단으로)
    fun all(userNo: Int, device: Device): List<Device>? {
        // Results are copied with toMutableList so the reorder affects only the returned list, not
        // the stored rows.
        return RealmRepo.realm()?.let { realm ->
            var list: MutableList<Device>? = null
            realm.executeTransaction {
                list = realm.where(Device::class.java)
                        .equalTo("userNo", userNo)
                        .findAll().toMutableList()
                list?.let {
                    if (it.isNotEmpty()) {
                        // A device with isValid false, or one not in the list, is not moved; the
                        // list keeps query order.
                        val idx = it.indexOf(device)
                        if (device.isValid && idx >= 0) {
                            it.swap(0, idx)
                        }
                    }
                }
            }
            list
        }
    }

    // 디바이스 갱신
    fun renew(list: List<Device>) = try {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                realm.where(Device::class.java)
                        .findAll()
                        .deleteAllFromRealm()
                realm.insert(list)
            }
        }
        true
    } catch (e: Exception) {
        false
    }

    fun removeAll(userNo: Int) {
        Realm.getDefaultInstance().use {
            it.executeTransaction {
                it.where(Device::class.java)
                        .equalTo("userNo", userNo)
                        .findAll().deleteAllFromRealm()
            }
        }
    }

    fun removePrevUserDevice(userNo: Int) {
        Realm.getDefaultInstance().use {
            it.executeTransaction {
                it.where(Device::class.java)
                        .notEqualTo("userNo", userNo)
                        .findAll()
                        .deleteAllFromRealm()
            }
        }
    }

    /**
     * Returns the first device with this deviceId. The result is null if none matches.
     */
    fun select(deviceId: String): Device? {
        return RealmRepo.realm()?.let {
            val res = it.where(Device::class.java)
                    .equalTo("deviceId", deviceId)
                    .findAll()
            res.firstOrNull()
        }
    }

    /**
     * Only the first Device of this userNo is renamed. If there is none, the method returns before
     * opening a transaction.
     */
    fun updateDeviceName(userNo: Int, deviceName: String) {
        Realm.getDefaultInstance().use { realm ->
            val res = realm.where(Device::class.java)
                    .equalTo("userNo", userNo)
                    .findAll().firstOrNull() ?: return
            // The object was fetched outside the transaction, but changing its field is done
            // inside one.
            realm.executeTransaction {
                res.deviceName = deviceName
                it.insertOrUpdate(res)
            }
        }
    }

}
