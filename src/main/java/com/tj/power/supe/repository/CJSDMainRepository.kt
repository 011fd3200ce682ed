/*
 * Passes update checks straight to the remote data source and returns its Success or Error result
 * unchanged, so callers must handle both cases.
 */
package com.tj.power.supe.repository

import com.tj.power.supe.model.CJSDResultData
import com.tj.power.supe.model.CJSDUpdateBean
import com.tj.power.supe.model.CJSDUpdateRequest
import com.tj.power.supe.repository.datasource.CJSDRemoteDataSource

class CJSDMainRepository(private val remoteDataSource: CJSDRemoteDataSource) {

    suspend fun getUpdate(body: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean> {
        return remoteDataSource.getUpdateStatus(body)
    }
}
