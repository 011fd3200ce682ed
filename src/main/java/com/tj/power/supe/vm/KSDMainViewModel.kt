/*
 * Requests update information through the main repository and exposes the outcome to observers as
 * LiveData. The repository call runs on the IO dispatcher inside launchUI, and assigning
 * data.value afterward happens back in the launching coroutine context.
 */
package com.tj.power.supe.vm

import androidx.lifecycle.MutableLiveData
import com.tj.power.supe.model.CJSDResultData
import com.tj.power.supe.model.CJSDUpdateBean
import com.tj.power.supe.model.CJSDUpdateRequest
import com.tj.power.supe.repository.CJSDMainRepository
import com.tj.power.supe.vm.base.KSDBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KSDMainViewModel(private val mainRepository: CJSDMainRepository) :
    KSDBaseViewModel() {

    val data = MutableLiveData<CJSDUpdateBean>()


    fun getMainUpdate(body: CJSDUpdateRequest) = launchUI{

        // Only Success results change data; any other result leaves the last posted value in
        // place.
        when (val response = withContext(Dispatchers.IO) { mainRepository.getUpdate(body) }) {
            is CJSDResultData.Success -> {
                // A Success with null data still posts a fresh bean with status 0, so observers
                // always receive a value after success.
                if (response.data == null){
                    val bean = CJSDUpdateBean()
                    bean.status = 0
                    data.value = bean
                }else{
                    data.value = response.data
                }
            }
            else -> {}
        }
    }


}
