/*
 * Converts text with pinyin4j, using one shared output format set to lowercase with no tone marks.
 */
package com.tj.power.supe.ui.tax

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object PinYin {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    // 汉字转成不带声调的小写拼音，其他字符原样保留
    fun getPinYin(text: String?): String {
        // A null text gives an empty string.
        val sb = StringBuilder()
        text?.forEach { c ->
            val py = PinyinHelper.toHanyuPinyinStringArray(c, format)
            // Syllables are joined with no separator and only the first reading of a character is
            // kept, e.g. 北京 becomes beijing.
            sb.append(if (py.isNullOrEmpty()) c.toString() else py[0])
        }
        return sb.toString()
    }
}
