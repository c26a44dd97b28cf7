/*
 * Serializable, mutable holder for the POSInterface values: an Int limit defaulting to 0 and two
 * nullable strings.
 */
package com.ixverix.android.sdk.store

import com.ixverix.android.sdk.store.interfaces.POSInterface
import java.io.Serializable

class POS: POSInterface, Serializable {
    override var maxCharacterLimitForItemLevelInstructions: Int = 0

    override var posLocationId: String? = null

    override var posType: String? = null
}
