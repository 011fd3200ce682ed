/*
 * Holds the splash repository privately and adds no members beyond the base view model.
 */
package com.tj.power.supe.vm

import com.tj.power.supe.repository.CJSDSplashRepository
import com.tj.power.supe.vm.base.KSDBaseViewModel

class KSDSplashViewModel(private val splashRepository: CJSDSplashRepository) :
    KSDBaseViewModel() {

}
