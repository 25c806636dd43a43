/*
 * Gives static string checks built on regular expressions and integer parsing, plus lookups of one
 * string against an array and null-to-empty conversion. Most checks return false for null or empty
 * input before testing anything.
 */
package com.pelnemex.common;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 判断字符串是否为数字
     */
    public static boolean isNumeric(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // Optional sign followed by any number of digits, so "+12" and "-007" pass and "1.5" does
        // not; length is not limited.
        Pattern pattern = Pattern.compile("^(-|\\+)?\\d+$");
        if(pattern.matcher(str).matches()){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * 判断邮箱
     */
    public static boolean isEmail(String email){
        if(TextUtils.isEmpty(email)){
            return false;
        }
        Pattern pattern = Pattern.compile("^[\\w-]+(?:\\.[\\w-]+)*@[\\w-]+(?:\\.[\\w-]+)+$");
        if(pattern.matcher(email).matches()){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * 判断电话：数字7-14位
     */
    public static boolean isPhone(String tel){
        if(TextUtils.isEmpty(tel)){
            return false;
        }
        // Digits only, 7 to 14 of them, so a leading "+" or spaces fail.
        Pattern pattern = Pattern.compile("^\\d{7,14}$");
        if(pattern.matcher(tel).matches()){
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * 是否是Int值
     */
    public static boolean isNumber(String numberStr){
        if(TextUtils.isEmpty(numberStr)){
            return false;
        }
        try {
            // Unlike isNumeric this also checks int range: "2147483648" passes isNumeric but fails
            // here.
            Integer.valueOf(numberStr);
            return true;
        }
        catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 是否包含符号
     */
    public static boolean isContainSpecialChar(String str) {
        // One character class of ASCII and full-width punctuation; a character counts if removing
        // all matches changes the string.
        String reg = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        String afterStr = m.replaceAll("");
        return !str.equals(afterStr);
    }

    /**
     * 是否时间格式：00:00:00
     */
    public static boolean isTime(String content){
        // Hours 0 to 23 and minutes 0 to 59, each with an optional leading zero, with optional
        // seconds, so "9:5" and "23:59:59" pass while "24:00" fails.
        Pattern p = Pattern.compile("^(([0-1]?[0-9])|([2][0-3])):([0-5]?[0-9])(:([0-5]?[0-9]))?$");
        Matcher m = p.matcher(content);
        return m.matches();
    }

    /**
     * 是否等于其中之一
     */
    public static boolean hasEquals(String value, String[] groups){
        if (TextUtils.isEmpty(value) || groups == null || groups.length == 0) {
            return false;
        }
        for(String group: groups) {
            if(value.equals(group)){
                return true;
            }
        }
        return false;
    }
    /**
     * 是否开头包含
     */
    public static boolean hasStartWith(String value, String[] groups){
        if (TextUtils.isEmpty(value) || groups == null || groups.length == 0) {
            return false;
        }
        for(String group: groups) {
            // An empty string in groups matches any non-empty value, since every string starts
            // with "".
            if(value.startsWith(group)){
                return true;
            }
        }
        return false;
    }
    /**
     * 是否包含
     */
    public static boolean hasContains(String value, String[] groups){
        if (TextUtils.isEmpty(value) || groups == null || groups.length == 0) {
            return false;
        }
        for(String group: groups) {
            // As with hasStartWith, an empty group entry makes this true for any non-empty value.
            if(value.contains(group)){
                return true;
            }
        }
        return false;
    }

    public static String replaceNull(String value) {
        return value == null ? "" : value;
    }
}
