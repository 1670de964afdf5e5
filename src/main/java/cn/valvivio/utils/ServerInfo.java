/*
 * Builds absolute endpoint URLs by joining one base address with a fixed path for each server
 * action, so callers never hard-code a host. The base comes from the "serverdomain" system
 * property, read once, with a built-in default used when the property is unset.
 */
package cn.valvivio.utils;

public class ServerInfo {	
	/**
	 * Read at class initialisation, so changing the property later has no effect. Paths are
	 * appended with no separator, so an override must end in "/"; for example, a base ending
	 * ".../api/" gives ".../api/user/login".
	 */
	static final String serverdomain=System.getProperty("serverdomain", "http://app.loanhub.example/");
	/**
	 * The "user/" paths cover account actions such as login, profile reads and edits,
	 * registration, SMS codes and passwords.
	 */
	public static String getLoginUrl() {
		return serverdomain + "user/login";
	}

	public static String getUserInfoUrl(){
		return serverdomain + "user/getuserinfo";
	}

	public static String getModifyInfoUrl() {
		return serverdomain + "user/modifyuserinfo";
	}

	public static String getThirdPartyLoginUrl() {
		return serverdomain + "user/ThirdPartyLogin";
	}

	public static String getRegUrl() {
		return serverdomain + "user/reg";
	}

	public static String getFillInfoUrl() {
		return serverdomain + "user/fillinfo";
	}

	public static String getSmsUrl() {
		return serverdomain + "user/sendsms";
	}

	public static String getVerifyMobileUrl() {
		return serverdomain + "user/verifymobile";
	}

	public static String getNewSmsUrl() {
		return serverdomain + "user/sendsmscode";
	}

	public static String getPassUrl() {
		return serverdomain + "user/forgetpassword";
	}

	public static String getNewPassUrl() {
		return serverdomain + "user/changepassword";
	}

	/**
	 * The "MsgHelp/" paths serve the help catalogue, single help entries and the message list, and
	 * delete or mark messages.
	 */
	public static String getHelpCatalogUrl() {
		return serverdomain + "MsgHelp/GetHelpCatalog";
	}

	public static String getHelpDetailUrl() {
		return serverdomain + "MsgHelp/GetHelp";
	}

	public static String getMsgUrl() {
		return serverdomain + "MsgHelp/GetMsglist";
	}

	public static String getDelMsgUrl() {
		return serverdomain + "MsgHelp/DelMsg";
	}

	public static String getSeeMsgUrl() {
		return serverdomain + "MsgHelp/LookMsg";
	}

	/**
	 * The "CustomerManage/" paths list and act on customers. Several differ only by a Get prefix,
	 * e.g. GetShareCustomer here versus ShareCustomer in getUserShareUrl, so pick the exact
	 * method.
	 */
	public static String getExclusiveUrl() {
		return serverdomain + "CustomerManage/GetExclusivePushCustomer";
	}

	public static String getShareUrl() {
		return serverdomain + "CustomerManage/GetShareCustomer";
	}
	// 系统推送用户
	public static String getUserSystemUrl() {
		return serverdomain + "CustomerManage/SystemPushCustomer";
	}
	// 共享客户
	public static String getUserShareUrl() {
		return serverdomain + "CustomerManage/ShareCustomer";
	}
	// 手动推送客户
	public static String getUserManualUrl() {
		return serverdomain + "CustomerManage/ManualPushCustomer";
	}

	/**
	 * The "Product/" paths fetch, extend, delete and claim products; search and cancel-claim use
	 * lower-case "product/".
	 */
	public static String getProductExistUrl() {
		return serverdomain + "Product/GetProduct";
	}

	public static String getProductExtendUrl() {
		return serverdomain + "Product/ExtendProduct";
	}

	/**
	 * getPointUrl and getEpointUrl return the same "User/GetExperienceList" address.
	 */
	public static String getPointUrl() {
		return serverdomain + "User/GetExperienceList";
	}
	public static String getEpointUrl() {
		return serverdomain + "User/GetExperienceList";
	}

	public static String getBuyUrl() {
		return serverdomain + "CustomerManage/BuyApplication";
	}

	public static String getDeleteProductUrl() {
		return serverdomain + "Product/Delete";
	}

	public static String getClaimProductUrl() {
		return serverdomain + "Product/ClaimProduct";
	}

	public static String getAccountLogUrl() {
		return serverdomain + "user/GetAccountLogRecord";
	}

	public static String getAccountDetailUrl() {
		return serverdomain + "user/GetAccountDetailRecord";
	}

	public static String getAccountInfoUrl() {
		return serverdomain + "user/getaccountinfo";
	}

	public static String getUploadPhotoUrl() {
		return serverdomain + "user/uploadphoto";
	}

	public static String getModifyApplyInfoUrl() {
		return serverdomain + "user/apply";
	}

	public static String getModifyMobileUrl() {
		return serverdomain + "user/modifymobile";
	}
	public static String getSearchProductUrl() {
		return serverdomain + "product/searchproduct";
	}
	public static String getDealUserUrl() {
		return serverdomain + "CustomerManage/CustomerDeal";
	}

	/**
	 * This method and getCardListUrl are the two "pay/" paths; the other returns the bank card
	 * list.
	 */
	public static String getEncryptUrl() {
		return serverdomain + "pay/payurl";
	}

	/**
	 * The version lookup, verify-code image and exception-log upload all sit under an "appdata"
	 * segment, spelled with different letter case across methods.
	 */
	public static String getVersionUrl() {

		return serverdomain + "appdata/GetVersion";
	}

	public static String getCompanyUrl() {
		return serverdomain + "helpdata/SearchCompany";
	}

	public static String getAddCompanyUrl() {
		return serverdomain + "helpdata/AddCompany";
	}

	public static String getCardListUrl() {
		return serverdomain + "pay/getbankcardlist";

	}

	public static String getCancelPromptUrl() {
		return serverdomain + "product/CancelClaimProduct";
	}
	//获取验证码接口
	public static String getVerifyImageUrl() {
		return serverdomain + "AppData/GetVerifyCode";
	}
	//上传日志数据接口
	public static String getUploadLogUrl() {
		return serverdomain + "AppData/Exception";
	}
	//二级市场列表
	public static String getSecondMarketUrl() {
		// The "SecondMarket/" paths cover the resale market: listing, the user's own offers,
		// buying, orders, payment confirmation, resale, appeals, comments and publishing.
		return serverdomain + "SecondMarket/list";
	}
	//二级市场我的转让申请
	public static String getSecondMyUrl() {
		return serverdomain + "SecondMarket/MyMarket";
	}
	//立即购买
	public static String getBuySecondUrl() {
		return serverdomain + "SecondMarket/Buy";
	}
	//订单管理列表
	public static String getOrderListUrl() {
		return serverdomain + "SecondMarket/BuyManager";
	}
	//申诉
	public static String getAppealOrderUrl() {
		// Returns the same path as getAppealUrl, so both methods give the same address.
		return serverdomain + "SecondMarket/AppealOrder";
	}
	//确认已付款
	public static String getConfirmPayUrl() {
		return serverdomain + "SecondMarket/ConfirmLoanOrder";
	}
	//确认收款并转让
	public static String getReSellUrl() {
		return serverdomain + "secondmarket/sale";
	}
	//发表评论
	public static String getCommentUrl() {
		return serverdomain + "SecondMarket/Comment";
	}

	public static String getAppealUrl() {
		return serverdomain + "SecondMarket/AppealOrder";
	}
	//发布转让接口
	public static String getPublishResellUrl() {
		return serverdomain + "SecondMarket/Publish";
	}
	//修改头像
	public static String getModifyHeadPhotoUrl() {
		return serverdomain + "user/ModifyHeadPhoto";
	}
}
