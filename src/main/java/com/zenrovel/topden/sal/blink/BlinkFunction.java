package com.zenrovel.topden.sal.blink;

public enum BlinkFunction {
    login,//登录
    logout, // 注销
    modRelation, //修改个人关系
    /**
     * Shares its name with BlinkAction.open but is a separate type; here it means switching
     * screens.
     */
    open, // 界面切换
    sendMessage, //发送消息动作
    modSchedule,
    register, //注册

    share, // 分享
    book, // 约会
    freeCall,
    topic, // 话题列表
    topicDiscussion, // 话题讨论


    topicBanner, // 话题Banner

    topicPublish, // 话题发布

    topicRecommend, // 推荐主题


    topicExpertArea, // 专家专区

    topicExpert, // 专家列表

    profile, // 个人资料

    tab,
    dentistProfile,

    /**
     * topicNotification below is the system-message entry; topicMessage has no comment of its own.
     */
    topicMessage,
    topicNotification, // 系统消息

    myPurse, // 我的钱包

    cashingHelp, // 提现帮助

    followUpTemplate, // 跟进计划
    followUpTemplateList, // 跟进计划列表
    followUp, // 跟进
    followUpList, // 跟进列表

    newFriend, // 陌生人列表

    groups, // 群组列表

    friendsInContact, // 通信录好友

    friendsInClinic, // 诊所好友列表

    friendSearch, // 好友搜索

    addFriend, // 添加好友

    friend, // 好友列表

    group, // 群组

    dentistTopicList, // 牙医话题列表

    feedback, // 意见反馈

    praiseReward,

    topicVideo,

    topicDetail,

    ad
}
