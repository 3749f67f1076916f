/*
 * Holds the app's server endpoint strings together with process-wide mutable session state. Each
 * endpoint is a compile-time constant built by appending path and query pieces to LOCALHOST, and
 * they differ in their final action value. The session fields are plain static, non-final fields
 * filled by JsonParse.parseJsonUserInfo from the login reply, and they hold null or 0 until that
 * runs.
 */
package com.privavia.yaoyao.util;

public class MyConstant {

    public static String TS_LOGGED_DEVICE;

    public static final String LOCALHOST = "http://www.stockapp.example";

    /**
     * The pieces are joined with nothing added between them, so splitting a literal differently
     * does not change the resulting string.
     */
    public static final String OLD_USER = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=Yaoyao" +
            "&act=existDev" +
            "ice";
    
    public static final String GetDeviceInfo = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=Yaoyao" +
            "&act=deviceInfo";
    
    public static final String GetYaoStock = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=Yaoyao" +
            "&act=yaoPrize";
    
    public static final String HISTORYSTOCK = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=Yaoyao" +
            "&act=allPrize";
    
    public static final String GetStockDetial =  LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=Yaoyao" +
            "&act=stockDetail4Yao";
    
    public static final String CollectStock = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=Yaoyao" +
            "&act=collectStock";
 
    public static final String CollectionList = LOCALHOST +  "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=Yaoyao" +
            "&act=collectStockList";
    
    public static final String Weibo = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=yaoyao" +
            "&act=getTopRecommend";
    
    public static final String GetDuanZi = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=yaoyao" +
            "&act=getRandomContent";
    
    public static final String GetWeiboList = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=Yaoyao" +
            "&act=stockWeiboListl4Yao";
    
    public static final String VerifyInviteCode = LOCALHOST + "/ind" +
            "ex.ph" +
            "p?app=androi" +
            "d&mod=yaoyao" +
            "&act=activateInviteCode";

    /**
     * Filled from the reply's "sessionid"; it stays null until a login reply has been parsed.
     */
    public static String SESSIONID;// 每次登录获取sessionid
    public static String DEVICEID;// 每次登录重新获取
    public static String USER_EMAIL;// 每次登录重新获取
    /**
     * As an int it defaults to 0, so before any login is parsed it already reads as used up.
     */
    public static int LEFTYAOTIME;// 每次登陆及重新获取摇一摇次数 0表示用完
    public static long exitTime = 0;
    public static int TIMEOUT = 8000;

    /**
     * The status codes are Strings, so comparisons against them need equals rather than ==.
     */
    public static String REQUESTSUCCESS ="200"; // 请求成功和失败标志
    public static String REQUESTFAILD ="400";
}
