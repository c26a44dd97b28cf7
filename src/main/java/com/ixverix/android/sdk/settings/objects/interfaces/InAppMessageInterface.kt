package com.ixverix.android.sdk.settings.objects.interfaces

interface InAppMessageInterface {
    /**
     * Identifies the message in the URL that marks it viewed.
     */
    val publicId: String?
    val title: String?
    val bodyContent: String?
    val ctaContent: String?
    val ctaLink: String?
    val primaryImageUrl: String?
    val inAppMessageType: String?
    val startDate: String?
    val startTime: String?
    val endDate: String?
    val endTime: String?
    val alwaysShow: Boolean
    val mandatory: Boolean
}
