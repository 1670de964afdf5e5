/*
 * Turns single JSON records from the server into the app's bean objects, with one static parser
 * per bean type that takes a JSONObject and returns a newly built item. Most parsers read one flat
 * record and split it between a parent item and a child item, attaching the child last through
 * setItem. Numbers come from the opt readers with -1 as the fallback for a missing or non-numeric
 * key, and most text goes through Check.optStringC. The methods keep no state and share nothing,
 * so they can be called in any order.
 */
package cn.valvivio.utils;

import android.support.annotation.NonNull;

import cn.valvivio.dean.AccountInfo;
import cn.valvivio.dean.MsgItem;
import cn.valvivio.dean.PersonInfo;
import cn.valvivio.dean.accountManage.AccountDetailItem;
import cn.valvivio.dean.accountManage.AccountLogItem;
import cn.valvivio.dean.creadit.ExclusiveItem;
import cn.valvivio.dean.creadit.ExclusiveItemChild;
import cn.valvivio.dean.creadit.ShareItem;
import cn.valvivio.dean.creadit.ShareItemChild;
import cn.valvivio.dean.epointManage.EpointItem;
import cn.valvivio.dean.epointManage.PointItem;
import cn.valvivio.dean.productManage.ProductExistItem;
import cn.valvivio.dean.productManage.ProductExtendItem;
import cn.valvivio.dean.secondManager.OrderChildItem;
import cn.valvivio.dean.secondManager.OrderItem;
import cn.valvivio.dean.secondManager.SecondaryMarketChilItem;
import cn.valvivio.dean.secondManager.SecondaryMarketItem;
import cn.valvivio.dean.secondManager.SecondaryMyChildItem;
import cn.valvivio.dean.secondManager.SecondaryMyItem;
import cn.valvivio.dean.userManage.UserSystemItem;
import cn.valvivio.dean.userManage.UserSystemItemChild;

import org.json.JSONObject;

/**
 * Has only static methods and no fields; each call reads only its argument and writes only the new
 * item it returns, so parsing one record never affects another.
 */
public class ParseObj {

    /**
     * Balance is read as a double while epoint, point, outmoney and verify are ints, all falling
     * back to -1 so a caller can tell an absent value from a real zero. A null jsonObj throws
     * NullPointerException at the first optDouble call.
     */
    public static AccountInfo getAccountInfoItem(JSONObject jsonObj) {
        AccountInfo item = new AccountInfo();
        item.setBalance(jsonObj.optDouble("balance", -1));
        item.setUsername(Check.optStringC(jsonObj, "username"));
        item.setImgUrl(Check.optStringC(jsonObj, "img_url"));
        item.setEpoint(jsonObj.optInt("epoint", -1));
        item.setPoint(jsonObj.optInt("point", -1));

        // optInt coerces what it finds: a JSON number such as 12.9 is truncated to 12, a numeric
        // string such as "12" is parsed, and anything else yields -1.
        item.setOutmoney(jsonObj.optInt("outmoney", -1));
        item.setVerify(jsonObj.optInt("verify", -1));
        return item;
    }

    /**
     * No default is passed for Money, so a missing or non-numeric value becomes Double.NaN rather
     * than -1. Any comparison on it must allow for NaN, which compares false to everything. Keys
     * here are case-sensitive as written, so "Money", "OrderNo" and "Remark" must match the
     * payload's capitalisation exactly.
     */
    public static AccountDetailItem getAccountDetailItem(JSONObject jsonObj) {
        AccountDetailItem item = new AccountDetailItem();
        item.setMobile(Check.optStringC(jsonObj, "mobile"));
        item.setMoney(jsonObj.optDouble("Money"));
        item.setOrderNo(Check.optStringC(jsonObj, "OrderNo"));
        item.setPaytime(Check.optStringC(jsonObj, "paytime"));
        item.setRemark(Check.optStringC(jsonObj, "Remark"));
        item.setUser_name(Check.optStringC(jsonObj, "user_name"));
        return item;
    }

    /**
     * Money and Remain both use optDouble with no default, so either one missing gives NaN; both
     * keys start with a capital letter and must match exactly.
     */
    public static AccountLogItem getAccountLogItem(JSONObject jsonObj) {
        AccountLogItem item = new AccountLogItem();
        item.setMoney(jsonObj.optDouble("Money"));
        item.setPayTime(Check.optStringC(jsonObj, "PayTime"));
        item.setRemain(jsonObj.optDouble("Remain"));
        return item;
    }

    /**
     * Splits one flat record into the parent, which takes the listing fields such as id, order
     * state, amount, phone and identity, and the child, which takes the applicant's profile and
     * the price.
     */
    public static UserSystemItem getUserSystemItem(JSONObject jsonObj) {
        UserSystemItem item = new UserSystemItem();
        UserSystemItemChild childItem = new UserSystemItemChild();
        // The child is filled first and attached only at the end, so setItem receives an object
        // whose setters have all run.
        childItem.setDistrictName(Check.optStringC(jsonObj, "district_name"));

        item.setId(jsonObj.optInt("id", -1));
        item.setOrderState(jsonObj.optInt("order_state", -1));
        item.setName(Check.optStringC(jsonObj, "name"));
        childItem.setSex(jsonObj.optInt("sex", -1));
        childItem.setAge(jsonObj.optInt("age", -1));
        item.setAmount(jsonObj.optDouble("amount", -1));
        // "Exclusive" is read twice, here for the parent and again below for the child, so both
        // objects carry the same value taken from one key.
        item.setExclusive(jsonObj.optInt("Exclusive", -1));
        item.setPhone(Check.optStringC(jsonObj, "phone"));
        childItem.setDistrictId(jsonObj.optInt("district_id", -1));
        item.setCatId(jsonObj.optInt("cat_id", -1));
        childItem.setCredit(jsonObj.optInt("credit", -1));
        childItem.setOverdue(jsonObj.optInt("overdue", -1));
        childItem.setSocialInsuranceTime(jsonObj.optInt("social_insurance_time", -1));
        childItem.setAccumulationFundTime(jsonObj.optInt("accumulation_fund_time", -1));
        childItem.setProperty(jsonObj.optInt("property", -1));
        // property_valuation is read as an int, so a value of 12.5 becomes 12, while car_valuation
        // and material_valuation below keep their decimals as doubles.
        childItem.setPropertyValuation(jsonObj.optInt("property_valuation", -1));
        childItem.setPropertyCert(jsonObj.optInt("property_cert", -1));
        childItem.setCarValuation(jsonObj.optDouble("car_valuation", -1));
        childItem.setMaterialValuation(jsonObj.optDouble("material_valuation", -1));
        childItem.setLoanCompany(Check.optStringC(jsonObj, "loan_company"));
        // liability_amount alone falls back to 0 instead of -1, so a missing value reads as no
        // liability rather than as unknown, and a check against -1 will not flag it as absent.
        childItem.setLiabilityAmount(jsonObj.optDouble("liability_amount", 0));
        childItem.setIDCard(Check.optStringC(jsonObj, "IDCard"));
        childItem.setCompany(jsonObj.optInt("company", -1));
        item.setIdentity(jsonObj.optInt("identity", -1));
        childItem.setTurnover(jsonObj.optInt("turnover", -1));
        childItem.setAccountTurnover(jsonObj.optInt("account_turnover", -1));
        childItem.setOperateDuration(jsonObj.optInt("operate_duration", -1));
        childItem.setRegisteredAddress(jsonObj.optInt("registered_address", -1));
        childItem.setCashTurnover(jsonObj.optInt("cash_turnover", -1));
        childItem.setSalaryBank(jsonObj.optInt("salary_bank", -1));
        childItem.setSalaryCash(jsonObj.optInt("salary_cash", -1));
        childItem.setServiceLength(jsonObj.optInt("service_length", -1));
        childItem.setObjectState(jsonObj.optInt("object_state", -1));
        childItem.setExclusive(jsonObj.optInt("Exclusive", -1));
        childItem.setPrice(jsonObj.optDouble("price", -1));

        // The key is "orderid" in lower case while "Seller_State" mixes case; keys match exactly,
        // so any other spelling falls back to -1.
        item.setOrderId(jsonObj.optInt("orderid", -1));
        item.setSellerState(jsonObj.optInt("Seller_State", -1));
        item.setItem(childItem);
        return item;
    }

    /**
     * Uses the same flat-record split as getUserSystemItem with some fields moved. Phone goes to
     * the child, and price goes to the parent. The parent also takes product_id and deal_state,
     * and the child also gets property_age.
     */
    public static ShareItem getShareItem(JSONObject jsonObj) {
        ShareItem item = new ShareItem();
        ShareItemChild childItem = new ShareItemChild();
        childItem.setDistrictName(Check.optStringC(jsonObj, "district_name"));

        item.setId(jsonObj.optInt("id", -1));
        item.setProductId(jsonObj.optInt("product_id", -1));
        item.setName(Check.optStringC(jsonObj, "name"));
        childItem.setSex(jsonObj.optInt("sex", -1));
        childItem.setAge(jsonObj.optInt("age", -1));
        item.setAmount(jsonObj.optDouble("amount", -1));
        childItem.setPhone(Check.optStringC(jsonObj, "phone"));
        childItem.setDistrictId(jsonObj.optInt("district_id", -1));
        item.setCatId(jsonObj.optInt("cat_id", -1));
        childItem.setCredit(jsonObj.optInt("credit", -1));
        childItem.setOverdue(jsonObj.optInt("overdue", -1));
        childItem.setSocialInsuranceTime(jsonObj.optInt("social_insurance_time", -1));
        childItem.setAccumulationFundTime(jsonObj.optInt("accumulation_fund_time", -1));
        childItem.setProperty(jsonObj.optInt("property", -1));
        childItem.setPropertyValuation(jsonObj.optInt("property_valuation", -1));
        childItem.setPropertyAge(jsonObj.optInt("property_age", -1));
        childItem.setPropertyCert(jsonObj.optInt("property_cert", -1));
        childItem.setCarValuation(jsonObj.optDouble("car_valuation", -1));
        childItem.setMaterialValuation(jsonObj.optDouble("material_valuation", -1));
        childItem.setLoanCompany(Check.optStringC(jsonObj, "loan_company"));
        childItem.setLiabilityAmount(jsonObj.optDouble("liability_amount", 0));
        childItem.setIDCard(Check.optStringC(jsonObj, "IDCard"));
        childItem.setCompany(jsonObj.optInt("company", -1));
        item.setIdentity(jsonObj.optInt("identity", -1));
        childItem.setTurnover(jsonObj.optInt("turnover", -1));
        childItem.setAccountTurnover(jsonObj.optInt("account_turnover", -1));
        childItem.setOperateDuration(jsonObj.optInt("operate_duration", -1));
        childItem.setRegisteredAddress(jsonObj.optInt("registered_address", -1));
        childItem.setCashTurnover(jsonObj.optInt("cash_turnover", -1));
        childItem.setSalaryBank(jsonObj.optInt("salary_bank", -1));
        childItem.setSalaryCash(jsonObj.optInt("salary_cash", -1));
        childItem.setServiceLength(jsonObj.optInt("service_length", -1));
        childItem.setObjectState(jsonObj.optInt("object_state", -1));
        childItem.setExclusive(jsonObj.optInt("Exclusive", -1));
        item.setDealState(jsonObj.optInt("deal_state", -1));
        item.setPrice(jsonObj.optDouble("price", -1));
        item.setItem(childItem);
        return item;
    }

    /**
     * Maps fields the same way as getShareItem, including where phone and price land. The one
     * difference in reading is that name comes from jsonObj.optString directly instead of from
     * Check.optStringC.
     */
    public static ExclusiveItem getExclusiveItem(JSONObject jsonObj) {
        ExclusiveItem item = new ExclusiveItem();
        ExclusiveItemChild childItem = new ExclusiveItemChild();
        childItem.setDistrictName(Check.optStringC(jsonObj, "district_name"));

        item.setId(jsonObj.optInt("id", -1));
        item.setProductId(jsonObj.optInt("product_id", -1));
        // optString returns an empty string when name is missing, so the name set here is never
        // null.
        item.setName(jsonObj.optString("name"));
        childItem.setSex(jsonObj.optInt("sex", -1));
        childItem.setAge(jsonObj.optInt("age", -1));
        item.setAmount(jsonObj.optDouble("amount", -1));
        childItem.setPhone(Check.optStringC(jsonObj, "phone"));
        childItem.setDistrictId(jsonObj.optInt("district_id", -1));
        item.setCatId(jsonObj.optInt("cat_id", -1));
        childItem.setCredit(jsonObj.optInt("credit", -1));
        childItem.setOverdue(jsonObj.optInt("overdue", -1));
        childItem.setSocialInsuranceTime(jsonObj.optInt("social_insurance_time", -1));
        childItem.setAccumulationFundTime(jsonObj.optInt("accumulation_fund_time", -1));
        childItem.setProperty(jsonObj.optInt("property", -1));
        childItem.setPropertyValuation(jsonObj.optInt("property_valuation", -1));
        childItem.setPropertyAge(jsonObj.optInt("property_age", -1));
        childItem.setPropertyCert(jsonObj.optInt("property_cert", -1));
        childItem.setCarValuation(jsonObj.optDouble("car_valuation", -1));
        childItem.setMaterialValuation(jsonObj.optDouble("material_valuation", -1));
        childItem.setIDCard(Check.optStringC(jsonObj, "IDCard"));
        childItem.setLoanCompany(Check.optStringC(jsonObj, "loan_company"));
        childItem.setLiabilityAmount(jsonObj.optDouble("liability_amount", 0));
        childItem.setCompany(jsonObj.optInt("company", -1));
        item.setIdentity(jsonObj.optInt("identity", -1));
        childItem.setTurnover(jsonObj.optInt("turnover", -1));
        childItem.setAccountTurnover(jsonObj.optInt("account_turnover", -1));
        childItem.setOperateDuration(jsonObj.optInt("operate_duration", -1));
        childItem.setRegisteredAddress(jsonObj.optInt("registered_address", -1));
        childItem.setCashTurnover(jsonObj.optInt("cash_turnover", -1));
        childItem.setSalaryBank(jsonObj.optInt("salary_bank", -1));
        childItem.setSalaryCash(jsonObj.optInt("salary_cash", -1));
        childItem.setServiceLength(jsonObj.optInt("service_length", -1));
        childItem.setObjectState(jsonObj.optInt("object_state", -1));
        childItem.setExclusive(jsonObj.optInt("Exclusive", -1));
        item.setDealState(jsonObj.optInt("deal_state", -1));
        item.setPrice(jsonObj.optDouble("price", -1));
        item.setItem(childItem);
        return item;
    }

    /**
     * Reads the product listing into one flat item with no child. Every field is an int that falls
     * back to -1, except product_name, which is text.
     */
    public static ProductExistItem getProductExistItem(JSONObject jsonObj) {
        ProductExistItem item = new ProductExistItem();
        item.setProductId(jsonObj.optInt("product_id", -1));
        item.setProductName(Check.optStringC(jsonObj, "product_name"));
        item.setCatId(jsonObj.optInt("cat_id", -1));
        item.setDistrictId(jsonObj.optInt("district_id", -1));
        item.setIdentity(jsonObj.optInt("identity", -1));
        item.setCompany(jsonObj.optInt("company", -1));
        item.setXdId(jsonObj.optInt("xd_id", -1));
        item.setObjectState(jsonObj.optInt("object_state", -1));
        return item;
    }

    /**
     * Reads the full product terms into one flat item. Text here uses plain optString, so a
     * missing product_name, bank_name or loan_time becomes "" instead of whatever Check.optStringC
     * would give.
     */
    public static ProductExtendItem getProductExtendItem(JSONObject jsonObj) {
        ProductExtendItem item = new ProductExtendItem();
        item.setProductId(jsonObj.optInt("product_id", -1));
        item.setProductName(jsonObj.optString("product_name"));
        item.setCatId(jsonObj.optInt("cat_id", -1));
        item.setDistrictId(jsonObj.optInt("district_id", -1));
        item.setBankName(jsonObj.optString("bank_name"));
        item.setPaybackType(jsonObj.optInt("payback_type", -1));
        // Each bound of the amount and term ranges falls back to -1 on its own, so one end can be
        // present while the other reads -1; min and max are not compared with each other.
        item.setMinAmount(jsonObj.optDouble("min_amount", -1));
        item.setMaxAmount(jsonObj.optDouble("max_amount", -1));
        item.setMinTerm(jsonObj.optInt("min_term", -1));
        item.setMaxTerm(jsonObj.optInt("max_term", -1));
        item.setLoanTime(jsonObj.optString("loan_time"));
        item.setCredit(jsonObj.optInt("credit", -1));
        item.setOverdue(jsonObj.optInt("overdue", -1));
        item.setSocialInsuranceTime(jsonObj.optInt("social_insurance_time", -1));
        item.setAccumulationFundTime(jsonObj.optInt("accumulation_fund_time", -1));
        item.setProperty(jsonObj.optInt("property", -1));
        item.setPropertyAge(jsonObj.optInt("property_age", -1));
        item.setPropertyCert(jsonObj.optInt("property_cert", -1));
        item.setIdentity(jsonObj.optInt("identity", -1));
        item.setCompany(jsonObj.optInt("company", -1));
        item.setTurnover(jsonObj.optInt("turnover", -1));
        item.setAccountTurnover(jsonObj.optInt("account_turnover", -1));
        item.setCashTurnover(jsonObj.optInt("cash_turnover", -1));
        item.setOperateDuration(jsonObj.optInt("operate_duration", -1));
        item.setRegisteredAddress(jsonObj.optInt("registered_address", -1));
        item.setSalaryBank(jsonObj.optInt("salary_bank", -1));
        item.setSalaryCash(jsonObj.optInt("salary_cash", -1));
        item.setServiceLength(jsonObj.optInt("service_length", -1));
        item.setMinInterest(jsonObj.optDouble("min_interest", -1));
        // The keys "min_manegerment_fee" and "chopsticks_fee" are read exactly as spelled; a
        // payload using other spellings leaves these values at -1.
        item.setMinManegermentFee(jsonObj.optDouble("min_manegerment_fee", -1));
        item.setChopsticksFee(jsonObj.optDouble("chopsticks_fee", -1));
        item.setObjectState(jsonObj.optInt("object_state", -1));
        return item;
    }

    /**
     * Builds one points-history entry. The function text comes from the key "fuction", matched
     * exactly as spelled, so a payload using any other spelling leaves the function as an empty
     * string.
     */
    public static PointItem getPointItem(JSONObject jsonObj) {
        PointItem item = new PointItem();
        item.setFunction(jsonObj.optString("fuction"));
        item.setItem(jsonObj.optString("item"));
        // "Score" is capitalised; a lowercase "score" key does not match and the score reads -1.
        item.setScore(jsonObj.optInt("Score", -1));
        // keep only the date part, written with '-' separators
        item.setTime(jsonObj.optString("time").trim().split(" ")[0].replace("/", "-"));
        return item;
    }

    /**
     * Reads the same keys as getPointItem, including "fuction" and "Score"; the two differ only in
     * the bean type they build.
     */
    public static EpointItem getEpointItem(JSONObject jsonObj) {
        EpointItem item = new EpointItem();
        item.setFunction(jsonObj.optString("fuction"));
        item.setItem(jsonObj.optString("item"));
        item.setScore(jsonObj.optInt("Score", -1));
        // keep only the date part, written with '-' separators
        item.setTime(jsonObj.optString("time").trim().split(" ")[0].replace("/", "-"));
        return item;
    }

    /**
     * Builds one message. from_user feeds the author, post_time feeds the shown date, and
     * message_id feeds the id, which is -1 when absent.
     */
    public static MsgItem getMsgItem(JSONObject jsonObj) {
        MsgItem item = new MsgItem();
        item.setAuthor(Check.optStringC(jsonObj, "from_user"));
        item.setContent(Check.optStringC(jsonObj, "content"));
        item.setTitle(Check.optStringC(jsonObj, "title"));
        // keep only the date part, written with '-' separators
        item.setDate(jsonObj.optString("post_time").trim().split(" ")[0].replace("/", "-"));
        // is_read stays a string from optString and is not turned into a boolean or an int, so
        // callers compare its text; a missing key gives "".
        item.setIsRead(jsonObj.optString("is_read"));
        item.setId(jsonObj.optInt("message_id", -1));
        return item;
    }

    /**
     * Maps the profile record. Only sex, district_id and company_id are read as ints with the -1
     * fallback, and every other field goes through Check.optStringC. Some keys differ from the
     * setters: photo feeds the head URL, show_name the nickname, qq_count the QQ field and
     * sina_weibo the Weibo field.
     */
    public static PersonInfo getPersonInfo(JSONObject jsonObj) {
        PersonInfo item = new PersonInfo();
        item.setHeadUrl(Check.optStringC(jsonObj, "photo"));
        item.setUsername(Check.optStringC(jsonObj, "user_name"));
        item.setEmail(Check.optStringC(jsonObj, "email"));
        item.setRealname(Check.optStringC(jsonObj, "real_name"));
        item.setSex(jsonObj.optInt("sex", -1));
        item.setMobile(Check.optStringC(jsonObj, "mobile"));
        item.setQQ(Check.optStringC(jsonObj, "qq_count"));
        item.setWeibo(Check.optStringC(jsonObj, "sina_weibo"));
        item.setNickName(Check.optStringC(jsonObj, "show_name"));
        item.setDistrictName(Check.optStringC(jsonObj, "district_name"));
        item.setDistrictId(jsonObj.optInt("district_id", -1));
        item.setIdentId(Check.optStringC(jsonObj, "ident_id"));
        item.setQualifyPhoto(Check.optStringC(jsonObj, "qualify_photo"));
        // Here "company" is read as text, while the credit parsers read a key of the same name as
        // an int, so this record carries a different type under that key.
        item.setCompany(Check.optStringC(jsonObj, "company"));
        item.setCompanyId(jsonObj.optInt("company_id", -1));
        item.setOfficePhone(Check.optStringC(jsonObj, "office_phone"));
        item.setAddress(Check.optStringC(jsonObj, "address"));
        item.setEmployeePhoto(Check.optStringC(jsonObj, "employee_photo"));
        return item;
    }

    /**
     * No path returns null: the method either returns the new item or ends in an exception, such
     * as NullPointerException for a null jsonObj.
     */
    @NonNull
    public static SecondaryMarketItem getSecondMarketItem(JSONObject jsonObj) {
        SecondaryMarketItem item = new SecondaryMarketItem();
        SecondaryMarketChilItem childItem = new SecondaryMarketChilItem();
        childItem.setDistrictName(Check.optStringC(jsonObj, "district_name"));

        item.setId(jsonObj.optInt("id", -1));
        item.setName(jsonObj.optString("name"));
        childItem.setSex(jsonObj.optInt("sex", -1));
        childItem.setAge(jsonObj.optInt("age", -1));
        item.setAmount(jsonObj.optDouble("amount", -1));
        // In this parser phone, name, amount and price stay on the parent while cat_id and
        // identity move to the child, the reverse of getShareItem for cat_id and identity.
        item.setPhone(Check.optStringC(jsonObj, "phone"));
        childItem.setDistrictId(jsonObj.optInt("district_id", -1));
        childItem.setCatId(jsonObj.optInt("cat_id", -1));
        childItem.setCredit(jsonObj.optInt("credit", -1));
        childItem.setOverdue(jsonObj.optInt("overdue", -1));
        childItem.setSocialInsuranceTime(jsonObj.optInt("social_insurance_time", -1));
        childItem.setAccumulationFundTime(jsonObj.optInt("accumulation_fund_time", -1));
        childItem.setProperty(jsonObj.optInt("property", -1));
        childItem.setPropertyValuation(jsonObj.optInt("property_valuation", -1));
        childItem.setPropertyCert(jsonObj.optInt("property_cert", -1));
        childItem.setCarValuation(jsonObj.optDouble("car_valuation", -1));
        childItem.setMaterialValuation(jsonObj.optDouble("material_valuation", -1));
        childItem.setIDCard(Check.optStringC(jsonObj, "IDCard"));
        childItem.setCompany(jsonObj.optInt("company", -1));
        childItem.setIdentity(jsonObj.optInt("identity", -1));
        childItem.setTurnover(jsonObj.optInt("turnover", -1));
        childItem.setAccountTurnover(jsonObj.optInt("account_turnover", -1));
        childItem.setOperateDuration(jsonObj.optInt("operate_duration", -1));
        childItem.setRegisteredAddress(jsonObj.optInt("registered_address", -1));
        childItem.setCashTurnover(jsonObj.optInt("cash_turnover", -1));
        childItem.setSalaryBank(jsonObj.optInt("salary_bank", -1));
        childItem.setSalaryCash(jsonObj.optInt("salary_cash", -1));
        childItem.setServiceLength(jsonObj.optInt("service_length", -1));
        childItem.setObjectState(jsonObj.optInt("object_state", -1));
        childItem.setExclusive(jsonObj.optInt("Exclusive", -1));
        item.setPrice(jsonObj.optDouble("price", -1));
        // appoint_date is kept as received, without the cut to the date part that the point and
        // message parsers apply.
        item.setAppointDate(Check.optStringC(jsonObj, "appoint_date"));
        childItem.setLoanCompany(Check.optStringC(jsonObj, "loan_company"));
        childItem.setLiabilityAmount(jsonObj.optDouble("liability_amount", 0));
        item.setItem(childItem);
        return item;
    }

    /**
     * Uses the same profile split as getSecondMarketItem, but the parent also takes from_user_id,
     * order_state and deal_state. Phone moves to the child, and object_state is set on the parent
     * instead of the child.
     */
    @NonNull
    public static SecondaryMyItem getSecondaryMyItem(JSONObject jsonObj) {
        SecondaryMyItem item = new SecondaryMyItem();
        SecondaryMyChildItem childItem = new SecondaryMyChildItem();
        childItem.setDistrictName(Check.optStringC(jsonObj, "district_name"));

        item.setId(jsonObj.optInt("id", -1));
        item.setFromUserId(jsonObj.optInt("from_user_id", -1));
        item.setName(jsonObj.optString("name"));
        childItem.setSex(jsonObj.optInt("sex", -1));
        childItem.setAge(jsonObj.optInt("age", -1));
        item.setOrderState(jsonObj.optInt("order_state", -1));
        item.setAmount(jsonObj.optDouble("amount", -1));
        childItem.setPhone(Check.optStringC(jsonObj, "phone"));
        childItem.setDistrictId(jsonObj.optInt("district_id", -1));
        childItem.setCatId(jsonObj.optInt("cat_id", -1));
        childItem.setCredit(jsonObj.optInt("credit", -1));
        childItem.setOverdue(jsonObj.optInt("overdue", -1));
        childItem.setSocialInsuranceTime(jsonObj.optInt("social_insurance_time", -1));
        childItem.setAccumulationFundTime(jsonObj.optInt("accumulation_fund_time", -1));
        childItem.setProperty(jsonObj.optInt("property", -1));
        childItem.setPropertyValuation(jsonObj.optInt("property_valuation", -1));
        childItem.setPropertyCert(jsonObj.optInt("property_cert", -1));
        childItem.setCarValuation(jsonObj.optDouble("car_valuation", -1));
        childItem.setMaterialValuation(jsonObj.optDouble("material_valuation", -1));
        childItem.setIDCard(Check.optStringC(jsonObj, "IDCard"));
        childItem.setLoanCompany(Check.optStringC(jsonObj, "loan_company"));
        childItem.setLiabilityAmount(jsonObj.optDouble("liability_amount", 0));
        childItem.setCompany(jsonObj.optInt("company", -1));
        childItem.setIdentity(jsonObj.optInt("identity", -1));
        childItem.setTurnover(jsonObj.optInt("turnover", -1));
        childItem.setAccountTurnover(jsonObj.optInt("account_turnover", -1));
        childItem.setOperateDuration(jsonObj.optInt("operate_duration", -1));
        childItem.setRegisteredAddress(jsonObj.optInt("registered_address", -1));
        childItem.setCashTurnover(jsonObj.optInt("cash_turnover", -1));
        childItem.setSalaryBank(jsonObj.optInt("salary_bank", -1));
        childItem.setSalaryCash(jsonObj.optInt("salary_cash", -1));
        childItem.setServiceLength(jsonObj.optInt("service_length", -1));
        item.setObjectState(jsonObj.optInt("object_state", -1));
        childItem.setExclusive(jsonObj.optInt("Exclusive", -1));
        item.setDealState(jsonObj.optInt("deal_state", -1));
        item.setPrice(jsonObj.optDouble("price", -1));
        // memo is read only here and in getOrderItem, and it lands on the child in both.
        childItem.setMemo(Check.optStringC(jsonObj, "memo"));
        item.setAppointDate(Check.optStringC(jsonObj, "appoint_date"));
        item.setItem(childItem);
        return item;
    }

    /**
     * Builds an order row. The parent is keyed by "orderid" rather than "id" and also carries
     * Seller_State, IsComment and order_state. The profile fields, memo and object_state go to the
     * child.
     */
    public static OrderItem getOrderItem(JSONObject jsonObj) {
        OrderItem item = new OrderItem();
        OrderChildItem childItem = new OrderChildItem();
        childItem.setDistrictName(Check.optStringC(jsonObj, "district_name"));
        item.setOrderId(jsonObj.optInt("orderid", -1));
        item.setProductId(jsonObj.optInt("product_id", -1));
        item.setName(jsonObj.optString("name"));
        childItem.setSex(jsonObj.optInt("sex", -1));
        childItem.setAge(jsonObj.optInt("age", -1));
        item.setAmount(jsonObj.optDouble("amount", -1));
        item.setSellerState(jsonObj.optInt("Seller_State", -1));
        // IsComment is an int that falls back to -1, so a caller can tell an unreported value from
        // 0.
        item.setIsComment(jsonObj.optInt("IsComment", -1));
        childItem.setPhone(Check.optStringC(jsonObj, "phone"));
        childItem.setDistrictId(jsonObj.optInt("district_id", -1));
        childItem.setCatId(jsonObj.optInt("cat_id", -1));
        childItem.setCredit(jsonObj.optInt("credit", -1));
        childItem.setOverdue(jsonObj.optInt("overdue", -1));
        childItem.setSocialInsuranceTime(jsonObj.optInt("social_insurance_time", -1));
        childItem.setAccumulationFundTime(jsonObj.optInt("accumulation_fund_time", -1));
        childItem.setProperty(jsonObj.optInt("property", -1));
        childItem.setPropertyValuation(jsonObj.optInt("property_valuation", -1));
        childItem.setPropertyCert(jsonObj.optInt("property_cert", -1));
        childItem.setCarValuation(jsonObj.optDouble("car_valuation", -1));
        childItem.setMaterialValuation(jsonObj.optDouble("material_valuation", -1));
        childItem.setIDCard(Check.optStringC(jsonObj, "IDCard"));
        childItem.setCompany(jsonObj.optInt("company", -1));
        childItem.setIdentity(jsonObj.optInt("identity", -1));
        childItem.setTurnover(jsonObj.optInt("turnover", -1));
        childItem.setAccountTurnover(jsonObj.optInt("account_turnover", -1));
        childItem.setOperateDuration(jsonObj.optInt("operate_duration", -1));
        childItem.setRegisteredAddress(jsonObj.optInt("registered_address", -1));
        childItem.setCashTurnover(jsonObj.optInt("cash_turnover", -1));
        childItem.setSalaryBank(jsonObj.optInt("salary_bank", -1));
        childItem.setSalaryCash(jsonObj.optInt("salary_cash", -1));
        childItem.setServiceLength(jsonObj.optInt("service_length", -1));
        childItem.setLoanCompany(Check.optStringC(jsonObj, "loan_company"));
        childItem.setLiabilityAmount(jsonObj.optDouble("liability_amount", 0));
        childItem.setObjectState(jsonObj.optInt("object_state", -1));
        childItem.setExclusive(jsonObj.optInt("Exclusive", -1));
        item.setOrderState(jsonObj.optInt("order_state", -1));
        item.setPrice(jsonObj.optDouble("price", -1));
        childItem.setMemo(Check.optStringC(jsonObj, "memo"));
        item.setAppointDate(Check.optStringC(jsonObj, "appoint_date"));
        item.setItem(childItem);
        return item;
    }
}
