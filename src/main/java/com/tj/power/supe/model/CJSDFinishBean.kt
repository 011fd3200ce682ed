/*
 * List entry whose itemType selects its adapter view; itemId defaults to zero.
 */
package com.tj.power.supe.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class CJSDFinishBean(override val itemType: Int) : MultiItemEntity {
    var itemId: Int = 0
}
