package com.tj.power.supe.apix

import com.tj.power.supe.model.CJSDAgreementConfig
import com.tj.power.supe.model.CJSDFeedbackBean
import com.tj.power.supe.model.CJSDUpdateBean
import com.tj.power.supe.model.CJSDUpdateRequest
import com.tj.power.supe.ui.ring.CJSDColumnListBean
import com.tj.power.supe.ui.ring.CJSDColumnSubBean
import com.tj.power.supe.ui.ring.CJSDRmSearchBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * service 服务类
 */
interface CJSDApiService {

    /**
     * 更新配置接口
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body body: CJSDUpdateRequest): CJSDApiResult<CJSDUpdateBean>?

    /**
     * 意见反馈
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body body: CJSDFeedbackBean?): CJSDApiResult<String>?

    /**
     * 查询协议
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): CJSDApiResult<MutableList<CJSDAgreementConfig>>?

    // 视频列表
    @GET("p/q_colres")
    suspend fun getColumnList(@QueryMap map: MutableMap<String, Any>): CJSDColumnListBean?

    // 热门搜索词
    @GET("p/q_skw")
    suspend fun getRmSearchList(@QueryMap map: MutableMap<String, Any>): CJSDRmSearchBean?

    // 视频分类
    @GET("p/q_col_sub")
    suspend fun getColumnSub(@QueryMap map: MutableMap<String, Any>): CJSDColumnSubBean?

    // 视频搜索
    @GET("p/search")
    suspend fun getSearchLbList(@QueryMap map: MutableMap<String, Any>): CJSDColumnListBean?


}
