package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * An entry of a PromoModuleSet. Nothing in the app reads its fields, so its mapper keeps none.
 */
class PromoModule : Serializable
