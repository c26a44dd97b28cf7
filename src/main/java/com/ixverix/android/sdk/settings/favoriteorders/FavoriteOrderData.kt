/*
 * Holds the Favorite Order name data and image ID arrays, and fetches the lists of selectable
 * background and icon images from the account-management service. retrieveImageData sends one
 * request per list, and each response body is parsed with LoganSquare into backgroundData or
 * iconData. The filtered getters then pick images from those lists by label, building a new list
 * from whatever data is present on every read. They return empty lists until a request has
 * completed. The token, headers and synchronous flag used by the requests are supplied outside
 * this class.
 */
package com.ixverix.android.sdk.settings.favoriteorders

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.settings.favoriteorders.interfaces.FavoriteOrderDataInterface
import com.ixverix.android.sdk.util.ManagerCore
import java.io.IOException
import java.io.Serializable

class FavoriteOrderData : ManagerCore(), FavoriteOrderDataInterface<FavoriteOrderImage>, Serializable {

    /**
     * These three fields are the ones the JSON mapper reads and writes; the two image data lists
     * below are filled only by the web requests.
     */
    override var names: Names? = null
    override var backgroundIds: IntArray? = null
    override var iconIds: IntArray? = null
    /**
     * Null until the background request succeeds; every background getter treats null as having no
     * images.
     */
    override var backgroundData: MutableList<FavoriteOrderImage>? = null
    /**
     * Null until the icon request succeeds; every icon getter treats null as having no images.
     */
    override var iconData: MutableList<FavoriteOrderImage>? = null
    override val backgrounds: MutableList<FavoriteOrderImage>
        get() {
            // Labels are matched case-insensitively by substring. "Background.LG.png" is kept,
            // while "background.lg.blurry.png" is excluded here and listed by blurryBackgrounds
            // instead. Images without a label appear in no list.
            val list = mutableListOf<FavoriteOrderImage>()
            backgroundData?.also { backgrounds ->
                backgrounds.forEach {
                    it.apply {
                        label?.also { backgroundLabel ->
                            if (backgroundLabel.lowercase().contains("background.lg")
                                && !backgroundLabel.lowercase().contains(".blurry")
                            ) {
                                list.add(this)
                            }
                        }
                    }
                }
            }

            return list
        }
    override val blurryBackgrounds: MutableList<FavoriteOrderImage>
        get() {
            val list = mutableListOf<FavoriteOrderImage>()
            backgroundData?.also { backgrounds ->
                backgrounds.forEach {
                    it.apply {
                        label?.also { backgroundLabel ->
                            if (backgroundLabel.lowercase().contains("background.lg.blurry")) {
                                list.add(this)
                            }
                        }
                    }
                }
            }

            return list
        }
    override val tiles: MutableList<FavoriteOrderImage>
        get() {
            val list = mutableListOf<FavoriteOrderImage>()
            backgroundData?.also { backgrounds ->
                backgrounds.forEach {
                    it.apply {
                        label?.also { label ->
                            if (label.lowercase().contains("background.med")) {
                                list.add(this)
                            }
                        }
                    }
                }
            }

            return list
        }
    override val thumbnails: MutableList<FavoriteOrderImage>
        get() {
            val list = mutableListOf<FavoriteOrderImage>()
            backgroundData?.also { backgrounds ->
                backgrounds.forEach {
                    it.apply {
                        label?.also { label ->
                            if (label.lowercase().contains("background.sm")) {
                                list.add(this)
                            }
                        }
                    }
                }
            }

            return list
        }
    override val greyIcons: MutableList<FavoriteOrderImage>
        get() {
            // Icon lists are drawn from iconData and split by the colour tag in the label. A label
            // matching none of icon.grey, icon.white or icon.pink appears in none of them.
            val list = mutableListOf<FavoriteOrderImage>()
            iconData?.also { icons ->
                icons.forEach {
                    it.apply {
                        label?.also { iconLabel ->
                            if (iconLabel.lowercase().contains("icon.grey")) {
                                list.add(this)
                            }
                        }
                    }
                }
            }

            return list
        }
    override val whiteIcons: MutableList<FavoriteOrderImage>
        get() {
            val list = mutableListOf<FavoriteOrderImage>()
            iconData?.also { icons ->
                icons.forEach {
                    it.apply {
                        label?.also { iconLabel ->
                            if (iconLabel.lowercase().contains("icon.white")) {
                                list.add(this)
                            }
                        }
                    }
                }
            }

            return list
        }
    override val pinkIcons: MutableList<FavoriteOrderImage>
        get() {
            val list = mutableListOf<FavoriteOrderImage>()
            iconData?.also { icons ->
                icons.forEach {
                    it.apply {
                        label?.also { iconLabel ->
                            if (iconLabel.lowercase().contains("icon.pink")) {
                                list.add(this)
                            }
                        }
                    }
                }
            }

            return list
        }


    /**
     * Each request writes only its own list, so a failure in one leaves the other list as it was.
     */
    override fun retrieveImageData() {
        retrieveBackgroundData()
        retrieveIconData()
    }


    /**
     * Retrieves the list of Favorite Order Images for the backgrounds.
     */
    private fun retrieveBackgroundData() {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(`object`: Any?) {
                try {
                    // The response is converted to text and parsed as a JSON array of
                    // FavoriteOrderImage. A parse failure is printed, and backgroundData keeps its
                    // previous value.
                    backgroundData = LoganSquare.parseList(`object`.toString(), FavoriteOrderImage::class.java)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun tokenExpired(wc: WebCaller?) {
                // Token expiry is passed to the shared handler along with the caller that received
                // it.
                userTokenExpired(wc)
            }


            // These callbacks do nothing, so after such a failure backgroundData is unchanged.
            override fun error(code: Int, vararg message: WebError) {}
            override fun error(t: Throwable?) {}
            override fun tokenRevoked() {}
        }

        // Requests the list URL, which asks only for images of the android type, sending the
        // available token and the common headers.
        WebCaller.Builder(isSynchronous, 1, favoriteOrderBackgroundUrl, wcri)
            .setToken(availableToken)
            .setResponseType(2)
            .addHeaders(headers)
            .build()
            .execute()
    }


    /**
     * Retrieves the list of Favorite Order Images for the icons.
     */
    private fun retrieveIconData() {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(`object`: Any?) {
                try {
                    // Handled the same way as the background response, but the result goes to
                    // iconData.
                    iconData = LoganSquare.parseList(`object`.toString(), FavoriteOrderImage::class.java)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun tokenExpired(wc: WebCaller?) {
                userTokenExpired(wc)
            }


            // These callbacks do nothing, so after such a failure iconData is unchanged.
            override fun error(code: Int, vararg message: WebError) {}
            override fun error(t: Throwable?) {}
            override fun tokenRevoked() {}
        }

        // Uses the same builder settings as the background request, against the icon list URL.
        WebCaller.Builder(isSynchronous, 1, favoriteOrderIconUrl, wcri)
            .setToken(availableToken)
            .addHeaders(headers)
            .setResponseType(2)
            .build()
            .execute()
    }


    /**
     * Gets the URL for getting a list of all available Favorite Order Images.
     * These are the images available for a user to select from.
     */
    private val favoriteOrderBackgroundUrl: String
        get() = "${Globals.baseUrl}/account-management/v1/users/me/orders/favorite/options/background?image-type=android"


    /**
     * Gets the URL for getting the specified Favorite Order Image.
     *
     * @param imageId The ID of the image to request.
     */
    private fun getFavoriteOrderBackgroundUrl(imageId: Int): String =
        "${Globals.baseUrl}/account-management/v1/users/me/orders/favorite/options/background/${imageId}?image-type=android"


    /**
     * Gets the URL for getting a list of all available Favorite Order Icons.
     * These are the icons available for a user to select from.
     */
    private val favoriteOrderIconUrl: String
        get() = "${Globals.baseUrl}/account-management/v1/users/me/orders/favorite/options/icon?image-type=android"


    /**
     * Gets the URL for getting the specified Icon for the Favorite Order widget.
     *
     * @param imageId The ID of the icon to request.
     */
    private fun getFavoriteOrderIconUrl(imageId: Int) =
        "${Globals.baseUrl}/account-management/v1/users/me/orders/favorite/options/icon/${imageId}?image-type=android"

}
