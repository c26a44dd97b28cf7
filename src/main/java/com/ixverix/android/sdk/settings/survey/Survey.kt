package com.ixverix.android.sdk.settings.survey

import com.ixverix.android.sdk.settings.survey.interfaces.SurveyInterface
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * A survey form. The form list holds these without questions; a single form read by id has them.
 */
class Survey : Serializable, SurveyInterface<Question> {
    override var id: Int = 0
    var formType: String? = null
    var merchantFormPlatformType: String? = null
    var active: Boolean = false
    var title: String? = null
    var description: String? = null
    override var questions: List<Question>? = null
    /**
     * The order the survey is about; sent with the answers only.
     */
    var orderId: String? = null

    /**
     * Produces {"formId", "orderId", "answers": [{"questionId", "answer"}]} with the answered
     * active questions only.
     */
    override fun toSubmitSurveyJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("formId", id)
        orderId?.let { json.put("orderId", it) }
        val answers = JSONArray()
        questions?.forEach { question ->
            val answer = question.answer
            if (question.active && answer != null) {
                val item = JSONObject()
                item.put("questionId", question.id)
                item.put("answer", if (answer is Collection<*>) JSONArray(answer) else answer)
                answers.put(item)
            }
        }
        json.put("answers", answers)
        return json
    }
}
