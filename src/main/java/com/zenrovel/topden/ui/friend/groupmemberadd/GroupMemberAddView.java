/*
 * Empty package-private marker type; the presenter casts it to GroupMemberAddActivity for every
 * callback.
 */
package com.zenrovel.topden.ui.friend.groupmemberadd;

interface GroupMemberAddView
{
}
