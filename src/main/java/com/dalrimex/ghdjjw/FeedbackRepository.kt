/*
 * Passes a feedback submission to the remote data source and hands its Result back to the caller.
 */
package com.dalrimex.ghdjjw

import com.bendne.fnnnee.FeedbackBean
import com.bendne.fnnnee.bbasnde.Result
import com.dalrimex.ghdjjw.vbbdjrje.FeedbackRemoteDataSource

class FeedbackRepository(private val feedbackRemoteDataSource: FeedbackRemoteDataSource) {

    suspend fun feedback(bean: FeedbackBean): Result<String> {
        val result = feedbackRemoteDataSource.feedback(bean)

        if (result is Result.Success) {

        }
        // Success and Error both return unchanged, so the caller handles either outcome.
        return result
    }


}
