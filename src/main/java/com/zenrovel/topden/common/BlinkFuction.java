/*
 * Fixed set of function constants; their declaration order sets their ordinal values.
 */
package com.zenrovel.topden.common;

/**
 * blink - function
 */
public enum BlinkFuction {
    login, logout, modRelation, open, sendMessage,modSchedule,register,share,book,freeCall,
    topic,topicDiscussion,profile,tab,dentistProfile,topicMessage,topicNotification;
}
