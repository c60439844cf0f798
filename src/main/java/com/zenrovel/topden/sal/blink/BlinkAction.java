package com.zenrovel.topden.sal.blink;

public enum BlinkAction {
    login, // 登录
    logout, // 注销

    click, // 点击
    open, //打开

    register, //注册

    qrcode, // 二维码

    invite, // 邀请

    profile, // 个人资料

    add, // 增加
    mod, // 修改
    del, // 删除

    cancel, // 取消

    reply, // 回复

    interest, // 感兴趣
    share, // 分享

    refresh, // 刷新

    send, // 发送

    praise, // 点赞

    search, // 搜索

    quiet, // 免打扰
    /**
     * Distinct from del above: this one means clearing chat history.
     */
    delete, // 删除聊天记录

    accept, // 接受

    /**
     * create through removeMembers all apply to group chats.
     */
    create, // 创建群组
    addMembers, // 添加群成员
    quit, // 退出群组
    disband, // 解散群组
    modName, // 修改群称呼
    removeMembers, // 移除群成员
    submit, // 发布话题
    selectArea, // 选择区域
    select, // 选中
    unselect, // 反选
    time,
}
