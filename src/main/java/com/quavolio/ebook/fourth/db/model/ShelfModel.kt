/*
 * Reads and edits bookshelves and the purchases on them in a Realm database. Read methods query
 * through a Realm taken from RealmRepo or passed in. Each write method opens the default Realm,
 * does one transaction and closes the Realm via use. A write returns true when no exception is
 * thrown and false otherwise. Shelf order is kept in a sequence field that createShelf and
 * swapShelfIndex maintain.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.util.swap
import io.realm.Realm
import kotlin.io.use

class ShelfModel {

    fun allShelfList(realm: Realm? = RealmRepo.realm()): List<Shelf>? {
        return allShelfList(null, realm)
    }

    /**
     * A null type applies no filter and returns every shelf; a null realm gives null rather than
     * an empty list.
     */
    fun allShelfList(type: Int?, realm: Realm? = RealmRepo.realm()): List<Shelf>? {
        val query = realm?.where(Shelf::class.java)
        type?.let {
            query?.equalTo("type", it)
        }
        query?.sort("sequence")
        return query?.findAll()
    }

    /**
     * Keys are shelf pk values, so a later shelf with the same pk replaces an earlier one; a null
     * realm yields an empty map.
     */
    fun allShelfMap(realm: Realm? = RealmRepo.realm()): HashMap<String, Shelf> {
        return HashMap<String, Shelf>().apply {
            allShelfList(realm)?.map {
                put(it.pk, it)
            }
        }
    }

    /**
     * Places the new shelf after all others: if the highest stored sequence is 4, the shelf gets
     * 5.
     */
    fun createShelf(shelf: Shelf) = try {

        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                // With no shelves stored, max yields null and the shelf keeps the sequence it
                // already had.
                val maxSequence = it.where(Shelf::class.java)?.max("sequence")
                maxSequence?.toInt()?.let { number ->
                    shelf.sequence = number + 1
                }
                it.copyToRealm(shelf)
            }
        }
        true
    } catch (e: Exception) {
        // The error is logged and turned into false, so callers see only the boolean.
        Log.e("yes24ebook", e.toString())
        false
    }

    /**
     * The new values are set inside the transaction and then written with insertOrUpdate, which
     * also inserts the shelf if its pk is not yet stored.
     */
    fun updateShelf(shelf: Shelf, name: String, imageUri: String, lock: Boolean) = try {

        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                shelf.name = name
                shelf.thumbnailPath = imageUri
                shelf.lock = lock
                it.insertOrUpdate(shelf)
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    /**
     * Exchanges the two sequence values, for example 2 and 5 become 5 and 2. The change is made
     * only through the shelves' setters; no insert or copy call is made.
     */
    fun swapShelfIndex(fromShelf: Shelf, toShelf: Shelf) = try {

        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                // Both values are read before either is written, so the second assignment does not
                // pick up the first one's result.
                val fromIndex = fromShelf.sequence
                val toIndex = toShelf.sequence
                fromShelf.sequence = toIndex
                toShelf.sequence = fromIndex
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    fun swapShelfPurchaseIndex(shelf: Shelf, fromPosition: Int, toPosition: Int) = try {

        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                shelf.purchases.swap(fromPosition, toPosition)
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    /**
     * Looks the shelf up by pk in this Realm rather than deleting the passed object; if no shelf
     * has that pk, nothing is deleted.
     */
    fun deleteShelf(shelf: Shelf) = try {

        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                val query = realm.where(Shelf::class.java)?.equalTo("pk", shelf.pk)
                query?.findFirst()?.deleteFromRealm()
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    /**
     * A null type deletes every shelf.
     */
    fun deleteShelf(type: Int?) = try {
        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                val query = realm.where(Shelf::class.java)
                type?.let {
                    query.equalTo("type", it)
                }
                query.findAll().deleteAllFromRealm()
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    /**
     * Returns the first shelf with this pk, or null when no Realm is available or nothing matches.
     */
    fun getShelf(shelfPk: String): Shelf? {
        RealmRepo.realm()?.let {
            val query = it.where(Shelf::class.java)
            return query.equalTo("pk", shelfPk).findFirst()
        }
        return null
    }

    fun getShelf(type: Int, realm: Realm? = RealmRepo.realm()): Shelf? {
        realm?.let {
            val query = it.where(Shelf::class.java)
            return query.equalTo("type", type).findFirst()
        }
        return null
    }

    fun getShelfByName(name: String): Shelf? {
        RealmRepo.realm()?.let {
            val query = it.where(Shelf::class.java)
            return query.equalTo("name", name).findFirst()
        }
        return null
    }

    fun getShelfPurchaseList(shelfPk: String): List<Purchase>? {
        RealmRepo.realm()?.let {
            val query = it.where(Purchase::class.java)
            // The link query on shelves.pk matches each purchase whose shelves list holds a shelf
            // with this pk.
            return query.equalTo("shelves.pk", shelfPk).findAll()
        }
        return null
    }

    fun insertPurchaseInShelf(shelf: Shelf, purchase: Purchase) = try {
        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                // Adds the purchase only if the shelf does not already hold it, which keeps the
                // list free of repeats.
                if (shelf.purchases.toSet().contains(purchase).not()) {
                    shelf.purchases.add(purchase)
                }
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    fun insertPurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>) = try {
        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                // The membership set is built once before the loop, so each purchase is checked
                // against what the shelf held before this call.
                val purchases = shelf.purchases.toSet()
                purchaseList.forEach { purchase ->
                    if (purchases.contains(purchase).not()) {
                        shelf.purchases.add(purchase)
                    }
                }
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    /**
     * Replaces the whole list, so the shelf ends up holding exactly purchaseList in its order.
     */
    fun updatePurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>) = try {
        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                shelf.purchases.clear()
                shelf.purchases.addAll(purchaseList)
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    /**
     * remove takes out one matching entry; a purchase not on the shelf leaves the list unchanged.
     */
    fun deletePurchaseInShelf(shelf: Shelf, purchase: Purchase) = try {
        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                shelf.purchases.remove(purchase)
            }
        }
        true
    } catch (e: Exception) {
        Log.e("yes24ebook", e.toString())
        false
    }

    fun deletePurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>) = try {
        Realm.getDefaultInstance()?.use { realm ->
            realm.executeTransaction {
                purchaseList.map { purchase ->
                    // series and set metas also take their child purchases off the shelf
                    when {
                        purchase.isSeriesMeta -> {
                            // A null child list is skipped, so only the purchases themselves are
                            // removed.
                            Model.purchase.getSeriesChild(purchase.seriesCode)?.let {
                                shelf.purchases.removeAll(it)
                            }
                        }
                        purchase.isSetMeta -> {
                            Model.purchase.getSetChild(purchase.productCode)?.let {
                                shelf.purchases.removeAll(it)
                            }
                        }
                    }
                    shelf.purchases.removeAll(purchaseList)
                }
            }
        }
        true
    } catch (e: Exception) {
        false
    }
}
