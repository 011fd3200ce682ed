package com.tj.power.supe.repository.datasource

import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.model.CJSDFeedbackBean
import com.tj.power.supe.model.CJSDResultData
import com.tj.power.supe.model.CJSDUpdateBean
import com.tj.power.supe.model.CJSDUpdateRequest
import com.tj.power.supe.util.safeApiCall
import java.io.IOException

class CJSDRemoteDataSource {

    /**
     * The request runs inside safeApiCall, so callers always get back a CJSDResultData.
     */
    suspend fun feedback(beanYJ: CJSDFeedbackBean): CJSDResultData<String> {
        return safeApiCall {
            requestFeedback(beanYJ)
        }
    }

    private suspend fun requestFeedback(beanYJ: CJSDFeedbackBean): CJSDResultData<String> {
        val apiService = CJSDRetrofitClient(2).service
        val response = apiService.getFeedResult(beanYJ)!!
        // Only code 200 counts as success. Any other code becomes an Error whose IOException
        // carries the server message.
        return if (response.code == 200) {
            CJSDResultData.Success(response.data)
        } else {
            CJSDResultData.Error(IOException("Failed to get feedback${response.message}"))
        }
    }

    suspend fun getUpdateStatu(body: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean> {
        return safeApiCall {
            updateStatu(body)
        }
    }

    private suspend fun updateStatu(body: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean> {
        // Same flow as requestFeedback. A new CJSDRetrofitClient is built on every call.
        val apiService = CJSDRetrofitClient(2).service
        val response = apiService.getUpdate(body)!!
        return if (response.code == 200) {
            CJSDResultData.Success(response.data)
        } else {
            CJSDResultData.Error(IOException("Failed to a${response.message}"))
        }
    }

}
