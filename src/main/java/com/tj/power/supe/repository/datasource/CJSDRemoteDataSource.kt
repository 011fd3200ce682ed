/*
 * Sends feedback and update-status requests to the API at NEW_URL and turns each reply into a
 * CJSDResultData. Each public suspend method runs its private partner through safeApiCall. The
 * partner builds a new CJSDRetrofitClient service for every call and returns Success with the
 * response data on code 200. Any other code gives Error wrapping an IOException with the server
 * message appended.
 */
package com.tj.power.supe.repository.datasource

import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.NEW_URL
import com.tj.power.supe.model.CJSDFeedbackBean
import com.tj.power.supe.model.CJSDResultData
import com.tj.power.supe.model.CJSDUpdateBean
import com.tj.power.supe.model.CJSDUpdateRequest
import com.tj.power.supe.util.safeApiCall
import java.io.IOException

class CJSDRemoteDataSource {

    suspend fun feedback(feedbackBean: CJSDFeedbackBean): CJSDResultData<String> {
        return safeApiCall {
            requestFeedback(feedbackBean)
        }
    }

    private suspend fun requestFeedback(feedbackBean: CJSDFeedbackBean): CJSDResultData<String> {
        val apiService = CJSDRetrofitClient(NEW_URL).service
        val response = apiService.getFeedResult(feedbackBean)!!
        // Only 200 counts as success, so a reply with code 201 or 500 becomes Error even when it
        // carries data.
        return if (response.code == 200) {
            CJSDResultData.Success(response.data)
        } else {
            CJSDResultData.Error(IOException("Failed to get feedback${response.message}"))
        }
    }

    suspend fun getUpdateStatus(body: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean> {
        return safeApiCall {
            updateStatus(body)
        }
    }

    private suspend fun updateStatus(body: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean> {
        val apiService = CJSDRetrofitClient(NEW_URL).service
        val response = apiService.getUpdate(body)!!
        return if (response.code == 200) {
            CJSDResultData.Success(response.data)
        } else {
            CJSDResultData.Error(IOException("Failed to a${response.message}"))
        }
    }

}
