/*
 * Maps rows of the SQLite "Groups" table to Group objects and back, and also carries Parcel field
 * writers, tagged logging helpers and a routine that replaces the default HTTPS socket factory.
 * Every query selects groupColumns, whose order must match the fixed column indexes that readGroup
 * reads, so all lookups and loads share one row decoder. Writes open their own DatabaseHelper and
 * close it before returning. When the sync flag and AppUtils.isSyncEnabled() allow it, they queue
 * GroupSyncRequest entries, flush them through AnalyticsSetup and ask ReceiverScheduler for a run.
 * The Parcel writers rely on writeHeader being called before finishHeader, which fills in the
 * length slot that writeHeader leaves open.
 */
package unnamed

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.util.Log
import android.util.SparseArray

import java.io.BufferedInputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import my.wallets.lite.tasks.ReceiverScheduler

abstract class GroupStore(@JvmField val type: Int) {

    companion object TypeClassifier {
        @JvmField
        var enabled: Boolean = false
        @JvmField
        var count: Int = 0
        /**
         * Column order is a contract with readGroup, which reads by index 0..7. Inserting or
         * reordering a name here shifts every field that readGroup decodes.
         */
        @JvmField
        val groupColumns = arrayOf(
            "id",
            "title",
            "description",
            "group_id",
            "icon_id",
            "key_num",
            "position",
            "id_srv"
        )
        @JvmField
        val monitor: Any = Any()

        /**
         * Clears id_srv for one row, but only when the group exists, already has a server id and
         * has a real id of 1 or more. A null or unknown groupId makes findGroupById return null,
         * so nothing is written.
         */
        @JvmStatic
        fun clearServerId(context: Context, groupId: Int?) {
            val group = findGroupById(context, groupId)
            if (group != null && group.serverId != null && group.id >= 1) {
                val dbHelper = DatabaseHelper(context)
                val db = dbHelper.writableDatabase
                val whereClause = "id=" + group.id
                val values = ContentValues()
                values.putNull("id_srv")
                db.update("Groups", values, whereClause, null)
                db.close()
                dbHelper.close()
            }
        }




        /**
         * Loads one X.509 certificate from the asset "tmp3" into a fresh in-memory KeyStore under
         * the alias "ca". It builds a TLS SSLContext whose single trust manager is a
         * DelegatingTrustManager wrapped around the factory's first manager, then makes that
         * context's factory the process-wide default for HttpsURLConnection. Connections created
         * after this call pick up the new factory. Any exception leaves the previous default
         * unchanged.
         */
        @JvmStatic
        fun installTrustedCertificate(context: Context) {
            try {
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val caInputStream = BufferedInputStream(context.assets.open("tmp3"))
                caInputStream.use { inputStream ->
                    val ca = certificateFactory.generateCertificate(inputStream)
                    val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                    keyStore.load(null, null) // Initialize empty KeyStore
                    keyStore.setCertificateEntry("ca", ca)

                    val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
                    val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
                    tmf.init(keyStore)

                    // The cast assumes the first manager returned for the default algorithm is an
                    // X509TrustManager. Any other type throws and lands in the catch below.
                    val defaultTrustManager = tmf.trustManagers[0] as X509TrustManager
                    val customTrustManager = DelegatingTrustManager(defaultTrustManager)

                    val sslContext = SSLContext.getInstance("TLS")
                    sslContext.init(null, arrayOf<TrustManager>(customTrustManager), null)
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
                }
            } catch (exception: Exception) {
                // The certificate could not be installed; the default socket factory stays in use
            }
        }




        /**
         * Decodes the cursor's current row by column position and so depends on the groupColumns
         * order. NULL ids become 0. Optional fields are copied only when they pass a range check,
         * so a NULL or out-of-range value leaves the Group's own default in place. Any failure is
         * printed and turns into a null result.
         */
        @JvmStatic
        fun readGroup(cursor: Cursor): Group? {
            try {
                val id = if (cursor.isNull(0)) 0 else cursor.getInt(0)
                val title = if (cursor.isNull(1)) null else cursor.getString(1)
                val description = if (cursor.isNull(2)) null else cursor.getString(2)
                val groupId = if (cursor.isNull(3)) 0 else cursor.getInt(3)
                val iconId = if (cursor.isNull(4)) 0 else cursor.getInt(4)
                val groupCode = if (cursor.isNull(5)) 0 else cursor.getInt(5)
                // Position uses -1 as its "absent" marker rather than 0, because 0 is a valid
                // slot. For example, a stored 0 passes the check below and is kept, while NULL
                // becomes -1 and is skipped.
                val position = if (cursor.isNull(6)) -1 else cursor.getInt(6)
                val serverId = if (cursor.isNull(7)) 0L else cursor.getLong(7)

                val group = Group()
                group.id = id
                group.title = title
                group.description = description
                if (groupId > 0) {
                    group.parentId = groupId
                }
                group.setIconId(iconId)
                if (groupCode > 0) {
                    group.keyNum = groupCode
                }
                if (position > -1) {
                    group.position = position
                }
                if (serverId > 0) {
                    group.serverId = serverId
                }
                return group
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }


        /**
         * The arg parameter is the format pattern and message is its single argument. For example,
         * arg "loaded %s" with message 5 logs "loaded 5". Formatting only happens when DEBUG is
         * enabled for the derived tag.
         */
        @JvmStatic
        fun logDebug(message: Any?, tag: String, arg: String) {
            val fullTag = logTag(tag)
            if (Log.isLoggable(fullTag, Log.DEBUG)) {
                val formattedMessage = String.format(arg, message)
                Log.d(fullTag, formattedMessage)
            }
        }

        /**
         * Logs at ERROR with the stack trace, using the same shortened tag that logTag builds.
         */
        @JvmStatic
        fun logError(tag: String, message: String, throwable: Exception) {
            val fullTag = logTag(tag)
            if (Log.isLoggable(fullTag, Log.ERROR)) {
                Log.e(fullTag, message, throwable)
            }
        }

        /**
         * Writes one group's editable columns over its row and returns false only for a null group
         * or an id of 0. The group is wrapped in a one-element list, so the loop runs exactly
         * once. shouldSync must be non-null, because it is unwrapped with !!.
         */
        @JvmStatic
        fun updateGroup(group: Group?, shouldSync: Boolean?, context: Context): Boolean {
            if (group == null || group.id == 0) {
                return false
            }

            val dbHelper = DatabaseHelper(context)
            val db = dbHelper.writableDatabase

            val groupList = ArrayList<Group>()
            groupList.add(group)
            val updatedCount = groupList.size
            val groupsToUpdate = ArrayList<Group>(updatedCount)
            groupsToUpdate.addAll(groupList)
            if (groupsToUpdate.size != 0) {
                for (i in 0 until updatedCount) {
                    val currentGroup = groupsToUpdate[i]

                    val groupTitle = currentGroup.title
                    val updateQuery = "id=" + currentGroup.id
                    val contentValues = ContentValues()
                    contentValues.put("title", currentGroup.title)
                    contentValues.put("group_id", currentGroup.parentId)
                    contentValues.put("description", currentGroup.description)
                    contentValues.put("icon_id", currentGroup.iconId)
                    val currentPosition = currentGroup.position
                    // A null position leaves the stored position as it is. updatePositions, by
                    // contrast, writes whatever value it is given.
                    if (currentPosition != null) {
                        contentValues.put("position", currentPosition)
                    }

                    // With no server id on the passed object, the one already stored for that row
                    // is reused. This keeps the update from erasing id_srv, and it also supplies
                    // the id that the sync request needs.
                    var serverId = currentGroup.serverId
                    if (serverId == null) {
                        val existingGroup = findGroupById(context, currentGroup.id)
                        serverId = existingGroup?.serverId
                    }

                    contentValues.put("id_srv", serverId)
                    db.update("Groups", contentValues, updateQuery, null)

                    val syncRequested: Boolean = shouldSync!!
                    // A sync request is queued only for rows that already exist on the server,
                    // meaning serverId is non-null. The arguments match deleteGroups except the
                    // last one, which is 0 here and 1 there.
                    if (syncRequested && serverId != null && AppUtils.isSyncEnabled()) {
                        AnalyticsSetup.addSyncRequest(
                            GroupSyncRequest(
                                currentGroup.id,
                                serverId,
                                1,
                                0
                            ), context
                        )
                        AnalyticsSetup.flush(context)
                    }
                }
            }

            // Scheduling depends only on the flag and the global setting, so it runs even when no
            // request was queued above.
            if (shouldSync!! && AppUtils.isSyncEnabled()) {
                ReceiverScheduler().scheduleDefault(context)
            }

            db.close()
            dbHelper.close()
            return true
        }

        /**
         * Persists only the position column for each group, in list order. A null position is
         * stored as NULL.
         */
        @JvmStatic
        fun updatePositions(groups: ArrayList<Group>, context: Activity) {
            val dbHelper = DatabaseHelper(context)
            val db = dbHelper.writableDatabase
            val updateQueryTemplate = "id="
            val groupCount = groups.size

            for (i in 0 until groupCount) {
                val group = groups[i]

                val groupId = group.id
                // Ids below 1 have no saved row, so there is nothing to update for them.
                if (groupId < 1) {
                    continue
                }

                val updateWhereClause = updateQueryTemplate + groupId

                val contentValues = ContentValues()
                contentValues.put("position", group.position)
                db.update("Groups", contentValues, updateWhereClause, null)
            }

            db.close()
            dbHelper.close()
        }



        /**
         * A null id returns null without touching the database. A query or decode failure is
         * printed and also returns null, so callers cannot tell "missing" from "failed".
         */
        @JvmStatic
        fun findGroupById(context: Context, groupId: Int?): Group? {
            if (groupId == null) return null

            try {
                val db = DatabaseHelper(context).readableDatabase
                val selection = "id='$groupId'"
                val cursor = db.query("Groups", groupColumns, selection, null, null, null, null)

                // Loop and overwrite, keeping only the last one found
                var result: Group? = null
                while (cursor.moveToNext()) {
                    result = readGroup(cursor)
                }
                cursor.close()
                db.close()
                return result
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Reads every row and publishes the result as AppConstants.groups and AppConstants.items
         * (the same list object), plus an id-keyed SparseArray in AppConstants.groupsById. An
         * empty table yields an empty list. Null comes back only when opening or querying fails,
         * and in that case the caches are left untouched.
         */
        @JvmStatic
        fun loadAllGroups(context: Context): ArrayList<Group>? {
            try {
                val db = DatabaseHelper(context).readableDatabase
                val cursor = db.query("Groups", groupColumns, null, null, null, null, null)
                val result = ArrayList<Group>()
                while (cursor.moveToNext()) {
                    try {
                        val readGroupResult = readGroup(cursor)
                        if (readGroupResult != null) {
                            result.add(readGroupResult)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                cursor.close()
                db.close()

                AppConstants.groups = result
                AppConstants.items = result
                // When ids repeat, the later row wins in the map, because put replaces an existing
                // key.
                val groupMap = SparseArray<Group>()
                val groupListSize = result.size
                for (i in 0 until groupListSize) {
                    val grp = result[i]
                    groupMap.put(grp.id, grp)
                }
                AppConstants.groupsById = groupMap
                return result
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * isSynced true selects rows that have a server id ("id_srv IS NOT NULL"), and false
         * selects rows that still lack one. Unlike loadAllGroups, this does not touch the
         * AppConstants caches.
         */
        @JvmStatic
        fun loadGroupsByServerState(context: Context?, isSynced: Boolean): ArrayList<Group>? {
            if (context == null) return null

            try {
                val db = DatabaseHelper(context).readableDatabase
                val operator = if (isSynced) (" IS NOT NULL") else (" IS NULL")
                val condition = "id_srv$operator"
                val cursor = db.query("Groups", groupColumns, condition, null, null, null, null)
                val result = ArrayList<Group>()
                while (cursor.moveToNext()) {
                    try {
                        val readGroupResult = readGroup(cursor)
                        if (readGroupResult != null) {
                            result.add(readGroupResult)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                cursor.close()
                db.close()
                return result
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Looks a group up by its server id. A null id returns null without querying.
         */
        @JvmStatic
        fun findGroupByServerId(context: Context, groupServerId: Long?): Group? {
            if (groupServerId == null) return null

            try {
                val db = DatabaseHelper(context).readableDatabase
                val selection = "id_srv='$groupServerId'"
                val cursor = db.query("Groups", groupColumns, selection, null, null, null, null)

                // Loop and overwrite, keeping only the last one found
                var result: Group? = null
                while (cursor.moveToNext()) {
                    result = readGroup(cursor)
                }
                cursor.close()
                db.close()
                return result
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * There is no null check on keyNum, so a null value is put into the selection as its
         * string form and the query still runs.
         */
        @JvmStatic
        fun findGroupByKeyNum(context: Context, keyNum: Int?): Group? {
            try {
                val db = DatabaseHelper(context).readableDatabase
                val selection = "key_num='$keyNum'"
                val cursor = db.query("Groups", groupColumns, selection, null, null, null, null)

                // Loop and overwrite, keeping only the last one found
                var result: Group? = null
                while (cursor.moveToNext()) {
                    result = readGroup(cursor)
                }
                cursor.close()
                db.close()
                return result
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Inserts a single group through insertGroups and returns its new row id. It returns null
         * when context is null or no id came back. The id can be -1, because that is what
         * SQLiteDatabase.insert reports when a row fails.
         */
        @JvmStatic
        fun insertGroup(group: Group, context: Context?): Long? {
            if (context != null) {
                val selectedGroups = ArrayList<Group>()
                selectedGroups.add(group)
                val groupIds = insertGroups(selectedGroups, context)
                if (groupIds != null && groupIds.size != 0) {
                    return groupIds[0] // Return first ID
                }
            }

            return null
        }

        /**
         * Inserts each group in list order, so the returned ids line up index by index with the
         * input. An empty list or a null context returns null before the database is opened.
         * serverId is copied as given, so a group inserted with one already counts as synced to
         * loadGroupsByServerState.
         */
        @JvmStatic
        fun insertGroups(groups: ArrayList<Group>, context: Context?): ArrayList<Long>? {
            if (groups.size == 0 || context == null) return null

            val dbHelper = DatabaseHelper(context)
            val db = dbHelper.writableDatabase
            val returnedIds = ArrayList<Long>()

            for (iGroup in groups) {
                val values = ContentValues()
                values.put("title", iGroup.title)
                values.put("group_id", iGroup.parentId)
                values.put("description", iGroup.description)
                values.put("icon_id", iGroup.iconId)
                values.put("key_num", iGroup.keyNum)
                values.put("position", iGroup.position)
                values.put("id_srv", iGroup.serverId)
                val id = db.insert("Groups", null as String?, values)

                returnedIds.add(id)
            }

            // One scheduling request covers the whole batch. No sync requests are queued here,
            // unlike updateGroup and deleteGroups.
            if (AppUtils.isSyncEnabled()) {
                ReceiverScheduler().scheduleDefault(context)
            }

            db.close()
            dbHelper.close()
            return returnedIds
        }





        /**
         * Returns the package that owns the given resource id. If the id does not resolve in this
         * context's resources, it falls back to the context's own package name.
         */
        @JvmStatic
        fun getUnknownIssueResourcePackage(context: Context): String? {
            return try {
                val resources = context.resources
                val resId = PlayServicesStatus.common_google_play_services_unknown_issue
                resources.getResourcePackageName(resId)
            } catch (e: Resources.NotFoundException) {
                // If the resource isn't found, fall back to the context's own package name.
                context.packageName
            }
        }

        /**
         * Null-tolerant equality. Two nulls match through the identity check, a single null never
         * matches, and otherwise the first value's equals decides.
         */
        @JvmStatic
        fun equalsNullable(a: Any?, b: Any?): Boolean {
            if (a === b) {
                return true
            }

            return (a != null && a == b)
        }

        /**
         * Like the other single-value writers below, a null value writes nothing at all, so the
         * field is simply absent from the parcel rather than encoded as null.
         */
        @JvmStatic
        fun writeBundle(parcel: Parcel, fieldId: Int, fieldBundle: Bundle?) {
            if (fieldBundle == null) {
                return // Early exit if the object is null
            }

            // Write the placeholder for the length
            val n = writeHeader(parcel, fieldId)

            parcel.writeBundle(fieldBundle)

            // Write the actual length back into the placeholder
            finishHeader(parcel, n)
        }

        @JvmStatic
        fun writeBinder(parcel: Parcel, fieldId: Int, fieldBinder: IBinder?) {
            if (fieldBinder == null) {
                return // Early exit if the object is null
            }

            // Write a placeholder for the length, and get the start position of the data
            val n = writeHeader(parcel, fieldId)

            parcel.writeStrongBinder(fieldBinder)

            // Write the actual length back into the placeholder
            finishHeader(parcel, n)
        }

        @JvmStatic
        fun writeParcelable(
            parcel: Parcel,
            fieldId: Int,
            fieldParcelable: Parcelable?,
            writeFlags: Int
        ) {
            if (fieldParcelable == null) {
                return // Early exit if the object is null
            }

            // Write a placeholder for the length
            val dataStartPosition = writeHeader(parcel, fieldId)

            fieldParcelable.writeToParcel(parcel, writeFlags)

            // Write the actual length back into the placeholder
            finishHeader(parcel, dataStartPosition)
        }

        @JvmStatic
        fun writeString(parcel: Parcel, fieldId: Int, fieldValue: String?) {
            if (fieldValue == null) {
                return // Early exit if the object is null
            }

            // Write a placeholder for the length, and get the start position of the data
            val dataStartPosition = writeHeader(parcel, fieldId)

            parcel.writeString(fieldValue)

            // Write the actual length back into the placeholder
            finishHeader(parcel, dataStartPosition)
        }

        /**
         * Layout is a header, then the element count, then for each element either 0 (null) or a
         * size slot followed by the element's bytes. The whole block is wrapped by
         * writeHeader/finishHeader.
         */
        @JvmStatic
        fun writeParcelableArray(
            parcel: Parcel,
            fieldId: Int,
            data: Array<Parcelable?>?,
            parcelableFlags: Int
        ) {
            if (data == null) {
                return // Early exit for a null array
            }

            val n = writeHeader(parcel, fieldId)
            val length = data.size
            parcel.writeInt(length)

            for (i in 0 until length) {
                val item: Parcelable? = data[i]
                if (item == null) {
                    // Write a 0 to signal a null item
                    parcel.writeInt(0)
                } else {
                    // Write a placeholder for the item's length
                    val itemNPos = parcel.dataPosition()
                    // The 1 is only a placeholder. Once the item has been written it is
                    // overwritten with the item's byte size; for example, an item that writes 12
                    // bytes leaves 12 in this slot.
                    parcel.writeInt(1) // Write a 1 to signal a non-null item
                    val itemPos = parcel.dataPosition()

                    // Write the item itself
                    item.writeToParcel(parcel, parcelableFlags)

                    // Go back and write the correct length for the item
                    val currentPos = parcel.dataPosition()
                    // Seeks back to patch the size, then returns to the end so the next element is
                    // appended after this one.
                    parcel.setDataPosition(itemNPos)
                    parcel.writeInt(currentPos - itemPos)
                    parcel.setDataPosition(currentPos)
                }
            }

            // Now that all items are written, go back to the placeholder
            finishHeader(parcel, n)
        }

        /**
         * Same layout as writeParcelableArray, but the flags are always 0. Each element is cast to
         * Parcelable?, so a non-Parcelable element throws ClassCastException partway through the
         * write.
         */
        @JvmStatic
        fun writeParcelableList(parcel: Parcel, fieldId: Int, data: List<*>?) {
            if (data == null) {
                return // Early exit for a null list
            }

            val n = writeHeader(parcel, fieldId)
            val length = data.size
            parcel.writeInt(length)

            for (i in 0 until length) {
                val item = data[i] as Parcelable?
                if (item == null) {
                    // Write a 0 to signal a null item
                    parcel.writeInt(0)
                } else {
                    // Write a placeholder for the item's length
                    val itemNPos = parcel.dataPosition()
                    parcel.writeInt(1) // Write a 1 to signal a non-null item
                    val itemPos = parcel.dataPosition()

                    // Write the item itself
                    item.writeToParcel(parcel, 0)

                    // Go back and write the correct length for the item
                    val currentPos = parcel.dataPosition()
                    parcel.setDataPosition(itemNPos)
                    parcel.writeInt(currentPos - itemPos)
                    parcel.setDataPosition(currentPos)
                }
            }

            // Now that all items are written, go back to the placeholder
            finishHeader(parcel, n)
        }

        /**
         * Writes the header word and a zero length slot, then returns the position just past that
         * slot. That returned value is the start of the payload, and the caller must hand it to
         * finishHeader afterwards.
         */
        @JvmStatic
        fun writeHeader(parcel: Parcel, fieldIndex: Int): Int {
            // Keeps the field id in the low 16 bits and sets all 16 high bits; for example, field
            // 2 becomes 0xFFFF0002.
            parcel.writeInt(fieldIndex or -0x10000)
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        /**
         * Measures the payload from startPos to the current end, writes that size into the slot 4
         * bytes before startPos, and restores the end position. For example, with startPos 108 and
         * end 128, it writes 20 at 104 and continues at 128.
         */
        @JvmStatic
        fun finishHeader(parcel: Parcel, startPos: Int) {
            val endPos = parcel.dataPosition()
            parcel.setDataPosition(startPos - 4)
            parcel.writeInt(endPos - startPos)
            parcel.setDataPosition(endPos)
        }

        /**
         * Packs everything into one int, with the size in the high 16 bits and the header in the
         * low 16 bits. For example, header 3 and size 4 give 0x00040003. There is no separate
         * length slot.
         */
        @JvmStatic
        fun writeShortHeader(parcel: Parcel, header: Int, dataSize: Int) {
            val n = header or (dataSize shl 16)
            parcel.writeInt(n)
        }

        /**
         * Deletes the given group and all of its descendants, detaches their operations and queues
         * server deletions. It returns false for a null context or when any hierarchy hits an
         * exception. The list wrapper means exactly one id is processed. An id that is not found
         * counts as success.
         */
        @JvmStatic
        fun deleteGroups(groupId: Int?, shouldSync: Boolean?, context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val groupsToDelete = ArrayList<Int?>()
            groupsToDelete.add(groupId)
            val currentGroupList = loadAllGroups(context)
            // Groups and operations are loaded once, before any deletion, so the descendant search
            // and the operation filtering all work from this snapshot.
            val allTransactions = OperationStore.loadAllOperations(context)

            val db = DatabaseHelper(context).writableDatabase
            var allDeletionsSuccessful = true
            var groupsDeleted = false

            for (selectedId in groupsToDelete) {
                val groupToDelete = findGroupById(context, selectedId) ?: continue

                val hierarchyGroups = if (currentGroupList != null) {
                    collectDescendants(groupToDelete, currentGroupList)
                } else {
                    ArrayList<Group>()
                }
                // The target is appended after its descendants, so children are processed and
                // deleted before their parent.
                hierarchyGroups.add(groupToDelete)

                // The first failure stops the deletion of this hierarchy
                try {
                    for (currentInternalGroup in hierarchyGroups) {
                        if (currentInternalGroup != null) {
                            // Groups whose keyNum is 1, 2 or 3 are passed over and stay in the
                            // table. This applies to the target group too.
                            val groupType = currentInternalGroup.keyNum
                            if (groupType != null) {
                                if (1 == groupType) {
                                    continue // Skip
                                }
                                if (2 == currentInternalGroup.keyNum) {
                                    continue // Skip
                                }
                                if (3 == currentInternalGroup.keyNum) {
                                    continue // Skip
                                }
                            }
                        }

                        val localId = currentInternalGroup!!.id
                        val serverId = currentInternalGroup.serverId

                        // Each operation returned for this local id has its groupId cleared and is
                        // saved through OperationStore.updateOperation with the same sync flag,
                        // before the group row is deleted.
                        val associatedTransactions = TransactionUtils.sortAndFilterByKey(localId, allTransactions)

                        if (associatedTransactions != null) {
                            for (transactionEntry in associatedTransactions) {
                                val transaction = transactionEntry as OperationRecord?
                                if (transaction != null) {
                                    // Detach the transaction from the deleted group
                                    transaction.groupId = null
                                    OperationStore.updateOperation(transaction, shouldSync, context)
                                }
                            }
                        }

                        // Delete local entry from the database
                        db.delete("Groups", "id='" + currentInternalGroup.id + "'", null)
                        groupsDeleted = true

                        // Only rows that exist on the server, meaning they have a serverId, are
                        // queued. The last argument is 1 here and 0 in updateGroup.
                        if (shouldSync!! && serverId != null && AppUtils.isSyncEnabled()) {
                            AnalyticsSetup.addSyncRequest(
                                GroupSyncRequest(
                                    localId,
                                    serverId,
                                    1,
                                    1
                                ), context
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    allDeletionsSuccessful = false
                }
            }

            // The queued deletions are written to the sync table, as updateGroup does.
            AnalyticsSetup.flush(context)
            // Scheduling is requested only when at least one row was actually deleted.
            if (groupsDeleted && shouldSync!! && AppUtils.isSyncEnabled()) {
                ReceiverScheduler().scheduleDefault(context)
            }

            db.close()
            return allDeletionsSuccessful
        }

        /**
         * Depth-first collection. Each direct child, taken in list order, is followed at once by
         * its own descendants. For example, with B under A and C under B, the result for A is [B,
         * C]. Parent links must not form a loop, or the recursion never ends.
         */
        @JvmStatic
        fun collectDescendants(group: Group, groupList: ArrayList<out Group?>): ArrayList<Group> {
            val descendants = ArrayList<Group>()
            var i = 0
            val size = groupList.size

            while (i < size) {
                val currentGroup = groupList[i]
                i++

                if (currentGroup != null) {
                    val currentGroupParentId = currentGroup.parentId

                    if (currentGroupParentId != null) {
                        val searchForParentId = group.id

                        // A direct child of the group
                        if (currentGroupParentId == searchForParentId) {
                            descendants.add(currentGroup)

                            // Collect the children of this child as well
                            val grandChildren = collectDescendants(currentGroup, groupList)

                            descendants.addAll(grandChildren)
                        }
                    }
                }
            }

            return descendants
        }

        /**
         * Prefixes the name with "TRuntime." On releases before API 26 the tag is cut to 23
         * characters. For example, the 9-character prefix plus a 16-character name gives 25
         * characters, and the last 2 are dropped.
         */
        @JvmStatic
        fun logTag(name: String): String {
            return if (Build.VERSION.SDK_INT < 26) {
                // For older APIs, apply the 23-character limit.
                val fullTag = "TRuntime.$name"
                if (fullTag.length > 23) {
                    fullTag.substring(0, 23)
                } else {
                    fullTag
                }
            } else {
                "TRuntime.$name"
            }
        }


        /**
         * True whenever loadAllGroups succeeds, including an empty table. False only when loading
         * fails. As a side effect, the call also refreshes the AppConstants caches.
         */
        @JvmStatic
        fun hasGroups(context: Context): Boolean {
            return loadAllGroups(context) != null
        }
    }

}
