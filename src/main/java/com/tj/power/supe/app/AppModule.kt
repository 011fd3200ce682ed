package com.tj.power.supe.app

import com.tj.power.supe.repository.CJSDMainRepository
import com.tj.power.supe.repository.datasource.CJSDRemoteDataSource
import com.tj.power.supe.vm.KSDMainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    viewModel { KSDMainViewModel(get()) }
    single { CJSDMainRepository(get()) }
    single { CJSDRemoteDataSource() }
}
