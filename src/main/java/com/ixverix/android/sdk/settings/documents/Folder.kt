package com.ixverix.android.sdk.settings.documents

import com.ixverix.android.sdk.settings.documents.interfaces.FolderInterface
import java.io.Serializable

/**
 * Plain holder filled by Folder$$JsonObjectMapper; termsOfService stays null when the JSON has no
 * such field.
 */
class Folder : Serializable, FolderInterface {

    /**
     * Gets a string representing the folder's terms of service document.
     */
    override var termsOfService: String? = null

}
