package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * The realtime database the app listens to, with one app configuration per platform.
 */
class RealtimeMessagingDatabaseConfig : Serializable {
    var appConfigurations: List<AppConfig?>? = null
    var databaseUrl: String? = null
    var gcmSenderId: String? = null
    var projectId: String? = null

    class AppConfig : Serializable {
        var apiKey: String? = null
        var googleAppId: String? = null
        var platformType: String? = null
    }
}
