package com.ixverix.android.sdk.settings

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.ixverix.android.sdk.CardFreeSDK
import com.ixverix.android.sdk.settings.interfaces.CacheInterface
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A key-value cache held in memory and written through to SharedPreferences, so values outlive the
 * process. String, Int, Long, Float and Boolean values are stored as they are; other Serializable
 * values are stored Java-serialized in a second preferences file. A value that cannot be
 * serialized is kept in memory only. Until the SDK has an application context the cache works in
 * memory, and what was put by then is written out once the context is there.
 */
class AppSettingsCache(private val name: String) : CacheInterface {

    private val values = HashMap<String, Any?>()
    private var prefs: SharedPreferences? = null
    private var objectPrefs: SharedPreferences? = null

    @Synchronized
    override fun get(key: String): Any? {
        attach()
        return values[key]
    }

    @Synchronized
    override fun put(key: String, value: Any?) {
        attach()
        if (value == null && prefs != null) {
            values.remove(key)
        } else {
            values[key] = value
        }
        persist(key, value)
    }

    /**
     * Opens the preferences on first use with a context and loads what they hold. Values put
     * before that are newer, so they win and are written out.
     */
    private fun attach() {
        if (prefs != null) {
            return
        }
        val context = CardFreeSDK.getInstance()?.applicationContext ?: return
        val valuePrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val serializedPrefs = context.getSharedPreferences(name + OBJECTS_SUFFIX, Context.MODE_PRIVATE)
        prefs = valuePrefs
        objectPrefs = serializedPrefs

        val pending = HashMap(values)
        for ((key, value) in valuePrefs.all) {
            values[key] = value
        }
        for ((key, value) in serializedPrefs.all) {
            val restored = (value as? String)?.let { deserialize(it) }
            if (restored != null) {
                values[key] = restored
            } else {
                // An entry that no longer reads back, e.g. after its class changed, is dropped.
                serializedPrefs.edit().remove(key).apply()
            }
        }
        values.putAll(pending)
        for ((key, value) in pending) {
            persist(key, value)
        }
    }

    private fun persist(key: String, value: Any?) {
        val valueEditor = prefs?.edit() ?: return
        val objectEditor = objectPrefs?.edit() ?: return
        valueEditor.remove(key)
        objectEditor.remove(key)
        when (value) {
            null -> {}
            is String -> valueEditor.putString(key, value)
            is Int -> valueEditor.putInt(key, value)
            is Long -> valueEditor.putLong(key, value)
            is Float -> valueEditor.putFloat(key, value)
            is Boolean -> valueEditor.putBoolean(key, value)
            is Serializable -> serialize(value)?.let { objectEditor.putString(key, it) }
        }
        valueEditor.apply()
        objectEditor.apply()
    }

    private fun serialize(value: Serializable): String? {
        return try {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(value) }
            Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
        } catch (e: Exception) {
            // Something in the value's graph is not serializable; it stays in memory only.
            null
        }
    }

    private fun deserialize(data: String): Any? {
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val OBJECTS_SUFFIX = "_objects"
    }
}
