package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Callbacks of AddItemsTask (adding items to the active order).
 */
public interface AddItemsTaskInterface {

    void onPreExecute();

    /**
     * @param success true when every item was added
     * @param errorCode a negative value on success, else the task's error code
     */
    void onPostExecute(boolean success, int errorCode);

    void onError(Throwable error);

}
