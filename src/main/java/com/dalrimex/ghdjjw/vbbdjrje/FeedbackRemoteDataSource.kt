/*
 * Sends a feedback bean through an API client and wraps the reply in a Result, with the reply's
 * data on success.
 */
package com.dalrimex.ghdjjw.vbbdjrje

import com.aappii.djjee.ApiClient
import com.bendne.fnnnee.FeedbackBean
import com.bendne.fnnnee.bbasnde.Result
import com.djdje.fjfjje.runSuspending
import java.io.IOException

class FeedbackRemoteDataSource {


    suspend fun feedback(bean: FeedbackBean): Result<String> {
        return runSuspending {
            requestFeedback(bean)
        }
    }

    private suspend fun requestFeedback(bean: FeedbackBean): Result<String> {
        val api = ApiClient(1).create()
        val result = api.feedback(bean)
        // Only code 200 counts as success; any other code becomes an IOException carrying the
        // server's message.
        return if (result.code==200){
             Result.Success(result.data)
        }else{
             Result.Error(IOException("Failed to get feedback"+result.message))
        }
    }

}
