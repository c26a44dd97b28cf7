package com.ixverix.android.sdk.settings.documents.interfaces

/**
 * Read-only here; Folder overrides it with a var so the mapper can set it.
 */
interface FolderInterface {

    /**
     * Gets a string representing the folder's terms of service document.
     */
    val termsOfService: String?

}
