package com.ixverix.android.sdk.settings.survey.interfaces

import org.json.JSONObject

/**
 * A survey form with questions of type Q; id is the form id used in the survey URLs.
 */
interface SurveyInterface<Q> {
    val id: Int
    val questions: List<Q>?

    /**
     * The body posted when the survey is submitted.
     */
    fun toSubmitSurveyJsonObject(): JSONObject
}
