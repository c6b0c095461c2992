/*
 * Turns Chinese text into pinyin with pinyin4j. convertToPinyin maps each character in
 * U+4E00–U+9FA5 to the first reading the library returns, with tone marks removed and ü written as
 * v, and passes every other character through. toPinyin gives uppercase, toPinyinWithTone gives
 * lowercase, and toPinyinSimple uses the library's default case with each piece capitalized.
 * getPinyinLetters and getPinyinInitial reduce that capitalized form to initials.
 */
package app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang3.StringUtils;

public class PinyinUtil {

    /**
     * 获取拼音，不带声调
     */
    public static String toPinyin(String hanziStr) {
        return convertToPinyin(hanziStr, HanyuPinyinCaseType.UPPERCASE, false);
    }

    /**
     * 获取拼音，带声调
     */
    public static String toPinyinWithTone(String hanziStr) {
        // Gives lowercase pinyin without tone marks, because convertToPinyin sets WITHOUT_TONE for
        // every call.
        return convertToPinyin(hanziStr, HanyuPinyinCaseType.LOWERCASE, false);
    }

    /**
     * 获取拼音，不指定音调
     */
    public static String toPinyinSimple(String hanziStr) {
        return convertToPinyin(hanziStr, null, true);
    }

    /**
     * 拼音结果中去掉 a-z 后的部分
     */
    public static String getPinyinLetters(String hanziStr) {
        String pinyinStr = toPinyinSimple(hanziStr);
        if (StringUtils.isEmpty(pinyinStr)) return "";
        // Removing lowercase letters keeps the capital added to each syllable: "北京" gives
        // "BeiJing" and then "BJ".
        return StringUtils.replaceAll(pinyinStr, "[a-z]", "");
    }

    /**
     * 获取汉字的首声母
     */
    public static String getPinyinInitial(String hanziStr) {
        // 首字为多音字的城市名直接返回
        if (hanziStr.startsWith("重庆")) return "C";
        // hanziStr must be non-null here, since startsWith is called on it before any empty check.
        if (hanziStr.startsWith("长治")) return "C";
        if (hanziStr.startsWith("长沙")) return "C";
        if (hanziStr.startsWith("长春")) return "C";
        // Other text takes the first character of the capitalized pinyin, so "北京" gives "B"; only
        // the first listed reading of each character is used, and the city names above skip this
        // step.
        String pinyinStr = toPinyinSimple(hanziStr);
        if (StringUtils.isEmpty(pinyinStr)) return "";
        return StringUtils.substring(pinyinStr, 0, 1);
    }

    /**
     * 汉字转拼音
     *
     * @param hanziStr   汉字字符串
     * @param caseType   设置大小写
     * @param capitalize 是否把每段结果首字母大写（指定大小写时忽略）
     * @return 拼音
     */
    public static String convertToPinyin(String hanziStr, HanyuPinyinCaseType caseType, boolean capitalize) {
        if (StringUtils.isEmpty(hanziStr)) return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // A given case type forces capitalize to false, so the StringUtils.capitalize step applies
        // only to toPinyinSimple.
        if (caseType != null) {
            format.setCaseType(caseType);
            capitalize = false;
        }
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // The input is trimmed first, so a leading space never becomes the initial.
        char[] chars = StringUtils.trim(hanziStr).toCharArray();
        StringBuilder retBuffer = new StringBuilder();
        try {
            for (char ch : chars) {
                // Each character is tested on its own; characters outside this range, including
                // ASCII, are appended as they are, capitalized only when capitalize is set.
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                    if (capitalize) retBuffer.append(StringUtils.capitalize(pinyin[0]));
                    else retBuffer.append(pinyin[0]);
                } else {
                    if (capitalize)
                        retBuffer.append(StringUtils.capitalize(Character.toString(ch)));
                    else retBuffer.append(Character.toString(ch));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A bad format combination stops the loop, and the text converted so far is returned.
            e.printStackTrace();
        }
        return retBuffer.toString();
    }
}
