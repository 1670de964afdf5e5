/*
 * Holds string constants used as keys and tags elsewhere in the app. Only USER_NAME and
 * OWN_USER_ID are final. Every other field is a mutable static, so an assignment anywhere changes
 * the value every reader sees for the rest of the process.
 */
package cn.valvivio.utils;

public class KeyTag
{
    public static String getPersonInfo = "PersonInfo_old";
    public static String getApplyInfo = "ApplyInfo_old";
    public final static String USER_NAME = "UserName";
    public final static String OWN_USER_ID = "own_user_id";
    public static String getExclusive = "exclusive";
    public static String getShare = "share";
    public static String getUserSystem = "userSystem";
    public static String getUserShare = "userShare";
    public static String getUserManual = "userManual";
    public static String getProductExist = "productExist";
    public static String getProductExtend = "productExtend";

    //账户详情
    public static String getAccountLog = "accountLog";
    public static String getAccountDetail = "accountDetail";
    public static String getAccountInfo = "accountInfo";
    public static String getEpoint = "epoint";
    //积分
    public static String getPoint = "Point";
    //我的消息
    public static String getMsg = "SiteMsg";
    //帮助中心
    public static String getHelp = "HelpCata";
    public static String getSecondMarket = "Secondmarket";
    public static String getSeconMy = "SecondMy";

    public static String getOrder = "OrderList";

    public static String getPublishSell = "PublishSell_key";
    public static String getPublishSell_Tag = "PublishSell_tag";
}
