package com.ixverix.android.sdk.settings.objects.interfaces

/**
 * A card design with its art of type A.
 */
interface AvailableDesignsInterface<A> {
    val cardDesignId: Int
    val name: String?
    val art: List<A>?
}
