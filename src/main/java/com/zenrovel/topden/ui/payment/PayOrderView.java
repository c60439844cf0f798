package com.zenrovel.topden.ui.payment;

/**
 * 该页面支付大致有以下三类的支付：
 * <p>
 * 1. 提问专家
 * 2. 围观回答（付款实例ID: DiscussionId）
 * 3. 赞赏悬赏
 * 以及包括第三方支付（微信）和余额支付两种
 */
public interface PayOrderView {

}
