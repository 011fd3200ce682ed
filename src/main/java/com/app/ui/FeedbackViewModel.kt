package com.app.ui

import com.app.ui.base.BaseViewModel
import androidx.lifecycle.MutableLiveData
import com.data.bean.FeedbackBean
import com.data.bean.result.ApiResult
import com.domain.repository.FeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel (
    private val repository: FeedbackRepository,
) : BaseViewModel(
) {

    val feedback = MutableLiveData<String>()


    // Loads the feedback off the main thread and publishes it only on success.
    fun getFeedback(bean: FeedbackBean): Job = launchTask {
        val result = withContext(Dispatchers.IO) {
            repository.feedback(bean)
        }
        // Failures leave feedback untouched, so observers keep the last successful value.
        if (result is ApiResult.Success) {
            // LiveData's setValue must run on the main thread, so it stays outside the IO block.
            feedback.value = result.data
        }
    }

}
