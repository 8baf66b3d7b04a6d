package com.syrorex.FEP.util;

/**
 * StringUtil
 */
public class StringUtil
{

    /**
     * @return true for null, an empty string or white space only
     */
    public static boolean isBlank(String str)
    {
        return str == null || str.trim().length() == 0;
    }

}
