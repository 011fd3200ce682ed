/*
 * Sends a feedback bean through the remote data source and exposes the returned string to
 * observers through LiveData.
 */
package com.tj.power.supe.ui.mine

import androidx.lifecycle.MutableLiveData
import com.tj.power.supe.model.CJSDFeedbackBean
import com.tj.power.supe.model.CJSDResultData
import com.tj.power.supe.repository.datasource.CJSDRemoteDataSource
import com.tj.power.supe.vm.base.KSDBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel (
    private val repository: CJSDRemoteDataSource,
) : KSDBaseViewModel(
) {

    val feedback = MutableLiveData<String>()


    // Loads the feedback off the main thread and publishes it only on success.
    fun getFeedback(bean: CJSDFeedbackBean): Job = launchUI {
        // withContext suspends until the repository call finishes, so the check below sees a
        // completed result.
        val result = withContext(Dispatchers.IO) {
            repository.feedback(bean)
        }
        // A result other than Success is dropped, so no error value reaches the UI.
        if (result is CJSDResultData.Success) {
            feedback.value = result.data
        }
    }

}
