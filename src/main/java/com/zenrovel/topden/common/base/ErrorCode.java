/*
 * Maps numeric error codes to Chinese messages shown to the user, covering scheduling, booking,
 * patient relations, dentists, clinics, work clinics, delivery details and relation tags. The
 * codes are private, so callers pass the raw integer to getErrorInfo and get the matching text
 * back, with a generic failure message for any code it does not know.
 */
package com.zenrovel.topden.common.base;

/**
 * Codes are grouped by range: 1xx scheduling, 2xx booking, 3xx patient relations, 400 dentist, 500
 * clinic, 6xx work clinics, 1000 to 1003 delivery and card details, 1100 tags.
 */
public class ErrorCode {
    /****
     * 排班相关
     */
    private static final int ERROR_SCHEDULE_DATE_PARAM_INVALID = 102;
    private static final int ERROR_SCHEDULE_OFFSET_PARAM_INVALID = 103;
    private static final int ERROR_SCHEDULE_CLINIC_NOT_EXIST = 105;
    private static final int ERROR_SCHEDULE_DENTIST_NOT_EXIST = 107;
    private static final int ERROR_SCHEDULE_NOT_EXIST = 108;
    
    private static final int ERROR_SCHEDULE_ALREADY_OPEN = 109;
    
    /******
     * 预约相关
     */
    private static final int ERROR_BOOK_CLINIC_NOT_EXIST = 201;
    private static final int ERROR_BOOK_DENTIST_NOT_EXIST = 203;
    private static final int ERROR_BOOK_PATIENT_TEL_INVALID = 204;
    private static final int ERROR_BOOK_PATIENT_NAME_INVALID = 205;

    private static final int ERROR_BOOK_PATIENT_NOT_EXIST = 206;
    private static final int ERROR_BOOK_NOT_EXIST = 207;
    
    private static final int ERROR_BOOK_CANCEL_INVALID = 209;
    
    /******
     * 关系相关
     */
    private static final int ERROR_RELATION_NOT_EXIST = 300;
    private static final int ERROR_RELATION_PATIENT_TEL_INVALID = 301;
    private static final int ERROR_RELATION_NICK_NAME_INVALID = 302;
    /**
     * 305 shares its exact message with 400, so the text alone does not tell which lookup failed.
     */
    private static final int ERROR_RELATION_DENTISTID_NOT_EXIST = 305;
    
    private static final int ERROR_RELATION_ALREADY_IN = 306;
    
    
    /******
     * 医生相关
     */
    private static final int ERROR_DENTIST_NOT_EXIST = 400;
    
    /******
     * 诊所相关
     */
    private static final int ERROR_CLINIC_NOT_EXIST = 500;
    
    /******
     * 工作诊所
     */
    private static final int ERROR_WORKCLINIC_NOT_EXIST = 600;
    private static final int ERROR_WORKCLINIC_ALREADY_IN = 605;
    
    
    
    /******
     * 地址相关
     */
    private static final int ERROR_ADDRESS_INVALID = 1001;
    /****
     * 收货人
     */
    private static final int ERROR_RECEIVER_INVALID = 1000;
    /****
     * 电话有误，请检查
     */
    private static final int ERROR_TELEPHONE_INVALID = 1002;
    /****
     * 名片卡已申请
     */
    private static final int ERROR_BUSINESS_CARD_EXIST = 1003;
    /****
     * 标签名重复
     */
    private static final int ERROR_DENTIST_RELATION_TAG_NAME_DUPLICATE = 1100;

	/**
	 * The default 操作失败 ('operation failed') is kept when no case matches, e.g. getErrorInfo(104)
	 * returns it because 104 has no constant; each branch assigns a literal, so the result is
	 * never null.
	 */
	public static String getErrorInfo(int errorCode){
		String errorInfo = "操作失败！";
		switch (errorCode) {
			case ERROR_SCHEDULE_DATE_PARAM_INVALID:
				errorInfo = "时间格式有误，请检查";
				break;
			case ERROR_SCHEDULE_OFFSET_PARAM_INVALID:
				errorInfo = "时间颗粒度有误，请检查";
				break;
			case ERROR_SCHEDULE_CLINIC_NOT_EXIST:
				errorInfo = "诊所不存在,请刷新重试!";
				break;
			case ERROR_SCHEDULE_DENTIST_NOT_EXIST:
				errorInfo = "该医生不存在，请您退出重试!";
				break;
			case ERROR_SCHEDULE_NOT_EXIST:
				errorInfo = "库存不存在,请重试!";
				break;
			// 109 means the schedule stock was already opened, unlike 108, where it does not
			// exist.
			case ERROR_SCHEDULE_ALREADY_OPEN:
				errorInfo = "库存已打开！";
				break;
			// 105 and 201 produce the identical missing-clinic text; 500 differs only in
			// punctuation.
			case ERROR_BOOK_CLINIC_NOT_EXIST:
				errorInfo = "诊所不存在,请刷新重试!";
				break;
			case ERROR_BOOK_DENTIST_NOT_EXIST:
				errorInfo = "该医生不存在，请退出重试!";
				break;
			case ERROR_BOOK_PATIENT_TEL_INVALID:
				errorInfo = "手机号不正确，请检查!";
				break;
			case ERROR_BOOK_PATIENT_NAME_INVALID:
				errorInfo = "患者名称不能为空，请检查!";
				break;
			case ERROR_BOOK_PATIENT_NOT_EXIST:
				errorInfo = "患者不存在，请关闭重试!";
				break;
			case ERROR_BOOK_NOT_EXIST:
				errorInfo = "该预约不存在，请刷新重试!";
				break;
			case ERROR_BOOK_CANCEL_INVALID:
				errorInfo = "取消失败!";
				break;
			case ERROR_RELATION_NOT_EXIST:
				errorInfo = "该患者已与您解除关系!";
				break;
			case ERROR_RELATION_PATIENT_TEL_INVALID:
				errorInfo = "该患者手机号有误，请检查!";
				break;
			case ERROR_RELATION_NICK_NAME_INVALID:
				errorInfo = "该患者昵称有误，请检查!";
				break;
			case ERROR_RELATION_DENTISTID_NOT_EXIST:
				errorInfo = "医生不存在，请检查!";
				break;
			case ERROR_RELATION_ALREADY_IN:
				errorInfo = "该患者已添加";
				break;
			case ERROR_DENTIST_NOT_EXIST:
				errorInfo = "医生不存在，请检查!";
				break;
			case ERROR_CLINIC_NOT_EXIST:
				errorInfo = "诊所不存在，请检查!";
				break;
			case ERROR_WORKCLINIC_NOT_EXIST:
				errorInfo = "从业诊所不存在，请检查!";
				break;
			// 605 reports a clinic already in the dentist's list, while 600 reports one that is
			// missing.
			case ERROR_WORKCLINIC_ALREADY_IN:
				errorInfo = "诊所已添加";
				break;
			case ERROR_ADDRESS_INVALID:
				errorInfo = "请填写接收地址!";
				break;
			case ERROR_RECEIVER_INVALID:
				errorInfo = "请填写收货人信息!";
				break;
			case ERROR_TELEPHONE_INVALID:
				errorInfo = "请填写手机号不合法!";
				break;
			case ERROR_BUSINESS_CARD_EXIST:
				errorInfo = "名片卡已申请!";
				break;
			// 1100 is raised for a duplicate tag name; its message says the tag already exists.
			case ERROR_DENTIST_RELATION_TAG_NAME_DUPLICATE:
				errorInfo = "标签已存在";
				break;
		}
		return errorInfo;
	}
}
