/*
 * Collects the string literals the store code uses to build request URLs and to read and write
 * JSON: path segments that begin with a slash, query fragments that carry their own separator, key
 * names and fixed status values. Each is a const val, so Kotlin copies the literal into every
 * place that uses it, and code compiled against an older value keeps that value until it is
 * rebuilt.
 */
package com.ixverix.android.sdk.store

/**
 * This object provides all the String constants used throughout the store module.
 */
object Constants {

    const val BL = "bl"
    const val ML = "ml"
    /**
     * Ends with the equals sign so a value can be appended directly after it.
     */
    const val MENU_TYPE = "menu-type="
    const val SLASH = "/"
    const val EQUALS = "="
    /**
     * The query pieces combine as FIRST_ARG, then a fragment and its value, with DELIM before each
     * later pair: ? + menu-type= + 5 + & + deliveryTimeOffset= + 30 gives
     * ?menu-type=5&deliveryTimeOffset=30.
     */
    const val DELIM = "&"
    const val DELIVERY_TIME_OFFSET = "deliveryTimeOffset="
    const val FIRST_ARG = "?"
    /**
     * Path segments carry a leading slash and no trailing one, so they join by plain
     * concatenation: STORES + CHILD_STORES gives /stores/child-stores.
     */
    const val CHILD_STORES = "/child-stores"
    const val FAVORITE_STORES = "/favorite-stores"
    const val FAVORITE_STORE_UPDATES = "/favorite-store-updates"
    const val STORE_MANAGEMENT = "/store-management"
    const val USERS = "/users"
    const val ME = "/me"
    const val ACCOUNT = "/account"
    const val LOCATION = "/location"
    const val SEARCH = "/search"
    const val SEARCH_ADDRESS_ONLY = "/search/address-only"
    const val STORES = "/stores"
    const val STORE = "/store"
    const val MERCHANT_LOCATION = "/merchant-location"
    /**
     * Unlike the other segments this one ends with a slash, so a value appended to it needs no
     * leading slash of its own.
     */
    const val ACCOUNT_MANAGEMENT = "/account-management/"
    const val ONLINE_STATUS = "/online-status"
    const val PICKUP_TIME = "/pickup-time"
    const val CURRENT_CHECKIN_OPTIONS = "/current-checkin-options"
    const val BUSINESS_LOCATION_ID = "businessLocationId"
    const val MERCHANT_ID = "merchantId"
    const val MERCHANT_LOCATION_ID = "merchantLocationId"
    const val MENU_TYPE_ID = "menuTypeId"
    const val STORE_NUMBER = "storeNumber"
    const val ORDER_MAXIMUM_AMOUNT = "orderMaximumAmount"
    const val ORDER_MINIMUM_AMOUNT = "orderMinimumAmount"
    const val EARLIEST_PICKUP_TIME = "earliestPickupTime"
    const val EARLIEST_DELIVERY_TIME = "earliestDeliveryTime"
    /**
     * Same literal as STORE_ID, and FAVORITE_STORE_BIZ_ID equals BUSINESS_LOCATION_ID, so both
     * names read and write the same JSON key.
     */
    const val FAVORITE_STORE_ID = "storeId"
    const val FAVORITE_STORE_BIZ_ID = "businessLocationId"

    const val FAVORITE_STORE_DISPLAY_NAME = "displayName"

    /**
     * Shares the literal description with STORE_NAME, and changing one does not change the other.
     */
    const val FAVORITE_STORE_DESCRIPTION = "description"
    const val ORDER_ITEMS = "orderItems"
    const val OPEN_CLOSE_ITEMS = "openCloseItems"
    const val ORDER_AHEAD_MAX_DAYS = "maximumOrderAheadDays"
    /**
     * Unlike DAYS_AHEAD_KEY, this carries the question mark and the equals sign, so it opens a
     * query on its own.
     */
    const val DAYS_AHEAD = "?daysAhead="
    const val DAYS_AHEAD_KEY = "daysAhead"
    /**
     * The bare key form of DELIVERY_TIME_OFFSET, without the equals sign.
     */
    const val DELIVERY_TIME_OFFSET_KEY = "deliveryTimeOffset"
    const val CURRENT_PAGE = "currentPage"
    const val PAGE_SIZE = "pageSize"
    /**
     * The JSON key is data, not the constant's name.
     */
    const val STORES_LIST = "data"
    const val VALIDATIONS = "validations"
    /**
     * Status values use PascalCase, unlike the camelCase keys. Closed is the same literal as
     * STORE_IS_CLOSED further down.
     */
    const val STATUS_CLOSED = "Closed"
    const val STATUS_ONLINE = "Online"
    const val STATUS_OFFLINE = "Offline"
    const val STATUS_CLOSING_SOON = "ClosingSoon"
    const val STATUS_NOT_SUPPORTED = "NotSupported"
    const val STORE_ONLINE_STATUS = "onlineStatus"
    const val ALLOW_AFTER_HOURS_ORDERING = "allowAfterHoursOrdering"
    const val ALLOW_SAME_DAY_OUTSIDE_BIZ_HRS_ORDERING = "allowSameDayOutsideBusinessHoursOrdering"
    const val CLOSES_AFTER_MIDNIGHT = "closesAfterMidnight"
    const val STORE_ID = "storeId"
    const val STORE_NAME = "description"
    const val DISPLAY_NAME = "displayName"
    const val STORE_PHONE_NUM = "phoneNumber"
    const val STORE_BRAND_NAME = "brandName"
    const val STORE_BRAND_CODE = "brandCode"
    const val STORE_OWNERSHIP_TYPE = "ownershipType"
    const val STORE_MENU_ID = "menuId"
    const val STORE_LEAD_PICKUP_TIME = "leadPickupTime"
    const val STORE_CLOSE_PICKUP_OFFSET = "closePickupTimeOffset"
    const val STORE_OPEN_PICKUP_OFFSET = "openPickupTimeOffset"
    const val STORE_TIMEZONE = "timeZone"
    const val STORE_CURRENT_UTC_OFFSET = "currentUtcOffset"
    const val STORE_ADDRESS = "address"
    const val STORE_ADDRESS_LINE_1 = "line1"
    const val STORE_ADDRESS_LINE_2 = "line2"
    const val STORE_ADDRESS_LINE_3 = "line3"
    const val STORE_ADDRESS_CITY = "city"
    const val STORE_ADDRESS_COUNTY = "county"
    const val STORE_ADDRESS_STATE = "state"
    const val STORE_ADDRESS_COUNTRY_CODE = "countryCode"
    const val STORE_ADDRESS_COUNTRY_SUBDIVISION_CODE = "countrySubdivisionCode"
    const val STORE_ADDRESS_POSTAL_CODE = "postalCode"
    const val STORE_COORDINATES = "coordinates"
    const val STORE_COORDINATES_LATITUDE = "latitude"
    const val STORE_COORDINATES_LONGITUDE = "longitude"
    const val STORE_COORDINATES_DISTANCE = "distance"
    const val STORE_DELIVERY_TIME = "deliveryTime"
    const val STORE_PICKUP_TIME = "pickupTime"
    const val STORE_IS_OPEN = "Open"
    const val STORE_IS_OPEN_24_HOURS = "Open24Hours"
    const val STORE_IS_CLOSED = "Closed"
    const val STORE_WEEKLY_OPERATING_SCHEDULE = "dailyOperatingSchedules"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_STATUS = "status"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_OPEN_TIME = "open"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_OPEN_TIME_HH = "openTimeHH"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_CLOSE_TIME = "close"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_CLOSE_TIME_HH = "closeTimeHH"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_SUNDAY = "sunday"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_MONDAY = "monday"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_TUESDAY = "tuesday"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_WEDNESDAY = "wednesday"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_THURSDAY = "thursday"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_FRIDAY = "friday"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_SATURDAY = "saturday"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_DISPLAY_HOURS = "displayHours"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_SUNDAY_BREAKFAST_CLOSED = "sundayBreakfastClosed"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_MONDAY_BREAKFAST_CLOSED = "mondayBreakfastClosed"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_TUESDAY_BREAKFAST_CLOSED = "tuesdayBreakfastClosed"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_WEDNESDAY_BREAKFAST_CLOSED = "wednesdayBreakfastClosed"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_THURSDAY_BREAKFAST_CLOSED = "thursdayBreakfastClosed"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_FRIDAY_BREAKFAST_CLOSED = "fridayBreakfastClosed"
    const val STORE_WEEKLY_OPERATING_SCHEDULE_SATURDAY_BREAKFAST_CLOSED =
            "saturdayBreakfastClosed"
    const val STORE_PICKUP_TIMES = "pickupTimes"
    const val STORE_CHECKIN_OPTIONS = "checkInOption"
    /**
     * Check-in option values, in PascalCase like the status values.
     */
    const val STORE_CHECKIN_OPTION_NONE = "None"
    const val STORE_CHECKIN_OPTION_DINE_IN_ONLY = "DineInOnly"
    const val STORE_CHECKIN_OPTION_DRIVE_THRU_ONLY = "DriveThruOnly"
    const val STORE_CHECKIN_OPTION_BOTH = "Both"
    const val STORE_ENTITY_ID = "entityId"
    const val ON_SITE_NOTIFICATION_ENABLED = "onSiteNotificationEnabled"
    const val ON_SITE_DRIVE_THROUGH_NOTIFICATION_ENABLED = "onSiteDriveThroughNotificationEnabled"
    const val ON_SITE_CURBSIDE_NOTIFICATION_ENABLED = "onSiteCurbsideNotificationEnabled"
    const val IDS = "ids"
    const val STORE_PAYMENT_LOCATION_ID = "paymentLocationId"
    const val TIPPING_OPTIONS = "tippingOptions"
    const val STORE_ATTRIBUTES = "attributes"
    const val FULLFILLMENT_TYPE = "fulfillmentType"
    const val STORE_ATTRIBUTES_CODE = "code"
    const val STORE_ATTRIBUTES_NAME = "name"
    const val STORE_ATTRIBUTES_VALUE = "value"
    const val STORE_ATTRIBUTES_FILTER = "isFilter"
    const val IS_FAVORITE = "isFavorite"
    const val IS_OPEN = "isOpen"
    const val IS_CURRENT_DAY = "isCurrentDay"
    const val IS_SYSTEM = "isSystem"
    /**
     * All lowercase, unlike the camelCase keys, so a lookup must use this exact spelling.
     */
    const val CURR_STORE_KEY = "currentstorekey"
    const val IS_AVAILABLE = "isAvailable"
    const val NEW_STORE_ID = "newStoreId"
}
