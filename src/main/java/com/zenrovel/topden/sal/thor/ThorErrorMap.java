/*
 * Holds the integer error codes and turns a code into a message for the user. Negative codes mark
 * failures found on the client: network, timeout, cancellation, partial failure and internal
 * error. Positive codes come from the server and are mostly grouped in blocks of a hundred per
 * business area, such as schedules, bookings, relations, clinics and remarks. AbstractUCSao puts
 * four of the negative codes into error responses it builds itself, and UcTask uses
 * ERROR_APP_ERROR for unexpected exceptions. getErrorInfo supplies the display text, and every
 * code without a case of its own shares one default message.
 */
package com.zenrovel.topden.sal.thor;

/**
 * 错误码表
 *
 */
public class ThorErrorMap {

    /**
     * 程序内部错误
     */
    public static final int ERROR_APP_ERROR = -200;

    /**
     * 网络请求出错
     */
    public static final int ERROR_NET_OTHRE = -102;
    /**
     * 无网络
     */
    public static final int ERROR_NO_NET = -104;
    /**
     * 请求部分失败
     */
    public static final int ERROR__PARTLY_OK = -103;
    /**
     * 请求超时
     */
    public static final int ERROR_TIME_OUT = -100;
    /**
     * 请求取消
     */
    public static final int ERROR_REQUEST_INTERRUPTED = -101;

    /**
     * 系统级错误
     */
    public static final int ERROR_SYSTEM_COMMON_ERROR = 3;
    //通用错误
    public static final int ERROR_AUTH_COMMON_ERROR = 4;
    /**
     * The general codes 3 through 8 and the dentist code 20 have no case in getErrorInfo, so each
     * of them resolves to the default message.
     */
    public static final int ERROR_PARAM_COMMON_ERROR = 5;
    public static final int ERROR_BATCH_EXCEED_ERROR = 6;
    public static final int ERROR_RESULT_ERROR = 7;
    public static final int ERROR_EXIST_ERROR = 8;
    public static final int ERROR_DENTIST_EXIST = 20;

    /**
     * 日程
     */
    public static final int ERROR_SCHEDULE_USERD = 100;
    /**
     * The schedule codes run from 100 to 109. getErrorInfo has cases for 102, 103, 105, 107, 108
     * and 109, while 100, 101, 104 and 106 fall to the default.
     */
    public static final int ERROR_SCHEDULE_PARAM_NULL = 101;
    public static final int ERROR_SCHEDULE_DATE_PARAM_INVALID = 102;
    public static final int ERROR_SCHEDULE_OFFSET_PARAM_INVALID = 103;
    /**
     * 诊所参数有误
     */
    public static final int ERROR_SCHEDULE_CLINIC_PARAM_INVALID = 104;
    /**
     * 诊所不存在
     */
    public static final int ERROR_SCHEDULE_CLINIC_NOT_EXIST = 105;
    public static final int ERROR_SCHEDULE_DENTIST_PARAM_INVALID = 106;
    /**
     * 医生不存在
     */
    public static final int ERROR_SCHEDULE_DENTIST_NOT_EXIST = 107;
    /**
     * 日程不存在
     */
    public static final int ERROR_SCHEDULE_NOT_EXIST = 108;
    /**
     * 日程已经开启
     */
    public static final int ERROR_SCHEDULE_ALREADY_OPEN = 109;


    /**
     * 诊所
     */
    public static final int ERROR_CLINIC_NOT_EXIST = 500;
    /**
     * Only 500 has its own message in getErrorInfo; 501 and 502 use the default.
     */
    public static final int ERROR_CLINIC_AUDIT_PARAM_INVALID = 501;
    public static final int ERROR_CLINIC_INVALID = 502;

    /**
     * 诊所医生关系
     */
    public static final int ERROR_WORKCLINIC_NOT_EXIST = 600;
    /**
     * Of the clinic–dentist relation codes 600 to 605, getErrorInfo handles only 600 and 605; 601
     * through 604 get the default message.
     */
    public static final int ERROR_WORKCLINIC_CLINICID_INVALID = 601;
    public static final int ERROR_WORKCLINIC_DENTISTID_INVALID = 602;
    public static final int ERROR_WORKCLINIC_CLINICID_NOT_EXIST = 603;
    public static final int ERROR_WORKCLINIC_DENTISTID_NOT_EXIST = 604;
    /**
     * 诊所已添加
     */
    public static final int ERROR_WORKCLINIC_ALREADY_IN = 605;

    /**
     * 备注
     */
    public static final int ERROR_REMARK_NOT_EXIST = 700;
    /**
     * Of the remark codes 700 to 706, only 704 has a case in getErrorInfo, where it sits among the
     * relation cases.
     */
    public static final int ERROR_REMARK_PATIENTID_INVALID = 701;
    public static final int ERROR_REMARK_DENTISTID_INVALID = 702;
    public static final int ERROR_REMARK_PATIENTID_NOT_EXIST = 703;
    public static final int ERROR_REMARK_RELATIONID_NOT_EXIST = 704;
    public static final int ERROR_REMARK_CONTENT_INVALID = 705;
    public static final int ERROR_REMARK_IMGS_INVALID = 706;

    /**
     * 科室
     */
    public static final int ERROR_SECTION_NOT_EXIST = 800;


    /**
     * 二维码
     */
    public static final int ERROR_QRCODE_NOT_EXIST = 900;


    /**
     * 医生
     */
    public static final int ERROR_DENTIST_NOT_EXIST = 400;


    /**
     * DentistPatientRelation
     * 医生-病人关系
     */

    //医生未与该病人建立关系
    public static final int ERROR_RELATION_NOT_EXIST = 300;
    //昵称错误
    public static final int ERROR_RELATION_NICK_NAME_INVALID = 302;
    //该病人手机号有误
    public static final int ERROR_RELATION_PATIENT_TEL_INVALID = 301;
    //医生id不合法
    public static final int ERROR_RELATION_DENTISTID_INVALID = 304;
    //医生id不存在
    public static final int ERROR_RELATION_DENTISTID_NOT_EXIST = 305;
    //该病人已与医生已通过关系
    public static final int ERROR_RELATION_ALREADY_IN = 306;
    //该病人id不存在
    public static final int ERROR_RELATION_PATIENT_ID_NOT_EXIST = 307;
    //VIP 登记信息有误
    public static final int ERROR_RELATION_VIP_INVALID = 308;
    //该病人已有手机号
    public static final int ERROR_RELATION_PATIENT_HAS_PHONE = 309;

    /**
     * 预约消息
     */
    public static final int ERROR_BOOK_CLINIC_PARAM_INVALID = 200;
    /**
     * The booking codes run from 200 to 209. Cases exist for 201, 203, 204, 205, 206, 207 and 209,
     * while 200, 202 and 208 use the default. 201 shares its message with schedule code 105.
     */
    public static final int ERROR_BOOK_CLINIC_NOT_EXIST = 201;
    public static final int ERROR_BOOK_DENTIST_PARAM_INVALID = 202;
    public static final int ERROR_BOOK_DENTIST_NOT_EXIST = 203;
    public static final int ERROR_BOOK_PATIENT_TEL_INVALID = 204;
    public static final int ERROR_BOOK_PATIENT_NAME_INVALID = 205;
    public static final int ERROR_BOOK_PATIENT_NOT_EXIST = 206;
    public static final int ERROR_BOOK_NOT_EXIST = 207;
    public static final int ERROR_BOOK_PATIENTID_INVALID = 208;
    public static final int ERROR_BOOK_CANCEL_INVALID = 209;


    /**
     * 分组错误
     */
    public static final int ERROR_GROUP_COUNT_LIMIT = 2201;
    /**
     * 随访错误
     */
    public static final int ERROR_FOLLOW_UP_NAME_EXIT = 2102;


    /**
     * 名片错误
     */
    //地址错误
    public static final int ERROR_ADDRESS_INVALID=1001;
    //收货人错误
    public static final int ERROR_RECEIVER_INVALID=1000;
    //电话号码错误
    public static final int ERROR_TELEPHONE_INVALID=1002;
    //名片卡已申请
    public static final int ERROR_BUSINESS_CARD_EXIST=1003;
    //  名称已存在
    public static final int ERROR_DENTIST_RELATION_TAG_NAME_DUPLICATE =1100;


    /**
     * Looks up errorCode in a single switch and returns the literal it finds. Any value without a
     * case returns the default text, including 0, the general codes and codes the server adds
     * later, so the result is never null. Case labels must be distinct compile-time constants.
     * Giving a new constant the same value as one already used in a case therefore stops the class
     * from compiling.
     */
    public static String getErrorInfo(int errorCode) {
        String errorInfo;
        switch (errorCode) {
            // The client-side codes come first. -103 (ERROR__PARTLY_OK) has text here, although
            // AbstractUCSao.buildErrorResponse never sets it.
            case ERROR_APP_ERROR:
                errorInfo = "\u7a0b\u5e8f\u5185\u90e8\u9519\u8bef";
                break;

            case ERROR_NO_NET:
                errorInfo = "\u65e0\u7f51\u7edc!";
                break;
            case ERROR_TIME_OUT:
                errorInfo = "\u8bf7\u6c42\u8d85\u65f6!";
                break;
            case ERROR_REQUEST_INTERRUPTED:
                errorInfo = "\u8bf7\u6c42\u5df2\u53d6\u6d88";
                break;
            case ERROR_NET_OTHRE:
                errorInfo = "\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519";
                break;
            case ERROR__PARTLY_OK:
                errorInfo = "\u8bf7\u6c42\u90e8\u5206\u5931\u8d25";
                break;
            case ERROR_SCHEDULE_DATE_PARAM_INVALID:
                errorInfo = "\u65f6\u95f4\u683c\u5f0f\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5";
                break;
            case ERROR_SCHEDULE_OFFSET_PARAM_INVALID:
                errorInfo = "\u65f6\u95f4\u9897\u7c92\u5ea6\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5";
                break;
            //诊所不存在
            case ERROR_BOOK_CLINIC_NOT_EXIST:
            // These two cases fall through, so the schedule code 105 and the booking code 201
            // return identical text.
            case ERROR_SCHEDULE_CLINIC_NOT_EXIST:
                errorInfo = "\u8bca\u6240\u4e0d\u5b58\u5728,\u8bf7\u5237\u65b0\u91cd\u8bd5!";
                break;
            //医生不存在
            case ERROR_SCHEDULE_DENTIST_NOT_EXIST:
                // The schedule and booking dentist-missing codes, 107 and 203, have separate cases
                // with different literals. Unlike the clinic pair above, they cannot be merged
                // without changing one of the two messages.
                errorInfo = "\u8be5\u533b\u751f\u4e0d\u5b58\u5728\uff0c\u8bf7\u60a8\u9000\u51fa\u91cd\u8bd5!";
                break;
            case ERROR_BOOK_DENTIST_NOT_EXIST:
                errorInfo = "\u8be5\u533b\u751f\u4e0d\u5b58\u5728\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!";
                break;
            //病人电话号码不正确
            case ERROR_BOOK_PATIENT_TEL_INVALID:
                errorInfo = "\u624b\u673a\u53f7\u4e0d\u6b63\u786e\uff0c\u8bf7\u68c0\u67e5!";
                break;
            //病人名称错误
            case ERROR_BOOK_PATIENT_NAME_INVALID:
                errorInfo = "\u60a3\u8005\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5!";
                break;
            //病人不存在
            case ERROR_BOOK_PATIENT_NOT_EXIST:
                errorInfo = "\u60a3\u8005\u4e0d\u5b58\u5728\uff0c\u8bf7\u5173\u95ed\u91cd\u8bd5!";
                break;
            case ERROR_BOOK_NOT_EXIST:
                errorInfo = "\u8be5\u9884\u7ea6\u4e0d\u5b58\u5728\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5!";
                break;
            case ERROR_BOOK_CANCEL_INVALID:
                errorInfo = "\u53d6\u6d88\u5931\u8d25!";
                break;
            // Schedule codes 109 and 108 come after the booking cases. Every case ends in break,
            // so the order of cases does not change any result.
            case ERROR_SCHEDULE_ALREADY_OPEN:
                errorInfo = "\u5e93\u5b58\u5df2\u6253\u5f00\uff01";
                break;
            case ERROR_SCHEDULE_NOT_EXIST:
                errorInfo = "\u5e93\u5b58\u4e0d\u5b58\u5728,\u8bf7\u91cd\u8bd5!";
                break;
            case ERROR_DENTIST_NOT_EXIST:
            // These two cases fall through: 400 from the dentist block and 305 from the relation
            // block return the same text.
            case ERROR_RELATION_DENTISTID_NOT_EXIST:
                errorInfo = "\u533b\u751f\u4e0d\u5b58\u5728\uff0c\u8bf7\u68c0\u67e5!";
                break;
            // 500 has its own literal, separate from the one shared by 105 and 201.
            case ERROR_CLINIC_NOT_EXIST:
                errorInfo = "\u8bca\u6240\u4e0d\u5b58\u5728\uff0c\u8bf7\u68c0\u67e5!";
                break;
            case ERROR_WORKCLINIC_NOT_EXIST:
                errorInfo = "\u4ece\u4e1a\u8bca\u6240\u4e0d\u5b58\u5728\uff0c\u8bf7\u68c0\u67e5!";
                break;
            case ERROR_WORKCLINIC_ALREADY_IN:
                errorInfo = "\u8bca\u6240\u5df2\u6dfb\u52a0";
                break;
            // Of the relation codes 300 to 309, cases exist for 300, 301, 302, 305 and 306; 304,
            // 307, 308 and 309 use the default.
            case ERROR_RELATION_NICK_NAME_INVALID:
                errorInfo = "\u8be5\u60a3\u8005\u6635\u79f0\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5!";
                break;
            case ERROR_RELATION_NOT_EXIST:
                errorInfo = "\u8be5\u60a3\u8005\u5df2\u4e0e\u60a8\u89e3\u9664\u5173\u7cfb!";
                break;
            case ERROR_RELATION_PATIENT_TEL_INVALID:
                errorInfo = "\u8be5\u60a3\u8005\u624b\u673a\u53f7\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5!";
                break;
            case ERROR_REMARK_RELATIONID_NOT_EXIST:
                errorInfo = "\u8be5\u60a3\u8005\u5df2\u89e3\u9664\u5173\u7cfb";
                break;
            // 1100 is declared among the business-card constants but belongs to neither the card
            // cases nor the relation cases.
            case ERROR_DENTIST_RELATION_TAG_NAME_DUPLICATE:
                errorInfo = "\u6807\u7b7e\u5df2\u5b58\u5728";
                break;
            case ERROR_FOLLOW_UP_NAME_EXIT:
                errorInfo = "\u8be5\u968f\u8bbf\u540d\u79f0\u5df2\u5b58\u5728";
                break;
            case ERROR_GROUP_COUNT_LIMIT:
                errorInfo = "\u7fa4\u6210\u5458\u8d85\u8fc7200\u4e0a\u9650";
                break;
            case ERROR_RELATION_ALREADY_IN:
                errorInfo = "\u8be5\u60a3\u8005\u5df2\u6dfb\u52a0";
                break;
            // All four business-card codes, 1000 to 1003, have their own cases.
            case ERROR_RECEIVER_INVALID:
                errorInfo = "\u8bf7\u586b\u5199\u6536\u8d27\u4eba\u4fe1\u606f!";
                break;
            case ERROR_ADDRESS_INVALID:
                errorInfo = "\u8bf7\u586b\u5199\u63a5\u6536\u5730\u5740!";
                break;
            case ERROR_TELEPHONE_INVALID:
                errorInfo = "\u8bf7\u586b\u5199\u624b\u673a\u53f7\u4e0d\u5408\u6cd5!";
                break;
            case ERROR_BUSINESS_CARD_EXIST:
                errorInfo = "\u540d\u7247\u5361\u5df2\u7533\u8bf7!";
                break;
            // Reached by every unmatched code, for example 3, 101 or 2000.
            default:
                errorInfo = "\u64cd\u4f5c\u5931\u8d25\uff01";
                break;
        }

        return errorInfo;
    }


}
